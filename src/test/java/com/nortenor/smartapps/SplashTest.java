/*
 * Tests the splash activity: the requests it makes before handing over to sign-in, the maintenance
 * case and the unreachable-server case, and the host settings screen opened from its action bar.
 * Host, port and https live in AppSharedPreferences. A test first points the app at a closed port
 * through prefs, then the settings screen writes new values and restarts Splash, and the result of
 * that start shows whether the saved values reach the server.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start (Splash) and the host settings it offers in its options menu. */
public class SplashTest extends BackendTest {

    @Test
    public void splashLoadsMenusAndSettingsThenShowsLogin() throws Exception {
        AcctListActvity login = startToLogin();
        // GetMenus must be the first call and GetAppSettings the second; a change in that order
        // fails here.
        assertEquals("GetMenus", server.calls.get(0));
        assertEquals("GetAppSettings", server.calls.get(1));
        assertEquals("Nortenor Electric Cooperative", AppSettingsPOJO.getAppSetings().getCoopName());
        assertTrue(texts(login.getWindow().getDecorView()).contains("Sign In"));
    }

    @Test
    public void maintenanceInTheSettingsKeepsSplash() throws Exception {
        // The maintenance flag is read from the settings answer, so Splash stops there, with no
        // Retry and no next activity.
        server.store.one("/data/settings/underMaintaince").setTextContent("1");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().visible().get();
        TextView maint = splash.findViewById(R.id.maintenance);
        waitFor("the maintenance text", () -> maint.getVisibility() == View.VISIBLE);
        assertEquals("Application is Under Maintenance.", maint.getText().toString());
        assertTrue(server.calls.contains("GetAppSettings"));
        assertEquals(View.GONE, splash.findViewById(R.id.restart).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsRetryWhichStartsOver() throws Exception {
        prefs().setPort(deadPort());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().visible().get();
        View retry = splash.findViewById(R.id.restart);
        waitFor("the Retry button", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Communication failure with server!", ((TextView) splash.findViewById(R.id.maintenance)).getText().toString());
        assertEquals("Communication failure with server. Please try later.", dialogMessage());
        // An empty call list shows the request never reached the server, which listens on another
        // port.
        assertTrue(server.calls.isEmpty());

        retry.performClick();
        Splash again = next(splash);
        // Retry starts a new Splash instance instead of reusing the one shown.
        assertTrue(again != splash);
    }

    @Test
    public void hostSettingsFromSplashMenuPointTheAppAtTheServer() throws Exception {
        prefs().setPort(deadPort());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().visible().get();
        waitFor("the Retry button", () -> splash.findViewById(R.id.restart).getVisibility() == View.VISIBLE);
        // The failure dialog is dismissed so the next dialogMessage reads the settings screen's
        // own dialog.
        ShadowDialog.getLatestDialog().dismiss();

        MenuHostSettings settings = openHostSettings(splash);
        EditText host = settings.findViewById(R.id.hostVal1);
        EditText port = settings.findViewById(R.id.portVal);
        CheckBox https = settings.findViewById(R.id.https);
        assertEquals("127.0.0.1", host.getText().toString());

        // Whitespace alone counts as an empty host.
        host.setText("  ");
        settings.findViewById(R.id.set).performClick();
        assertEquals("Host Value cannot be empty.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // a port too long to be a number is refused, and the host is kept as it was
        host.setText("10.0.0.2");
        // 80808080808 is beyond the int range of 2147483647, so it cannot be a port, and prefs
        // stay as they were.
        port.setText("80808080808");
        settings.findViewById(R.id.set).performClick();
        assertEquals("Port Value is not valid.", dialogMessage());
        assertEquals("127.0.0.1", prefs().getHost());
        ShadowDialog.getLatestDialog().dismiss();

        // https on: saved, and the next start speaks TLS to the plain stand-in, which fails
        host.setText("127.0.0.1");
        port.setText(String.valueOf(server.port()));
        https.setChecked(true);
        // The server speaks plain HTTP, so with https on, the restarted Splash fails to connect
        // and shows Retry again.
        settings.findViewById(R.id.set).performClick();
        assertEquals("Host Configured.", dialogMessage());
        assertEquals(server.port(), prefs().getPort());
        assertTrue(prefs().getHttps());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Splash tls = next(settings);
        waitFor("the Retry button", () -> tls.findViewById(R.id.restart).getVisibility() == View.VISIBLE);
        ShadowDialog.getLatestDialog().dismiss();

        MenuHostSettings again = openHostSettings(tls);
        CheckBox httpsAgain = again.findViewById(R.id.https);
        assertTrue(httpsAgain.isChecked());
        httpsAgain.setChecked(false);
        again.findViewById(R.id.set).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(prefs().getHttps());
        Splash restarted = next(again);
        AcctListActvity login = next(restarted);
        waitFor("the Login screen", () -> login.findViewById(R.id.login) != null);
        assertTrue(server.calls.contains("GetAppSettings"));
    }

    /** Opens the host settings from the Settings item in Splash's action bar, as a person would. */
    private static MenuHostSettings openHostSettings(Splash splash) throws Exception {
        // Splash must show its action bar, since the Settings item is clicked as a view inside it.
        assertTrue(splash.getActionBar() != null && splash.getActionBar().isShowing());
        TextView item = splash.findViewById(R.id.settings);
        assertEquals("Settings", item.getText().toString());
        item.performClick();
        return next(splash);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike SignInTest's version, this one fails at once when no dialog is showing instead of
        // returning null.
        assertTrue(dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static AppSharedPreferences prefs() {
        return AppSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A port of 127.0.0.1 where nothing listens. */
    private static int deadPort() throws Exception {
        // Binding port 0 takes a free port from the system; try-with-resources closes the socket
        // before the port is returned, so nothing is bound there when the app connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
