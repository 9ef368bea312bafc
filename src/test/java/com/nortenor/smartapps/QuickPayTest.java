/*
 * Drives the quick pay dialog end to end under Robolectric. Each test signs in, opens an account's
 * info, taps Quick Pay and reads the dialog's decor view, then checks both the screen and what the
 * server's store recorded. The helpers chain together: quickPay calls tapQuickPay and waits for
 * dialog to find the fragment, and choose clicks a payment method and waits for a fresh
 * GetConvenienceFee call to finish. Then receipt and lastPayment read the result back from the
 * latest dialog and from the last payment element. Store edits made before sign-in change what the
 * app is served.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.MakePaymentTest.answer;
import static com.nortenor.smartapps.MakePaymentTest.shown;
import static com.nortenor.smartapps.MakePaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import java.util.List;

/**
 * Quick pay (QuickPayDialog) of one account from its account info's Quick Pay button, with the
 * member's saved card or bank account, through the stand-in's server (fee, tax) and gateway.
 */
public class QuickPayTest extends BackendTest {

    @Test
    public void quickPayBySavedCardChargesTheFeeAndLowersTheBalance() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        View quickPay = quickPay(main, "1001-002");
        assertEquals("1001-002", text(quickPay, R.id.lblAccoutNo));
        // The amount starts at the account's balance, 86.12 here, which the 50.00 paid below
        // brings to 36.12 in the store.
        assertEquals("86.12", text(quickPay, R.id.edtAmount));
        assertEquals("ending in 1111", text(quickPay, R.id.accinfoending));
        assertEquals("ending 2265", text(quickPay, R.id.ecInfo));

        ((EditText) quickPay.findViewById(R.id.edtAmount)).setText("50.00");
        // The card fee is added to the typed amount: 50.00 + 1.95 = 51.95 as the total.
        choose(quickPay, R.id.ccLayout);
        assertEquals("$ 1.95", text(quickPay, R.id.lblConvFee));
        assertEquals("$ 51.95", text(quickPay, R.id.lblTotalAmount));
        quickPay.findViewById(R.id.btnPayNow).performClick();

        View receipt = receipt();
        Element paid = lastPayment("1001-002");
        assertEquals("Credit Card Number: **********1111", text(receipt, R.id.creditcardnumber));
        assertEquals("Confirmation Number: " + paid.getAttribute("confirmation"), text(receipt, R.id.confirmationnumber));
        // The store keeps the amount as typed and the card ending; its convFee of 2.08 differs
        // from the 1.95 shown, and this test pins both values.
        assertEquals(List.of("50.00", "CC", "1111", "2.08"), List.of(paid.getAttribute("amount"), paid.getAttribute("method"),
                paid.getAttribute("ending"), paid.getAttribute("convFee")));
        assertEquals("36.12", server.store.account("1001-002").getAttribute("balance"));

        // closing it, the account info shows the balance less the amount paid
        receipt.findViewById(R.id.close).performClick();
        // The account page is read again after the receipt closes, so the check waits for the
        // refreshed text instead of reading it at once.
        waitFor("the new balance", () -> texts(AccountsTest.accountPage(main)).contains("$ 36.12"));
    }

    @Test
    public void quickPayChecksTheAmountThenPaysBySavedECheck() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        View quickPay = quickPay(main, "1001-001");
        EditText amount = quickPay.findViewById(R.id.edtAmount);

        // A zero amount is refused as soon as a method is tapped, so a plain click is used: choose
        // would wait for Pay Now to be enabled, which never happens here.
        amount.setText("0.00");
        quickPay.findViewById(R.id.ecLayout).performClick();
        assertEquals("Payment Amount: The payment amount can not be zero.", answer());
        assertFalse(quickPay.findViewById(R.id.btnPayNow).isEnabled());

        // 12000.00 passes the method choice but is refused at Pay Now, against the 10,000.00
        // e-check limit.
        amount.setText("12000.00");
        choose(quickPay, R.id.ecLayout);
        quickPay.findViewById(R.id.btnPayNow).performClick();
        assertEquals("The maximum e-check payment amount of $10,000.00 has been exceeded.\n"
                + "Please change the individual payment amounts to smaller values.", answer());

        // the card's fee shows in the total and the amount stays as typed: an e-check then takes that
        amount.setText("35.00");
        choose(quickPay, R.id.ccLayout);
        // 35.00 + 1.95 card fee = 36.95; switching to e-check next must keep 35.00 as the amount.
        assertEquals(List.of("35.00", "$ 36.95"), List.of(text(quickPay, R.id.edtAmount), text(quickPay, R.id.lblTotalAmount)));
        choose(quickPay, R.id.ecLayout);
        // no fee for an e-check
        assertEquals(View.GONE, quickPay.findViewById(R.id.convFeeLayout).getVisibility());
        quickPay.findViewById(R.id.btnPayNow).performClick();

        View receipt = receipt();
        Element paid = lastPayment("1001-001");
        assertEquals("Bank Account Number: **********2265", text(receipt, R.id.creditcardnumber));
        assertEquals("Confirmation Number: " + paid.getAttribute("confirmation"), text(receipt, R.id.confirmationnumber));
        assertEquals("$35.00", text(receipt, R.id.amount));
        assertEquals(List.of("35.00", "EC", "2265"), List.of(paid.getAttribute("amount"), paid.getAttribute("method"),
                paid.getAttribute("ending")));
        // The balance of 142.37 shown at sign-in, less the 35.00 paid, gives 107.37; the past due
        // falls to 0.00 as well.
        assertEquals("107.37", server.store.account("1001-001").getAttribute("balance"));
        assertEquals("0.00", server.store.account("1001-001").getAttribute("pastdue"));

        // closing it, the account info shows the past due less the amount paid
        receipt.findViewById(R.id.close).performClick();
        waitFor("the new balance", () -> texts(AccountsTest.accountPage(main)).contains("$ 107.37"));
        assertEquals("$ 0.00", text(AccountsTest.accountPage(main), R.id.pastdue));
    }

    @Test
    public void aMemberWithoutSavedCardOrBankAccountIsTold() throws Exception {
        // Both saved profiles are removed from the store before sign-in, so the app is never
        // served a card or a bank account for this member.
        server.store.one("/data/member[@number='1001']/card").getParentNode()
                .removeChild(server.store.one("/data/member[@number='1001']/card"));
        server.store.one("/data/member[@number='1001']/echeck").getParentNode()
                .removeChild(server.store.one("/data/member[@number='1001']/echeck"));
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        tapQuickPay(main, "1001-002");
        assertEquals("No Payment Profile saved.", answer());
        // No fragment under the dialog's tag means the quick pay never opened; only the message
        // was shown.
        assertTrue(dialog(main) == null);
    }

    // ---- helpers ----

    /** Opens the account's info from the account list (after the sign-in) and taps its Quick Pay button. */
    static void tapQuickPay(MainActivity main, String mbrsep) throws Exception {
        // Waiting on both the screen type and its mbrsep text keeps a stale account page from
        // passing for the one asked for.
        AccountsTest.tapAccount(main, mbrsep);
        waitFor("the account's info", () -> AccountsTest.shown(main) instanceof AccountInfo
                && mbrsep.equals(text(AccountsTest.accountPage(main), R.id.mbrsep)));
        AccountsTest.accountPage(main).findViewById(R.id.btnQuickPay).performClick();
    }

    /** The account info's Quick Pay of the account: the quick pay dialog's view. */
    static View quickPay(MainActivity main, String mbrsep) throws Exception {
        tapQuickPay(main, mbrsep);
        waitFor("the quick pay", () -> dialog(main) != null);
        // The decor view holds the whole dialog, so findViewById reaches every field of the quick
        // pay.
        return dialog(main).getDialog().getWindow().getDecorView();
    }

    /** The quick pay dialog of the account info shown, or null. */
    static DialogFragment dialog(MainActivity main) {
        // If AccountsTest.shown returns null this throws NullPointerException, and a fragment
        // under the tag of another type would fail the cast.
        return (DialogFragment) AccountsTest.shown(main).getChildFragmentManager().findFragmentByTag("fragment_alert");
    }

    /** Chooses the way of paying: the server gives its fee, then Pay Now is enabled. */
    void choose(View quickPay, int method) throws Exception {
        // The count taken before the click is the baseline, so a fee answered earlier for another
        // method cannot end the wait.
        long asked = server.calls.stream().filter("GetConvenienceFee"::equals).count();
        quickPay.findViewById(method).performClick();
        waitFor("the fee", () -> server.calls.stream().filter("GetConvenienceFee"::equals).count() > asked && !busy()
                && quickPay.findViewById(R.id.btnPayNow).isEnabled());
    }

    /** Whether a progress dialog (a request under way) shows. */
    static boolean busy() {
        // Only a ProgressDialog that is still showing counts, so a dismissed one from an earlier
        // request reads as idle.
        return ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The quick pay's confirmation, once the gateway answered. */
    static View receipt() throws Exception {
        // The latest dialog counts as the receipt only once it carries the confirmationnumber
        // view, so a progress or message dialog still on top keeps the wait going.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirmationnumber) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    Element lastPayment(String mbrsep) {
        // Payments come back in document order, so the last one is the newest; with none recorded,
        // get(-1) throws IndexOutOfBoundsException.
        List<Element> payments = server.store.all("/data/member/account[@mbrsep=$v1]/payment", mbrsep);
        return payments.get(payments.size() - 1);
    }
}
