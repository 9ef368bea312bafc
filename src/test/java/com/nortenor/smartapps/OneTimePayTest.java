/*
 * Schedules one-time payments on the One-Time Payment screen's card and e-check tabs by checking
 * account rows, picking dates and typing amounts, then checks the server store's onetimepay
 * elements and the recorded calls. oneTimePay opens the screen from the menu and waits both for a
 * new gateway card read and for the tab's account list to fill; schedule fills one row through the
 * app's date picker. Message boxes are read with answer, one call per box in the order the app
 * shows them, so a question followed by a result takes two calls. Expected dates come from day,
 * which is relative to today, so they hold on any day the test runs.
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
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One-time (scheduled) payments (OneTimePay with OneTimePay_CreditCard and OneTimePay_Echeck) of
 * jsmith's accounts from the bottom menu, through the stand-in's GetOneTimePaymentDetails,
 * UpdateOneTimePaymentDetails and DeleteOneTimePayment (and the gateway's card profile). 1001-001
 * has a past due amount, so only 1001-002 and 1001-003 can be scheduled. 2002-001's member has no
 * saved card.
 */
public class OneTimePayTest extends BackendTest {

    @Test
    public void scheduledByCardForTwoAccountsListedAgainAndDeleted() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 0);
        View card = oneTimePay(main, OneTimePay_CreditCard.class);
        RecyclerView rows = card.findViewById(R.id.accountsList);
        assertEquals(2, rows.getChildCount());
        assertEquals("1001-002", text(rows.getChildAt(0), R.id.accountno));
        assertEquals("1001-003", text(rows.getChildAt(1), R.id.accountno));
        // The saved card is shown masked, and the submit refuses it until the full number is
        // typed.
        assertEquals("************1111", text(card, R.id.cardno1));

        // Three and ten days ahead give each row its own date, so the stored dates show that every
        // row kept its values.
        schedule(rows.getChildAt(0), 3, "40.00");
        schedule(rows.getChildAt(1), 10, "25.50");
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Card Number: For security reasons, please enter the full credit card number.", answer());
        ((EditText) card.findViewById(R.id.cardno1)).setText("4111111111111111");
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Your One-time Payment by Credit Card has been saved for 2 accounts.", answer());
        // The save returns to Account Info, from which the next oneTimePay opens the screen again.
        waitFor("the account info", () -> shown(main) instanceof AccountInfo);

        assertEquals(List.of("CC", "40.00", day(3)), otp("1001-002"));
        assertEquals(List.of("CC", "25.50", day(10)), otp("1001-003"));
        // Saving by card also sent a POST to the gateway.
        assertTrue(server.calls.contains("POST cc"));

        // listed again: both checked with their dates and amounts; Delete removes them
        View again = oneTimePay(main, OneTimePay_CreditCard.class);
        RecyclerView listed = again.findViewById(R.id.accountsList);
        assertTrue(((CheckBox) listed.getChildAt(0).findViewById(R.id.bcheck)).isChecked());
        assertEquals(day(3), text(listed.getChildAt(0), R.id.onetimedateval));
        assertEquals("25.50", text(listed.getChildAt(1), R.id.maxamounttopay));
        // With payments saved, the cancel button reads Delete; a question and then a result
        // follow, each read with answer.
        assertEquals("Delete", text(content(main), R.id.btn_sticky_cancel));
        content(main).findViewById(R.id.btn_sticky_cancel).performClick();
        assertEquals("You are about to delete your One-time Payment by Credit Card Profile. Do you want to do this?", answer());
        assertEquals("Your One-time Payment by Credit Card has been deleted.", answer());
        // Deleting the card profile removes the onetimepay element of both accounts.
        assertTrue(server.store.all("/data/member/account/onetimepay").isEmpty());
    }

    @Test
    public void scheduledByECheckForTwoAccounts() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 0);
        View eCheck = oneTimePay(main, OneTimePay_Echeck.class);
        // The e-check tab shows the saved bank account number unmasked.
        assertEquals("4417902265", text(eCheck, R.id.bankaccno1));
        RecyclerView rows = eCheck.findViewById(R.id.accountsList);
        schedule(rows.getChildAt(0), 1, "86.12");
        schedule(rows.getChildAt(1), 2, "10.00");
        ((EditText) eCheck.findViewById(R.id.emailval)).setText("john.smith@example.net");
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        // The e-check result adds a second line naming the accounts joined, separated by a comma
        // with no space.
        assertEquals("Your One-time Payment by E-Check has been saved for 2 accounts.\n"
                + "Your accounts 1001-002,1001-003 have been added to One-time Payment.", answer());
        assertEquals(List.of("EC", "86.12", day(1)), otp("1001-002"));
        assertEquals(List.of("EC", "10.00", day(2)), otp("1001-003"));

        // listed again with its e-mail; the bank account a one-time payment uses can't be deleted from the profiles
        waitFor("the account info", () -> shown(main) instanceof AccountInfo);
        assertEquals("john.smith@example.net", text(oneTimePay(main, OneTimePay_Echeck.class), R.id.emailval));
        menu(main, "Payments", "Payment Profiles");
        // The wait counts two GetPaymentProfile calls, so it ends only after both requests have
        // reached the server.
        waitFor("the profiles", () -> shown(main) instanceof PaymentProfile && main.findViewById(R.id.bankrno1) != null
                && server.calls.stream().filter("GetPaymentProfile"::equals).count() == 2);
        // the second answer is on its way to the screen
        waitForBackgroundTasks();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor("the e-check tab", () -> main.findViewById(R.id.bankrno1).isShown());
        // Submit on the profiles' e-check tab is refused while a one-time payment uses that bank
        // account.
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("The account has a One-time payment by E-Check. Please select One-time payment, E-Check to delete"
                + " the profile and remove the Accounts from One-time payment.", answer());
    }

    @Test
    public void payDateAndAmountAreCheckedAndAnAccountOnAutoPayIsNamed() throws Exception {
        // 1001-002 pays by auto pay (e-check)
        server.store.add(server.store.account("1001-002"), "autopay", "type", "EC", "date", "05", "dueDate", "0",
                "amount", "0.00", "prepayAmt", "0.00", "prepayThreshold", "0.00", "oneTime", "false");
        // The added autopay element makes the card save ask a question before it proceeds.
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 0);
        View card = oneTimePay(main, OneTimePay_CreditCard.class);
        ((EditText) card.findViewById(R.id.cardno1)).setText("4111111111111111");
        View submit = content(main).findViewById(R.id.btn_sticky_submit);
        // Submitted with no row checked, then with no date, then with a zero amount; each refusal
        // comes before any update request, which the calls check below confirms.
        submit.performClick();
        assertEquals("You must select at least one account for One-time Payment.", answer());

        View row = ((RecyclerView) card.findViewById(R.id.accountsList)).getChildAt(0);
        ((CheckBox) row.findViewById(R.id.bcheck)).setChecked(true);
        submit.performClick();
        assertEquals("Pay Date: The payment date cannot be empty.", answer());
        // 0.00 is accepted as text but fails the zero-amount check.
        schedule(row, 5, "0.00");
        submit.performClick();
        assertEquals("Amt to Pay: The payment amount cannot be equal to zero.", answer());
        assertTrue(server.calls.toString(), !server.calls.contains("UpdateOneTimePaymentDetails"));

        ((EditText) row.findViewById(R.id.maxamounttopay)).setText("20.00");
        // The auto-pay question comes first; the save that follows shows that the first answer
        // call lets it proceed.
        submit.performClick();
        assertEquals("Your account 1001-002 is already configured for Auto Pay by E-Check. Select OK to proceed or Cancel"
                + " to remain the same.", answer());
        assertEquals("Your One-time Payment by Credit Card has been saved for 1 account.", answer());
        assertEquals(List.of("CC", "20.00", day(5)), otp("1001-002"));
    }

    @Test
    public void aPaymentCancelledAtTheAutoPayQuestionIsNotSentWhenTheCardTabShowsAgain() throws Exception {
        server.store.add(server.store.account("1001-002"), "autopay", "type", "EC", "date", "05", "dueDate", "0",
                "amount", "0.00", "prepayAmt", "0.00", "prepayThreshold", "0.00", "oneTime", "false");
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 0);
        View card = oneTimePay(main, OneTimePay_CreditCard.class);
        ((EditText) card.findViewById(R.id.cardno1)).setText("4111111111111111");
        schedule(((RecyclerView) card.findViewById(R.id.accountsList)).getChildAt(0), 5, "20.00");
        // The auto-pay question is then declined with its negative button, so nothing is saved.
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // the card tab shown again reads the one-time payments again and saves nothing
        int asked = server.calls.size();
        // Moving to the e-check tab and back shows the card tab again; the first call after that
        // must be GetOneTimePaymentDetails, not an update.
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        waitFor("the reload", () -> server.calls.size() > asked && !QuickPayTest.busy());
        assertEquals("GetOneTimePaymentDetails", server.calls.get(asked));
        // The checks wait for the card to be read again and for no OkHttp request thread to
        // remain, so a late update would already be recorded.
        waitFor("the gateway's card", () -> server.calls.lastIndexOf("GET cc") > asked
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        assertTrue(server.calls.toString(), !server.calls.contains("UpdateOneTimePaymentDetails"));
        assertTrue(server.store.all("/data/member/account/onetimepay").isEmpty());
    }

    @Test
    public void aMemberWithoutSavedCardSchedulesByANewCard() throws Exception {
        // This member's own account is passed to the sign-in, and the screen opens without
        // accountInfo.
        MainActivity main = signInToMain("2002-001", "River&1357", "2002-001");
        View card = oneTimePay(main, OneTimePay_CreditCard.class);
        // With no saved card, name and number start empty, so every card field is filled by hand.
        assertEquals(List.of("", ""), List.of(text(card, R.id.nameoncredit1), text(card, R.id.cardno1)));
        schedule(((RecyclerView) card.findViewById(R.id.accountsList)).getChildAt(0), 4, "30.00");
        ((EditText) card.findViewById(R.id.nameoncredit1)).setText("MARY JONES");
        ((EditText) card.findViewById(R.id.cardno1)).setText("5555555555554444");
        // Expiry month and year are chosen by their shown texts.
        pick(card.findViewById(R.id.expiredate1), "03-March");
        pick(card.findViewById(R.id.expiredate2), "2030");
        ((EditText) card.findViewById(R.id.zipcode1)).setText("72712");
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        // The same question appears here, so the account also has auto pay by E-Check.
        assertEquals("Your account 2002-001 is already configured for Auto Pay by E-Check. Select OK to proceed or Cancel"
                + " to remain the same.", answer());
        assertEquals("Your One-time Payment by Credit Card has been saved for 1 account.", answer());
        assertEquals(List.of("CC", "30.00", day(4)), otp("2002-001"));
        // The new card is stored on member 2002 under its last four digits, 4444.
        assertEquals("4444", server.store.one("/data/member[@number='2002']/card").getAttribute("last4"));
    }

    @Test
    public void aCardNumberTypedAfterAnAmexNumberKeepsAllItsDigits() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 0);
        View card = oneTimePay(main, OneTimePay_CreditCard.class);
        // Typing one key at a time runs the field's handling per character; after a 15-digit AMEX
        // number, the 16-digit Visa number must keep all its digits.
        EditText number = card.findViewById(R.id.cardno1);
        // typed key by key: an AMEX number, cleared, then a Visa number
        for (String typed : List.of("378282246310005", "4111111111111111")) {
            number.setText("");
            for (char digit : typed.toCharArray())
                number.append(String.valueOf(digit));
        }
        assertEquals("4111111111111111", number.getText().toString());
        schedule(((RecyclerView) card.findViewById(R.id.accountsList)).getChildAt(0), 2, "15.00");
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Your One-time Payment by Credit Card has been saved for 1 account.", answer());
        assertEquals(List.of("CC", "15.00", day(2)), otp("1001-002"));
    }

    // ---- helpers ----

    /** One-Time Payment from the bottom menu: the view of its tab of that class, loaded, with the gateway's card. */
    View oneTimePay(MainActivity main, Class<? extends Fragment> tab) throws Exception {
        // Earlier GET cc calls are counted so the wait needs a new one from this visit.
        long asked = server.calls.stream().filter("GET cc"::equals).count();
        menu(main, "Payments", "One-Time Payment");
        // OkHttp names its thread after the URL while the request runs
        waitFor("the gateway's card", () -> server.calls.stream().filter("GET cc"::equals).count() > asked
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        // The tab's fragment, its account list with at least one row, and QuickPayTest.busy()
        // being false must all hold before the view is returned.
        waitFor("the one-time payments", () -> shown(main) instanceof OneTimePay && page(main, tab) != null
                && page(main, tab).findViewById(R.id.accountsList) != null
                && ((RecyclerView) page(main, tab).findViewById(R.id.accountsList)).getChildCount() > 0 && !QuickPayTest.busy());
        // Only the e-check tab needs selecting; it is waited for until shown.
        if (tab == OneTimePay_Echeck.class) {
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
            waitFor("the e-check tab", () -> page(main, tab).isShown());
        }
        return page(main, tab);
    }

    private static View page(MainActivity main, Class<? extends Fragment> tab) {
        // Searches the shown fragment's child fragments and returns null until the tab's fragment
        // exists, which the waits depend on.
        for (Fragment f : shown(main).getChildFragmentManager().getFragments())
            if (tab.isInstance(f))
                return f.getView();
        return null;
    }

    /** Checks the row, picks the pay date (today + days) in the calendar, types the amount. */
    static void schedule(View row, int days, String amount) throws Exception {
        ((CheckBox) row.findViewById(R.id.bcheck)).setChecked(true);
        // The app's date picker is opened, set with updateDate, and confirmed with its positive
        // button; then the field is waited for until it shows day(days).
        row.findViewById(R.id.onetimedateval).performClick();
        waitFor("the calendar", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes straight through;
        // three days from January 30 gives February 2.
        calendar.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the date", () -> text(row, R.id.onetimedateval).equals(day(days)));
        ((EditText) row.findViewById(R.id.maxamounttopay)).setText(amount);
    }

    /**
     * Today plus days in US MM/dd/yyyy, the form that the row fields and the store are compared
     * with.
     */
    static String day(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date.getTime());
    }

    /** The one-time payment the server keeps for the account: type, amount, date. */
    List<String> otp(String mbrsep) {
        // The account number is bound to $v1 in the query; the result is type, amount, date in
        // that order, matching the expected lists.
        Element otp = server.store.one("/data/member/account[@mbrsep=$v1]/onetimepay", mbrsep);
        return List.of(otp.getAttribute("type"), otp.getAttribute("amount"), otp.getAttribute("date"));
    }
}
