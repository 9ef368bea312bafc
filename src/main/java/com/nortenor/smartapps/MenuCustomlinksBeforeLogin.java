/*
 * Shows up to five configurable links before sign-in, each row made of a label, an underlined URL
 * and a divider line, all read from the shared app settings. onCreateView inflates the layout and
 * sets up either the fragment's own top banner or the main activity header, depending on the
 * bannerVisible argument. It then fills or hides each row: rows one to three follow one of two
 * rule sets chosen by the package name, while rows four and five depend only on their URL being
 * set. Tapping a URL either hands a PDF to an external viewer or swaps in MenuTwitter with a
 * network key. The back button swaps in MenuInformation and passes the banner flag along.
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

public class MenuCustomlinksBeforeLogin extends AppFragmentManager{
	

	private Button button_back;
    /**
     * Source of every URL and label on this screen; it is assigned once in onCreate, so
     * onCreateView and the click listeners all read that same instance.
     */
    private AppSettingsPOJO appSettings;
	/**
	 * Inflated layout, kept so getView can return it before the fragment has attached its view.
	 */
	View rootView;
	/**
	 * Each index across these three groups forms one row (URL, label, divider), and every hiding
	 * branch below hides all three views of a row together.
	 */
	private TextView txt_url1, txt_url2, txt_url3, txt_url4, txt_url5;
	private TextView txt1, txt2, txt3, txt4, txt5;
	private View line1, line2, line3, line4, line5;
	SoapObject Request;
	public String getSubscription = null;
    public String setLocations;
	boolean info = false;
	boolean loc = false;

    /**
     * True unless the bannerVisible argument says otherwise; it is forwarded to every fragment
     * this screen opens, so the next screen keeps the same header mode.
     */
    public boolean isTopBannerVisible = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        appSettings = AppSettingsPOJO.getAppSetings();
        // Pans the window instead of resizing it when the soft keyboard opens.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Hides the activity action bar when the recorded OS version is above 3.0; any exception
        // from this is swallowed so the screen still opens.
        try {
            if (Data.Account.osVersion > 3.0)
                this.getActivity().getActionBar().hide();
        } catch (Exception e) {

        }
    }
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.menu_custom_links_before_login,
				container, false);
        View topBanner = rootView.findViewById(R.id.topBanner);

		txt_url1 = (TextView) rootView
				.findViewById(R.id.custom1);
		txt_url2 = (TextView) rootView
				.findViewById(R.id.custom2);
		txt_url3 = (TextView) rootView
				.findViewById(R.id.custom3);
		txt_url4 = (TextView) rootView
				.findViewById(R.id.custom4);
		txt_url5 = (TextView) rootView
				.findViewById(R.id.custom5);
		
		txt1 = (TextView) rootView
				.findViewById(R.id.customtext1);
		txt2 = (TextView) rootView
				.findViewById(R.id.customtext2);
		txt3 = (TextView) rootView
				.findViewById(R.id.customtext3);
		txt4 = (TextView) rootView
				.findViewById(R.id.customtext4);
		txt5 = (TextView) rootView
				.findViewById(R.id.customtext5);

		line1 = rootView.findViewById(R.id.view1);
		line2 = rootView.findViewById(R.id.view2);
		line3 = rootView.findViewById(R.id.view3);
		line4 = rootView.findViewById(R.id.view4);
		line5 = rootView.findViewById(R.id.view5);

		// Bundle.getBoolean returns false for a missing key, so arguments present without
		// bannerVisible hide the banner, while no arguments at all keep the default true.
		Bundle extras = getArguments();
		if (extras != null) {
			isTopBannerVisible = extras.getBoolean("bannerVisible");
		}



		/***************************************************/
		enableBottomMenu(rootView, getActivity());
		/*****************************************************/

		if (isTopBannerVisible) {
				// In banner mode the plain title is set but then hidden, and the alerts-style
				// title view shows the same string instead.
				TextView txtv = (TextView) rootView.findViewById(R.id.tv_action_bar);
				if (txtv != null)
					txtv.setText(R.string.title_activity_customlinks);

				// At this point getView still returns rootView, because the fragment's own view is
				// only set after onCreateView returns; the override below supplies that fallback.
				ImageView img = (ImageView) getView().findViewById(R.id.imgRightIcon);
				if (img != null) {
					img.setImageDrawable(getContext().getDrawable(R.drawable.ich_link_72x72));
					img.setVisibility(View.GONE);
				}

				try {
					LinearLayout accNoLay = (LinearLayout) getView().findViewById(R.id.accNoLay);
					if (accNoLay != null)
						accNoLay.setVisibility(View.GONE);
				} catch (Exception e) {
					MyLog.print(e);
				}

				TextView txtv_alerts = (TextView) getView().findViewById(R.id.tv_action_bar_alerts);
				txtv_alerts.setText(R.string.title_activity_customlinks);

				txtv.setVisibility(View.GONE);
				txtv_alerts.setVisibility(View.VISIBLE);
		} else {
			// Headerless mode hides the local banner and has the main activity show the header
			// title for this page.
			topBanner.setVisibility(View.GONE);
			MainActivity.setHeaderTitle(getContext(), 55);
		}

		// Rows one to three use two rule sets chosen by the running package name: for the one
		// package named here, a row shows when its URL is set and its menu name is not feedback in
		// any letter case; for every other package, a row needs its enabled flag equal to 1 and a
		// URL set.
		if (getContext().getPackageName().equalsIgnoreCase("com.bluegrass.smartapps")) {
			if ((appSettings.getCustomWebURL() != null)
					&& !appSettings.getCustomMenuName().equalsIgnoreCase("feedback")) {
				SpannableString spanString = new SpannableString(
						appSettings.getCustomWebURL());
				// The underline span runs from index 0 to the full length of the URL text, so the
				// whole row reads as a link.
				spanString.setSpan(new UnderlineSpan(), 0,
						spanString.length(), 0);
				txt_url1.setText(spanString);
				txt1.setText(appSettings.getCustomMenuName());
			} else {
				txt_url1.setVisibility(View.GONE);
				txt1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}

			if ((appSettings.getCustomURL1() != null)
					&& !appSettings.getCustom1MenuName().equalsIgnoreCase("feedback")) {
				SpannableString spanString = new SpannableString(
						appSettings.getCustomURL1());
				spanString.setSpan(new UnderlineSpan(), 0,
						spanString.length(), 0);
				txt_url2.setText(spanString);	
				txt2.setText(appSettings.getCustom1MenuName());
			} else {
				txt_url2.setVisibility(View.GONE);
				txt2.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}

			if ((appSettings.getCustomURL2() != null)
					&& !appSettings.getCustom2MenuName().equalsIgnoreCase("feedback")) {
				SpannableString spanString = new SpannableString(
						appSettings.getCustomURL2());
				spanString.setSpan(new UnderlineSpan(), 0,
						spanString.length(), 0);
				txt_url3.setText(spanString);
				txt3.setText(appSettings.getCustom2MenuName());
			} else {
				txt_url3.setVisibility(View.GONE);
				txt3.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}
		} else {
			if ((appSettings.getCustomWebEnabled() == 1)
					&& (appSettings.getCustomWebURL() != null)) {
				SpannableString spanString = new SpannableString(
						appSettings.getCustomWebURL());
				spanString.setSpan(new UnderlineSpan(), 0,
						spanString.length(), 0);
				txt_url1.setText(spanString);
				txt1.setText(appSettings.getCustomMenuName());
			} else {
				txt_url1.setVisibility(View.GONE);
				txt1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}

			if ((appSettings.getCustomWebEnabled1() == 1)
					&& (appSettings.getCustomURL1() != null)) {
				SpannableString spanString = new SpannableString(
						appSettings.getCustomURL1());
				spanString.setSpan(new UnderlineSpan(), 0,
						spanString.length(), 0);
				txt_url2.setText(spanString);
				txt2.setText(appSettings.getCustom1MenuName());
			} else {
				txt_url2.setVisibility(View.GONE);
				txt2.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}

			if ((appSettings.getCustomWebEnabled2() == 1)
					&& (appSettings.getCustomURL2() != null)) {
				SpannableString spanString = new SpannableString(
						appSettings.getCustomURL2());
				spanString.setSpan(new UnderlineSpan(), 0,
						spanString.length(), 0);
				txt_url3.setText(spanString);
				txt3.setText(appSettings.getCustom2MenuName());
			} else {
				txt_url3.setVisibility(View.GONE);
				txt3.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}
		}
		// Rows four and five have no enabled flag or menu name check, so any non-null URL shows
		// the row; their labels are never set here and keep whatever text the layout gives them.
		if (appSettings.getCustomURL3() != null) {
			SpannableString spanString = new SpannableString(
					appSettings.getCustomURL3());
			spanString.setSpan(new UnderlineSpan(), 0,
					spanString.length(), 0);
			txt_url4.setText(spanString);	
		} else {
			txt_url4.setVisibility(View.GONE);
			txt4.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
		}

		if (appSettings.getCustomURL4() != null) {
			SpannableString spanString = new SpannableString(
					appSettings.getCustomURL4());
			spanString.setSpan(new UnderlineSpan(), 0,
					spanString.length(), 0);
			txt_url5.setText(spanString);
		} else {
			txt_url5.setVisibility(View.GONE);
			txt5.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
		}
		
		// Every row gets a listener even when hidden, but a hidden view receives no taps; only
		// shown rows can fire, and every shown row passed a non-null URL check above. The
		// listeners are field initializers, so they already exist here.
		txt_url1.setOnClickListener(url1Clicklistener);
		txt_url2.setOnClickListener(url2Clicklistener);
		txt_url3.setOnClickListener(url3Clicklistener);
		txt_url4.setOnClickListener(url4Clicklistener);
		txt_url5.setOnClickListener(url5Clicklistener);

		try {
			// Clears the static flags held by the two auto-pay screens each time this screen is
			// built; any exception is only printed.
			com.nortenor.smartapps.AutoPay_CreditCard.isinAutoPayCreditcard = false;
			com.nortenor.smartapps.AutoPay_Echeck.isinAutoPayEcheck = false;
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Found through getView, which falls back to rootView while onCreateView is still running.
		button_back = (Button) getView().findViewById(R.id.backbutton);

		button_back.setOnClickListener(backListener);
		return rootView;
	}

    /**
     * Fragment.getView returns null until onCreateView has returned, so this falls back to the
     * inflated rootView; the lookups made during onCreateView depend on that fallback.
     */
    @Override
    public View getView() {
       View v=super.getView();
       return v == null ? rootView : v;
    }

	 /**
	  * Row one is bound to the custom web URL. A URL containing .pdf anywhere, not only at its
	  * end, goes to an external app as application/pdf, with a toast if no app can open it. Any
	  * other URL replaces the main content with MenuTwitter, keyed by network custom1 and back
	  * other.
	  */
	 private View.OnClickListener url1Clicklistener = new View.OnClickListener() {
			public void onClick(View v) {

				if (appSettings.getCustomWebURL().contains(".pdf")) {
					Uri path = Uri.parse(appSettings.getCustomWebURL());
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getActivity(),
								"No PDF Viewer Installed",
								Toast.LENGTH_LONG).show();
					}

				}

				else {

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

					Fragment menu = new MenuTwitter();
					Bundle bundle = new Bundle();

					if (isTopBannerVisible) {
						bundle.putBoolean("bannerVisible", true);
					} else {
						bundle.putBoolean("bannerVisible", false);
					}

					// The network key tells MenuTwitter which link to show, and row N sends
					// customN.
					bundle.putString("network", "custom1");
					bundle.putString("back", "other");

					menu.setArguments(bundle);

					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					// The replace is committed without being added to the back stack.
					fragmentTransaction.replace(R.id.activity_main_content_fragment, menu);
					fragmentTransaction.commit();

				}

			}
		};

		/**
		 * Row two uses custom URL 1 and sends network custom2, so each row's key is one above the
		 * settings index of its URL.
		 */
		private View.OnClickListener url2Clicklistener = new View.OnClickListener() {
			public void onClick(View v) {

				if (appSettings.getCustomURL1().contains(".pdf")) {
					Uri path = Uri.parse(appSettings.getCustomURL1());
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getActivity(),
								"No PDF Viewer Installed",
								Toast.LENGTH_LONG).show();
					}

				}

				else {

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					Fragment menu = new MenuTwitter();

					Bundle bundle = new Bundle();

					if (isTopBannerVisible) {
						bundle.putBoolean("bannerVisible", true);
					} else {
						bundle.putBoolean("bannerVisible", false);
					}

					bundle.putString("network", "custom2");
					bundle.putString("back", "other");

					menu.setArguments(bundle);
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.activity_main_content_fragment, menu);
					fragmentTransaction.commit();

				}

			}
		};
		
		/**
		 * Row three uses custom URL 2 and sends network custom3.
		 */
		private View.OnClickListener url3Clicklistener = new View.OnClickListener() {
			public void onClick(View v) {

				if (appSettings.getCustomURL2().contains(".pdf")) {
					Uri path = Uri.parse(appSettings.getCustomURL2());
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getActivity(),
								"No PDF Viewer Installed",
								Toast.LENGTH_LONG).show();
					}

				}

				else {

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					Fragment menu = new MenuTwitter();

					Bundle bundle = new Bundle();

					if (isTopBannerVisible) {
						bundle.putBoolean("bannerVisible", true);
					} else {
						bundle.putBoolean("bannerVisible", false);
					}

					bundle.putString("network", "custom3");
					bundle.putString("back", "other");

					menu.setArguments(bundle);
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.activity_main_content_fragment, menu);
					fragmentTransaction.commit();

				}

			}
		};

		/**
		 * Row four uses custom URL 3 and sends network custom4.
		 */
		private View.OnClickListener url4Clicklistener = new View.OnClickListener() {
			public void onClick(View v) {

				if (appSettings.getCustomURL3().contains(".pdf")) {
					Uri path = Uri.parse(appSettings.getCustomURL3());
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getActivity(),
								"No PDF Viewer Installed",
								Toast.LENGTH_LONG).show();
					}

				}

				else {

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					Fragment menu = new MenuTwitter();

					Bundle bundle = new Bundle();

					if (isTopBannerVisible) {
						bundle.putBoolean("bannerVisible", true);
					} else {
						bundle.putBoolean("bannerVisible", false);
					}

					bundle.putString("network", "custom4");
					bundle.putString("back", "other");

					menu.setArguments(bundle);
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.activity_main_content_fragment, menu);
					fragmentTransaction.commit();

				}

			}
		};

		/**
		 * Row five uses custom URL 4 and sends network custom5.
		 */
		private View.OnClickListener url5Clicklistener = new View.OnClickListener() {
			public void onClick(View v) {

				if (appSettings.getCustomURL4().contains(".pdf")) {
					Uri path = Uri.parse(appSettings.getCustomURL4());
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getActivity(),
								"No PDF Viewer Installed",
								Toast.LENGTH_LONG).show();
					}

				}
				else {

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					Fragment menu = new MenuTwitter();

					Bundle bundle = new Bundle();

					if (isTopBannerVisible) {
						bundle.putBoolean("bannerVisible", true);
					} else {
						bundle.putBoolean("bannerVisible", false);
					}

					bundle.putString("network", "custom5");
					bundle.putString("back", "other");

					menu.setArguments(bundle);
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.activity_main_content_fragment, menu);
					fragmentTransaction.commit();

				}

			}
		};
	 
	 /**The back button onclick listener */
		private View.OnClickListener backListener = new View.OnClickListener() {

			// Replaces the content with MenuInformation, passing click save and the current banner
			// flag so that screen keeps the same header mode.
			public void onClick(View paramAnonymousView) {

				Bundle bundle = new Bundle();
				bundle.putString("click", "save");
				bundle.putBoolean("bannerVisible", isTopBannerVisible);

				Fragment menuInfo = new MenuInformation();
				menuInfo.setArguments(bundle);
				FragmentTransaction localFragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				localFragmentTransaction.replace(R.id.activity_main_content_fragment,
						menuInfo);
				localFragmentTransaction.commit();
            }
		};




}
