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
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;

/**
 * Custom links before and after sign-in, Facebook, Twitter and the custom web page: each opens the
 * address that GetAppSettings gave, in a WebView, or in an intent to the app that shows it.
 *
 * They are in the bottom menu's "More" (MenuBottom), before and after sign-in.
 */
public class LinksTest extends BackendTest {

    @Test
    public void customLinksBeforeSignInOpenTheirAddresses() throws Exception {
        // A .pdf address makes this link go to the PDF viewer intent instead of the WebView.
        server.store.one("/data/settings/CustomURL4").setTextContent("https://www.example.com/rates-2027.pdf");
        AcctListActvity login = startToLogin();
        // Before sign-in the More menu has no Settings entry.
        String more = "[Links, Facebook, Twitter, News, Back]";
        MenuCustomlinksBeforeLogin links = moreMenu(login, more, "Links", MenuCustomlinksBeforeLogin.class);
        String shown = texts(links.getView());
        // the enabled links with their names, the two plain ones; not the disabled one
        assertTrue(shown, shown.contains("Energy Tips") && shown.contains("https://www.example.com/energy-tips") && shown.contains("News")
                && shown.contains("https://www.example.com/privacy") && shown.contains("https://www.example.com/rates-2027.pdf"));
        assertFalse(shown, shown.contains("Rebates"));

        // custom2 is Energy Tips. It opens in the WebView screen MenuTwitter.
        links.getView().findViewById(R.id.custom2).performClick();
        MenuTwitter page = screen(login, MenuTwitter.class);
        assertEquals("https://www.example.com/energy-tips", loadedUrl(page));
        // Back returns to the links list, which is looked up again below.
        page.getView().findViewById(R.id.backbutton).performClick();

        // a PDF goes to the device's PDF viewer
        screen(login, MenuCustomlinksBeforeLogin.class).getView().findViewById(R.id.custom5).performClick();
        // The PDF link starts an activity instead of loading a page, so the started intent is
        // checked.
        Intent pdf = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("https://www.example.com/rates-2027.pdf", pdf.getDataString());
        // Twitter is opened only after the PDF intent, so this page's load is checked on its own.
        assertEquals("https://twitter.com/example_utility", loadedUrl(moreMenu(login, more, "Twitter", MenuTwitter.class)));
    }

    @Test
    public void afterSignInTheLinksFacebookTwitterAndTheCustomPage() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        openAccount(main, 0);
        // After sign-in the More menu adds Settings.
        String more = "[Links, Facebook, Twitter, News, Settings, Back]";

        MenuCustomlinksAfterLogin links = moreMenu(main, more, "Links", MenuCustomlinksAfterLogin.class);
        // custom4 is the privacy page, one of the two plain links.
        links.getView().findViewById(R.id.custom4).performClick();
        assertEquals("https://www.example.com/privacy", loadedUrl(screen(main, MenuTwitter.class)));

        assertEquals("https://www.facebook.com/example.utility", loadedUrl(moreMenu(main, more, "Facebook", MenuFacebook.class)));
        assertEquals("https://twitter.com/example_utility", loadedUrl(moreMenu(main, more, "Twitter", MenuTwitter.class)));
        CustomWebPage custom = moreMenu(main, more, "News", CustomWebPage.class);
        assertEquals("https://www.example.com/news", loadedUrl(custom));
        // The custom page's name, News, is also the action bar's title.
        assertEquals("News", ((android.widget.TextView) main.findViewById(R.id.tv_action_bar)).getText().toString());

        // with the Facebook app on the device, the page's address goes to it
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        // The package is installed in Robolectric's package manager, so the app sees the Facebook
        // app as present.
        shadowOf(main.getPackageManager()).installPackage(facebook);
        // No page is expected to open here; the result is checked through the started intent.
        MessagesTest.menu(main, Fragment.class, "More", "Facebook");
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
        // The listing is compared as a List's text, e.g. "[Links, Facebook, Twitter, News, Back]".
        assertEquals(lists, MenusTest.menu(activity).toString());
        return MessagesTest.menu(activity, opens, caption);
    }

    private static String loadedUrl(Fragment page) {
        // The address the page's WebView loaded last.
        return shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
