/*
 * Drives a bottom-sheet grid menu whose contents depend on the sheet's state and on the screen
 * currently shown. A toggle button, a strip layout and the coordinator open and close a
 * BottomSheetBehavior. Its callback rebuilds the grid on expand and empties it on collapse. One
 * list, mRootList, backs the MenuAdapter and is refilled in place by setDataRootMenuAdapter (root
 * level, chosen from the fragment in the main content container) and setSubMenuAdapter (entries
 * under a tapped category or under More). Grid taps are dispatched by action type and sub-menu
 * flag to fragment replacements, activity launches or background service tasks that get the
 * selected account position and member separator.
 */
package com.nortenor.smartapps.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.Constants;
import com.nortenor.smartapps.CustomWebPage;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.Fingerprint;
import com.nortenor.smartapps.ForgotPassword;
import com.nortenor.smartapps.Login;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.MenuFacebook;
import com.nortenor.smartapps.MenuHostSettings;
import com.nortenor.smartapps.MenuInformation;
import com.nortenor.smartapps.MenuLocations;
import com.nortenor.smartapps.MenuSettings;
import com.nortenor.smartapps.MenuTwitter;
import com.nortenor.smartapps.MyAlert;
import com.nortenor.smartapps.NewUser;
import com.nortenor.smartapps.OutageViewer;
import com.nortenor.smartapps.BankDraft;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.ReportOutage;
import com.nortenor.smartapps.Splash;
import com.nortenor.smartapps.UsageGraphsHighchartsNew;
import com.nortenor.smartapps.UtilityCommunications;
import com.nortenor.smartapps.adapters.MenuAdapter;
import com.nortenor.smartapps.comnui.MenuModel;
import com.nortenor.smartapps.dialog.ChangePasswordDialog;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppConfig;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.pojo.RootMenu;
import com.nortenor.smartapps.pojo.SubMenu;
import com.nortenor.smartapps.services.AccLedgerServices;
import com.nortenor.smartapps.services.ArrangementsServices;
import com.nortenor.smartapps.services.BPPMaintainance;
import com.nortenor.smartapps.services.ENotificationsServices;
import com.nortenor.smartapps.services.LevelizedBillingServices;
import com.nortenor.smartapps.services.PaymentArrangementService;
import com.nortenor.smartapps.services.ViewPledgesService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps only instance fields, but the click dispatcher reads and writes static state on
 * MainActivity, Data.Account, OnProgrsBakgrndProcess and several service classes, so the order of
 * those assignments before each task is created is part of its behavior.
 */
public class MenuBottom2 {
    /**
     * Built over mRootList near the end of the constructor; the sheet callback and every rebuild
     * call notifyDataSetChanged on it, so those paths expect construction to have reached that
     * point.
     */
    private MenuAdapter menuAdapter;
    /**
     * Attached to the sheet view; every open and close in this class goes through its setState,
     * and the callback installed on it swaps the grid contents.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Current grid entries, either the root level or one sub-level; it is the list handed to
     * MenuAdapter, and every rebuild clears and refills this same instance and then notifies the
     * adapter.
     */
    private List<MenuModel> mRootList = new ArrayList<>();
    private Button btnMoreOptions;
    private LinearLayout linearMoreOptions;
    private Animation mAnimExpand;
    private Animation mAnimShake;
    /**
     * mButtonAnimator shakes btnMoreOptions and then schedules itself again through stepRecursive,
     * forming a repeating chain on mHandlerJumpArrow that only removeCallbacks breaks.
     */
    private Runnable mButtonAnimator, mBtnAnimatorBottom;
    /**
     * mHandlerJumpArrow carries the shake chain; every listener that stops the shake removes
     * callbacks from this handler, so the runnable must be posted here for those stops to reach
     * it.
     */
    private Handler mHandler, mHandlerJumpArrow;
    private View cView;
    private Context mContext;
    /**
     * Source of the support FragmentManager used for every fragment replacement in the dispatcher
     * and for the current-fragment lookup in setDataRootMenuAdapter.
     */
    private FragmentActivity mActivity;
    /**
     * Reloaded from AccountDtls.getAccountDtls() at the start of every grid tap; branches that
     * read it without reloading, and getBundleData, see that snapshot of the member list indexed
     * by MainActivity.pos.
     */
    public AccountDtls accountDtls;
    /**
     * Supplies isMenuEnable for filtering sub-menu entries per account and navigateToScreen for
     * navigation keyed by a localized caption string.
     */
    private MenuConfigs_Navigations menuConfigsNavigations;
    private CardView cardView;

    /**
     * Wires the sheet only when a sheet view is passed: listeners on the button, strip and
     * coordinator, the sheet callback, the shake chain, the first root list, the grid adapter and
     * its tap dispatcher. When cView is non-null, btnMoreOptions, linearMoreOptions, gridView and
     * coordinatorLayout must all be non-null, as each is dereferenced below.
     */
    public MenuBottom2(View cView, Button btnMoreOptions, LinearLayout linearMoreOptions,
                       GridView gridView, final Context mContext,
                       final FragmentActivity mAct,
                       CoordinatorLayout coordinatorLayout) {
        this.cView = getView();
        this.mContext = mContext;
        this.mActivity = mAct;
        // Created before the null check, so it exists even when no sheet view is given.
        menuConfigsNavigations = new MenuConfigs_Navigations(this.mContext);
        // The check tests the constructor parameter; with null, no behavior, handler, listener or
        // adapter is created, and only the context, activity and navigation helper are set.
        if (null != cView) {
            mHandlerJumpArrow = new Handler();
            // BottomSheetBehavior.from throws IllegalArgumentException unless cView is a child of
            // a CoordinatorLayout and carries a BottomSheetBehavior in its layout params.
            bottomSheetBehavior = BottomSheetBehavior.from(cView);
            this.btnMoreOptions = btnMoreOptions;
            this.linearMoreOptions = linearMoreOptions;
            mAnimExpand = AnimationUtils.loadAnimation(mContext, R.anim.scale);
            mAnimShake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
            mHandler = new Handler();
            // Runs on the main thread each time the interval elapses: one shake starts, then the
            // next run is queued, so the button shakes periodically while the chain is alive.
            mButtonAnimator = new Runnable() {
                @Override
                public void run() {
                    MenuBottom2.this.btnMoreOptions.startAnimation(mAnimShake);
                    stepRecursive();
                }
            };
            // Removing the pending run when the button leaves its window keeps the chain from
            // animating a detached view; the attach callback is empty, so reattaching does not
            // start it again.
            this.btnMoreOptions.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });

            // Toggles the sheet: from expanded it collapses, and from any other state, dragging
            // and settling included, it requests expanded.
            this.btnMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bottomSheetBehavior.getState() ==
                            BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    // Any tap here ends the shake chain for the rest of this object's life,
                    // because stepRecursive is only called from the constructor and from the
                    // runnable itself.
                    mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });
            // Same toggle as the button, so taps anywhere on the strip layout behave like taps on
            // the arrow.
            this.linearMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bottomSheetBehavior.getState() ==
                            BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });
            // Tapping the coordinator background only collapses, never expands, and also stops the
            // shake chain.
            coordinatorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });
            // Fires on focus gain and loss alike, since the boolean is ignored, collapsing the
            // sheet either way.
            coordinatorLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });

            // setBottomSheetCallback replaces any callback set earlier on this behavior; this is
            // the one callback this class installs.
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int stateInt) {
                    // Collapsing empties the grid so a sub-level left open is not shown on the
                    // next expand.
                    if (stateInt == BottomSheetBehavior.STATE_COLLAPSED) {
                        mRootList.clear();
                        menuAdapter.notifyDataSetChanged();
                    } else if (stateInt == BottomSheetBehavior.STATE_EXPANDED) {
                        // Expanding always restarts from the root level whatever sub-level was
                        // open; the clear is required because the logged-in path of
                        // setDataRootMenuAdapter only appends.
                        mRootList.clear();
                        setDataRootMenuAdapter();
                        menuAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {
                    // slideOffset runs from 0 when collapsed to 1 when expanded, turning the arrow
                    // from 0 to 180 degrees; while hiding, offsets below 0 give angles down to
                    // -180.
                    btnMoreOptions.setRotation(v * 180);
                    // Dragging the sheet also ends the shake chain.
                    if (mButtonAnimator != null)
                        mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });
            // Starts the shake chain; the first shake happens after one full interval, not
            // immediately.
            stepRecursive();
            // Fills mRootList before the adapter is built, so the grid starts with the root level
            // chosen for the fragment shown at construction time.
            setDataRootMenuAdapter();

            menuAdapter = new MenuAdapter(this.mContext, mRootList);

            gridView.setAdapter(menuAdapter);
            // Dispatches each tap in two halves: entries not flagged as sub-menu items (root and
            // logged-out entries) and entries flagged as sub-menu items (sub-level, More and
            // sub-level Back entries).
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // position indexes whatever level mRootList holds right now, so the same index
                    // names different items at the root and at a sub-level.
                    MenuModel rData = mRootList.get(position);
                    accountDtls = AccountDtls.getAccountDtls();
                    // Called on every tap before any branch runs.
                    MainActivity.clearFlag();

                    // The same action name can lead to different screens in the two halves; for
                    // example OutageMap here opens with no arguments, while in the sub-level half
                    // it gets bannerVisible false.
                    if (!rData.isSubMenu()) {
                        // Sign-out resets the header title and the selected account index to 0
                        // before launching Splash; the tap still runs through the checks below and
                        // reaches setSubMenuAdapter.
                        if (rData.getmenuActionType().equalsIgnoreCase("SignOut")) {
                            MainActivity.setHeaderTitle(mContext, -1);
                            MainActivity.pos = 0;
                            Intent spl = new Intent(mAct, Splash.class);
                            // Launched through startActivities with a one-element array and no
                            // intent flags.
                            Intent[] intentArray = new Intent[1];
                            intentArray[0] = spl;
                            mAct.startActivities(intentArray);
                        }
                        // A non-sub-menu Back is the 'Back to Login' entry appended by
                        // removemRootList; it puts Login back in the main content container.
                        if (rData.getmenuActionType().equalsIgnoreCase("Back")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mLogin = new Login();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            // None of these replacements is added to the back stack, so system
                            // Back does not return to the fragment being replaced.
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mLogin);
                            mFragmentTransaction.commit();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("Information")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mMenuInformation = new MenuInformation();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mMenuInformation);
                            mFragmentTransaction.commit();

                        }
                        if (rData.getmenuActionType().equalsIgnoreCase("Locations")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mMenuLocations = new MenuLocations();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mMenuLocations);
                            mFragmentTransaction.commit();
                        }
                        if (rData.getmenuActionType().equalsIgnoreCase("Twitter")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mMenuTwitter = new MenuTwitter();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mMenuTwitter);
                            mFragmentTransaction.commit();
                        }
                        if (rData.getmenuActionType().equalsIgnoreCase("Facebook")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mMenuFacebook = new MenuFacebook();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mMenuFacebook);
                            mFragmentTransaction.commit();
                        }
                        if (rData.getmenuActionType().equalsIgnoreCase("ForgotPassword")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mForgotPassword = new ForgotPassword();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mForgotPassword);
                            mFragmentTransaction.commit();
                        }
                        if (rData.getmenuActionType().equalsIgnoreCase("OutageMap")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mOutageMap = new OutageViewer();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mOutageMap);
                            mFragmentTransaction.commit();
                        }

                        // Opens the NewUser fragment, which setDataRootMenuAdapter then treats as
                        // a logged-out screen and whose entry it removes.
                        if (rData.getmenuActionType().equalsIgnoreCase("NewUser")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment NewUser = new NewUser();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, NewUser);
                            mFragmentTransaction.commit();
                        }

                        // Settings opens the host-settings activity and is the only non-sub-menu
                        // action that skips setSubMenuAdapter. Every other entry, the fragment
                        // launches above included, goes on to it, where the grid changes only for
                        // a caption matching a root-menu key that has children, or for the caption
                        // 'More'.
                        if (rData.getmenuActionType().equalsIgnoreCase("Settings")) {
                            Intent mMenuHostSetings = new Intent(mContext, MenuHostSettings.class);
                            mContext.startActivity(mMenuHostSetings);
                        } else {
                            setSubMenuAdapter(position);
                        }
                    } else {
                        // Sub-level Back rebuilds the root level in place; clearing first is
                        // needed because the logged-in root path appends without clearing.
                        if (rData.getmenuActionType().equalsIgnoreCase("Back")) {
                            mRootList.clear();
                            setDataRootMenuAdapter();
                            menuAdapter.notifyDataSetChanged();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("AccountList")) {
                            MenuUtils.getInstance().popupAccountList(mActivity);

                        } else if (rData.getmenuActionType().equalsIgnoreCase("AccountInfo")) {
                            // The static first_time flag is set before AccountInfo is shown
                            // through MenuUtils.
                            Data.Account.first_time = true;
                            MenuUtils.getInstance().navigateToScreen(mActivity, new AccountInfo());

                        } else if (rData.getmenuActionType().equalsIgnoreCase("AccountProfile")) {
                            // Navigation here is keyed by the localized caption string and the
                            // selected account index, not by a fragment class.
                            menuConfigsNavigations.navigateToScreen
                                    (mActivity, mActivity.getString(R.string.acctProf), MainActivity.pos);
                        } else if (rData.getmenuActionType().equalsIgnoreCase("ENotification")) {
                            accountDtls = (AccountDtls.getAccountDtls());
                            // SEDCPPM is parsed as an int, so a null or non-numeric value makes
                            // Integer.parseInt throw NumberFormatException. A value of 1 shows the
                            // unavailable alert; any other number starts the e-bill details
                            // service.
                            int sedcPPM = Integer.parseInt(accountDtls.getMemberList().get(MainActivity.pos).getSEDCPPM());
                            if (sedcPPM != 1) {
                                MainActivity.eNotificationsFlag = true;
                                // The static service name and the notifications flag are set
                                // before the task is created and executed.
                                ENotificationsServices.serviceName = "GetEbilldetails";
                                HashMap<String, Object> serviceParams = new HashMap<>();
                                serviceParams.put("position", MainActivity.pos);
                                serviceParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                                new ENotificationsServices(mContext, serviceParams).execute();
                            } else {
                                new AlertBoxes().alertUtil(mContext, "E-Bill/E-Delinquent is not available on this account.");
                            }
                        } else if (rData.getmenuActionType().equalsIgnoreCase("ChangePwd")) {
                            // Relaunches MainActivity with a static flag raised. Clearing
                            // forceChangePwd also keeps ChangePasswordDialog from counting as a
                            // logged-out screen in setDataRootMenuAdapter.
                            Intent ChangePwd = new Intent(mActivity, MainActivity.class);
                            MainActivity.changePasssword = true;
                            Data.Account.forceChangePwd = false;
                            mActivity.startActivity(ChangePwd);
                        } else if (rData.getmenuActionType().equalsIgnoreCase("CreateUserId")) {
                            // Same relaunch pattern as ChangePwd, with the createChangeUserId flag
                            // instead.
                            Intent ChangeUserId = new Intent(mActivity, MainActivity.class);
                            MainActivity.createChangeUserId = true;
                            mActivity.startActivity(ChangeUserId);
                        } else if (rData.getmenuActionType()
                                .equalsIgnoreCase("UtilityCommunications")) {
                            // Arguments carry the member separator and position from a fresh
                            // AccountDtls snapshot.
                            FragmentTransaction mFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                            accountDtls = AccountDtls.getAccountDtls();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            mBundle.putInt("position", MainActivity.pos);

                            Fragment mUtilityCommunications = new UtilityCommunications();
                            mUtilityCommunications.setArguments(mBundle);
                            mFragmentTransaction.replace
                                    (R.id.activity_main_content_fragment, mUtilityCommunications);
                            mFragmentTransaction.commit();

                        } else if (rData.getmenuActionType().equalsIgnoreCase("TouchID")) {
                            FragmentTransaction mFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment mFingerprint = new Fingerprint();
                            Bundle mBundle = new Bundle();
                            // Arguments come from MenuUtils.getBundleData, fed by the accountDtls
                            // snapshot taken at the start of this tap.
                            mFingerprint.setArguments(getBundleData(MainActivity.pos));
                            mFragmentTransaction.replace
                                    (R.id.activity_main_content_fragment, mFingerprint);
                            mFragmentTransaction.commit();

                        } else if (rData.getmenuActionType().equalsIgnoreCase("MakePayment")) {
                            // The current member is looked up by separator; when none is found,
                            // ccAllow and ccs both end up false below.
                            AccountMember currentAcctMbr = UtilMethods.getCurrentAccountMember
                                    (accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            AppSettingsPOJO appSettings = AppSettingsPOJO.getAppSetings();
                            // Menu-level availability of MakePayment, checked before any setting
                            // or account flag.
                            boolean ccEcStatus = Menus.getActiveMenu(MenuActionType.MakePayment.toString());
                            boolean isPayableStatus = true;

                            // Each flag is true only for the exact value 1; any other value counts
                            // as false.
                            boolean ccEnabled = (appSettings.getPaymentCCEnabled() == 1) ? true : false;
                            boolean ecEnabled = (appSettings.getPaymentECEnabled() == 1) ? true : false;
                            boolean ccAllow = (currentAcctMbr != null && currentAcctMbr.getCcallow() == 1) ? true : false;
                            boolean ccs = (currentAcctMbr != null && currentAcctMbr.getCheckCode() == 1) ? true : false;

                            // payment is refused for these menu, setting and account combinations
                            if (!ccEcStatus
                                    || ccEcStatus && !ccEnabled && !ecEnabled
                                    || ccEcStatus && !ecEnabled && ccEnabled && ccAllow
                                    || ccEcStatus && !ccEnabled && ecEnabled && ccs
                                    || ccEcStatus && ccEnabled && ecEnabled && ccAllow && ccs) {
                                isPayableStatus = false;
                            }

                            // With the menu active and only card payments enabled, an account
                            // whose ccallow is 0 may pay and one whose ccallow is 1 is refused.
                            // With both methods enabled, it is refused only when ccallow and
                            // checkCode are both 1, and with neither enabled it is always refused.
                            if (isPayableStatus) {
                                // setFromAccInfo is set true before navigating; AutoPay below sets
                                // it false.
                                AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
                                menuConfigsNavigations.navigateToScreen
                                        (mContext, mContext.getString(R.string.make_payment), MainActivity.pos);
                            } else {
                                new AlertBoxes().alertUtil(mContext, "Payment cannot be accepted from this account.");
                            }
                        } else if (rData.getmenuActionType().equalsIgnoreCase("AutoPay")) {
                            AppSettingsPOJO.getAppSetings().setFromAccInfo(false);
                            menuConfigsNavigations.navigateToScreen
                                    (mContext, mContext.getString(R.string.auto_pay), MainActivity.pos);

                        } else if (rData.getmenuActionType().equalsIgnoreCase("OTP")) {
                            // Uses the accountDtls snapshot from the start of this tap rather than
                            // reloading it.
                            HashMap<String, Object> serviceParams = new HashMap<String, Object>();
                            serviceParams.put("position", MainActivity.pos);
                            serviceParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            new BPPMaintainance(mContext, serviceParams).execute();

                        } else if (rData.getmenuActionType().equalsIgnoreCase("PayByDraft")) {
                            // Position and member separator travel as fragment arguments rather
                            // than as service parameters.
                            accountDtls = (AccountDtls.getAccountDtls());
                            Bundle paybyBundle = new Bundle();
                            paybyBundle.putInt("position", MainActivity.pos);
                            paybyBundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());

                            Fragment mPayByDraft = new BankDraft();
                            mPayByDraft.setArguments(paybyBundle);

                            FragmentTransaction mPayByDraftTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                            mPayByDraftTransaction.replace
                                    (R.id.activity_main_content_fragment, mPayByDraft);
                            mPayByDraftTransaction.commit();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("PaymentArr")) {
                            HashMap<String, Object> serviceParams = new HashMap<String, Object>();
                            serviceParams.put("position", MainActivity.pos);
                            serviceParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            // The third argument names the service method this task calls.
                            new PaymentArrangementService(mContext, serviceParams, "GetPaymentArrangementContext").execute();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("BillHistory")) {
                            // The static bills flag and the shared button key are set before the
                            // task is created; the same task class serves PaymentHist,
                            // MeterReading and EstimateBill with other keys.
                            MainActivity.bills = true;
                            OnProgrsBakgrndProcess.button = "bills";
                            accountDtls = (AccountDtls.getAccountDtls());
                            HashMap<String, Object> serviceParams = new HashMap<String, Object>();
                            serviceParams.put("position", MainActivity.pos);
                            serviceParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            // Only this branch also copies the member's account status into
                            // Data.Account.accstatus.
                            Data.Account.accstatus = accountDtls.getMemberList().get(MainActivity.pos).getAccStatus();
                            new OnProgrsBakgrndProcess(mContext, serviceParams).execute();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("PaymentHist")) {
                            // Same task as BillHistory, told apart only by the 'payhistory' key
                            // and its own MainActivity flag.
                            MainActivity.payHistFlag = true;
                            OnProgrsBakgrndProcess.button = "payhistory";
                            accountDtls = (AccountDtls.getAccountDtls());
                            HashMap<String, Object> serviceParams = new HashMap<String, Object>();
                            serviceParams.put("position", MainActivity.pos);
                            serviceParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            new OnProgrsBakgrndProcess(mContext, serviceParams).execute();

                        } else if (rData.getmenuActionType().equalsIgnoreCase("ViewPledges")) {
                            // Sets the static pledges flag before the service task starts.
                            MainActivity.viewPledgesFlag = true;
                            accountDtls = (AccountDtls.getAccountDtls());
                            HashMap<String, Object> serviceParmas = new HashMap<String, Object>();
                            serviceParmas.put("position", MainActivity.pos);
                            serviceParmas.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            new ViewPledgesService(mContext, serviceParmas).execute();

                        } else if (rData.getmenuActionType().equalsIgnoreCase("ReportOutage")) {
                            // Fresh snapshot; position and separator go to ReportOutage as
                            // arguments.
                            accountDtls = (AccountDtls.getAccountDtls());
                            Bundle outageBundle = new Bundle();
                            outageBundle.putInt("position", MainActivity.pos);
                            outageBundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());

                            Fragment mReportOutage = new ReportOutage();
                            mReportOutage.setArguments(outageBundle);

                            FragmentTransaction mReportOutageTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                            mReportOutageTransaction.replace
                                    (R.id.activity_main_content_fragment, mReportOutage);
                            mReportOutageTransaction.commit();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("Locations")) {
                            AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
                            menuConfigsNavigations.navigateToScreen
                                    (mContext, mContext.getString(R.string.menuLocation), MainActivity.pos);

                        } else if (rData.getmenuActionType().equalsIgnoreCase("Information")) {
                            AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
                            menuConfigsNavigations.navigateToScreen
                                    (mContext, mContext.getString(R.string.menuInformation), MainActivity.pos);

                        } else if (rData.getmenuActionType().equalsIgnoreCase("Alerts")) {
                            // Alerts opens MyAlert through navigateToScreen, which delegates to
                            // MenuUtils.
                            navigateToScreen(new MyAlert());
                        } else if (rData.getmenuActionType().equalsIgnoreCase("MeterReading")) {
                            // Same task as BillHistory, keyed 'mtrread' with the meter-read flag.
                            MainActivity.meterReadFlag = true;
                            OnProgrsBakgrndProcess.button = "mtrread";
                            accountDtls = (AccountDtls.getAccountDtls());
                            HashMap<String, Object> serviceParams = new HashMap<String, Object>();
                            serviceParams.put("position", MainActivity.pos);
                            serviceParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            new OnProgrsBakgrndProcess(mContext, serviceParams).execute();

                        } else if (rData.getmenuActionType().equalsIgnoreCase("EstimateBill")) {
                            // Same task as BillHistory, keyed 'estimatebill' with the
                            // estimate-bill flag.
                            MainActivity.estmtBillFlag = true;
                            OnProgrsBakgrndProcess.button = "estimatebill";
                            accountDtls = (AccountDtls.getAccountDtls());
                            HashMap<String, Object> serviceParams = new HashMap<String, Object>();
                            serviceParams.put("position", MainActivity.pos);
                            serviceParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            new OnProgrsBakgrndProcess(mContext, serviceParams).execute();

                        } else if (rData.getmenuActionType().equalsIgnoreCase("LevelizedBilling")) {
                            // The flag and the static service name are both set before the
                            // levelized-billing task is created.
                            MainActivity.levelizedBillFlag = true;
                            accountDtls = (AccountDtls.getAccountDtls());
                            HashMap<String, Object> serviceParams = new HashMap<String, Object>();
                            serviceParams.put("position", MainActivity.pos);
                            serviceParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            LevelizedBillingServices.serviceName = "GetLevelizedBillingDetails";
                            new LevelizedBillingServices(mContext, serviceParams).execute();

                        } else if (rData.getmenuActionType().equalsIgnoreCase("ViewArrangements")) {
                            // Uses the snapshot taken at the start of the tap.
                            HashMap<String, Object> serviceParams = new HashMap<String, Object>();
                            serviceParams.put("position", MainActivity.pos);
                            serviceParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            new ArrangementsServices(mContext, serviceParams).execute();

                        } else if (rData.getmenuActionType().equalsIgnoreCase("UsageGraphs")) {
                            // Checks run in order and the first match wins. First comes a
                            // new-applicant status (case-insensitive) with the zero-run AMRID,
                            // then a null, blank or 'empty' meter with that AMRID, then that AMRID
                            // alone. The last shows the configured message, or a default when none
                            // is set. Any other AMRID opens the graphs.
                            AlertBoxes mAlertBoxes = new AlertBoxes();
                            AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
                            accountDtls = AccountDtls.getAccountDtls();
                            // Reset on every UsageGraphs tap, before the checks, whether or not
                            // the graphs screen opens.
                            MainActivity.isUsageGraphsloaded = false;
                            // The checks read the member at Data.Account.position; the bundle and
                            // stored separator below use MainActivity.pos.
                            if (accountDtls.getMemberList().get(Data.Account.position).getAccStatus().toLowerCase(Locale.US).contains("new applicant")
                                    && accountDtls.getMemberList().get(Data.Account.position).getAMRID().contains("0000000000000000000000")) {
                                mAlertBoxes.alertUtil(mContext, "Meter Usage graph is not allowed on New Applicant accounts.");
                            } else if ((accountDtls.getMemberList().get(Data.Account.position).getMeter() == null ||
                                    accountDtls.getMemberList().get(Data.Account.position).getMeter().trim().equals("") ||
                                    accountDtls.getMemberList().get(Data.Account.position).getMeter().toLowerCase(Locale.US).equals("empty")) &&
                                            accountDtls.getMemberList().get(Data.Account.position).getAMRID().contains("0000000000000000000000")) {
                                mAlertBoxes.alertUtil(mContext, "Meter number doesn't exists.");
                            } else if (accountDtls.getMemberList().get(Data.Account.position).getAMRID().contains("0000000000000000000000")) {

                                if (appSetings.getUsageAMIVerfEditMsg() == null)
                                    mAlertBoxes.alertUtil(mContext, "There is no AMI meter associated with this account.");
                                else
                                    mAlertBoxes.alertUtil(mContext, appSetings.getUsageAMIVerfEditMsg());
                            } else {
                                FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                                Fragment mUsageGraphsFragment = new UsageGraphsHighchartsNew();
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", MainActivity.pos);
                                bundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                                // The separator is stored statically as well as passed in the
                                // arguments.
                                Data.Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                                mUsageGraphsFragment.setArguments(bundle);
                                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                                mFragmentTransaction.replace(R.id.activity_main_content_fragment, mUsageGraphsFragment);
                                mFragmentTransaction.commit();
                            }
                        } else if (rData.getmenuActionType().equalsIgnoreCase("AccountLedger")) {
                            // Asks for ledger details over a 12-month window ending in the current
                            // month.
                            HashMap<String, Object> sParams = new HashMap<>();
                            sParams.put("position", MainActivity.pos);
                            sParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            Calendar c = Calendar.getInstance();
                            int toyear = c.get(Calendar.YEAR);
                            // Calendar.MONTH is zero-based, hence the + 1.
                            int tomonth = c.get(Calendar.MONTH) + 1;
                            // Going back 11 months gives 12 months including the current one;
                            // Calendar rolls the year, so in month 3 of year Y the range runs from
                            // 4/(Y-1) to 3/Y.
                            c.add(Calendar.MONTH, -11);
                            int fromyear = c.get(Calendar.YEAR);
                            int frommonth = c.get(Calendar.MONTH) + 1;
                            sParams.put("method", "GetLedgerDetails");
                            sParams.put("withDate", false);
                            // Both ends are unpadded month/year text, with withDate false.
                            sParams.put("billMonthYear", "" + frommonth + "/" + fromyear);
                            sParams.put("toMonthYear", "" + tomonth + "/" + toyear);
                            // This task receives the activity rather than mContext.
                            new AccLedgerServices(mActivity, sParams).execute();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("OutageMap")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mOutageMap = new OutageViewer();
                            Bundle mBundle = new Bundle();
                            // Sub-level launches pass bannerVisible false, while the logged-out
                            // launches above pass no arguments; setDataRootMenuAdapter reads these
                            // fragments' isTopBannerVisible field when choosing between the
                            // logged-out and logged-in root lists.
                            mBundle.putBoolean("bannerVisible", false);
                            mOutageMap.setArguments(mBundle);
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mOutageMap);
                            mFragmentTransaction.commit();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("Facebook")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mFacebook = new MenuFacebook();
                            Bundle mBundle = new Bundle();
                            mBundle.putBoolean("bannerVisible", false);
                            mFacebook.setArguments(mBundle);
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mFacebook);
                            mFragmentTransaction.commit();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("Twitter")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mTwitter = new MenuTwitter();
                            Bundle mBundle = new Bundle();
                            mBundle.putBoolean("bannerVisible", false);
                            mTwitter.setArguments(mBundle);
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mTwitter);
                            mFragmentTransaction.commit();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("PrivacyPolicy")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mTwitter = new CustomWebPage();
                            Bundle mBundle = new Bundle();
                            mBundle.putBoolean("bannerVisible", false);
                            mTwitter.setArguments(mBundle);
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mTwitter);
                            mFragmentTransaction.commit();
                        } else if (rData.getmenuActionType().equalsIgnoreCase("Settings")) {
                            FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                            Fragment mSettings = new MenuSettings();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                            mBundle.putBoolean("bannerVisible", false);
                            mSettings.setArguments(mBundle);
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.activity_main_content_fragment, mSettings);
                            mFragmentTransaction.commit();
                        }
                    }
                }
            });
        }
    }


    private View getView() {
        return cView;
    }

    /**
     * Replaces the grid with the children of the tapped entry. It walks the root-menu map in
     * insertion order and compares each key, ignoring case, with the tapped entry's caption
     * (getMenuTitle), not its action type. An empty list or a tapped sub-menu entry leaves
     * everything untouched without notifying the adapter.
     */
    public void setSubMenuAdapter(int position) {
        int rCount = mRootList.size();
        if (rCount > 0) {
            MenuModel rData = mRootList.get(position);
            if (!rData.isSubMenu()) {
                String actionType = rData.getMenuTitle();
                LinkedHashMap<String, RootMenu> rootMenuList = Menus.getMenusData().
                        getMenus();
                // The 'More' test sits inside this loop and runs for each key that does not match,
                // so the More list is rebuilt once per such key and the last build stands; with an
                // empty root map nothing is built and the grid keeps its entries.
                for (Map.Entry<String, RootMenu> entryRM : rootMenuList.entrySet()) {
                    String actionTypeRT = entryRM.getKey();
                    if (actionTypeRT.equalsIgnoreCase(actionType)) {
                        RootMenu rootMenu = rootMenuList.get(actionTypeRT);
                        LinkedHashMap<String, SubMenu> subMenuList = rootMenu.getSubmenus();
                        int sCount = subMenuList.size();
                        // A matching root with no children leaves the grid as it was.
                        if (sCount > 0) {
                            // Cleared only once a match with children is found; from here on,
                            // position no longer indexes valid data.
                            mRootList.clear();
                            for (Map.Entry<String, SubMenu> entrySM : subMenuList.entrySet()) {
                                String subActionType = entrySM.getKey();
                                SubMenu sMnu = subMenuList.get(subActionType);
                                // An entry shows only if its root and itself are active and
                                // isMenuEnable allows its action for the selected account; action
                                // types with no icon branch below are dropped.
                                if (rootMenu.isActive() && sMnu.isActive()
                                        && menuConfigsNavigations.isMenuEnable(sMnu.getActionType(), MainActivity.pos)) {
                                    // Each known action type gets its own 72x72 icon, and every
                                    // entry is flagged as a sub-menu item so its tap goes to the
                                    // sub-level dispatcher.
                                    if (sMnu.getActionType().equalsIgnoreCase("AccountList")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_accountlist_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("AccountInfo")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_accountinfo_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("AccountProfile")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_accountprofile_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("ENotification")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_enotification_72x72));
                                    } else if (sMnu.getActionType()
                                            .equalsIgnoreCase("UtilityCommunications")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_utilitycommunications_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("ChangePwd")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_changepassword_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("CreateUserId")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_createuserid_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("TouchID")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_touchid_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("MakePayment")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_makepayment_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("AutoPay")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_autopay_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("OTP")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_onetimepayment_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("PayByDraft")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_paybydraft_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("PaymentArr")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_paymentarrangement_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("BillHistory")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_billhistory_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("PaymentHist")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_paymenthistory_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("UsageGraphs")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_usagegraphs_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("AccountLedger")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_accountledger_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("ViewArrangements")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_viewarrangements_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("ViewPledges")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_viewpledges_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("Alerts")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_alerts_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("ReportOutage")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_reportanoutage_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("LevelizedBilling")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_levelizedbilling_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("MeterReading")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_meterreading_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("EstimateBill")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_estimatebill_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("Locations")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_locations_72x72));
                                    } else if (sMnu.getActionType().equalsIgnoreCase("Information")) {
                                        mRootList.add(new MenuModel(sMnu.getCaption(), sMnu.getActionType(), true,
                                                R.drawable.ic_information_72x72));
                                    }
                                }
                            }
                            // Back is always the last sub-level entry, flagged as a sub-menu item
                            // so a tap rebuilds the root level.
                            mRootList.add(new MenuModel("Back", "Back", true,
                                    R.drawable.ic_leftarrow));
                        }
                    } else if (actionType.equals("More")) {
                        // The More list is assembled from app settings and config rather than from
                        // the root-menu map.
                        mRootList.clear();
                        AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
                        AppConfig appConfig = AppConfig.getAppConfig();
                        // The outage map needs the viewer setting equal to 1 and a non-null URL.
                        if (appSetings.getOutageViewerEnabled() == 1) {
                            if (appSetings.getOutageViewerURL() != null) {
                                mRootList.add(new MenuModel(MenuActionType.OutageMap.name(), MenuActionType.OutageMap.name(), true,
                                        R.drawable.ic_outagemap_72x72));
                            }
                        }
                        // Facebook and Twitter appear when their settings are non-null; an empty
                        // string still counts as present.
                        if (appSetings.getFacebook() != null) {
                            mRootList.add(new MenuModel(MenuActionType.Facebook.name(), MenuActionType.Facebook.name(), true,
                                    R.drawable.ic_facebook_72x72));
                        }
                        if (appSetings.getTwitter() != null) {
                            mRootList.add(new MenuModel(MenuActionType.Twitter.name(), MenuActionType.Twitter.name(), true,
                                    R.drawable.ic_twitter_72x72));
                        }
                        // The custom web entry shows the configured name but carries the
                        // PrivacyPolicy action.
                        if (appSetings.getCustomWebEnabled() == 1) {
                            mRootList.add(new MenuModel(appSetings.getCustomMenuName(), MenuActionType.PrivacyPolicy.name(), true,
                                    R.drawable.ic_information_72x72));
                        }
                        // Host settings appear only when the app config marks them visible.
                        if (appConfig.getHostSettingVisible()) {
                            mRootList.add(new MenuModel(MenuActionType.Settings.name(), MenuActionType.Settings.name(), true,
                                    R.drawable.ic_settings_72x72));
                        }
                        mRootList.add(new MenuModel("Back", "Back", true,
                                R.drawable.ic_leftarrow));
                    }
                }
                // Runs even when nothing matched, redrawing the unchanged list.
                menuAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Builds the root level from the fragment in the main content container: logged-out screens
     * get a fixed public list, anything else gets the active categories from the root-menu map
     * plus More. The logged-out path clears the list itself, but the logged-in path only appends,
     * so callers clear first; the constructor starts with an empty list.
     */
    public void setDataRootMenuAdapter() {
        FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
        // May be null before any fragment is added; then every instanceof test fails and the
        // logged-in list is built.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.activity_main_content_fragment);
        boolean isTopBannerVisible = false;
        AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();

        // Only these five fragment types expose isTopBannerVisible; for any other fragment it
        // stays false.
        if (fragment instanceof MenuInformation) {
            isTopBannerVisible = ((MenuInformation) fragment).isTopBannerVisible;
        } else if (fragment instanceof MenuLocations) {
            isTopBannerVisible = ((MenuLocations) fragment).isTopBannerVisible;
        } else if (fragment instanceof OutageViewer) {
            isTopBannerVisible = ((OutageViewer) fragment).isTopBannerVisible;
        } else if (fragment instanceof MenuFacebook) {
            isTopBannerVisible = ((MenuFacebook) fragment).isTopBannerVisible;
        } else if (fragment instanceof MenuTwitter) {
            isTopBannerVisible = ((MenuTwitter) fragment).isTopBannerVisible;
        }

        // A public screen counts as logged-out only while its banner is visible; Login,
        // ForgotPassword and NewUser always count, and ChangePasswordDialog only while a password
        // change is forced.
        if (fragment instanceof Login || (fragment instanceof MenuInformation && isTopBannerVisible)
                || (fragment instanceof MenuFacebook && isTopBannerVisible)
                || (fragment instanceof MenuTwitter && isTopBannerVisible)
                || (fragment instanceof OutageViewer && isTopBannerVisible)
                || (fragment instanceof ForgotPassword)
                || (fragment instanceof MenuLocations && isTopBannerVisible)
                || (fragment instanceof ChangePasswordDialog && Data.Account.forceChangePwd)
                || (fragment instanceof NewUser)) {
            // Caption and action type differ for Forgot Password and New User, and the later
            // removal matches on the action type.
            mRootList.clear();
            mRootList.add(new MenuModel("Forgot Password", "ForgotPassword", false,
                    R.drawable.ic_forgotpassword_72x72));
            mRootList.add(new MenuModel("Information", "Information", false,
                    R.drawable.ic_information_72x72));
            mRootList.add(new MenuModel("Locations", "Locations", false,
                    R.drawable.ic_locations_72x72));
            mRootList.add(new MenuModel("Facebook", "Facebook", false,
                    R.drawable.ic_facebook_72x72));
            mRootList.add(new MenuModel("Twitter", "Twitter", false,
                    R.drawable.ic_twitter_72x72));
            // Settings joins the public list under the same config switch used for the More list.
            if (AppConfig.getAppConfig().getHostSettingVisible())
                mRootList.add(new MenuModel("Settings", "Settings", false,
                        R.drawable.ic_settings_72x72));
            // The outage map here depends on getOutageRequired being non-zero, a different setting
            // from the OutageViewerEnabled test in the More list.
            if (appSetings.getOutageRequired() != 0)
                mRootList.add(new MenuModel("OutageMap", "OutageMap", false,
                        R.drawable.ic_outagemap_72x72));
            mRootList.add(new MenuModel("New User","NewUser", false,
                    R.drawable.ic_accountinfo_72x72));

            // The entry for the screen already shown is removed and 'Back to Login' appended. On
            // ForgotPassword with settings visible and outage required, 8 entries lose one and
            // gain Back, leaving 8. Login and ChangePasswordDialog match none of these tests, so
            // they keep every entry and get no Back item.
            if (fragment instanceof MenuInformation)
                removemRootList("Information");
            else if (fragment instanceof MenuLocations)
                removemRootList("Locations");
            else if (fragment instanceof MenuFacebook)
                removemRootList("Facebook");
            else if (fragment instanceof MenuTwitter)
                removemRootList("Twitter");
            else if (fragment instanceof OutageViewer)
                removemRootList("OutageMap");
            else if (fragment instanceof ForgotPassword)
                removemRootList("ForgotPassword");
            else if(fragment instanceof NewUser)
                removemRootList("NewUser");
        } else {
            LinkedHashMap<String, RootMenu> rootMenuList = Menus.getMenusData().
                    getMenus();
            // Order follows the map's insertion order. With seven categories active, More lands
            // between the sixth and seventh; with four, it becomes the fifth and last entry.
            for (Map.Entry<String, RootMenu> entry : rootMenuList.entrySet()) {
                String actionType = entry.getKey();
                RootMenu rootMenu = rootMenuList.get(actionType);
                LinkedHashMap<String, SubMenu> subMenuList = rootMenu.getSubmenus();
                // Inactive roots are skipped, as are action types with no branch below.
                if (rootMenu.isActive()) {

                    // Root entries are not flagged as sub-menu items, so a tap runs the first half
                    // of the dispatcher and then setSubMenuAdapter.
                    if (rootMenu.getActionType().equalsIgnoreCase("MyAccountCategory")) {
                        mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false,
                                R.drawable.ic_accountinfo_72x72));
                    } else if (rootMenu.getActionType().equalsIgnoreCase("PaymentsCategory")) {
                        mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false,
                                R.drawable.ic_makepayment_72x72));
                    } else if (rootMenu.getActionType().equalsIgnoreCase("MyUsageCategory")) {
                        mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false,
                                R.drawable.ic_usagegraphs_72x72));
                    } else if (rootMenu.getActionType().equalsIgnoreCase("MyAlertsCategory")) {
                        mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false,
                                R.drawable.ic_alerts_72x72));
                    } else if (rootMenu.getActionType().equalsIgnoreCase("ServicesCategory")) {
                        mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false,
                                R.drawable.ic_services_72x72));
                    } else if (rootMenu.getActionType().equalsIgnoreCase("ContactUsCategory")) {
                        mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false,
                                R.drawable.ic_contactus_72x72));
                    } else if (rootMenu.getActionType().equalsIgnoreCase("SignOut")) {
                        mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false,
                                R.drawable.ic_signout_72x72));
                    }
                }
            }
            // This inserts "More" at index 6, or at the end when fewer than six active root menus
            // were added.
            mRootList.add(Math.min(6, mRootList.size()), new MenuModel("More", "More", false,
                    R.drawable.ic_more_72_72));
        }

    }

    /**
     * Removes only the first entry whose action type equals val ignoring case, then appends 'Back
     * to Login' even when nothing was removed; that entry is not a sub-menu item and has action
     * Back, which the dispatcher handles by returning to Login.
     */
    public void removemRootList(String val) {
        for (int i = 0; i < mRootList.size(); i++) {
            MenuModel rData = mRootList.get(i);
            if (rData.getmenuActionType().equalsIgnoreCase(val)) {
                // The break matters: removing shifts later entries down, and stopping after one
                // removal keeps the index from skipping entries.
                mRootList.remove(i);
                break;
            }
        }
        mRootList.add(new MenuModel("Back to Login", "Back", false,
                R.drawable.ic_leftarrow));
    }

    /**
     * Turns any view into a close control whose taps collapse the sheet and end the shake chain;
     * it relies on the constructor having created bottomSheetBehavior and mHandlerJumpArrow.
     */
    public void closeBottom(View closeImg) {
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
            }
        });

    }

    /**
     * Not recursive on the stack: it posts mButtonAnimator once after the configured interval, and
     * the runnable calls back here, so the chain lasts until removeCallbacks drops the pending
     * post.
     */
    private void stepRecursive() {
        mHandlerJumpArrow.postDelayed(mButtonAnimator, Constants.IntervalValues.repeatAnimationInterval);
    }

    /**
     * Reads the accountDtls field, so it reflects the snapshot taken at the start of the current
     * grid tap.
     */
    private Bundle getBundleData(int position) {
        return (MenuUtils.getInstance().getBundleData(accountDtls, position));
    }
    /**
     * Delegates to MenuUtils with this menu's activity; used by the Alerts branch.
     */
    public void navigateToScreen(Fragment fragment) {
        MenuUtils.getInstance().navigateToScreen(mActivity, fragment);
    }
}
