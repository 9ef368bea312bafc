/*
 * Drives the account access screens end to end in Robolectric against a backend whose stored data
 * and call list the tests read back: forgot password, creating and changing the user id, changing
 * the password by choice and when forced at sign-in, and registering a new user. Each test fills
 * fields by setting their text, taps submit, and reads the answer from the latest dialog. It
 * checks the device's own refusals first, then the server's answer. The stored members show what
 * the server kept, and a dialog button leads on to the next screen, which next(...) hands back.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.SessionTest.clickMenu;
import static com.nortenor.smartapps.SignInTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nortenor.smartapps.dialog.ChangePasswordDialog;
import com.nortenor.smartapps.dialog.UserIdFragment;
import com.nortenor.smartapps.pojo.AccountDtls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password, user id, password change (also the forced one) and new user registration. */
public class AccountAccessTest extends BackendTest {

    @Test
    public void forgotPasswordMailsTheHintAndShowsTheHintScreen() throws Exception {
        // The login screen's menu opens the form inside that same activity, so the form's fields
        // are looked up on login.
        AcctListActvity login = startToLogin();
        clickMenu(login, "Forgot Password");
        waitFor("the form", () -> login.findViewById(R.id.fgtSubmit) != null);
        View submit = login.findViewById(R.id.fgtSubmit);
        // An empty form is refused on the device: the message is read at once, with no wait for
        // the server.
        submit.performClick();
        assertEquals("Acct No/User ID: The required field is empty.", dialogMessage());
        type(login, R.id.fgtActNoVal, "1001-001");
        // Three digits are refused; the field needs exactly four, and the leading zero of 0142
        // counts as one of them.
        type(login, R.id.fgtTelVal, "142");
        submit.performClick();
        assertEquals("Telephone No: The required field should have 4 digits.", dialogMessage());
        type(login, R.id.fgtTelVal, "0142");
        submit.performClick();
        // The server's answer comes later, so the test waits for its dialog; the mail stored for
        // jsmith holds the account's password question as its text.
        waitFor("the answer", () -> "Your PassWord Question has been sent to your email.".equals(dialogMessage()));
        assertEquals("Name of my first dog", server.store.one("/data/mails/mail[@method='PasswordHint' and @to='jsmith@example.com']").getTextContent());

        // The negative button of the answer dialog finishes the login activity and starts
        // Forgotpasshint, which chooses its message from the act0 extra.
        button(AlertDialog.BUTTON_NEGATIVE).performClick();
        Forgotpasshint hint = next(login);
        assertTrue(login.isFinishing());
        assertEquals("Your Password Question has been sent to your email. Answer it to sign in again.",
                ((TextView) hint.findViewById(R.id.hintMessage)).getText().toString());
        // Back to Login starts AcctListActvity with FLAG_ACTIVITY_CLEAR_TOP and ends the hint
        // screen.
        hint.findViewById(R.id.backToLogin).performClick();
        AcctListActvity back = next(hint);
        waitFor("the Login screen", () -> back.findViewById(R.id.login) != null);
    }

    @Test
    public void forgotPasswordOfAPhoneThatDoesNotMatchIsAnswered() throws Exception {
        AcctListActvity login = startToLogin();
        clickMenu(login, "Forgot Password");
        waitFor("the form", () -> login.findViewById(R.id.fgtSubmit) != null);
        type(login, R.id.fgtActNoVal, "1001-001");
        // 9999 has four digits, so it passes the device checks and reaches the server, which finds
        // no match.
        type(login, R.id.fgtTelVal, "9999");
        login.findViewById(R.id.fgtSubmit).performClick();
        waitFor("the answer", () -> "Your Password Question could not be sent. Please try again later.".equals(dialogMessage()));
        // Nothing is mailed on a mismatch, yet the hint screen still opens, with the failure text.
        assertTrue(server.store.all("/data/mails/mail[@method='PasswordHint']").isEmpty());

        button(AlertDialog.BUTTON_NEGATIVE).performClick();
        Forgotpasshint hint = next(login);
        assertEquals("Your Password Question could not be sent. Please try again later.",
                ((TextView) hint.findViewById(R.id.hintMessage)).getText().toString());
    }

    @Test
    public void createThenChangeTheUserId() throws Exception {
        // Member 2002 has no user id yet, so it signs in with its account number and the form
        // offers name fields for creating one.
        MainActivity main = signInToMain("2002-001", "River&1357", "2002-001");
        openUserId(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.firstname).getVisibility());
        type(main, R.id.user_id, "mj");
        main.findViewById(R.id.submit).performClick();
        // Two characters fall below the six-to-fifty range and are refused before any call.
        assertEquals("User ID: The user ID must be 6 to 50 characters long.", dialogMessage());
        type(main, R.id.user_id, "mjones");
        type(main, R.id.firstname, "Mary");
        type(main, R.id.lastname, "Jones");
        main.findViewById(R.id.submit).performClick();
        waitFor("the answer", () -> "User ID mjones has been created.".equals(dialogMessage()));
        assertEquals("mjones", server.store.one("/data/member[@number='2002']").getAttribute("userid"));
        assertEquals("Mary", server.store.one("/data/member[@number='2002']").getAttribute("firstName"));
        // The local account details take the new user id as well as the server's member record.
        assertEquals("mjones", AccountDtls.getAccountDtls().getUserName());
        button(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the account info", () -> fragment(main) instanceof AccountInfo);

        // now a change: only the user id shows; one taken by another member is refused
        openUserId(main);
        // With a user id in place, the form hides the name fields and fills in the current id, so
        // only a change is offered.
        assertEquals(View.GONE, main.findViewById(R.id.firstname).getVisibility());
        assertEquals("mjones", ((EditText) main.findViewById(R.id.user_id)).getText().toString());
        type(main, R.id.user_id, "jsmith");
        main.findViewById(R.id.submit).performClick();
        // jsmith already belongs to member 1001, so the server refuses it and the form stays open
        // for another try.
        waitFor("the refusal", () -> "User ID jsmith is already in use. Please choose another.".equals(dialogMessage()));
        type(main, R.id.user_id, "mary.jones");
        main.findViewById(R.id.submit).performClick();
        waitFor("the answer", () -> "User ID mary.jones has been changed.".equals(dialogMessage()));
        assertEquals("mary.jones", server.store.one("/data/member[@number='2002']").getAttribute("userid"));
    }

    @Test
    public void changePasswordChecksThenChangesIt() throws Exception {
        // Change Password starts a new MainActivity, so the form's views are looked up on screen,
        // not on main.
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        clickMenu(main, "Change Password");
        MainActivity screen = next(main);
        waitFor("the form", () -> fragment(screen) instanceof ChangePasswordDialog);
        View submit = screen.findViewById(R.id.submit);
        type(screen, R.id.currentpassword, "Spark#2023");
        type(screen, R.id.newpassword, "Flame#2025");
        type(screen, R.id.confirmpassword, "Flame#2025");
        submit.performClick();
        // The first three refusals are asserted right after each click, and the call list checked
        // after them shows ChangePassword128 was not sent.
        assertEquals("Current Password: Password is incorrect.", dialogMessage());
        type(screen, R.id.currentpassword, "Spark#2024");
        type(screen, R.id.confirmpassword, "Flame#2026");
        submit.performClick();
        assertEquals("Confirm New Password:  The new and confirm passwords do not match.", dialogMessage());
        // Lower case letters and digits only: the strength rule refuses it although it is nine
        // characters long.
        type(screen, R.id.newpassword, "flame2025");
        type(screen, R.id.confirmpassword, "flame2025");
        submit.performClick();
        assertTrue(dialogMessage().startsWith("Password Strength did not meet the requirements. Min 8 characters long."));
        assertTrue(!server.calls.contains("ChangePassword128"));

        type(screen, R.id.newpassword, "Flame#2025");
        type(screen, R.id.confirmpassword, "Flame#2025");
        submit.performClick();
        waitFor("the answer", () -> "Your password has been changed.".equals(dialogMessage()));
        assertEquals("Flame#2025", server.store.one("/data/member[@number='1001']").getAttribute("password"));
        button(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the answer, the negative button opens a MainActivity that lists jsmith's accounts.
        MainActivity accounts = next(screen);
        waitFor("the accounts", () -> texts(accounts.getWindow().getDecorView()).contains("1001-002"));
    }

    @Test
    public void forcedPasswordChangeAfterSignIn() throws Exception {
        // kbrown's sign-in stays in AcctListActvity and shows the change form under its own header
        // title instead of opening MainActivity.
        AcctListActvity activity = signIn("kbrown", "Temp#1234");
        waitFor("the forced change", () -> fragment(activity) instanceof ChangePasswordDialog);
        assertEquals("Change Password", ((TextView) activity.findViewById(R.id.tv_action_bar)).getText().toString());
        type(activity, R.id.currentpassword, "Temp#1234");
        type(activity, R.id.newpassword, "Amber#5678");
        type(activity, R.id.confirmpassword, "Amber#5678");
        activity.findViewById(R.id.submit).performClick();
        waitFor("the answer", () -> "Your password has been changed.".equals(dialogMessage()));
        assertEquals("Amber#5678", server.store.one("/data/member[@number='3003']").getAttribute("password"));
        // After the forced change, the chgPwd flag of member 3003 reads 0.
        assertEquals("0", server.store.one("/data/member[@number='3003']").getAttribute("chgPwd"));
        button(AlertDialog.BUTTON_NEGATIVE).performClick();
        MainActivity main = next(activity);
        waitFor("the account", () -> texts(main.getWindow().getDecorView()).contains("3003-001"));
    }

    @Test
    public void newUserRegistersThenSignsIn() throws Exception {
        AcctListActvity login = startToLogin();
        clickMenu(login, "New User");
        waitFor("the form", () -> login.findViewById(R.id.newUserSubmit) != null);
        View submit = login.findViewById(R.id.newUserSubmit);
        // Refusals come one at a time in this order: empty account number, then user id length,
        // then password strength, all on the device.
        submit.performClick();
        assertEquals("Account Number: The required field is empty.", dialogMessage());
        type(login, R.id.accountNumVal, "2002-001");
        type(login, R.id.phoneNumVal, "(555) 555-0187");
        type(login, R.id.ssnVal, "8766");
        type(login, R.id.firstNameVal, "Mary");
        type(login, R.id.lastNameVal, "Jones");
        type(login, R.id.userIdVal, "12");
        type(login, R.id.email1Val, "mary.jones@example.com");
        type(login, R.id.passwordVal, "abc");
        type(login, R.id.confirmPasswordVal, "abc");
        submit.performClick();
        assertEquals("User ID: The user ID must be 6 to 50 characters long.", dialogMessage());
        type(login, R.id.userIdVal, "mjones");
        submit.performClick();
        assertTrue(dialogMessage().startsWith("Password Strength did not meet the requirements. Min 8 characters long."));
        type(login, R.id.passwordVal, "Creek#2468");
        type(login, R.id.confirmPasswordVal, "Creek#2468");
        submit.performClick();
        // Only the server compares phone and SSN with member 2002: 8766 is refused, 8765 accepted.
        waitFor("the refusal", () -> "The telephone number or SSN does not match our records.".equals(dialogMessage()));
        type(login, R.id.ssnVal, "8765");
        submit.performClick();
        waitFor("the answer", () -> "User ID mjones has been created.".equals(dialogMessage()));
        assertEquals("mjones", server.store.one("/data/member[@number='2002']").getAttribute("userid"));
        assertEquals("mary.jones@example.com", server.store.one("/data/member[@number='2002']").getAttribute("email"));
        // Here the positive button leads back to the login form, which then signs in with the new
        // user id.
        button(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForLogin(login);

        type(login, R.id.userid, "mjones");
        type(login, R.id.password, "Creek#2468");
        login.findViewById(R.id.login).performClick();
        MainActivity main = next(login);
        waitFor("the account", () -> texts(main.getWindow().getDecorView()).contains("2002-001"));
    }

    /** Opens "My Account" in the bottom menu, then its create / change user id entry. */
    private static void openUserId(MainActivity main) throws Exception {
        clickMenu(main, "My Account");
        clickMenu(main, "Create or Change User ID");
        waitFor("the user id form", () -> fragment(main) instanceof UserIdFragment);
    }

    /**
     * Returns whatever fragment sits in the shared content container, or null, so callers compare
     * it with instanceof.
     */
    private static Object fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    /**
     * Sets the text in one step, with no key events; the view must be an EditText or the cast
     * throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the dialog Robolectric recorded last; it must be an AlertDialog or the cast throws.
     */
    private static View button(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((AlertDialog) dialog).getButton(which);
    }
}
