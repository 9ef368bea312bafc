/*
 * Shows a logged-in screen listing up to five custom links read from the shared AppSettingsPOJO,
 * each as an underlined URL with an optional label. onCreateView inflates the layout, chooses a
 * header style from the "bannerVisible" argument, and fills or hides each link row. Clicks go
 * through one listener per row, set at the end of onCreateView. A URL containing ".pdf" is handed
 * to an external PDF viewer, and any other URL opens MenuTwitter in the main content container
 * with a "customN" key. The back button replaces this screen with MenuInformation, and every
 * fragment opened from here gets the same "bannerVisible" flag.
 */
package com.nortenor.smartapps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.util.MyLog;

import org.custom.ksoap2.serialization.SoapObject;

public class MenuCustomlinksAfterLogin extends AppFragmentManager {
	
	/**
	 * Settings object taken once in onCreate; onCreateView and all five click listeners read their
	 * URLs and labels from it, so it must be set before the view is built.
	 */
	private AppSettingsPOJO appSettings;
	private Button button_back;
	private TextView txt5;
	SoapObject Request;
	public String getSubscription=null;
	private TextView txt1;
	private TextView txt4;
	private TextView txt2;
	private TextView txt3;
	public String setLocations;
	/**
	 * Clickable URL views for rows 1 to 5; each is filled, or hidden along with its txtN label, in
	 * onCreateView and then given its own click listener.
	 */
	private TextView txt_url1,txt_url2,txt_url3,txt_url4,txt_url5;
	View rootView;
	boolean info=false;
	boolean loc=false;

	/**
	 * Defaults to true when no arguments are passed. It is overwritten from the "bannerVisible"
	 * argument and passed on to every fragment this screen opens, so the header style stays the
	 * same across screens.
	 */
	public boolean isTopBannerVisible = true;
	/**
	 * Caches the settings singleton and sets pan mode, so the soft keyboard shifts the window
	 * rather than resizing it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSettings = AppSettingsPOJO.getAppSetings();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try {
			// The action bar is hidden only when Data.Account.osVersion is above 3.0. Any
			// exception here, for example from a missing action bar, is swallowed so the screen
			// still opens.
			if (Data.Account.osVersion > 3.0)
				getActivity().getActionBar().hide();
		} catch (Exception e) {

		}


	}

	/**
	 * Builds the link list. It calls getView() while the fragment's own view is not yet attached,
	 * and that works only because the getView override below falls back to rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.menu_custom_links_after_login, container, false);
		// Stored before any getView() call below, since the getView override returns this field
		// while super.getView() is still null.
		rootView = view;

		View banner =rootView.findViewById(R.id.topBanner);
		// Link1//

		txt_url1 = (TextView) rootView.findViewById(R.id.custom1);
		txt_url2 = (TextView) rootView.findViewById(R.id.custom2);
		txt_url3 = (TextView) rootView.findViewById(R.id.custom3);
		txt_url4 = (TextView) rootView.findViewById(R.id.custom4);
		txt_url5 = (TextView) rootView.findViewById(R.id.custom5);
		txt1 = (TextView) rootView.findViewById(R.id.customtext1);
		txt2 = (TextView) rootView.findViewById(R.id.customtext2);
		txt3 = (TextView) rootView.findViewById(R.id.customtext3);
		txt4 = (TextView) rootView.findViewById(R.id.customtext4);
		txt5 = (TextView) rootView.findViewById(R.id.customtext5);

		//Get Customlinks info//

		Bundle bundle = this.getArguments();
		// Without arguments, isTopBannerVisible keeps its default of true.
		if(bundle != null) {
			isTopBannerVisible = bundle.getBoolean("bannerVisible");
		}

		// Bottom menu setup is inherited from AppFragmentManager and runs whichever header style
		// is chosen.
		enableBottomMenu(rootView, getActivity());
		if(isTopBannerVisible) {
			TextView tvActionBar = (TextView) rootView.findViewById(R.id.tv_action_bar);
			if (tvActionBar != null) {
				tvActionBar.setText(R.string.title_activity_customlinks);
			}
			// The right icon and the account row are optional in the layout, so each lookup is
			// null-checked before use.
			ImageView right = (ImageView) getView().findViewById(R.id.imgRightIcon);
			if (right != null) {
				right.setImageDrawable(getContext().getDrawable(R.drawable.ich_link_72x72));
				right.setVisibility(View.VISIBLE);
			}
			try {
				LinearLayout ll = (LinearLayout) getView().findViewById(R.id.accNoLay);
				if (ll != null) {
					ll.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				MyLog.print(e);
			}
			// The top banner is hidden in both branches; the flag only decides between titling the
			// in-layout action bar and setting the activity header through MainActivity.
			banner.setVisibility(View.GONE);

		} else {
			banner.setVisibility(View.GONE);
			// Passes the fixed code 55 to MainActivity, which owns how the header title is chosen.
			MainActivity.setHeaderTitle(getContext(), 55);
		}

		// Rows 1 to 3 follow one rule set for a single fixed package name and a different one for
		// every other build; rows 4 and 5 follow a shared rule below.
		if(getContext().getPackageName().equalsIgnoreCase("com.bluegrass.smartapps")) {
			// For that package, a row is shown when its URL is non-null and its menu name is not
			// "feedback", compared ignoring case. For example, name "Feedback" with any URL hides
			// row 1. The enable flags are not consulted here.
			if(appSettings.getCustomWebURL() != null && !appSettings.getCustomMenuName().equalsIgnoreCase("feedback")) {
				SpannableString spanString = new SpannableString(appSettings.getCustomWebURL());
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
				txt_url1.setText(spanString);
				txt1.setText(appSettings.getCustomMenuName());
			} else {
				txt_url1.setVisibility(View.GONE);
				txt1.setVisibility(View.GONE);
			}
			if(appSettings.getCustomURL1() != null && !appSettings.getCustom1MenuName().equalsIgnoreCase("feedback")) {
				SpannableString spanString = new SpannableString(appSettings.getCustomURL1());
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
				txt_url2.setText(spanString);
				txt2.setText(appSettings.getCustom1MenuName());
			} else {
				txt_url2.setVisibility(View.GONE);
				txt2.setVisibility(View.GONE);
			}
			if(appSettings.getCustomURL2() != null && !appSettings.getCustom2MenuName().equalsIgnoreCase("feedback")) {
				SpannableString spanString = new SpannableString(appSettings.getCustomURL2());
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
				txt_url3.setText(spanString);
				txt3.setText(appSettings.getCustom2MenuName());
			} else {
				txt_url3.setVisibility(View.GONE);
				txt3.setVisibility(View.GONE);
			}

		} else {
			// For other packages, a row needs its enable flag to equal exactly 1 and its URL to be
			// non-null. A flag of 0 or 2 hides the row even if a URL is set.
			if(appSettings.getCustomWebEnabled() == 1 && appSettings.getCustomWebURL() != null) {
				SpannableString spanString = new SpannableString(appSettings.getCustomWebURL());
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
				txt_url1.setText(spanString);
				txt1.setText(appSettings.getCustomMenuName());
			} else {
				txt_url1.setVisibility(View.GONE);
				txt1.setVisibility(View.GONE);
			}
			if(appSettings.getCustomWebEnabled1() == 1 && appSettings.getCustomURL1() != null) {
				SpannableString spanString = new SpannableString(appSettings.getCustomURL1());
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
				txt_url2.setText(spanString);
				txt2.setText(appSettings.getCustom1MenuName());
			} else {
				txt_url2.setVisibility(View.GONE);
				txt2.setVisibility(View.GONE);
			}
			if(appSettings.getCustomWebEnabled2() == 1 && appSettings.getCustomURL2() != null) {
				SpannableString spanString = new SpannableString(appSettings.getCustomURL2());
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
				txt_url3.setText(spanString);
				txt3.setText(appSettings.getCustom2MenuName());
			} else {
				txt_url3.setVisibility(View.GONE);
				txt3.setVisibility(View.GONE);
			}

		}
		// Rows 4 and 5 have no enable flag or name check. They show whenever the URL is non-null,
		// and the txt4/txt5 labels are never given text here, so they keep whatever the layout
		// defines.
		if(appSettings.getCustomURL3() != null) {
			SpannableString spanString = new SpannableString(appSettings.getCustomURL3());
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
			txt_url4.setText(spanString);

		} else {
			txt_url4.setVisibility(View.GONE);
			txt4.setVisibility(View.GONE);
		}
		if(appSettings.getCustomURL4() != null) {
			SpannableString spanString = new SpannableString(appSettings.getCustomURL4());
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
			txt_url5.setText(spanString);

		} else {
			txt_url5.setVisibility(View.GONE);
			txt5.setVisibility(View.GONE);
		}



		// Listeners are attached even to hidden rows; a GONE view receives no clicks, so a
		// listener never runs for a row whose URL was null.
		txt_url1.setOnClickListener(url1Clicklistener);
		txt_url2.setOnClickListener(url2Clicklistener);
		txt_url3.setOnClickListener(url3Clicklistener);
		txt_url4.setOnClickListener(url4Clicklistener);
		txt_url5.setOnClickListener(url5Clicklistener);

		// Clears two static flags owned by the AutoPay screens each time this view is built; any
		// exception is only printed.
		try{
			AutoPay_CreditCard.isinAutoPayCreditcard = false;
			AutoPay_Echeck.isinAutoPayEcheck = false;
		} catch(Exception E) {
			E.printStackTrace();
		}

		// Resolved through the getView override, which returns rootView at this point.
		button_back = (Button) getView().findViewById(R.id.backbutton);
		button_back.setOnClickListener(backListener);

		return rootView;
	}
	
	
//	Link1//

	private View.OnClickListener url1Clicklistener = new View.OnClickListener() {

		// Row 1 reads getCustomWebURL, while rows 2 to 5 read getCustomURL1 to getCustomURL4, so
		// the URL getter's number is one lower than the row number.
		@Override
		public void onClick(View arg0) {
			if (appSettings.getCustomWebURL().contains(".pdf")) {
				Uri path = Uri.parse(appSettings.getCustomWebURL());
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(path, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Starting a view intent throws ActivityNotFoundException when no installed
					// app handles "application/pdf"; the user gets a toast instead of a crash.
					Toast.makeText(getActivity(),
							"No PDF Viewer Installed", Toast.LENGTH_LONG).show();
				}

			} else {
				// Replaces, rather than adds to, whatever sits in activity_main_content_fragment.
				// The commit is not added to the back stack, so going back leaves this screen
				// rather than returning to it.
				FragmentManager fragMgr = getActivity().getSupportFragmentManager();
				Fragment menuTwitter = new MenuTwitter();
				Bundle bundle = new Bundle();
				if(isTopBannerVisible) {
					bundle.putBoolean("bannerVisible", true);
				} else {
					bundle.putBoolean("bannerVisible", false);
				}
				// MenuTwitter receives a network key from "custom1" to "custom5" that matches the
				// row number, not the getter number. Row 1 sends "custom1" although its URL comes
				// from getCustomWebURL.
				bundle.putString("network", "custom1");
				bundle.putString("back","other");
				menuTwitter.setArguments(bundle);
				FragmentTransaction fragmentTransaction = fragMgr.beginTransaction();
				fragmentTransaction.replace(R.id.activity_main_content_fragment, menuTwitter);
				fragmentTransaction.commit();

			}

		}
	};
	
//	LInk2//
	
	private View.OnClickListener url2Clicklistener = new View.OnClickListener() {

		// Row 2, backed by getCustomURL1. It has the same PDF-or-fragment logic as row 1, with
		// "custom2" as the key.
		@Override
		public void onClick(View arg0) {

			if (appSettings.getCustomURL1().contains(".pdf")) {

				Uri path = Uri.parse(appSettings.getCustomURL1());
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(path, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
				}

			} else {
				FragmentManager fragMgr = getActivity().getSupportFragmentManager();
				Fragment menuTwitter = new MenuTwitter();
				Bundle bundle = new Bundle();
				if(isTopBannerVisible) {
					bundle.putBoolean("bannerVisible", true);
				} else {
					bundle.putBoolean("bannerVisible", false);
				}
				bundle.putString("network", "custom2");
				bundle.putString("back","other");
				menuTwitter.setArguments(bundle);
				FragmentTransaction fragmentTransaction = fragMgr.beginTransaction();
				fragmentTransaction.replace(R.id.activity_main_content_fragment, menuTwitter);
				fragmentTransaction.commit();
			}
		}
	};
	

//	LInk3//
	
	private View.OnClickListener url3Clicklistener = new View.OnClickListener() {

		// Row 3, backed by getCustomURL2. A ".pdf" URL goes to an external viewer, and anything
		// else opens MenuTwitter with "custom3".
		@Override
		public void onClick(View arg0) {

			if (appSettings.getCustomURL2().contains(".pdf")) {

				Uri path = Uri.parse(appSettings.getCustomURL2());
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(path, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
				}
			} else {
				FragmentManager fragMgr = getActivity().getSupportFragmentManager();
				Fragment menuTwitter = new MenuTwitter();
				Bundle bundle = new Bundle();
				if(isTopBannerVisible) {
					bundle.putBoolean("bannerVisible", true);
				} else {
					bundle.putBoolean("bannerVisible", false);
				}
				bundle.putString("network", "custom3");
				bundle.putString("back","other");
				menuTwitter.setArguments(bundle);
				FragmentTransaction fragmentTransaction = fragMgr.beginTransaction();
				fragmentTransaction.replace(R.id.activity_main_content_fragment, menuTwitter);
				fragmentTransaction.commit();
			}

		}
	};
	

//	Link4//
	
	private View.OnClickListener url4Clicklistener = new View.OnClickListener() {

		// Row 4, backed by getCustomURL3. This row is shown whenever that URL is non-null; the key
		// passed on is "custom4".
		@Override
		public void onClick(View arg0) {
			if (appSettings.getCustomURL3().contains(".pdf")) {

				Uri path = Uri.parse(appSettings.getCustomURL3());
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(path, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
				}
			} else {
				FragmentManager fragMgr = getActivity().getSupportFragmentManager();
				Fragment menuTwitter = new MenuTwitter();
				Bundle bundle = new Bundle();
				if(isTopBannerVisible) {
					bundle.putBoolean("bannerVisible", true);
				} else {
					bundle.putBoolean("bannerVisible", false);
				}
				bundle.putString("network", "custom4");
				bundle.putString("back","other");
				menuTwitter.setArguments(bundle);
				FragmentTransaction fragmentTransaction = fragMgr.beginTransaction();
				fragmentTransaction.replace(R.id.activity_main_content_fragment, menuTwitter);
				fragmentTransaction.commit();
			}
			
		}
	};
	
//	Link5//

	private View.OnClickListener url5Clicklistener = new View.OnClickListener() {

		// Row 5, backed by getCustomURL4; the key passed on is "custom5".
		@Override
		public void onClick(View arg0) {
			if (appSettings.getCustomURL4().contains(".pdf")) {

				Uri path = Uri.parse(appSettings.getCustomURL4());
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(path, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
				}

			} else {
				FragmentManager fragMgr = getActivity().getSupportFragmentManager();
				Fragment menuTwitter = new MenuTwitter();
				Bundle bundle = new Bundle();
				if(isTopBannerVisible) {
					bundle.putBoolean("bannerVisible", true);
				} else {
					bundle.putBoolean("bannerVisible", false);
				}
				bundle.putString("network", "custom5");
				bundle.putString("back","other");
				menuTwitter.setArguments(bundle);
				FragmentTransaction fragmentTransaction = fragMgr.beginTransaction();
				fragmentTransaction.replace(R.id.activity_main_content_fragment, menuTwitter);
				fragmentTransaction.commit();
			}
			
		}
	};
	
	/**
	 * Builds a fresh MenuInformation with click set to "save" and the current banner flag. It then
	 * swaps it into the main content container without a back-stack entry.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			Bundle info=new Bundle();
			info.putString("click","save");
			if(isTopBannerVisible) {
				info.putBoolean("bannerVisible", true);
			} else {
				info.putBoolean("bannerVisible", false);
			}
			Fragment fragment = new MenuInformation();
			fragment.setArguments(info);
			FragmentManager fragMgr = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragMgr.beginTransaction();
			fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
			fragmentTransaction.commit();
		}
	};
	
	/**
	 * Returns the attached view, or rootView when the fragment's view is still null. This lets
	 * onCreateView look up views through getView() before the fragment has its view. After
	 * onCreateView it returns the same inflated view.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		if (view == null) {
			return rootView;
		} else {
			return view;
		}
	}
	
	
	

}
