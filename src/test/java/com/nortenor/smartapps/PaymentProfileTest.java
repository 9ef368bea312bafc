/*
 * Runs the Payment Profiles screen through its UI under Robolectric against the inherited test
 * server, and checks both what the forms show and what the server's store and call log hold
 * afterwards. Each test signs in, opens the screen through profiles or eCheck, edits fields,
 * clicks the sticky buttons and reads each resulting dialog text with answer(). It then looks up
 * the member's card or echeck element by XPath in server.store. The helpers count
 * GetPaymentProfile calls so that nothing is asserted before the screen's own reads have come
 * back.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.MakePaymentTest.accountInfo;
import static com.nortenor.smartapps.MakePaymentTest.answer;
import static com.nortenor.smartapps.MakePaymentTest.content;
import static com.nortenor.smartapps.MakePaymentTest.menu;
import static com.nortenor.smartapps.MakePaymentTest.pick;
import static com.nortenor.smartapps.MakePaymentTest.shown;
import static com.nortenor.smartapps.MakePaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.w3c.dom.Element;

import java.util.List;

import io.card.payment.CardIOActivity;

/**
 * The saved card (kept by the payment gateway: GET / POST / DELETE cc profile) and e-check profile
 * (the server's GetPaymentProfile, UpdatePaymentProfile, DeletePaymentProfile) of the Payment
 * Profiles screen (PaymentProfile with CCProfile and ECProfile), from the bottom menu.
 */
public class PaymentProfileTest extends BackendTest {

    @Test
    public void savedCardReadsBackUpdatesAndDeletes() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 0);
        View form = profiles(main);
        // The order is that of card(): name, masked number, expiry month, expiry year and ZIP
        // code.
        assertEquals(List.of("JOHN A SMITH", "************1111", "08-August", "2029", "72764"), card(form));
        // For a member who already has a card, the button with the cancel id carries Update and
        // the one with the submit id carries Delete.
        assertEquals("Update", text(form, R.id.btn_sticky_cancel));
        assertEquals("Delete", text(form, R.id.btn_sticky_submit));

        // a number that fails the check digit, then a good one with a new name and expiry
        ((EditText) form.findViewById(R.id.nameoncredit1)).setText("JOHN SMITH");
        ((EditText) form.findViewById(R.id.cardno1)).setText("4012888888881882");
        // Only the year changes, so the month stays August and the stored expMonth stays 8.
        pick(form.findViewById(R.id.expiredate2), "2031");
        form.findViewById(R.id.btn_sticky_cancel).performClick();
        // The first number fails the check digit and is refused with this message; the second
        // differs only in its last digit and is accepted.
        assertEquals("Card Type: Invalid credit card type.", answer());
        ((EditText) form.findViewById(R.id.cardno1)).setText("4012888888881881");
        form.findViewById(R.id.btn_sticky_cancel).performClick();
        assertEquals("Success", answer());
        // Waits for a successful update to return to the account info before the store is read.
        waitFor("the account info", () -> shown(main) instanceof AccountInfo);
        Element card = server.store.one("/data/member[@number='1001']/card");
        assertEquals(List.of("1881", "JOHN SMITH", "8", "31"), List.of(card.getAttribute("last4"), card.getAttribute("name"),
                card.getAttribute("expMonth"), card.getAttribute("expYear")));
        // The token keeps only the last four digits of the number and not its leading 4012.
        assertTrue(card.getAttribute("token").endsWith("1881") && !card.getAttribute("token").startsWith("4012"));

        // read back from the gateway, then deleted there
        form = profiles(main);
        // Read back: the new name, last four 1881 and year 2031, with the month and ZIP code
        // unchanged.
        assertEquals(List.of("JOHN SMITH", "************1881", "08-August", "2031", "72764"), card(form));
        form.findViewById(R.id.btn_sticky_submit).performClick();
        // Two answers in turn: the confirmation question first, then the result.
        assertEquals("You are about to delete your Credit Card Profile. Do you want to do this?", answer());
        assertEquals("Success", answer());
        assertTrue(server.calls.contains("DELETE cc"));
        assertNull(server.store.one("/data/member[@number='1001']/card"));
    }

    @Test
    public void aNewCardIsSavedForAMemberWithoutOneAndTheScanIsAskedOfCardIo() throws Exception {
        // This member has no card, so the form opens empty and its submit button reads Save.
        MainActivity main = signInToMain("2002-001", "River&1357", "2002-001");
        View form = profiles(main);
        assertEquals("Save", text(form, R.id.btn_sticky_submit));
        assertEquals("", text(form, R.id.cardno1));

        // scanning a card is card.io's, on a device: the app asks for it
        form.findViewById(R.id.imgScanCard).performClick();
        // The scan is only asked for: the test checks the intent's target class and the
        // suppressManual extra, and no scan result comes back.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("io.card.payment.suppressManual", false));

        ((EditText) form.findViewById(R.id.nameoncredit1)).setText("MARY JONES");
        ((EditText) form.findViewById(R.id.cardno1)).setText("5555555555554444");
        pick(form.findViewById(R.id.expiredate1), "03-March");
        pick(form.findViewById(R.id.expiredate2), "2030");
        form.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Success", answer());
        Element card = server.store.one("/data/member[@number='2002']/card");
        // The customer value is the member number padded to eight digits (2002 becomes 00002002),
        // and the year is kept as two digits (2030 becomes 30).
        assertEquals(List.of("00002002", "4444", "MARY JONES", "2", "3", "30"), List.of(card.getAttribute("customer"),
                card.getAttribute("last4"), card.getAttribute("name"), card.getAttribute("type"), card.getAttribute("expMonth"),
                card.getAttribute("expYear")));
    }

    @Test
    public void eCheckProfileReadsBackUpdatesAndDeletes() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 0);
        View form = eCheck(main);
        assertEquals(List.of("JOHN", "A", "SMITH", "111000025", "4417902265"), eCheck(form));
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.checking)).isChecked());

        // the server checks the routing number
        ((EditText) form.findViewById(R.id.bankrno1)).setText("08290275");
        ((EditText) form.findViewById(R.id.bankaccno1)).setText("3300981175");
        // Picking savings is stored as AccountType S, which the read-back below shows as the
        // checked radio button.
        form.findViewById(R.id.saving).performClick();
        form.findViewById(R.id.btn_sticky_cancel).performClick();
        // An 8-digit routing number gets through the form and is refused by the server; a 9-digit
        // one is then saved.
        assertEquals("Routing Number: Please enter a valid 9 digit bank routing number.", answer());
        ((EditText) form.findViewById(R.id.bankrno1)).setText("082902757");
        form.findViewById(R.id.btn_sticky_cancel).performClick();
        // The saved message quotes the last four digits of the new account number, 3300981175.
        assertEquals("Your E-Check Profile for the bank account ending in 1175 has been saved.", answer());
        waitFor("the account info", () -> shown(main) instanceof AccountInfo);
        Element echeck = server.store.one("/data/member[@number='1001']/echeck");
        assertEquals(List.of("082902757", "3300981175", "S"), List.of(echeck.getAttribute("bankRouting"),
                echeck.getAttribute("bankAcctNumber"), echeck.getAttribute("AccountType")));

        form = eCheck(main);
        assertEquals(List.of("JOHN", "A", "SMITH", "082902757", "3300981175"), eCheck(form));
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.saving)).isChecked());
        form.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("You are about to delete your E-Check Profile. Do you want to do this?", answer());
        assertEquals("Your E-Check Profile has been deleted.", answer());
        assertNull(server.store.one("/data/member[@number='1001']/echeck"));
    }

    // ---- helpers ----

    /** Payment Profiles from the bottom menu: the card tab, once the saved card was read. */
    View profiles(MainActivity main) throws Exception {
        // The count is taken before the menu is opened, because the card tab and the e-check tab
        // each read the profile once, which makes two more calls.
        int asked = count("GetPaymentProfile");
        menu(main, "Payments", "Payment Profiles");
        // the card tab's and the e-check tab's
        waitFor("the card profile", () -> shown(main) instanceof PaymentProfile && main.findViewById(R.id.cardno1) != null
                && count("GetPaymentProfile") == asked + 2 && !QuickPayTest.busy());
        return content(main);
    }

    /** Payment Profiles, its E-Check tab. */
    View eCheck(MainActivity main) throws Exception {
        View form = profiles(main);
        // The count is taken after profiles() has returned, so selecting the tab must add exactly
        // one more read.
        int asked = count("GetPaymentProfile");
        ((TabLayout) form.findViewById(R.id.tabs)).getTabAt(1).select();
        // the tab reads the profile again when it shows
        waitFor("the e-check tab", () -> form.findViewById(R.id.bankrno1).isShown() && count("GetPaymentProfile") == asked + 1
                && !QuickPayTest.busy());
        return form;
    }

    /**
     * Counts exact matches of one call name in the server's log, holding the list's lock while it
     * streams so that other threads cannot add requests during the count.
     */
    int count(String call) {
        synchronized (server.calls) {
            return (int) server.calls.stream().filter(call::equals).count();
        }
    }

    /**
     * Reads the card fields in the order that the tests' expected lists use.
     */
    static List<String> card(View form) {
        return List.of(text(form, R.id.nameoncredit1), text(form, R.id.cardno1), text(form, R.id.expiredate1),
                text(form, R.id.expiredate2), text(form, R.id.zipcode1));
    }

    /**
     * Reads the e-check fields: the first, middle and last name, then the routing and account
     * numbers.
     */
    static List<String> eCheck(View form) {
        return List.of(text(form, R.id.firstname), text(form, R.id.middlename), text(form, R.id.lastname),
                text(form, R.id.bankrno1), text(form, R.id.bankaccno1));
    }
}
