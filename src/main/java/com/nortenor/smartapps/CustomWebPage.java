/*
 * Hosts a WebView that loads the custom web URL from app settings, with optional back, forward,
 * close and progress controls whose visibility comes from settings flags. onCreateView either
 * shows the top banner or moves the title into the main header. onViewCreated configures the
 * WebView, copies arguments into intntValues, resets the page counters, loads the URL, and
 * installs the button listeners and a WebViewClient. The counters i and j track how many pages lie
 * behind and ahead; clicks and onPageFinished update them, and backRforthClk keeps a button-driven
 * load from counting as a new page.
 */
package com.nortenor.smartapps;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MyLog;

import java.util.HashMap;
import java.util.Timer;

public class CustomWebPage extends AppFragmentManager {

    /**
     * Set true by a successful back or forward click and cleared at the end of onPageFinished, so
     * the load that click triggers does not increment i.
     */
    public boolean backRforthClk;
    public String eBillData;
    public String mtrReadData;
    public String acctPrflData;
    public String setLocations = null, getSubscription = null;
    // number of loaded pages
    public int k = 0;
    ImageView close, forth, back;
    String[] originalWebSite;
    int pos = 0;
    TextView tv_action_bar;
    // pages available to go back to
    public int i = 0;
    // pages available to go forward to
    public int j = 0;
    AppSettingsPOJO appSettings;
    String mbrsep = null, accountInfo = null, viewL = null, payH = null;
    SharedPreferences app_Preferences = null;
    HashMap<String, Object> intntValues;
    Timer mTimerSeconds;

    private View rootView;
    /**
     * Defaults to true, but when arguments exist Bundle.getBoolean returns false for a missing
     * "bannerVisible" key, so the banner is hidden unless the caller passes true.
     */
    public boolean isTopBannerVisible=true;

    private WebView webView;

    public CustomWebPage() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded in onCreate because onCreateView and onViewCreated, which run after it, both read
        // the custom menu name, URL and flags from appSettings.
        appSettings = AppSettingsPOJO.getAppSetings();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout_view = inflater.inflate(R.layout.customwebpage_new, container, false);
        View topBanner = layout_view.findViewById(R.id.topBanner);

        Bundle bundle = getArguments();
        if (bundle != null) {
           isTopBannerVisible= bundle.getBoolean("bannerVisible");
        }
        enableBottomMenu(layout_view, getActivity());
        if (isTopBannerVisible) {
            tv_action_bar = (TextView) layout_view.findViewById(R.id.tv_action_bar);
            if (tv_action_bar != null) {
                tv_action_bar.setText(appSettings.getCustomMenuName());
            }
            ImageView infoicon = (ImageView)layout_view.findViewById(R.id.imgRightIcon);
            if (infoicon!=null){
                infoicon.setImageDrawable(getContext().getDrawable(R.drawable.ich_information));
                infoicon.setVisibility(View.VISIBLE);
            }
            try {
                LinearLayout accno = (LinearLayout) layout_view.findViewById(R.id.accNoLay);
                if (accno != null) accno.setVisibility(View.GONE);
            } catch (Exception e) {
                MyLog.print(e);
            }
        } else {
            // Without the banner, the custom menu name is shown through MainActivity's header
            // instead of tv_action_bar.
            topBanner.setVisibility(View.GONE);
            TextView infotext = (TextView) layout_view.findViewById(R.id.infotext);
            infotext.setVisibility(View.GONE);
            MainActivity.setHeaderTitleCustomWeb(getContext(),appSettings.getCustomMenuName());
        }

        return layout_view;
    }

    @Override
    public View getView() {
        // Falls back to rootView when the fragment's own view is null. onViewCreated calls getView
        // to find the navigation buttons.
        View result = super.getView();
        if (result == null)
            result = rootView;
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.webview);
        // JavaScript is enabled before the try block, so an exception from any setting inside it
        // skips the remaining settings but leaves scripts on.
        webView.getSettings().setJavaScriptEnabled(true);
        try {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the static flags of the AutoPay_CreditCard and AutoPay_Echeck screens to false
        // whenever this page is built.
        AutoPay_CreditCard.isinAutoPayCreditcard = false;
        AutoPay_Echeck.isinAutoPayEcheck = false;
        Bundle bundle = getArguments();

        if (bundle != null) {
            payH = bundle.getString("PaymentHistory");
            viewL = bundle.getString("viewmybill");
            mbrsep = bundle.getString("mbrsep");
            pos = bundle.getInt("position");
            accountInfo = bundle.getString("AccountInfo");
            getSubscription = bundle.getString("Alerts");
            mtrReadData = bundle.getString("metrDtsData");
            acctPrflData = bundle.getString("actPrflData");
            eBillData = bundle.getString("eBillData");
        }


        // Every key is written even when its argument was missing, in which case the stored value
        // is null, and position is 0.
        intntValues = new HashMap<String, Object>();
        intntValues.put("mbrsep", mbrsep);
        intntValues.put("position", pos);
        intntValues.put("Alerts", getSubscription);
        intntValues.put("metrDtsData", mtrReadData);
        intntValues.put("viewmybill", viewL);
        intntValues.put("PaymentHistory", payH);
        intntValues.put("actPrflData", acctPrflData);
        intntValues.put("eBillData", eBillData);
        // Counters restart on each view creation, so history counts from a previous visit do not
        // carry over.
        i = 0;
        j = 0;
        k = 0;
        originalWebSite = new String[1];
        originalWebSite[0] = appSettings.getCustomWebURL();
        backRforthClk = false;

        webView.getSettings().setJavaScriptEnabled(true);

        final String mydroid = "Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebkit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";

        // Every request from this WebView sends this fixed user agent string instead of the
        // default one.
        webView.getSettings().setUserAgentString(mydroid);
        close = (ImageView) getView().findViewById(R.id.close);
        back = (ImageView) getView().findViewById(R.id.back);
        forth = (ImageView) getView().findViewById(R.id.forth);
        // Both arrows start hidden, and only onPageFinished can make them visible.
        back.setVisibility(View.INVISIBLE);
        forth.setVisibility(View.INVISIBLE);
        final ProgressBar pgrBr = (ProgressBar) getView().findViewById(R.id.progressBar1);


        // Any exception from loading is ignored, leaving the WebView empty.
        try {
            webView.loadUrl(appSettings.getCustomWebURL());
        } catch (Exception e) {

        }
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                webView.stopLoading();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {

                // i drops on every click, while j rises only when the WebView can actually go
                // back. For example, after two link loads (i=2, j=0), one back click leaves i=1
                // and j=1, so both arrows can appear.
                i--;
                if (webView.canGoBack()) {
                    webView.goBack();
                    j++;
                    backRforthClk = true;
                }
            }
        });
        forth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                // Mirrors the back handler: j drops on every click, and i rises only when forward
                // history exists.
                j--;
                if (webView.canGoForward()) {
                    webView.goForward();
                    i++;
                    backRforthClk = true;
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                // The progress bar is shown only when both the page-load flag and the nav-bar flag
                // equal 1, and the close button follows the same rule with the close flag.
                if (appSettings.getCustomPageLoadEnabled() == 1) {
                    if (appSettings.getCustomPageNavBar() == 1) {
                        pgrBr.setVisibility(View.VISIBLE);


                    } else {
                        pgrBr.setVisibility(View.INVISIBLE);

                    }
                } else {
                    pgrBr.setVisibility(View.INVISIBLE);
                }

                if (appSettings.getCustomPageCloseEnabled() == 1) {
                    if (appSettings.getCustomPageNavBar() == 1) {
                        close.setVisibility(View.VISIBLE);
                    } else {
                        close.setVisibility(View.INVISIBLE);
                    }
                } else {
                    close.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pgrBr.setVisibility(View.GONE);
                close.setVisibility(View.INVISIBLE);

                try {
                    // k counts finished loads. The first load (k=0) adds nothing to i, because the
                    // starting page has nothing behind it. Tracing it: the initial page ends with
                    // i=0 and k=1, and a followed link then ends with i=1 and k=2, which shows the
                    // back arrow.
                    if (k >= 1 && !backRforthClk) {
                        i++;
                    }

                    // An arrow needs a positive counter and both the navigation flag and the
                    // nav-bar flag equal to 1; otherwise it stays invisible.
                    if (i > 0) {
                        if (appSettings.getCustomWebNavigation() == 1) {
                            if (appSettings.getCustomPageNavBar() == 1) {
                                back.setVisibility(View.VISIBLE);
                            } else {
                                back.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            back.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        back.setVisibility(View.INVISIBLE);
                    }
                    k++;
                    if (j > 0) {
                        if (appSettings.getCustomWebNavigation() == 1) {
                            if (appSettings.getCustomPageNavBar() == 1) {
                                forth.setVisibility(View.VISIBLE);
                            } else {
                                forth.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            forth.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        forth.setVisibility(View.INVISIBLE);
                    }

                    if (view.getTitle().toString() != null
                            && !view.getTitle().toString().equals("null")) {
                        if (!view.getTitle().toString().trim().equals("")) {
                        }
                    }

                    // Cleared here so the next load, unless it comes from a button click, counts
                    // as a new page.
                    backRforthClk = false;
                } catch (Exception e) {

                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any SSL error, and the alert names the configured
                // custom URL, not the failing URL.
                handler.cancel();
                new AlertBoxes().showSSLErrorAlert(appSettings.getCustomWebURL(), getActivity());
            }
        });
    }

}
