/*
 * Shows a web page inside the app's page frame instead of native charts. onCreateView first
 * records this fragment as the current page and screen, then runs the parent's setup, inflates the
 * layout, turns on the bottom menu and sets the header title. It then configures the WebView and
 * loads the "Url" argument if one was passed. getView falls back to the inflated layout while the
 * framework has no view yet.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;

/**
 * Usage graphs shown as the utility's web page ("Url": the single sign-on address with the
 * account's token) instead of the app's own charts.
 */
public class UsageGraphWebview extends AppFragmentManager {

	private View layout_view;

	/**
	 * Until onCreateView has returned, the fragment's own view is still null, so callers get the
	 * layout inflated there instead.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Usage Graphs";
		Data.Account.currentActivity = Data.Account.SCREEN_USAGE_GRAPHS;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.usage_graph_webview, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_USAGE_GRAPHS);

		String url = getArguments() == null ? null : getArguments().getString("Url");
		WebView webView = (WebView) layout_view.findViewById(R.id.webview);
		// A plain WebViewClient keeps links the page follows inside this WebView rather than
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport together with overview mode makes the page fit the screen's width, and
		// zoom lets the user enlarge it.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		// With no arguments or no "Url", the view stays blank.
		if (url != null)
			webView.loadUrl(url);
		return layout_view;
	}
}
