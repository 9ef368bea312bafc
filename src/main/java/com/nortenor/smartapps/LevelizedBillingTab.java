/*
 * Hosts the levelized and budget billing screens as tabs in a view pager. onCreateView reads the
 * arguments, sets the header, inflates the tab layout and enables the bottom menu, then hides the
 * bottom_view part of it. initReference uses the app settings to decide which tabs are visible. It
 * hands both fragments, the argument Bundle and the tab titles to setupTabbar from the base class.
 * appSettings must be loaded before initReference, which reads it.
 */
package com.nortenor.smartapps;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.ViewPagerAdapter;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.custom.ksoap2.serialization.SoapObject;

public class LevelizedBillingTab extends AppFragmentManager {

	private static final String TAG = "FragmentTabs";
	public static final String TAB1 = "Levelized Billing";
	public static final String TAB2 = "Budget Billing";

	private TabHost mTabHost;
	private Runnable mBtnAnimatorBottom;
	private Animation mAnimShake;
	private Animation mAnimExpand;
	private Runnable mButtonAnimator;
	private Handler mHandler;
	SharedPreferences app_Preferences;
	SoapObject Request;
	Bundle extras;
	HashMap<String, Object> intntValues;
	int pos = 0;
	int buttonlength;
	String CCProfile;
	String ECheckProfile;
	String levelizedBillData;

	Button autoPay;
	Button accountProfile;
	Button paybutton;
	Button usagebutton;
	Button outagebutton;
	Button billbutton;
	Button accbutton;
	Button alertsbutton;
	Button payhisbutton;
	Button levelizedbilling;
	Button eNotifications;
	Button meterRead;
	Button estimateBill;
	View rootView;
	private AppSettingsPOJO appSettings;
	String viewL = null;
	String mbrsep = null;
	boolean check = false;
	String[] listAll = null;
	String account = null;
	String amount = null;
	boolean info = false;
	boolean loc = false;
	boolean bill = false;
	boolean tSuccess = false;
	boolean acc = false;
	boolean payhis = false;
	boolean usage = false;
	boolean outage = false;
	boolean alt = false;
	boolean exit = false;
	boolean errHandling = false;
	boolean version = false;
	int mCurrentTab = 0;
	public String setLocations;
	private TabLayout tabLayout;
	private ViewPagerAdapter adapter;
	String errMessage;
	private ViewPager viewPager;
	private List<String> mFragmentTitleList = new ArrayList<String>();
	private boolean isVisibleLevelized = true;
	private boolean isVisibleBudget = true;

	/**
	 * position is read as an int first. If that throws, it is parsed from a string, and pos stays
	 * 0 if both fail. The remaining keys are stored only for reference in this class.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		super.onCreateView(inflater, container, savedInstanceState);
		extras = getArguments();
		appSettings = AppSettingsPOJO.getAppSetings();
		if (null != extras) {
			viewL = extras.getString("viewmybill");
			mbrsep = extras.getString("mbrsep");
			try {
				pos = extras.getInt("position");
			} catch (Exception ex) {
				try {
					pos = Integer.parseInt(extras.getString("position"));
				} catch (Exception e) {
				}
			}
			account = extras.getString("Account");
			amount = extras.getString("Amount");
			levelizedBillData = extras.getString("levelizedBillData");

		}
		// Header id 21 matches the currentActivity value that LevelizedBilling sets for itself.
		MainActivity.setHeaderTitle(getContext(), 21);
		rootView = inflater.inflate(R.layout.enotificationstab, container,
				false);
		enableBottomMenu(rootView, getActivity());
		initReference(rootView);
		// Runs after enableBottomMenu, so the menu is set up and then this view is hidden on this
		// screen.
		rootView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
		return rootView;
	}

	/**
	 * Falls back to the inflated root while the base-class view is still null during creation.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		if (view == null) {
			view = rootView;
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * A budget flag of 0 shows only the levelized tab, and otherwise a levelized flag of 0 shows
	 * only the budget tab. If both flags are 0, the budget check wins and only the levelized tab
	 * shows.
	 */
	private void initReference(View rootView) {
		if (appSettings.getBudgetBlngEnabled() == 0) {
			isVisibleLevelized = true;
			isVisibleBudget = false;
		} else if (appSettings.getLevelBlngEnabled() == 0) {
			isVisibleLevelized = false;
			isVisibleBudget = true;
		} else {
			isVisibleLevelized = true;
			isVisibleBudget = true;
		}
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
		LevelizedBilling levelizedBilling = new LevelizedBilling();
		BudgetBilling budgetBilling = new BudgetBilling();
		// Assigns the inherited fragmentTitleList, not the mFragmentTitleList field declared here.
		// The order must match the fragment order passed to setupTabbar.
		fragmentTitleList = new ArrayList<String>() {{
			add(" Levelized Billing");
			add(" Budget Billing");
		}};
		setupTabbar(tabLayout, viewPager, adapter,isVisibleLevelized,isVisibleBudget,levelizedBilling,budgetBilling,
				extras, tabbarListener, fragmentTitleList);
	}

	/**
	 * Tab activation is ignored; the listener only satisfies the setupTabbar parameter.
	 */
	private TabbarListener tabbarListener = new TabbarListener() {
		@Override
		public void onTabbarActive(Fragment fragment) {
		}
	};
}
