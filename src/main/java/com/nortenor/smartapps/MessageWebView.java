/*
 * Shows a linked page of a general announcement. Title, link, message type and index are read from
 * the arguments; the title is shown and the link loads in a WebView with JavaScript on. Back
 * rebuilds MessageDetail's arguments from the kept type and index plus the account, and shows it
 * through MainActivity.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;

/**
 * The link of a general announcement ("title", "url") in a WebView. Back returns to the
 * announcement it came from ("messageType", "messageIndex") in MessageDetail.
 */
public class MessageWebView extends AppFragmentManager {

	private View layout_view;
	/**
	 * Kept only so Back can reopen the same announcement.
	 */
	private String messageType;
	private int messageIndex;

	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = getString(R.string.membercommunications_screen_title);
		Data.Account.currentActivity = Data.Account.SCREEN_MEMBER_COMMUNICATIONS;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.message_web_view, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_MEMBER_COMMUNICATIONS);

		Bundle args = getArguments();
		// Without arguments the title is empty and no page is loaded.
		String title = "", url = null;
		if (args != null) {
			messageType = args.getString("messageType");
			messageIndex = args.getInt("messageIndex");
			// The default also covers arguments that lack the "title" key.
			title = args.getString("title", "");
			url = args.getString("url");
		}
		((TextView) layout_view.findViewById(R.id.txtTitle)).setText(title);
		WebView webView = (WebView) layout_view.findViewById(R.id.webview);
		// A plain WebViewClient makes links followed in the page open inside this WebView instead
		// of in another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// With no link the WebView stays blank.
		if (url != null)
			webView.loadUrl(url);

		layout_view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bundle holds the same keys MessageDetail was opened with, so it shows the
				// announcement this page came from.
				Bundle bundle = new Bundle();
				bundle.putInt("position", pos);
				bundle.putString("mbrsep", mbrsep);
				bundle.putString("messageType", messageType);
				bundle.putInt("messageIndex", messageIndex);
				MainActivity.fragment = new MessageDetail();
				MainActivity.fragment.setArguments(bundle);
				MainActivity.arrangeMenu2();
			}
		});
		return layout_view;
	}
}
