/*
 * A base fragment that loads shared app settings when it is created, works out the current member
 * separator and position, and keeps the saved-location flags in Data.Account up to date. Code that
 * extends it uses the helpers to add bottom menus, find the sticky submit and cancel buttons, and
 * build a one- or two-tab bar backed by a ViewPager. In two-tab mode the selected tab takes 90% of
 * the strip width and shows its title. The other tab takes 10%, hides its title and plays a scale
 * animation. setupTabbar needs a non-null TabbarListener and a title list with index 0 filled,
 * plus index 1 when the second tab is used; the single-tab branch also needs getView() to be set.
 */
package com.nortenor.smartapps.actvtmangngservs;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.adapters.ViewPagerAdapter;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppConfig;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.DeviceConfig;
import com.nortenor.smartapps.util.MenuBottom;
import com.nortenor.smartapps.util.MenuBottom2;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fields marked protected are filled here during onCreate and onCreateView, for use by code that
 * extends the class.
 */
public class AppFragmentManager extends Fragment {
	public AppFragmentManager(){
	  }
	
	/**
	 * The position and member separator come from the fragment arguments, or else from the current
	 * globals in onCreateView.
	 */
	protected int pos;
	protected String mbrsep = null;
	protected String currentPage;
	protected Fragment currentFragment = null;
	/**
	 * Holds the same two values under the keys "mbrsep" and "position", and is rebuilt on every
	 * onCreateView.
	 */
	protected HashMap<String, Object> intntValues;
	protected AccountDtls accountDtls;
	protected AppConfig appConfig;
    protected DeviceConfig deviceConfig;
    protected AppSettingsPOJO appSettings;
    protected AppSharedPreferences sharedPreferences;
	protected DecimalFormat formatter;
	private Bundle extras;
	private String setLocations;
    private ViewPagerAdapter viewPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The handler, animation and runnable are created only in two-tab mode; mButtonAnimator keeps
     * the pending animation so it can be cancelled.
     */
    private Handler mHandler;
    private Animation mAnimExpand;
    private Runnable mButtonAnimator;
    private MenuBottom menuBottom;
    private MenuBottom2 menuBottom2;
    private TabbarListener tabbarListener;

	/**
	 * Tab titles: index 0 belongs to the first tab and index 1 to the second; setupTabbar replaces
	 * this list with the caller's.
	 */
	public  List<String> fragmentTitleList=new ArrayList<>();;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Pan mode moves the window when the soft keyboard opens instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        accountDtls = AccountDtls.getAccountDtls();
    	appSettings = AppSettingsPOJO.getAppSetings();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
    	appConfig = AppConfig.getAppConfig();
        deviceConfig = DeviceConfig.getDeviceConfig();
		formatter = UtilMethods.getFormatter();
		try{
			// The action bar is hidden only when osVersion is above 3.0 and the screen is not
			// extra-large; any exception, for example when there is no action bar, is ignored.
			if(Data.Account.osVersion>3.0 && !Data.Account.xlargeScreen) getActivity().getActionBar().hide();
		}catch(Exception e){
		}
	}

  	@Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  		intntValues = new HashMap<String, Object>();
	    try{
		    Bundle b = getArguments();
			// Without arguments, mbrsep and pos keep their current values, which start as null and
			// 0.
			if (b != null) {
			    this.mbrsep  = b.getString("mbrsep");
			    this.pos = b.getInt("position");
			}
			intntValues.put("mbrsep", mbrsep);
		    intntValues.put("position", pos);
	    }catch(Exception e){}
	    try{
		    // A null or empty separator falls back to the current one from Utils and to
		    // MainActivity.pos, and both map entries are overwritten.
		    if(mbrsep == null || mbrsep.length()==0){
		        mbrsep = Utils.getInstance().getCurrentMbrSep();
		        pos = MainActivity.pos;
		        intntValues.put("mbrsep", mbrsep);
			    intntValues.put("position", pos);
		    }
	    }catch(Exception e){}
	    try{
		    // The header button is a shared static view, so each fragment that creates its view
		    // takes over its click handling.
		    if(MainActivity.btnMbrSep!=null) MainActivity.btnMbrSep.setOnClickListener(membersepHeaderListener);
	    }catch(Exception e){}

   	    setLocations = sharedPreferences.getPrefLocations();
   	    // When stored locations exist they are copied to locationDetails; the inner branches then
   	    // set callGetLocation to the value it already had, so only a missing preference forces it
   	    // to true.
   	    if(setLocations!=null){

   	    	Data.Account.locationDetails = setLocations;
   	    	if(Data.Account.callGetLocation){
   	    		Data.Account.callGetLocation = true;
   	    	}
   	    	else Data.Account.callGetLocation = false;
   	    } else {
   	    	Data.Account.callGetLocation = true;
   	    }
   	    // Returns whatever the base Fragment creates; the work above only sets fields.
   	    return super.onCreateView(inflater, container, savedInstanceState);
  	}
	/**
	 * Builds the bottom menu from views with fixed ids in the given layout; if this throws, the
	 * error is printed and menuBottom keeps its old value.
	 */
	public void enableBottomMenu(View view, FragmentActivity activity){
		try{
			menuBottom = new MenuBottom(view.findViewById(R.id.bottom_sheet)
				 						  , (Button)view.findViewById(R.id.btn_more_options), (LinearLayout)view.findViewById(R.id.linearMoreOptions)
				 						  , (GridView)view.findViewById(R.id.gridview), this.getContext(), activity);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same as enableBottomMenu, but also passes the coordinator layout found under coord_layout.
	 */
	public void enableBottomMenu2(View view, FragmentActivity activity){
		try{
			menuBottom2 = new MenuBottom2(view.findViewById(R.id.bottom_sheet)
				 						  , (Button)view.findViewById(R.id.btn_more_options), (LinearLayout)view.findViewById(R.id.linearMoreOptions)
				 						  , (GridView)view.findViewById(R.id.gridview), this.getContext(), activity, (CoordinatorLayout)view.findViewById(R.id.coord_layout));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the lookup fails or the id is absent, so callers must check the result.
	 */
	public TextView getButtonSubmit(View view){
		TextView btn = null;
		try{
			try{
				btn = (TextView)view.findViewById(R.id.btn_sticky_submit);
			}catch(Exception e){
				e.printStackTrace();
			}

		}catch(Throwable e){}
		return btn;
	}
	/**
	 * Returns null when the lookup fails or the id is absent, so callers must check the result.
	 */
	public TextView getButtonCancel(View view){
		TextView btn = null;
		try{
			try{
				btn = (TextView)view.findViewById(R.id.btn_sticky_cancel);
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Throwable e){}
		return btn;
	}
	/**
	 * The tab bar, pager and adapter references are stored in fields first, because the tab
	 * callbacks, activeTab and setupTabIcons read them later.
	 */
	public void setupTabbar(TabLayout tabLayout, ViewPager viewPager, ViewPagerAdapter viewPagerAdapter, boolean isTab1, boolean isTab2, Fragment f1, Fragment f2,
												  Bundle bundle, TabbarListener tabbarListener, List<String> fragmentTitleList ){
		this.tabLayout = tabLayout;
        this.viewPagerAdapter = viewPagerAdapter;
		this.viewPager = viewPager;
		this.tabbarListener = tabbarListener;
		this.fragmentTitleList = fragmentTitleList;
		// For example, isTab1=true and isTab2=false sets isSingleTab; so does both being false.
		if(!isTab1 || !isTab2) 	bundle.putBoolean("isSingleTab", true);

		// setupViewPager replaces the viewPagerAdapter field with a new adapter, so the adapter
		// passed in here is not the one used.
		setupViewPager(viewPager, f1, f2, bundle, isTab1, isTab2);

		if(isTab1 && isTab2){
			mHandler = new Handler();
			mAnimExpand = AnimationUtils.loadAnimation(this.getContext(), R.anim.scale);
			tabLayout.setSelectedTabIndicator(getResources().getDrawable(R.drawable.bg_button));
			tabLayout.addOnTabSelectedListener(
					new TabLayout.OnTabSelectedListener() {
						@Override
						public void onTabSelected(TabLayout.Tab tab) {
							// A newly selected tab shows its title at full width with no
							// background.
							View tabView = tab.getCustomView();
							if(tabView != null) {
								TextView tabTextView = (TextView) tabView.findViewById(R.id.tv_tab);
								if (tabTextView != null) {
									tabTextView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
									tabTextView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
									tabTextView.setBackground(null);
									tabTextView.setText(AppFragmentManager.this.fragmentTitleList.get(tab.getPosition()));
									tabTextView.setVisibility(View.VISIBLE);
								}
							}
							LinearLayout linearLayout = (LinearLayout) tab.getCustomView();
							if(linearLayout != null){
								linearLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
								linearLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
								linearLayout.requestLayout();
							}
							// Child 0 of the TabLayout is the tab strip; its child at the tab
							// position is that tab's view, which activeTab widens before notifying
							// the listener.
							LinearLayout vg = (LinearLayout) AppFragmentManager.this.tabLayout.getChildAt(0);
							LinearLayout tabsContainer = (LinearLayout) vg.getChildAt(tab.getPosition());
							activeTab(tabsContainer, tab.getPosition());
						}

						@Override
						public void onTabUnselected(TabLayout.Tab tab) {
							// A deselected tab hides its title and gets the inactive background.
							View tabView = tab.getCustomView();
							if(tabView != null) {
								TextView tabTextView = (TextView) tabView.findViewById(R.id.tv_tab);
								if (tabTextView != null) {
									tabTextView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
									tabTextView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
									tabTextView.setBackground(getResources().getDrawable(R.drawable.bg_tab_inactive));
									tabTextView.setVisibility(View.GONE);

								}
							}
							LinearLayout linearLayout = (LinearLayout) tab.getCustomView();
							if(linearLayout != null){
								linearLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
								linearLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
								linearLayout.requestLayout();
							}
							// Animate
							if (mButtonAnimator != null) {
								mHandler.removeCallbacks(mButtonAnimator);
							}
							// 500 ms later, the scale animation plays on the tab that was just
							// deselected.
							mButtonAnimator = new Runnable() {
								public void run() {
									AppFragmentManager.this.tabLayout.getTabAt(tab.getPosition()).view.startAnimation(mAnimExpand);
								}
							};
							mHandler.postDelayed(mButtonAnimator, 500);

							// The deselected tab's view shrinks to the inactive weight.
							LinearLayout vg = (LinearLayout) AppFragmentManager.this.tabLayout.getChildAt(0);
							LinearLayout tabsContainer = (LinearLayout) vg.getChildAt(tab.getPosition());
							inActiveTab(tabsContainer, tab.getPosition());
						}
						@Override
						public void onTabReselected(TabLayout.Tab tab) {
						}
					});
		}else{
			// Single-tab mode hides the TabLayout and adds one static tab to singleTabLayout
			// inside this fragment's view.
			tabLayout.setVisibility(View.GONE);
			LinearLayout singleTabLayout = getView().findViewById(R.id.singleTabLayout);
			singleTabLayout.setVisibility(View.VISIBLE);
			LinearLayout tabContainer = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.custom_tab, null);
			TextView tabTextView = (TextView) tabContainer.findViewById(R.id.tv_tab);
			ImageView tabImageView = (ImageView) tabContainer.findViewById(R.id.iv_tab);

			// The title and icon come from index 1 only when just the second tab is enabled,
			// otherwise from index 0. Icons are matched on exact titles, including the leading
			// space, and any other title gets the default icon.
			if(!isTab1 && isTab2){
				tabTextView.setText(fragmentTitleList.get(1));
				if (fragmentTitleList.get(1).equals(" E-Delinquent")){
					tabImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_edeliquent));
				}else if(fragmentTitleList.get(1).equals(" Budget Billing")){
					tabImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_budgetbilling));
				}else{
					tabImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_echeque));
				}
			}else{
				tabTextView.setText(fragmentTitleList.get(0));
				if (fragmentTitleList.get(0).equals(" E-Bill")){
					tabImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_ebill));
				}else if(fragmentTitleList.get(0).equals(" Levelized Billing")){
					tabImageView.setImageDrawable(getResources().getDrawable(R.drawable.ict_levelizedbilling));
				}else{
					tabImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_credit_card));
				}
			}
			singleTabLayout.addView(tabContainer);
		}
		// Pages may draw outside their own bounds.
		viewPager.setClipChildren(false);
		// setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views are
		// applied after it.
		tabLayout.setupWithViewPager(viewPager);
		setupTabIcons(isTab1, isTab2);
	}

	/**
	 * Gives the tab the active background and 0.9 of the strip's weight sum, then passes the
	 * adapter's fragment at that position to the listener.
	 */
	private void activeTab(LinearLayout tabsContainer, int pos) {
		tabLayout.getTabAt(pos).view.setBackground(getResources().getDrawable(R.drawable.bg_tab));
		LinearLayout.LayoutParams tabsContainerLayoutParams = (LinearLayout.LayoutParams) tabsContainer.getLayoutParams();
		tabsContainerLayoutParams.weight = getTabSize(true);
		tabsContainerLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		tabsContainerLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		tabsContainerLayoutParams.bottomMargin = 20;
		tabsContainerLayoutParams.topMargin = 10;
		tabsContainerLayoutParams.leftMargin = 20;
		tabsContainerLayoutParams.rightMargin = 20;
		tabsContainer.setLayoutParams(tabsContainerLayoutParams);
		Fragment f = viewPagerAdapter.getItem(pos);
		tabbarListener.onTabbarActive(f);
	}

	/**
	 * Gives the tab 0.1 of the weight, zero side margins and the inactive background; the listener
	 * is not called.
	 */
	private void inActiveTab(LinearLayout tabsContainer, int pos) {
		tabLayout.getTabAt(pos).view.setBackground(getResources().getDrawable(R.drawable.bg_tab_inactive));
		LinearLayout.LayoutParams tabsContainerLayoutParams = (LinearLayout.LayoutParams) tabsContainer.getLayoutParams();
		tabsContainerLayoutParams.weight = getTabSize(false);
		tabsContainerLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		tabsContainerLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		tabsContainerLayoutParams.topMargin = 10;
		tabsContainerLayoutParams.bottomMargin = 20;
		tabsContainerLayoutParams.leftMargin = 0;
		tabsContainerLayoutParams.rightMargin = 0;
		tabsContainer.setLayoutParams(tabsContainerLayoutParams);
	}

	/**
	 * With a weight sum of 1, the active and inactive weights split the strip 90% / 10%.
	 */
	public void setupTabIcons(boolean isTab1, boolean isTab2) {
		tabLayout.setFillViewport(true);
		LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
		tabStrip.setWeightSum(1f);

		LinearLayout tabContainer1 = null;
		LinearLayout tabContainer2 = null;

		tabContainer1 = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.custom_tab, null);
		TextView tabOneText = (TextView)tabContainer1.findViewById(R.id.tv_tab);
		// The first custom tab shows the title from index 1 when only the second tab is enabled.
		if(!isTab1 && isTab2){
			tabOneText.setText(fragmentTitleList.get(1));
		}else{
			tabOneText.setText(fragmentTitleList.get(0));
		}
		ImageView tabImageView1 = (ImageView) tabContainer1.findViewById(R.id.iv_tab);
		// The first tab's icon is always chosen from the title at index 0.
		if (fragmentTitleList.get(0).equals(" E-Bill")){
			tabImageView1.setImageDrawable(getResources().getDrawable(R.drawable.ic_ebill));
		}else if(fragmentTitleList.get(0).equals(" Levelized Billing")){
			tabImageView1.setImageDrawable(getResources().getDrawable(R.drawable.ict_levelizedbilling));
		}else{
			tabImageView1.setImageDrawable(getResources().getDrawable(R.drawable.ic_credit_card));
		}
		tabLayout.getTabAt(0).setCustomView(tabContainer1);
		LinearLayout tabsContainer = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0);
		// The first tab starts active, so the listener is called once with the first page's
		// fragment during setup.
		activeTab(tabsContainer, 0);
		((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0)).setLayoutTransition(new LayoutTransition());

		// The second custom tab exists only in two-tab mode; its text starts empty because
		// inactive tabs hide their titles.
		if(isTab1 && isTab2) {
			tabContainer2 = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.custom_tab, null);
			TextView tabTwoText = (TextView)tabContainer2.findViewById(R.id.tv_tab);
			tabTwoText.setText("");
			ImageView tabImageView2 = (ImageView) tabContainer2.findViewById(R.id.iv_tab);
			if (fragmentTitleList.get(1).equals(" E-Delinquent")){
				tabImageView2.setImageDrawable(getResources().getDrawable(R.drawable.ic_edeliquent));
			}else if(fragmentTitleList.get(1).equals(" Budget Billing")){
				tabImageView2.setImageDrawable(getResources().getDrawable(R.drawable.ic_budgetbilling));
			}else{
				tabImageView2.setImageDrawable(getResources().getDrawable(R.drawable.ic_echeque));
			}
			tabLayout.getTabAt(1).setCustomView(tabContainer2);
			LinearLayout tabsContainer2 = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(1);
			inActiveTab(tabsContainer2, 1);
			((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(1)).setLayoutTransition(new LayoutTransition());
		}
		// After both are attached as custom views, the first fills the width and the second wraps
		// its content.
		if(tabContainer1!=null) {
			tabContainer1.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
			tabContainer1.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			tabContainer1.requestLayout();
		}if(tabContainer2!=null) {
			tabContainer2.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
			tabContainer2.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			tabContainer2.requestLayout();
		}
	}

	/**
	 * Returns 0.90 for the active tab and the remaining 0.10 for the inactive one, so two tabs sum
	 * to the strip's weight sum of 1.
	 */
	private float getTabSize (boolean isActive){
		float resullt;
		if(isActive){
			resullt = 0.90f;
		}else{
			// remaining share of the weight sum
			resullt = 1f - 0.90f;
		}
		return resullt;
	}

	/**
	 * Creates a new adapter on the child fragment manager and adds only the enabled fragments,
	 * with their titles, in order.
	 */
	private void setupViewPager(ViewPager viewPager, Fragment f1, Fragment f2, Bundle bundle, boolean isTab1, boolean isTab2) {
		viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		// Both fragments get the same Bundle instance, including the isSingleTab flag, even if one
		// of them is not added.
		f1.setArguments(bundle);
		f2.setArguments(bundle);
		if(isTab1) viewPagerAdapter.addFrag(f1, fragmentTitleList.get(0));
		if(isTab2) viewPagerAdapter.addFrag(f2, fragmentTitleList.get(1));
		viewPager.setAdapter(viewPagerAdapter);

		// The listener's three callbacks do nothing; tab changes are handled by the TabLayout
		// listener.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}
			@Override
			public void onPageSelected(int i) {
			}
			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	/**
	 * Opens the account list popup over the host activity.
	 */
	private View.OnClickListener membersepHeaderListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	MenuUtils.getInstance().popupAccountList(getActivity());
        }
    };

    /**
     * Public so that code using this class can attach it to its own views; it goes through
     * gotoAccountList.
     */
    public View.OnClickListener accountListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	gotoAccountList();
        }
    };

    /**
     * Replaces the main content with AccountInfo through the shared static transaction and
     * fragment fields on MainActivity, passing this fragment's separator and position.
     */
    public void gotoAccountList(){
    	MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();
        MainActivity.fragment = new AccountInfo();
        Bundle bundle = new Bundle();
        bundle.putString("mbrsep", mbrsep);
        bundle.putInt("position", pos);
        MainActivity.fragment.setArguments(bundle);
        MainActivity.ft.replace(R.id.activity_main_content_fragment, MainActivity.fragment);
		MainActivity.ft.commit();
    }
	/**
	 * Receives the page fragment each time a tab becomes active, including the first tab during
	 * setup.
	 */
	public interface TabbarListener{
		void onTabbarActive(Fragment fragment);
	}
}
