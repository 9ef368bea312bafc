/*
 * Shows the auto pay screen as credit card and e-check tabs. onCreateView marks screen 8 as
 * current and inflates the layout. initReference then hides each tab that the app settings disable
 * and hands both tab fragments to setupTabbar; when a tab becomes active, tabbarListener gives it
 * the layout's submit and cancel buttons.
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

@SuppressWarnings("ALL")
public class AutoPay extends AppFragmentManager {

    private View layout_view;


    private boolean isVisibleCC=true,isVisibleEC=true;
    private ViewPagerAdapter adapter;
    private Bundle extras;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Tab titles, listed in the same order as the two fragments passed to setupTabbar.
     */
    public List<String> fragmentTitleList = new ArrayList<String>() {{
        add("  Credit Card");
        add("  E-Check");
    }};

    /**
     * Returns the inflated layout even while onCreateView is still running, when Fragment.getView
     * would still be null; initReference and enableBottomMenu rely on this.
     */
    @Override
    public View getView(){
        return layout_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        currentFragment = this;
        currentPage = "Auto Pay";

        Data.Account.currentActivity = 8;
        super.onCreateView(inflater, container, savedInstanceState);
        layout_view = inflater.inflate(R.layout.autopay, container, false);
        loadData();

        initReference();

        enableBottomMenu(getView(), getActivity());
        MainActivity.setHeaderTitle(getContext(), 8);

        return layout_view;
    }


    private void loadData() {

    }
    /**
     * Example: autoPayFlag 2 hides the credit card tab and 3 hides the e-check tab. Either tab is
     * also hidden when its own enabled setting is 0; e-check is hidden when e-checks are off, and
     * credit card when credit cards are disabled.
     */
    private void initReference(){
        if(appSettings.getEcheck() == 0||
                appSettings.getAutoPayFlag() == 3 ||
                appSettings.getAutoPayECEnabled() == 0){
            isVisibleEC = false;
        }

        if(appSettings.getDisableCreditCard() ||
                appSettings.getAutoPayFlag() == 2 ||
                appSettings.getAutoPayCCEnabled() == 0){
            isVisibleCC = false;
        }

        extras=getArguments();

        viewPager = (ViewPager)getView().findViewById(R.id.viewpager);
        tabLayout = (TabLayout)getView().findViewById(R.id.tabs);

        AutoPay_CreditCard autoPayCreditCard = new AutoPay_CreditCard();
        AutoPay_Echeck autoPayECheck = new AutoPay_Echeck();

        setupTabbar(tabLayout, viewPager, adapter, isVisibleCC, isVisibleEC, autoPayCreditCard, autoPayECheck, extras, tabbarListener, fragmentTitleList);
    }

    /**
     * Both tab types share the single submit and cancel button pair found in this layout, so
     * whichever tab becomes active is handed them.
     */
    private TabbarListener tabbarListener = new TabbarListener() {
        @Override
        public void onTabbarActive(Fragment fragment) {
            if(fragment instanceof AutoPay_CreditCard){
                AutoPay_CreditCard autoPayCreditCard = (AutoPay_CreditCard)fragment;
                autoPayCreditCard.setButtons(getButtonSubmit(getView()), getButtonCancel(getView()));
            }else if(fragment instanceof AutoPay_Echeck){
                AutoPay_Echeck autoPayECheck = (AutoPay_Echeck)fragment;
                autoPayECheck.setButtons(getButtonSubmit(getView()), getButtonCancel(getView()));
            }
        }
    };
}
