/*
 * Hosts the two notification forms, e-bill and e-delinquency, as tabs of a pager inside the app's
 * fragment frame. onCreateView reads the account arguments, caches the two type lists in static
 * fields, inflates the layout and calls initReference. initReference decides from the app settings
 * which tabs are enabled, then passes both form fragments, their titles and tabbarListener to the
 * inherited setupTabbar. When a tab becomes active, the listener gives that form the shared sticky
 * submit and cancel buttons, so the most recently activated form handles the clicks.
 */
package com.nortenor.smartapps;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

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

public class ENotificationTab extends AppFragmentManager
{
    private TabHost mTabHost;
	private final String NAMESPACE = Data.Account.NAMESPACE;
	SharedPreferences app_Preferences;
	String viewL = null, mbrsep = null, errMessage;
	SoapObject Request;
	boolean check = false;
	String[] listAll = null;
	String account = null;
	String amount = null;
	public String setLocations;
	boolean info, loc, bill = false, tSuccess, acc, payhis, usage, outage, alt, exit, errHandling, version = false;
	int mCurrentTab = 0, buttonlength;
	private static final String TAG = "FragmentTabs";
	private Runnable mButtonAnimator, mBtnAnimatorBottom;
	private Handler mHandler;
	private Animation mAnimExpand;
	private Animation mAnimShake;
	HashMap<String, Object> intntValues;
	Button billbutton, usagebutton, accbutton, paybutton, outagebutton, accountProfile, alertsbutton, eNotifications, autoPay,
			estimateBill, meterRead, payhisbutton, levelizedbilling;
	int pos;
	boolean started = false;
	Bundle extras;

	View rootView;
	String eBillData;
	public static final String TAB1 = "E-Bill";
	public static final String TAB2 = "E-Delinquent";
	private boolean isEBillEnabled = true;
	private boolean isEDelinquentEnabled = true;
	private List<String> mFragmentTitleList = new ArrayList<>();

	private AppSettingsPOJO appSettings;
	/**
	 * Static so the form fragments can read them as ENotificationTab.ebillTypes and edilnqTypes;
	 * Ebill reads each entry as a String[] whose [0] is the code and [1] the spinner label.
	 */
	public static ArrayList<String[]> ebillTypes, edilnqTypes;




	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appSettings = AppSettingsPOJO.getAppSetings();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		extras = getArguments();

		if (extras != null) {
			mbrsep = extras.getString("mbrsep");
			pos = extras.getInt("position");
			eBillData = extras.getString("eBillData");
		}
		try
		{
			// Each list is filled only while it is still null, so the lists from the first
			// arguments stay for the process lifetime. With no arguments, getSerializable throws
			// on the null Bundle and the catch leaves the lists null.
			if(ebillTypes == null)
			{
				ebillTypes = (ArrayList<String[]>) extras.getSerializable("ebillTypes");
			}
			if(edilnqTypes == null)
			{
				edilnqTypes = (ArrayList<String[]>) extras.getSerializable("edeliquentTypes");
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		MainActivity.setHeaderTitle(getContext(), 4);
		rootView = inflater.inflate(R.layout.enotificationstab, container,
				false);
		
		enableBottomMenu(rootView, getActivity());

		// Runs after rootView is assigned, because initReference looks up its views through
		// getView().
		initReference(rootView);

		return rootView;
	}

	@Override
	public View getView() {
		return this.rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}









	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	/**
	 * Handed to setupTabbar. It gives the activated form the buttons from this tab's own layout,
	 * and each setButtons call replaces the click listeners on those buttons.
	 */
	private AppFragmentManager.TabbarListener tabbarListener = new AppFragmentManager.TabbarListener()
	{
		@Override
		public void onTabbarActive(Fragment fragment)
		{
			if(fragment instanceof Ebill)
			{
				Ebill ebill = (Ebill) fragment;
				ebill.setButtons(getButtonSubmit(rootView), getButtonCancel(rootView));
			}
			else if(fragment instanceof EDelinquent)
			{
				EDelinquent eDelinquent = (EDelinquent) fragment;
				eDelinquent.setButtons(getButtonSubmit(rootView), getButtonCancel(rootView));
			}
		}
	};


	private void initReference(View view)
	{
		TextView textViewSubmit = view.findViewById(R.id.btn_sticky_submit);
		textViewSubmit.setText(getResources().getString(R.string.submit));

		// Both flags start true and are only ever cleared here. E-bill stays on only when
		// parameter 105 trims to "E" and getEBillEnabled() is 1; e-delinquency uses parameter 108
		// and getEDelinquentEnabled() the same way.
		if (!appSettings.getSecondParm_105().trim().equals("E") || appSettings.getEBillEnabled() != 1)
		{
			isEBillEnabled = false;
		}

		if (!appSettings.getSecondParm_108().trim().equals("E") || appSettings.getEDelinquentEnabled() != 1)
		{
			isEDelinquentEnabled = false;
		}


		// A tab stays enabled only if at least one of its options is "1"
		String ebillEnabledValues = appSettings.getEBillOptions();
		boolean enabled = false;
		// Example: options "0,1,0" keep the tab on, while "0,0,0", an empty string or null turn it
		// off. Values are compared exactly, so " 1" with a leading space does not count.
		if(ebillEnabledValues != null && ebillEnabledValues.length() > 0)
		{
			String[] splitArray = appSettings.getEBillOptions().split(",");
			for (int j = 0; j < splitArray.length; j++)
			{
				if (splitArray[j].equals("1"))
				{
					enabled = true;
					break;
				}
			}
		}
		if(!enabled)
		{
			isEBillEnabled = false;
		}


		// Same check, applied to the e-delinquency options.
		String edqEnabledValues = appSettings.getEDelqOptions();
		enabled = false;
		if(edqEnabledValues != null && edqEnabledValues.length() > 0)
		{
			String[] splitArray = appSettings.getEDelqOptions().split(",");
			for (int j = 0; j < splitArray.length; j++)
			{
				if (splitArray[j].equals("1"))
				{
					enabled = true;
					break;
				}
			}
		}
		if(!enabled)
		{
			isEDelinquentEnabled = false;
		}


		viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
		tabLayout = (TabLayout) getView().findViewById(R.id.tabs);

		Ebill ebill        = new Ebill();
		EDelinquent eDelinquent = new EDelinquent();

		// The titles are in the same order as the fragments passed next, e-bill first; setupTabbar
		// receives both fragments and both enable flags.
		fragmentTitleList = new ArrayList<String>()
		{
			{
				add(" E-Bill");
				add(" E-Delinquent");
			}
		};

		setupTabbar(tabLayout, viewPager, adapter, isEBillEnabled, isEDelinquentEnabled, ebill, eDelinquent, extras, tabbarListener, fragmentTitleList);
	}











}
