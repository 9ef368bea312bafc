/*
 * Follows one prepaid account from its account info through a payment to its history and auto pay
 * rows. Each step waits for the screen or dialog it expects before reading views with text and
 * texts. The payment changes the store's balance, and that balance then appears in Bill History,
 * so the steps depend on running in this order.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.MakePaymentTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.adapters.AutoPayPPMListAdptr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * A prepaid account (pgreen: 5005-001 ordinary, 5005-002 ACTIVE PPM with a credit of $38.40 and a
 * prior balance of $12.50 owed): its account info and prepaid information, a payment to it, its
 * prepaid history in Bill History and its row in both auto pay screens.
 */
public class PrepaidTest extends BillJobsTest {

    @Test
    public void aPrepaidAccountShowsItsInfoTakesAPaymentListsItsHistoryAndItsAutoPay() throws Exception {
        MainActivity main = signInToMain("pgreen", "Volt#5005", "5005-002");
        AccountsTest.tapAccount(main, "5005-002");
        waitFor("account info", () -> screen(main) instanceof AccountInfo);
        View page = AccountsTest.accountPage(main);
        // The credit shows as a negative balance, and the prior balance owed replaces the usual
        // amount label.
        assertEquals(List.of("ACTIVE PPM", "$ -38.40", "Prior Balance Owed", "$ 12.50"), List.of(text(page, R.id.status),
                text(page, R.id.balance), text(page, R.id.ppm_label), text(page, R.id.ppm_amt_paid)));
        page.findViewById(R.id.ppmInfo).performClick();
        // The prepaid information opens as a DialogFragment tagged "dialog"; its view is read only
        // after the fragment exists.
        waitFor("the prepaid information", () -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View info = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).requireView();
        assertEquals(List.of("5005-002", "Prior Balance Owed", "$12.50"), List.of(text(info, R.id.actNo), text(info, R.id.ppmLabel),
                text(info, R.id.amtVal)));
        info.findViewById(R.id.close).performClick();

        // a payment starts at the prepaid account's amount of 0.00 (owing, its balance is red); more than the balance is taken
        page.findViewById(R.id.singlePay).performClick();
        // The payment screen is read only after the profiles request is logged and background
        // tasks finish, so the amount and colour fields are filled.
        waitFor("the payment screen", () -> screen(main) instanceof PaymentRedesign && server.calls.contains("GetPaymentProfile"));
        waitForBackgroundTasks();
        View pay = screen(main).getView();
        // The amount starts at 0.00, so the first pay click is rejected with the zero-amount
        // message.
        assertEquals(List.of("Payment Amount", "0.00"), List.of(text(pay, R.id.paymentamount), text(pay, R.id.otherAmtVal)));
        assertEquals(main.getColor(R.color.colorRedBtMenu), ((TextView) pay.findViewById(R.id.balanceVal)).getCurrentTextColor());
        pay.findViewById(R.id.pay).performClick();
        assertEquals("Payment Amount: The payment amount can not be zero.", answer());
        ((EditText) pay.findViewById(R.id.otherAmtVal)).setText("20.00");
        pay.findViewById(R.id.pay).performClick();
        waitFor("the confirmation", () -> screen(main) instanceof PaymentConfirmation && texts(screen(main).getView()).contains("Convenience Fee"));
        screen(main).getView().findViewById(R.id.btn_sticky_submit).performClick();
        waitFor("the receipt", () -> texts(screen(main).getView()).contains("Confirmation Number"));
        // A payment of 20.00 on a balance of -38.40 leaves -58.40 in the store.
        assertEquals("-58.40", server.store.account("5005-002").getAttribute("balance"));

        // Bill History: the prepaid history, newest first (the payment, then yesterday's charges), read only
        menu(main, "My Account", "Bill History");
        MainActivity bills = next(main);
        RecyclerView list = waitForScreen(bills, ViewMyBill.class).getView().findViewById(R.id.mybillView);
        waitFor("the prepaid history", () -> list.getChildCount() > 1);
        // Today and yesterday are computed like the server's records, in MM/dd/yyyy, so the rows
        // compare as plain strings.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        assertEquals(List.of(today, "", "$ -58.40", yesterday, "21.4 kWh", "$ -38.40"), List.of(text(list.getChildAt(0), R.id.ppm_date),
                text(list.getChildAt(0), R.id.ppm_charges), text(list.getChildAt(0), R.id.ppm_balance), text(list.getChildAt(1), R.id.ppm_date),
                text(list.getChildAt(1), R.id.ppm_totalusage), text(list.getChildAt(1), R.id.ppm_balance)));
        // Clicking a day's charges opens a dialog listing that day's charge lines.
        list.getChildAt(1).findViewById(R.id.ppm_charges).performClick();
        waitFor("the day's charges", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Energy Charge"));
        String charges = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(charges, charges.contains("Prepaid charges for " + yesterday) && charges.contains("Customer Charge")
                && charges.contains("\"1.90\"") && charges.contains("Power Cost Adjustment"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Tapping a prepaid history row requests no PDF, because prepaid history is read only.
        tapRow(list, 1);
        waitForBackgroundTasks();
        assertFalse(server.calls.contains("GetPdfInByteFormat"));

        // auto pay: the prepaid account in the prepaid list of both screens, the ordinary one in the other
        menu(bills, "Payments", "Auto Pay");
        MainActivity autoPay = next(bills);
        // The same checks run on the card tab and the e-check tab of the auto pay screen.
        for (View tab : List.of(AutoPayTest.fragment(autoPay, AutoPay_CreditCard.class).requireView(), AutoPayTest.eCheckTab(autoPay))) {
            ListView prepaid = tab.findViewById(R.id.ppmList);
            waitFor("the prepaid row", () -> prepaid.getAdapter() instanceof AutoPayPPMListAdptr && prepaid.getChildCount() == 1);
            assertEquals("5005-002", text(prepaid.getChildAt(0), R.id.accountno));
            assertTrue(prepaid.getChildAt(0).findViewById(R.id.bcheck).isEnabled());
            // The ordinary account appears alone in the other list, whose adapter holds exactly
            // one entry.
            assertEquals(1, ((ListView) tab.findViewById(R.id.accountinfoview)).getAdapter().getCount());
        }
    }
}
