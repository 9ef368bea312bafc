/*
 * Checks outage reporting and the outage map through MainActivity's screens. It opens an account's
 * info pager, taps an account page's Report an Outage card, fills the form and reads the reports
 * saved in the server store. The helpers handle the timing. openReportOutage notes the size of the
 * server's call list before the tap, then waits for a new GetOutageInquiry and for no progress
 * dialog. answerOk waits for the given alert before pressing its OK. A report screen may belong to
 * another activity than the one the test began with, so each later step uses the activity of the
 * fragment it got last.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

/** Report an outage (ReportOutage) and the outage map (OutageViewer, ReportOutage's map). */
public class OutageTest extends BackendTest {

    @Test
    public void reportsOutagesOfTwoAccountsThatTheInquiryThenShows() throws Exception {
        MainActivity main = accountInfo();

        // 1001-001 (location 01-0142, no outage there yet): the power is out, the profile's phone
        ReportOutage first = openReportOutage(main, 0);
        MainActivity screen = (MainActivity) first.getActivity();
        // The profile's phone is split over three fields, and the middle and last give 5550142.
        assertEquals("5550142", text(screen, R.id.cntctphoneVal2) + text(screen, R.id.cntctphoneVal3));
        screen.findViewById(R.id.yespower).performClick();
        ((EditText) screen.findViewById(R.id.commentsVal)).setText("Lights went out after a loud pop.");
        screen.findViewById(R.id.report).performClick();
        answerOk(screen, "Reported Successfully.");
        // Back on AccountInfo, the first account's page also shows its outage layout once the
        // report has taken effect.
        waitFor("account info again", () -> content(screen) instanceof AccountInfo
                && page(screen, 0).findViewById(R.id.outageLay).getVisibility() == View.VISIBLE);

        // 1001-002 (location 03-0077, in the outage on record): the power is not out, call back
        ReportOutage second = openReportOutage(screen, 1);
        // The second report's views are read from the activity its fragment belongs to.
        MainActivity screen2 = (MainActivity) second.getActivity();
        screen2.findViewById(R.id.nopower).performClick();
        screen2.findViewById(R.id.rqstCalBakChkBx).performClick();
        ((EditText) screen2.findViewById(R.id.cntctphoneVal1)).setText("555");
        ((EditText) screen2.findViewById(R.id.cntctphoneVal2)).setText("555");
        ((EditText) screen2.findViewById(R.id.cntctphoneVal3)).setText("0199");
        ((EditText) screen2.findViewById(R.id.commentsVal)).setText("Half of the house is dark.");
        screen2.findViewById(R.id.report).performClick();
        answerOk(screen2, "Reported Successfully.");
        waitFor("account info again", () -> content(screen2) instanceof AccountInfo);

        // The second argument is bound to $v1 in the XPath.
        Element report1 = server.store.one("/data/outages/outage/report[@mbrsep=$v1]", "1001-001");
        Element report2 = server.store.one("/data/outages/outage/report[@mbrsep=$v1]", "1001-002");
        assertEquals("01-0142", report1.getAttribute("location"));
        // The stored phone joins the three fields: area code 555, then 555, then 0142, giving
        // 5555550142.
        assertEquals("5555550142", report1.getAttribute("ContactPhone"));
        // First report: power out and no call back, stored as 1 and 0. The second report is the
        // reverse.
        assertEquals("1", report1.getAttribute("ConfirmedOutage"));
        assertEquals("0", report1.getAttribute("CallBackRequired"));
        // The second account's report sits under the outage on record, number 1.
        assertEquals("1", ((Element) report2.getParentNode()).getAttribute("number"));
        assertEquals("5555550199", report2.getAttribute("ContactPhone"));
        assertEquals("0", report2.getAttribute("ConfirmedOutage"));
        assertEquals("1", report2.getAttribute("CallBackRequired"));

        // the inquiry now shows 1001-002's report in the outage on record, read-only
        ReportOutage again = openReportOutage(screen2, 1);
        MainActivity screen3 = (MainActivity) again.getActivity();
        // For an account with a report, the inquiry shows the outage display panel instead of an
        // empty form.
        waitFor("the reported outage", () -> screen3.findViewById(R.id.outagedisplay).getVisibility() == View.VISIBLE);
        assertEquals("Outage has been reported for this account.", latestAlert());
        assertEquals("12/14/26 06:40", text(screen3, R.id.occuredflag1));
        assertEquals("12/14/26 13:30", text(screen3, R.id.ETORVal));
        // Compared with the stored report's own date and time attributes rather than fixed text.
        assertEquals(report2.getAttribute("transDate") + " " + report2.getAttribute("transTime"),
                text(screen3, R.id.reportedflag1));
        assertEquals("Half of the house is dark.", text(screen3, R.id.commentsVal));
        assertEquals("0199", text(screen3, R.id.cntctphoneVal3));
        assertEquals("You reported that your power is not out.", text(screen3, R.id.cnfmPwrOut));
        assertTrue(((CheckBox) screen3.findViewById(R.id.rqstCalBakChkBx)).isChecked());
        // The report button is hidden, so the shown report cannot be sent again.
        assertEquals(View.INVISIBLE, screen3.findViewById(R.id.report).getVisibility());

        // its outage map shows the account's service location
        screen3.findViewById(R.id.outagemap).performClick();
        Dialog map = ShadowDialog.getLatestDialog();
        WebView web = map.findViewById(R.id.webview);
        // The map dialog loads the viewer address with the account's service location appended as
        // a query.
        assertEquals("https://outages.example.com/viewer?locations=03-0077", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void reportChecksThePhoneAndTheAnswers() throws Exception {
        ReportOutage report = openReportOutage(accountInfo(), 0);
        MainActivity screen = (MainActivity) report.getActivity();
        EditText phone1 = screen.findViewById(R.id.cntctphoneVal1);
        EditText phone2 = screen.findViewById(R.id.cntctphoneVal2);
        EditText phone3 = screen.findViewById(R.id.cntctphoneVal3);
        View send = screen.findViewById(R.id.report);

        // a call back needs a phone
        screen.findViewById(R.id.rqstCalBakChkBx).performClick();
        // All three parts are blanked so the call-back check finds no phone.
        phone1.setText("");
        phone2.setText("");
        phone3.setText("");
        send.performClick();
        assertEquals("Contact Phone: The Required field cannot be empty.", latestAlert());

        // an area code starting with 0
        phone1.setText("055");
        phone2.setText("555");
        phone3.setText("0142");
        // Same three fields, now filled but with an area code of 055.
        send.performClick();
        assertEquals("Contact Phone: Invalid Contact Phone Number.", latestAlert());

        // no answer to "Is your power out?"
        phone1.setText("555");
        // The phone is now valid, so the check moves on to the power question.
        send.performClick();
        assertEquals("Is your power out? : No option selected.", latestAlert());

        // "No" needs a comment
        screen.findViewById(R.id.nopower).performClick();
        send.performClick();
        assertEquals("Comment: Please add comment.", latestAlert());
        // None of the rejected submissions reached the server.
        assertFalse(server.calls.contains("ReportAnOutagev32"));
    }

    @Test
    public void outageMapOpensTheSettingsAddress() throws Exception {
        MainActivity main = accountInfo();
        clickGrid(main, "Services");
        // The grid is replaced by the services menu, so the wait checks for the OutageMap caption
        // before tapping it.
        waitFor("the services menu", () -> texts(main.findViewById(R.id.gridview)).contains("OutageMap"));
        clickGrid(main, "OutageMap");
        waitFor("the outage map", () -> content(main) instanceof OutageViewer);
        WebView web = main.findViewById(R.id.webview);
        assertEquals("https://outages.example.com/viewer", shadowOf(web).getLastLoadedUrl());
        assertEquals("Outage Map", text(main, R.id.tv_action_bar));
    }

    @Test
    public void outageMapOpensBeforeSignIn() throws Exception {
        // before sign-in, from the Login screen's menu
        AcctListActvity login = startToLogin();
        // The login screen's own grid already lists OutageMap, so no submenu is opened first.
        clickGrid(login, "OutageMap");
        waitFor("the outage map", () -> login.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_content_fragment) instanceof OutageViewer);
        WebView web = login.findViewById(R.id.webview);
        assertEquals("https://outages.example.com/viewer", shadowOf(web).getLastLoadedUrl());
        assertEquals("Outage Map", text(login, R.id.tv_action_bar));
    }

    // ---- steps ----

    /** Signs in as jsmith and opens the first account's info (the pager of both accounts). */
    private MainActivity accountInfo() throws Exception {
        // The three arguments match those of every other sign-in in these tests.
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        RecyclerView list = main.findViewById(R.id.listview);
        ((SwipeLayout) list.getChildAt(0)).getSurfaceView().performClick();
        // Waits until the pager also holds the second account's page, which openReportOutage may
        // need.
        waitFor("account info", () -> content(main) instanceof AccountInfo && page(main, 1) != null);
        return main;
    }

    /** Taps "Report an Outage" on the account info page given; waits for the inquiry to answer. */
    private ReportOutage openReportOutage(MainActivity main, int page) throws Exception {
        // Only calls made after this point count, so an inquiry from an earlier report does not
        // end the wait.
        int before = server.calls.size();
        page(main, page).findViewById(R.id.quicklayout5_card).performClick();
        MainActivity next = next(main);
        waitFor("the outage inquiry", () -> content(next) instanceof ReportOutage
                && server.calls.subList(before, server.calls.size()).contains("GetOutageInquiry")
                && !busy());
        return (ReportOutage) content(next);
    }

    /** Whether a progress dialog ("Please wait...") is showing. */
    static boolean busy() {
        // A ProgressDialog that is shown but already closed does not count.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof android.app.ProgressDialog && d.isShowing())
                return true;
        return false;
    }

    /** The account info page of the account at that place in the list (1001-001, 1001-002). */
    private static View page(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The account number comes from the index: page 0 gives 1001-001, page 1 gives 1001-002.
        String account = "1001-00" + (page + 1);
        // Only pages the pager has already built are searched. The null result lets callers keep
        // waiting.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++)
            if (account.equals(((TextView) pager.getChildAt(i).findViewById(R.id.mbrsep)).getText().toString()))
                return pager.getChildAt(i);
        return null;
    }

    /** Waits for the alert with that message and presses its OK. */
    private static void answerOk(MainActivity main, String message) throws Exception {
        waitFor("\"" + message + "\"", () -> message.equals(latestAlert()));
        // The positive button is the alert's OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String latestAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Closed alerts and progress dialogs give null, so a "Please wait..." spinner is never
        // taken for an answer.
        return alert == null || !alert.isShowing() || alert instanceof android.app.ProgressDialog ? null
                : String.valueOf(shadowOf(alert).getMessage());
    }

    static Fragment content(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the bottom menu's item with that caption. */
    static void clickGrid(android.app.Activity activity, String caption) {
        GridView grid = activity.findViewById(R.id.gridview);
        // Only grid children that exist as views are searched. A missing caption fails with the
        // grid's whole text.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (texts(grid.getChildAt(i)).contains("\"" + caption + "\"")) {
                // The child view and the adapter's item id are passed, so listeners that use them
                // get real values.
                grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
                return;
            }
        throw new AssertionError(caption + " not in the menu:\n" + texts(grid));
    }
}
