/*
 * Walks every entry of the bottom menu for one account and checks that each one opens its expected
 * screen or alert. OPENS maps each caption to the fragment class or the alert text expected. For
 * each entry the walk returns to account info with home, reopens the category, taps the entry
 * through open and records it. The recorded order is then compared with OPENS. Because some
 * entries start a fresh MainActivity, the activity that open returns is carried forward as the one
 * to tap in next.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.AccountsTest.busy;
import static com.nortenor.smartapps.AccountsTest.shown;
import static com.nortenor.smartapps.AccountsTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.nortenor.smartapps.comnui.MenuModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bottom menu of the signed-in screens (MenuBottom, MenuUtils, MenuConfigs_Navigations): each
 * entry of each category opens its screen. The screens' own jobs are tested by their own tests.
 */
public class MenusTest extends BackendTest {

    /** What each entry opens for account 1001-002: its screen, or the server's answer as an alert. */
    private static final Map<String, Object> OPENS = new LinkedHashMap<>();

    static {
        // Insertion order matters: the walk has to meet these captions in exactly this order,
        // category by category, or the final comparison fails.
        OPENS.put("Account List", AccountList.class);
        OPENS.put("Account Info", AccountInfo.class);
        OPENS.put("Account Profile", AccountProfile.class);
        OPENS.put("Account Ledger", AccountLedger.class);
        OPENS.put("E-Notifications", ENotificationTab.class);
        OPENS.put("Bill History", ViewMyBill.class);
        OPENS.put("Utility Communications", UtilityCommunications.class);
        OPENS.put("Create or Change User ID", com.nortenor.smartapps.dialog.UserIdFragment.class);
        OPENS.put("Change Password", com.nortenor.smartapps.dialog.ChangePasswordDialog.class);
        OPENS.put("Fingerprint Login", Fingerprint.class);
        OPENS.put("Make Payment", PaymentRedesign.class);
        OPENS.put("Auto Pay", AutoPay.class);
        OPENS.put("One-Time Payment", OneTimePay.class);
        OPENS.put("Pay by Draft", BankDraft.class);
        OPENS.put("Payment Arrangements", CreateArrangements.class);
        OPENS.put("Payment Profiles", PaymentProfile.class);
        OPENS.put("Payment History", PaymentHistory.class);
        // 1001-002 has none: the server says so
        OPENS.put("Arrangements", "There are no arrangements on account 1001-002.");
        OPENS.put("View Pledges", ViewPledges.class);
        OPENS.put("Round Up", MenuRoundup.class);
        OPENS.put("Levelized Billing", LevelizedBillingTab.class);
        OPENS.put("Usage Graphs", UsageGraphsHighchartsNew.class);
        OPENS.put("Meter Reading", MeterRead.class);
        OPENS.put("Estimate a Bill", EstimateBill.class);
        OPENS.put("Report an Outage", ReportOutage.class);
        OPENS.put("OutageMap", OutageViewer.class);
        OPENS.put("Locations", MenuLocations.class);
        OPENS.put("Information", MenuInformation.class);
    }

    /** The captions of the bottom menu of the screen shown (empty when it has none). */
    static List<String> menu(androidx.fragment.app.FragmentActivity main) {
        // The grid is looked up on the screen shown; screens without a bottom menu have none, and
        // the loop guard then yields an empty list.
        GridView grid = MessagesTest.screen(main).getView().findViewById(R.id.gridview);
        List<String> captions = new ArrayList<>();
        for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++)
            captions.add(((MenuModel) grid.getAdapter().getItem(i)).getMenuTitle());
        return captions;
    }

    private static List<Dialog> alerts() {
        List<Dialog> list = new ArrayList<>();
        // ProgressDialog is a subclass of AlertDialog and is left out, so busy spinners never
        // count as an entry's answer.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog))
                list.add(d);
        return list;
    }

    /**
     * Taps the entry and checks what it opens; returns the MainActivity now on top (the entries
     * that start MainActivity again with a screen flag open their screen there).
     */
    private MainActivity open(MainActivity main, String entry, Object opens) throws Exception {
        // a permission request of the Login screen that came after the sign-in is not a screen
        while (shadowOf(main).peekNextStartedActivity() != null && shadowOf(main).peekNextStartedActivity().getComponent() == null)
            shadowOf(main).getNextStartedActivity();
        // The screen and alert count before the tap are what the wait below compares against to
        // see that something happened.
        Fragment before = shown(main);
        int alertsBefore = alerts().size();
        tapMenu(main, entry);
        // The tap has landed when nothing is busy and either the fragment changed, a new alert
        // appeared, or an activity start is pending.
        waitFor(entry + " to open", () -> !busy() && (shown(main) != before || alertsBefore < alerts().size()
                || shadowOf(main).peekNextStartedActivity() != null));
        Intent started = shadowOf(main).peekNextStartedActivity();
        MainActivity top = main;
        // Only a start of MainActivity is followed; next returns that activity, where the entry's
        // screen then appears.
        if (started != null && MainActivity.class.getName().equals(started.getComponent().getClassName()))
            top = next(main);
        // An effectively final copy, so the wait's lambda can use the activity chosen above.
        MainActivity now = top;
        if (opens instanceof String) {
            // A String means an alert: its text must match, and it is dismissed so the next entry
            // starts with the screen beneath usable.
            assertEquals(entry, opens, AccountsTest.latestAlert());
            alerts().get(alerts().size() - 1).dismiss();
        } else {
            // A Class means a screen: the wait ends once the fragment shown is an instance of it.
            waitFor(entry + " to show " + opens, () -> ((Class<?>) opens).isInstance(shown(now)));
        }
        return now;
    }

    /** Back to the account info of 1001-002, from the screen shown, by the ways a user has. */
    private static void home(MainActivity main) throws Exception {
        // Three steps in order: with no bottom menu, go to the account list; from the list, open
        // 1001-002; then leave any category's entries.
        if (!(shown(main) instanceof AccountList) && menu(main).isEmpty()) {
            // no bottom menu: the account number in the header opens the account list
            MainActivity.btnMbrSep.performClick();
            waitFor("the account list", () -> shown(main) instanceof AccountList);
        }
        // This also covers a screen that already was the account list, so home works from it too.
        if (shown(main) instanceof AccountList) {
            AccountsTest.tapAccount(main, "1001-002");
            waitFor("account info", () -> shown(main) instanceof AccountInfo);
        }
        // A Back entry shows that a category's entries are listed; it is tapped so that the
        // caller's next category tap starts from the categories.
        if (menu(main).contains("Back"))
            tapMenu(main, "Back");
    }

    /**
     * The walk signs in, opens account info, checks the categories, then taps every entry of five
     * categories and afterwards the account list's own menu.
     */
    @Test
    public void eachBottomMenuEntryOpensItsScreen() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        AccountsTest.tapAccount(main, "1001-002");
        waitFor("account info", () -> shown(main) instanceof AccountInfo);
        List<String> categories = menu(main);
        // The categories and their order are fixed; More and Sign Out are not walked below.
        assertEquals("[My Account, Payments, My Usage, My Alerts, Services, Contact Us, More, Sign Out]", categories.toString());

        // the only entry of My Alerts opens straight away
        tapMenu(main, "My Alerts");
        // My Alerts opens its screen with no entries to choose from, so it is tested here and left
        // out of the walk.
        waitFor("my alerts", () -> shown(main) instanceof MyAlert && !busy());

        List<String> walked = new ArrayList<>();
        MainActivity current = main;
        for (String category : new String[] {"My Account", "Payments", "My Usage", "Services", "Contact Us"}) {
            home(current);
            tapMenu(current, category);
            // The entries are read once per category, right after its tap, and drive the inner
            // loop.
            List<String> entries = menu(current);
            for (String entry : entries) {
                if (entry.equals("Back"))
                    continue;
                // Opening an entry leaves the menu, so each entry starts again from account info
                // and its category.
                home(current);
                tapMenu(current, category);
                // A caption the map doesn't know fails here rather than at the final comparison.
                assertTrue(entry + " has no expected screen", OPENS.containsKey(entry));
                // The activity may have changed, so later taps go to the one returned.
                current = open(current, entry, OPENS.get(entry));
                walked.add(entry);
            }
        }
        // The walked list must equal the map's keys in order: an entry missing from the menu, an
        // extra one or a moved one fails.
        assertEquals(new ArrayList<>(OPENS.keySet()), walked);

        // the account list has its own menu
        home(current);
        tapMenu(current, "My Account");
        current = open(current, "Account List", AccountList.class);
        // On the account list, the bottom menu holds account-level entries instead of the
        // categories.
        assertEquals("[Change Password, Change User ID, Fingerprint Login, Sign Out]", menu(current).toString());
        // Here the caption is Change User ID, but it opens the same dialog as Create or Change
        // User ID.
        current = open(current, "Change User ID", com.nortenor.smartapps.dialog.UserIdFragment.class);
        current = open(current, "Change Password", com.nortenor.smartapps.dialog.ChangePasswordDialog.class);
        current = open(current, "Fingerprint Login", Fingerprint.class);
        // Returning to the list before signing out puts Sign Out in the menu again.
        current = open(current, "Account List", AccountList.class);
        MainActivity list = current;
        tapMenu(list, "Sign Out");
        // Sign Out leaves MainActivity by starting Splash; getNextStartedActivity takes that
        // intent off the queue.
        Intent signOut = shadowOf(list).getNextStartedActivity();
        assertEquals(Splash.class.getName(), signOut.getComponent().getClassName());
    }
}
