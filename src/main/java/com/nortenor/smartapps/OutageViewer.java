/*
 * Shows the outage map page, whose address comes from the app settings, in a WebView that runs
 * scripts, keeps DOM storage and can zoom. onCreateView first reads the optional bannerVisible
 * argument. That flag decides whether this screen fills in its own banner or hides it so the main
 * activity header shows the outage map title. Back replaces the content with MenuInformation and
 * passes the same flag on. The WebView client stops pages with certificate errors and keeps links
 * that are not web links from loading.
 */
package com.nortenor.smartapps;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.util.AlertBoxes;

/**
 * The utility's outage map (the outage viewer URL of the app settings) in a WebView. Before
 * sign-in it shows its own banner; inside MainActivity the header shows the outage map title.
 */
public class OutageViewer extends AppFragmentManager {

	/** Whether this screen shows its own banner; the bottom menu reads it. */
	public boolean isTopBannerVisible = true;

	private View rootView;
	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "OUTAGE_VIEWER";
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.outage_viewer, container, false);
		View topBanner = rootView.findViewById(R.id.topBanner);

		Bundle extras = getArguments();
		if (extras != null) {
			// getBoolean gives false when the key is absent, so arguments without bannerVisible
			// hide the banner, while no arguments at all keep the default true.
			isTopBannerVisible = extras.getBoolean("bannerVisible");
		}
		enableBottomMenu(rootView, getActivity());

		// Banner case: this layout's own title bar shows the outage map title and icon, and the
		// alerts label and account number row are hidden.
		if (isTopBannerVisible) {
			TextView title = (TextView) rootView.findViewById(R.id.tv_action_bar);
			title.setText(R.string.outagMap);
			title.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.tv_action_bar_alerts).setVisibility(View.GONE);
			LinearLayout accNoLay = (LinearLayout) rootView.findViewById(R.id.accNoLay);
			accNoLay.setVisibility(View.GONE);
			ImageView img = (ImageView) rootView.findViewById(R.id.imgRightIcon);
			img.setImageDrawable(getContext().getDrawable(R.drawable.ich_outagemap));
			img.setVisibility(View.VISIBLE);
		} else {
			topBanner.setVisibility(View.GONE);
			// Inside the main activity the screen is recorded as the outage map, so the shared
			// header can show its title.
			Data.Account.currentActivity = Data.Account.SCREEN_OUTAGEMAP;
			MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_OUTAGEMAP);
		}
		// The info text is hidden and the back button is wired in both cases.
		rootView.findViewById(R.id.infotext).setVisibility(View.GONE);
		rootView.findViewById(R.id.backbutton).setOnClickListener(backListener);

		mWebView = (WebView) rootView.findViewById(R.id.webview);
		// The client is set before loadUrl, so certificate handling and link filtering already
		// apply to the first page.
		mWebView.setWebViewClient(new OutageWebViewClient());
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		mWebView.loadUrl(appSettings.getOutageViewerURL());

		// Opening this screen clears the in-progress flags of both autopay screens.
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;
		return rootView;
	}

	@Override
	public View getView() {
		View v = super.getView();
		// Fragment.getView is null until onCreateView has returned, so callers get the inflated
		// root during creation.
		return v == null ? rootView : v;
	}

	/**
	 * Back goes to the information screen, keeping the banner as it is.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The click value is passed as is, and the banner flag goes along so the next screen
			// keeps the same header style.
			bundle.putString("click", "save");
			bundle.putBoolean("bannerVisible", isTopBannerVisible);
			Fragment menuInfo = new MenuInformation();
			menuInfo.setArguments(bundle);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.activity_main_content_fragment, menuInfo);
			transaction.commit();
		}
	};

	private class OutageWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load instead of going on with the bad certificate, and the
			// alert names the configured outage URL.
			handler.cancel();
			new AlertBoxes().showSSLErrorAlert(appSettings.getOutageViewerURL(), getActivity());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only web links open in the map; other schemes are not followed.
			return !(url == null || url.startsWith("http://") || url.startsWith("https://"));
		}
	}
}
