/*
 * Drives the arrangements, payment-arrangement, pledges and round-up screens under Robolectric for
 * a signed-in member, then checks what the views show and what the backend server recorded. Each
 * test reaches an account's info through accountShown, opens a screen from the bottom menu, and
 * waits on conditions over the content fragment, because answers arrive in the background. Rows
 * are compared through values, which flattens the visible, non-empty TextViews depth-first, so a
 * row layout must keep its labels and values in that order. Message boxes are read and closed by
 * answer in the order the app raises them, and server state is read from server.store XPath
 * queries and server.calls.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.MakePaymentTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.nortenor.smartapps.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Arrangements, payment arrangements, pledges and round up, from the sign-in of jsmith (accounts
 * 1001-001, with two arrangements, one open, and two pledges; 1001-002, with none; 1001-003,
 * inactive) through the account list, the bottom menu and the stand-in.
 */
public class ArrangementsTest extends BackendTest {

    @Test
    public void arrangementsListsBothAndOpensTheOpenOnesHistory() throws Exception {
        // 1001-001 holds both arrangements; waiting for the closed one's number means the list has
        // been filled before the rows are read.
        MainActivity main = accountShown("1001-001");
        menu(main, "Payments", "Arrangements");
        waitFor("the arrangements", () -> texts(content(main)).contains("4821"));

        ListView list = content(main).findViewById(R.id.arrangementsList);
        // Labels and values alternate because values walks the row depth-first; the open 5107
        // comes first, with Balance as Original Amount less Payment Amount, 150.00 - 50.00 =
        // 100.00, while the closed 4821 has 180.00 - 180.00 = 0.00.
        assertEquals(Arrays.asList("Number", "5107", "Created", "10/30/2026", "Status", "Open", "Original Amount", "150.00",
                "Payment Amount", "50.00", "Balance", "100.00", "Installments", "50.00", "Due Date", "12/28/2026"),
                values(list.getChildAt(0)));
        assertEquals(Arrays.asList("Number", "4821", "Created", "05/04/2026", "Status", "Closed", "Original Amount", "180.00",
                "Payment Amount", "180.00", "Balance", "0.00", "Installments", "60.00", "Due Date", "07/27/2026"),
                values(list.getChildAt(1)));
        // only an open arrangement's number opens its history
        assertFalse(find(list, "4821").performClick());
        // The wait needs both the details list and a row text, so the assertions below run only
        // once the installments are shown.
        find(list, "5107").performClick();
        waitFor("the history", () -> content(main).findViewById(R.id.arrangementsDetailsList) != null
                && texts(content(main)).contains("Final Installment"));

        View history = content(main);
        assertEquals("5107", ((TextView) history.findViewById(R.id.detailsVal)).getText().toString());
        ListView installments = history.findViewById(R.id.arrangementsDetailsList);
        // The first of three installments is paid in full; the final one is unpaid, and because
        // values drops empty texts, its Paid Date label is followed directly by Balance.
        assertEquals(3, installments.getChildCount());
        assertEquals(Arrays.asList("Number", "1", "Due Date", "11/27/2026", "Type", "Installment", "Amount Due", "50.00",
                "Amount Paid", "50.00", "Paid Date", "11/20/2026", "Balance", "100.00"), values(installments.getChildAt(0)));
        assertEquals(Arrays.asList("Number", "3", "Due Date", "01/27/2027", "Type", "Final Installment", "Amount Due", "50.00",
                "Amount Paid", "0.00", "Paid Date", "Balance", "100.00"), values(installments.getChildAt(2)));

        // The sticky button on the history screen leads back to the list, which is then waited for
        // by its own id and a row text.
        history.findViewById(R.id.btn_sticky_submit).performClick();
        waitFor("the list again", () -> content(main).findViewById(R.id.arrangementsList) != null
                && texts(content(main)).contains("4821"));
    }

    @Test
    public void arrangementsListThatFailsIsAnswered() throws Exception {
        MainActivity main = accountShown("1001-001");
        // GetArrangementsList is made to throw a Fault, so the app is expected to show its own
        // message, not the fault text, and to leave the list unopened.
        server.on("GetArrangementsList", params -> { throw new BackendServer.Fault("Server was unable to process request."); });
        menu(main, "Payments", "Arrangements");
        assertEquals("Communication failure with Server.", answer());
        // No list view in the content means the screen was not replaced after the failure.
        assertNull(content(main).findViewById(R.id.arrangementsList));
    }

    @Test
    public void paymentArrangementShowsTheScheduleMakesItAndMailsIt() throws Exception {
        // 1001-002 has no arrangement, so the list answers with a message while a new arrangement
        // can still be offered.
        MainActivity main = accountShown("1001-002");
        // no arrangement yet: the list answers with the server's message
        menu(main, "Payments", "Arrangements");
        assertEquals("There are no arrangements on account 1001-002.", answer());

        menu(main, "Payments", "Payment Arrangements");
        waitFor("the offered arrangement", () -> texts(content(main)).contains("Final"));
        // the balance (no past due) in the 3 monthly installments and fee of the rules, from the due date
        List<String> due = installmentDates("1001-002");
        View offer = content(main);
        // The fee of 5.00 is shown apart and the total due stays at 86.12; split in three, 86.12 /
        // 3 is 28.706..., so the first two installments show 28.70 and the final one takes the
        // rest, 86.12 - 57.40 = 28.72.
        assertEquals("$ 86.12", text(offer, R.id.arrangemntAmountVal));
        assertEquals("$ 5.00", text(offer, R.id.arrgmntFeeVal));
        assertEquals("3", text(offer, R.id.noOfInstallmntsVal));
        assertEquals("$ 86.12", text(offer, R.id.totamountDueVal));
        ListView schedule = offer.findViewById(R.id.createArrangementsList);
        assertEquals(Arrays.asList("1", due.get(0), "28.70"), values(schedule.getChildAt(0)));
        assertEquals(Arrays.asList("2", due.get(1), "28.70"), values(schedule.getChildAt(1)));
        assertEquals(Arrays.asList("Final", due.get(2), "28.72"), values(schedule.getChildAt(2)));

        // The wait keys on both the confirmation view and the number 5200 that the store then
        // holds for the new arrangement.
        offer.findViewById(R.id.btn_sticky_submit).performClick();
        waitFor("the arrangement made", () -> content(main).findViewById(R.id.confNumberVal) != null
                && texts(content(main)).contains("5200"));
        View made = content(main);
        assertEquals("1001-002", text(made, R.id.payAcctNumVal));
        // Formatted the same way as the screen's date, so the comparison holds on any day the test
        // runs.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        assertEquals(today, text(made, R.id.arrngmntDateVal));
        assertEquals("$ 86.12", text(made, R.id.arrngmntAmountVal));
        ListView madeSchedule = made.findViewById(R.id.paymentArrangementsList);
        assertEquals(Arrays.asList(due.get(2), "28.72"), values(madeSchedule.getChildAt(2)));
        // The store must hold the arrangement under 1001-002 with the offered amount and one
        // installment element per scheduled payment.
        Element arrangement = server.store.one("/data/member/account[@mbrsep='1001-002']/arrangement[@number='5200']");
        assertEquals("86.12", arrangement.getAttribute("amount"));
        assertEquals(3, server.store.all("/data/member/account/arrangement[@number='5200']/installment").size());

        // the e-mail goes to the profile's address, and to a second one once it is well formed
        assertEquals("jsmith@example.com", text(made, R.id.email1Val));
        ((EditText) made.findViewById(R.id.email2Val)).setText("john.smith@example");
        // A second address without a top-level domain is refused and names its field; the mail
        // count of 2 below shows this refused submit sent nothing.
        made.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("E-mail Address2: Invalid e-mail address format.", answer());
        ((EditText) made.findViewById(R.id.email2Val)).setText("john.smith@example.org");
        made.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("The arrangement has been e-mailed to jsmith@example.com and john.smith@example.org.", answer());
        // One mail per address in field order, so mails.get(1) goes to the second address; the
        // body lists each due date with its amount on its own line.
        List<Element> mails = server.store.all("/data/mails/mail[@method='SendArrangementEmail']");
        assertEquals(2, mails.size());
        assertEquals("john.smith@example.org", mails.get(1).getAttribute("to"));
        assertTrue(mails.get(0).getTextContent(), mails.get(0).getTextContent().contains("$ 86.12 in 3 installments.\n"
                + due.get(0) + "  $ 28.70\n" + due.get(1) + "  $ 28.70\n" + due.get(2) + "  $ 28.72"));

        // the new arrangement is listed, open, with nothing paid yet
        menu(main, "Payments", "Arrangements");
        // 5200 is the first row, with Payment Amount 0.00, so Balance equals the original 86.12
        // and Installments shows the first installment's 28.70.
        waitFor("the arrangements", () -> content(main).findViewById(R.id.arrangementsList) != null
                && texts(content(main)).contains("5200"));
        assertEquals(Arrays.asList("Number", "5200", "Created", today, "Status", "Open",
                "Original Amount", "86.12", "Payment Amount", "0.00", "Balance", "86.12", "Installments", "28.70",
                "Due Date", due.get(0)), values(((ListView) content(main).findViewById(R.id.arrangementsList)).getChildAt(0)));
    }

    @Test
    public void paymentArrangementIsRefusedWhileOneIsOpen() throws Exception {
        // 1001-001 has the open 5107, so the offer is refused with a message naming it, and no
        // schedule list appears.
        MainActivity main = accountShown("1001-001");
        menu(main, "Payments", "Payment Arrangements");
        assertEquals("Account 1001-001 already has the open arrangement 5107. A new arrangement can be made once it is paid.",
                answer());
        assertNull(content(main).findViewById(R.id.createArrangementsList));
    }

    @Test
    public void pledgesListsBothAndShowsOnesDetails() throws Exception {
        // View Pledges opens a new MainActivity, picked up with next; the first activity only
        // serves to reach the menu.
        MainActivity first = accountShown("1001-001");
        menu(first, "Payments", "View Pledges");
        MainActivity main = next(first);
        waitFor("the pledges", () -> texts(content(main)).contains("26031201"));

        RecyclerView list = content(main).findViewById(R.id.viewpledgesList);
        // Only VISIBLE fails here, so the not-found view may be either gone or invisible when
        // pledges exist.
        assertTrue(content(main).findViewById(R.id.viewpledges_not_found).getVisibility() != View.VISIBLE);
        // newest first; the agency's name cut to 10 characters
        assertEquals(Arrays.asList("26120207", "SALVATION ...", "Open", "$ 75.00", "75.00"), values(list.getChildAt(0)));
        assertEquals(Arrays.asList("26031201", "BENTON COU...", "Paid", "$ 150.00", "0.00"), values(list.getChildAt(1)));

        // The pledge number opens a dialog, not a new screen; its decor view is flattened like a
        // row, with the title first and the uncut agency name among the values.
        find(list, "26031201").performClick();
        waitFor("the pledge's details", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> details = values(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("Pledge History: 26031201", details.get(0));
        // containsAll ignores order, so only the title's position is fixed.
        assertTrue(details.toString(), details.containsAll(Arrays.asList("BENTON COUNTY ENERGY ASSISTANCE", "BCEA-1187",
                "150.00", "04/02/2026", "10442")));
    }

    @Test
    public void pledgesOfAnAccountWithoutAnyAreNotFound() throws Exception {
        MainActivity first = accountShown("1001-002");
        menu(first, "Payments", "View Pledges");
        MainActivity main = next(first);
        // An account without pledges shows no number to wait for, so the wait is on the list view
        // alone; then the not-found view is visible and the adapter holds no items.
        waitFor("the pledges screen", () -> content(main).findViewById(R.id.viewpledgesList) != null);
        assertEquals(View.VISIBLE, content(main).findViewById(R.id.viewpledges_not_found).getVisibility());
        assertEquals(0, ((RecyclerView) content(main).findViewById(R.id.viewpledgesList)).getAdapter().getItemCount());
    }

    @Test
    public void roundUpJoinsAndLeavesAndReadsBack() throws Exception {
        MainActivity main = accountShown("1001-001");
        menu(main, "Payments", "Round Up");
        waitFor("the accounts", () -> texts(content(main)).contains("1001-003"));
        // Starting states come from the store: 1001-001 off and 1001-002 on.
        assertFalse(roundUp(main, "1001-001").isChecked());
        assertTrue(roundUp(main, "1001-002").isChecked());
        // an inactive account can't round up
        assertFalse(roundUp(main, "1001-003").isEnabled());
        assertFalse(roundUp(main, "1001-003").isChecked());

        // Each tap toggles the switch and sends the change at once; a message box answers each
        // one, and the store's roundup attribute then reads 1 or 0.
        roundUp(main, "1001-001").performClick();
        assertEquals("Account 1001-001 has been enrolled in Round Up. Its payments will be rounded up to the next dollar.",
                answer());
        roundUp(main, "1001-002").performClick();
        assertEquals("Account 1001-002 has been removed from Round Up.", answer());
        assertEquals("1", server.store.account("1001-001").getAttribute("roundup"));
        assertEquals("0", server.store.account("1001-002").getAttribute("roundup"));

        // The GetAccountOverview count taken now makes the wait below end only after a new read,
        // so the switches checked afterwards reflect stored values rather than the old views.
        long read = overviews();
        menu(main, "Payments", "Round Up");
        waitFor("the accounts read again", () -> overviews() > read && texts(content(main)).contains("1001-003"));
        assertTrue(roundUp(main, "1001-001").isChecked());
        assertFalse(roundUp(main, "1001-002").isChecked());
    }

    @Test
    public void roundUpThatFailsIsAnsweredAndTheSwitchGoesBack() throws Exception {
        MainActivity main = accountShown("1001-001");
        menu(main, "Payments", "Round Up");
        waitFor("the accounts", () -> texts(content(main)).contains("1001-003"));
        // The fault is set only after the list has loaded, so just the update fails.
        server.on("UpdateRoundUp", params -> { throw new BackendServer.Fault("Server was unable to process request."); });
        roundUp(main, "1001-001").performClick();
        assertEquals("Communication failure with Server. Please try later.", answer());
        // The switch is set back after the message, hence a wait rather than a plain assert.
        waitFor("the switch back", () -> !roundUp(main, "1001-001").isChecked());
        // 1001-001 still has no roundup value, so the failed update wrote nothing.
        assertEquals("", server.store.account("1001-001").getAttribute("roundup"));
    }

    private long overviews() {
        // Counts GetAccountOverview calls so far, used as a before-and-after marker.
        return server.calls.stream().filter("GetAccountOverview"::equals).count();
    }

    /** Signs in as jsmith and taps the account's row in the account list. */
    private MainActivity accountShown(String mbrsep) throws Exception {
        // Signs in, then finds the first laid-out row whose texts include mbrsep; an account whose
        // row is not among the RecyclerView's current children fails with the list's texts.
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        RecyclerView list = content(main).findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The click goes to the SwipeLayout's surface view rather than to the row; the wait
            // ends once the account list has left the content fragment.
            if (values(row).contains(mbrsep)) {
                ((SwipeLayout) row.findViewById(R.id.swipe)).getSurfaceView().performClick();
                waitFor("the account's info", () -> content(main).findViewById(R.id.listview) == null);
                return main;
            }
        }
        throw new AssertionError("no row of " + mbrsep + " in\n" + texts(list));
    }

    private static View content(MainActivity main) {
        // Lookups go through this container so ids resolve within the current screen.
        return main.findViewById(R.id.activity_main_content_fragment);
    }

    /** The round up switch of the account's row. */
    private static SwitchCompat roundUp(MainActivity main, String mbrsep) {
        // Matches the accountNumber text exactly and returns that row's switch; only the
        // ListView's current children are searched.
        ListView list = content(main).findViewById(R.id.roundup);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.accountNumber).equals(mbrsep))
                return list.getChildAt(i).findViewById(R.id.roundupCheck);
        throw new AssertionError("no round up row of " + mbrsep + " in\n" + texts(list));
    }

    /** Waits for the message box the app shows (not a progress box), answers OK and returns its message. */
    private static String answer() throws Exception {
        // ProgressDialog extends AlertDialog, so it is excluded or a loading box would be taken
        // for the message.
        waitFor("a message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(dialog.getWindow().getDecorView(), android.R.id.message);
        // When the positive button is absent or hidden, the negative one is clicked instead.
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (ok == null || ok.getVisibility() != View.VISIBLE)
            ok = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        ok.performClick();
        // Waiting for the box to close keeps the next answer call from picking up this same dialog
        // as the latest one.
        waitFor("the message to close", () -> !dialog.isShowing());
        return message;
    }

    /**
     * The due dates of an arrangement made today on the account: monthly from its due date, or
     * from a month after today once that has passed.
     */
    private List<String> installmentDates(String mbrsep) throws Exception {
        // Now includes the time of day, while the parsed duedate is midnight, so a duedate of
        // today counts as passed; for example, on the 15th with a past duedate, the dates fall on
        // the 15th of the next three months.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar due = Calendar.getInstance();
        Date accountDue = format.parse(server.store.account(mbrsep).getAttribute("duedate"));
        if (accountDue.after(due.getTime()))
            due.setTime(accountDue);
        else
            due.add(Calendar.MONTH, 1);
        List<String> dates = new ArrayList<>();
        // Calendar.add clamps to a month's end, so a start on the 31st gives the 30th in a 30-day
        // month and keeps that day for the later months.
        for (int i = 0; i < 3; i++, due.add(Calendar.MONTH, 1))
            dates.add(format.format(due.getTime()));
        return dates;
    }

    private static String text(View root, int id) {
        // The cast is unchecked, so id must name a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views (labels, values, fields, buttons) in order. */
    private static List<String> values(View v) {
        List<String> list = new ArrayList<>();
        values(v, list);
        return list;
    }

    private static void values(View v, List<String> list) {
        // A hidden view is skipped along with all its children, so hidden fields never shift the
        // positions the tests compare.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            list.add(((TextView) v).getText().toString());
        // EditTexts and Buttons are TextViews too, so fields and buttons are collected; children
        // are walked in index order.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                values(((ViewGroup) v).getChildAt(i), list);
    }

    private static View find(View root, String text) {
        // A failure prints the whole tree's texts, so a missing label shows what was there
        // instead.
        View found = search(root, text);
        if (found == null)
            throw new AssertionError("no \"" + text + "\" in\n" + texts(root));
        return found;
    }

    private static View search(View v, String text) {
        // Matches the whole text exactly and ignores visibility; the first match depth-first wins,
        // so a text shown twice finds its earlier copy.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = search(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
