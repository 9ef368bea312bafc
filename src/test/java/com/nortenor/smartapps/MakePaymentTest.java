/*
 * End-to-end payment tests. Each one signs in and reaches the payment screen, either through the
 * multi-account pay flow or through an account's single pay button. It picks or enters a payment
 * method, then follows PaymentConfirmation through to the receipt. Assertions check the on-screen
 * totals and fees, then the payment elements and balances the backend store recorded. Error cases
 * read alerts through answer(), which also closes them so the flow can continue. The helpers at
 * the end locate the shown fragment and its views by resource id, drive the bottom menu's grid and
 * popup menus, and take the newest payment of an account.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Making a payment (PaymentRedesign, PaymentConfirmation) for jsmith's accounts 1001-001 (balance
 * 142.37, 35.00 past due) and 1001-002 (86.12), with the card (ending 1111) and the bank account
 * (ending 2265) saved for the member, through the stand-in's server and payment gateway. Both
 * accounts are paid together from the accounts dialog of the account list's pay button.
 */
public class MakePaymentTest extends BackendTest {

    @Test
    public void twoAccountsByTheSavedCardLowerBothBalancesAndShowInTheHistory() throws Exception {
        // a card is good through the last day of its month: the saved card expires this month
        Calendar now = Calendar.getInstance();
        // Calendar months count from zero, so 1 is added, and the year keeps only its last two
        // digits. Setting the current month checks that a card is still accepted during its expiry
        // month.
        server.store.one("/data/member[@number='1001']/card").setAttribute("expMonth", "" + (now.get(Calendar.MONTH) + 1));
        server.store.one("/data/member[@number='1001']/card").setAttribute("expYear", "" + now.get(Calendar.YEAR) % 100);
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        // Pays both of the member's payable accounts; each row starts with the account's balance
        // as its amount.
        View pay = payAllAccounts(main);
        ListView rows = pay.findViewById(R.id.mulPayList);
        assertEquals("1001-001", text(rows.getChildAt(0), R.id.payAcctNumVal));
        assertEquals("142.37", text(rows.getChildAt(0), R.id.amountVal));
        assertEquals("1001-002", text(rows.getChildAt(1), R.id.payAcctNumVal));
        assertEquals("86.12", text(rows.getChildAt(1), R.id.amountVal));
        assertEquals("ending in 1111", text(pay, R.id.accinfoending));
        ((EditText) rows.getChildAt(0).findViewById(R.id.amountVal)).setText("100.00");
        // Only the first row is lowered to 100.00, so the payment totals 100.00 plus 86.12, which
        // is 186.12.
        pay.findViewById(R.id.pay).performClick();

        // the confirmation: both accounts, the server's card fee with its tax, the total charged
        waitFor("the fee", () -> shown(main) instanceof PaymentConfirmation && texts(content(main)).contains("Convenience Fee: $2.08"));
        String screen = texts(content(main));
        // The total is the payment plus the fee: 186.12 plus 2.08 gives 188.20.
        assertTrue(screen, screen.contains("Credit Card Number: **********1111") && screen.contains("Total: $188.20"));
        // rows() reads the account and amount of each row in the confirmation's list, in display
        // order.
        assertEquals(List.of("1001-001", "$ 100.00", "1001-002", "$ 86.12"), rows(content(main)));
        content(main).findViewById(R.id.btn_sticky_submit).performClick();

        // the receipt shows what the gateway answered
        waitFor("the receipt", () -> texts(content(main)).contains("Confirmation Number"));
        // The confirmation number is read from the stored payment because the gateway issues it,
        // so the test can't know it in advance.
        Element paid1 = lastPayment("1001-001"), paid2 = lastPayment("1001-002");
        String confirmation = paid1.getAttribute("confirmation");
        screen = texts(content(main));
        assertTrue(screen, screen.contains("Payment of $186.12 approved.") && screen.contains("Confirmation Number: " + confirmation)
                && screen.contains("Convenience Fee: $2.08") && screen.contains("Total: $188.20"));
        assertEquals(List.of("1001-001", "$ 100.00", "1001-002", "$ 86.12"), rows(content(main)));

        // the gateway charged the saved card once for both, with the fee and its tax on the first
        assertEquals(List.of("100.00", "CC", "1111", "2.08", confirmation), List.of(paid1.getAttribute("amount"),
                paid1.getAttribute("method"), paid1.getAttribute("ending"), paid1.getAttribute("convFee"), paid1.getAttribute("confirmation")));
        // The second account's payment carries the same confirmation number, which shows that one
        // charge covered both accounts.
        assertEquals(List.of("86.12", "CC", confirmation), List.of(paid2.getAttribute("amount"), paid2.getAttribute("method"),
                paid2.getAttribute("confirmation")));
        // 142.37 less 100.00 leaves 42.37, and the 35.00 past due is covered by the 100.00, so it
        // drops to 0.00.
        assertEquals("42.37", server.store.account("1001-001").getAttribute("balance"));
        assertEquals("0.00", server.store.account("1001-001").getAttribute("pastdue"));
        assertEquals("0.00", server.store.account("1001-002").getAttribute("balance"));

        // Done reads the accounts again: account info shows the new balance, the history the payment
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        // The same sticky button leads back to AccountInfo, and the wait holds until the re-read
        // balance shows.
        waitFor("the account's new balance", () -> shown(main) instanceof AccountInfo && texts(content(main)).contains("$ 42.37"));
        menu(main, "Payments", "Payment History");
        // Payment History opens a new MainActivity, so its content is read from that activity.
        MainActivity history = next(main);
        waitFor("the payment history", () -> texts(content(history)).contains(confirmation));
        assertTrue(texts(content(history)), texts(content(history)).contains("$100.00"));
    }

    @Test
    public void twoAccountsByTheSavedECheck() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        View pay = payAllAccounts(main);
        assertEquals("ending in 2265", text(pay, R.id.ecInfo));
        // Choosing the e-check row switches the payment method before Pay.
        pay.findViewById(R.id.ecLayout).performClick();
        pay.findViewById(R.id.pay).performClick();

        // an e-check costs no fee here
        waitFor("the confirmation", () -> shown(main) instanceof PaymentConfirmation && server.calls.contains("GetConvenienceFee")
                && !texts(content(main)).contains("Convenience Fee"));
        // The fee call is recorded, but its answer may still be in flight, so background tasks are
        // drained before the screen is read.
        waitForBackgroundTasks();
        String screen = texts(content(main));
        // With no fee, the total is the two balances: 142.37 plus 86.12 gives 228.49.
        assertTrue(screen, screen.contains("Bank Account Number: **********2265") && screen.contains("Total: $228.49"));
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        waitFor("the receipt", () -> texts(content(main)).contains("Confirmation Number"));

        Element paid1 = lastPayment("1001-001"), paid2 = lastPayment("1001-002");
        assertTrue(texts(content(main)).contains("Confirmation Number: " + paid1.getAttribute("confirmation")));
        // Each account's payment records its full balance, method EC and the saved bank account's
        // last digits.
        assertEquals(List.of("142.37", "EC", "2265"), List.of(paid1.getAttribute("amount"), paid1.getAttribute("method"),
                paid1.getAttribute("ending")));
        assertEquals(List.of("86.12", "EC", "2265"), List.of(paid2.getAttribute("amount"), paid2.getAttribute("method"),
                paid2.getAttribute("ending")));
        assertEquals("0.00", server.store.account("1001-001").getAttribute("balance"));
        assertEquals("0.00", server.store.account("1001-002").getAttribute("balance"));
    }

    @Test
    public void twoAccountsByANewCardLeaveTheSavedCard() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        // all accounts, the inactive one (nothing to pay) too
        main.findViewById(R.id.chkAccount).performClick();
        // The checkbox added the inactive third account, so the payment screen is awaited with
        // three rows.
        View pay = payAllAccounts(main, 3);
        // Tapping paymentLayout before Pay sends the flow to PaymentProfile's card form instead of
        // the confirmation.
        assertEquals("Update a payment method", text(pay, R.id.profileInfo));
        pay.findViewById(R.id.paymentLayout).performClick();
        pay.findViewById(R.id.pay).performClick();
        waitFor("the card form", () -> shown(main) instanceof PaymentProfile && main.findViewById(R.id.cardno1) != null);

        // more than two accounts: the amounts are in the amount info
        View form = content(main);
        // The dialog is awaited until its total view exists, because getLatestDialog may still
        // return an earlier dialog.
        form.findViewById(R.id.clickhere_layout).performClick();
        waitFor("the amount info", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.totalPayAmtValue) != null);
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView amounts = info.findViewById(R.id.listviewaccount);
        assertEquals(3, amounts.getChildCount());
        // The inactive account's row comes last and pays 0.00, so the total is still 142.37 plus
        // 86.12, which is 228.49.
        assertEquals(List.of("1001-003", "$ 0.00"), List.of(text(amounts.getChildAt(2), R.id.accountInfo),
                text(amounts.getChildAt(2), R.id.amountInfo)));
        assertEquals("$ 228.49", text(info, R.id.totalPayAmtValue));
        info.findViewById(R.id.btnClose).performClick();

        // the saved card shows masked: the full number has to be typed
        assertEquals("************1111", text(form, R.id.cardno1));
        // Submitting with the masked number is refused on the device; answer() reads the alert and
        // closes it.
        form.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Card Number: For security reasons, please enter the full credit card number.", answer());
        ((EditText) form.findViewById(R.id.cardno1)).setText("5555555555554444");
        // Expiry month and year are popup menus, chosen through pick by item title.
        pick(form.findViewById(R.id.expiredate1), "11-November");
        pick(form.findViewById(R.id.expiredate2), "2030");
        form.findViewById(R.id.btn_sticky_submit).performClick();

        // The new card gets the same 2.08 fee that the saved card did.
        waitFor("the fee", () -> shown(main) instanceof PaymentConfirmation && texts(content(main)).contains("Convenience Fee: $2.08"));
        assertTrue(texts(content(main)).contains("Credit Card Number: **********4444"));
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        waitFor("the receipt", () -> texts(content(main)).contains("Confirmation Number"));

        // the new card paid both accounts; the member's saved card stays (create profile not chosen)
        assertEquals(List.of("142.37", "CC", "4444"), List.of(lastPayment("1001-001").getAttribute("amount"),
                lastPayment("1001-001").getAttribute("method"), lastPayment("1001-001").getAttribute("ending")));
        assertEquals("4444", lastPayment("1001-002").getAttribute("ending"));
        // The member's saved card record keeps its old last four digits because no profile was
        // created.
        assertEquals("1111", server.store.one("/data/member[@number='1001']/card").getAttribute("last4"));
        assertEquals("0.00", server.store.account("1001-002").getAttribute("balance"));
    }

    @Test
    public void twoAccountsByANewBankAccount() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        View pay = payAllAccounts(main);
        ListView rows = pay.findViewById(R.id.mulPayList);
        ((EditText) rows.getChildAt(0).findViewById(R.id.amountVal)).setText("35.00");
        ((EditText) rows.getChildAt(1).findViewById(R.id.amountVal)).setText("50.00");
        // Tapping paymentLayout and then Pay opens PaymentProfile, whose second tab holds the bank
        // account form.
        pay.findViewById(R.id.paymentLayout).performClick();
        pay.findViewById(R.id.pay).performClick();
        waitFor("the profile tabs", () -> shown(main) instanceof PaymentProfile && main.findViewById(R.id.tabs) != null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // The wait lasts until the routing field is actually shown, since the tab switch can leave
        // it attached but not visible.
        waitFor("the e-check form", () -> main.findViewById(R.id.bankrno1) != null && main.findViewById(R.id.bankrno1).isShown());

        View form = content(main);
        ((EditText) form.findViewById(R.id.bankrno1)).setText("082902757");
        ((EditText) form.findViewById(R.id.bankaccno1)).setText("3300981175");
        form.findViewById(R.id.saving).performClick();
        form.findViewById(R.id.btn_sticky_submit).performClick();

        // As in the e-check test, the fee lookup is awaited and the background tasks drained
        // before the totals are read.
        waitFor("the confirmation", () -> shown(main) instanceof PaymentConfirmation && server.calls.contains("GetConvenienceFee"));
        waitForBackgroundTasks();
        // With no fee, the total is the two typed amounts: 35.00 plus 50.00 gives 85.00.
        assertTrue(texts(content(main)), texts(content(main)).contains("Bank Account Number: **********1175")
                && texts(content(main)).contains("Total: $85.00"));
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        waitFor("the receipt", () -> texts(content(main)).contains("Confirmation Number"));

        assertEquals(List.of("35.00", "EC", "1175"), List.of(lastPayment("1001-001").getAttribute("amount"),
                lastPayment("1001-001").getAttribute("method"), lastPayment("1001-001").getAttribute("ending")));
        assertEquals("50.00", lastPayment("1001-002").getAttribute("amount"));
        // 142.37 less 35.00 leaves 107.37, and 86.12 less 50.00 leaves 36.12.
        assertEquals("107.37", server.store.account("1001-001").getAttribute("balance"));
        assertEquals("36.12", server.store.account("1001-002").getAttribute("balance"));
        // the saved bank account stays
        assertEquals("4417902265", server.store.one("/data/member[@number='1001']/echeck").getAttribute("bankAcctNumber"));
    }

    @Test
    public void anEmptyAmountAndAnAmountOverTheCardLimitGetTheCodesMessages() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        // Row 1 is the second account, whose balance fills the amount field.
        accountInfo(main, 1);
        main.findViewById(R.id.singlePay).performClick();
        waitFor("the payment screen", () -> shown(main) instanceof PaymentRedesign && main.findViewById(R.id.otherAmtVal) != null
                && server.calls.contains("GetPaymentProfile"));
        View pay = content(main);
        assertEquals("1001-002", text(pay, R.id.accountVal));
        assertEquals("86.12", text(pay, R.id.otherAmtVal));

        ((EditText) pay.findViewById(R.id.otherAmtVal)).setText("");
        pay.findViewById(R.id.pay).performClick();
        // An empty amount is treated as zero by this check, and no request is made.
        assertEquals("Payment Amount: The payment amount can not be zero.", answer());

        // more than the balance asks first; more than the utility takes by card is refused
        ((EditText) pay.findViewById(R.id.otherAmtVal)).setText("1600.00");
        // 1600.00 first raises a warning that it exceeds the balance. Closing that warning leads
        // to the card limit refusal, since 1600.00 is over 1500.00. The two answer() calls must
        // stay in this order.
        pay.findViewById(R.id.pay).performClick();
        assertEquals("Payment amount is greater than the account balance.", answer());
        assertEquals("The maximum credit card payment amount of $1,500.00 has been exceeded.\n"
                + "Please change the individual payment amounts to smaller values.", answer());
        // The screen stays on PaymentRedesign, and no card charge reached the server.
        assertTrue(shown(main) instanceof PaymentRedesign);
        assertTrue(server.calls.toString(), !server.calls.contains("POST cc"));
    }

    @Test
    public void anUncollectableAccountTakesNoMoreThanItsBalance() throws Exception {
        // Both accounts get status U in the store before sign-in, and the second one also gets a
        // zero balance.
        server.store.account("1001-001").setAttribute("ACCTSTATUS1", "U");
        server.store.account("1001-002").setAttribute("ACCTSTATUS1", "U");
        server.store.account("1001-002").setAttribute("balance", "0.00");
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 0);
        main.findViewById(R.id.singlePay).performClick();
        waitFor("the payment screen", () -> shown(main) instanceof PaymentRedesign && main.findViewById(R.id.otherAmtVal) != null
                && server.calls.contains("GetPaymentProfile"));
        ((EditText) content(main).findViewById(R.id.otherAmtVal)).setText("150.00");
        content(main).findViewById(R.id.pay).performClick();
        // 150.00 is above the first account's 142.37 balance, which an account with status U may
        // not exceed.
        assertEquals("Payment amount should not be greater than balance due amount on uncollectable account: 1001-001", answer());

        // nothing due on an uncollectable account: its quick pay is refused at once
        menu(main, "My Account", "Account List");
        // Waits for the list to contain the zero-balance account before the quick pay tap.
        waitFor("the account list", () -> shown(main) instanceof AccountList && texts(content(main)).contains("1001-002"));
        QuickPayTest.tapQuickPay(main, "1001-002");
        assertEquals("No balance due on uncollectable account. Payment is not allowed.", answer());
        // Neither a charge nor a fee lookup was made, because the refusal happens before any
        // request.
        assertTrue(server.calls.toString(), !server.calls.contains("POST cc") && !server.calls.contains("GetConvenienceFee"));
    }

    @Test
    public void anExpiredSavedCardSendsToTheCardForm() throws Exception {
        // Only the year is changed, which puts the saved card past its expiry.
        server.store.one("/data/member[@number='1001']/card").setAttribute("expYear", "24");
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 1);
        main.findViewById(R.id.singlePay).performClick();
        waitFor("the payment screen", () -> shown(main) instanceof PaymentRedesign && main.findViewById(R.id.otherAmtVal) != null
                && server.calls.contains("GetPaymentProfile"));
        // The saved expiry is shown in month/year form before Pay.
        assertEquals("08/24", text(content(main), R.id.txtExp));
        content(main).findViewById(R.id.pay).performClick();
        // answer() closes this alert with its positive button, the OK that opens the card form.
        assertEquals("Credit Card expiration date is expired. Please click OK to change the expiry date or click Cancel"
                + " to change Payment Method.", answer());
        waitFor("the card form", () -> shown(main) instanceof PaymentProfile && main.findViewById(R.id.cardno1) != null);
        // The card form comes prefilled with the saved card's name.
        assertEquals("JOHN A SMITH", text(content(main), R.id.nameoncredit1));
    }

    @Test
    public void theGatewaysRefusalIsShownAndNothingIsCharged() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 1);
        main.findViewById(R.id.singlePay).performClick();
        waitFor("the payment screen", () -> shown(main) instanceof PaymentRedesign && main.findViewById(R.id.otherAmtVal) != null
                && server.calls.contains("GetPaymentProfile"));
        content(main).findViewById(R.id.paymentLayout).performClick();
        content(main).findViewById(R.id.pay).performClick();
        waitFor("the profile tabs", () -> shown(main) instanceof PaymentProfile && main.findViewById(R.id.tabs) != null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor("the e-check form", () -> main.findViewById(R.id.bankrno1) != null && main.findViewById(R.id.bankrno1).isShown());
        ((EditText) content(main).findViewById(R.id.bankrno1)).setText("08290275");
        ((EditText) content(main).findViewById(R.id.bankaccno1)).setText("3300981175");
        // The routing number typed has eight digits, one fewer than the one used in the new bank
        // account test. It passes the device checks, so the refusal comes from the gateway.
        content(main).findViewById(R.id.btn_sticky_submit).performClick();
        waitFor("the confirmation", () -> shown(main) instanceof PaymentConfirmation && server.calls.contains("GetConvenienceFee"));
        waitForBackgroundTasks();
        content(main).findViewById(R.id.btn_sticky_submit).performClick();

        assertEquals("Invalid bank routing number.", answer());
        // The refused request did reach the gateway, yet the balance is unchanged and the button
        // still reads Submit, so the payment can be retried.
        assertTrue(server.calls.contains("POST ec"));
        assertEquals("86.12", server.store.account("1001-002").getAttribute("balance"));
        assertEquals("Submit", text(content(main), R.id.btn_sticky_submit));
    }

    @Test
    public void maintenanceOfTheGatewayStopsPaymentsWithItsMessage() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        accountInfo(main, 1);
        // Maintenance is switched on only after account info is open, so sign-in and the account
        // screens are unaffected.
        server.store.one("/data/bpp").setAttribute("underMaintenance", "1");
        // Make a Payment (BPPMaintenanceService) and One-Time Payment (BPPMaintainance) ask first
        main.findViewById(R.id.singlePay).performClick();
        assertEquals("Bill payment is under maintenance. Please try again later.", answer());
        menu(main, "Payments", "One-Time Payment");
        assertEquals("Bill payment is under maintenance. Please try again later.", answer());
        assertTrue(shown(main) instanceof AccountInfo);
        // Neither payment screen's data was requested while the gateway was under maintenance.
        assertTrue(server.calls.toString(), !server.calls.contains("GetPaymentProfile") && !server.calls.contains("GetOneTimePaymentDetails"));

        // once it is over, the payment screen opens with a new payment token
        server.store.one("/data/bpp").setAttribute("underMaintenance", "0");
        // The same tap reaches the payment screen once maintenance ends.
        main.findViewById(R.id.singlePay).performClick();
        waitFor("the payment screen", () -> shown(main) instanceof PaymentRedesign && server.calls.contains("GetPaymentProfile"));
    }

    // ---- helpers ----

    /**
     * The account list with the pay button for several accounts (AccountListRedesign, which
     * MainActivity never shows: it is put in MainActivity's content as the app puts its screens),
     * its accounts dialog with every account checked, and Pay: the payment screen.
     */
    static View payAllAccounts(MainActivity main) throws Exception {
        // Two rows by default, matching the member's two payable accounts.
        return payAllAccounts(main, 2);
    }

    static View payAllAccounts(MainActivity main, int count) throws Exception {
        // Sets the static fragment that MainActivity shows and asks it to rearrange, so the
        // account list is swapped in without navigating to it.
        MainActivity.fragment = new AccountListRedesign();
        MainActivity.arrangeMenu2();
        waitFor("the account list", () -> shown(main) instanceof AccountListRedesign && main.findViewById(R.id.fab) != null);
        main.findViewById(R.id.fab).performClick();
        // The accounts dialog is a framework DialogFragment under the tag dialog in the platform
        // fragment manager, not the support one.
        waitFor("the accounts dialog", () -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        android.app.DialogFragment accounts = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        accounts.getDialog().findViewById(R.id.btnAccPay).performClick();
        // The payment screen is awaited until its list has exactly count rows, so the caller's row
        // indexes are valid.
        waitFor("the payment screen", () -> shown(main) instanceof PaymentRedesign
                && ((ListView) content(main).findViewById(R.id.mulPayList)).getChildCount() == count);
        return content(main);
    }

    /** Taps a field that opens a popup menu (expiry month, year ...) and picks the item of that title. */
    static void pick(View field, String title) {
        field.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Titles are compared exactly; when none matches, the loop falls through to the
        // AssertionError.
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
                // Invokes the popup's click listener directly, as a tap on the item would.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        throw new AssertionError("no " + title + " in the popup");
    }

    /** The latest payment recorded on the account. */
    Element lastPayment(String mbrsep) {
        // The last element of the returned list is taken as the newest payment; with no payment,
        // get throws IndexOutOfBoundsException.
        List<Element> payments = server.store.all("/data/member/account[@mbrsep=$v1]/payment", mbrsep);
        return payments.get(payments.size() - 1);
    }

    /** The texts of the paid accounts' rows (account, amount, ...). */
    static List<String> rows(View screen) {
        // Reads only the RecyclerView's attached children, so rows not laid out are not included.
        RecyclerView list = screen.findViewById(R.id.accountsList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.accountno));
            rows.add(text(list.getChildAt(i), R.id.payamount));
        }
        return rows;
    }

    /**
     * Returns the support fragment in the content container, or null while none is attached.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    /**
     * Returns the container view itself, so lookups stay within the shown screen.
     */
    static View content(MainActivity main) {
        return main.findViewById(R.id.activity_main_content_fragment);
    }

    /**
     * Throws if the id isn't found under parent or doesn't name a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the account's info from the account list (row 0, 1, ...). */
    static void accountInfo(MainActivity main, int row) throws Exception {
        // The row is opened by a tap on the swipe row's surface view.
        RecyclerView list = content(main).findViewById(R.id.listview);
        ((SwipeLayout) list.getChildAt(row).findViewById(R.id.swipe)).getSurfaceView().performClick();
        waitFor("the account's info", () -> shown(main) instanceof AccountInfo && main.findViewById(R.id.singlePay) != null);
    }

    /** Taps the bottom menu's root menu (unless its submenus show), then the submenu. */
    static void menu(MainActivity main, String root, String sub) throws Exception {
        // Opens the sheet only when it isn't already expanded.
        if (BottomSheetBehavior.from(content(main).findViewById(R.id.bottom_sheet)).getState() != BottomSheetBehavior.STATE_EXPANDED)
            content(main).findViewById(R.id.btn_more_options).performClick();
        // An always-true condition idles the main looper once, so the sheet and the grid update
        // before they are read.
        waitFor("the menu", () -> true);
        GridView grid = content(main).findViewById(R.id.gridview);
        // The root menu is tapped only when the submenu caption is missing from the grid.
        if (!captions(grid).contains(sub))
            tap(grid, root);
        tap(grid, sub);
    }

    private static List<String> captions(GridView grid) {
        List<String> captions = new ArrayList<>();
        // Each item's view is built from the adapter instead of read from the grid's children, so
        // items not laid out count too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            captions.add(text(grid.getAdapter().getView(i, null, grid), R.id.txtMenu));
        return captions;
    }

    private static void tap(GridView grid, String caption) {
        int i = captions(grid).indexOf(caption);
        assertTrue("no menu " + caption + " in " + captions(grid), i >= 0);
        // Clicks with the item's position used as both position and id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** Waits for an alert, returns its message and closes it with its first button. */
    static String answer() throws Exception {
        // Waits for a showing AlertDialog that isn't a ProgressDialog, because ProgressDialog
        // extends AlertDialog and a progress spinner can be the latest dialog.
        waitFor("a message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(dialog.getWindow().getDecorView(), android.R.id.message);
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Falls back to the neutral button when there is no visible positive one.
        if (ok == null || ok.getVisibility() != View.VISIBLE)
            ok = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        ok.performClick();
        // Waits until the dialog has closed, so that the next answer() can't return this same
        // dialog again.
        waitFor("the message to close", () -> !dialog.isShowing());
        return message;
    }
}
