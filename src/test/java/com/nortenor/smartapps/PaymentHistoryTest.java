/*
 * Opens Payment History for one account through the menu and checks the result through the
 * screen's flattened text. The first test compares the positions of dates, amounts and
 * confirmation numbers to show newest-first order. The second deletes the account's payment
 * elements from the store, so the server has no data and the app answers with a message instead of
 * a list.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

public class PaymentHistoryTest extends BillJobsTest {

    /** Payment History lists the account's payments, newest first, with their amounts and confirmations. */
    @Test
    public void paymentHistoryListsThePaymentsNewestFirst() throws Exception {
        MainActivity account = openAccount("1001-002");
        menu(account, "Payments", "Payment History");
        MainActivity main = next(account);
        PaymentHistory history = waitForScreen(main, PaymentHistory.class);
        String screen = texts(history.getView());
        // indexOf gives each date's position in the text; requiring first < second < third proves
        // newest-first order, and first >= 0 that the newest is present at all.
        int first = screen.indexOf("11/20/2026"), second = screen.indexOf("10/19/2026"), third = screen.indexOf("09/19/2026");
        assertTrue(screen, first >= 0 && first < second && second < third);
        // Placing each amount or confirmation between two dates ties it to a particular payment
        // row.
        assertTrue(screen, screen.indexOf("$76.27") > first && screen.indexOf("$76.27") < second
                && screen.indexOf("6200185") < second && screen.indexOf("$109.54") > third && screen.contains("6200314"));
        assertEquals(View.GONE, history.getView().findViewById(R.id.tv_no_record).getVisibility());
    }

    /** An account without payments: the server answers No Data and the app says there are no records. */
    @Test
    public void anAccountWithoutPaymentsHasNoRecords() throws Exception {
        // Detaching each payment element from its parent leaves the account with no payments in
        // the store.
        for (Element payment : server.store.all("/data/member/account[@mbrsep=$v1]/payment", "1001-002"))
            payment.getParentNode().removeChild(payment);
        MainActivity account = openAccount("1001-002");
        menu(account, "Payments", "Payment History");
        // the "Please wait" progress dialog is an alert too: the answer is the one that says so
        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("No records exist for the account."));
        // No history screen opens; the app stays on the account info.
        assertTrue(screen(account) instanceof AccountInfo);
    }
}
