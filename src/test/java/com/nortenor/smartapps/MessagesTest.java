/*
 * Walks the messages screens as a user would. It signs in, opens an account, taps through the
 * bottom menu, fills forms and reads list rows through their adapters. Along the way it checks
 * what the backend store recorded and which calls the server received. Each test reaches Utility
 * Communications through toAccountInfo and then toCommunications. The static helpers openAccount,
 * menu, screen and alertMessage are also used by other test classes. screen(activity, type) waits
 * until the main content fragment has that type and a view, so every step that changes screens
 * goes through it before any views are read.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.nortenor.smartapps.pojo.MessagePojo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

/**
 * Messages from the utility and customer support cases: from an account's screen, the bottom menu's
 * My Account, Utility Communications; a case is opened, answered and read back through the stand-in.
 */
public class MessagesTest extends BackendTest {

    @Test
    public void openACaseReplyToItAndReadTheThreadBack() throws Exception {
        MainActivity main = toAccountInfo(0);
        UtilityCommunications communications = toCommunications(main);

        // a new case: category, priority, subject and message
        communications.getView().findViewById(R.id.support_create).performClick();
        NewCustomerSupportCase form = screen(main, NewCustomerSupportCase.class);
        View v = form.getView();
        ((Spinner) v.findViewById(R.id.categoryVal)).setSelection(3);     // "" first, then the four categories
        ((Spinner) v.findViewById(R.id.priority)).setSelection(3);        // "", Low, Medium, High
        ((EditText) v.findViewById(R.id.subjectVal)).setText("Meter box door is broken");
        ((EditText) v.findViewById(R.id.msgVal)).setText("The door of the meter box at 1420 Maple Ave hangs open.");
        // Submitting posts the case. The confirmation screen then shows the number the server gave
        // it, 3002.
        v.findViewById(R.id.btn_sticky_submit).performClick();
        NewCase_Confirmation confirmation = screen(main, NewCase_Confirmation.class);
        String shown = texts(confirmation.getView());
        assertTrue(shown, shown.contains("3002") && shown.contains("Service Request") && shown.contains("High")
                && shown.contains("Meter box door is broken"));
        // The stored case keeps category and priority as the chosen spinner positions, 3 and 3,
        // since the blank entry sits at position 0. Its status starts at 1.
        Element stored = server.store.one("/data/member/account[@mbrsep='1001-001']/supportCase[@number='3002']");
        assertEquals("3", stored.getAttribute("category"));
        assertEquals("3", stored.getAttribute("priority"));
        assertEquals("1", stored.getAttribute("status"));

        // OK: the member's cases again, the new one first
        confirmation.getButtonSubmit(confirmation.getView()).performClick();
        MessageList cases = screen(main, MessageList.class);
        ListView list = cases.getView().findViewById(R.id.messageList);
        // Two rows: the case already on record, 3001, and the new one.
        assertEquals(2, list.getAdapter().getCount());
        String rows = texts(list.getAdapter().getView(0, null, list)) + texts(list.getAdapter().getView(1, null, list));
        // Comparing the indexOf values in the joined text of rows 0 and 1 checks that 3002 is
        // listed before 3001.
        assertTrue(rows, rows.indexOf("3002") < rows.indexOf("3001") && rows.contains("Open")
                && rows.contains("In Progress") && rows.contains("Higher bill than usual"));

        // the new case, its thread, and a reply to it
        list.performItemClick(null, 0, 0);
        CSCase_Detail detail = screen(main, CSCase_Detail.class);
        assertEquals(1, ((ListView) detail.getView().findViewById(R.id.reply_msg_list)).getAdapter().getCount());
        detail.getView().findViewById(R.id.new_reply).performClick();
        // Running the main looper shows the reply dialog that the click created before
        // getLatestDialog reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog reply = ShadowDialog.getLatestDialog();
        reply.findViewById(R.id.submit).performClick();
        // An empty reply is rejected on the device with the message-field alert.
        assertEquals("Message: The required field is empty.", alertMessage());
        ((EditText) reply.findViewById(R.id.message)).setText("It is the grey box by the garage.");
        reply.findViewById(R.id.submit).performClick();
        // Sending a reply reloads the case. The wait needs a second GetCSCaseDetails call and a
        // new CSCase_Detail instance, so that views of the old fragment are not read.
        waitFor("the case to reload", () -> server.calls.stream().filter("GetCSCaseDetails"::equals).count() == 2
                && screen(main) != detail && screen(main) instanceof CSCase_Detail);
        ListView thread = screen(main).getView().findViewById(R.id.reply_msg_list);
        // The reloaded thread has two entries. The original message is first and the reply second.
        assertEquals(2, thread.getAdapter().getCount());
        String messages = texts(thread.getAdapter().getView(0, null, thread)) + texts(thread.getAdapter().getView(1, null, thread));
        assertTrue(messages, messages.indexOf("hangs open") < messages.indexOf("grey box by the garage"));
        // Both messages are stored as type User under case 3002.
        assertEquals(2, server.store.all("/data/member/account/supportCase[@number='3002']/message[@type='User']").size());
    }

    @Test
    public void readTheNotificationsAndAnAnnouncementsLink() throws Exception {
        MainActivity main = toAccountInfo(0);
        UtilityCommunications communications = toCommunications(main);

        communications.getView().findViewById(R.id.custom_notify).performClick();
        MessageList notifications = screen(main, MessageList.class);
        ListView list = notifications.getView().findViewById(R.id.messageList);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second notification, the payment one.
        list.performItemClick(null, 1, 1);
        String shown = texts(screen(main, MessageDetail.class).getView());
        assertTrue(shown, shown.contains("Payment received") && shown.contains("We received your payment of $50.00")
                && shown.contains("11/20/2026"));

        // back to the lists, then the general announcements: the first has a link, opened in the app
        screen(main).getView().findViewById(R.id.btnBack).performClick();
        // Going back from the list returns to Utility Communications, which reads the member's
        // messages and categories again.
        screen(main, MessageList.class).getView().findViewById(R.id.btnBack).performClick();
        // the communications screen loads again; leaving it before that ends would leave its answer no screen
        waitFor("the communications again", () -> server.calls.stream().filter("GetCSCategories"::equals).count() == 2);
        screen(main, UtilityCommunications.class).getView().findViewById(R.id.genrl_anns).performClick();
        list = screen(main, MessageList.class).getView().findViewById(R.id.messageList);
        String rows = texts(list.getAdapter().getView(0, null, list)) + texts(list.getAdapter().getView(1, null, list));
        assertTrue(rows, rows.contains("Winter storm preparedness") && rows.contains("Offices closed for the holidays"));
        list.performItemClick(null, 0, 0);
        TextView link = screen(main, MessageDetail.class).getView().findViewById(R.id.txtLink);
        // The link view is visible because this first announcement carries a link.
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        // The link opens in MessageWebView, a screen of the app, and the test checks the address
        // its WebView last loaded.
        MessageWebView page = screen(main, MessageWebView.class);
        assertEquals("https://www.example.com/storm-ready",
                shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyFieldIsAnsweredWithTheCodesMessage() throws Exception {
        MainActivity main = toAccountInfo(0);
        UtilityCommunications communications = toCommunications(main);
        communications.getView().findViewById(R.id.support_create).performClick();
        NewCustomerSupportCase form = screen(main, NewCustomerSupportCase.class);
        View v = form.getView();
        // Category is the first field checked, so an empty form is answered with its message.
        v.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Category: The required field is empty.", alertMessage());
        ((Spinner) v.findViewById(R.id.categoryVal)).setSelection(1);
        ((Spinner) v.findViewById(R.id.priority)).setSelection(1);
        ((EditText) v.findViewById(R.id.subjectVal)).setText("Question");
        // With category, priority and subject set, the empty message field is what the check stops
        // on.
        v.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Message: The required field is empty.", alertMessage());
        // Failed checks never reach the server, so no PostNewCustomerCase call is recorded.
        assertTrue(!server.calls.contains("PostNewCustomerCase"));
    }

    // ---- helpers: the way a user goes, on the views the app shows

    /** Signs in as jsmith and opens the account in the given row of the account list. */
    private MainActivity toAccountInfo(int row) throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        openAccount(main, row);
        return main;
    }

    /** My Account, Utility Communications: once the member's messages and the support case categories are read. */
    private UtilityCommunications toCommunications(MainActivity main) throws Exception {
        // The caption path runs from the account screen's bottom menu.
        UtilityCommunications communications = menu(main, UtilityCommunications.class, "My Account", "Utility Communications");
        // Ready when the categories call was made, the shared MessagePojo holds its four
        // categories and the latest dialog is no longer showing.
        waitFor("the support case categories", () -> server.calls.contains("GetCSCategories")
                && MessagePojo.getMessagePojo(main).getCategories().size() == 4 && !ShadowDialog.getLatestDialog().isShowing());
        return communications;
    }

    /** Opens the account in the given row of the account list that MainActivity shows. */
    static void openAccount(MainActivity main, int row) throws Exception {
        // getChildAt counts only the rows laid out on screen, so the row must be one of them. The
        // surface view is the tappable part of each SwipeLayout row.
        RecyclerView accounts = main.findViewById(R.id.listview);
        ((SwipeLayout) accounts.getChildAt(row)).getSurfaceView().performClick();
        screen(main, AccountInfo.class);
    }

    /** Taps the captions given in turn in the bottom menu of the screen shown, then waits for the screen named. */
    static <T extends Fragment> T menu(androidx.fragment.app.FragmentActivity main, Class<T> screen, String... captions) throws Exception {
        for (String caption : captions) {
            // The grid is looked up again for each caption because a tap may replace the current
            // screen and its menu.
            GridView grid = screen(main).getView().findViewById(R.id.gridview);
            int found = -1;
            for (int i = 0; i < grid.getAdapter().getCount() && found < 0; i++)
                if (texts(grid.getAdapter().getView(i, null, grid)).contains("\"" + caption + "\""))
                    found = i;
            // Fails with the missing caption named.
            assertTrue(caption + " in the bottom menu", found >= 0);
            grid.performItemClick(null, found, found);
            // Running the main looper applies the tap's screen change before the next caption is
            // searched for.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return screen(main, screen);
    }

    static Fragment screen(androidx.fragment.app.FragmentActivity main) {
        // Null until a fragment has been placed in the content container.
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(androidx.fragment.app.FragmentActivity main, Class<T> type) throws InterruptedException {
        // A fragment can be attached before it has a view, so both conditions are waited for. The
        // type's simple name labels the wait.
        waitFor(type.getSimpleName(), () -> type.isInstance(screen(main)) && screen(main).getView() != null);
        return (T) screen(main);
    }

    static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown yet. Otherwise this gives the latest alert's
        // message, even if it is already closed.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }
}
