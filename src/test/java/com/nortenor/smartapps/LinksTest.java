package com.nortenor.smartapps;

import static com.nortenor.smartapps.MessagesTest.openAccount;
import static com.nortenor.smartapps.MessagesTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.comnui.MenuModel;
import com.nortenor.smartapps.util.MenuBottom;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

/**
 * Custom links before and after sign-in, Facebook, Twitter and the custom web page: each opens the
 * address that GetAppSettings gave, in a WebView, or in an intent to the app that shows it.
 *
 * The links are in the bottom menu's "More" (MenuBottom). Its handlers for Facebook, Twitter and the
 * custom page (PrivacyPolicy) have no list that shows them (only MenuBottom2 and the side menus, which
 * nothing shows, list them), so the test adds such an item to the bottom menu shown and taps it.
 */
public class LinksTest extends BackendTest {

    @Test
    public void customLinksBeforeSignInOpenTheirAddresses() throws Exception {
        server.store.one("/data/settings/CustomURL4").setTextContent("https://www.example.com/rates-2027.pdf");
        AcctListActvity login = startToLogin();
        MenuCustomlinksBeforeLogin links = moreMenu(login, "[Links, Back]", "Links", MenuCustomlinksBeforeLogin.class);
        String shown = texts(links.getView());
        // the enabled links with their names, the two plain ones; not the disabled ones
        assertTrue(shown, shown.contains("Energy Tips") && shown.contains("https://www.example.com/energy-tips")
                && shown.contains("https://www.example.com/privacy") && shown.contains("https://www.example.com/rates-2027.pdf"));
        assertFalse(shown, shown.contains("Rebates") || shown.contains("News"));

        links.getView().findViewById(R.id.custom2).performClick();
        MenuTwitter page = screen(login, MenuTwitter.class);
        assertEquals("https://www.example.com/energy-tips", loadedUrl(page));
        page.getView().findViewById(R.id.backbutton).performClick();

        // a PDF goes to the device's PDF viewer
        screen(login, MenuCustomlinksBeforeLogin.class).getView().findViewById(R.id.custom5).performClick();
        Intent pdf = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("https://www.example.com/rates-2027.pdf", pdf.getDataString());
    }

    @Test
    public void afterSignInTheLinksFacebookTwitterAndTheCustomPage() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        openAccount(main, 0);

        MenuCustomlinksAfterLogin links = moreMenu(main, "[Links, Settings, Back]", "Links", MenuCustomlinksAfterLogin.class);
        links.getView().findViewById(R.id.custom4).performClick();
        assertEquals("https://www.example.com/privacy", loadedUrl(screen(main, MenuTwitter.class)));

        assertEquals("https://www.facebook.com/example.utility", loadedUrl(bottomMenuItem(main, "Facebook", MenuFacebook.class)));
        assertEquals("https://twitter.com/example_utility", loadedUrl(bottomMenuItem(main, "Twitter", MenuTwitter.class)));
        CustomWebPage custom = bottomMenuItem(main, "PrivacyPolicy", CustomWebPage.class);
        assertEquals("https://www.example.com/news", loadedUrl(custom));
        assertEquals("News", ((android.widget.TextView) main.findViewById(R.id.tv_action_bar)).getText().toString());

        // with the Facebook app on the device, the page's address goes to it
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(main.getPackageManager()).installPackage(facebook);
        runBottomMenuHandler(main, "Facebook");
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("fb://page/example.utility", app.getDataString());
        assertEquals("com.facebook.katana", app.getPackage());
    }

    /**
     * Taps "More" in the bottom menu of the screen shown, checks what it lists, taps the entry of that
     * caption and waits for the screen it opens.
     */
    static <T extends Fragment> T moreMenu(FragmentActivity activity, String lists, String caption, Class<T> opens) throws Exception {
        MessagesTest.menu(activity, Fragment.class, "More");
        assertEquals(lists, MenusTest.menu(activity).toString());
        return MessagesTest.menu(activity, opens, caption);
    }

    /** Runs the bottom menu's handler for the item given, then waits for the screen it opens. */
    private static <T extends Fragment> T bottomMenuItem(FragmentActivity activity, String actionType, Class<T> opens) throws Exception {
        runBottomMenuHandler(activity, actionType);
        return screen(activity, opens);
    }

    /**
     * Adds the item (as MenuBottom2's "More" lists it: a submenu item) to the bottom menu of the screen
     * shown, and taps it.
     */
    @SuppressWarnings("unchecked")
    private static void runBottomMenuHandler(FragmentActivity activity, String actionType) throws Exception {
        Fragment shown = screen(activity);
        Class<?> base = shown instanceof AppFragmentManager ? AppFragmentManager.class : AppDialogFragmentManager.class;
        Field menu = base.getDeclaredField("menuBottom");
        menu.setAccessible(true);
        Field items = MenuBottom.class.getDeclaredField("mRootList");
        items.setAccessible(true);
        List<MenuModel> listed = (List<MenuModel>) items.get(menu.get(shown));
        listed.add(new MenuModel(actionType, actionType, true, R.drawable.ic_link_72x72));
        GridView grid = screen(activity).getView().findViewById(R.id.gridview);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        grid.performItemClick(null, listed.size() - 1, listed.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String loadedUrl(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
