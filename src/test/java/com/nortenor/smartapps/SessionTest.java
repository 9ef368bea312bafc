/*
 * Runs fingerprint sign-in, sign-out and the idle timeout through the app's real activities
 * against the backend from BackendTest, whose server records each call name in server.calls and
 * keeps member data in an XML store read by path. Each test signs in with signInToMain, then
 * reaches a screen through clickMenu, which taps a bottom-menu entry by its caption. Robolectric's
 * shadows set the biometric and lock-screen state, and advancing the main looper's clock makes
 * time pass, so the timeout test runs at once.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AppData;
import com.nortenor.smartapps.util.SwitchView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/** Fingerprint (biometric) sign-in, signing out, and the session timeout. */
public class SessionTest extends BackendTest {

    @Test
    public void fingerprintEnrolmentThenSignInByBiometricPrompt() throws Exception {
        // Four device conditions are set before sign-in: biometrics can authenticate, the keyguard
        // is secure, the fingerprint feature exists and USE_BIOMETRIC is granted.
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);

        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        clickMenu(main, "Fingerprint Login");
        waitFor("the fingerprint screen", () -> main.findViewById(R.id.touchid_switch) != null);
        SwitchView enable = main.findViewById(R.id.touchid_switch);
        assertFalse(enable.isChecked());
        enable.performClick();
        waitFor("the biometric prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Both conditions are awaited together because the switch turns on only after the prompt
        // succeeds and the backend registration answers.
        waitFor("the registration", () -> server.calls.contains("RegisterTouchID") && enable.isChecked());
        waitForBackgroundTasks();
        // The token the store saved for member 1001 must equal the one kept in the shared
        // preferences.
        String token = server.store.one("/data/member[@number='1001']/touchid").getAttribute("token");
        AppSharedPreferences prefs = AppSharedPreferences.getSharedPreferences(app);
        assertEquals(token, prefs.getTouchIDText());
        assertEquals("1001", prefs.getTouchIDAcc());
        assertTrue(prefs.isTouchIDEnabled());
        assertEquals("Disable fingerprint login", ((TextView) main.findViewById(R.id.fingerPrintLbl)).getText().toString());
        assertEquals("All the fingerprints already saved on this device are registered to log into your account.", SignInTest.dialogMessage());
        // turning the switch on again from code asks for no second prompt nor registration
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        // A count of exactly one means the enrolment reached the backend once.
        assertEquals(1, server.calls.stream().filter("RegisterTouchID"::equals).count());

        // the next start offers the prompt by itself; the token signs the member in
        AcctListActvity login = startToLogin();
        waitFor("the biometric prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.fingerprint).getVisibility());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        MainActivity signedIn = next(login);
        waitFor("the accounts", () -> texts(signedIn.getWindow().getDecorView()).contains("1001-002"));
        assertTrue(server.calls.contains("AuthenticateTouchID"));
        // Only the calls since the latest GetAppSettings (the restart) are searched, so the
        // earlier password sign-in's AuthenticateNew does not count. If GetAppSettings was never
        // called, lastIndexOf gives -1 and subList throws.
        assertFalse(server.calls.subList(server.calls.lastIndexOf("GetAppSettings"), server.calls.size()).contains("AuthenticateNew"));
    }

    @Test
    public void fingerprintNeedsTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // Only the keyguard is made insecure, and the click must then leave the switch off without
        // calling the backend.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(false);
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        clickMenu(main, "Fingerprint Login");
        waitFor("the fingerprint screen", () -> main.findViewById(R.id.touchid_switch) != null);
        SwitchView enable = main.findViewById(R.id.touchid_switch);
        enable.performClick();
        assertEquals("Lock screen security not enabled in Settings", SignInTest.dialogMessage());
        assertFalse(enable.isChecked());
        assertFalse(server.calls.contains("RegisterTouchID"));
    }

    @Test
    public void signOutReturnsToSplashWithTheDataCleared() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        clickMenu(main, "Sign Out");
        Splash splash = next(main);
        assertNull(AccountDtls.getAccountDtls().getMemberNumber());
        assertNull(AccountDtls.getAccountDtls().getMemberList());
        assertTrue(AppData.getInstance().isLoggedOut());
        AcctListActvity login = next(splash);
        waitFor("the Login screen", () -> login.findViewById(R.id.login) != null);
    }

    @Test
    public void idleSessionSignsOutAfterFifteenMinutes() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        // Timing: 14 minutes, then a touch, then 14 more makes 28 minutes since sign-in but only
        // 14 since the touch, so no Splash may start yet. One more minute and a second makes 15:01
        // since the touch, past the limit.
        idle(Duration.ofMinutes(14));
        // a touch starts the session time again
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(Duration.ofMinutes(14));
        // getNextStartedActivity removes each intent it returns, so this loop checks every
        // activity started so far and also empties the queue. That leaves the Splash started by
        // the timeout for next(main) below.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; )
            assertFalse(started.toString(), started.getComponent() != null && started.getComponent().getClassName().equals(Splash.class.getName()));
        assertFalse(Data.Account.usertimeout);

        idle(Duration.ofMinutes(1).plusSeconds(1));
        assertTrue(Data.Account.usertimeout);
        assertTrue(AppData.getInstance().isLoggedOut());
        Splash splash = next(main);
        assertNull(AccountDtls.getAccountDtls().getMemberNumber());
        AcctListActvity login = next(splash);
        waitFor("the Login screen", () -> login.findViewById(R.id.login) != null);
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Taps the entry of the bottom menu with this caption (once the grid has laid it out). */
    static void clickMenu(Activity activity, String caption) throws Exception {
        // Up to 50 rounds of 20 ms, one second of looper time, are allowed for the grid to lay out
        // its cells. After that it fails and lists the grid's texts.
        for (int frame = 0; frame < 50; frame++) {
            GridView grid = activity.findViewById(R.id.gridview);
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                View item = grid.getChildAt(i);
                TextView text = item.findViewById(R.id.txtMenu);
                if (text != null && caption.equals(text.getText().toString())) {
                    // Child indexes count from the first visible cell: with the grid scrolled to
                    // position 4, child 1 is adapter position 5.
                    int position = grid.getFirstVisiblePosition() + i;
                    grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
                    // Runs the work the click posted, so the caller sees the screen it opened.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            idle(Duration.ofMillis(20));
        }
        throw new AssertionError("no menu entry " + caption + " in\n" + texts(activity.findViewById(R.id.gridview)));
    }
}
