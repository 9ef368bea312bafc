/*
 * Drives the Locations screen and checks what the app puts on a map that is built from Java
 * proxies and records every call it gets. The shadowed map fragment posts a recording GoogleMap to
 * the main looper. DeviceMap's static fields collect the markers, the camera's bounds and the
 * app's info window adapter, and the assertions read them after the screen is opened. Because
 * those fields are static and outlive a test, each test clears the markers before signing in. The
 * second test empties the server's store of offices and expects the app's alert instead of
 * markers.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.MessagesTest.alertMessage;
import static com.nortenor.smartapps.MessagesTest.menu;
import static com.nortenor.smartapps.MessagesTest.openAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nortenor.smartapps.pojo.AppSharedPreferences;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;

/**
 * Locations: from an account's screen, the bottom menu's Contact Us, Locations. The offices come from
 * GetLocations, are kept in the settings, and each becomes a marker of the map.
 */
@Config(shadows = LocationsTest.ShadowSupportMapFragment.class)
public class LocationsTest extends BackendTest {

    @Test
    public void theOfficesAreTheMarkersOfTheMapAndAreKept() throws Exception {
        // Clearing before sign-in keeps the size check below from being met by the previous test's
        // markers before this test's map is created.
        DeviceMap.markers.clear();
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        openAccount(main, 0);
        menu(main, MenuLocations.class, "Contact Us", "Locations");
        // Markers appear only once the posted onMapReady has run on the main looper, so the test
        // waits rather than asserting at once.
        waitFor("the markers", () -> DeviceMap.markers.size() == 2);

        assertEquals(new LatLng(36.1867, -94.1288), DeviceMap.markers.get(0).get("position"));
        assertEquals(new LatLng(36.3729, -94.2088), DeviceMap.markers.get(1).get("position"));
        // Titles arrive through each marker delegate's setTitle and are stored under "title". They
        // hold the office's place in the list as a string.
        assertEquals("0", DeviceMap.markers.get(0).get("title"));
        assertEquals("1", DeviceMap.markers.get(1).get("title"));
        // The camera's bounds come from the app's animateCamera call, unwrapped by the map
        // delegate below.
        LatLngBounds shown = DeviceMap.camera;
        assertTrue(shown.contains(new LatLng(36.1867, -94.1288)) && shown.contains(new LatLng(36.3729, -94.2088)));

        // a marker's info window: the office as the code renders it
        String info = texts(DeviceMap.infoWindow(1));
        assertTrue(info, info.contains("Branch Office") && info.contains("\"2200 Ridge Rd\"")
                && info.contains("Bentonville, AR, 72712") && info.contains("5555550111")
                && info.contains("northbranch@example.com") && info.contains("Mon-Fri 9:00 AM - 4:00 PM"));

        // kept in the settings, with the server's time of their last update (read by Splash)
        AppSharedPreferences prefs = AppSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication());
        // The offices are kept in the settings as text, so a plain contains on the office names is
        // enough.
        assertTrue(prefs.getPrefLocations().contains("North Branch") && prefs.getPrefLocations().contains("Main Office"));
        assertEquals("12/01/2026 08:00:00", prefs.getPrefLocLastUpdate());
    }

    @Test
    public void noOfficesIsAnsweredWithTheCodesMessage() throws Exception {
        DeviceMap.markers.clear();
        // Removing every location element from the stored document leaves GetLocations with no
        // offices to return.
        for (Element office : server.store.all("/data/locations/location"))
            office.getParentNode().removeChild(office);
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        openAccount(main, 0);
        menu(main, MenuLocations.class, "Contact Us", "Locations");
        waitFor("the answer", () -> "No Location exists.".equals(alertMessage()));
        assertTrue(DeviceMap.markers.isEmpty());
    }

    /**
     * Stands in for the device's map service (Google Play services), which Robolectric has not: the map
     * fragment hands the code a GoogleMap whose delegate records what the code puts on it.
     */
    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // Posting rather than calling directly means the callback runs on a later turn of the
            // main looper, not inside getMapAsync.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(DeviceMap.create()));
        }
    }

    /** The recording map: markers (position, title), the camera's bounds, the code's info window adapter. */
    static class DeviceMap {
        /**
         * Each marker is a map holding "position" plus a key for each setter the app calls on it,
         * named by the setter's suffix in lower case.
         */
        static List<Map<String, Object>> markers = new ArrayList<>();
        static LatLngBounds camera;
        static Object infoWindowAdapter;
        /**
         * Kept at the same index as markers, so infoWindow(i) hands the adapter the delegate of
         * marker i.
         */
        private static List<zzt> markerDelegates = new ArrayList<>();

        static GoogleMap create() {
            markers.clear();
            markerDelegates.clear();
            // Each call to this factory delegate returns its first argument wrapped unchanged, so
            // a camera update made from bounds carries that LatLngBounds object. A call without
            // arguments yields a wrapper of null.
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (name, args) ->
                    ObjectWrapper.wrap(args == null ? null : args[0])));
            return new GoogleMap(proxy(IGoogleMapDelegate.class, (name, args) -> {
                switch (name) {
                    case "addMarker": {
                        Map<String, Object> marker = new HashMap<>();
                        marker.put("position", ((MarkerOptions) args[0]).getPosition());
                        markers.add(marker);
                        // Per-marker delegate: setTitle("0") stores "0" under "title", and
                        // getTitle() reads it back. Every other call answers null.
                        zzt delegate = proxy(zzt.class, (m, a) -> {
                            if (m.startsWith("set"))
                                marker.put(m.substring(3).toLowerCase(), a[0]);
                            return m.startsWith("get") ? marker.get(m.substring(3).toLowerCase()) : null;
                        });
                        markerDelegates.add(delegate);
                        return delegate;
                    }
                    case "getUiSettings":
                        // Every call on the UI settings answers null, which proxy() turns into
                        // false or 0 where a primitive is expected.
                        return proxy(IUiSettingsDelegate.class, (m, a) -> null);
                    case "animateCamera":
                    case "animateCameraWithCallback":
                        // Both camera calls carry the wrapped update from the factory delegate
                        // above. The cast holds only while the app moves the camera to bounds.
                        camera = (LatLngBounds) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                        return null;
                    case "setInfoWindowAdapter":
                        infoWindowAdapter = args[0];
                        return null;
                    default:
                        return null;
                }
            }));
        }

        /** The view the code's info window adapter gives for a marker (contents or whole window). */
        static View infoWindow(int marker) throws Exception {
            View view = null;
            // Tries each adapter method that takes one marker delegate. A method is not called
            // once a view has been found, so the first non-null result wins, whichever of the two
            // it is.
            for (Method m : com.google.android.gms.maps.internal.zzh.class.getMethods())
                if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == zzt.class && view == null)
                    view = (View) ObjectWrapper.unwrap((IObjectWrapper) m.invoke(infoWindowAdapter, markerDelegates.get(marker)));
            return view;
        }

        /**
         * Answers a proxied call from its method name and its arguments, which are null when the
         * method takes none.
         */
        interface Call {
            Object answer(String method, Object[] args);
        }

        @SuppressWarnings("unchecked")
        private static <T> T proxy(Class<T> type, Call call) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
                Object answer = call.answer(m.getName(), args);
                // A null answer cannot be unboxed into a primitive return, so it becomes false for
                // boolean, 0f for float and 0 otherwise. Void methods keep null.
                if (answer == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class)
                    return m.getReturnType() == boolean.class ? (Object) false
                            : m.getReturnType() == float.class ? (Object) 0f : (Object) 0;
                return answer;
            });
        }
    }
}
