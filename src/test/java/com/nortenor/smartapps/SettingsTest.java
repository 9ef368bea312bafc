/*
 * Checks that the device's name from Settings and the login background are saved and shown again.
 * The device-name test adds a device row to the backend store and edits it through
 * UpdateDeviceDialog. It then reads the new name back from the store and from the reopened dialog.
 * The background test picks a picture in ChangeBackground and reads which drawable the restarted
 * login screen shows. The nested DeviceResources shadow is installed for that test only, so
 * getIdentifier accepts the '@'-prefixed name kept in the preferences.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.MessagesTest.alertMessage;
import static com.nortenor.smartapps.MessagesTest.openAccount;
import static com.nortenor.smartapps.MessagesTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nortenor.smartapps.dialog.UpdateDeviceDialog;
import com.nortenor.smartapps.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Settings (the device's name, the host settings) and the sign-in screen's background: each choice is
 * kept and shown again.
 */
public class SettingsTest extends BackendTest {

    @Test
    public void theDevicesNameIsKeptAndShown() throws Exception {
        // the device's id, which Splash reads through Settings.System (a device answers it from the secure
        // table; Robolectric holds none)
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "9c2e4b7a1d3f5068");
        // the push token Firebase gives a device (an outside service), sent along with the name
        Data.Account.fcmToken = "fcm-token-of-this-device";
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        openAccount(main, 0);
        // this device, registered for the account's alerts under another name
        server.store.add(server.store.one("/data/member/account[@mbrsep='1001-001']"), "device",
                "DeviceId", Data.Account.hardware, "ProfileName", "Kitchen tablet", "IsEnabled", "1");

        MenuSettings settings = openSettings(main);
        ListView rows = settings.getView().findViewById(R.id.setsList);
        assertEquals(2, rows.getAdapter().getCount());
        // The row's view is built by the adapter, so the click does not depend on the list having
        // laid out its children. Position 0 is the device name and 1 the host settings.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);   // Device Name
        UpdateDeviceDialog device = screen(main, UpdateDeviceDialog.class);
        EditText name = device.getView().findViewById(R.id.device_id_val);
        // Three spaces get the empty-name alert, so a name of blanks alone counts as empty.
        name.setText("   ");
        device.getView().findViewById(R.id.update).performClick();
        assertEquals("The Device Name should not be empty.", alertMessage());

        name.setText("Johns phone");
        device.getView().findViewById(R.id.update).performClick();
        waitFor("the new name", () -> "The device name has been updated to Johns phone.".equals(alertMessage()));
        // $v1 in the path is bound to the following argument, the device's hardware id, which
        // selects the row added above.
        assertEquals("Johns phone", server.store.one("/data/member/account[@mbrsep='1001-001']/device[@DeviceId=$v1]", Data.Account.hardware)
                .getAttribute("ProfileName"));

        // kept: shown when the screen opens again
        settings = openSettings(main);
        rows = settings.getView().findViewById(R.id.setsList);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals("Johns phone", ((EditText) screen(main, UpdateDeviceDialog.class).getView()
                .findViewById(R.id.device_id_val)).getText().toString());

        // the second row opens the host settings
        settings = openSettings(main);
        rows = settings.getView().findViewById(R.id.setsList);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);   // Host
        assertEquals(MenuHostSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = SettingsTest.DeviceResources.class)
    public void theChosenBackgroundIsKeptAndShown() throws Exception {
        AcctListActvity login = startToLogin();
        // With nothing chosen yet, the login screen shows the first picture.
        assertEquals(R.drawable.bg_login_1_small, background(login));

        login.findViewById(R.id.imgBackground).performClick();
        ChangeBackground change = next(login);
        GridView pictures = change.findViewById(R.id.gridview);
        assertEquals(9, pictures.getAdapter().getCount());
        // Positions count from zero: position 4 is the fifth of the nine pictures, so
        // bg_login_5_small is expected after saving.
        pictures.performItemClick(null, 4, 4);
        change.findViewById(R.id.btn_sticky_submit).performClick();   // Save: the app starts again
        // Save restarts the app, so two hops are taken: to the activity Save starts, then to the
        // login screen that activity starts.
        AcctListActvity again = next(next(change));
        waitForLogin(again);
        assertEquals(R.drawable.bg_login_5_small, background(again));
        assertEquals("@drawable/bg_login_5_small", Utils.getInstance().getPrefBackground(RuntimeEnvironment.getApplication()));

        // another picture tapped, then Cancel: the one chosen stays
        again.findViewById(R.id.imgBackground).performClick();
        ChangeBackground other = next(again);
        ((GridView) other.findViewById(R.id.gridview)).performItemClick(null, 7, 7);
        other.findViewById(R.id.btn_sticky_cancel).performClick();
        assertTrue(other.isFinishing());
        assertEquals("@drawable/bg_login_5_small", Utils.getInstance().getPrefBackground(RuntimeEnvironment.getApplication()));
    }

    /** MenuSettings, through the bottom menu's More. */
    private static MenuSettings openSettings(MainActivity main) throws Exception {
        return LinksTest.moreMenu(main, "[Links, Facebook, Twitter, News, Settings, Back]", "Settings", MenuSettings.class);
    }

    private static int background(AcctListActvity login) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared directly with R.drawable constants.
        return shadowOf(((ImageView) login.findViewById(R.id.imageBackground)).getDrawable()).getCreatedFromResId();
    }

    /**
     * As a device's resource table does, getIdentifier takes a name with a leading '@'
     * ("@drawable/bg_login_5_small", what ChangeBackground keeps and Login looks up); Robolectric's
     * port of the table finds only "drawable/bg_login_5_small".
     */
    @Implements(Resources.class)
    public static class DeviceResources extends ShadowResources {
        /**
         * The Resources instance this shadow serves, needed to reach its real method.
         */
        @RealObject
        private Resources resources;

        @Implementation
        protected int getIdentifier(String name, String defType, String defPackage) {
            // Strips one leading '@'. A plain or null name passes unchanged, so both forms resolve
            // to the same id.
            String withoutAt = name != null && name.startsWith("@") ? name.substring(1) : name;
            // The @Direct reflector call runs the real Resources method instead of this shadow's,
            // which would otherwise call itself again.
            return reflector(ResourcesReflector.class, resources).getIdentifier(withoutAt, defType, defPackage);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            int getIdentifier(String name, String defType, String defPackage);
        }
    }
}
