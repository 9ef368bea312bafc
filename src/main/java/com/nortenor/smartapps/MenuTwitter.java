/*
 * Shows a web page chosen by the "network" argument (a social network, the feedback page or one of
 * several custom links) inside an embedded WebView. onCreate loads the app settings, and
 * onCreateView uses the same argument three times: to pick the banner or header title, to pick the
 * icon and to resolve the URL from those settings or from the arguments. The WebView is configured
 * and loaded through HelloWebViewClient, which keeps http and https navigation in place and
 * cancels the load on SSL errors. The back button rebuilds either the custom-links screen or the
 * information screen, depending on the "back" argument.
 */
package com.nortenor.smartapps;

import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MyLog;

import java.util.HashMap;
import java.util.Timer;

import org.custom.ksoap2.serialization.SoapObject;

public class MenuTwitter extends AppFragmentManager {
    SoapObject Request;
    private final String NAMESPACE = Data.Account.NAMESPACE;
    public String getSubscription = null;
    String accountInfo;
    String eBillData;
    String acctPrflData;
    String mtrReadData;
    String errMessage;
    SharedPreferences app_Preferences;
    Timer mTimerSeconds;
    boolean info = false;
    boolean loc = false;
    boolean errHandling = false;
    String mbrsep = null;
    String viewL = null;
    String payH = null;
    public String setLocations;
    HashMap<String, Object> intntValues;
    int pos;
    private String backToInformation;

    /**
     * boolean to check if the top banner is visible or not
     */
    public boolean isTopBannerVisible = true;

    WebView mWebView;

    private String url;
    private AppSettingsPOJO appSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings are fetched once here and supply every URL except the feedback one.
        appSettings = AppSettingsPOJO.getAppSetings();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Any failure here, such as the activity having no action bar, is swallowed so that
        // creation continues.
        try {
            if (Data.Account.osVersion > 3.0) {
                getActivity().getActionBar().hide();
            }
        } catch (Exception e) {
        }
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.twitter, container, false);
        View bannerView = rootView.findViewById(R.id.topBanner);
        //check the boolean to hide the top banner
        Bundle mArguments = getArguments();
        if (mArguments != null) {
            isTopBannerVisible = mArguments.getBoolean("bannerVisible");
            // "back" decides which screen the back button rebuilds.
            backToInformation = mArguments.getString("back");
        }
        enableBottomMenu(rootView, getActivity());
        // In banner mode the title is picked from "network"; any key that is not listed gets the
        // custom-links title.
        if (isTopBannerVisible) {
            TextView textView = (TextView) rootView.findViewById(R.id.tv_action_bar);
            TextView textViewAlerts = (TextView) rootView.findViewById(R.id.tv_action_bar_alerts);
            if (textView != null) {
                if (mArguments.getString("network").equals("twitter")) {
                    textViewAlerts.setText(R.string.title_activity_twitter);
                } else if (mArguments.getString("network").equals("insta")) {
                    textViewAlerts.setText(R.string.title_activity_insta);
                } else if (mArguments.getString("network").equals("linkedin")) {
                    textViewAlerts.setText(R.string.title_activity_linkedin);
                } else if (mArguments.getString("network").equals("youtube")) {
                    textViewAlerts.setText(R.string.title_activity_youtube);
                } else if (mArguments.getString("network").equals("pinterest")) {
                    textViewAlerts.setText(R.string.title_activity_pinterest);
                } else if (mArguments.getString("network").equals("reddit")) {
                    textViewAlerts.setText(R.string.title_activity_reddit);
                } else if (mArguments.getString("network").equals("feedback")) {
                    textViewAlerts.setText(R.string.title_activity_feedback);
                } else {
                    textViewAlerts.setText(R.string.title_activity_customlinks);
                }
            }
            // The plain title view is hidden, and the alerts-style title view is shown instead.
            textView.setVisibility(View.GONE);
            textViewAlerts.setVisibility(View.VISIBLE);
            ImageView rightIcon = (ImageView) getView().findViewById(R.id.imgRightIcon);
            if (rightIcon != null) {
                if (mArguments.getString("network").equals("twitter")) {
                    rightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_twitter));
                } else if (mArguments.getString("network").equals("insta")) {
                    rightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_instagram_72x72));
                } else if (mArguments.getString("network").equals("linkedin")) {
                    rightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_linkedin_72x72));
                } else if (mArguments.getString("network").equals("youtube")) {
                    rightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_youtube_72x72));
                } else if (mArguments.getString("network").equals("pinterest")) {
                    rightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_pinterest_72x72));
                } else if (mArguments.getString("network").equals("reddit")) {
                    rightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_reddit_72x72));
                } else if (mArguments.getString("network").equals("feedback")) {
                    rightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_feedback2));
                } else {
                    rightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_link_72x72));
                }
                rightIcon.setVisibility(View.VISIBLE);
            }
            rightIcon.setVisibility(View.GONE);
            try {
                LinearLayout bannerNmLay = (LinearLayout) getView().findViewById(R.id.accNoLay);
                if (bannerNmLay != null) {
                    bannerNmLay.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                MyLog.print(ex);
            }
        } else {
            // Without the banner, the info text is hidden and the shared header gets a per-network
            // title code through MainActivity.
            bannerView.setVisibility(View.GONE);
            TextView textView = (TextView) rootView.findViewById(R.id.infotext);
            textView.setVisibility(View.GONE);
            if (mArguments.getString("network").equals("twitter")) {
                MainActivity.setHeaderTitle(getContext(), 43);
            } else if (mArguments.getString("network").equals("insta")) {
                MainActivity.setHeaderTitle(getContext(), 51);
            } else if (mArguments.getString("network").equals("linkedin")) {
                MainActivity.setHeaderTitle(getContext(), 52);
            } else if (mArguments.getString("network").equals("youtube")) {
                MainActivity.setHeaderTitle(getContext(), 53);
            } else if (mArguments.getString("network").equals("pinterest")) {
                MainActivity.setHeaderTitle(getContext(), 56);
            } else if (mArguments.getString("network").equals("reddit")) {
                MainActivity.setHeaderTitle(getContext(), 57);
            } else if (mArguments.getString("network").equals("feedback")) {
                MainActivity.setHeaderTitle(getContext(), 58);
            } else {
                MainActivity.setHeaderTitle(getContext(), 54);
            }
        }


        // Maps "network" to a page. Each social key uses its own getter, and "feedback" takes its
        // URL from the "feedbackURL" argument. The custom keys are shifted by one: for example,
        // "custom2" reads getCustomURL1 and "custom5" reads getCustomURL4. A key that matches
        // nothing leaves url at its earlier value.
        if (mArguments.getString("network").equals("twitter")) {
            url = appSettings.getTwitter();
        } else if (mArguments.getString("network").equals("insta")) {
            url = appSettings.getInstagramUrl();
        } else if (mArguments.getString("network").equals("linkedin")) {
            url = appSettings.getLinkedInUrl();
        } else if (mArguments.getString("network").equals("youtube")) {
            url = appSettings.getYouTubeUrl();
        } else if (mArguments.getString("network").equals("pinterest")) {
            url = appSettings.getPinterestUrl();
        } else if (mArguments.getString("network").equals("reddit")) {
            url = appSettings.getRedditUrl();
        } else if (mArguments.getString("network").equals("feedback")) {
            url = mArguments.getString("feedbackURL");
        } else if (mArguments.getString("network").equals("custom1")) {
            url = appSettings.getCustomWebURL();
        } else if (mArguments.getString("network").equals("custom2")) {
            url = appSettings.getCustomURL1();
        } else if (mArguments.getString("network").equals("custom3")) {
            url = appSettings.getCustomURL2();
        } else if (mArguments.getString("network").equals("custom4")) {
            url = appSettings.getCustomURL3();
        } else if (mArguments.getString("network").equals("custom5")) {
            url = appSettings.getCustomURL4();
        }

        mWebView = (WebView) rootView.findViewById(R.id.webview);
        // The cache is cleared first, so the LOAD_CACHE_ELSE_NETWORK mode set below still fetches
        // this page from the network on its first load.
        mWebView.clearCache(true);
        // HelloWebViewClient keeps link navigation inside this WebView and handles SSL failures.
        mWebView.setWebViewClient(new HelloWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The settings, the load and the flag reset share one try block. An exception from any
        // setting skips the steps after it, including loadUrl.
        try {
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            mWebView.loadUrl(url);

            AutoPay_CreditCard.isinAutoPayCreditcard = false;
            AutoPay_Echeck.isinAutoPayEcheck = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getView() resolves to rootView here, because the fragment's view is not attached yet.
        button_back = (Button) getView().findViewById(R.id.backbutton);
        button_back.setOnClickListener(backListener);

        return rootView;
    }

    @Override
    public View getView() {
        // Falls back to rootView while the fragment's own view is still null, as it is during
        // onCreateView.
        View newView = super.getView();
        if (newView == null) {
            return rootView;
        }
        return newView;
    }

    private Button button_back;

    /**
     * Replaces the content area with the parent screen: MenuCustomlinksBeforeLogin when "back"
     * equals "other" ignoring case, otherwise MenuInformation. The current banner flag and a
     * "click" value of "save" are passed along.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle mBundle = new Bundle();
            mBundle.putString("click", "save");
            mBundle.putBoolean("bannerVisible", isTopBannerVisible);
            Fragment fragment;
            if ((backToInformation).equalsIgnoreCase("other")) {
                fragment = new MenuCustomlinksBeforeLogin();
            } else {
                fragment = new MenuInformation();
            }
            fragment.setArguments(mBundle);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }
    };

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView webView, final SslErrorHandler sslHandler, SslError error) {
            // Cancelling refuses the connection, so the page does not load. The alert names the
            // configured url field, not the resource that failed.
            sslHandler.cancel();

            AlertBoxes alert = new AlertBoxes();
            alert.showSSLErrorAlert(url, getActivity());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The url parameter shadows the field here. Returning false lets the WebView load http
            // and https links itself, and a null url also returns false. Any other scheme returns
            // true, so the WebView does not load it and nothing else opens it.
            if (url != null && !url.startsWith("http://") && !url.startsWith("https://"))
                return true;
            else
                return false;
        }
    }
}
