/*
 * Sets the E-Notifications screen's e-bill and e-delinquent tabs, which share one Submit button,
 * then checks the stored ebill element and the alert the app shows. Each test opens an account,
 * then this screen through openENotifications, which waits for Account Info in the old activity
 * and for the tab container in the new one. A successful update shows an alert whose OK returns to
 * Account Info, so result waits for that screen, and a read-back opens E-Notifications again from
 * there. The form's own refusals come from alertMessage and must make no UpdateEbilldetails call.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

/** E-Notifications: the e-bill and e-delinquent settings, changed and read back from the server. */
public class ENotificationsTest extends BillJobsTest {

    /** 1001-001 takes e-bills only, with a second address, and delinquency notices by e-mail and text. */
    @Test
    public void changesTheEBillAndEDelinquentSettings() throws Exception {
        MainActivity account = openAccount("1001-001");
        MainActivity main = openENotifications(account);
        // Both tabs use the same field ids, so each field is read through its own fragment's view,
        // found by page from the fragment's class.
        Ebill ebill = page(main, Ebill.class);
        Spinner type = ebill.getView().findViewById(R.id.suffix1);
        assertEquals("E-Bill and Paper Bill", type.getSelectedItem());
        assertEquals("jsmith@example.com", text(ebill.getView(), R.id.email1val));
        assertEquals("", text(ebill.getView(), R.id.email2val));

        // Position 2 is stored as code 2 and reads back below as E-Bill Only.
        type.setSelection(2);
        fill(ebill, "jsmith@example.com", "jsmith@example.com", "john.smith@example.net", "john.smith@example.net");
        submit(main);
        assertEquals("Your E-Bill settings for account 1001-001 have been updated.", result(main));
        // This element is asserted again after the second update, so the test relies on the store
        // changing it in place; code still being 2 afterwards shows that submitting one tab leaves
        // the other tab's stored values as they were.
        Element settings = server.store.one("/data/member/account[@mbrsep='1001-001']/ebill");
        assertEquals("2", settings.getAttribute("code"));
        assertEquals("john.smith@example.net", settings.getAttribute("email2"));

        // read back; then the delinquency notices
        main = openENotifications(main);
        ebill = page(main, Ebill.class);
        assertEquals("E-Bill Only", ((Spinner) ebill.getView().findViewById(R.id.suffix1)).getSelectedItem());
        assertEquals("john.smith@example.net", text(ebill.getView(), R.id.email2val));
        ((TabLayout) screen(main).getView().findViewById(R.id.tabs)).getTabAt(1).select();
        EDelinquent delinquent = page(main, EDelinquent.class);
        Spinner notice = delinquent.getView().findViewById(R.id.suffix1);
        assertEquals("Delinquent Notice by E-Mail", notice.getSelectedItem());
        notice.setSelection(2);
        // Only the first address is filled; an empty second address and confirmation pass the
        // checks.
        fill(delinquent, "js.alerts@example.org", "js.alerts@example.org", "", "");
        submit(main);
        assertEquals("Your E-Delinquent settings for account 1001-001 have been updated.", result(main));
        assertEquals("2", settings.getAttribute("delinquentCode"));
        assertEquals("js.alerts@example.org", settings.getAttribute("delinquentEmail1"));
        assertEquals("2", settings.getAttribute("code"));
    }

    /** The form's own checks: no address, a malformed one, a confirmation that differs. */
    @Test
    public void refusesAMissingMalformedOrUnconfirmedAddress() throws Exception {
        MainActivity account = openAccount("1001-002");
        MainActivity main = openENotifications(account);
        Ebill ebill = page(main, Ebill.class);
        assertEquals("Paper Bill Only", ((Spinner) ebill.getView().findViewById(R.id.suffix1)).getSelectedItem());

        // Each case corrects the previous one's fault so the next check is reached: empty first
        // address, then one without an at sign, then a confirmation with two swapped letters.
        fill(ebill, "", "", "", "");
        submit(main);
        assertEquals("E-Mail 1: The required field is empty.", alertMessage());
        fill(ebill, "jsmith.example.com", "jsmith.example.com", "", "");
        submit(main);
        assertEquals("E-Mail 1: Invalid e-mail address format.", alertMessage());
        fill(ebill, "jsmith@example.com", "jsmtih@example.com", "", "");
        submit(main);
        assertEquals("Confirm E-Mail 1: E-Mail 1 and Confirm E-Mail 1 should be same.", alertMessage());
        // None of the refused submits reached the server.
        assertTrue(!server.calls.contains("UpdateEbilldetails"));
    }

    /** With Paper Bill Only disabled, 1001-001's code 1 is the first of the enabled types. */
    @Test
    public void selectsTheStoredTypeAmongTheEnabledOnes() throws Exception {
        // Changing EBillOptions in the store before the screen opens makes the spinner's entries
        // differ from the full list, so the stored code must land on the matching entry by value.
        server.store.one("/data/settings/EBillOptions").setTextContent("0,1,1");
        MainActivity main = openENotifications(openAccount("1001-001"));
        Spinner type = page(main, Ebill.class).getView().findViewById(R.id.suffix1);
        assertEquals("E-Bill and Paper Bill", type.getSelectedItem());
    }

    // ---- steps ----

    /** My Account > E-Notifications: the app reads the settings and opens the tabs in a new MainActivity. */
    private static MainActivity openENotifications(MainActivity from) throws Exception {
        // The menu is used only once Account Info is shown; E-Notifications starts a new
        // MainActivity, which next returns.
        waitForScreen(from, AccountInfo.class);
        menu(from, "My Account", "E-Notifications");
        MainActivity main = next(from);
        waitForScreen(main, ENotificationTab.class);
        return main;
    }

    /**
     * Sets all four address fields by id; both tabs share these ids, so either fragment can be
     * passed.
     */
    private static void fill(Fragment form, String email1, String confirm1, String email2, String confirm2) {
        ((EditText) form.getView().findViewById(R.id.email1val)).setText(email1);
        ((EditText) form.getView().findViewById(R.id.cnfrmemailval)).setText(confirm1);
        ((EditText) form.getView().findViewById(R.id.email2val)).setText(email2);
        ((EditText) form.getView().findViewById(R.id.cnfrmemail2val)).setText(confirm2);
    }

    /** The Submit button the tabs share. */
    private static void submit(MainActivity main) {
        // screen(main) is the tab container fragment, whose view holds the shared button.
        screen(main).getView().findViewById(R.id.btn_sticky_submit).performClick();
    }

    /** The server's answer to an update, shown in an alert whose OK goes back to Account Info. */
    private static String result(MainActivity main) throws Exception {
        // ProgressDialog is an AlertDialog too, so it is excluded to wait for the real answer.
        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = Shadows.shadowOf(alert).getMessage().toString();
        // OK is pressed and Account Info must show again before returning, so a caller can reopen
        // the screen at once.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(main, AccountInfo.class);
        return message;
    }
}
