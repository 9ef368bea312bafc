/*
 * Shows the page whose URL the app settings return from getFacebook, in an embedded WebView inside
 * the app's content area. onCreateView registers this fragment as the current page and sets up
 * either its own top banner or the main activity header from the bannerVisible argument. It then
 * configures the WebView with JavaScript, zoom and no caching, and loads the URL. A custom
 * WebViewClient keeps http and https navigation inside the view, blocks other schemes, and cancels
 * pages with SSL errors while showing an alert. Extras from the hosting activity's intent are
 * copied into fields, and the back button swaps in MenuInformation with the banner flag.
 */
package com.nortenor.smartapps;

import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MyLog;

import java.util.HashMap;
import java.util.Timer;

import org.custom.ksoap2.serialization.SoapObject;

public class MenuFacebook extends AppFragmentManager{
	View rootView;
	private Button button_back;
	WebView mWebView ;
	SoapObject Request;
	Timer mTimerSeconds;
	public String setLocations;
	boolean info = false;
	boolean loc = false;
	boolean errHandling = false; 
	String getSubscription = null;
	String mbrsep = null;
	String accountInfo;
	String eBillData;
	String errMessage;
    public boolean isTopBannerVisible = true;

	String mtrReadData;
	String acctPrflData;

	String viewL = null;
	String payH = null;
	int pos;
	boolean flag;
	HashMap<String, Object> intntValues;
	SharedPreferences app_Preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Records this fragment and its page key in inherited tracking fields before the layout is
        // built.
        currentFragment = this;
        currentPage = "MENU_FACEBOOK";
        super.onCreateView(inflater, container, savedInstanceState) ;
        Boolean click=false;
        rootView = inflater.inflate(R.layout.facebook, container, false);

        View topBanner = rootView.findViewById(R.id.topBanner);

        Bundle extras = getArguments();
        // A missing bannerVisible key reads as false and hides the banner; when there are no
        // arguments at all, the banner stays visible.
        if (extras !=null){
            isTopBannerVisible = extras.getBoolean("bannerVisible");
        }

        enableBottomMenu(rootView, getActivity());

		if (isTopBannerVisible) {
			TextView txtv = (TextView) rootView.findViewById(R.id.tv_action_bar);
			if (txtv != null)
				txtv.setText(R.string.title_activity_facebook);

			try {
				LinearLayout accNoLay = (LinearLayout) rootView.findViewById(R.id.accNoLay);
				if (accNoLay != null)
					accNoLay.setVisibility(View.GONE);
			} catch (Exception e) {
				MyLog.print(e);
			}

			ImageView img = (ImageView) rootView.findViewById(R.id.imgRightIcon);
			if (img != null) {
				img.setImageDrawable(getContext().getDrawable(R.drawable.ich_facebook));
				img.setVisibility(View.GONE);
			}

			TextView txtv_alerts = (TextView) rootView.findViewById(R.id.tv_action_bar_alerts);
			txtv_alerts.setText(R.string.title_activity_facebook);

			txtv.setVisibility(View.GONE);
			txtv_alerts.setVisibility(View.VISIBLE);
		} else {
			// Headerless mode also hides the info text and lets the main activity set the header
			// title.
			topBanner.setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.infotext)).setVisibility(View.GONE);
			MainActivity.setHeaderTitle(getContext(), 42);
		}

        mWebView = (WebView) rootView.findViewById(R.id.webview);
                
        // Clearing the cache here, together with LOAD_NO_CACHE below, makes every visit fetch the
        // page afresh instead of showing a stored copy.
        mWebView.clearCache(true);
        mWebView.setWebViewClient(new HelloWebViewClient());

        mWebView.getSettings().setJavaScriptEnabled(true);

        // All the setters share one try block, so an exception from any of them prints a stack
        // trace and skips every setter after it; JavaScript still stays on from the call above.
        try{

            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);

            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        }catch(Exception e){
            e.printStackTrace();
        }
		
		// Loads only after the client is attached, so even the first navigation goes through
		// HelloWebViewClient's rules.
		mWebView.loadUrl(appSettings.getFacebook());
		boolean isinAutoPayCreditcard = false;
		boolean isinAutoPayEcheck = false;

		com.nortenor.smartapps.AutoPay_CreditCard.isinAutoPayCreditcard = isinAutoPayCreditcard;// false;
		com.nortenor.smartapps.AutoPay_Echeck.isinAutoPayEcheck = isinAutoPayEcheck;// false;
		
		// These values come from the hosting activity's launch intent, not from the fragment
		// arguments read earlier; getInt yields 0 when position is absent.
		Bundle bundle = getActivity().getIntent().getExtras();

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
		// getView falls back to rootView during onCreateView, so the back button is found in the
		// freshly inflated layout.
		button_back = (Button) getView().findViewById(R.id.backbutton);

		button_back.setOnClickListener(backListener);

		return rootView;
	}

	@Override
	public View getView() {
		View v = super.getView();
		return v == null ? rootView : v;
	}
	
	 /* override the shouldOverrideUrlLoading method */
    private class HelloWebViewClient extends WebViewClient {
    	
    	@Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Cancelling stops the page with the bad certificate from loading; the alert is built
            // with the configured page URL.
            handler.cancel();
            new AlertBoxes().showSSLErrorAlert(appSettings.getFacebook(), getActivity());
        }
       
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http(s) links load in the WebView; other schemes are blocked
            if (url == null || url.startsWith("http://") || url.startsWith("https://"))
                return false;
            // Returning true marks the URL as consumed, and nothing else opens it, so a tap on a
            // non-web scheme has no effect.
            return true;
        }
   }
    

	/**The back button onclick listener */
    private View.OnClickListener backListener = new View.OnClickListener() {

      // Same back behaviour as the custom links screen: MenuInformation with click save and the
      // current banner flag.
      public void onClick(View paramAnonymousView) {
        Bundle bundle = new Bundle();
        bundle.putString("click", "save");
        bundle.putBoolean("bannerVisible", isTopBannerVisible);

		Fragment menuInfo = new MenuInformation();
        menuInfo.setArguments(bundle);
        FragmentTransaction trans1 = getActivity()
                .getSupportFragmentManager().beginTransaction();
        trans1.replace(R.id.activity_main_content_fragment, menuInfo);
        trans1.commit();
      }
    };

}
