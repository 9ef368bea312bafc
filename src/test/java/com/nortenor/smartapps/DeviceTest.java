package com.nortenor.smartapps;

import static com.nortenor.smartapps.OutageTest.busy;
import static com.nortenor.smartapps.OutageTest.clickGrid;
import static com.nortenor.smartapps.OutageTest.content;
import static com.nortenor.smartapps.OutageTest.latestAlert;
import static com.nortenor.smartapps.OutageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.nortenor.smartapps.dialog.RegisterDeviceDialog;
import com.nortenor.smartapps.dialog.UpdateDeviceDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

/** This device on the account's alerts: registered from My Alerts (RegisterDeviceDialog), renamed (UpdateDeviceDialog). */
public class DeviceTest extends BackendTest {

    /**
     * The ANDROID_ID the device reports; the store files the device under it as DeviceId, and the
     * settings screen shows it.
     */
    private static final String HARDWARE_ID = "a1b2c3d4e5f60718";

    @Before
    public void thisDevice() {
        // what the system holds for this device, the token Firebase gives it (an outside service
        // that these tests don't reach), and the user's "Allow" to notifications
        Data.Account.fcmToken = "fcm-token-of-this-device";
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, HARDWARE_ID);
        // the app reads it as Settings.System.getString(.., ANDROID_ID), which a device answers from
        // the secure settings (the key moved there); Robolectric keeps the two tables apart
        Settings.System.putString(settings, Settings.Secure.ANDROID_ID, HARDWARE_ID);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * The token is a static field, which outlives the test, so it is cleared for the next one.
     */
    @After
    public void noToken() {
        Data.Account.fcmToken = null;
    }

    @Test
    public void registersThisDeviceAndRenamesIt() throws Exception {
        // The first row of the account list is tapped below, and the device is later found under
        // 1001-001 in the store.
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        RecyclerView list = main.findViewById(R.id.listview);
        ((SwipeLayout) list.getChildAt(0)).getSurfaceView().performClick();
        waitFor("account info", () -> content(main) instanceof AccountInfo);
        clickGrid(main, "My Alerts");
        // Also waits for the GetDeviceStatus call and for no busy dialog, so the switch shows the
        // server's status, not a default.
        waitFor("my alerts", () -> content(main) instanceof MyAlert && server.calls.contains("GetDeviceStatus") && !busy());
        assertEquals(View.VISIBLE, main.findViewById(R.id.notification_lay).getVisibility());
        // Not yet registered, so notifications start switched off.
        assertFalse(((CompoundButton) main.findViewById(R.id.enableNotify)).isChecked());

        // push notifications on: the device needs a name
        main.findViewById(R.id.enableNotify).performClick();
        // The name dialog is a DialogFragment added under the tag "dialog".
        waitFor("the device name dialog", () -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof RegisterDeviceDialog);
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).requireView();
        dialog.findViewById(R.id.devOk).performClick();
        // An empty name is refused first; the alert is dismissed so the next alert read is a new
        // one.
        assertEquals("The Device Name should not be empty.", latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) dialog.findViewById(R.id.device_id_val)).setText("Robo Phone");
        dialog.findViewById(R.id.devOk).performClick();
        waitFor("the registration", () -> "Successfully Registered.".equals(latestAlert()));
        // The element is kept and read again after the rename, since its attributes change in
        // place in the store.
        Element device = server.store.one("/data/member/account[@mbrsep=$v1]/device[@DeviceId=$v2]", "1001-001", HARDWARE_ID);
        assertEquals("Robo Phone", device.getAttribute("ProfileName"));
        assertEquals("1", device.getAttribute("IsEnabled"));
        assertTrue(((CompoundButton) main.findViewById(R.id.enableNotify)).isChecked());
        // Pressing OK leads the app to read the device list again, which the wait checks for the
        // new name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the devices read again", () -> !busy() && texts(main.findViewById(R.id.devicelist)).contains("Robo Phone"));
        // The account's other device is still listed beside the new one.
        assertTrue(texts(main.findViewById(R.id.devicelist)).contains("Johns Tablet"));

        // rename it in the settings' "Device Name" (bottom menu: More, Settings)
        MenuSettings settings = LinksTest.moreMenu(main, "[Links, Facebook, Twitter, News, Settings, Back]", "Settings", MenuSettings.class);
        ListView rows = settings.getView().findViewById(R.id.setsList);
        // Row 0 of the settings list is Device Name; the adapter builds its row view to pass to
        // the click.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        waitFor("the device settings", () -> content(main) instanceof UpdateDeviceDialog);
        // The settings screen shows the same hardware id the registration used.
        assertEquals(HARDWARE_ID, text(main, R.id.regDeviceId));
        EditText name = main.findViewById(R.id.device_id_val);
        View update = main.findViewById(R.id.update);

        name.setText("A tablet in the kitchen");
        update.performClick();
        // "A tablet in the kitchen" has 23 characters, over the 20 allowed, so it is refused
        // before any call.
        assertEquals("The Device Name should not be greater than 20 charecters.", latestAlert());
        name.setText("Johns Tablet");
        update.performClick();
        // "Johns Tablet" is already the name of the account's other device, so the server refuses
        // it.
        waitFor("the answer", () -> !busy() && "Same device profile name with the membersep already exist.".equals(latestAlert()));
        name.setText("Kitchen Tablet");
        update.performClick();
        waitFor("the answer", () -> !busy() && "The device name has been updated to Kitchen Tablet.".equals(latestAlert()));
        assertEquals("Kitchen Tablet", device.getAttribute("ProfileName"));
        // Only this device was renamed; the other device keeps its name.
        assertEquals("Johns Tablet", server.store.one("/data/member/account[@mbrsep=$v1]/device[@DeviceId=$v2]",
                "1001-001", "5f3c9a2e71b04d68").getAttribute("ProfileName"));
    }
}
