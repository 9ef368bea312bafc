/*
 * Runs the app's main screen, which shows one feature fragment at a time in a single content
 * frame. In onCreate it reads the settings and account singletons, builds the left and right menu
 * groups, picks the first fragment from a set of static one-shot flags, and pads the layout for
 * the system bars. A menu click maps an action name to a MenuActionType. It then either swaps the
 * fragment through the shared static transaction or starts a background service task that handles
 * navigation from there. Static header helpers let other screens set the title bar, icon and
 * member button from a numeric screen code, but only after onCreate has found those views.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.adapters.MenuExpandableAdapter;
import com.nortenor.smartapps.dialog.ChangePasswordDialog;
import com.nortenor.smartapps.dialog.UserIdFragment;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ChildInfo;
import com.nortenor.smartapps.pojo.GroupInfo;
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
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuActionType;
import com.nortenor.smartapps.util.MyLog;
import com.nortenor.smartapps.util.OnProgrsBakgrndProcess;
import com.nortenor.smartapps.util.PaymentValidator;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Much of the state below is static, so it is shared by every instance and read by static helpers
 * such as arrangeMenu and headerTitle; whichever instance ran onCreate most recently owns the
 * views and transaction they use.
 */
public class MainActivity extends CountTimer {

    /**
     * Set to true each time onCreate runs, once before and once after the settings are read.
     */
    public static boolean layot1 = true;

    /**
     * Progress dialog for paymentMethod's maintenance check; onPreExecute replaces it with a new
     * dialog, and onPostExecute nulls it after dismissing it.
     */
    ProgressDialog bppPgrs;
    /**
     * Read from the content frame in onCreate before any layout pass has run, so it holds whatever
     * height the view reports at that moment.
     */
    int mainHight = 0;
    /**
     * Groups keyed by caption in insertion order; addMenu looks a caption up here first, so a
     * second call with the same caption adds a child to the existing group instead of creating a
     * new one.
     */
    private LinkedHashMap<String, GroupInfo> menuItems = new LinkedHashMap<>();
    /**
     * Left menu groups in the order addMenu created them; this list instance is handed to
     * MenuExpandableAdapter in onCreate.
     */
    private ArrayList<GroupInfo> deptList = new ArrayList<>();
    private LinkedHashMap<String, GroupInfo> right_subjects = new LinkedHashMap<>();
    /**
     * Right menu groups, filled by addMenu calls made with isRightMenu true (outage map, social
     * links, custom link, settings).
     */
    private ArrayList<GroupInfo> right_deptList = new ArrayList<>();
    public PaymentValidator payValidator;
    public String setLocations;
    MenuExpandableAdapter menuExpandableAdapter;
    /**
     * Results of paymentMethod's background step: comerr marks a failed call and bppMaintence
     * marks a response containing an edit node. Both are reset in onPreExecute and read in
     * onPostExecute.
     */
    boolean comerr, bppMaintence;
    /**
     * Raw service response kept so onPostExecute can pull the edit node's text out of it.
     */
    String srvRespns;
    /**
     * App preference wrapper; supplies the service host for paymentMethod and the stored locations
     * string read in onCreate.
     */
    private AppSharedPreferences sharedPreferences;
    private AlertDialog alertDialog;
    private AppSettingsPOJO appSettings;
    Bundle bundle;
    SharedPreferences app_Preferences;
    /**
     * changeDeviceMode reads both: a showing slide menu forces portrait, and inUsageGraphs allows
     * sensor rotation. Each menu click clears inUsageGraphs, and opening the usage graphs sets it
     * again.
     */
    static Boolean isSlideMenuShowing = false, inUsageGraphs = false;
    private AccountDtls accountDtls;
    /**
     * Action name of the last left-menu item clicked; onCreate sets it to the account-info string
     * so a value exists before any click.
     */
    public static String selectedItem;
    /**
     * Header views are static so the static header helpers can reach them without an activity
     * reference; they are null until onCreate's findViewById calls run.
     */
    public static TextView txtActionTitle, txtActionTitleAlerts;
    static ImageView imgRightIcon;
    static LinearLayout accNoLay;
    AlertBoxes alerts1;
    public static Button btnMbrSep;
    public static Context context;
    HashMap<String, String> optionsMap;
    /**
     * Map of position and member separator handed to the payment alert dialogs in paymentMethod,
     * which also adds the Amount entry before showing them.
     */
    HashMap<String, Object> intntValues;
    /**
     * The one fragment currently chosen for the content frame; launch and the menu handlers set
     * it, and arrangeMenu or arrangeMenu2 commit it.
     */
    public static Fragment fragment;
    /**
     * Index into the account's member list, used for service inputs and for every member lookup in
     * paymentMethod and getInputData.
     */
    public static int pos;
    /**
     * pre_post_login is compared with "prelogin" in headerTitle cases 6, 32 and 36 to decide where
     * the member separator comes from.
     */
    public static String pre_post_login, viewBills, mbrsep, isOneTimePay = "";
    /**
     * Shared transaction. The menu handlers begin a fresh one before their switch because a
     * transaction can be committed only once, and arrangeMenu commits whatever ft holds.
     */
    public static FragmentTransaction ft;
    /**
     * Kept so arrangeMenu2 can begin its own transaction without needing the activity.
     */
    static FragmentManager fm;
    static FrameLayout activity_MainLay;
    /**
     * Raw display size in pixels captured in onCreate.
     */
    public static int width, height;
    public static boolean isUsageGraphsloaded;
    /**
     * One-shot start flags. launch opens the screen for the first true flag in its fixed order and
     * clears only that one; clearFlag clears them all.
     */
    public static boolean autoPay, oneTimePay, levelizedBillFlag, bills,
            usage, payment, outage, arrangementsFlag, payArrangements, accountList, payProfileFlag,
            alertsFlag, eNotificationsFlag, accProfileFlag, accLedgerFlag, estmtBillFlag,
            meterReadFlag, createChangeUserId, changePasssword, payHistFlag, paybydraft,
            viewPledgesFlag, memberCommunicationsFlag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored in the static context before super.onCreate runs, so it is set even if the setup
        // below throws.
        context = this;
        super.onCreate(savedInstanceState);
        // All setup sits in one try block: an exception at any step skips the rest, including the
        // launch, and is only printed. The insets listener after the block is still attached.
        try {
            layot1 = true;
            appSettings = AppSettingsPOJO.getAppSetings();
            accountDtls = AccountDtls.getAccountDtls();
            AcctListActvity.inAccListActvty = false;
            this.sharedPreferences = AppSharedPreferences
                    .getSharedPreferences(getApplicationContext());
            selectedItem = getString(R.string.acctInfo_mobile);
            layot1 = true;
            payValidator = new PaymentValidator();
            setContentView(R.layout.activity_main);
            // Width and height come from the default display of the window manager and are stored
            // statically for other screens to read.
            Display localDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            width = localDisplay.getWidth();
            height = localDisplay.getHeight();

            String str_check_device = Data.Account.str_check_device;

            // Only the exact string "normal" locks portrait; a null or any other value leaves the
            // orientation as it was.
            if (str_check_device != null) {
                if (str_check_device.equals("normal")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            // loadData has to fill deptList before the adapter is built, because the adapter
            // receives that list.
            loadData();
            menuExpandableAdapter = new MenuExpandableAdapter(this, deptList);
            btnMbrSep = findViewById(R.id.btnMbrSep);
            txtActionTitle = findViewById(R.id.tv_action_bar);
            txtActionTitleAlerts = findViewById(R.id.tv_action_bar_alerts);
            imgRightIcon = findViewById(R.id.imgRightIcon);
            accNoLay = findViewById(R.id.accNoLay);
            intntValues = new HashMap<>();
            intntValues.put("position", pos);
            intntValues.put("mbrsep", mbrsep);
            bppPgrs = new ProgressDialog(MainActivity.this);
            alerts1 = new AlertBoxes();
            activity_MainLay = findViewById(R.id.activity_main_content_fragment);
            mainHight = activity_MainLay.getHeight();
            bundle = getIntent().getExtras();
            fm = getSupportFragmentManager();
            // Begins the transaction that launch commits. On a recreated activity launch is
            // skipped, this transaction stays uncommitted, and the fragment manager restores the
            // earlier fragment itself.
            ft = fm.beginTransaction();
            intntValues.put("position", pos);
            intntValues.put("mbrsep", Data.Account.membersep);
            // Running launch only on first creation keeps a restored activity from adding a second
            // fragment on top of the restored one.
            if (savedInstanceState == null) {
                launch();
            }
            app_Preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // When a locations string is stored, it is copied to Data.Account.locationDetails and
            // callGetLocation keeps its current value, since both branches write back what was
            // read. When nothing is stored, callGetLocation is forced true so the Locations and
            // Information items fetch first.
            setLocations = sharedPreferences.getPrefLocations();
            if (setLocations != null) {
                Data.Account.locationDetails = setLocations;
                Boolean readSharePref = Data.Account.callGetLocation;
                if (readSharePref) {
                    Data.Account.callGetLocation = true;
                } else {
                    Data.Account.callGetLocation = false;
                }
            } else {
                Data.Account.callGetLocation = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adjust the padding for the status bar and bottom navigation bar
        // whenever the window insets change
        FrameLayout rootView = findViewById(R.id.activity_main_content_fragment);
        View statusBarSpace = findViewById(R.id.status_bar_space);

        // Pads the content frame's bottom by the system bar's bottom inset and sizes
        // status_bar_space to the top inset. For example, a top inset of 63 and a bottom inset of
        // 126 give a spacer 63 high and 126 of bottom padding. Returning CONSUMED stops the insets
        // from being passed on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, windowInsets) -> {
            int typeMasks = WindowInsetsCompat.Type.systemBars();
            int topPadding = windowInsets.getInsets(typeMasks).top;
            int bottomPadding = windowInsets.getInsets(typeMasks).bottom;

            view.setPadding(0, 0, 0, bottomPadding);

            ViewGroup.LayoutParams params = statusBarSpace.getLayoutParams();
            params.height = topPadding;
            statusBarSpace.setLayoutParams(params);

            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * Builds the left menu from the configured root and sub menus, filtered by activity and by
     * menuConfigsNavigations for the current pos. It then builds the right menu from app settings.
     */
    private void loadData() {
        LinkedHashMap<String, RootMenu> rootMenuList = Menus.getMenusData()
                .getMenus();

		/*
         * ------------- Load Menu Data ----------------------------
		 */
        try {
            // outer loop --> for root menu
            for (Map.Entry<String, RootMenu> mapEntry : rootMenuList.entrySet()) {
                String strRootMenuCode = mapEntry.getKey();
                // Fetches the root again by its key; the entry's value is the same object.
                RootMenu rootMenu = rootMenuList.get(strRootMenuCode);

                // inner loop --> for sub menu
                LinkedHashMap<String, SubMenu> subMenuList = rootMenu
                        .getSubmenus();

                // For each submenu of an active root, an active and enabled submenu becomes a
                // child under the root's caption. Otherwise an enabled root is added with an empty
                // child name, which creates the group if it is missing but adds no child. Example:
                // with sub A enabled and sub B disabled on an enabled root, A's pass creates the
                // group with A's action type and child A, and B's pass adds nothing.
                for (Map.Entry<String, SubMenu> subMenuEntry : subMenuList
                        .entrySet()) {
                    String strSubMenuCode = subMenuEntry.getKey();
                    SubMenu subMenu = subMenuList.get(strSubMenuCode);

                    // An inactive root is skipped on every submenu pass, so none of its submenus
                    // appear.
                    if (!rootMenu.isActive())
                        continue;

                    // add submenu
                    if (subMenu.isActive()) {

                        //accessing via menuconfignavigation
                        boolean isMenuEnable = menuConfigsNavigations
                                .isMenuEnable(subMenu.getActionType(), pos);
                        if (isMenuEnable) {
                            addMenu(false, rootMenu.getCaption(),
                                    subMenu.getCaption(),
                                    subMenu.getActionType(),
                                    rootMenu.getActionType());
                            // Skips the root-level check, so an enabled submenu never also
                            // triggers the empty-child add for its root.
                            continue;
                        }
                    }

                    //accessing via menuconfignavigation
                    boolean isRootMenuEnable = menuConfigsNavigations
                            .isMenuEnable(rootMenu.getActionType(), pos);
                    if (isRootMenuEnable)
                        // add with no child menu
                        addMenu(false, rootMenu.getCaption(), "",
                                "", rootMenu.getActionType());
                }


                // After the submenus, an active SignOut root is added with its own action type as
                // the group action. Any other active root with no submenus is added as a single
                // leaf group. A root whose submenus were all refused and whose own action is
                // disabled yields no group.
                if (rootMenu.getActionType().equalsIgnoreCase("SignOut")
                        && rootMenu.isActive()) {
                    addMenu(false, rootMenu.getCaption(), "",
                            rootMenu.getActionType(), rootMenu.getActionType());
                } else {
                    if (rootMenu.isActive()) {
                        if (rootMenu.getSubmenus().size() == 0) {
                            // add with no submenu
                            addMenu(false, rootMenu.getCaption(), "",
                                    rootMenu.getActionType(),
                                    rootMenu.getActionType());
                        }
                    }
                }


            }



        } catch (Exception exception) {
            // An exception stops the left menu at the point reached, but the right menu below is
            // still built.
            exception.printStackTrace();
        }
	
		/*
		 * ---- Load Right Menu Data ----------------------------
		 */
        // Outage Map
        if (appSettings.getOutageViewerEnabled() == 1) {
            // Add OutageMap
            if (appSettings.getOutageViewerURL() != null) {
                // The outage map entry needs both the enabled flag at 1 and a non-null viewer URL.
                addMenu(true, "Outage Map", "",
                        MenuActionType.OutageMap.name(),
                        MenuActionType.OutageMap.name());
            }
        }

        if (appSettings.getFacebook() != null) {
            addMenu(true, "Facebook", "", MenuActionType.Facebook.name(),
                    MenuActionType.Facebook.name());
        }

        if (appSettings.getTwitter() != null) {
            addMenu(true, "Twitter", "", MenuActionType.Twitter.name(),
                    MenuActionType.Twitter.name());
        }

		/* Custom link button */
        if (appSettings.getCustomWebEnabled() == 1) {
            // The custom link uses the settings' menu name as its caption but the PrivacyPolicy
            // action, which onRightItemClick opens as CustomWebPage.
            addMenu(true, appSettings.getCustomMenuName(), "",
                    MenuActionType.PrivacyPolicy.name(),
                    MenuActionType.PrivacyPolicy.name());
        }
        // A Settings entry is added to the right menu only when the host setting is visible.
        if (appConfig.getHostSettingVisible()) {
            addMenu(true, "Settings", "",
                    MenuActionType.Settings.name(),
                    MenuActionType.Settings.name());
        }
    }

    /**
     * Adds a group on first sight of its caption, fixing its action type and root action type at
     * that moment. It then appends a child when childName is non-empty and returns the group's
     * index in deptList, which is -1 for right-menu groups since those live in right_deptList.
     */
    private int addMenu(boolean isRightMenu, String groupName,
                        String childName, String actionType, String rootActionType) {

        GroupInfo group = null;
        group = this.menuItems.get(groupName);

        if (group == null) {// menu not added to collection , requires to be add
            group = new GroupInfo();
            group.setName(groupName);
            group.setActionType(actionType);
            group.setRootActionType(rootActionType);
            menuItems.put(groupName, group);
            if (isRightMenu) {
                right_deptList.add(group);
            } else {
                deptList.add(group);
            }
        }

        ArrayList<ChildInfo> productList = group.getProductList();
        // Build Submenu
        int sequence = productList.size() + 1;

        // TextUtils.isEmpty is true for both null and "", so calls made only to create a group add
        // no child.
        if (!TextUtils.isEmpty(childName)) {
            ChildInfo detail = new ChildInfo();
            detail.setSequence(String.valueOf(sequence));
            detail.setName(childName);
            detail.setActionType(actionType);
            productList.add(detail);
        }

        group.setProductList(productList);

        return deptList.indexOf(group);
    }

    /**
     * Deletes every entry in the app's internal pdf directory, then the directory itself.
     * File.delete fails quietly on a non-empty directory, so a nested directory with content
     * leaves both it and pdf in place.
     */
    public void deletePDF_Files() {
        File dir = new File(getFilesDir(), "pdf");
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(dir, children[i]);

                if (file.exists()) {
                    file.delete();
                }
            }
            dir.delete();
        }
    }

    /**
     * Chooses the start fragment from the first true flag in the order below and clears only that
     * flag. With no flag set, it falls back on the account count: one account opens AccountInfo
     * and more than one opens AccountList, and both mark first_time and store AccountList as the
     * selected menu.
     */
    private void launch() {
        if (payment) {
            fragment = new PaymentRedesign();
            payment = false;
        } else if (outage) {
            fragment = new ReportOutage();
            outage = false;
        } else if (usage) {
            // Opening the usage graphs sets inUsageGraphs so changeDeviceMode can allow sensor
            // rotation, and resets the loaded marker so the graphs load again.
            inUsageGraphs = true;
            fragment = new UsageGraphsHighchartsNew();
            usage = false;
            isUsageGraphsloaded = false;
        } else if (bills) {
            fragment = new ViewMyBill();
            bills = false;
        } else if (autoPay) {
            fragment = new AutoPay();
            autoPay = false;
        } else if (oneTimePay) {
            fragment = new OneTimePay();
            oneTimePay = false;
        } else if (paybydraft) {
            fragment = new BankDraft();
            paybydraft = false;
        } else if (eNotificationsFlag) {
            fragment = new ENotificationTab();
            eNotificationsFlag = false;
        } else if (levelizedBillFlag) {
            fragment = new LevelizedBillingTab();
            levelizedBillFlag = false;
        } else if (arrangementsFlag) {
            fragment = new Arrangements();
            arrangementsFlag = false;
        } else if (payArrangements) {
            fragment = new CreateArrangements();
            payArrangements = false;
        } else if (payProfileFlag) {
            fragment = new PaymentProfile();
            payProfileFlag = false;
        } else if (alertsFlag) {
            fragment = new MyAlert();
            alertsFlag = false;
        } else if (accProfileFlag) {
            fragment = new AccountProfile();
            accProfileFlag = false;
        } else if (accLedgerFlag) {
            fragment = new AccountLedger();
            accLedgerFlag = false;
        } else if (estmtBillFlag) {
            fragment = new EstimateBill();
            estmtBillFlag = false;
        } else if (meterReadFlag) {
            fragment = new MeterRead();
            meterReadFlag = false;
        } else if (payHistFlag) {
            fragment = new PaymentHistory();
            payHistFlag = false;
        } else if (createChangeUserId) {
            fragment = new UserIdFragment();
            createChangeUserId = false;
        } else if (changePasssword) {
            fragment = new ChangePasswordDialog();
            changePasssword = false;
        } else if (viewPledgesFlag) {
            fragment = new ViewPledges();
            viewPledgesFlag = false;
        } else if (memberCommunicationsFlag) {
            fragment = new UtilityCommunications();
            memberCommunicationsFlag = false;
        } else if (Data.Account.actsLength == 1) {
            Data.Account.first_time = true;
            fragment = new AccountInfo();
            AppSharedPreferences sharedPreferences = AppSharedPreferences
                    .getSharedPreferences(this.getApplicationContext());
            sharedPreferences.setSelectMenu(MenuActionType.AccountList.name());
        } else if (Data.Account.actsLength > 1) {
            Data.Account.first_time = true;
            fragment = new AccountList();
            AppSharedPreferences sharedPreferences = AppSharedPreferences
                    .getSharedPreferences(this.getApplicationContext());
            sharedPreferences.setSelectMenu(MenuActionType.AccountList.name());
        }

        // The intent's extras become the fragment's arguments. The fragment is added rather than
        // replaced because the frame is empty on first creation, and the commit uses the
        // transaction begun in onCreate.
        fragment.setArguments(getIntent().getExtras());
        ft.add(R.id.activity_main_content_fragment,
                fragment);
        ft.commit();

    }

    /**
     * Builds the two-entry input used by service calls: pos and the member separator of the member
     * at pos, which must be a valid index into the member list.
     */
    private HashMap<String, Object> getInputData() {

        HashMap<String, Object> param = new HashMap<>();
        param.put("position", pos);
        param.put("mbrsep", accountDtls.getMemberList().get(pos)
                .getMemberSep());
        return param;
    }

    /**
     * Handles a left-menu click. It records the choice, forces portrait, resets usage-graph and
     * one-time-pay state, and begins a fresh transaction. Fragment cases set fragment and call
     * arrangeMenu, while service cases start a background task with position and membersep and
     * leave navigation to that task.
     */
    private void onMenuItemClick(String child) {

        MenuActionType menuActionType = MenuActionType.getMenuActionType(child);

        selectedItem = child;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        inUsageGraphs = false;
        isOneTimePay = "";
        isUsageGraphsloaded = false;
        OneTimePay_CreditCard.isinOneTimePayCreditcard = false;
        OneTimePay_Echeck.isinOneTimePayEcheck = false;
        ft = this.getSupportFragmentManager().beginTransaction();
        switch (menuActionType) {
            case ENotification: {
                // E-notifications are refused when the member at Data.Account.position has an
                // SEDCPPM value that parses to 1; otherwise the e-bill details service runs.
                if (Integer.parseInt(accountDtls.getMemberList().get(Data.Account.position)
                        .getSEDCPPM()) == 1) {
                    new AlertBoxes().alertUtil(this, "E-Bill/E-Delinquent is not available on this account.");
                } else {
                    // The static service name is set before the task is built so the task sees
                    // which call to make.
                    ENotificationsServices.serviceName = "GetEbilldetails";
                    HashMap<String, Object> input = new HashMap<>();
                    input.put("position", pos);
                    input.put("mbrsep", Data.Account.membersep);
                    new ENotificationsServices(this, input).execute();
                }
            }
            break;
            // AutoPay and OTP both start BPPMaintainance with identical input; the OTP case also
            // clears isOneTimePay first.
            case AutoPay: {
                HashMap<String, Object> input = new HashMap<>();
                input.put("position", pos);
                input.put("mbrsep", Data.Account.membersep);
                new BPPMaintainance(this, input).execute();
            }
            break;
            case OTP: {
                isOneTimePay = "";
                HashMap<String, Object> input = new HashMap<>();
                input.put("position", pos);
                input.put("mbrsep", Data.Account.membersep);
                new BPPMaintainance(this, input).execute();
            }
            break;
            // PayByDraft, AccountProfile and MakePayment all go through menuConfigsNavigations,
            // keyed by the screen's title string and pos, rather than building a fragment here.
            case PayByDraft: {
                menuConfigsNavigations.navigateToScreen(this,
                        getString(R.string.pay_by_draft), pos);
            }
            break;
            case AccountList: // Account List Screen
                // Clears Login.chgStats, then opens the account list as a separate activity
                // instead of a fragment.
                Login.chgStats = false;
                startActivity(new Intent(this, AcctListActvity.class));
                break;
            case AccountInfo: // Account Info Screen
                fragment = new AccountInfo();
                fragment.setArguments(getIntent().getExtras());
                arrangeMenu();
                break;
            case AccountProfile: // Account Profile Screen
                menuConfigsNavigations.navigateToScreen(this,
                        getString(R.string.acctProf), pos);
                break;
            case AccountLedger: {// Account Ledger Screen

                HashMap<String, Object> inputData = new HashMap<>();
                inputData.put("position", pos);
                inputData.put("mbrsep", Data.Account.membersep);

                // The ledger range is twelve months including the current one. Calendar months are
                // zero-based, hence the +1. If the current month is 3 of year Y, toMonthYear is
                // "3/Y" and billMonthYear is "4/(Y-1)". Neither value is zero-padded.
                Calendar cal = Calendar.getInstance();
                int toYear = cal.get(Calendar.YEAR);
                int toMonth = cal.get(Calendar.MONTH) + 1;

                // Go back 11 months for the start of the range.
                cal.add(Calendar.MONTH, -11);
                int fromYear = cal.get(Calendar.YEAR);
                int fromMonth = cal.get(Calendar.MONTH) + 1;

                // Call the methods to get account ledger details
                inputData.put("method", "GetLedgerDetails");
                inputData.put("withDate", false);
                inputData.put("billMonthYear", fromMonth + "/" + fromYear);
                inputData.put("toMonthYear", toMonth + "/" + toYear);

                new AccLedgerServices(this, inputData).execute();
            }
            break;
            case UsageGraphs: {
                AlertBoxes alerts = new AlertBoxes();
                // Checks run in order. A "new applicant" status (case-insensitive) together with
                // an AMRID containing the fixed run of zeros is refused first. A missing, blank or
                // "empty" meter with that same AMRID is refused next. The AMRID condition alone
                // shows the configured message or a default, and only otherwise are the graphs
                // opened.
                if (accountDtls.getMemberList().get(Data.Account.position).getAccStatus().toLowerCase(Locale.US).contains("new applicant") && accountDtls.getMemberList().get(Data.Account.position).getAMRID().contains("0000000000000000000000")) {
                    alerts.alertUtil(this, "Meter Usage graph is not allowed on New Applicant accounts.");
                } else if ((accountDtls.getMemberList().get(Data.Account.position).getMeter() == null || accountDtls.getMemberList().get(Data.Account.position).getMeter().trim().equals("") || accountDtls.getMemberList().get(Data.Account.position).getMeter().toLowerCase(Locale.US).equals("empty")) && accountDtls.getMemberList().get(Data.Account.position).getAMRID().contains("0000000000000000000000")) {
                    alerts.alertUtil(this, "Meter number doesn't exists.");
                } else if (accountDtls.getMemberList().get(Data.Account.position).getAMRID().contains("0000000000000000000000")) {

                    if (appSettings.getUsageAMIVerfEditMsg() != null) {
                        alerts.alertUtil(this, appSettings.getUsageAMIVerfEditMsg());
                    } else {
                        alerts.alertUtil(this, "There is no AMI meter associated with this account.");
                    }


                } else {// Usage Graphs Screen
                    // Marking usage graphs lets changeDeviceMode switch to sensor orientation
                    // while the graphs show.
                    inUsageGraphs = true;
                    fragment = new UsageGraphsHighchartsNew();
                    fragment.setArguments(getIntent().getExtras());
                    arrangeMenu();
                }
            }
            break;
            case PaymentArr: {

                HashMap<String, Object> inputData = new HashMap<>();
                inputData.put("position", pos);
                inputData.put("mbrsep", Data.Account.membersep);
                // The arrangement service is told which method to call through its third
                // constructor argument.
                new PaymentArrangementService(this, inputData, "GetPaymentArrangementContext").execute();

            }
            break;

            case MakePayment: {

                menuConfigsNavigations.navigateToScreen(this,
                        getString(R.string.make_payment), pos);

            }
            break;

            case PaymentProfile: {
                // Payment profile arguments come from pos and membersep instead of the intent
                // extras.
                fragment = new PaymentProfile();
                Bundle payPro = new Bundle();
                payPro.putInt("position", pos);
                payPro.putString("mbrsep",
                        Data.Account.membersep);
                fragment.setArguments(payPro);
                arrangeMenu();
            }
            break;


            case ViewArrangements: {

                HashMap<String, Object> inputData = new HashMap<>();
                inputData.put("position", pos);
                inputData.put("mbrsep", Data.Account.membersep);
                new ArrangementsServices(this, inputData).execute();

            }
            break;
            case ViewPledges: {
                HashMap<String, Object> inputData = new HashMap<>();
                inputData.put("position", pos);
                inputData.put("mbrsep", Data.Account.membersep);
                new ViewPledgesService(this, inputData).execute();
            }
            break;

            case BillHistory: {
                // The static button string is set before the task is created. The same task class
                // serves bills, meter reading, estimate bill, payment history, locations and
                // information, each with its own value.
                OnProgrsBakgrndProcess.button = "bills";
                HashMap<String, Object> data = new HashMap<>();
                data.put("position", pos);
                data.put("mbrsep", Data.Account.membersep);
                new OnProgrsBakgrndProcess(this, data).execute();
            }
            break;
            case ReportOutage:
                fragment = new ReportOutage();
                fragment.setArguments(getIntent().getExtras());
                arrangeMenu();
                break;
            case Alerts:
                fragment = new MyAlert();
                fragment.setArguments(getIntent().getExtras());
                arrangeMenu();
                break;
            case MeterReading:
                OnProgrsBakgrndProcess.button = "mtrread";
                HashMap<String, Object> data = new HashMap<>();
                data.put("position", pos);
                data.put("mbrsep", Data.Account.membersep);
                new OnProgrsBakgrndProcess(this, data).execute();

                break;
            case EstimateBill: {
                OnProgrsBakgrndProcess.button = "estimatebill";
                HashMap<String, Object> inputData = new HashMap<>();
                inputData.put("position", pos);
                inputData.put("mbrsep", Data.Account.membersep);

                new OnProgrsBakgrndProcess(this, inputData).execute();
            }
            break;
            case PaymentHist: {
                OnProgrsBakgrndProcess.button = "payhistory";
                HashMap<String, Object> inputData = new HashMap<>();
                inputData.put("position", pos);
                inputData.put("mbrsep", Data.Account.membersep);

                new OnProgrsBakgrndProcess(this, inputData).execute();
            }
            break;
            case LevelizedBilling: {

                HashMap<String, Object> inputData = new HashMap<>();
                inputData.put("position", pos);
                inputData.put("mbrsep", Data.Account.membersep);
                LevelizedBillingServices.serviceName = "GetLevelizedBillingDetails";
                new LevelizedBillingServices(this, inputData).execute();

            }
            break;
            case ChangePwd:
                // ChangePwd, CreateUserId, Settings and TouchID build their arguments from
                // Data.Account.position, not pos.
                fragment = new ChangePasswordDialog();

                Bundle cpwd = new Bundle();
                cpwd.putString("mbrsep",
                        Data.Account.membersep);
                cpwd.putInt("position",
                        Data.Account.position);
                fragment.setArguments(cpwd);
                arrangeMenu();
                break;
            case CreateUserId:

                fragment = new UserIdFragment();
                Bundle creUsid = new Bundle();
                creUsid.putString("mbrsep",
                        Data.Account.membersep);
                creUsid.putInt("position",
                        Data.Account.position);
                fragment.setArguments(creUsid);
                arrangeMenu();

                break;

            case Settings:// Customer Settings Screen
                fragment = new MenuSettings();
                Bundle bund = new Bundle();
                bund.putString("mbrsep", Data.Account.membersep);
                bund.putInt("position", Data.Account.position);
                fragment.setArguments(bund);
                arrangeMenu();
                break;

            case UtilityCommunications:
                Bundle bundle = new Bundle();
                bundle.putString("mbrsep", Data.Account.membersep);
                bundle.putInt("position", Data.Account.position);
                // The communications fragment receives the intent's extras as its arguments.
                fragment = new UtilityCommunications();
                fragment.setArguments(getIntent().getExtras());
                arrangeMenu();
                break;

            case Locations:
                // When callGetLocation is false, the locations fragment opens directly; when it is
                // true, a background task runs with "loc" first. onCreate forces the flag true
                // when no locations are stored.
                boolean loca = Data.Account.callGetLocation;
                if (!loca) {
                    fragment = new MenuLocations();
                    fragment.setArguments(getIntent().getExtras());
                    arrangeMenu();
                } else {
                    OnProgrsBakgrndProcess.button = "loc";
                    HashMap<String, Object> indata = new HashMap<>();
                    indata.put("position", pos);
                    indata.put("mbrsep", Data.Account.membersep);
                    new OnProgrsBakgrndProcess(this, indata).execute();
                }

                break;
            case Information: {

                // Information uses the same callGetLocation flag as Locations, either opening
                // MenuInformation directly or running the task with "info".
                boolean infooo = Data.Account.callGetLocation;
                if (!infooo) {
                    fragment = new MenuInformation();
                    fragment.setArguments(getIntent().getExtras());
                    arrangeMenu();
                } else {
                    OnProgrsBakgrndProcess.button = "info";
                    HashMap<String, Object> indata = new HashMap<>();
                    indata.put("position", pos);
                    indata.put("mbrsep", Data.Account.membersep);
                    new OnProgrsBakgrndProcess(this, indata).execute();
                }

            }
            break;
            case TouchID:
                fragment = new Fingerprint();
                Bundle bundtouchid = new Bundle();
                bundtouchid.putString("mbrsep", Data.Account.membersep);
                bundtouchid.putInt("position", Data.Account.position);
                fragment.setArguments(bundtouchid);
                arrangeMenu();

                break;
            case SignOut: {
                // Starts the splash activity; this activity is not finished here.
                startActivity(new Intent(this, Splash.class));
            }
            break;

            default:
                break;
        }

    }

    /**
     * Handles a right-menu click with the same reset steps as onMenuItemClick, except that
     * selectedItem is left as it is. Each known action sets fragment and commits it through
     * arrangeMenu, and any other action does nothing.
     */
    void onRightItemClick(String child) {

        MenuActionType menuActionType = MenuActionType.getMenuActionType(child);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        inUsageGraphs = false;
        isOneTimePay = "";
        isUsageGraphsloaded = false;
        OneTimePay_CreditCard.isinOneTimePayCreditcard = false;
        OneTimePay_Echeck.isinOneTimePayEcheck = false;
        ft = this.getSupportFragmentManager().beginTransaction();
        switch (menuActionType) {
            case OutageMap: {
                fragment = new OutageViewer();
                fragment.setArguments(getIntent().getExtras());
                arrangeMenu();
            }
            break;
            case Settings:// Customer Settings Screen
                // The right-menu Settings bundle uses pos, while the left-menu Settings case uses
                // Data.Account.position.
                fragment = new MenuSettings();
                Bundle bund = new Bundle();
                bund.putInt("position", pos);
                bund.putString("mbrsep",
                        Data.Account.membersep);
                fragment.setArguments(bund);
                arrangeMenu();
                break;
            case Facebook:// Facebook Screen
                fragment = new MenuFacebook();
                fragment.setArguments(getIntent().getExtras());
                arrangeMenu();
                break;
            case Twitter:// Twitter Screen
                fragment = new MenuTwitter();
                fragment.setArguments(getIntent().getExtras());
                arrangeMenu();
                break;
            case PrivacyPolicy: {
                fragment = new CustomWebPage();
                fragment.setArguments(getIntent().getExtras());
                arrangeMenu();
                break;
            }


            default:
        }

    }

    /**
     * Acts only when the current fragment is exactly PaymentRedesign, replacing it with a new
     * AccountInfo that has no arguments, through a local transaction. super is never called, so on
     * any other fragment Back does nothing, and the static fragment field still refers to the
     * PaymentRedesign instance afterwards.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null) {
            if (fragment.getClass() == PaymentRedesign.class) {
                FragmentManager f = getSupportFragmentManager();

                Fragment fra;
                fra = new AccountInfo();
                FragmentTransaction ft = f.beginTransaction();
                ft.replace(R.id.activity_main_content_fragment, fra);
                ft.commit();

            }
        }
    }

    /**
     * Commits the shared ft, so the caller must have begun it fresh since its last commit. A null
     * fragment commits nothing.
     */
    public static void arrangeMenu() {
        if (fragment != null) {
            ft.replace(R.id.activity_main_content_fragment, fragment);
            ft.commit();
        }
    }

    /**
     * Checks for system maintenance on a background thread, then decides which payment alert to
     * show. onPreExecute resets the flags and shows the progress dialog, doInBackground calls the
     * maintenance service, and onPostExecute applies the checks on the main thread in a fixed
     * order.
     */
    void paymentMethod() {
        new AsyncTask<Long, Integer, Integer>() {

            @Override
            protected void onPreExecute() {
                bppMaintence = false;
                comerr = false;
                srvRespns = null;
                bppPgrs = new ProgressDialog(MainActivity.this);
                bppPgrs.setTitle("Payment");
                bppPgrs.setMessage("Please wait...");
                bppPgrs.show();
                alerts1 = new AlertBoxes();
            }

            @Override
            protected Integer doInBackground(Long... params) {
                try {

                    // The call goes to the ISBPPMaintenance service on the host stored in the app
                    // preferences.
                    ServiceConnection serviceConnection = new ServiceConnection(
                            getApplicationContext(),
                            sharedPreferences.getHost(), "ISBPPMaintenance",
                            "http://tempuri.org/ISBPPMaintenance");

                    // Only an exception from Execute counts as a communication failure. A reported
                    // error status leaves both flags false, so onPostExecute continues as if there
                    // were no maintenance.
                    try {
                        serviceConnection.Execute();
                    } catch (Exception e) {
                        comerr = true;

                    }

                    if (!comerr) {
                        if (!serviceConnection.getErrorStatus()) {

                            srvRespns = serviceConnection.getResponse();

                            // Any response containing an edit element marks maintenance; its text
                            // is read later in onPostExecute.
                            if (srvRespns.contains("<edit>")) {
                                bppMaintence = true;
                            } else {
                                bppMaintence = false;
                            }
                        }
                    }

                } catch (Exception e) {

                }
                return null;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Integer result) {

                // intntValues is rebuilt with position and membersep only when the dialog was
                // still showing at this point.
                if (bppPgrs != null) {
                    if (bppPgrs.isShowing()) {
                        bppPgrs.dismiss();
                        bppPgrs = null;
                        intntValues = new HashMap<>();
                        intntValues.put("position", pos);
                        intntValues.put("mbrsep", Data.Account.membersep);
                    }
                }

                if (comerr) {
                    alerts1.alertUtil(MainActivity.this,
                            "Communication failure with Server. Please try later.");
                    return;
                }

                // During maintenance, the text of the response's edit node is shown if it can be
                // read, and the default maintenance text is shown otherwise.
                if (bppMaintence) {

                    String msg;
                    UtilMethods methods = new UtilMethods(
                            getApplicationContext());
                    try {
                        msg = methods.getTheNodeValue(srvRespns, "edit");
                    } catch (Exception e) {
                        msg = null;
                    }
                    if (msg != null) {
                        alerts1.alertUtil(MainActivity.this, msg);
                    } else {
                        alerts1.alertUtil(MainActivity.this,
                                "System Maintenance is being performed.");
                    }

                } else {
                    // Secondary accounts are refused before any payment setting is checked.
                    if (accountDtls.getMemberList()
                            .get(pos).getSecondaryAccount()) {
                        AlertBoxes alerts = new AlertBoxes();
                        alerts.alertUtil(
                                MainActivity.this,
                                accountDtls.getMemberList()
                                        .get(pos).getMemberSep()
                                        + ": Transaction not allowed on secondary account.");
                        return;
                    }

                    // Refuses payment when e-check cannot be used (setting 0 or the member's check
                    // code 1) and credit card is disabled. The message depends on which e-check
                    // condition applied, checked in that order.
                    if ((appSettings.getEcheck() == 0 || accountDtls
                            .getMemberList().get(pos).getCheckCode() == 1)
                            && appSettings.getDisableCreditCard()) {
                        AlertBoxes alert = new AlertBoxes();
                        if (appSettings.getEcheck() == 0) {
                            alert.alertUtil(MainActivity.this,
                                    "Payments are currently not accepted. Please try again later.");
                            return;
                        } else if (accountDtls.getMemberList().get(pos)
                                .getCheckCode() == 1) {
                            alert.alertUtil(MainActivity.this,
                                    "Payment cannot be accepted from this account.");
                            return;
                        } else {
                            return;
                        }

                    }

                    // A second gate refuses payment when both payment types are off, or the card
                    // is disabled with e-check payments off, or e-check is unusable with card
                    // payments off. Example: card enabled 0, e-check enabled 1 and Echeck setting
                    // 0 match the third clause.
                    if ((appSettings.getPaymentCCEnabled() == 0 && appSettings
                            .getPaymentECEnabled() == 0)
                            || (appSettings.getDisableCreditCard() && appSettings
                            .getPaymentECEnabled() == 0)
                            || ((appSettings.getEcheck() == 0 || accountDtls
                            .getMemberList().get(pos).getCheckCode() == 1) && appSettings
                            .getPaymentCCEnabled() == 0)) {
                        AlertBoxes alert = new AlertBoxes();
                        alert.alertUtil(MainActivity.this,
                                "Payments are currently not accepted. Please try again later.");
                        return;
                    }
                    try {

                        AlertBoxes alerts = new AlertBoxes();
                        // The static click and task markers are set before the alert is shown, so
                        // whatever the alert starts sees them.
                        Data.Account.cilckSingle = true;
                        OnProgrsBakgrndProcess.button = "Payment";
                        OnProgrsBakgrndProcess.single = true;
                        // Amount keeps the balance text as shown, commas included; the local
                        // amount strips commas for parsing, so "1,234.50" parses as 1234.50.
                        intntValues.put("Amount", accountDtls
                                .getMemberList().get(pos).getBalance());

                        String amount = accountDtls
                                        .getMemberList().get(pos)
                                        .getBalance()
                                        .replace(",", "");

                        // PPM accounts with a payment label, or with a negative or zero balance,
                        // get chargealert1, and PPM accounts with no label and a positive balance
                        // get MinPayPPMAlert. Other accounts with a balance of zero or less go to
                        // CheckStatusToContinue, and the rest get chargealert2. Example: non-PPM
                        // "45.10" gives chargealert2.
                        if (accountDtls.getMemberList()
                                .get(pos).getAccStatus()
                                .contains("PPM")
                                && ((accountDtls.getMemberList()
                                .get(pos).getPPMPaymentLabel() != null && !accountDtls
                                .getMemberList().get(pos)
                                .getPPMPaymentLabel().equals("")) ||
                                (accountDtls.getMemberList()
                                        .get(pos).getBalance()
                                        .contains("-") || Double
                                        .parseDouble(accountDtls
                                                .getMemberList()
                                                .get(pos)
                                                .getBalance()
                                                .replace(",", "")) <= 0))) {
                            OnProgrsBakgrndProcess.single = true;
                            alerts.chargealert1(MainActivity.this, intntValues);
                        } else if (accountDtls
                                .getMemberList().get(pos)
                                .getAccStatus()
                                .contains("PPM")
                                && (accountDtls.getMemberList()
                                .get(pos).getPPMPaymentLabel() == null || accountDtls
                                .getMemberList().get(pos)
                                .getPPMPaymentLabel().equals(""))
                                && !accountDtls.getMemberList()
                                .get(pos).getBalance()
                                .contains("-")
                                && Double.parseDouble(accountDtls
                                .getMemberList().get(pos)
                                .getBalance()
                                .replace(",", "")) > 0) {
                            OnProgrsBakgrndProcess.single = true;
                            alerts.MinPayPPMAlert(MainActivity.this,
                                    intntValues);
                        } else if (Double.parseDouble(amount) <= 0) {

                            alerts.CheckStatusToContinue(MainActivity.this,
                                    intntValues);
                        } else {
                            OnProgrsBakgrndProcess.single = true;
                            alerts.chargealert2(MainActivity.this, intntValues);
                        }

                    } catch (Exception e) {
                        // A balance that does not parse as a number throws here and is only
                        // printed, so no alert appears.
                        e.printStackTrace();
                    }

                }

            }
        }.execute();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientation branches are empty, so only the superclass handling applies.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Unlike arrangeMenu, begins its own transaction from the static fragment manager, so it does
     * not depend on the state of the shared ft.
     */
    public static void arrangeMenu2() {

        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.activity_main_content_fragment, fragment);
            transaction.commit();
        }

    }

    /**
     * An open slide menu forces portrait. With the menu closed, only the usage graphs switch to
     * sensor rotation, and any other screen keeps its current orientation.
     */
    public void changeDeviceMode() {
        if (!isSlideMenuShowing) {
            if (inUsageGraphs) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void setHeaderTitleWithoutLogin(Context context,
                                                  int titleId, View custView) {
        // custView is passed through, but headerTitle never reads it.
        headerTitle(context, titleId, custView);
    }

    public static void setHeaderTitle(Context context, int titleId) {

        headerTitle(context, titleId, null);
    }

    public static void setHeaderTitleInformation(Context context, String title) {
        headerTitleInformation(context, title, null);
    }

    public static void setHeaderTitleCustomWeb(Context context, String title) {

        headerTitleCustomWeb(context, title, null);
    }

    /**
     * Shows the given text in the alerts title and hides the main title and icon. The member
     * button is not touched, and the account-number row is set to GONE (not INVISIBLE) when there
     * is no current member separator.
     */
    public static void headerTitleInformation(Context context, String titleId,
                                              View custView) {

        try {
            String ActName = Utils.getInstance().getCurrentMbrSep();

            if (accNoLay != null) {
                if (ActName != null && ActName.length() != 0) {
                    accNoLay.setVisibility(View.VISIBLE);
                } else {
                    accNoLay.setVisibility(View.GONE);
                }
            }

            txtActionTitleAlerts.setText(titleId);
            imgRightIcon.setVisibility(View.GONE);
            txtActionTitle.setVisibility(View.GONE);
            txtActionTitleAlerts.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MyLog.print(e);
        }

    }

    /**
     * Sets only the main title, through setTitleHeaderCustomWeb with the information icon; the
     * alerts title's visibility is left unchanged.
     */
    public static void headerTitleCustomWeb(Context context, String titleId,
                                            View custView) {

        try {
            String ActName = Utils.getInstance().getCurrentMbrSep();

            if (accNoLay != null) {
                if (ActName != null && ActName.length() != 0) {
                    accNoLay.setVisibility(View.VISIBLE);
                } else {
                    accNoLay.setVisibility(View.GONE);
                }
            }

            setTitleHeaderCustomWeb(context, txtActionTitle, btnMbrSep,
                    imgRightIcon, ActName, titleId,
                    R.drawable.ich_information);
        } catch (Exception e) {
            MyLog.print(e);
        }

    }

    /**
     * Makes tv_action_bar inside custView bold at 20dip. A null custView or a missing view throws,
     * and the exception is only logged.
     */
    public static void setHeaderTitleFont(Context context, View custView) {
        try {
            TextView tv = (TextView) custView.findViewById(R.id.tv_action_bar);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } catch (Exception e) {
            MyLog.print(e);
        }

    }

    // titleId is a screen code (1 = account list), not a resource id
    public static void headerTitle(Context context, int titleId, View custView) {

        // Screen code 1 leaves ActName empty, so the account list header shows no member button;
        // every other code reads the current member separator. Any exception in the switch is
        // logged, and the header stays as it was.
        try {
            String ActName = "";
            if (titleId != 1) {
                ActName = Utils.getInstance().getCurrentMbrSep();
            }
            // INVISIBLE keeps the row's space in the layout, whereas the Information and
            // custom-web helpers use GONE.
            if (accNoLay != null) {
                if (ActName != null && ActName.length() != 0) {
                    accNoLay.setVisibility(View.VISIBLE);
                } else {
                    accNoLay.setVisibility(View.INVISIBLE);
                }
            }

            // Most codes call setTitleHeader, then show the main title and hide the alerts title.
            // Codes 17, 39, 42, 43 and 51 to 57 show the alerts title instead, and all of those
            // except 17 also hide the icon.
            switch (titleId) {

                case 3:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.acctProf,
                            R.drawable.ich_accountprofile);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 2:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.acctInfo,
                            R.drawable.ich_accountinfo);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 15:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.acctLedger, R.drawable.ic_accountledger);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 14:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.usagegraphs, R.drawable.ich_usagegraphs);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 12:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.bill_hist,
                            R.drawable.ich_billhistory);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 1:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts, btnMbrSep,
                            imgRightIcon, ActName, R.string.accountlistheader,
                            R.drawable.ich_accountlist);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 36:
                    // Codes 6, 32 and 36 take the member separator from the first member when
                    // pre_post_login equals "prelogin", ignoring case.
                    if (pre_post_login.equalsIgnoreCase("prelogin")) {
                        ActName = AccountDtls.getAccountDtls().getMemberList().get(0).getMemberSep();
                    }
                    // API 23 up to but not including 29 gets the touch-id icon, API 29 and above
                    // gets the face-id icon, and anything below 23 falls back to the touch-id
                    // icon.
                    if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
                        setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                                btnMbrSep, imgRightIcon, ActName, R.string.fingerprint,
                                R.drawable.ich_touchid);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                                btnMbrSep, imgRightIcon, ActName, R.string.fingerprint,
                                R.drawable.ich_faceid_new);
                    } else {//WHEN API LOW 23
                        setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                                btnMbrSep, imgRightIcon, ActName, R.string.fingerprint,
                                R.drawable.ich_touchid);
                    }
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;


                case 20:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.estmt_bill_title, R.drawable.ich_estimatebill);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 40:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.forgotPassword, R.drawable.ich_forgotpassword);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 32:
                    if (pre_post_login.equalsIgnoreCase("prelogin")) {
                        ActName = AccountDtls.getAccountDtls().getMemberList().get(0).getMemberSep();
                    }
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.change_pwd,
                            R.drawable.ich_changepassword);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 6:
                    if (pre_post_login.equalsIgnoreCase("prelogin")) {
                        ActName = AccountDtls.getAccountDtls().getMemberList().get(0).getMemberSep();
                    }
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.createUserID,
                            R.drawable.ic_changeruserid);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 9:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.screenTitleOTP,
                            R.drawable.ic_onetimescheduledpayment);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 8:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.auto_pay,
                            R.drawable.ic_autopay_124x124);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 10:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.pay_by_draft, R.drawable.ich_paybydraft);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 21:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.lvlzedbillng,
                            R.drawable.ich_levelizedbilling);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 25:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.viewArrangements,
                            R.drawable.ich_viewarrangements);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                // Codes 11 and 24 share the payment arrangements title and icon.
                case 11:
                case 24:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.paymentArrangements,
                            R.drawable.ich_paymentarrangements);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 17:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.alerts,
                            R.drawable.ic_alertsreminders);
                    txtActionTitle.setVisibility(View.GONE);
                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.payment,
                            R.drawable.ich_payment);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 26:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.paymentProfile,
                            R.drawable.ich_payment);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 18:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.reprtOutage,
                            R.drawable.ich_reportanoutage);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 4:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.e_noti,
                            R.drawable.ich_enotifications);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;

                case 37:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.paymentreceipt,
                            R.drawable.ic_paymentreceipt);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 29:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.paymentconfirmation,
                            R.drawable.ic_acknowledgement);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 13:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.payment_hist,
                            R.drawable.ich_paymenthistory);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 19:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.reading_mobile, R.drawable.ich_meterreading);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;

                case 38:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.menuLocation, R.drawable.ich_location);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 39:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.menuInformation, R.drawable.ich_information);
                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);
                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 34:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName,
                            R.string.viewpledgesList,
                            R.drawable.ich_viewpledges);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 35:
                    // Only the device check string "normal" selects the phone-specific
                    // communications title.
                    if (Data.Account.str_check_device.equals("normal")) {
                        setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                                btnMbrSep, imgRightIcon, ActName,
                                R.string.membercommunications_screen_title_phone,
                                R.drawable.ich_utilitycommunications);
                    } else {
                        setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                                btnMbrSep, imgRightIcon, ActName,
                                R.string.membercommunications_screen_title,
                                R.drawable.ich_utilitycommunications);
                    }
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 41:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.outagMap,
                            R.drawable.ich_outagemap);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 42:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.facebook,
                            R.drawable.ich_facebook);

                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);

                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 43:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.twitter,
                            R.drawable.ich_twitter);

                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);

                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;

                case 54:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.custom,
                            R.drawable.ich_link_72x72);
                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);
                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 55:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.customs,
                            R.drawable.ich_link_72x72);
                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);
                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 51:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.insta,
                            R.drawable.ich_instagram_72x72);
                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);
                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 57:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.reddit,
                            R.drawable.ich_reddit_72x72);
                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);
                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 56:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.pinterest,
                            R.drawable.ich_pinterest_72x72);
                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);
                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 52:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.linkedin,
                            R.drawable.ich_linkedin_72x72);
                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);
                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 53:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.youtube,
                            R.drawable.ich_youtube_72x72);
                    txtActionTitle.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);
                    txtActionTitleAlerts.setVisibility(View.VISIBLE);
                    break;
                case 44:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.settings,
                            R.drawable.ich_setting);

                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;

                case 45:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.device_settings,
                            R.drawable.ich_setting);

                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;


                case 46:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.newuser,
                            R.drawable.ic_accountinfo);

                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;

                case 58:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.title_activity_feedback,
                            R.drawable.ich_feedback2);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                case 59:
                    setTitleHeader(context, txtActionTitle, txtActionTitleAlerts,
                            btnMbrSep, imgRightIcon, ActName, R.string.roundup,
                            R.drawable.ich_roundup);
                    txtActionTitle.setVisibility(View.VISIBLE);
                    txtActionTitleAlerts.setVisibility(View.GONE);
                    break;
                default:
                    // Unknown codes blank the title and hide both the member button and the icon,
                    // leaving the alerts title as it was.
                    txtActionTitle.setText("");
                    btnMbrSep.setText("");
                    btnMbrSep.setVisibility(View.GONE);
                    imgRightIcon.setVisibility(View.GONE);
                    break;
            }

        } catch (Exception e) {
            MyLog.print(e);
        }

    }

    /**
     * Puts the same title text in both title views and shows the member separator on the button
     * when it is non-empty. The receipt exception compares resolved text, so any title that
     * resolves to the receipt string also hides the button. An iconId of -1 hides the icon.
     */
    private static void setTitleHeader(Context context, TextView txtActionTitle,
                                       TextView txtActionTitleAlerts, Button btnMbrSep,
                                       ImageView imgRightIcon, String ActName, int titleHeader,
                                       int iconId) {
        txtActionTitle.setText(context.getString(titleHeader));
        txtActionTitleAlerts.setText(context.getString(titleHeader));
        btnMbrSep.setText(ActName);
        if (ActName != null && ActName.length() != 0) {
            if (context.getString(titleHeader).equals(context.getString(R.string.paymentreceipt))) {
                // INVISIBLE rather than GONE keeps the button's space, so the title does not
                // shift.
                btnMbrSep.setVisibility(View.INVISIBLE);
            } else {
                btnMbrSep.setVisibility(View.VISIBLE);
            }
        } else {
            btnMbrSep.setVisibility(View.INVISIBLE);
        }
        if (iconId != -1) {
            imgRightIcon.setImageDrawable(context.getDrawable(iconId));
            imgRightIcon.setVisibility(View.VISIBLE);
        } else {
            imgRightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Like setTitleHeader, but it takes the title as text, sets only the main title, and uses GONE
     * for an empty member separator.
     */
    private static void setTitleHeaderCustomWeb(Context context, TextView txtActionTitle,
                                                Button btnMbrSep, ImageView imgRightIcon,
                                                String ActName, String CustomTitleHeader,
                                                int iconId) {
        txtActionTitle.setText(CustomTitleHeader);

        btnMbrSep.setText(ActName);

        if (ActName != null && ActName.length() != 0) {
            btnMbrSep.setVisibility(View.VISIBLE);
        } else {
            btnMbrSep.setVisibility(View.GONE);
        }

        if (iconId != -1) {
            imgRightIcon.setImageDrawable(context.getDrawable(iconId));
            imgRightIcon.setVisibility(View.VISIBLE);
        } else {
            imgRightIcon.setVisibility(View.GONE);
        }


    }

    /**
     * Clears every launch flag, including accountList, which launch itself never checks.
     */
    public static void clearFlag() {
        payment = false;
        outage = false;
        usage = false;
        bills = false;
        autoPay = false;
        oneTimePay = false;
        eNotificationsFlag = false;
        levelizedBillFlag = false;
        arrangementsFlag = false;
        payArrangements = false;
        accountList = false;
        payProfileFlag = false;
        alertsFlag = false;
        accProfileFlag = false;
        accLedgerFlag = false;
        estmtBillFlag = false;
        meterReadFlag = false;
        payHistFlag = false;
        createChangeUserId = false;
        paybydraft = false;
        viewPledgesFlag = false;
        memberCommunicationsFlag = false;
        changePasssword = false;
    }

}
