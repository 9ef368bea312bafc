/*
 * Shows saved payment profiles in Credit Card and E-Check tabs. onCreateView registers the
 * fragment as current, then inflates the layout and runs initReference. initReference decides
 * which tabs are visible from app settings, and, when reached from a payment, from the pay
 * members' flags. It builds both profile fragments around the screen's shared submit and cancel
 * buttons and hands everything to setupTabbar. When a tab becomes active, tabbarListener rebinds
 * those shared buttons to that tab's fragment.
 */
package com.nortenor.smartapps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.ViewPagerAdapter;
import com.nortenor.smartapps.pojo.PayMembersList;

import java.util.ArrayList;
import java.util.List;

public class PaymentProfile extends AppFragmentManager {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private boolean fromPayment;
	private Bundle extras;
	private View layout_view;
	private Handler mHandler;
	private Animation mAnimExpand;
	private Runnable mButtonAnimator;
	private Context mContext;
	private boolean isVisibleCC = false;
	private boolean isVisibleEC = false;
	private List<String> mFragmentTitleList = new ArrayList<String>() {
		{
			add("  Credit Card");
			add("  E-Check");
		}
	};
	
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Payment Profile";
		Data.Account.currentActivity = 26;
		super.onCreateView(inflater, container, savedInstanceState);
	    
	    this.layout_view = inflater.inflate(R.layout.payment_profile, container, false);
	    this.mContext = this.getContext();
	    this.initReference();			
		// getView falls back to layout_view here, because the fragment has no attached view yet.
		enableBottomMenu(this.getView(), this.getActivity());
		MainActivity.setHeaderTitle(this.getContext(), 26);
	    return this.layout_view;
	}	
	
	@Override
	public View getView() {
		View fragmentView = super.getView();
		return (fragmentView == null) ? this.layout_view : fragmentView;
	}
	
	/**
	 * True when any pay member has checkCode 1; a null member list or any exception gives false.
	 */
	private boolean hasCheckCodePayMembers() {
		try {
			final PayMembersList payMembersList= PayMembersList.getPayMembersList();	
			if (payMembersList.getPayMembers() != null) {
				for (int i = 0; i < payMembersList.getPayMembers().size(); i++) {
					if(payMembersList.getPayMembers().get(i).getCheckCode() ==1) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same scan as hasCheckCodePayMembers, but it tests each member's ccallow flag for 1.
	 */
	private boolean hasCCAllowPayMembers() {
		try {
			final PayMembersList payMembersList= PayMembersList.getPayMembersList();			
			if (payMembersList.getPayMembers() != null) {
				for (int i = 0; i < payMembersList.getPayMembers().size(); i++) {
					if(payMembersList.getPayMembers().get(i).getCcallow() ==1) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void initReference() {
		this.extras = this.getArguments();
		if (this.extras != null) {
			// Missing arguments leave fromPayment false, so the profile-settings branch below
			// decides visibility.
			this.fromPayment = this.extras.getBoolean("payment");
		}
		if (this.fromPayment) {			
			// From a payment, the card tab needs cards enabled for payments and no member with
			// ccallow 1; e-check needs echeck on, no member with checkCode 1 and e-check payments
			// enabled.
			if (!appSettings.getDisableCreditCard() && 
				appSettings.getPaymentCCEnabled() == 1 && 
				!hasCCAllowPayMembers()) {				
				this.isVisibleCC = true;
			}	
			if (appSettings.getEcheck() == 1 && !hasCheckCodePayMembers() && appSettings.getPaymentECEnabled() == 1) {
				this.isVisibleEC = true;
			}
		} else {			
			// Outside the payment flow, each tab depends only on its profile settings.
			if (appSettings.getCCProfileParamConfg() == 1 && appSettings.getCCProfileEnabled() == 1) {
				this.isVisibleCC = true;
			}
			if (appSettings.getEcheck() == 1 && appSettings.getECProfileEnabled() == 1) {
				this.isVisibleEC = true;
			}
		}
		this.mHandler =  new Handler();
		this.mAnimExpand = AnimationUtils.loadAnimation(this.getContext(), R.anim.scale);
		// Get the view pager
	    this.viewPager = (ViewPager) this.getView().findViewById(R.id.viewpager);		
		// Get the tab layout
	    this.tabLayout = (TabLayout) this.getView().findViewById(R.id.tabs);
	    
	    // Both profiles start with the same submit and cancel views; tabbarListener reassigns them
	    // when the active tab changes.
	    final CCProfile ccProfile = new CCProfile(this.getButtonSubmit(this.getView()),
		this.getButtonCancel(this.getView()));
	    
		final ECProfile ecProfile = new ECProfile(this.getButtonSubmit(this.getView()),
		this.getButtonCancel(this.getView()));
		
		this.setupTabbar(this.tabLayout, 
				this.viewPager, this.adapter, 
				this.isVisibleCC, this.isVisibleEC, ccProfile, ecProfile, this.extras, 
				this.tabbarListener, this.mFragmentTitleList);
	}
	
	private final TabbarListener tabbarListener = new TabbarListener() {	
		@Override
		public void onTabbarActive(final Fragment fragment) {
			if (fragment instanceof ECProfile) {
				((ECProfile) fragment).setButtons(getButtonSubmit(getView()), 
				getButtonCancel(getView()));
			} else if (fragment instanceof CCProfile) {					
				((CCProfile) fragment).setButtons(getButtonSubmit(getView()), 
				getButtonCancel(getView()));			
			}
		}					
	};
	
}
