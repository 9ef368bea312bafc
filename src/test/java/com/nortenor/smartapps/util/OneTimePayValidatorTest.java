/*
 * Checks the message OneTimePayValidator.checkAutoPayDraftExist builds from the selected account
 * maps. Accounts with printcode 1 or 3 are named, an account with x or null is skipped, and with
 * no match the result is null.
 */
package com.nortenor.smartapps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneTimePayValidatorTest {

    /**
     * Builds the map the validator reads: the account number under "mbrsep" and the print code
     * under "printcode". A null code is stored as a null value.
     */
    private static HashMap<String, String> account(String mbrsep, String printcode) {
        HashMap<String, String> act = new HashMap<>();
        act.put("mbrsep", mbrsep);
        act.put("printcode", printcode);
        return act;
    }

    @Test
    public void accountsWithDraftOrAutoPayAreNamed() {
        ArrayList<HashMap<String, String>> sel = new ArrayList<>();
        sel.add(account("100-1", "1"));
        sel.add(account("100-2", "x"));
        sel.add(account("100-3", "3"));
        assertEquals("Your account(s) 100-1 and 100-3 are already configured for Auto Pay/Draft."
                + " Select OK to proceed or Cancel to remain the same.",
                new OneTimePayValidator().checkAutoPayDraftExist(sel));

        // Removing 100-3 leaves 100-1 (code 1) and 100-2 (code x). With one match, the message
        // uses the singular, Bank Draft wording.
        sel.remove(2);
        assertEquals("Your account 100-1 is already configured for Bank Draft."
                + " Select OK to proceed or Cancel to remain the same.",
                new OneTimePayValidator().checkAutoPayDraftExist(sel));
    }

    @Test
    public void noDraftGivesNoMessage() {
        ArrayList<HashMap<String, String>> sel = new ArrayList<>();
        sel.add(account("100-2", null));
        assertNull(new OneTimePayValidator().checkAutoPayDraftExist(sel));
    }
}
