/*
 * Drives the expandable bottom-sheet menu: it decides which tiles the grid shows, rebuilds them
 * when the sheet opens, and turns a tapped tile into navigation. The tiles come from three
 * sources: the fragment currently in activity_main_content_fragment, the server-driven Menus tree
 * (filtered into menu_list by setRootMenu), and AppSettingsPOJO flags. A tap goes from the
 * item-click listener to navigationFlow. That method swaps the content fragment, starts an
 * activity or background service, opens a social app or its in-app page, or calls
 * setSubMenuAdapter to show a category's submenu. Much of the routing reads and writes static
 * state on MainActivity, Data.Account and AppSettingsPOJO.
 */
package com.nortenor.smartapps.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.AccountList;
import com.nortenor.smartapps.Constants;
import com.nortenor.smartapps.CustomWebPage;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.Fingerprint;
import com.nortenor.smartapps.ForgotPassword;
import com.nortenor.smartapps.Login;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.MenuCustomlinksAfterLogin;
import com.nortenor.smartapps.MenuCustomlinksBeforeLogin;
import com.nortenor.smartapps.MenuFacebook;
import com.nortenor.smartapps.MenuHostSettings;
import com.nortenor.smartapps.MenuInformation;
import com.nortenor.smartapps.MenuLocations;
import com.nortenor.smartapps.MenuSettings;
import com.nortenor.smartapps.MenuTwitter;
import com.nortenor.smartapps.MyAlert;
import com.nortenor.smartapps.NewUser;
import com.nortenor.smartapps.OutageViewer;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.ReportOutage;
import com.nortenor.smartapps.Splash;
import com.nortenor.smartapps.UsageGraphWebview;
import com.nortenor.smartapps.UsageGraphsHighchartsNew;
import com.nortenor.smartapps.UtilityCommunications;
import com.nortenor.smartapps.adapters.MenuAdapter;
import com.nortenor.smartapps.comnui.MenuModel;
import com.nortenor.smartapps.dialog.ChangePasswordDialog;
import com.nortenor.smartapps.dialog.UserIdFragment;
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

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the grid's tile list and the sheet's widgets for one bottom sheet. Every tile change is
 * made by mutating mRootList and then calling notifyDataSetChanged on the adapter built over it.
 */
public class MenuBottom
{
    /**
     * Used for fragment transactions, dialogs and string lookups. mContext is used for services,
     * alerts and the package-name checks.
     */
    private FragmentActivity mActivity;
    private Context mContext;

    /**
     * Tiles currently shown in the grid. An item-click position indexes into this list, so it must
     * not change between a layout pass and the click. Both the root and submenu builders clear and
     * refill it.
     */
    private List<MenuModel> mRootList = new ArrayList<>();
    /**
     * Maps each root-menu key to the action types of its visible submenu entries. An inactive
     * root, or one with no enabled children, maps to an empty list. setDataRootMenuAdapter and the
     * item-click shortcuts read it, so setRootMenu must fill it first.
     */
    private HashMap<String, ArrayList> menu_list = new HashMap<>();
    /**
     * Refreshed from AccountDtls.getAccountDtls() on every grid tap. Several submenu branches,
     * such as OTP, PaymentArr, ViewArrangements and AccountLedger, read the member list from this
     * field without fetching it again.
     */
    public AccountDtls accountDtls;

    /**
     * Per-account gatekeeper and router. isMenuEnable filters which submenu actions appear, and
     * navigateToScreen opens screens chosen by a string resource title.
     */
    private MenuConfigs_Navigations menuConfigsNavigations;

    /**
     * Application ids tested with isAppInstalled and pinned on view intents, so a link opens in
     * that app rather than a browser. They also build store-page fallbacks.
     */
    private String facebook_package = "com.facebook.katana";
    private String twitter_package = "com.twitter.android";
    private String instagram_package = "com.instagram.android";
    private String linkedin_package = "com.linkedin.android";
    private String youTube_package = "com.google.android.youtube";
    private String pintreset_package = "com.pinterest";
    private String reddit_package = "com.reddit.frontpage";

    private MenuAdapter menuAdapter;
    private Handler mHandler;
    /**
     * Self-rescheduling runnable that shakes the toggle button. Each run posts itself again
     * through stepRecursive, so it repeats until removeCallbacks is called on mHandlerJumpArrow.
     */
    private Runnable mButtonAnimator;
    /**
     * Behavior of cView; its state (expanded or collapsed) decides what both toggle views do and
     * when the tile list is rebuilt.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout linearMoreOptions;
    private Button btnMoreOptions;
    private Animation mAnimExpand;
    private Animation mAnimShake;
    /**
     * Handler that all shake scheduling and cancelling go through. Cancels must target this
     * handler, because that is where stepRecursive posts.
     */
    private Handler mHandlerJumpArrow;
    private Runnable mBtnAnimatorBottom;
    /**
     * Target passed to the feedback screen. It is reset to empty and possibly filled each time the
     * More or More1 submenu is built, so a feedback tap uses the value chosen by the latest build.
     */
    private String feedbackURL = "";

    /**
     * Holds the last computed usage-graph token. If hashing throws, the previous value stays and
     * is appended to strUrl unchanged.
     */
    private String strToken = "";
    /**
     * Base address for the usage-graph web view; navigationUsagegraph appends strToken to it.
     */
    private String strUrl = "https://usage-portal.example/SSO?t=";

    /**
     * Wires the sheet toggle, the shake animation and the tile grid, then builds the first tile
     * list. Listeners are attached before the adapter is created. That is fine only because no
     * sheet state change can run while this constructor is still executing.
     */
    public MenuBottom(View cView, Button btnMoreOptions, LinearLayout linearMoreOptions, GridView gridView, Context layoutActivity, FragmentActivity mActivity) {
        this.cView = cView;

        this.mContext = layoutActivity;
        this.mActivity = mActivity;
        menuConfigsNavigations = new MenuConfigs_Navigations(mContext);

        // With a null cView only the contexts and the navigation helper are set. No listeners,
        // animation, adapter or grid wiring are created.
        if(cView!=null)
        {
            mHandlerJumpArrow = new Handler();
            bottomSheetBehavior = BottomSheetBehavior.from(cView);
            this.btnMoreOptions = btnMoreOptions;
            this.linearMoreOptions = linearMoreOptions;

            // Only mAnimShake is started anywhere in this class. It runs on every animator tick.
            mAnimExpand = AnimationUtils.loadAnimation(mContext, R.anim.scale);
            mAnimShake = AnimationUtils.loadAnimation(mContext, R.anim.shake);

            mHandler = new Handler();
            mButtonAnimator = new Runnable() {
                @Override
                public void run() {
                    btnMoreOptions.startAnimation(mAnimShake);
                    stepRecursive();
                }
            };
            // Stops the repeating shake once the button leaves the window, so the handler does not
            // keep posting runnables for a view that is gone.
            btnMoreOptions.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });

            // Toggles the sheet between expanded and collapsed. Any other state, such as
            // half-expanded or dragging, is treated as not expanded and so expands. A tap also
            // stops the shake for good, since stepRecursive is only called from the constructor
            // and from the runnable itself.
            btnMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });

            // Gives the surrounding layout the same toggle and shake-cancel behaviour as the
            // button, so either view can open the sheet.
            linearMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });

            // Keeps the grid contents in step with the sheet: collapsing empties the tile list and
            // expanding rebuilds it from current state. The menu reflects whichever fragment is on
            // screen at the moment the sheet opens.
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Clearing on collapse means the grid holds no tiles while closed. The next
                    // expand always starts from an empty list.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        mRootList.clear();
                        menuAdapter.notifyDataSetChanged();
                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        menu_list.clear();
                        setRootMenu();

                        mRootList.clear();
                        setDataRootMenuAdapter();
                        menuAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    // Maps slide progress to arrow rotation: 0 (collapsed) gives 0°, 0.5 gives
                    // 90°, and 1 (expanded) gives 180°, so the arrow flips as the sheet opens.
                    btnMoreOptions.setRotation(slideOffset * 180);
                    if (mButtonAnimator != null)
                        mHandlerJumpArrow.removeCallbacks(mButtonAnimator);
                }
            });

            // Schedules the first shake one repeatAnimationInterval from now. Later shakes are
            // chained from the runnable.
            stepRecursive();

            // Initial build, in the same order as on expand: submenu visibility first, then the
            // root tiles that depend on it, then the adapter over mRootList.
            menu_list.clear();
            setRootMenu();

            setDataRootMenuAdapter();
            menuAdapter = new MenuAdapter(mContext, mRootList);
            gridView.setAdapter(menuAdapter);

            // Routes a tapped tile. Two categories get a shortcut that skips their submenu when it
            // would hold a single item; everything else goes to navigationFlow.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    ArrayList<String> lstAlerts = new ArrayList<>();
                    ArrayList<String> lstMyUsage = new ArrayList<>();
                    // Looked up by fixed keys, so these are null when the root-menu map uses other
                    // keys. The null checks below then send the tap through navigationFlow as
                    // usual.
                    lstAlerts = menu_list.get("My Alerts");
                    lstMyUsage = menu_list.get("My Usage");
                    MenuModel menuModel = mRootList.get(position);
                    accountDtls = AccountDtls.getAccountDtls();
                    MainActivity.clearFlag();

                    // Example: if the "My Alerts" entry lists only "Alerts", the tap opens MyAlert
                    // directly. With two entries, such as "Alerts" and another action, the submenu
                    // grid is shown instead.
                    if (menuModel.getmenuActionType().equalsIgnoreCase("MyAlertsCategory")) {
                        if (lstAlerts != null
                                && lstAlerts.size() == 1
                                && lstAlerts.get(0).equalsIgnoreCase("Alerts")) {
                            MyAlert fragment = new MyAlert();
                            navigateToScreen(fragment);
                        } else
                            navigationFlow(menuModel, position);
                    }
                    else if (menuModel.getmenuActionType().equalsIgnoreCase("MyUsageCategory")) {
                        // Same shortcut for usage: a sole "UsageGraphs" entry goes straight to the
                        // usage-graph routing, without a one-tile submenu.
                        if (lstMyUsage != null
                                && lstMyUsage.size() == 1
                                && lstMyUsage.get(0).equalsIgnoreCase("UsageGraphs")) {
                            navigationUsagegraph();
                        } else
                            navigationFlow(menuModel, position);
                    }
                    else
                        navigationFlow(menuModel, position);
                }
            });
        }
    }

    /**
     * Dispatches a tile by its action type. Root tiles (isSubMenu false) and submenu tiles are
     * handled by separate chains, because the same action name can mean different screens in each,
     * for example Settings or Back. The trailing checks at the end only apply to submenu tiles,
     * because the root branch always returns.
     */
    private void navigationFlow(MenuModel menuModel, int position) {
        MenuUtils menuUtils;
        // Root tiles come from setDataRootMenuAdapter. These checks are mostly independent ifs
        // rather than an else-if chain, and a root tile that does not return ends in
        // setSubMenuAdapter.
        if(!menuModel.isSubMenu())
        {
            // Marks the session logged out, resets the change-password gate and the selected
            // account index, then starts the splash activity. Execution then continues to
            // setSubMenuAdapter below.
            if (menuModel.getmenuActionType().equalsIgnoreCase("SignOut")) {
                AppData appData = AppData.getInstance();
                appData.setLoggedOut(true);
                Login.changePasswordFirst = "no";
                MainActivity.pos = 0;
                Intent intents[] = new Intent[1];
                Intent intent = new Intent(mActivity, Splash.class);
                intents[0] = intent;
                mActivity.startActivities(intents);
            }
            // On a pre-login root list, Back means return to the login form: it resets the
            // change-password gate and replaces the content with a fresh Login fragment.
            if (menuModel.getmenuActionType().equalsIgnoreCase("Back")) {
                Login.changePasswordFirst = "no";
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new Login();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            } else if (menuModel.getmenuActionType().equalsIgnoreCase("Information")) {
                // bannerVisible true marks the page as opened from the pre-login menu.
                // setDataRootMenuAdapter reads that flag back to choose the pre-login tile set.
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new MenuInformation();
                Bundle bundle = new Bundle();
                bundle.putBoolean("bannerVisible", true);
                bundle.putString("click", "notsave");
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
            // Locations, ForgotPassword, OutageMap and NewUser all follow the same pattern: they
            // replace the content fragment with no arguments.
            if (menuModel.getmenuActionType().equalsIgnoreCase("Locations")) {
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new MenuLocations();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
            if (menuModel.getmenuActionType().equalsIgnoreCase("Twitter")) {
                launchTwitter(true);
            }
            if (menuModel.getmenuActionType().equalsIgnoreCase("Facebook")) {
                launchFacebook(true);
            }
            if (menuModel.getmenuActionType().equalsIgnoreCase("ForgotPassword")) {
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new ForgotPassword();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();

            }
            if (menuModel.getmenuActionType().equalsIgnoreCase("OutageMap")) {
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new OutageViewer();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
            if (menuModel.getmenuActionType().equalsIgnoreCase("NewUser")) {
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new NewUser();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }

            // As a root tile, Settings starts the host-settings activity. Inside the More submenu
            // the same action opens the MenuSettings fragment instead.
            if (menuModel.getmenuActionType().equalsIgnoreCase("Settings")) {
                mContext.startActivity(new Intent(mContext, MenuHostSettings.class));
            }
            // Tagged "prelogin" so the next menu build offers the pre-login account tiles.
            // MainActivity is restarted with the change-password flag set, and any forced-change
            // state is cleared.
            if (menuModel.getmenuActionType().equalsIgnoreCase("ChangePwd")) {
                MainActivity.pre_post_login = "prelogin";
                Intent intent = new Intent(mActivity, MainActivity.class);
                MainActivity.changePasssword = true;
                Data.Account.forceChangePwd = false;
                mActivity.startActivity(intent);
            }
            // Like ChangePwd, this restarts MainActivity, here with createChangeUserId set so it
            // opens the user-id screen.
            if (menuModel.getmenuActionType().equalsIgnoreCase("CreateUserId")) {
                MainActivity.pre_post_login = "prelogin";
                Intent intent = new Intent(mActivity, MainActivity.class);
                MainActivity.createChangeUserId = true;
                mActivity.startActivity(intent);
            }
            // The fingerprint screen gets its arguments from MenuUtils, built from accountDtls and
            // the selected account index.
            if (menuModel.getmenuActionType().equalsIgnoreCase("TouchID")) {
                MainActivity.pre_post_login = "prelogin";
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction xfragmentTransaction = fragmentManager.beginTransaction();
                Fragment ffragment = new Fingerprint();
                Bundle bundlefinger = new Bundle();
                bundlefinger = getBundleData(MainActivity.pos);
                ffragment.setArguments(bundlefinger);
                xfragmentTransaction.replace(R.id.activity_main_content_fragment, ffragment);
                xfragmentTransaction.commit();
            }

            // Passes both the index and that member's mbrsep, so the outage report targets the
            // currently selected account. The index must be within the member list.
            if (menuModel.getmenuActionType().equalsIgnoreCase("ReportOutage")) {
                accountDtls = AccountDtls.getAccountDtls();
                Bundle bundle = new Bundle();
                bundle.putInt("position", MainActivity.pos);
                bundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                Fragment fragment = new ReportOutage();
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }

            // Shows the account-list popup and returns early, so this action never reaches
            // setSubMenuAdapter.
            if (menuModel.getmenuActionType().equalsIgnoreCase("AccountList")) {
                menuUtils =MenuUtils.getInstance();
                menuUtils.popupAccountList(mActivity);
                return;
            }

            // For a category tile this replaces the grid with its submenu; for a More tile it
            // builds the links list. For root actions already handled above it finds no match and
            // only refreshes the grid.
            setSubMenuAdapter(position);
            return;
        }
        else
            {
            // Inside a submenu, Back rebuilds the root tile list in the same order the sheet uses
            // on expand, rather than leaving the screen.
            if(menuModel.getmenuActionType().equalsIgnoreCase("Back"))
            {
                menu_list.clear();
                setRootMenu();
                mRootList.clear();
                setDataRootMenuAdapter();
                menuAdapter.notifyDataSetChanged();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("AccountList"))
            {
                menuUtils =MenuUtils.getInstance();
                menuUtils.popupAccountList(mActivity);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("AccountInfo"))
            {
                // Sets first_time before AccountInfo opens, so that screen can tell it was entered
                // fresh from the menu.
                Data.Account.first_time = true;
                menuUtils = MenuUtils.getInstance();
                menuUtils.navigateToScreen(mActivity, new AccountInfo());
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("AccountProfile")) {
                // Routing is by title: the acctProf string is handed to MenuConfigs_Navigations,
                // which picks the screen.
                menuConfigsNavigations.navigateToScreen(mActivity, mActivity.getString(R.string.acctProf), MainActivity.pos);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("ENotification"))
            {
                // Both option lists are comma-separated codes, and a flag is set if any entry is
                // exactly "1". For example "0,1" gives 1. " 1" gives 0, because entries are not
                // trimmed.
                int eBillFlag = 0;
                int eDelqFlag = 0;
                AppSettingsPOJO appSettings = AppSettingsPOJO.getAppSetings();
                String optionsFlag = appSettings.getEBillOptions();
                if (optionsFlag != null && optionsFlag.length() > 0) {
                    String[] eBillOptions = appSettings.getEBillOptions().split(",");
                    for (int i = 0; i < eBillOptions.length; i++)
                    {
                        if (eBillOptions[i].equals("1")) {
                            eBillFlag = 1;
                        }
                    }
                }
                optionsFlag = appSettings.getEDelqOptions();
                if (optionsFlag != null && optionsFlag.length() > 0) {
                    String[] eDelqOptions = appSettings.getEDelqOptions().split(",");
                    for (int i = 0; i < eDelqOptions.length; i++)
                    {
                        if (eDelqOptions[i].equals("1"))
                            eDelqFlag = 1;
                    }
                }
                accountDtls = AccountDtls.getAccountDtls();
                // Integer.parseInt throws on a non-numeric SEDCPPM value. A value of 1 blocks
                // e-notifications for this account before the option flags are even considered.
                if (Integer.parseInt(accountDtls.getMemberList().get(MainActivity.pos).getSEDCPPM()) == 1) {
                    AlertBoxes alertBoxes = new AlertBoxes();
                    alertBoxes.alertUtil(mContext, "E-Bill/E-Delinquent is not available on this account.");
                } else {
                    if (eBillFlag == 0 && eDelqFlag == 0) {
                        AlertBoxes alertBoxes = new AlertBoxes();
                        alertBoxes.alertUtil(mContext, "No options to display. Please check the business rules.");
                    } else {
                        // The static flag and service name are set before execute, so the service
                        // runs the GetEbilldetails call for the selected account's position and
                        // mbrsep.
                        MainActivity.eNotificationsFlag = true;
                        ENotificationsServices.serviceName = "GetEbilldetails";
                        HashMap<String, Object> mapParams = new HashMap<>();
                        mapParams.put("position", MainActivity.pos);
                        mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                        ENotificationsServices eNotificationServices = new ENotificationsServices(mContext, mapParams);
                        eNotificationServices.execute();
                    }
                }
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("ChangePwd"))
            {
                // Same restart as the pre-login ChangePwd, but tagged "postlogin", so the menu
                // rebuilt afterwards uses the post-login tiles.
                MainActivity.pre_post_login = "postlogin";
                Intent intent = new Intent(mActivity, MainActivity.class);
                MainActivity.changePasssword = true;
                Data.Account.forceChangePwd = false;
                mActivity.startActivity(intent);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("CreateUserId"))
            {
                // After login, the user-id screen opens in place as a fragment with the account's
                // mbrsep and index, rather than restarting MainActivity.
                accountDtls = AccountDtls.getAccountDtls();
                Bundle bundle = new Bundle();
                bundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                bundle.putInt("position", MainActivity.pos);
                MainActivity.pre_post_login = "postlogin";
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                Fragment fragment = new UserIdFragment();
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("UtilityCommunications"))
            {
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                accountDtls = AccountDtls.getAccountDtls();
                Bundle bundle = new Bundle();
                bundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                bundle.putInt("position", MainActivity.pos);
                Fragment fragment = new UtilityCommunications();
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("TouchID"))
            {
                MainActivity.pre_post_login = "postlogin";
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction xfragmentTransaction = fragmentManager.beginTransaction();
                Fragment ffragment = new Fingerprint();
                Bundle bundlefinger = new Bundle();
                bundlefinger = getBundleData(MainActivity.pos);
                ffragment.setArguments(bundlefinger);
                xfragmentTransaction.replace(R.id.activity_main_content_fragment, ffragment);
                xfragmentTransaction.commit();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("MakePayment"))
            {
                AccountMember accountMemberMake = UtilMethods.getCurrentAccountMember(accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                AppSettingsPOJO appSettings = AppSettingsPOJO.getAppSetings();
                int isActive = 0;
                isActive = Menus.getActiveMenu(MenuActionType.MakePayment.toString()) == true ? 1 : 0;
                int checkCCPayment = 0;
                checkCCPayment = appSettings.getPaymentCCEnabled() == 1 ? 1 : 0;
                int checkECPayment = 0;
                checkECPayment = appSettings.getPaymentECEnabled() == 1 ? 1 : 0;
                int checkCCAllow = 0;
                checkCCAllow = accountMemberMake != null && accountMemberMake.getCcallow() == 1 ? 1 : 0;
                int checkCheckCode = 0;
                checkCheckCode = accountMemberMake != null && accountMemberMake.getCheckCode() == 1 ? 1 : 0;
                if( !(isActive == 1 && (isActive != 1 || checkCCPayment != 0 || checkECPayment != 0))
                        || (isActive == 1 && checkECPayment == 0 && checkCCPayment != 0 && checkCCAllow != 0)
                        || (isActive == 1 && checkCCPayment == 0 && checkECPayment != 0 && checkCheckCode != 0)
                        || (isActive == 1 && checkCCPayment != 0 && checkECPayment != 0 && (checkCCAllow != 0 && checkCheckCode != 0)) ) {
                    AlertBoxes alertBoxes = new AlertBoxes();
                    alertBoxes.alertUtil(mContext, "Payment cannot be accepted from this account.");
                } else
                {
                    // Marks the payment screen as entered from account info, not from the payment
                    // profile, before routing by the make_payment title.
                    AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
                    AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
                    menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.make_payment), MainActivity.pos);
                }
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("PaymentProfile"))
            {
                // Reuses the make-payment route, but with the payment-profile flag set so that
                // screen opens in its profile mode.
                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(true);
                menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.make_payment), MainActivity.pos);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("AutoPay"))
            {
                // Clears both entry flags and tags the flow as AutoPay before routing by the
                // auto_pay title.
                AppSettingsPOJO.getAppSetings().setFromAccInfo(false);
                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
                MainActivity.isOneTimePay = "AutoPay";
                menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.auto_pay), MainActivity.pos);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("OTP"))
            {
                // OTP and PayByDraft share BPPMaintainance. Only the isOneTimePay tag set
                // beforehand ("OneTimePay" or "DraftPay") differs between them here.
                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
                MainActivity.isOneTimePay = "OneTimePay";
                HashMap<String, Object> mapParams = new HashMap<>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                BPPMaintainance bppMaintainance = new BPPMaintainance(mContext, mapParams);
                bppMaintainance.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("PayByDraft"))
            {
                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
                MainActivity.isOneTimePay = "DraftPay";
                HashMap<String, Object> mapParams = new HashMap<>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                BPPMaintainance bppMaintainance = new BPPMaintainance(mContext, mapParams);
                bppMaintainance.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("PaymentArr"))
            {
                // The third argument names the request the service makes; here it asks for the
                // payment-arrangement context of the selected account.
                HashMap<String, Object> mapParams = new HashMap<>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                PaymentArrangementService paymentArrangement = new PaymentArrangementService(mContext, mapParams, "GetPaymentArrangementContext");
                paymentArrangement.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("BillHistory"))
            {
                // BillHistory, PaymentHist, MeterReading and EstimateBill all run
                // OnProgrsBakgrndProcess. Each first sets its own MainActivity flag and the static
                // button value. BillHistory also copies the account status into Data.Account.
                MainActivity.bills = true;
                OnProgrsBakgrndProcess.button = "bills";
                accountDtls = AccountDtls.getAccountDtls();

                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                Data.Account.accstatus = accountDtls.getMemberList().get(MainActivity.pos).getAccStatus();
                OnProgrsBakgrndProcess onProgrsBakgrndProcess = new OnProgrsBakgrndProcess(mContext, mapParams);
                onProgrsBakgrndProcess.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("PaymentHist"))
            {
                MainActivity.payHistFlag = true;
                OnProgrsBakgrndProcess.button = "payhistory";
                accountDtls = AccountDtls.getAccountDtls();

                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                OnProgrsBakgrndProcess onProgrsBakgrndProcess = new OnProgrsBakgrndProcess(mContext, mapParams);
                onProgrsBakgrndProcess.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("ViewPledges"))
            {
                // Sets the pledges flag, then starts the pledges service for the selected account.
                MainActivity.viewPledgesFlag = true;
                accountDtls = AccountDtls.getAccountDtls();
                HashMap<String, Object> mapParams = new HashMap<>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                ViewPledgesService viewPledgesService = new ViewPledgesService(mContext, mapParams);
                viewPledgesService.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("ReportOutage"))
            {
                accountDtls = AccountDtls.getAccountDtls();
                Bundle bundle = new Bundle();
                bundle.putInt("position", MainActivity.pos);
                bundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                Fragment fragment = new ReportOutage();
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("Locations"))
            {
                // Unlike the root Locations tile, this one sets the from-account-info flag and
                // routes by title through MenuConfigs_Navigations.
                AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
                menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.menuLocation), MainActivity.pos);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("Information"))
            {
                AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
                menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.menuInformation), MainActivity.pos);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("Alerts"))
            {
                // Same destination as the My Alerts shortcut in the item-click handler.
                MyAlert fragment = new MyAlert();
                navigateToScreen(fragment);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("RoundUp"))
            {
                // RoundUp has no extra state; only the title picks the screen.
                menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.menuRoundup), MainActivity.pos);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("MeterReading"))
            {
                MainActivity.meterReadFlag = true;
                OnProgrsBakgrndProcess.button = "mtrread";
                accountDtls = AccountDtls.getAccountDtls();

                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                OnProgrsBakgrndProcess onProgrsBakgrndProcess = new OnProgrsBakgrndProcess(mContext, mapParams);
                onProgrsBakgrndProcess.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("EstimateBill"))
            {
                MainActivity.estmtBillFlag = true;
                OnProgrsBakgrndProcess.button = "estimatebill";
                accountDtls = AccountDtls.getAccountDtls();

                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());

                OnProgrsBakgrndProcess onProgrsBakgrndProcess = new OnProgrsBakgrndProcess(mContext, mapParams);
                onProgrsBakgrndProcess.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("LevelizedBilling"))
            {
                // The service name is set statically before execute, in the same way as
                // ENotificationsServices above.
                MainActivity.levelizedBillFlag = true;
                accountDtls = AccountDtls.getAccountDtls();
                HashMap<String, Object> mapParams = new HashMap<>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                LevelizedBillingServices.serviceName = "GetLevelizedBillingDetails";
                LevelizedBillingServices levelizedBillingServices = new LevelizedBillingServices(mContext, mapParams);
                levelizedBillingServices.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("ViewArrangements"))
            {
                // Uses the accountDtls fetched on tap. ViewArrangements passes no method name,
                // unlike PaymentArr.
                HashMap<String, Object> mapParams = new HashMap<>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                ArrangementsServices arrangementsService = new ArrangementsServices(mContext, mapParams);
                arrangementsService.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("UsageGraphs"))
            {
                navigationUsagegraph();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("AccountLedger"))
            {
                HashMap<String, Object> mapParams = new HashMap<>();
                mapParams.put("position", MainActivity.pos);
                mapParams.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                // Builds a 12-month window ending this month; Calendar.MONTH is zero-based, hence
                // the +1. If the current month is March of year Y, toMonthYear is "3/Y" and, after
                // going back 11 months, billMonthYear is "4/(Y-1)".
                Calendar cal = Calendar.getInstance();
                int toYear = cal.get(Calendar.YEAR);
                int toMonth = cal.get(Calendar.MONTH)+1;
                cal.add(Calendar.MONTH, -11);
                int fromYear = cal.get(Calendar.YEAR);
                int fromMonth = cal.get(Calendar.MONTH)+1;
                mapParams.put("method", "GetLedgerDetails");
                mapParams.put("withDate", false);
                mapParams.put("billMonthYear", fromMonth + "/" + fromYear);
                mapParams.put("toMonthYear", toMonth +"/" + toYear);
                AccLedgerServices accLedgerServices = new AccLedgerServices(mActivity, mapParams);
                accLedgerServices.execute();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("OutageMap"))
            {
                // From a submenu the outage map opens with bannerVisible false, so the next menu
                // build does not treat it as a pre-login page.
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new OutageViewer();
                Bundle bundle = new Bundle();
                bundle.putBoolean("bannerVisible", false);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("Facebook"))
            {
                launchFacebook(false);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("Twitter"))
            {
                launchTwitter(false);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("PrivacyPolicy"))
            {
                // PrivacyPolicy (post-login More) and PrivacyPolicy1 (pre-login More1) open the
                // same page and differ only in bannerVisible.
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new CustomWebPage();
                Bundle bundle = new Bundle();
                bundle.putBoolean("bannerVisible", false);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("PrivacyPolicy1"))
            {
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new CustomWebPage();
                Bundle bundle = new Bundle();
                bundle.putBoolean("bannerVisible", true);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("Instagram"))
            {
                // The plain social names here come from the post-login More list and pass false.
                // The "1"-suffixed names further down come from More1 and pass true.
                launchInstagram(false);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("LinkedIn"))
            {
                launchLinkedin(false);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("YouTube"))
            {
                launchYouTube(false);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("Pinterest"))
            {
                launchPinterest(false);
            }
            else if(menuModel.getmenuActionType().equalsIgnoreCase("Reddit"))
            {
                launchReddit(false);
            }
        }

        // These checks run only for submenu tiles. The Cus names come from the post-login More
        // list and open with bannerVisible false. The Custom names below come from More1 and use
        // true.
        if(menuModel.getmenuActionType().equalsIgnoreCase("Cus1"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuCustomlinksAfterLogin();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", false);
            bundle.putString("network", "custom1");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }
        // Cus2 to Cus5 all reuse MenuTwitter. Only the network tag tells the fragment which custom
        // link it is showing.
        if(menuModel.getmenuActionType().equalsIgnoreCase("Cus2"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", false);
            bundle.putString("network", "custom2");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }
        if(menuModel.getmenuActionType().equalsIgnoreCase("Cus3"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", false);
            bundle.putString("network", "custom3");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }

        if(menuModel.getmenuActionType().equalsIgnoreCase("Cus4"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", false);
            bundle.putString("network", "custom4");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }

        if(menuModel.getmenuActionType().equalsIgnoreCase("Cus5"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", false);
            bundle.putString("network", "custom5");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }

        // Carries the feedbackURL picked when the More list was last built. If that build found no
        // feedback slot, the empty reset value is passed.
        if(menuModel.getmenuActionType().equalsIgnoreCase("feedback"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", false);
            bundle.putString("network", "feedback");
            bundle.putString("feedbackURL", feedbackURL);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }
        else if(menuModel.getmenuActionType().equalsIgnoreCase("Settings"))
        {
            // As a submenu tile, Settings opens MenuSettings with the selected account's mbrsep.
            // It relies on accountDtls having been fetched on tap.
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuSettings();
            Bundle bundle = new Bundle();
            bundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
            bundle.putBoolean("bannerVisible", false);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }

        // Twitter1 to Reddit1 are the pre-login More1 actions, so their web fallbacks show with
        // the banner.
        if(menuModel.getmenuActionType().equalsIgnoreCase("Twitter1"))
        {
            launchTwitter(true);
        }

        if(menuModel.getmenuActionType().equalsIgnoreCase("Facebook1"))
        {
            launchFacebook(true);
        }

        if(menuModel.getmenuActionType().equalsIgnoreCase("Instagram1"))
        {
            launchInstagram(true);
        }

        if(menuModel.getmenuActionType().equalsIgnoreCase("LinkedIn1"))
        {
            launchLinkedin(true);
        }

        if(menuModel.getmenuActionType().equalsIgnoreCase("YouTube1"))
        {
            launchYouTube(true);
        }
        if(menuModel.getmenuActionType().equalsIgnoreCase("Pinterest1"))
        {
            launchPinterest(true);
        }
        if(menuModel.getmenuActionType().equalsIgnoreCase("Reddit1"))
        {
            launchReddit(true);
        }
        // Custom1 uses the pre-login links fragment. Custom2 to Custom5 fall back to MenuTwitter
        // with a custom network tag, as their Cus counterparts do.
        if(menuModel.getmenuActionType().equalsIgnoreCase("Custom1"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuCustomlinksBeforeLogin();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", true);
            bundle.putString("network", "custom1");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }
        if(menuModel.getmenuActionType().equalsIgnoreCase("Custom2"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", true);
            bundle.putString("network", "custom2");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }
        if(menuModel.getmenuActionType().equalsIgnoreCase("Custom3"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", true);
            bundle.putString("network", "custom3");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }

        if(menuModel.getmenuActionType().equalsIgnoreCase("Custom4"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", true);
            bundle.putString("network", "custom4");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }

        if(menuModel.getmenuActionType().equalsIgnoreCase("Custom5"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", true);
            bundle.putString("network", "custom5");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }
        // Pre-login twin of feedback: same tag and URL, with bannerVisible true.
        if(menuModel.getmenuActionType().equalsIgnoreCase("feedback1"))
        {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new MenuTwitter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bannerVisible", true);
            bundle.putString("network", "feedback");
            bundle.putString("feedbackURL", feedbackURL);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Opens usage graphs. One specific application package always uses a web view with a computed
     * token. All others first check the account's status, meter and AMRID before opening the chart
     * fragment.
     */
    private void navigationUsagegraph()
    {
        // This branch does no account-eligibility checks. It returns right after committing the
        // web view, so the alerts below never run for that package.
        if(mContext.getPackageName().equalsIgnoreCase("com.victoriaelectric.smartapps"))
        {
            try {
                 UtilMethods utilMethods = new UtilMethods();
                 // The token input is the selected member's mbrsep, the current date from
                 // UtilMethods and a fixed suffix, joined with underscores and hashed by
                 // computeHash.
                 String mbrSepStr = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep()+"_"+utilMethods.getCurrentDate()+"_<SSO_SHARED_SECRET>";
                 strToken  = utilMethods.computeHash(mbrSepStr);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Even if hashing failed, the web view still opens, using the previous strToken.
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new UsageGraphWebview();
            Bundle bundle = new Bundle();
            bundle.putString("Url", strUrl+strToken);

            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();
            return;
        }
        // Eligibility reads the member at Data.Account.position. isUsageGraphsloaded is reset so
        // the graph screen starts from an unloaded state.
        AlertBoxes alertBoxes = new AlertBoxes();
        AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
        accountDtls = AccountDtls.getAccountDtls();
        MainActivity.isUsageGraphsloaded = false;
        // New-applicant accounts (case-insensitive match) whose AMRID contains the zero run are
        // refused outright.
        if (accountDtls.getMemberList().get(Data.Account.position).getAccStatus().toLowerCase(Locale.US).contains("new applicant")
                && accountDtls.getMemberList().get(Data.Account.position).getAMRID().contains("0000000000000000000000")) {
            String msg = "Meter Usage graph";
            alertBoxes.alertUtil(mContext, msg + " " + "is not allowed on New Applicant accounts.");
        } else if ((accountDtls.getMemberList().get(Data.Account.position).getMeter() != null
                && !accountDtls.getMemberList().get(Data.Account.position).getMeter().trim().equals("")
                && !accountDtls.getMemberList().get(Data.Account.position).getMeter().toLowerCase(Locale.US).equals("empty"))
                || !accountDtls.getMemberList().get(Data.Account.position).getAMRID().contains("0000000000000000000000")) {
            // Reached when the account has a meter (non-null, not blank, not "empty") or an AMRID
            // without the zero run. For example, meter "12345" with a zero-run AMRID shows the
            // configured message or the default. An AMRID without the zero run always opens the
            // chart.
            if (accountDtls.getMemberList().get(Data.Account.position).getAMRID().contains("0000000000000000000000")) {
                if (appSetings.getUsageAMIVerfEditMsg() != null) {
                    alertBoxes.alertUtil(mContext, appSetings.getUsageAMIVerfEditMsg());
                } else
                    alertBoxes.alertUtil(mContext, "There is no AMI meter associated with this account.");
            } else {
                // The chart gets the index and mbrsep, and Data.Account.membersep is set to the
                // same member before the fragment is committed.
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                Fragment fragment = new UsageGraphsHighchartsNew();
                Bundle bundle = new Bundle();
                bundle.putInt("position", MainActivity.pos);
                bundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                Data.Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                fragmentTransaction.commit();
            }
        } else
            alertBoxes.alertUtil(mContext, "Meter number doesn't exists.");
    }

    /**
     * Opens the configured Reddit link. An empty URL setting does nothing. If the app is
     * installed, the link opens in it; if that launch throws, the store page is tried; if no store
     * app handles it, or the app is missing, the in-app web fallback is shown.
     */
    private void launchReddit(boolean bannerVisible)
    {
        AppSettingsPOJO appSetting = AppSettingsPOJO.getAppSetings();
        if(!appSetting.getRedditUrl().isEmpty())
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(mActivity.getString(R.string.app_name)+" wants to open Reddit.");
            alertDialogBuilder.setPositiveButton("Open",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                mActivity.getPackageManager().getPackageInfo(reddit_package, 0);
                                intent.setData(Uri.parse(appSetting.getRedditUrl()));
                                intent.setPackage(reddit_package);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(intent);
                            } catch (final Exception e) {
                                final String appPackageName = reddit_package;
                                try {
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }
                    });

            alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    Fragment fragment = new MenuTwitter();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("bannerVisible", bannerVisible);
                    bundle.putString("network", "reddit");
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                    fragmentTransaction.commit();
                }
            });

            // The getPackageInfo probe throws NameNotFoundException if the package vanished after
            // the install check, which sends control to the store fallback.
            if(isAppInstalled(reddit_package))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    mActivity.getPackageManager().getPackageInfo(reddit_package, 0);
                    intent.setData(Uri.parse(appSetting.getRedditUrl()));
                    intent.setPackage(reddit_package);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    // Only ActivityNotFoundException from the store intent reaches the in-app
                    // page; any other failure there propagates.
                    final String appPackageName = reddit_package;
                    try
                    {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe)
                    {
                        launchRedditURL(bannerVisible);
                    }
                }
            }
            else
            {
                // Without the app installed, the in-app page is used directly, with no store
                // prompt.
                launchRedditURL(bannerVisible);
            }

        }
    }

    /**
     * In-app fallback: the MenuTwitter fragment, tagged "reddit", with the caller's banner flag.
     */
    private void launchRedditURL(boolean bannerVisible)
    {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        Fragment fragment = new MenuTwitter();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bannerVisible", bannerVisible);
        bundle.putString("network", "reddit");
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Same install, store and web-page cascade as launchReddit, using the Pinterest URL setting
     * and package.
     */
    private void launchPinterest(boolean bannerVisible)
    {
        AppSettingsPOJO appSetting = AppSettingsPOJO.getAppSetings();
        if(!appSetting.getPinterestUrl().isEmpty())
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(mActivity.getString(R.string.app_name)+" wants to open Pinterest.");
            alertDialogBuilder.setPositiveButton("Open",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                mActivity.getPackageManager().getPackageInfo(pintreset_package, 0);
                                intent.setData(Uri.parse(appSetting.getPinterestUrl()));
                                intent.setPackage(pintreset_package);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(intent);
                            } catch (final Exception e) {
                                final String appPackageName = pintreset_package;
                                try {
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }
                    });

            alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    Fragment fragment = new MenuTwitter();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("bannerVisible", bannerVisible);
                    bundle.putString("network", "pinterest");
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                    fragmentTransaction.commit();
                }
            });

            if(isAppInstalled(pintreset_package))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    mActivity.getPackageManager().getPackageInfo(pintreset_package, 0);
                    intent.setData(Uri.parse(appSetting.getPinterestUrl()));
                    intent.setPackage(pintreset_package);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    final String appPackageName = pintreset_package;
                    try
                    {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe)
                    {
                        launchPinterestURL(bannerVisible);
                    }
                }
            }
            else
            {
                launchPinterestURL(bannerVisible);
            }

        }
    }

    /**
     * In-app fallback tagged "pinterest".
     */
    private void launchPinterestURL(boolean bannerVisible)
    {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        Fragment fragment = new MenuTwitter();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bannerVisible", bannerVisible);
        bundle.putString("network", "pinterest");
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Same cascade, but with no getPackageInfo probe before launching, so only startActivity
     * itself can send control to the store fallback.
     */
    private void launchYouTube(boolean bannerVisible)
    {
        AppSettingsPOJO appSetting = AppSettingsPOJO.getAppSetings();
        if(!appSetting.getYouTubeUrl().isEmpty())
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(mActivity.getString(R.string.app_name)+" wants to open YouTube.");
            alertDialogBuilder.setPositiveButton("Open",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(appSetting.getYouTubeUrl()));
                                intent.setPackage(youTube_package);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(intent);
                            } catch (final Exception e) {
                                final String appPackageName = youTube_package;
                                try {
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }
                    });

            alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    Fragment fragment = new MenuTwitter();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("bannerVisible", bannerVisible);
                    bundle.putString("network", "youtube");
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
                    fragmentTransaction.commit();
                }
            });

            if(isAppInstalled(youTube_package))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appSetting.getYouTubeUrl()));
                    intent.setPackage(youTube_package);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    final String appPackageName = youTube_package;
                    try
                    {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe)
                    {
                        launchYouTubeURL(bannerVisible);
                    }
                }
            }
            else {
                launchYouTubeURL(bannerVisible);
            }
        }
    }


    /**
     * In-app fallback tagged "youtube".
     */
    private void launchYouTubeURL(boolean bannerVisible)
    {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        Fragment fragment = new MenuTwitter();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bannerVisible", bannerVisible);
        bundle.putString("network", "youtube");
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
        fragmentTransaction.commit();
    }
    /**
     * Only the install check pins this flow to LinkedIn. The view intent carries no package, so
     * the system chooses which installed app handles the configured URL.
     */
    private void launchLinkedin(boolean bannerVisible)
    {
        AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
        if (!appSetings.getLinkedInUrl().isEmpty()) {
            if (isAppInstalled(linkedin_package))
            {
                try {
                    String url = appSetings.getLinkedInUrl();
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                } catch (final Exception e) {
                    final String appPackageName = linkedin_package;
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        launchLinkedinURL(bannerVisible);
                    }
                }
            }
            else
            {
                launchLinkedinURL(bannerVisible);
            }
        }
    }

    /**
     * In-app fallback tagged "linkedin".
     */
    private void launchLinkedinURL(boolean bannerVisible)
    {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        Fragment fragment = new MenuTwitter();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bannerVisible", bannerVisible);
        bundle.putString("network", "linkedin");
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Rewrites the configured profile URL into the app's profile path before launching it in the
     * Instagram package. The same store and web fallbacks as the other launchers apply.
     */
    private void launchInstagram(boolean bannerVisible)
    {
        AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
        if (!appSetings.getInstagramUrl().isEmpty()) {
            if (isAppInstalled(instagram_package))
            {
                try {
                    // split takes a regular expression, so the dot matches any character. A
                    // setting ending in ".com/pagename" yields "pagename"; a setting with no match
                    // yields an empty handle.
                    String[] userName = appSetings.getInstagramUrl().split(".com/");
                    Uri uri = Uri.parse("http://instagram.com/_u/" + (userName.length > 1 ? userName[1] : ""));
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    intent.setPackage(instagram_package);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                } catch (final Exception e) {
                    final String appPackageName = instagram_package;
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        launchInstagramURL(bannerVisible);
                    }
                }
            }
            else
            {
                launchInstagramURL(bannerVisible);
            }
        }
    }

    /**
     * In-app fallback tagged "insta".
     */
    private void launchInstagramURL(boolean bannerVisible)
    {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        Fragment fragment = new MenuTwitter();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bannerVisible", bannerVisible);
        bundle.putString("network", "insta");
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Turns the configured Twitter URL into the app's screen-name URI. The getPackageInfo probe
     * sends a missing package to the store fallback.
     */
    private void launchTwitter(boolean bannerVisible)
    {
        AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
        if (!appSetings.getTwitter().isEmpty())
        {
            if(isAppInstalled(twitter_package))
            {
                try
                {
                    // Everything after the first ".com/" match becomes the screen name. A URL
                    // ending in ".com/handle" gives "handle".
                    String[] userName = appSetings.getTwitter().split(".com/");
                    String screenName = (userName.length > 1 ? userName[1] : "");
                    mActivity.getPackageManager().getPackageInfo(twitter_package, 0);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + screenName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);

                } catch (final Exception e) {
                    final String appPackageName = twitter_package;
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        luanchTwitterURL(bannerVisible);
                    }
                }
            }
            else
            {
                luanchTwitterURL(bannerVisible);
            }
        }
    }

    /**
     * In-app fallback tagged "twitter".
     */
    private void luanchTwitterURL(boolean bannerVisible)
    {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        Fragment fragment = new MenuTwitter();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bannerVisible", bannerVisible);
        bundle.putString("network", "twitter");
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Opens the configured page through the Facebook app's page URI, pinned to that package. A
     * missing package throws from getPackageInfo, which triggers the store fallback.
     */
    private void launchFacebook(boolean bannerVisible)
    {
        AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
        if (!appSetings.getFacebook().isEmpty()) {
            if (isAppInstalled(facebook_package))
            {
                try {
                    String[] userName = appSetings.getFacebook().split(".com/");
                    String id = (userName.length > 1 ? userName[1] : "");
                    int versionCode = mActivity.getPackageManager().getPackageInfo(facebook_package, 0).versionCode;
                    String facebookURL = "fb://page/" + id;
                    Intent intent;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookURL));
                    intent.setPackage(facebook_package);
                    mActivity.startActivity(intent);

                } catch (final Exception e) {
                    final String appPackageName = facebook_package;
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        launchFacebookURL(bannerVisible);
                    }
                }
            }
            else
            {
                launchFacebookURL(bannerVisible);
            }
        }
    }

    /**
     * Facebook has its own fallback fragment, which gets only the banner flag and no network tag.
     */
    private void launchFacebookURL(boolean bannerVisible)
    {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        Fragment fragment = new MenuFacebook();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bannerVisible", bannerVisible);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Returns true when the package manager resolves the id. NameNotFoundException means not
     * installed; any other exception propagates.
     */
    public boolean isAppInstalled(String uri) {
        try {
            mContext.getPackageManager().getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) { }
        return false;
    }

    private View cView;

    private View getView() {
        return cView;
    }


    /**
     * Rebuilds menu_list from the Menus tree. For each root key, it stores the action types of
     * submenus that are active, sit under an active root, and are enabled for the selected
     * account. Callers clear menu_list first; otherwise keys only overwrite and are never removed.
     */
    public void setRootMenu()
    {
        LinkedHashMap<String, RootMenu> appMenusData = Menus.getMenusData().getMenus();
        if(appMenusData != null)
        {
            Iterator<Map.Entry<String, RootMenu>> it = appMenusData.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, RootMenu> mapElement   = it.next();
                String menuName = mapElement.getKey();
                RootMenu rootMenu = appMenusData.get(menuName);
                LinkedHashMap<String, SubMenu> subMenusData = rootMenu.getSubmenus();
                ArrayList<String> arrSubMenu = new ArrayList<String>();
                if(subMenusData.size() > 0)
                {
                    Iterator<Map.Entry<String, SubMenu>> itSub = subMenusData.entrySet().iterator();
                    while (itSub.hasNext())
                    {
                        Map.Entry<String, SubMenu> mapElementSub   = itSub.next();
                        String menuKeyItem = mapElementSub.getKey();
                        SubMenu nMenu = subMenusData.get(menuKeyItem);
                        // A submenu entry counts only when its root and itself are active and
                        // isMenuEnable allows it for MainActivity.pos. An inactive root therefore
                        // always maps to an empty list.
                        if(rootMenu.isActive() && nMenu.isActive()
                                && menuConfigsNavigations.isMenuEnable(nMenu.getActionType(), MainActivity.pos))
                        {
                            arrSubMenu.add(nMenu.getActionType());
                        }
                    }
                }

                // An active services category also gets a "ServicesCategory" marker when the
                // outage viewer is enabled with a URL. This keeps the category's list non-empty so
                // its root tile is shown.
                if(rootMenu.isActive() && rootMenu.getActionType().equals("ServicesCategory") )
                {
                    AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
                    if (appSetings.getOutageViewerEnabled() == 1 && appSetings.getOutageViewerURL() != null)
                    {
                        arrSubMenu.add("ServicesCategory");
                    }
                }
                // Every root key is written, even with an empty list. setDataRootMenuAdapter
                // relies on this when it calls size() on the entry.
                menu_list.put(menuName, arrSubMenu);
            }
        }
    }

    /**
     * Replaces the grid with the contents behind the tapped root tile. For a category this is its
     * enabled submenu plus Back; for More or More1 it is the links and social list plus Back.
     */
    public void setSubMenuAdapter(int position)
    {
        // With no tiles, the method does nothing; not even the adapter is notified.
        if (mRootList.size() > 0) {
            MenuModel item = mRootList.get(position);
            // Only root tiles expand. Tapping a submenu tile that reaches here leaves the grid
            // unchanged.
            if (!item.isSubMenu())
            {
                String title = item.getMenuTitle();
                String menuAction = item.getmenuActionType();
                LinkedHashMap<String, RootMenu> appMenusData = Menus.getMenusData().getMenus();
                if (appMenusData != null)
                {
                    Iterator<Map.Entry<String, RootMenu>> it = appMenusData.entrySet().iterator();
                    while (it.hasNext())
                    {
                        Map.Entry<String, RootMenu> mapElement = it.next();
                        String menuName = mapElement.getKey();
                        // A category is matched by comparing root keys, case-insensitively, with
                        // the tile's title, which setDataRootMenuAdapter took from the caption. A
                        // caption that differs from its key finds no submenu.
                        if (menuName.equalsIgnoreCase(title))
                        {
                            RootMenu rootMenu = appMenusData.get(menuName);
                            LinkedHashMap<String, SubMenu> subMenusData = rootMenu.getSubmenus();

                            // A root with no submenus leaves the current tiles in place, with no
                            // Back tile.
                            if (subMenusData.size() > 0)
                            {
                                mRootList.clear();
                                Iterator<Map.Entry<String, SubMenu>> itSub = subMenusData.entrySet().iterator();
                                while (itSub.hasNext())
                                {
                                    Map.Entry<String, SubMenu> mapElementSub = itSub.next();
                                    String menuKeyItem = mapElementSub.getKey();
                                    SubMenu nMenu = subMenusData.get(menuKeyItem);
                                    if (rootMenu.isActive() && nMenu.isActive() && menuConfigsNavigations.isMenuEnable(nMenu.getActionType(), MainActivity.pos))
                                    {
                                        // Icons are chosen per action type. An enabled submenu
                                        // action not listed in this chain gets no tile at all.
                                        if (nMenu.getActionType().equalsIgnoreCase("AccountList"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_accountlist_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("AccountInfo"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_accountinfo_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("AccountProfile"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_accountprofile_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("ENotification"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_enotification_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("UtilityCommunications"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_utilitycommunications_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("ChangePwd"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_changepassword_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("CreateUserId"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_createuserid_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("TouchID"))
                                        {
                                            // API 23 to 28 uses the touch icon and API 29+ uses
                                            // the face icon. Below 23 the touch icon is also used.
                                            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29)
                                                mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_touchid_72x72));
                                            else {
                                                if (Build.VERSION.SDK_INT >= 29)
                                                    mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.faceid_new));
                                                else {
                                                    mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_touchid_72x72));
                                                }
                                            }
                                        } else if (nMenu.getActionType().equalsIgnoreCase("MakePayment"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_makepayment_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("PaymentProfile"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_makepayment_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("AutoPay"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_autopay_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("OTP"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_onetimepayment_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("PayByDraft"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_paybydraft_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("PaymentArr"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_paymentarrangement_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("BillHistory"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_billhistory_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("PaymentHist"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_paymenthistory_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("UsageGraphs"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_usagegraphs_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("AccountLedger"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_accountledger_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("ViewArrangements"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_viewarrangements_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("ViewPledges"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_viewpledges_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("Alerts"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_alerts_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("ReportOutage"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_reportanoutage_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("LevelizedBilling"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_levelizedbilling_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("MeterReading"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_meterreading_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("EstimateBill"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_estimatebill_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("Locations"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_locations_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("Information"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_information_72x72));
                                        } else if (nMenu.getActionType().equalsIgnoreCase("RoundUp"))
                                        {
                                            mRootList.add(new MenuModel(nMenu.getCaption(), nMenu.getActionType(), true, R.drawable.ic_roundup));
                                        }
                                    }
                                }
                                // Adds the outage map to the services submenu under the same
                                // condition setRootMenu uses for its marker.
                                if (rootMenu.isActive() && rootMenu.getActionType().equalsIgnoreCase("ServicesCategory"))
                                {
                                    AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
                                    if (appSetings.getOutageViewerEnabled() == 1 && appSetings.getOutageViewerURL() != null) {
                                        mRootList.add(new MenuModel(MenuActionType.OutageMap.name(), MenuActionType.OutageMap.name(), true, R.drawable.ic_outagemap_72x72));
                                    }
                                }
                                // Back is always the last tile of a category submenu.
                                // navigationFlow handles it by rebuilding the root list.
                                mRootList.add(new MenuModel("Back", "Back", true, R.drawable.ic_leftarrow));
                            }
                        }
                        else
                        {
                            // For a non-matching key, the More branches run once per such root
                            // key. Each run clears and rebuilds the list, so the last one stands.
                            // An empty menu map produces no More list.
                            int endOfTotalLinks = 0;
                            if (menuAction.equals("More"))
                            {
                                mRootList.clear();
                                AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
                                AppConfig appConfig = AppConfig.getAppConfig();
                                // Counts configured custom links: three enable flags equal to 1,
                                // plus non-null URL3 and URL4. Example: enabled=1, enabled1=0,
                                // enabled2=1, URL3 set, URL4 null gives 3.
                                endOfTotalLinks = appSetings.getCustomWebEnabled() == 1 ? 1 : 0;
                                endOfTotalLinks = appSetings.getCustomWebEnabled1() == 1 ? endOfTotalLinks + 1 : endOfTotalLinks;
                                endOfTotalLinks = appSetings.getCustomWebEnabled2() == 1 ? endOfTotalLinks + 1 : endOfTotalLinks;
                                endOfTotalLinks = appSetings.getCustomURL3() != null ? endOfTotalLinks + 1 : endOfTotalLinks;
                                endOfTotalLinks = appSetings.getCustomURL4() != null ? endOfTotalLinks + 1 : endOfTotalLinks;

                                feedbackURL="";
                                // "yes" only when at least one link exists and one of the three
                                // custom menu names equals "Feedback" ignoring case.
                                String isFeedback = (appSetings.getCustomWebEnabled() == 1 || appSetings.getCustomWebEnabled1() == 1
                                        || appSetings.getCustomWebEnabled2() == 1 || appSetings.getCustomURL3() != null
                                        || appSetings.getCustomURL4() != null)
                                        && ((appSetings.getCustomMenuName() != null && appSetings.getCustomMenuName().equalsIgnoreCase("Feedback"))
                                        || (appSetings.getCustom1MenuName() != null && appSetings.getCustom1MenuName().equalsIgnoreCase("Feedback"))
                                        || (appSetings.getCustom2MenuName() != null && appSetings.getCustom2MenuName().equalsIgnoreCase("Feedback"))
                                ) ? "yes" : "";
                                // One specific application package gets separate feedback
                                // handling; all others only get a Links tile when any link exists.
                                if (mContext.getPackageName().equalsIgnoreCase("com.bluegrass.smartapps"))
                                {
                                    // With more than one link and a feedback-named slot, a
                                    // separate Feedback tile is added before the links entry.
                                    if (!(isFeedback.isEmpty()) && endOfTotalLinks > 1) {
                                        mRootList.add(new MenuModel(MenuActionType.Feedback.name(), MenuActionType.Feedback.name(), true, R.drawable.ic_feedback2));
                                    }
                                    // The first enabled slot whose name is "feedback" supplies the
                                    // URL. It is checked in the order custom, custom1, custom2.
                                    if (appSetings.getCustomWebEnabled() == 1 && appSetings.getCustomMenuName() != null && appSetings.getCustomMenuName().equalsIgnoreCase("feedback")) {
                                        feedbackURL = appSetings.getCustomWebURL();
                                    } else if (appSetings.getCustomWebEnabled1() == 1 && appSetings.getCustom1MenuName() != null && appSetings.getCustom1MenuName().equalsIgnoreCase("feedback")) {
                                        feedbackURL = appSetings.getCustomURL1();
                                    } else if (appSetings.getCustomWebEnabled2() == 1 && appSetings.getCustom2MenuName() != null && appSetings.getCustom2MenuName().equalsIgnoreCase("feedback")) {
                                        feedbackURL = appSetings.getCustomURL2();
                                    }
                                    // When the only link is the feedback slot, the Feedback tile
                                    // replaces the Links tile. Otherwise any configured link
                                    // yields a Links tile whose action is Cus1.
                                    if ((endOfTotalLinks == 1) && ((appSetings.getCustomMenuName() != null && appSetings.getCustomMenuName().equalsIgnoreCase("feedback"))
                                            || (appSetings.getCustom1MenuName() != null && appSetings.getCustom1MenuName().equalsIgnoreCase("feedback"))
                                            || (appSetings.getCustom2MenuName() != null && appSetings.getCustom2MenuName().equalsIgnoreCase("feedback")))) {
                                        mRootList.add(new MenuModel(MenuActionType.Feedback.name(), MenuActionType.Feedback.name(), true, R.drawable.ic_feedback2));
                                    } else if (appSetings.getCustomWebEnabled() == 1 || appSetings.getCustomWebEnabled1() == 1
                                            || appSetings.getCustomWebEnabled2() == 1 || appSetings.getCustomURL3() != null
                                            || appSetings.getCustomURL4() != null) {
                                        mRootList.add(new MenuModel(MenuActionType.Links.name(), MenuActionType.Cus1.name(), true, R.drawable.ic_link_72x72));
                                    }
                                } else if (appSetings.getCustomWebEnabled() == 1 || appSetings.getCustomWebEnabled1() == 1
                                        || appSetings.getCustomWebEnabled2() == 1 || appSetings.getCustomURL3() != null
                                        || appSetings.getCustomURL4() != null) {
                                    mRootList.add(new MenuModel(MenuActionType.Links.name(), MenuActionType.Cus1.name(), true, R.drawable.ic_link_72x72));
                                }
                                // Facebook and Twitter tiles depend only on their settings being
                                // non-null. The launchers do nothing later when the value is
                                // empty.
                                if (appSetings.getFacebook() != null)
                                    mRootList.add(new MenuModel(MenuActionType.Facebook.name(), MenuActionType.Facebook.name(), true, R.drawable.ic_facebook_72x72));
                                if (appSetings.getTwitter() != null)
                                    mRootList.add(new MenuModel(MenuActionType.Twitter.name(), MenuActionType.Twitter.name(), true, R.drawable.ic_twitter_72x72));
                                // The privacy tile is captioned with the first custom menu name
                                // and appears only when that slot is enabled.
                                if (appSetings.getCustomWebEnabled() == 1)
                                    mRootList.add(new MenuModel(appSetings.getCustomMenuName(), MenuActionType.PrivacyPolicy.name(), true, R.drawable.ic_information_72x72));
                                // Host Settings
                                if (appConfig.getHostSettingVisible())
                                    mRootList.add(new MenuModel(MenuActionType.Settings.name(), MenuActionType.Settings.name(), true, R.drawable.ic_settings_72x72));

                                mRootList.add(new MenuModel("Back", "Back", true, R.drawable.ic_leftarrow));
                            }
                            else if (menuAction.equals("More1"))
                            {
                                // Pre-login twin of More: the same rules, but with Feedback1,
                                // Custom1, Facebook1, Twitter1 and PrivacyPolicy1 actions and no
                                // host-settings tile. This is how navigationFlow knows to show
                                // banners.
                                mRootList.clear();
                                AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
                                AppConfig appConfig = AppConfig.getAppConfig();
                                endOfTotalLinks = appSetings.getCustomWebEnabled() == 1 ? 1 : 0;
                                endOfTotalLinks = appSetings.getCustomWebEnabled1() == 1 ? endOfTotalLinks + 1 : endOfTotalLinks;
                                endOfTotalLinks = appSetings.getCustomWebEnabled2() == 1 ? endOfTotalLinks + 1 : endOfTotalLinks;
                                endOfTotalLinks = appSetings.getCustomURL3() != null ? endOfTotalLinks + 1 : endOfTotalLinks;
                                endOfTotalLinks = appSetings.getCustomURL4() != null ? endOfTotalLinks + 1 : endOfTotalLinks;

                                feedbackURL="";
                                String isFeedback = (appSetings.getCustomWebEnabled() == 1 || appSetings.getCustomWebEnabled1() == 1
                                        || appSetings.getCustomWebEnabled2() == 1 || appSetings.getCustomURL3() != null
                                        || appSetings.getCustomURL4() != null)
                                        && ((appSetings.getCustomMenuName() != null && appSetings.getCustomMenuName().equalsIgnoreCase("Feedback"))
                                        || (appSetings.getCustom1MenuName() != null && appSetings.getCustom1MenuName().equalsIgnoreCase("Feedback"))
                                        || (appSetings.getCustom2MenuName() != null && appSetings.getCustom2MenuName().equalsIgnoreCase("Feedback"))) ? "yes" : "";
                                if (mContext.getPackageName().equalsIgnoreCase("com.bluegrass.smartapps"))
                                {
                                    if (!(isFeedback.isEmpty()) && endOfTotalLinks > 1) {
                                        mRootList.add(new MenuModel(MenuActionType.Feedback.name(), MenuActionType.Feedback1.name(), true, R.drawable.ic_feedback2));
                                    }
                                    if (appSetings.getCustomWebEnabled() == 1 && appSetings.getCustomMenuName() != null && appSetings.getCustomMenuName().equalsIgnoreCase("feedback")) {
                                        feedbackURL = appSetings.getCustomWebURL();
                                    } else if (appSetings.getCustomWebEnabled1() == 1 && appSetings.getCustom1MenuName() != null && appSetings.getCustom1MenuName().equalsIgnoreCase("feedback")) {
                                        feedbackURL = appSetings.getCustomURL1();
                                    } else if (appSetings.getCustomWebEnabled2() == 1 && appSetings.getCustom2MenuName() != null && appSetings.getCustom2MenuName().equalsIgnoreCase("feedback")) {
                                        feedbackURL = appSetings.getCustomURL2();
                                    }
                                    if ((endOfTotalLinks == 1) && ((appSetings.getCustomMenuName() != null && appSetings.getCustomMenuName().equalsIgnoreCase("feedback"))
                                            || (appSetings.getCustom1MenuName() != null && appSetings.getCustom1MenuName().equalsIgnoreCase("feedback"))
                                            || (appSetings.getCustom2MenuName() != null && appSetings.getCustom2MenuName().equalsIgnoreCase("feedback")))) {
                                        mRootList.add(new MenuModel(MenuActionType.Feedback.name(), MenuActionType.Feedback1.name(), true, R.drawable.ic_feedback2));
                                    } else if (appSetings.getCustomWebEnabled() == 1 || appSetings.getCustomWebEnabled1() == 1
                                            || appSetings.getCustomWebEnabled2() == 1 || appSetings.getCustomURL3() != null
                                            || appSetings.getCustomURL4() != null) {
                                        mRootList.add(new MenuModel(MenuActionType.Links.name(), MenuActionType.Custom1.name(), true, R.drawable.ic_link_72x72));
                                    }
                                } else if (appSetings.getCustomWebEnabled() == 1 || appSetings.getCustomWebEnabled1() == 1
                                        || appSetings.getCustomWebEnabled2() == 1 || appSetings.getCustomURL3() != null
                                        || appSetings.getCustomURL4() != null) {
                                    mRootList.add(new MenuModel(MenuActionType.Links.name(), MenuActionType.Custom1.name(), true, R.drawable.ic_link_72x72));
                                }
                                if (appSetings.getFacebook() != null)
                                    mRootList.add(new MenuModel(MenuActionType.Facebook.name(), "Facebook1", true, R.drawable.ic_facebook_72x72));
                                if (appSetings.getTwitter() != null)
                                    mRootList.add(new MenuModel(MenuActionType.Twitter.name(), "Twitter1", true, R.drawable.ic_twitter_72x72));
                                if (appSetings.getCustomWebEnabled() == 1)
                                    mRootList.add(new MenuModel(appSetings.getCustomMenuName(), "PrivacyPolicy1", true, R.drawable.ic_information_72x72));
                                mRootList.add(new MenuModel("Back", "Back", true, R.drawable.ic_leftarrow));
                            }
                        }
                    }
                }
                // A single refresh after all branches, so the grid redraws once per tap.
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Chooses one of three tile sets based on the fragment in activity_main_content_fragment.
     * Pre-login pages get the login helpers, pre-login account screens get the account tiles, and
     * everything else gets the server-driven categories. Only the first two clear mRootList
     * themselves.
     */
    public void setDataRootMenuAdapter()
    {
        AppSettingsPOJO appSetings = AppSettingsPOJO.getAppSetings();
        boolean isTopBannerVisible = false;
        // A null f (no fragment yet) matches none of the type tests and falls into the
        // server-driven branch.
        Fragment f = mActivity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
        Boolean isFragmentInformation = f instanceof MenuInformation;
        Boolean isFragmentLocations = f instanceof MenuLocations;
        Boolean isFragmentOutageViewer = f instanceof OutageViewer;
        Boolean isFragmentFacebook = f instanceof MenuFacebook;
        Boolean isFragmentTwitter = f instanceof MenuTwitter;
        Boolean isFragmentCustom= f instanceof MenuCustomlinksBeforeLogin;
        Boolean isFragmentWebPage= f instanceof CustomWebPage;

        // Info, location, outage, social and web pages count as pre-login only when their
        // isTopBannerVisible flag is true, and that flag follows the bannerVisible argument
        // navigationFlow passed.
        if (f instanceof MenuInformation)
            isTopBannerVisible = ((MenuInformation) f).isTopBannerVisible;
        else if (f instanceof MenuLocations)
            isTopBannerVisible = ((MenuLocations) f).isTopBannerVisible;
        else if (f instanceof OutageViewer)
            isTopBannerVisible = ((OutageViewer) f).isTopBannerVisible;
        else if (f instanceof MenuFacebook)
            isTopBannerVisible = ((MenuFacebook) f).isTopBannerVisible;
        else if (f instanceof MenuTwitter)
            isTopBannerVisible = ((MenuTwitter) f).isTopBannerVisible;
        else if (f instanceof MenuCustomlinksBeforeLogin)
            isTopBannerVisible = ((MenuCustomlinksBeforeLogin) f).isTopBannerVisible;
        else if (f instanceof CustomWebPage)
            isTopBannerVisible = ((CustomWebPage) f).isTopBannerVisible;

        // Pre-login set: login, forgot password, new user, a forced change-password dialog, or any
        // bannered info or link page.
        if ((f instanceof Login) || (isFragmentInformation && isTopBannerVisible) || (isFragmentFacebook && isTopBannerVisible) || (isFragmentTwitter && isTopBannerVisible)
                || (isFragmentCustom && isTopBannerVisible) || (isFragmentWebPage && isTopBannerVisible) || (isFragmentOutageViewer && isTopBannerVisible)
                || (f instanceof ForgotPassword) || (isFragmentLocations && isTopBannerVisible)
                || ((f instanceof ChangePasswordDialog) && Data.Account.forceChangePwd == true)
                || (f instanceof NewUser))
        {
            mRootList.clear();

            // While a first password change is pending ("no" means none), Forgot Password and New
            // User are hidden.
            if (Login.changePasswordFirst.equals("no"))
                mRootList.add(new MenuModel("Forgot Password", "ForgotPassword", false, R.drawable.ic_forgotpassword_72x72));

            mRootList.add(new MenuModel("Information", "Information", false, R.drawable.ic_information_72x72));
            mRootList.add(new MenuModel("Locations", "Locations", false, R.drawable.ic_locations_72x72));

            // Host Settings
            AppConfig appConfig = AppConfig.getAppConfig();
            if (appConfig.getHostSettingVisible())
                mRootList.add(new MenuModel("Settings", "Settings", false, R.drawable.ic_settings_72x72));

            if (appSetings.getOutageViewerEnabled() == 1 && appSetings.getOutageViewerURL() != null)
                mRootList.add(new MenuModel(MenuActionType.OutageMap.name(), MenuActionType.OutageMap.name(), false, R.drawable.ic_outagemap_72x72));

            if (Login.changePasswordFirst.equals("no"))
                mRootList.add(new MenuModel("New User", "NewUser", false, R.drawable.ic_accountinfo_72x72));
            // The pre-login More tile uses the More1 action, so setSubMenuAdapter builds the
            // pre-login links list.
            mRootList.add(new MenuModel("More", "More1", false, R.drawable.ic_more_72_72));

            // Drops the tile for the screen already shown and, through removemRootList, appends
            // Back to Login. On MenuTwitter no tile matches "Twitter", so only Back is added. On
            // the Login fragment itself nothing here matches and no Back tile appears.
            if (isFragmentInformation)
                removemRootList("Information");
            else if (isFragmentLocations)
                removemRootList("Locations");
            else if (isFragmentFacebook)
                removemRootList("Facebook");
            else if (isFragmentTwitter)
                removemRootList("Twitter");
            else if (isFragmentTwitter)
                removemRootList("Instagram");
            else if (isFragmentTwitter)
                removemRootList("LinkedIn");
            else if (isFragmentTwitter)
                removemRootList("YouTube");
            else if (isFragmentTwitter)
                removemRootList("Pinterest");
            else if (isFragmentTwitter)
                removemRootList("Reddit");
            else if (isFragmentTwitter)
                removemRootList("Feedback");
            else if (isFragmentOutageViewer)
                removemRootList("OutageMap");
            else if (f instanceof ForgotPassword)
                removemRootList("ForgotPassword");
            else if (f instanceof NewUser)
                removemRootList("NewUser");
            else if (f instanceof ChangePasswordDialog || isFragmentCustom || isFragmentWebPage)
                mRootList.add(new MenuModel("Back to Login", "Back", false, R.drawable.ic_leftarrow));
        }
        else if (((f instanceof ChangePasswordDialog) && MainActivity.pre_post_login.equals("prelogin")) || (f instanceof Fingerprint) && MainActivity.pre_post_login.equals("prelogin")
                || (f instanceof UserIdFragment) && MainActivity.pre_post_login.equals("prelogin")
                || (f instanceof AccountList))
        {
            // Account-screen set for change-password, fingerprint and user-id screens opened
            // before login, and for the account list. It is checked after the pre-login set, so a
            // forced change-password dialog never reaches it.
            mRootList.clear();
            mRootList.add(new MenuModel(mActivity.getString(R.string.accList), MenuActionType.AccountList.toString(), false, R.drawable.ic_accountlist_72x72));
            mRootList.add(new MenuModel(mActivity.getString(R.string.change_pwd), MenuActionType.ChangePwd.toString(), false, R.drawable.ic_changepassword_72x72));
            accountDtls = AccountDtls.getAccountDtls();
            String userName = accountDtls.getUserName();
            String createUserIdorchangeUserId = "";

            // The same tile reads change-user-id when a user name exists and create-user-id
            // otherwise. Its action is CreateUserId either way.
            if (userName != null && userName.length() != 0)
            {
                createUserIdorchangeUserId = mActivity.getString(R.string.changeUserId);
            } else
            {
                createUserIdorchangeUserId = mActivity.getString(R.string.createUserId);
            }

            mRootList.add(new MenuModel(createUserIdorchangeUserId, MenuActionType.CreateUserId.toString(), false, R.drawable.ic_accountinfo_72x72));

            // The fingerprint tile appears only when the TouchID menu is active, with the same
            // API-level icon choice as the submenu.
            if (Menus.getActiveMenu(MenuActionType.TouchID.toString()) == true) {
                if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29)
                    mRootList.add(new MenuModel(mActivity.getString(R.string.fingerprint), MenuActionType.TouchID.toString(), false, R.drawable.ic_touchid_72x72));
                else {
                    if (Build.VERSION.SDK_INT >= 29)
                        mRootList.add(new MenuModel(mActivity.getString(R.string.fingerprint), MenuActionType.TouchID.toString(), false, R.drawable.faceid_new));
                    else {
                        mRootList.add(new MenuModel(mActivity.getString(R.string.fingerprint), MenuActionType.TouchID.toString(), false, R.drawable.ic_touchid_72x72));
                    }
                }
            }
            mRootList.add(new MenuModel(mActivity.getString(R.string.signOut), MenuActionType.SignOut.toString(), false, R.drawable.ic_signout_72x72));

            // Removes the current screen's tile by title. Unlike removemRootList, no Back tile is
            // added.
            if (f instanceof AccountList)
                removemRootListTitle(mActivity.getString(R.string.accList));
            else if (f instanceof ChangePasswordDialog)
                removemRootListTitle(mActivity.getString(R.string.change_pwd));
            else if (f instanceof UserIdFragment)
                removemRootListTitle(createUserIdorchangeUserId);
            else if (f instanceof Fingerprint)
                removemRootListTitle(mActivity.getString(R.string.fingerprint));
        }
        else
        {
            // Post-login set built from active root menus. It appends without clearing, so callers
            // must clear mRootList first, as the expand handler and Back do.
            LinkedHashMap<String, RootMenu> appMenusData = Menus.getMenusData().getMenus();
            String menuName = "";
            String menuAction = "";
            if(appMenusData != null)
            {
                Iterator<Map.Entry<String, RootMenu>> it = appMenusData.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, RootMenu> mapElement = it.next();
                    RootMenu rootMenu = appMenusData.get(mapElement.getKey());
                    LinkedHashMap<String, SubMenu> subMenusData = rootMenu.getSubmenus();
                    if(rootMenu.isActive())
                    {
                        // Category tiles need a non-empty menu_list entry looked up by caption.
                        // This assumes the caption equals the map key; otherwise get returns null
                        // and size() throws.
                        if (rootMenu.getActionType().equalsIgnoreCase("MyAccountCategory") && menu_list.get(rootMenu.getCaption()).size()>0)
                        {
                            mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false, R.drawable.ic_accountinfo_72x72));
                        } else if (rootMenu.getActionType().equalsIgnoreCase("PaymentsCategory") && menu_list.get(rootMenu.getCaption()).size()>0)
                        {
                            mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false, R.drawable.ic_makepayment_72x72));
                        } else if (rootMenu.getActionType().equalsIgnoreCase("MyUsageCategory") && menu_list.get(rootMenu.getCaption()).size()>0)
                        {
                            mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false, R.drawable.ic_usagegraphs_72x72));
                        } else if (rootMenu.getActionType().equalsIgnoreCase("MyAlertsCategory") && menu_list.get(rootMenu.getCaption()).size()>0)
                        {
                            mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false, R.drawable.ic_alerts_72x72));
                        } else if (rootMenu.getActionType().equalsIgnoreCase("ServicesCategory") && menu_list.get(rootMenu.getCaption()).size()>0)
                        {
                            mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false, R.drawable.ic_services_72x72));
                        } else if (rootMenu.getActionType().equalsIgnoreCase("ContactUsCategory") && menu_list.get(rootMenu.getCaption()).size()>0)
                        {
                            mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false, R.drawable.ic_contactus_72x72));
                        } else if (rootMenu.getActionType().equalsIgnoreCase("ReportOutage")
                            && menuConfigsNavigations.isMenuEnable(rootMenu.getActionType(), MainActivity.pos))
                        {
                            mRootList.add(new MenuModel(rootMenu.getCaption(), rootMenu.getActionType(), false, R.drawable.ic_reportanoutage_72x72));
                        } else if (rootMenu.getActionType().equalsIgnoreCase("SignOut"))
                        {
                            menuName = rootMenu.getCaption();
                            menuAction = rootMenu.getActionType();
                        }
                    }
                }
            }
            mRootList.add(new MenuModel("More", "More", false, R.drawable.ic_more_72_72));
            // Inserting at size() appends, so the sign-out tile is always last. Without an active
            // SignOut root, menuName and menuAction keep their initial values.
            mRootList.add(mRootList.size(), new MenuModel(menuName, menuAction, false, R.drawable.ic_signout_72x72));
        }
    }

    public void initRefBottomButton()

    {

    }

    /**
     * Removes the first tile whose action matches, ignoring case, and always appends Back to
     * Login, even when nothing matched.
     */
    public void removemRootList(String subMenuActionType) {
        for (int i = 0; i < mRootList.size(); i++) {
            MenuModel menuModel = mRootList.get(i);
            if (menuModel.getmenuActionType().equalsIgnoreCase(subMenuActionType)) {
                mRootList.remove(i);
                break;
            }

        }
        mRootList.add(new MenuModel("Back to Login", "Back", false, R.drawable.ic_leftarrow));
    }

    /**
     * Removes the first tile whose title matches, ignoring case; does nothing when none match.
     */
    public void removemRootListTitle(String title) {
        for (int i = 0; i < mRootList.size(); i++) {
            MenuModel menuModel = mRootList.get(i);
            if (menuModel.getMenuTitle().equalsIgnoreCase(title)) {
                mRootList.remove(i);
                break;
            }
        }
    }

    /**
     * Each call schedules one shake. The runnable calls this again, giving a repeat every
     * repeatAnimationInterval until callbacks are removed.
     */
    private void stepRecursive() {
        mHandlerJumpArrow.postDelayed(mButtonAnimator, Constants.IntervalValues.repeatAnimationInterval);
    }

    /**
     * Delegates to the MenuUtils singleton, using whatever accountDtls this instance currently
     * holds.
     */
    private Bundle getBundleData(int position)
    {
        MenuUtils menuUtils =MenuUtils.getInstance();
        return menuUtils.getBundleData(accountDtls, position);
    }

    /**
     * Shared helper for MyAlert and similar screens; the fragment swap itself is done by MenuUtils
     * on mActivity.
     */
    public void navigateToScreen(Fragment fragment)
    {
        MenuUtils menuUtils =MenuUtils.getInstance();
        menuUtils.navigateToScreen(mActivity, fragment);
    }
}
