package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

/** Levelized and budget billing: signing up, changing and leaving, read back from the server. */
public class BillingPlansTest extends BillJobsTest {

    /** 1001-001 signs up for levelized billing, cannot take budget billing too, then leaves. */
    @Test
    public void signsUpForLevelizedBillingAndLeavesIt() throws Exception {
        MainActivity account = openAccount("1001-001");
        MainActivity main = openPlans(account);
        // page waits until the tab fragment is among the screen's child fragments and has a view.
        LevelizedBilling levelized = page(main, LevelizedBilling.class);
        // Not yet enrolled, the levelized tab's button offers Submit; once enrolled it offers
        // Remove.
        assertEquals("Submit", text(levelized.getView(), R.id.submit));
        levelized.getView().findViewById(R.id.submit).performClick();
        assertEquals("You have been signed up for levelized billing on account 1001-001.", result(main));
        // The store's code attribute goes from "0" to "2" on sign-up and back to "0" on removal.
        assertEquals("2", plan("1001-001").getAttribute("code"));

        // read back: the levelized tab now offers to leave; budget billing is refused meanwhile
        main = openPlans(main);
        // Same tab, but re-created in the MainActivity opened by the second openPlans, so it shows
        // the state just saved.
        levelized = page(main, LevelizedBilling.class);
        assertEquals("Remove", text(levelized.getView(), R.id.submit));
        assertEquals(View.VISIBLE, levelized.getView().findViewById(R.id.removetext).getVisibility());
        BudgetBilling budget = page(main, BudgetBilling.class);
        ((EditText) budget.getView().findViewById(R.id.amountval)).setText("120.00");
        ((Spinner) budget.getView().findViewById(R.id.reviewmonthval)).setSelection(3);
        // Amount and month are filled in so the form's own checks pass; the refusal comes only
        // from the levelized enrollment, and the code stays "2".
        budget.getView().findViewById(R.id.submit).performClick();
        assertEquals("The account is enrolled in levelized billing. Remove it before signing up for budget billing.", alertMessage());
        assertEquals("2", plan("1001-001").getAttribute("code"));

        // The same submit button, now labelled Remove, takes levelized billing off.
        levelized.getView().findViewById(R.id.submit).performClick();
        assertEquals("Levelized billing has been removed from account 1001-001.", result(main));
        assertEquals("0", plan("1001-001").getAttribute("code"));
    }

    /** 1001-002, on budget billing (95.00, reviewed in June), changes its amount and month, then leaves. */
    @Test
    public void changesTheBudgetAmountAndLeavesBudgetBilling() throws Exception {
        MainActivity account = openAccount("1001-002");
        MainActivity main = openPlans(account);
        BudgetBilling budget = page(main, BudgetBilling.class);
        Spinner month = budget.getView().findViewById(R.id.reviewmonthval);
        assertEquals("95.00", text(budget.getView(), R.id.amountval));
        // Spinner position 0 holds an empty entry, so position n is month n: 1001-002's June
        // review shows as June.
        assertEquals("June", month.getSelectedItem());

        ((EditText) budget.getView().findViewById(R.id.amountval)).setText("110.50");
        // Position 9 is September, and the store saves reviewMonth as "9".
        month.setSelection(9);
        budget.getView().findViewById(R.id.submit).performClick();
        assertEquals("Budget billing has been updated for account 1001-002.", result(main));
        assertEquals("110.50", plan("1001-002").getAttribute("amount"));
        assertEquals("9", plan("1001-002").getAttribute("reviewMonth"));

        // read back, then leave
        main = openPlans(main);
        budget = page(main, BudgetBilling.class);
        assertEquals("110.50", text(budget.getView(), R.id.amountval));
        assertEquals("September", ((Spinner) budget.getView().findViewById(R.id.reviewmonthval)).getSelectedItem());
        // Budget billing is left through its own Remove button, not submit.
        budget.getView().findViewById(R.id.remove).performClick();
        assertEquals("Budget billing has been removed from account 1001-002.", result(main));
        assertEquals("0", plan("1001-002").getAttribute("code"));
    }

    /** The budget form's own checks: no amount, no review month, a zero amount. */
    @Test
    public void budgetFormRefusesAMissingAmountOrMonthOrAZeroAmount() throws Exception {
        MainActivity account = openAccount("1001-001");
        MainActivity main = openPlans(account);
        BudgetBilling budget = page(main, BudgetBilling.class);
        EditText amount = budget.getView().findViewById(R.id.amountval);
        Spinner month = budget.getView().findViewById(R.id.reviewmonthval);
        View submit = budget.getView().findViewById(R.id.submit);
        // 1001-001 has no budget plan, so the budget page hides its Remove button.
        assertEquals(View.GONE, budget.getView().findViewById(R.id.remove).getVisibility());

        // The checks run in order: an empty amount is reported before the month, and a zero amount
        // only once both are filled.
        amount.setText("");
        submit.performClick();
        assertEquals("Amount: The required field is empty.", alertMessage());
        amount.setText("130.00");
        // Position 0 is the spinner's empty entry, which counts as no review month.
        month.setSelection(0);
        submit.performClick();
        assertEquals("Review Month: The required field is empty.", alertMessage());
        amount.setText("0");
        month.setSelection(4);
        submit.performClick();
        assertEquals("Amount: The amount cannot be zero.", alertMessage());
        // None of the refused submits reached the server: no UpdateLevelizedBillingDetails call
        // was made.
        assertTrue(!server.calls.contains("UpdateLevelizedBillingDetails"));
        assertEquals("0", plan("1001-001").getAttribute("code"));
    }

    // ---- steps ----

    /** Payments > Levelized Billing: the app asks for the account's plan and opens the tabs in a new MainActivity. */
    private static MainActivity openPlans(MainActivity from) throws Exception {
        // Waits for Account Info first, since result lands there and the bottom menu is read from
        // the screen shown.
        waitForScreen(from, AccountInfo.class);
        menu(from, "Payments", "Levelized Billing");
        // The plans open in another MainActivity, which next returns; the old one is not used
        // again.
        MainActivity main = next(from);
        waitForScreen(main, LevelizedBillingTab.class);
        return main;
    }

    /** The server's answer to an update, shown in an alert whose OK goes back to Account Info. */
    private static String result(MainActivity main) throws Exception {
        // ProgressDialog is a subclass of AlertDialog, so the "Please wait" dialog is excluded to
        // catch the answer itself.
        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = org.robolectric.Shadows.shadowOf(alert).getMessage().toString();
        // The answer's OK is the neutral button; pressing it leads back to Account Info, which the
        // wait confirms before returning.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitForScreen(main, AccountInfo.class);
        return message;
    }

    /**
     * Looks up the account's budgetbill element, with $v1 bound to the account number given.
     */
    private Element plan(String mbrsep) {
        return server.store.one("/data/member/account[@mbrsep=$v1]/budgetbill", mbrsep);
    }
}
