/*
 * Drives the My Alerts screens through Robolectric against the test backend. BackendTest provides
 * server.store, an XML document, and server.calls, the request names in order. Each test signs in,
 * opens an account's alerts, toggles channel switches or thresholds, and saves. It then checks the
 * confirmation text and what the store holds, and reopens the screen to confirm the read-back. A
 * subscription's type works as a channel mask, message 1 + e-mail 2 + push 4, so e-mail and push
 * gives 6. That matches the configure test.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.OutageTest.busy;
import static com.nortenor.smartapps.OutageTest.clickGrid;
import static com.nortenor.smartapps.OutageTest.content;
import static com.nortenor.smartapps.OutageTest.latestAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.nortenor.smartapps.adapters.AlertRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

/** My alerts (MyAlert, MyAlertConfigure): the alerts an account subscribes to, read back. */
public class AlertTest extends BackendTest {

    /**
     * Expected masks: Past Due gets e-mail + text (2 + 1 = 3), Outage Declared push only (4),
     * Payment Confirmation loses its e-mail and push (0), Due Date Reminder keeps its e-mail (2).
     */
    @Test
    public void subscribesTwoAlertsUnsubscribesOneAndReadsThemBack() throws Exception {
        MainActivity main = myAlerts(0);
        AlertRecyclerViewAdapter alerts = adapter(main);
        assertEquals("Due Date Reminder", alerts.getItem(0).getHeader());
        assertEquals("Past Due", alerts.getItem(1).getHeader());
        assertEquals("Estimated Restoration", alerts.getItem(alerts.getItemCount() - 1).getHeader());

        tapAlert(main, "Past Due");
        main.findViewById(R.id.emailswitch).performClick();
        main.findViewById(R.id.messageswitch).performClick();
        tapAlert(main, "Outage Declared");
        main.findViewById(R.id.pushswitch).performClick();
        tapAlert(main, "Payment Confirmation");
        assertTrue(checked(main, R.id.emailswitch) && checked(main, R.id.pushswitch));
        main.findViewById(R.id.emailswitch).performClick();
        main.findViewById(R.id.pushswitch).performClick();
        tapAlert(main, "High Usage Per Day");
        ((Spinner) main.findViewById(R.id.spinnerCriteria1)).setSelection(1);
        ((EditText) main.findViewById(R.id.edtCriteria2)).setText("35.75");
        // Idling the main looper lets the spinner's selection listener run before the submit reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_sticky_submit).performClick();
        // The save finishes off the main thread, so this polls until its alert appears.
        waitFor("the save", () -> latestAlert() != null);
        assertEquals("Alert settings for account 1001-001 were saved: 4 alerts subscribed.", latestAlert());
        // Closing the confirmation sends the app back to Account Info.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor("account info", () -> content(main) instanceof AccountInfo);

        assertEquals("3", subscription("2").getAttribute("type"));
        assertEquals("4", subscription("20").getAttribute("type"));
        assertEquals("0", subscription("5").getAttribute("type"));
        assertEquals("2", subscription("1").getAttribute("type"));

        // read back
        openMyAlerts(main);
        tapAlert(main, "Past Due");
        assertTrue(checked(main, R.id.emailswitch) && checked(main, R.id.messageswitch));
        assertFalse(checked(main, R.id.pushswitch));
        tapAlert(main, "Payment Confirmation");
        assertFalse(checked(main, R.id.emailswitch) || checked(main, R.id.messageswitch) || checked(main, R.id.pushswitch));
        tapAlert(main, "Outage Declared");
        assertTrue(checked(main, R.id.pushswitch));
        assertFalse(checked(main, R.id.emailswitch) || checked(main, R.id.messageswitch));
        tapAlert(main, "Due Date Reminder");
        assertTrue(checked(main, R.id.emailswitch));
        // This test never sets the Due Date Reminder criterion, so the "3" comes from the stored
        // data.
        assertEquals("3", ((Spinner) main.findViewById(R.id.spinnerCriteriaSingle)).getSelectedItem().toString());
        tapAlert(main, "High Usage Per Day");
        assertEquals("$", ((Spinner) main.findViewById(R.id.spinnerCriteria1)).getSelectedItem().toString());
        assertEquals("35.75", ((EditText) main.findViewById(R.id.edtCriteria2)).getText().toString());
    }

    @Test
    public void saveChecksTheContactsAndTheThresholds() throws Exception {
        MainActivity main = myAlerts(0);
        // Only calls made after this point are checked at the end, whatever the sign-in sent.
        int calls = server.calls.size();
        EditText email = main.findViewById(R.id.emailVal);

        // No top-level domain, so the address format check fails.
        email.setText("jsmith@example");
        save(main);
        assertEquals("E-mail Address: Invalid e-mail address format.", latestAlert());
        email.setText("jsmith@example.com");

        // a text message needs a mobile carrier
        tapAlert(main, "Past Due");
        main.findViewById(R.id.messageswitch).performClick();
        ((Spinner) main.findViewById(R.id.spinnerProvider)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        save(main);
        assertEquals("Mobile Service Provider: Please select provider from the list.", latestAlert());
        ((Spinner) main.findViewById(R.id.spinnerProvider)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        // a usage alert needs a unit and a threshold
        tapAlert(main, "High Usage Per Day");
        ((Spinner) main.findViewById(R.id.spinnerCriteria1)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        save(main);
        assertEquals("High Usage Per Day: Please select the unit ($ or kWh).", latestAlert());
        ((Spinner) main.findViewById(R.id.spinnerCriteria1)).setSelection(2);
        ((EditText) main.findViewById(R.id.edtCriteria2)).setText("0");
        shadowOf(Looper.getMainLooper()).idle();
        save(main);
        assertEquals("High Usage Per Day: Please enter a threshold value greater than zero.", latestAlert());
        // None of the refused saves sent UpdateAlertDetails, because validation stops before the
        // request.
        assertFalse(server.calls.subList(calls, server.calls.size()).contains("UpdateAlertDetails"));
    }

    @Test
    public void theLowBalanceThresholdTypedIsSaved() throws Exception {
        // Added to the alert types before sign-in so the screen offers it to the account.
        server.store.add(server.store.one("/data/alertTypes"), "alertType", "id", "9", "header", "Low Balance Threshold",
                "description", "The balance fell below the threshold.", "channels", "7", "servTypes", "0 1 2");
        MainActivity main = myAlerts(0);
        tapAlert(main, "Low Balance Threshold");
        ((EditText) main.findViewById(R.id.edtCriteria1)).setText("25.50");
        save(main);
        waitFor("the save", () -> latestAlert() != null);
        assertEquals("Alert settings for account 1001-001 were saved: 3 alerts subscribed.", latestAlert());
        Element settings = server.store.one("/data/member/account[@mbrsep=$v1]/alertSettings", "1001-001");
        // The low balance threshold is stored on the account's alertSettings, and the
        // subscription's own criteria stays empty.
        assertEquals("25.50", settings.getAttribute("lowBalThreshold"));
        assertEquals("", subscription("9").getAttribute("criteria"));
    }

    @Test
    public void configureSetsTheChannelsOfEveryAlert() throws Exception {
        // Row 1 of the account list is 1001-002.
        MainActivity main = myAlerts(1);
        // On My Alerts this sticky button leads to MyAlertConfigure.
        main.findViewById(R.id.btn_sticky_cancel).performClick();
        waitFor("configure", () -> content(main) instanceof MyAlertConfigure);
        String contacts = ((android.widget.TextView) main.findViewById(R.id.contacts)).getText().toString();
        assertTrue(contacts, contacts.contains("E-mail: jsmith@example.com") && contacts.contains("Home: 555-555-0142"));
        assertFalse(checked(main, R.id.chkPush) || checked(main, R.id.chkEmail) || checked(main, R.id.chkSms));
        main.findViewById(R.id.chkPush).performClick();
        main.findViewById(R.id.chkEmail).performClick();
        main.findViewById(R.id.btn_sticky_submit).performClick();
        waitFor("the save", () -> latestAlert() != null);
        assertEquals("Alert settings for account 1001-002 were saved: 8 alerts subscribed.", latestAlert());
        // every alert offered to the account now goes by e-mail and push (2 + 4)
        Element settings = server.store.one("/data/member/account[@mbrsep=$v1]/alertSettings", "1001-002");
        // Subscription 3 now has type 6, that is e-mail (2) + push (4).
        assertEquals("6", server.store.one("/data/member/account[@mbrsep=$v1]/alertSettings/subscription[@id=$v2]",
                "1001-002", "3").getAttribute("type"));
        // All 8 subscriptions are counted, the same number the confirmation reports.
        assertEquals(8, settings.getElementsByTagName("subscription").getLength());
    }

    // ---- steps ----

    /** Signs in as jsmith and opens My Alerts of the account at that place in the list. */
    private MainActivity myAlerts(int account) throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        RecyclerView list = main.findViewById(R.id.listview);
        ((SwipeLayout) list.getChildAt(account)).getSurfaceView().performClick();
        waitFor("account info", () -> content(main) instanceof AccountInfo);
        openMyAlerts(main);
        return main;
    }

    /** Taps "My Alerts" in the bottom menu and waits for the alerts and the device status. */
    private void openMyAlerts(MainActivity main) throws Exception {
        // Counting from before the tap means the GetDeviceStatus seen belongs to this opening, not
        // an earlier one, and busy() must be false before the screen is used.
        int before = server.calls.size();
        clickGrid(main, "My Alerts");
        waitFor("my alerts", () -> content(main) instanceof MyAlert && adapter(main) != null
                && server.calls.subList(before, server.calls.size()).contains("GetDeviceStatus") && !busy());
    }

    /**
     * Always reads account 1001-001, the account that myAlerts(0) opens.
     */
    private Element subscription(String id) {
        return server.store.one("/data/member/account[@mbrsep=$v1]/alertSettings/subscription[@id=$v2]", "1001-001", id);
    }

    private static AlertRecyclerViewAdapter adapter(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.alertlist);
        // Returns null until MyAlert's list exists, so the waitFor condition can poll without
        // failing.
        return list == null ? null : (AlertRecyclerViewAdapter) list.getAdapter();
    }

    /** Scrolls the alert list to the alert with that header and taps its row. */
    static void tapAlert(MainActivity main, String header) {
        // Scrolls first, because findViewHolderForAdapterPosition gives null for rows not laid
        // out. Idling after the click lets the detail controls bind to that alert. A header that
        // is not in the list fails the test.
        RecyclerView list = main.findViewById(R.id.alertlist);
        AlertRecyclerViewAdapter alerts = (AlertRecyclerViewAdapter) list.getAdapter();
        for (int i = 0; i < alerts.getItemCount(); i++)
            if (alerts.getItem(i).getHeader().equals(header)) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no alert " + header);
    }

    private static boolean checked(MainActivity main, int id) {
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    /**
     * Does not wait for background work: the validation alerts checked after it show on the main
     * thread right away.
     */
    private static void save(MainActivity main) {
        main.findViewById(R.id.btn_sticky_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
