/*
 * Walks the Auto Pay screen against the test backend. Helpers move from the account list through
 * Account Info's Payments menu to the Credit Card and E-Check tabs, which are child fragments of
 * AutoPay. They fill account rows and press submit or delete. Each alert is answered with okAlert,
 * which returns its text: an authorization first, then the result. The stored helpers read
 * attributes from the server's XML store under its lock, so a test can compare screen state,
 * stored state and a read-back after reopening the screen.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nortenor.smartapps.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

/**
 * Auto pay (AutoPay with its Credit Card and E-Check tabs) from the Payments menu of an account,
 * after signing in as jsmith (two active accounts, no auto pay yet).
 */
public class AutoPayTest extends BackendTest {

    /**
     * Row 0, day 05 with a maximum of 150.00, is stored as "05|0|150.00". Row 1 uses the due date
     * box with no maximum, stored as "|1|0.00": empty day, due date 1, amount 0.00.
     */
    @Test
    public void byCardEnrolsTwoAccountsReadsBackChangesAndRemoves() throws Exception {
        MainActivity main = openAutoPay(signInToAccount());
        View cc = cardTab(main);
        ListView list = rows(cc);
        row(list, 0, true, "05", false, "150.00");
        row(list, 1, true, "", true, "");
        ((EditText) cc.findViewById(R.id.cardno1)).setText("4111111111111111");
        main.findViewById(R.id.btn_sticky_submit).performClick();
        // Pressing OK on the authorization lets the save go ahead; the next alert is its result.
        assertTrue(okAlert().startsWith("By selecting OK, you authorize"));
        assertEquals("Your Auto Pay by Credit Card has been updated.\n"
                + "Your accounts 1001-001,1001-002 have been added to Auto Pay.", okAlert());
        assertEquals("05|0|150.00", autopay("1001-001", "CC"));
        assertEquals("|1|0.00", autopay("1001-002", "CC"));

        // read back, then move 1001-001 to the 15th and take 1001-002 off
        main = openAutoPay(main);
        cc = cardTab(main);
        list = rows(cc);
        assertEquals("true|05|false|150.00", row(list, 0));
        assertEquals("true||true|0.00", row(list, 1));
        // Once an account is enrolled, the cancel button becomes Delete.
        assertEquals("Delete", ((TextView) main.findViewById(R.id.btn_sticky_cancel)).getText().toString());
        row(list, 0, true, "15", false, "150.00");
        ((CheckBox) list.getChildAt(1).findViewById(R.id.bcheck)).setChecked(false);
        ((EditText) cc.findViewById(R.id.cardno1)).setText("4111111111111111");
        main.findViewById(R.id.btn_sticky_submit).performClick();
        // The authorization alert is accepted without checking its text.
        okAlert();
        assertEquals("Your Auto Pay by Credit Card has been updated.\n"
                + "Your account 1001-002 has been removed from Auto Pay.", okAlert());
        assertEquals("15|0|150.00", autopay("1001-001", "CC"));
        assertNull(autopay("1001-002", "CC"));

        main = openAutoPay(main);
        // The rows are awaited so the tab has loaded its data before Delete is pressed.
        rows(cardTab(main));
        main.findViewById(R.id.btn_sticky_cancel).performClick();
        assertEquals("You are about to delete your Auto-Pay by Credit Card Profile. Do you want to do this?", okAlert());
        assertEquals("Auto Pay by Credit Card has been deleted for account 1001-001.", okAlert());
        assertNull(autopay("1001-001", "CC"));
        // Deleting the last enrolled account also removes the member's autopayProfile.
        assertNull(stored("/data/member[@number='1001']/autopayProfile"));
        accountInfo(main);
    }

    @Test
    public void byECheckEnrolsTwoAccountsReadsBackAndRemoves() throws Exception {
        MainActivity main = openAutoPay(signInToAccount());
        View ec = eCheckTab(main);
        ListView list = rows(ec);
        row(list, 0, true, "10", false, "200.00");
        // A blank maximum is stored as 0.00.
        row(list, 1, true, "20", false, "");
        ((EditText) ec.findViewById(R.id.firstname)).setText("JOHN");
        ((EditText) ec.findViewById(R.id.lastname)).setText("SMITH");
        ((EditText) ec.findViewById(R.id.bankrno1)).setText("082902757");
        ((EditText) ec.findViewById(R.id.bankaccno1)).setText("30017755");
        // The savings choice is stored as acctType "S".
        ec.findViewById(R.id.saving).performClick();
        main.findViewById(R.id.btn_sticky_submit).performClick();
        assertTrue(okAlert().startsWith("By selecting OK, you authorize"));
        assertEquals("Your Auto Pay by E-Check has been updated.\n"
                + "Your accounts 1001-001,1001-002 have been added to Auto Pay.", okAlert());
        assertEquals("10|0|200.00", autopay("1001-001", "EC"));
        assertEquals("20|0|0.00", autopay("1001-002", "EC"));
        assertEquals("JOHN SMITH 082902757 30017755 S jsmith@example.com", stored(
                "/data/member[@number='1001']/autopayProfile[@type='EC']", "firstName", "lastName", "routing", "acct", "acctType", "email"));

        main = openAutoPay(main);
        ec = eCheckTab(main);
        list = rows(ec);
        assertEquals("true|10|false|200.00", row(list, 0));
        assertEquals("true|20|false|0.00", row(list, 1));
        assertEquals("JOHN SMITH 082902757 30017755 true", text(ec, R.id.firstname) + " " + text(ec, R.id.lastname) + " "
                + text(ec, R.id.bankrno1) + " " + text(ec, R.id.bankaccno1) + " "
                + ((RadioButton) ec.findViewById(R.id.saving)).isChecked());
        // Delete, Cancel, then to the card tab and back: the tab reads its data again, deletes nothing
        main.findViewById(R.id.btn_sticky_cancel).performClick();
        // The negative button cancels the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        rows(eCheckTab(main));
        // Lets any pending work finish, so the check below would see a delete if one had been
        // sent.
        waitForBackgroundTasks();
        assertEquals("10|0|200.00", autopay("1001-001", "EC"));
        main.findViewById(R.id.btn_sticky_cancel).performClick();
        assertEquals("You are about to delete your Auto Pay by E-check Profile. Do you want to do this?", okAlert());
        assertEquals("Auto Pay by E-Check has been deleted for accounts 1001-001, 1001-002.", okAlert());
        assertNull(autopay("1001-001", "EC"));
        assertNull(autopay("1001-002", "EC"));
        accountInfo(main);
    }

    @Test
    public void refusesABadCardAMissingDayOrNameAndAnUnknownRoutingNumber() throws Exception {
        MainActivity main = openAutoPay(signInToAccount());
        View cc = cardTab(main);
        ListView list = rows(cc);
        // No pay day and no due date box, so the second submit is refused.
        row(list, 0, true, "", false, "");
        ((EditText) cc.findViewById(R.id.cardno1)).setText("4111111111111112");
        main.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Card Type: Invalid credit card type.", okAlert());
        ((EditText) cc.findViewById(R.id.cardno1)).setText("4111111111111111");
        main.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("You must select a pay date. ", okAlert());

        View ec = eCheckTab(main);
        list = rows(ec);
        row(list, 0, true, "10", false, "");
        ((EditText) ec.findViewById(R.id.lastname)).setText("SMITH");
        ((EditText) ec.findViewById(R.id.bankrno1)).setText("123456789");
        ((EditText) ec.findViewById(R.id.bankaccno1)).setText("30017755");
        main.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("First Name: The required field is empty.", okAlert());
        ((EditText) ec.findViewById(R.id.firstname)).setText("JOHN");
        main.findViewById(R.id.btn_sticky_submit).performClick();
        // The authorization alert comes before the routing number is refused.
        okAlert();
        assertEquals("Routing Number: 123456789 is not a known bank routing number.", okAlert());
        // The union matches any autopay under the member or its profile; null means the refused
        // attempts stored nothing.
        assertNull(stored("/data/member[@number='1001']//autopay | /data/member[@number='1001']/autopayProfile"));
    }

    /** Signs in as jsmith and opens the first account (Account Info with the account's menus). */
    private MainActivity signInToAccount() throws Exception {
        return firstAccount(signInToMain("jsmith", "Spark#2024", "1001-002"));
    }

    /** Taps the first row of the account list, which opens Account Info. */
    static MainActivity firstAccount(MainActivity main) {
        RecyclerView accounts = main.findViewById(R.id.listview);
        ((ViewGroup) accounts.getChildAt(0).findViewById(R.id.swipe)).getChildAt(2).performClick();
        return main;
    }

    /** Follows the Payments menu to Auto Pay, which the app opens in a new MainActivity. */
    private static MainActivity openAutoPay(MainActivity main) throws Exception {
        payments(main, "Auto Pay");
        return next(main);
    }

    /** Once Account Info shows, picks this item of its Payments menu (the bottom menu). */
    static void payments(MainActivity main, String item) throws Exception {
        accountInfo(main);
        menu(main, "Payments");
        menu(main, item);
    }

    /** Waits for Account Info, where the app goes back (after refreshing the accounts) once a job is done. */
    static void accountInfo(MainActivity main) throws Exception {
        waitFor("Account Info", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_content_fragment) instanceof AccountInfo);
    }

    /**
     * The Credit Card tab (shown first) once the member's saved card has come from the payment
     * gateway: the screen shows it masked, and the full number must be typed again.
     */
    private static View cardTab(MainActivity main) throws Exception {
        View cc = fragment(main, AutoPay_CreditCard.class).getView();
        // The saved card has loaded once the masked number ends in the same last four digits.
        waitFor("the saved card", () -> text(cc, R.id.cardno1).endsWith("1111"));
        return cc;
    }

    /** Selects the E-Check tab and gives back its view once it has loaded. */
    static View eCheckTab(MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        AutoPay_Echeck ec = fragment(main, AutoPay_Echeck.class);
        // The tab sets this flag once it has loaded.
        waitFor("the E-Check tab to load", () -> ec.onCreateCalledECh);
        return ec.getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the bottom menu's item with this caption. */
    private static void menu(MainActivity main, String caption) throws Exception {
        waitFor("the menu item " + caption, () -> {
            GridView grid = main.findViewById(R.id.gridview);
            // The grid may not exist yet; returning false keeps waitFor polling.
            for (int i = 0; grid != null && i < grid.getChildCount(); i++)
                if (caption.equals(((TextView) grid.getChildAt(i).findViewById(R.id.txtMenu)).getText().toString()))
                    return grid.performItemClick(grid.getChildAt(i), i, i);
            return false;
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            // the tabs are pages of the Auto Pay screen (its child fragments)
            Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
            // Only a tab whose view exists counts, so getView on the result is not null.
            if (screen instanceof AutoPay)
                for (Fragment f : screen.getChildFragmentManager().getFragments())
                    if (type.isInstance(f) && f.getView() != null)
                        found[0] = f;
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The account rows of a tab, once both of jsmith's active accounts show. */
    private static ListView rows(View tab) throws Exception {
        ListView list = tab.findViewById(R.id.accountinfoview);
        // Waits for exactly the two active accounts.
        waitFor("the accounts of auto pay", () -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    /** Sets an account row: checked, the pay day (or the due date box), the most to pay. */
    private static void row(ListView list, int i, boolean checked, String day, boolean dueDate, String max) {
        View row = list.getChildAt(i);
        ((CheckBox) row.findViewById(R.id.bcheck)).setChecked(checked);
        ((CheckBox) row.findViewById(R.id.Datecheck)).setChecked(dueDate);
        Spinner days = row.findViewById(R.id.autopaydate);
        // With the due date box checked, the day spinner is left alone. Otherwise the matching
        // item is selected; with no match, the selection stays as it was.
        for (int p = 0; !dueDate && p < days.getCount(); p++)
            if (day.equals(days.getItemAtPosition(p)))
                days.setSelection(p);
        ((EditText) row.findViewById(R.id.maxamounttopay)).setText(max);
    }

    /** An account row as shown: checked|pay day|due date box|most to pay. */
    private static String row(ListView list, int i) {
        View row = list.getChildAt(i);
        return ((CheckBox) row.findViewById(R.id.bcheck)).isChecked() + "|"
                + ((Spinner) row.findViewById(R.id.autopaydate)).getSelectedItem() + "|"
                + ((CheckBox) row.findViewById(R.id.Datecheck)).isChecked() + "|"
                + ((EditText) row.findViewById(R.id.maxamounttopay)).getText();
    }

    /** What the server holds for the account's auto pay of this type (day|due date|amount), or null. */
    private String autopay(String account, String type) {
        String values = stored("/data/member/account[@mbrsep='" + account + "']/autopay[@type='" + type + "']",
                "date", "dueDate", "amount");
        // For example, "05 0 150.00" becomes "05|0|150.00", and an empty day gives "|1|0.00".
        return values == null ? null : values.replace(' ', '|');
    }

    private String stored(String path, String... attributes) {
        return stored(server, path, attributes);
    }

    /** The attributes of the first element the server holds at this path, space-separated; null when none. */
    static String stored(BackendServer server, String path, String... attributes) {
        // Locks the store because the server thread can change it while the test reads.
        synchronized (server.store) {
            Element e = server.store.one(path);
            if (e == null)
                return null;
            String[] values = new String[attributes.length];
            for (int i = 0; i < attributes.length; i++)
                values[i] = e.getAttribute(attributes[i]);
            return String.join(" ", values);
        }
    }

    /** Waits for an alert, presses its OK and gives back its message. */
    static String okAlert() throws Exception {
        AlertDialog[] shown = new AlertDialog[1];
        waitFor("an alert", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Skips progress dialogs and alerts already closed, so the wait ends only on a showing
            // message alert.
            if (d != null && d.isShowing() && !(d instanceof ProgressDialog))
                shown[0] = d;
            return shown[0] != null;
        });
        // getMessage gives a CharSequence, turned into a String here.
        String message = String.valueOf(shadowOf(shown[0]).getMessage());
        shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the OK handler run before the next step looks for the next alert.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
