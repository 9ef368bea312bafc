/*
 * Tests the account screens that follow a real sign-in of jsmith, checking what they show against
 * the backend's stored data and call list. Static helpers find the fragment in MainActivity's
 * content container, collect its texts and tap account rows, bottom menu entries, pager pages and
 * quick links the way a user would. Each test moves through these helpers and waits for the shown
 * fragment to change class or a server call to appear. It then compares texts, totals and the
 * selection kept in MainActivity and Data.Account. Alerts and progress dialogs are read from
 * Robolectric's record of shown dialogs.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.swipe.SwipeLayout;
import com.nortenor.smartapps.comnui.MenuModel;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

/**
 * The account jobs after a real sign-in of jsmith (accounts 1001-001 and 1001-002 active,
 * 1001-003 inactive at zero): the account list and its show-all choice, moving to an account, the
 * account info pages and what their quick links load, the account profile, the account ledger, and
 * the redesigned account list with its accounts and invoices dialog.
 */
public class AccountsTest extends BackendTest {

    /** The screen (fragment) shown in MainActivity's content. */
    static Fragment shown(MainActivity main) {
        // Every screen of MainActivity goes into this one container, so this is the current
        // screen, or null while none has been added.
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    /** The texts of the screen shown. */
    static String screen(MainActivity main) {
        // shown(main) must not be null here, so callers wait for the screen before reading it.
        return texts(shown(main).getView());
    }

    /** Taps the row of that account in the account list. */
    static void tapAccount(MainActivity main, String mbrsep) {
        // Only rows the RecyclerView has attached are searched, so the account must be among them;
        // the error lists the texts that were there.
        RecyclerView list = shown(main).getView().findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.acctext)).getText().toString().equals(mbrsep)) {
                ((SwipeLayout) row.findViewById(R.id.swipe)).getSurfaceView().performClick();
                return;
            }
        }
        throw new AssertionError("no row " + mbrsep + " in\n" + texts(list));
    }

    /** Taps the entry of the bottom menu of the screen shown that has that caption. */
    static void tapMenu(MainActivity main, String caption) {
        GridView grid = shown(main).getView().findViewById(R.id.gridview);
        StringBuilder seen = new StringBuilder();
        // Goes by adapter items rather than child views, so a caption is matched even before its
        // view is laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MenuModel item = (MenuModel) grid.getAdapter().getItem(i);
            if (item.getMenuTitle().equals(caption)) {
                // Child views exist only for visible positions, so i minus the first visible
                // position gives the child index: i = 3 with position 0 first gives child 3. The
                // position also serves as the id.
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                return;
            }
            seen.append(item.getMenuTitle()).append(", ");
        }
        throw new AssertionError("no menu entry " + caption + " in " + seen);
    }

    /** The account info page shown (AccountInfoFragment of the pager's current item). */
    static View accountPage(MainActivity main) {
        ViewPager pager = shown(main).getView().findViewById(R.id.viewpager);
        // For a fragment pager adapter, instantiateItem returns the page fragment already added at
        // that position, and finishUpdate closes any transaction it began, so the two calls go
        // together.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        return page.getView();
    }

    /** The message of the alert shown last (progress dialogs left out), or null. */
    static String latestAlert() {
        // ProgressDialog extends AlertDialog, hence the second test; the loop keeps overwriting,
        // so the newest alert wins.
        String message = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
                message = String.valueOf(shadowOf((AlertDialog) d).getMessage());
        return message;
    }

    @Test
    public void accountListShowsActiveAccountsShowAllAddsInactiveAndARowOpensItsAccount() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        // Right after sign-in the first screen is the account list.
        assertTrue(shown(main) instanceof AccountList);
        String list = screen(main);
        // 142.37 and 86.12 are the balances of 1001-001 and 1001-002.
        assertTrue(list, list.contains("1001-001") && list.contains("$ 142.37") && list.contains("$ 86.12")
                && list.contains("1420 MAPLE AVE, SPRINGDALE AR") && list.contains("12/28/2026"));
        assertFalse("inactive account at zero hidden:\n" + list, list.contains("1001-003"));

        // show all: the inactive account at zero is listed too; unchecked again, hidden again
        CheckBox showAll = shown(main).getView().findViewById(R.id.chkAccount);
        // The list is read again on each toggle, so the test waits for the inactive row instead of
        // asserting at once.
        showAll.performClick();
        waitFor("all accounts", () -> screen(main).contains("1001-003"));
        assertTrue(screen(main), screen(main).contains("INACTIVE") && screen(main).contains("9 OLD MILL LN, SPRINGDALE AR"));
        showAll.performClick();
        waitFor("active accounts only", () -> !screen(main).contains("1001-003"));

        // a row opens that account's info
        tapAccount(main, "1001-002");
        waitFor("account info of 1001-002", () -> shown(main) instanceof AccountInfo);
        String page = texts(accountPage(main));
        assertTrue(page, page.contains("1001-002") && page.contains("77 LAKE RD, SPRINGDALE AR") && page.contains("$ 86.12"));
        // pos is the chosen account's index: 1001-001 is 0, so 1001-002 is 1; the header button
        // shows the same account.
        assertEquals("1001-002", MainActivity.btnMbrSep.getText().toString());
        assertEquals(1, MainActivity.pos);

        // back to the list through the menu and to the account, twice: the active accounts each time, show all offered
        for (int visit = 0; visit < 2; visit++) {
            tapMenu(main, "My Account");
            tapMenu(main, "Account List");
            waitFor("the account list again", () -> shown(main) instanceof AccountList && screen(main).contains("1001-001"));
            assertTrue(screen(main), screen(main).contains("1001-002") && !screen(main).contains("1001-003")
                    && screen(main).contains("Show all accounts"));
            tapAccount(main, "1001-002");
            waitFor("account info of 1001-002", () -> shown(main) instanceof AccountInfo);
        }
    }

    @Test
    public void anInactiveAccountChosenUnderShowAllKeepsTheListShowingAll() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        ((CheckBox) shown(main).getView().findViewById(R.id.chkAccount)).performClick();
        waitFor("all accounts", () -> screen(main).contains("1001-003"));
        tapAccount(main, "1001-003");
        waitFor("account info of 1001-003", () -> shown(main) instanceof AccountInfo);
        String page = texts(accountPage(main));
        // 1001-003 is inactive at zero, so its page shows $ 0.00.
        assertTrue(page, page.contains("INACTIVE") && page.contains("$ 0.00") && page.contains("9 OLD MILL LN"));

        // back to the list through the menu: it is read again and still shows all accounts
        tapMenu(main, "My Account");
        tapMenu(main, "Account List");
        waitFor("the account list again", () -> shown(main) instanceof AccountList);
        waitFor("all accounts", () -> screen(main).contains("1001-003"));
        // The checkbox keeps the show-all choice across the return.
        assertTrue(((CheckBox) shown(main).getView().findViewById(R.id.chkAccount)).isChecked());

        // Close leaves the list for the account info
        shown(main).getView().findViewById(R.id.btnClose).performClick();
        waitFor("account info", () -> shown(main) instanceof AccountInfo);
    }

    @Test
    public void accountInfoPagesShowEachAccountAndPagingSelectsIt() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        tapAccount(main, "1001-001");
        waitFor("account info", () -> shown(main) instanceof AccountInfo);
        String page = texts(accountPage(main));
        // 1001-001 has 35.00 past due, so its page adds the cutoff date; the page gives the due
        // date as 28/12/2026 while the list gives 12/28/2026.
        assertTrue(page, page.contains("1001-001") && page.contains("$ 142.37") && page.contains("$ 35.00")
                && page.contains("1420 MAPLE AVE, SPRINGDALE AR") && page.contains("28/12/2026")
                && page.contains("Cutoff Date") && page.contains("05/01/2027"));
        // past due: the utility's message
        assertEquals("Your account has a past due balance. Please pay it to avoid disconnection.", latestAlert());

        ViewPager pager = shown(main).getView().findViewById(R.id.viewpager);
        // Paging alone, with no tap, moves the selection: the header button, pos and
        // Data.Account.membersep all follow the current page.
        pager.setCurrentItem(1);
        waitFor("page of 1001-002", () -> texts(accountPage(main)).contains("1001-002"));
        page = texts(accountPage(main));
        assertTrue(page, page.contains("$ 86.12") && page.contains("77 LAKE RD, SPRINGDALE AR") && !page.contains("Cutoff Date"));
        assertEquals("1001-002", MainActivity.btnMbrSep.getText().toString());
        assertEquals(1, MainActivity.pos);
        assertEquals("1001-002", Data.Account.membersep);
    }

    /** Signs jsmith in and opens the account info of that account from the account list. */
    private MainActivity openAccount(String mbrsep) throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        // The row must be attached to the list, as tapAccount requires.
        tapAccount(main, mbrsep);
        waitFor("account info of " + mbrsep, () -> shown(main) instanceof AccountInfo);
        return main;
    }

    @Test
    public void accountProfileShowsTheProfileAndSavesAChangedEmail() throws Exception {
        MainActivity main = openAccount("1001-002");
        tapMenu(main, "My Account");
        tapMenu(main, "Account Profile");
        waitFor("the account profile", () -> shown(main) instanceof AccountProfile);
        // The profile screen reads its data from the server through GetAccountProfile.
        assertTrue(server.calls.contains("GetAccountProfile"));
        String profile = screen(main);
        assertTrue(profile, profile.contains("JOHN SMITH") && profile.contains("1001-002") && profile.contains("1420 MAPLE AVE")
                && profile.contains("jsmith@example.com") && profile.contains("5555550178"));
        View view = shown(main).getView();
        // The mailing address spans two lines: street, then city, state and zip.
        assertEquals("1420 MAPLE AVE\nSPRINGDALE AR 72764", ((TextView) view.findViewById(R.id.mailingAddress)).getText().toString());
        EditText email = view.findViewById(R.id.emailVal);

        // a mistake: an e-mail address without its domain is refused before anything is sent
        email.setText("john.smith@");
        // Refused on the device: the alert is read at once and no UpdateAccountProfile call is in
        // the list.
        view.findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("E-mail Address: Invalid e-mail address format.", latestAlert());
        assertFalse(server.calls.contains("UpdateAccountProfile"));

        email.setText("john.smith@example.net");
        ((EditText) view.findViewById(R.id.businessPhoneVal)).setText("5555550100");
        view.findViewById(R.id.btn_sticky_submit).performClick();
        // After saving, the profile is read a second time and shown in a new view, so the old view
        // no longer matches; the update alert is read after that.
        waitFor("the profile to be read again", () -> Collections.frequency(server.calls, "GetAccountProfile") == 2
                && shown(main) instanceof AccountProfile && shown(main).getView() != view);
        assertEquals("The profile of account 1001-002 has been updated.", latestAlert());
        // Only the profile under 1001-002 is saved; 1001-001 keeps its own address.
        Element saved = server.store.one("/data/member/account[@mbrsep='1001-002']/profile");
        assertEquals("john.smith@example.net", saved.getAttribute("EMailAddress"));
        assertEquals("5555550100", saved.getAttribute("businessPhone"));
        // the other account's profile is its own
        assertEquals("jsmith@example.com", server.store.one("/data/member/account[@mbrsep='1001-001']/profile").getAttribute("EMailAddress"));
        String reread = screen(main);
        assertTrue(reread, reread.contains("john.smith@example.net") && reread.contains("5555550100"));
    }

    @Test
    public void accountLedgerListsBillsAndPaymentsWithBalancesAndOpensAPayment() throws Exception {
        MainActivity main = openAccount("1001-002");
        tapMenu(main, "My Account");
        tapMenu(main, "Account Ledger");
        waitFor("the account ledger", () -> shown(main) instanceof AccountLedger);
        RecyclerView rows = shown(main).getView().findViewById(R.id.ledgerList);
        // Rows arrive after the ledger call, so the test waits for the first one.
        waitFor("the ledger rows", () -> rows.getChildCount() > 0);
        // in date order, each row with the balance after it; the last one is the account's balance
        StringBuilder ledger = new StringBuilder();
        View payment = null;
        // Only attached rows are read, so all seven rows must fit on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView type = row.findViewById(R.id.typeval);
            String line = ((TextView) row.findViewById(R.id.systemval)).getText() + " " + type.getText() + " "
                    + ((TextView) row.findViewById(R.id.amountval)).getText() + " " + ((TextView) row.findViewById(R.id.balanceval)).getText();
            ledger.append(line).append("\n");
            // The type column of the 11/20/2026 payment is kept to tap later; if no row matched,
            // the later tap would throw.
            if (line.startsWith("11/20/2026"))
                payment = type;
        }
        // The balance column is a running sum: the 109.54 bill minus the 109.54 payment gives
        // 0.00, and the last bill of 86.12 leaves the account's balance.
        assertEquals("09/01/2026 00:00:00 Bill $ 109.54 $ 109.54\n"
                + "09/19/2026 00:00:00 Payment $ -109.54 $ 0.00\n"
                + "10/01/2026 00:00:00 Bill $ 94.60 $ 94.60\n"
                + "10/19/2026 00:00:00 Payment $ -94.60 $ 0.00\n"
                + "11/01/2026 00:00:00 Bill $ 76.27 $ 76.27\n"
                + "11/20/2026 00:00:00 Payment $ -76.27 $ 0.00\n"
                + "12/01/2026 00:00:00 Bill $ 86.12 $ 86.12\n", ledger.toString());

        // a payment row opens its details
        payment.performClick();
        // The details open in a dialog, so the test waits until one with the appval view is shown.
        waitFor("the payment's details", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.appval) != null);
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String popup = texts(details);
        assertTrue(popup, popup.contains("1001-002") && popup.contains("11/20/2026") && popup.contains("$ 76.27")
                && popup.contains("6200185"));
    }

    /** Taps the quick link of the account info page shown that has that caption. */
    static void tapQuickLink(MainActivity main, String caption) {
        View page = accountPage(main);
        // Six card slots; hidden ones are skipped, and the caption is matched on the card's
        // content description rather than its text.
        for (int id : new int[] {R.id.quicklayout1_card, R.id.quicklayout2_card, R.id.quicklayout3_card,
                R.id.quicklayout4_card, R.id.quicklayout5_card, R.id.quicklayout6_card}) {
            View card = page.findViewById(id);
            if (card.getVisibility() == View.VISIBLE && caption.equals(String.valueOf(card.getContentDescription()))) {
                card.performClick();
                return;
            }
        }
        throw new AssertionError("no quick link " + caption + " in\n" + texts(page));
    }

    /** Opens the account info of the selected account from the bottom menu of the screen shown. */
    static void menuToAccountInfo(MainActivity main) throws Exception {
        tapMenu(main, "My Account");
        tapMenu(main, "Account Info");
        waitFor("account info", () -> shown(main) instanceof AccountInfo);
    }

    @Test
    public void accountInfoQuickLinksLoadTheLedgerEBillLevelizedBillingAndArrangementOfTheAccount() throws Exception {
        // Set before sign-in so the account page built afterwards shows exactly these four links.
        server.store.one("/data/settings/QuickLinks").setTextContent(
                "Account Ledger, E-Notifications, Levelized Billing, Payment Arrangement");
        MainActivity main = openAccount("1001-002");
        String page = texts(accountPage(main));
        // The setting's Payment Arrangement shows as Payment Arrangements, and that caption is
        // what tapQuickLink must match.
        assertTrue(page, page.contains("Account Ledger") && page.contains("E-Notifications")
                && page.contains("Levelized Billing") && page.contains("Payment Arrangements"));

        // each opens its screen with the account's own data
        String[][] links = {{"Account Ledger", "GetLedgerDetails", "$ 86.12"},
                {"E-Notifications", "GetEbilldetails", "Paper Bill Only"},
                {"Levelized Billing", "GetLevelizedBillingDetails", "95.00"},
                {"Payment Arrangements", "GetPaymentArrangementContext", "$ 86.12"}};
        // screens[i] is the fragment expected after tapping links[i]; the second column is the
        // server call that link makes.
        Class<?>[] screens = {AccountLedger.class, ENotificationTab.class, LevelizedBillingTab.class, CreateArrangements.class};
        for (int i = 0; i < links.length; i++) {
            // The first link is tapped on the page openAccount opened; later ones go back through
            // the menu first.
            if (i > 0)
                menuToAccountInfo(main);
            tapQuickLink(main, links[i][0]);
            // Copied into locals because the lambdas need effectively final values, which i and
            // main are not.
            String call = links[i][1];
            waitFor(call, () -> server.calls.contains(call));
            // Each quick link opens a new MainActivity, so main moves to it and the next round's
            // menu is tapped there.
            MainActivity next = next(main);
            Class<?> screen = screens[i];
            waitFor(screen.getSimpleName(), () -> screen.isInstance(shown(next)));
            assertEquals("1001-002", MainActivity.btnMbrSep.getText().toString());
            // The third column is a value the screen shows for 1001-002: its balance, its billing
            // choice, its levelized amount.
            assertTrue(screen(next), screen(next).contains(links[i][2]));
            main = next;
        }
    }

    /** The row of the list view whose texts contain that text. */
    static View row(ListView list, String text) {
        // Matches any text inside the row, searching attached rows only.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /**
     * AccountListRedesign (folding rows, device status, quick links) and the accounts and invoices
     * dialog it opens (AccountsAndInvoicesDialog: InfoAccsListAdapter, InvoiceListAdapter,
     * InvoiceDtlsDialog). Nothing in the app opens this screen (MainActivity, AcctListActvity and
     * the menus open AccountList), so the test puts it in MainActivity's content by hand.
     */
    @Test
    public void accountListRedesignByHandChecksTheDeviceAndListsAccountsInvoicesAndQuickLinks() throws Exception {
        // Store changes made before sign-in, so the screens read them: the invoice setting and a
        // disconnect date for 1001-001.
        server.store.one("/data/settings/InvoiceParam").setTextContent("V");
        server.store.account("1001-001").setAttribute("disconnectdate", "01/12/2027");
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main_content_fragment, new AccountListRedesign()).commit();
        // The wait also asks that no progress dialog is showing, so later taps hit a settled
        // screen.
        waitFor("the accounts", () -> shown(main) instanceof AccountListRedesign && screen(main).contains("1001-002") && !busy());
        RecyclerView rows = shown(main).getView().findViewById(R.id.mainListView);

        // accounts and invoices of the selected account (the first): totals follow the checks
        shown(main).getView().findViewById(R.id.fab).performClick();
        waitFor("the accounts dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listviewaccount) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView accountsTotal = dialog.findViewById(R.id.accAmount);
        // Both accounts start checked: 142.37 + 86.12 = 228.49; unchecking 1001-002 leaves 142.37.
        assertEquals("228.49", accountsTotal.getText().toString());
        assertTrue(texts(dialog.findViewById(R.id.linearpastdue)).contains("35.00"));
        ListView accounts = dialog.findViewById(R.id.listviewaccount);
        row(accounts, "1001-002").findViewById(R.id.checkBoxAccountNo).performClick();
        assertEquals("142.37", accountsTotal.getText().toString());

        // The second tab loads the selected account's invoices with GetInvoices.
        dialog.findViewById(R.id.radiotab2).performClick();
        ListView invoices = dialog.findViewById(R.id.listviewinv);
        waitFor("the invoices", () -> invoices.getChildCount() == 2 && !busy());
        assertTrue(server.calls.contains("GetInvoices"));
        TextView invoicesTotal = dialog.findViewById(R.id.accAmountInv);
        // Two invoices, 35.00 and 107.37, both checked give $142.37; unchecking 50011904 leaves
        // 107.37.
        assertEquals("$142.37", invoicesTotal.getText().toString());
        assertTrue(texts(invoices), texts(invoices).contains("50011904") && texts(invoices).contains("$35.00")
                && texts(invoices).contains("50012871") && texts(invoices).contains("$107.37"));
        row(invoices, "50011904").findViewById(R.id.checkBoxAccountNo).performClick();
        assertEquals("107.37", invoicesTotal.getText().toString());

        // an invoice number opens its lines
        row(invoices, "50012871").findViewById(R.id.accountNo).performClick();
        // The lines open in a new dialog, so the wait asks for one other than the accounts dialog.
        waitFor("the invoice's lines", () -> ShadowDialog.getLatestDialog() != dialog && !busy()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sales Tax"));
        String lines = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(lines, lines.contains("Energy Charge (812 kWh)") && lines.contains("$72.07") && lines.contains("$6.24"));
        // Both dialogs are closed before the list's rows are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        dialog.findViewById(R.id.closeInv).performClick();

        // the first row's past due and cutoff date, deposit and disconnect date, each in its own view
        View first = rows.getChildAt(0);
        assertEquals("35.00", ((TextView) first.findViewById(R.id.pastDueDateVal)).getText().toString());
        assertEquals("01/05/2027", ((TextView) first.findViewById(R.id.cutoffDateVal)).getText().toString());
        assertEquals("0.0", ((TextView) first.findViewById(R.id.dmBalanceVal)).getText().toString());
        assertEquals("01/12/2027", ((TextView) first.findViewById(R.id.disconnectDateVal)).getText().toString());

        // a folded row asks whether this device gets the account's alerts, then unfolds
        View second = rows.getChildAt(1);
        // Tapping the second row calls GetDeviceStatus before the cell unfolds, and its account
        // becomes the selection, pos 1.
        second.performClick();
        waitFor("the row to unfold", () -> server.calls.contains("GetDeviceStatus") && !busy()
                && ((FoldingCell) second).isUnfolded());
        assertTrue(texts(second), texts(second).contains("77 LAKE RD, SPRINGDALE AR"));
        assertEquals(1, MainActivity.pos);

        // its quick links: Report an Outage opens the outage screen for that account
        second.findViewById(R.id.overflow_menu).performClick();
        // The overflow menu shows a PopupWindow; the application shadow hands back the latest one,
        // whose content is a ListView of MenuItems.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView links = (ListView) popup.getContentView();
        assertEquals("[MakePayment, UsageGraphs, BillHistory, PaymentHist, ReportOutage]", captions(links));
        // Position 4 is ReportOutage; its child index is also 4 because the list starts unscrolled
        // at position 0.
        links.performItemClick(links.getChildAt(4), 4, links.getItemIdAtPosition(4));
        MainActivity outage = next(main);
        waitFor("report an outage", () -> shown(outage) instanceof ReportOutage);
        // The outage screen opens in a new MainActivity with 1001-002 still selected.
        assertEquals("1001-002", MainActivity.btnMbrSep.getText().toString());
    }

    /** InvoiceList (nothing opens it either; put in by hand): the invoices of the account, all checked, totalled. */
    @Test
    public void invoiceListByHandListsTheInvoicesAndTotalsTheCheckedOnes() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main_content_fragment, new InvoiceList()).commit();
        waitFor("the invoices", () -> shown(main) instanceof InvoiceList && server.calls.contains("GetInvoices") && !busy());
        ListView invoices = shown(main).getView().findViewById(R.id.invoiceList);
        TextView total = shown(main).getView().findViewById(R.id.totalInvoiceAmt);
        waitFor("the invoice rows", () -> invoices.getChildCount() == 2);
        // All invoices start checked: 35.00 + 107.37 = 142.37; unchecking 50011904 leaves 107.37.
        assertEquals("142.37", total.getText().toString());
        row(invoices, "50011904").findViewById(R.id.checkBoxAccountNo).performClick();
        assertEquals("107.37", total.getText().toString());
    }

    private static String captions(ListView list) {
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            captions.add(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()));
        return captions.toString();
    }

    /**
     * True while any progress dialog is still showing; tests wait for false before acting on
     * loaded data.
     */
    static boolean busy() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && d.isShowing())
                return true;
        return false;
    }
}
