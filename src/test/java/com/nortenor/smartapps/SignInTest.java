/*
 * Covers the login screen against the recorded backend: sign-in by user id and by account number,
 * the remembered user id, the checks on empty fields, refusals from the server, the bill-payment
 * maintenance state and recreation of the screen. dialogMessage reads the text of the latest
 * dialog that is showing; other tests use it too.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends BackendTest {

    @Test
    public void signInShowsTheMembersAccounts() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        String screen = texts(main.getWindow().getDecorView());
        // The screen's texts are the failure message, so a miss shows what was on the screen.
        assertTrue(screen, screen.contains("1001-001") && screen.contains("$ 142.37") && screen.contains("$ 86.12"));
    }

    @Test
    public void accountNumberSignInAndRememberedUserId() throws Exception {
        AcctListActvity login = startToLogin();
        ((EditText) login.findViewById(R.id.userid)).setText("2002-001");
        ((EditText) login.findViewById(R.id.password)).setText("River&1357");
        // Ticking save_userid before signing in is what makes the next start fill in the user id.
        login.findViewById(R.id.save_userid).performClick();
        login.findViewById(R.id.login).performClick();
        MainActivity main = next(login);
        waitFor("the account", () -> texts(main.getWindow().getDecorView()).contains("2002-001"));
        // The member number is the part before the dash, and signing in by account number lists
        // that one account only.
        assertEquals("2002", AccountDtls.getAccountDtls().getMemberNumber());
        assertEquals(1, AccountDtls.getAccountDtls().getMemberList().size());

        // the next start offers the user id that signed in (as Login sends it: no dashes)
        AcctListActvity again = startToLogin();
        waitFor("the remembered user id", () -> "2002001".equals(((EditText) again.findViewById(R.id.userid)).getText().toString()));
        assertTrue(((CheckBox) again.findViewById(R.id.save_userid)).isChecked());
        assertEquals("", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void emptyFieldsWrongPasswordAndInactiveUserAreRefused() throws Exception {
        AcctListActvity login = startToLogin();
        EditText user = login.findViewById(R.id.userid);
        EditText password = login.findViewById(R.id.password);
        View signIn = login.findViewById(R.id.login);

        signIn.performClick();
        // Each empty combination has its own message, and none of them calls AuthenticateNew, so
        // these checks run on the device.
        assertEquals("Account Number/User ID and Password cannot be empty.", dialogMessage());
        user.setText("jsmith");
        signIn.performClick();
        assertEquals("Password cannot be empty.", dialogMessage());
        user.setText("");
        password.setText("Spark#2024");
        signIn.performClick();
        assertEquals("Account Number/User ID cannot be empty.", dialogMessage());
        assertFalse(server.calls.contains("AuthenticateNew"));

        user.setText("jsmith");
        password.setText("Spark#2023");
        signIn.performClick();
        waitFor("the refusal", () -> "Invalid Account Number and/or Password.".equals(dialogMessage()));
        // After a wrong password the field is emptied and no member is set.
        assertEquals("", password.getText().toString());
        assertNull(AccountDtls.getAccountDtls().getMemberNumber());

        user.setText("owhite");
        password.setText("Gone#4004");
        signIn.performClick();
        // An inactive user gets a dialog holding a retunLogin view and stays on the login screen;
        // no activity is started.
        waitFor("the inactive user notice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.retunLogin) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void billPaymentStateIsAskedBeforeTheForm() throws Exception {
        AcctListActvity login = startToLogin();
        // Opening the login screen has already fetched the bill-payment state: its payment token
        // equals the store's, and with maintenance off the disableLayout cover is GONE.
        assertEquals(server.store.one("/data/bpp/paymentToken").getAttribute("value"),
                BPPMaintenancePojo.getBPPMaintenancePojo(RuntimeEnvironment.getApplication()).getPaymentToken());
        assertEquals(View.GONE, login.findViewById(R.id.disableLayout).getVisibility());

        // With underMaintenance set to 1 in the store, the next start shows the alert and makes
        // the cover visible.
        server.store.one("/data/bpp").setAttribute("underMaintenance", "1");
        AcctListActvity closed = startToLogin();
        waitFor("the maintenance message", () -> "Bill payment is under maintenance. Please try again later.".equals(dialogMessage()));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.disableLayout).getVisibility());
    }

    @Test
    public void theLoginScreenCreatedAgainAfterARotationShowsOnce() throws Exception {
        startToLogin();
        // A second login screen is built directly so its controller can recreate it, as a rotation
        // does. Exactly one fragment in the content container means recreation did not add it
        // again over the restored one.
        ActivityController<AcctListActvity> login = Robolectric.buildActivity(AcctListActvity.class).setup().visible();
        // turned once the screen has loaded: its maintenance check has answered
        waitForBackgroundTasks();
        login.recreate();
        assertEquals(1, login.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.activity_main_content_fragment).count());
    }

    /**
     * Returns null when no dialog was shown, the latest is hidden, or it has no
     * android.R.id.message view. Callers therefore put the expected text first in equals or
     * assertEquals.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
