/*
 * Hosts the one-time payment tabs and chooses which of them appear from the app settings.
 * onCreateView works out the two visibility flags, sets both tabs' static load flags, and hands
 * both fragments with the shared arguments to the inherited setupTabbar. tabbarListener then
 * passes this screen's submit and cancel buttons to whichever tab becomes active, so one pair of
 * buttons always acts on the visible tab.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One-time payment screen: a credit card tab (OneTimePay_CreditCard) and an e-check tab
 * (OneTimePay_Echeck), each shown when the settings allow that way of paying. One-time pay flag 3
 * hides the e-check tab and flag 2 the card tab.
 */
public class OneTimePay extends AppFragmentManager {

	private View layout_view;
	/**
	 * Both tabs start visible; onCreateView clears either flag from the settings.
	 */
	private boolean isVisibleCC = true, isVisibleEC = true;
	private ViewPagerAdapter adapter;

	public List<String> fragmentTitleList = new ArrayList<String>() {{
		add("  Credit Card");
		add("  E-Check");
	}};

	/**
	 * Returns the inflated layout while the fragment's own view is not set yet.
	 */
	@Override
	public View getView() {
		return layout_view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "One-time Payment";
		Data.Account.currentActivity = Data.Account.SCREEN_ONE_TIME_PAY;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.onetimepay, container, false);

		// Any one condition hides the e-check tab: e-check off in the settings, flag 3, or e-check
		// disabled for one-time pay.
		if (appSettings.getEcheck() == 0 || appSettings.getOneTimePayFlag() == 3 || appSettings.getOneTimePayECEnabled() == 0) {
			isVisibleEC = false;
		}
		// Any one condition hides the card tab: cards disabled, flag 2, or cards disabled for
		// one-time pay.
		if (appSettings.getDisableCreditCard() || appSettings.getOneTimePayFlag() == 2 || appSettings.getOneTimePayCCEnabled() == 0) {
			isVisibleCC = false;
		}
		// Set before the tabs are created so each tab loads its details when its view is built.
		OneTimePay_CreditCard.isinOneTimePayCreditcard = true;
		OneTimePay_Echeck.isinOneTimePayEcheck = true;

		ViewPager viewPager = (ViewPager) layout_view.findViewById(R.id.viewpager);
		TabLayout tabLayout = (TabLayout) layout_view.findViewById(R.id.tabs);
		// The arguments are reused when present, so both tabs receive whatever was passed here
		// plus mbrsep and position.
		Bundle extras = getArguments() == null ? new Bundle() : getArguments();
		extras.putString("mbrsep", mbrsep);
		extras.putInt("position", pos);
		setupTabbar(tabLayout, viewPager, adapter, isVisibleCC, isVisibleEC, new OneTimePay_CreditCard(), new OneTimePay_Echeck(),
				extras, tabbarListener, fragmentTitleList);

		// getView returns the freshly inflated layout here.
		enableBottomMenu(getView(), getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_ONE_TIME_PAY);
		return layout_view;
	}

	private TabbarListener tabbarListener = new TabbarListener() {
		@Override
		public void onTabbarActive(Fragment fragment) {
			// The shared submit and cancel buttons act on the tab now shown.
			if (fragment instanceof OneTimePay_CreditCard) {
				((OneTimePay_CreditCard) fragment).setButtons(getButtonSubmit(getView()), getButtonCancel(getView()));
			} else if (fragment instanceof OneTimePay_Echeck) {
				((OneTimePay_Echeck) fragment).setButtons(getButtonSubmit(getView()), getButtonCancel(getView()));
			}
		}
	};
}
