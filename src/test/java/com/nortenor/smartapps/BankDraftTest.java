/*
 * Sets up, changes and removes a bank draft on jsmith's first account through the Payments menu,
 * against the test backend. openDraft reaches the draft screen and waits until a fresh
 * GetAccountProfile has filled in the e-mail. A routing number is entered with the keyboard's
 * Done, which triggers the bank lookup. After each submit the alerts are accepted in turn, and the
 * stored draft and the last mail are read under locks on the server's lists.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.AutoPayTest.okAlert;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.w3c.dom.Element;

import java.util.Collections;

/**
 * Bank draft (BankDraft, which the menus call Pay by Draft) for jsmith's account 1001-001: set up,
 * changed to another bank, removed; the bank's name is looked up from the routing number.
 */
public class BankDraftTest extends BackendTest {

    @Test
    public void addsUpdatesAndDeletesADraftWithTheBankLookedUp() throws Exception {
        // The first account in the list is 1001-001.
        MainActivity main = AutoPayTest.firstAccount(signInToMain("jsmith", "Spark#2024", "1001-002"));
        BankDraft draft = openDraft(main);
        // With no draft yet the buttons read Create and Cancel, and the e-mail is already filled
        // in.
        assertEquals("Create|Cancel|jsmith@example.com", buttons(main) + "|" + text(draft, R.id.email));

        // an unknown routing number is refused by the lookup; a known one shows its bank
        routing(draft, "123456789");
        assertEquals("Routing Number: 123456789 is not a known bank routing number.", okAlert());
        routing(draft, "082902757");
        // The bank's name arrives after the lookup, so the test polls for it.
        waitFor("the bank's name", () -> text(draft, R.id.bankNameVal1).equals("NORTHWEST FARMERS BANK"));
        ((EditText) draft.getView().findViewById(R.id.acctNumVal)).setText("30017755");
        ((EditText) draft.getView().findViewById(R.id.bankAcctVal)).setText("JOHN A SMITH");
        draft.getView().findViewById(R.id.draftDateVal).performClick();
        PopupMenu days = ShadowPopupMenu.getLatestPopupMenu();
        // the list's first entry is blank: it leaves the day empty
        shadowOf(days).getOnMenuItemClickListener().onMenuItemClick(days.getMenu().getItem(0));
        assertEquals("", text(draft, R.id.draftDateVal));
        // Item 15 sets day 15, stored as the draft's date.
        MenuItem day15 = days.getMenu().getItem(15);
        shadowOf(days).getOnMenuItemClickListener().onMenuItemClick(day15);
        main.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Your bank draft for account 1001-001 has been set up. Drafts are taken from your "
                + "NORTHWEST FARMERS BANK account ending in 7755.", okAlert());
        // A second alert reports the contact e-mail and the mailed notice.
        assertEquals("Your contact e-mail address is now jsmith@example.com. A notice of the bank draft change has been "
                + "sent to it.", okAlert());
        assertEquals("A bank draft has been set up for account 1001-001.", mailed());
        // Type 0 comes with the draft as stored; the test never sets it.
        assertEquals("082902757|30017755|JOHN A SMITH|0|15", draft("1001-001"));

        // read back, then move the draft to another bank
        BankDraft again = openDraft(main);
        // On read-back the account number is masked to its last four digits, which is why the
        // submit below is refused until the number is typed again.
        assertEquals("Update|Delete|082902757|NORTHWEST FARMERS BANK|**********7755|JOHN A SMITH", buttons(main) + "|"
                + text(again, R.id.bankrno1) + "|" + text(again, R.id.bankNameVal1) + "|" + text(again, R.id.acctNumVal)
                + "|" + text(again, R.id.bankAcctVal));
        routing(again, "101089292");
        waitFor("the new bank's name", () -> text(again, R.id.bankNameVal1).equals("PRAIRIE FEDERAL CREDIT UNION"));
        main.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Account Number: For security reasons, please enter the full bank account number.", okAlert());
        ((EditText) again.getView().findViewById(R.id.acctNumVal)).setText("55120042");
        main.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Your bank draft for account 1001-001 has been updated. Drafts are taken from your "
                + "PRAIRIE FEDERAL CREDIT UNION account ending in 0042.", okAlert());
        assertEquals("101089292|55120042|JOHN A SMITH|0|15", draft("1001-001"));

        openDraft(main);
        assertEquals("Update|Delete", buttons(main));
        main.findViewById(R.id.btn_sticky_cancel).performClick();
        assertEquals("Your bank draft for account 1001-001 has been removed.", okAlert());
        // The second alert is accepted without checking its text.
        okAlert();
        assertEquals("A bank draft has been removed from account 1001-001.", mailed());
        // After removal the draft element stays, with all five attributes empty.
        assertEquals("||||", draft("1001-001"));
        AutoPayTest.accountInfo(main);
    }

    /**
     * Follows the Payments menu of Account Info to Pay by Draft and waits for the draft and then
     * the account's e-mail (GetAccountProfile) to load.
     */
    private BankDraft openDraft(MainActivity main) throws Exception {
        // Counting first means the wait needs a GetAccountProfile sent by this opening.
        int calls = count("GetAccountProfile");
        AutoPayTest.payments(main, "Pay by Draft");
        waitFor("the bank draft and the e-mail", () -> content(main) instanceof BankDraft
                && count("GetAccountProfile") > calls && !text((BankDraft) content(main), R.id.email).isEmpty());
        return (BankDraft) content(main);
    }

    private static Object content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    private int count(String call) {
        // Locked because the server thread appends calls while the test counts them.
        synchronized (server.calls) {
            return Collections.frequency(server.calls, call);
        }
    }

    /** Types a routing number and presses the keyboard's Done, which looks up the bank. */
    private static void routing(BankDraft draft, String number) {
        EditText routing = draft.getView().findViewById(R.id.bankrno1);
        routing.setText(number);
        // Sends the Done action to the field as the keyboard would.
        routing.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String buttons(MainActivity main) {
        return ((TextView) main.findViewById(R.id.btn_sticky_submit)).getText() + "|"
                + ((TextView) main.findViewById(R.id.btn_sticky_cancel)).getText();
    }

    private static String text(BankDraft draft, int id) {
        return ((TextView) draft.getView().findViewById(id)).getText().toString();
    }

    /** What the server holds for the account's draft: routing|account|name|type|day. */
    private String draft(String account) {
        synchronized (server.store) {
            // Assumes the draft element exists; a missing one would end the test with an
            // exception.
            Element d = server.store.one("/data/member/account[@mbrsep=$v1]/draft", account);
            return d.getAttribute("routing") + "|" + d.getAttribute("acct") + "|" + d.getAttribute("name") + "|"
                    + d.getAttribute("type") + "|" + d.getAttribute("date");
        }
    }

    /** The text of the last mail the server sent. */
    private String mailed() {
        synchronized (server.store) {
            // XPath's last() picks the newest mail in the store.
            return server.store.one("(/data/mails/mail)[last()]").getTextContent();
        }
    }
}
