/*
 * Shows the accounts held in AccountDtls as folding cells in a RecyclerView and handles the
 * actions each cell offers. onCreateView makes this fragment the adapter's ItemClickListener, then
 * starts a background fetch. When the fetch completes, it copies the member list and refreshes the
 * adapter. Tapping a folded cell may first request the device's alert-registration status, which
 * sets the adapter's notification flags before the cell unfolds. Quick pay runs as a chain of
 * callbacks (maintenance check, card profile, e-check profile, then QuickPayDialog), and the
 * dialog's result lowers the shown balance. MainActivity.pos carries the selected row between
 * these asynchronous steps.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ramotion.foldingcell.FoldingCell;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.FoldingCellRecyclerAdapter;
import com.nortenor.smartapps.adapters.ItemClickListener;
import com.nortenor.smartapps.comnui.DividerItemDecoration;
import com.nortenor.smartapps.dialog.QuickPayDialog;
import com.nortenor.smartapps.pamentapicalls.PaymentCalls;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppConfig;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.pojo.PaymentPojo;
import com.nortenor.smartapps.services.AuthenticateService;
import com.nortenor.smartapps.services.BPPMaintenanceService;
import com.nortenor.smartapps.services.GetPaymentProfiles;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuActionType;
import com.nortenor.smartapps.util.MenuConfigs_Navigations;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.PaymentUtils;
import com.nortenor.smartapps.util.PaymentValidator;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class AccountListRedesign extends AppFragmentManager implements ItemClickListener {

    /**
     * Static, so every instance shares these; onCreateView reassigns both from their singletons
     * each time the view is made.
     */
    private static AppConfig appConfig;
    private static AppSettingsPOJO appSettings;
    private AccountDtls accountDtls;
    String[] mbrsep = null;
    private AppSharedPreferences sharedPreferences;
    private Handler mHandler;
    private Runnable mButtonAnimator;
    public String setLocations;
    /**
     * Set in onCreateView and cleared after the fetch task's first successful onPostExecute; the
     * task only loads and copies the list while it is set.
     */
    boolean mainthread = false;
    /**
     * When set, the fetch task shows errMessage instead of refreshing the list, and alertmessage
     * clears it again.
     */
    boolean errHandling = false;
    String errMessage;
    boolean info = false;
    boolean loc = false;
    FoldingCellRecyclerAdapter customAdapter = null;
    private RecyclerView myListView = null;
    private Animation shake;
    private Button btnMoreOptions;
    private UtilMethods utilMethods;
    private BPPMaintenancePojo bppmaintenancePojo;
    private View layout_view;
    /**
     * Marks that the running maintenance check was started by quick pay, so its completion goes on
     * to the payment-profile requests.
     */
    private boolean isQuickPay = false;

    private QuickPayDialog alertDialog;
    private PaymentUtils paymentUtils;
    private MenuConfigs_Navigations menuConfigsNavigations;
    private PaymentValidator paymentValidator;
    /**
     * Raw GetDeviceStatus reply, read by getRegDevice; it stays null until the first reply is
     * stored.
     */
    private String deviceStatusRes;
    private String deviceName;

    /**
     * Request values handed to the fetch task; fetchDeviceStatus later adds the hardware id under
     * "hrdwrId".
     */
    HashMap<String, Object> intntValues;
    /**
     * Request code given to QuickPayDialog as its target; DIALOG_FASTPAY_DONE is the result code
     * that makes onActivityResult apply the payment.
     */
    public static final int DIALOG_FASTPAY = 900;
    public static final int DIALOG_FASTPAY_DONE = 901;

    static FragmentManager fm;
    public static FragmentTransaction ft;
    public static Fragment fragment;

    /**
     * Set to this fragment in initReference, before the adapter is built with it.
     */
    ItemClickListener listner;
    Intent intent = null;
    /**
     * Cell waiting for the device-status reply; onRequestComplete toggles it, and onClick clears
     * it on every tap.
     */
    private View foldingCellView;

    // Inflates the account list layout and starts loading the accounts.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = AppSettingsPOJO.getAppSetings();
        appConfig = AppConfig.getAppConfig();
        accountDtls = AccountDtls.getAccountDtls();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(getContext().getApplicationContext());
        Data.Account.currentActivity = 1;
        menuConfigsNavigations = new MenuConfigs_Navigations(getContext().getApplicationContext());
        layout_view = inflater.inflate(R.layout.accountlistredesign, container, false);
        enableBottomMenu(layout_view, getActivity());

        // Saved locations are copied into Data.Account. When they exist, callGetLocation keeps its
        // current value; it becomes true only when none are saved.
        setLocations = sharedPreferences.getPrefLocations();
        if (setLocations != null) {
            Data.Account.locationDetails = setLocations;
            if (!Data.Account.callGetLocation) {
                Data.Account.callGetLocation = false;
            } else {
                Data.Account.callGetLocation = true;
            }
        } else {
            Data.Account.callGetLocation = true;
        }
        // Selection starts at the first row; the FAB dialog and the payment flows read this value.
        MainActivity.pos = 0;
        intntValues = new HashMap<String, Object>();
        intntValues.put("mbrsep", Data.Account.acctNo);
        mainthread = true;
        // Must run first: it binds myListView and sets listner, which arrangeUI and the adapter
        // below both use.
        initReference();
        arrangeUI();
        intent = new Intent(getContext().getApplicationContext(), MainActivity.class);
        customAdapter = new FoldingCellRecyclerAdapter(getContext().getApplicationContext(), accountDtls, listner);

        // This manager replaces the one arrangeUI set; the divider added there stays.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myListView.setLayoutManager(linearLayoutManager);
        myListView.setAdapter(customAdapter);

        try {
            // Runs in the background; the list is filled and refreshed in the task's
            // onPostExecute, and a failure to start is only logged.
            new taskfetchAccountList(getContext().getApplicationContext(), intntValues).execute(new Integer[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.setHeaderTitle(getContext(), 1);
        return layout_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (customAdapter != null && myListView != null) {
            customAdapter.notifyDataSetChanged();
            unfoldeFirstCell();
        }
    }

    /**
     * Unfolds the row at position 0. post defers the lookup until after the pending layout pass,
     * because findViewByPosition returns null for rows not yet laid out. An empty list leaves
     * nothing to unfold.
     */
    private void unfoldeFirstCell() {
        try {
            myListView.post(new Runnable() {

                @Override
                public void run() {
                    View foldingCell =
                            myListView.getLayoutManager().findViewByPosition(0);
                    if (foldingCell != null) {
                        FoldingCell cell = (FoldingCell) foldingCell.findViewById(R.id.foldingcell);
                        cell.unfold(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Binds the list view and the floating action button.
    private void initReference() {
        myListView = (RecyclerView) layout_view.findViewById(R.id.mainListView);
        listner = this;
        FloatingActionButton fab = (FloatingActionButton) layout_view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the framework fragment manager because AccountsAndInvoicesDialog is an
                // android.app.DialogFragment. Any dialog already tagged "dialog" is removed first,
                // so only one is open.
                android.app.FragmentManager fragmentManager = getActivity().getFragmentManager();
                android.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                android.app.Fragment prev = fragmentManager.findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                Bundle bundle = new Bundle();
                // Passes the selected row so the dialog opens on that account.
                bundle.putInt("mListPosition", MainActivity.pos);
                // Create and show the dialog.
                DialogFragment newFragment = new AccountsAndInvoicesDialog();
                newFragment.setArguments(bundle);
                newFragment.show(fragmentManager, "dialog");
            }
        });
    }


    /**
     * Turns the raw status reply into the adapter's two alert flags. Both become true only when
     * the reply contains both the registered-Yes and enabled-1 elements; otherwise both become
     * false. A null reply throws inside the try and is caught, leaving the flags as they were.
     */
    private void getRegDevice() {
        try {
            if (deviceStatusRes.length() > 0) {
                String lowerCaseStr = deviceStatusRes;
                if (lowerCaseStr.contains("<IsDeviceRegistered>Yes</IsDeviceRegistered>") && lowerCaseStr.contains("<IsEnabled>1</IsEnabled>")) {
                    if (customAdapter != null) {
                        customAdapter.enableNotifyVal = true;
                        customAdapter.customizeAlertsVal = true;
                    }
                } else {
                    if (customAdapter != null) {
                        customAdapter.enableNotifyVal = false;
                        customAdapter.customizeAlertsVal = false;
                    }
                }
            } else {
                if (customAdapter != null) {
                    customAdapter.enableNotifyVal = false;
                    customAdapter.customizeAlertsVal = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Sets up the layout manager and the divider of the account list.
    private void arrangeUI() {
        myListView.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
        myListView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
    }

    // Requests the alert device status for active accounts, otherwise just unfolds the cell.
    private void fetchDeviceStatus(View view, int position) {

        deviceName = sharedPreferences.getDeviceName();
        // Device id read through Settings.System under the "android_id" key and kept in
        // intntValues under "hrdwrId".
        String android_id = Settings.System.getString(getActivity().getContentResolver(), "android_id");
        intntValues.put("hrdwrId", android_id);

        // The status request is made only when alerts are both offered and enabled and the account
        // status contains neither INACTIVE nor PREVIOUS ACCOUNT. Every other case unfolds the cell
        // at once.
        if (appSettings.getAlerts() != 0 && appSettings.getAlertsEnabled() != 0) {
            if (accountDtls.getMemberList().get(position).getAccStatus().contains("INACTIVE")
                    || accountDtls.getMemberList().get(position).getAccStatus().contains("PREVIOUS ACCOUNT")) {
                ((FoldingCell) view).toggle(false);
            } else {
                // The cell unfolds later, in deviceStatusListener.onRequestComplete.
                getDeviceStatus(position);
            }
        } else {
            ((FoldingCell) view).toggle(false);
        }

    }

    @Override
    public void onClick(View v, int position) {
        // Cleared first, so a reply to an earlier request cannot toggle a cell that this tap only
        // folds.
        foldingCellView = null;
        MainActivity.pos = position;
        FoldingCell cell = (FoldingCell) v;
        if (!cell.isUnfolded()) {
            fetchDeviceStatus(v, position);
            // Stored so onRequestComplete can unfold this cell once the status reply is handled.
            foldingCellView = v;
        } else {
            cell.toggle(false);
        }
    }

    @Override
    public void onPayQucikClick(int position) {
        navigateToQuickPayScreen(position);
    }

    @Override
    public void onPayNowClick(int position) {
        MainActivity.pos = position;

        // accountMember may be null; then both account-level flags count as off.
        AccountMember accountMember = UtilMethods.getCurrentAccountMember(
                accountDtls.getMemberList().get(position).getMemberSep());
        AppSettingsPOJO settings = AppSettingsPOJO.getAppSetings();

        boolean makePaymentMenuActive;

        boolean isCCEnabledFromAppSettings = (settings.getPaymentCCEnabled() == 1);
        boolean isECEnabledFromAppSettings = (settings.getPaymentECEnabled() == 1);

        boolean isCCEnabledFromWebsatus = (accountMember != null && accountMember.getCcallow() == 1);
        boolean isCheckCodeEnabled = (accountMember != null && accountMember.getCheckCode() == 1);

        makePaymentMenuActive = Menus.getActiveMenu(MenuActionType.MakePayment.toString());

        // Inside this block makePaymentMenuActive is true, so every !makePaymentMenuActive term is
        // false. Navigation happens unless one of four cases holds. First, neither card nor
        // e-check is enabled in app settings. Second, only card is enabled and ccallow is 1.
        // Third, only e-check is enabled and checkCode is 1. Fourth, both are enabled with ccallow
        // and checkCode both 1. Example: both enabled, ccallow 0, checkCode 1 makes all four
        // clauses true, so the make-payment screen opens.
        if (makePaymentMenuActive) {
            if ((!makePaymentMenuActive || isCCEnabledFromAppSettings || isECEnabledFromAppSettings)
                    && (!makePaymentMenuActive || isECEnabledFromAppSettings || !isCCEnabledFromAppSettings || !isCCEnabledFromWebsatus)
                    && (!makePaymentMenuActive || isCCEnabledFromAppSettings || !isECEnabledFromAppSettings || !isCheckCodeEnabled)
                    && (!makePaymentMenuActive || !isCCEnabledFromAppSettings || !isECEnabledFromAppSettings || !isCCEnabledFromWebsatus || !isCheckCodeEnabled)) {
                // Marks the payment as started from the account list before navigating.
                AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
                menuConfigsNavigations.navigateToScreen(getActivity(), getString(R.string.make_payment), position);
                return;
            }

        }
        // Reached when the make-payment menu is inactive or the checks above fail.
        AlertBoxes alertBox = new AlertBoxes();
        alertBox.alertUtil(getActivity(), "Payment cannot be accepted from this account.");

    }

    /**
     * Builds the popup entries for row pos from the configured quick links. It keeps only links
     * whose menu is enabled for that row and gives each its name and an icon id from
     * getMenuItemImgResId. A null link list gives an empty list.
     */
    private ArrayList<QuickLinkItem> prepareQuickLinkList(int pos) {
        ArrayList<String> quickLinksList = appSettings.getQuickLinksList();
        ArrayList<QuickLinkItem> itemsList = new ArrayList<>();
        if (quickLinksList != null) {
            for (int i = 0; i < quickLinksList.size(); i++) {
                String itemName = getDisplayName(quickLinksList.get(i));
                if (menuConfigsNavigations.isMenuEnable(MenuUtils.getQuickLinkDisplayName(itemName), pos)) {
                    QuickLinkItem item = new QuickLinkItem();
                    item.setMenuItemName(itemName);
                    MenuActionType type = MenuActionType.getMenuActionType(MenuUtils.getQuickLinkDisplayName(itemName));
                    int imageResId = getMenuItemImgResId(type);
                    item.setMenuItemImgResId(imageResId);
                    itemsList.add(item);
                }
            }
        }
        return itemsList;
    }

    /**
     * Maps a menu action to its drawable; onQuicklinkOptionClick also uses that drawable id as the
     * popup item id. Types without an icon give -1.
     */
    private int getMenuItemImgResId(MenuActionType type) {
        switch (type) {
            case AccountInfo:
                return R.drawable.accinfo_icon1;
            case AccountProfile:
                return R.drawable.account_profile_tab;
            case AccountLedger:
                return R.drawable.accountledger;
            case ENotification:
                return R.drawable.e_notifications_tabl;
            case BillHistory:
                return R.drawable.billhistory_icon1;
            case MakePayment:
                return R.drawable.ic_makepayment;
            case AutoPay:
                return R.drawable.ic_autopay;
            case OTP:
                return R.drawable.onetimepay_tab;
            case PayByDraft:
                return R.drawable.pay_by_draft;
            case PaymentArr:
                return R.drawable.paymentarrangementsicon;
            case PaymentProfile:
                return R.drawable.paymentprofileicon;
            case PaymentHist:
                return R.drawable.ic_paymenthistory;
            case ViewArrangements:
                return R.drawable.arrangement_icon;
            case UsageGraphs:
                return R.drawable.ic_usagegraphs_black;
            case ReportOutage:
                return R.drawable.ic_reportanoutage;

            case Alerts:
                return R.drawable.ic_alerts_black;
            case MeterReading:
                return R.drawable.meterreadtab;
            case EstimateBill:
                return R.drawable.estimatebill_tab;
            case LevelizedBilling:
                return R.drawable.levlized_tab;
            case CreateUserId:
                return R.drawable.change_userid;
            case UtilityCommunications:
                return R.drawable.ic_utilitycommunications_ql;
            case ViewPledges:
                return R.drawable.view_pledge_quick_link;
            default:
                return -1;

        }
    }

    @Override
    public void onQuicklinkOptionClick(final int position, View v) {
        // Local instance built from the anchor view's context; it shadows the field of the same
        // name.
        final MenuConfigs_Navigations menuConfigsNavigations = new MenuConfigs_Navigations(v.getContext());
        ArrayList<QuickLinkItem> itemList = prepareQuickLinkList(position);
        PopupMenu popup = new PopupMenu(v.getContext(), v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are identified by their drawable id, so only these five icons act. Two
                // open screens, three only show a toast, and any other returns false.
                switch (item.getItemId()) {
                    case R.drawable.ic_autopay:
                        menuConfigsNavigations.navigateToScreen(getContext(), getContext().getString(R.string.auto_pay), position);
                        break;
                    case R.drawable.ic_reportanoutage:
                        menuConfigsNavigations.navigateToScreen(getContext(), getContext().getString(R.string.reprtOutage), position);
                        break;
                    case R.drawable.ic_makepayment:
                        Toast.makeText(getContext().getApplicationContext(), "MakePayment Click", Toast.LENGTH_LONG).show();
                        break;
                    case R.drawable.ic_paymenthistory:
                        Toast.makeText(getContext().getApplicationContext(), "Payment History Click", Toast.LENGTH_LONG).show();
                        break;
                    case R.drawable.ic_alerts_black:
                        Toast.makeText(getContext().getApplicationContext(), "Alerts Click", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        return false;

                }
                return true;
            }

        });
        if (itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                QuickLinkItem item_ql = itemList.get(i);
                // The icon resource id doubles as the item id, which is what the click switch
                // matches on.
                MenuItem menuItem = popup.getMenu().add(Menu.NONE, item_ql.getMenuItemImgResId(), Menu.NONE, MenuUtils.getQuickLinkDisplayName(item_ql.getMenuItemName()));
                menuItem.setIcon(item_ql.getMenuItemImgResId());
            }
        }
        popup.setGravity(Gravity.RIGHT);
        try {
            // force the popup to show the item icons
            Field mFieldPopup = popup.getClass().getDeclaredField("mPopup");
            // The wrapped popup helper is private, so it is read by reflection. Any failure is
            // swallowed, and the popup then shows without icons.
            mFieldPopup.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popup);
            mPopup.setForceShowIcon(true);

        } catch (Exception e) {
        }
        popup.show();
    }

    // Restores the full account list and refreshes it.
    void showAllActs() {
        // The fetch task saves this copy after loading, so restoring it undoes any narrowing of
        // the member list.
        accountDtls.setMemberList(accountDtls.getCopyOfMemberList());
        setDataAdapter();
    }

    // Refreshes the account list and unfolds its first cell.
    void setDataAdapter() {
        if (customAdapter != null && myListView != null) {
            customAdapter.notifyDataSetChanged();
            unfoldeFirstCell();
        }
    }

    /**
     * Starts the quick-pay chain. It validates the row's status and balance, runs the maintenance
     * check, requests the card profile and then the e-check profile, and finally shows
     * QuickPayDialog. A validation message stops the chain with an alert.
     */
    private void navigateToQuickPayScreen(int position) {
        MainActivity.pos = position;
        isQuickPay = true;
        if (paymentValidator == null) {
            paymentValidator = new PaymentValidator();
        }
        AlertBoxes alert = new AlertBoxes();
        String errorMsg = paymentValidator.validatePayment(
                accountDtls.getMemberList().get(position).getStatusCode(),
                accountDtls.getMemberList().get(position).getBalance());
        if (errorMsg != null) {
            alert.alertUtil(getContext(), errorMsg);
            return;
        }
        // bppMaintenanceListener continues the chain when the check completes.
        new BPPMaintenanceService(getContext(), "Please" + " wait...", bppMaintenanceListener).execute();
    }

    private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener = new BPPMaintenanceService.BPPMaintenanceListener() {

        @Override
        public void parseBPPResponse(String response) {
            try {
                utilMethods = new UtilMethods(getContext());
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // keep external entities of the server response out of the parser
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                // Features the parser does not support are skipped by the empty catch above;
                // turning off entity expansion still applies.
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(response));
                // The parsed document is not read further. A reply that fails to parse jumps to
                // the outer catch and leaves the SSL flag untouched.
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                bppmaintenancePojo = BPPMaintenancePojo.getBPPMaintenancePojo(getContext());
                try {
                    // Only a value that parses as true is stored; any other text sets nothing, so
                    // the pojo keeps its earlier value. If reading or trimming the node value
                    // throws, the catch sets the flag false.
                    boolean SSLEnabled = Boolean.parseBoolean(utilMethods.getTheNodeValue(response, "SSLEnabled").trim());
                    if (SSLEnabled) {
                        bppmaintenancePojo.setisSSLEnabled(SSLEnabled);
                    }
                } catch (Exception e) {
                    bppmaintenancePojo.setisSSLEnabled(false);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onBppMaintenanceComplete() {
            // Cleared before continuing, so a later maintenance completion not started by quick
            // pay does not reopen the payment flow.
            if (isQuickPay) {
                isQuickPay = false;
                requestCCProfile(MainActivity.pos);
            }
        }
    };

    /**
     * Card profile first; paymentResponse.setData then requests the e-check profile for the same
     * MainActivity.pos.
     */
    private void requestCCProfile(int position) {
        if (paymentUtils == null) {
            paymentUtils = new PaymentUtils();
        }
        paymentUtils.requestCCProfile(position, getContext(), false, paymentResponse);
    }

    PaymentCalls.PaymentResponse paymentResponse = new PaymentCalls.PaymentResponse() {
        @Override
        public void setData(CreditCardProfile profile) {
            // Continues whatever card profile came back; displayQuickPayDialog later checks
            // whether one exists.
            requestECProfile(MainActivity.pos);
        }

        @Override
        public void onProfileUpdated(boolean isUpdated) {
        }

    };

    GetPaymentProfiles.PaymentProfileListener paymentProfileListener = new GetPaymentProfiles.PaymentProfileListener() {
        @Override
        public void onComplete(boolean result) {
            // A false result ends the chain without any message.
            if (result) {
                displayQuickPayDialog();
            }
        }
    };

    private void requestECProfile(int position) {
        if (paymentUtils == null) {
            paymentUtils = new PaymentUtils();
        }
        paymentUtils.requestECProfile(getContext(), position, paymentProfileListener);
    }

    /**
     * Shows QuickPayDialog only when at least one saved profile exists: a card profile with
     * isHasProfile or an e-check profile with isEcExist. Otherwise it shows an alert.
     */
    private void displayQuickPayDialog() {
        PaymentPojo pojo = PaymentPojo.getPaymentPojo(getActivity());
        if (!(pojo.getCreditCardProfile() != null
                && pojo.getCreditCardProfile().isHasProfile())
                && !(pojo.getECheckProfile() != null
                && pojo.getECheckProfile().isEcExist())) {
            AlertBoxes alertBoxes = new AlertBoxes();
            alertBoxes.alertUtil(getContext(), "No Payment Profile saved.");
        } else {
            FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            alertDialog = new QuickPayDialog();
            // Targets this fragment with DIALOG_FASTPAY so onActivityResult receives the dialog's
            // result.
            alertDialog.setTargetFragment(this, DIALOG_FASTPAY);
            alertDialog.show(fm, "fragment_alert");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DIALOG_FASTPAY) {
            if (resultCode == DIALOG_FASTPAY_DONE) {
                try {
                    // Subtracts the total paid from the selected row's balance. Example: balance
                    // "150.00" and a total of 40.0 give 110.0, which is then formatted by
                    // formatter. If Double.parseDouble rejects the balance string, for example one
                    // with a comma, the exception is caught and the balance stays unchanged.
                    double totalPayAmt = PayMembersList.getPayMembersList().getTotalAmount();
                    int pos = MainActivity.pos;
                    double balanceAmt = Double.parseDouble(accountDtls.getMemberList().get(pos).getBalance());
                    accountDtls.getMemberList().get(pos).setBalance(formatter.format(balanceAmt - totalPayAmt));
                    customAdapter.notifyDataSetChanged();
                    unfoldeFirstCell();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes commas, then sums past-due amounts over all members. It skips any value containing
     * "-", any value not above zero and any member whose status contains "PPM". Example:
     * "1,200.50", "-30.00" and "0" give 1200.5.
     */
    private double calTotalPastdueAmt() {
        double sum = 0;
        int size = accountDtls.getMemberList().size();
        for (int i = 0; i < size; i++) {
            if (!accountDtls.getMemberList().get(i).getPastDue().contains("-")) {
                if (!(Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", "")) <= 0)) {
                    if (!accountDtls.getMemberList().get(i).getAccStatus().contains("PPM")) {
                        sum += Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""));
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Sends GetDeviceStatus for the row's member with this device's id; deviceStatusListener
     * handles the reply.
     */
    private void getDeviceStatus(int position) {
        String android_id = Settings.System.getString(getActivity().getContentResolver(), "android_id");
        Map<String, String> params = new HashMap<>();
        params.put("membersep", accountDtls.getMemberList().get(position).getMemberSep());
        params.put("hardwareid", android_id);
        new RequestService(getActivity(), deviceStatusListener, "GetDeviceStatus", params, "Account Info", "Please wait...", true).execute();
    }

    private RequestService.ResponseListener deviceStatusListener = new RequestService.ResponseListener() {

        @Override
        public void parseResponse(String response) {
            // Stored for getRegDevice, which runs in onRequestComplete.
            deviceStatusRes = response;
        }

        @Override
        public void onCommunicationFailure() {
            // Pressing OK on this alert still shows the past-due warning.
            alertMessage("Communication failure with Server. Please try later.");

        }

        @Override
        public void onRequestComplete() {
            // Sets the adapter's alert flags, warns about past-due amounts when that setting is
            // on, then unfolds the waiting cell.
            getRegDevice();
            if (calTotalPastdueAmt() > 0 && appSettings.getPastDueEnbld() == 1) {
                AlertBoxes alertBoxes = new AlertBoxes();
                alertBoxes.showPastDueMesage(getActivity());
            }
            if (foldingCellView != null) {
                FoldingCell cell = (FoldingCell) foldingCellView;
                cell.toggle(false);
            }
        }
    };

    /**
     * Not cancelable, so the user must press OK. That button then shows the past-due warning under
     * the same conditions as onRequestComplete.
     */
    private void alertMessage(String errorMsg) {
        AlertDialog.Builder objBuilder = new AlertDialog.Builder(getActivity());
        objBuilder.setCancelable(false);
        objBuilder.setTitle(Utils.getApplicationName(getActivity()));
        objBuilder.setMessage(errorMsg);
        objBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (calTotalPastdueAmt() > 0 && appSettings.getPastDueEnbld() == 1) {
                    AlertBoxes alertBoxes = new AlertBoxes();
                    alertBoxes.showPastDueMesage(getActivity());
                }
            }
        });
        objBuilder.show();
    }

    /**
     * Name and icon id of one popup entry built by prepareQuickLinkList.
     */
    class QuickLinkItem {
        String menuItemName;
        int menuItemImgResId;

        /**
         * @param menuItemName the menuItemName to set
         */
        public void setMenuItemName(String menuItemName) {
            this.menuItemName = menuItemName;
        }

        /**
         * @return the menuItemName
         */
        public String getMenuItemName() {
            return menuItemName;
        }

        /**
         * @param menuItemImgResId the menuItemImgResId to set
         */
        public void setMenuItemImgResId(int menuItemImgResId) {
            this.menuItemImgResId = menuItemImgResId;
        }

        /**
         * @return the menuItemImgResId
         */
        public int getMenuItemImgResId() {
            return menuItemImgResId;
        }
    }

    /* This is a class is used to fetch accounts information from API */
    private class taskfetchAccountList extends AuthenticateService {
        /**
         * Created with the fragment's activity when the task object is built.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity());

        public taskfetchAccountList(Context context, HashMap<String, Object> intntValues) {
            super(context, intntValues, false);
        }

        @Override
        protected void onPreExecute() {
            // Title and message are set only while mainthread is set; the dialog is shown in
            // either case and cannot be cancelled.
            if (mainthread) {
                this.dialog.setTitle("Accounts");
                this.dialog.setMessage("Please wait...");
            }
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... arg0) {
            if (mainthread) {
                try {
                    // Runs the base fetch, then saves a copy of the member list that showAllActs
                    // later restores.
                    super.doInBackground(arg0);
                    accountDtls.setCopyOfMemberList(accountDtls.getMemberList());
                    if (Data.Account.showOutage) {
                        // When the outage view is on, the checked list takes the shared boolean
                        // array.
                        Data.Account.checkedList = Data.Account.arrayBoolean;
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            // Always returns 0 and clears loc and info; onPostExecute does not read the result.
            int result = 0;
            loc = false;
            info = false;
            return result;
        }

        @Override
        protected void onPostExecute(final Integer success) {
            if (errHandling) {
                // Display the error message in alert box
                alertmessage();
            } else if (mainthread) {
                // On success the list is restored from the copy and refreshed, and mainthread is
                // cleared so later runs skip loading.
                accountDtls.setMemberList(accountDtls.getCopyOfMemberList());
                showAllActs();
                mainthread = false;
            }
            // Dismissed in both branches.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // display error message
        private void alertmessage() {
            AlertDialog.Builder objBuilder = new AlertDialog.Builder(
                    getActivity());
            objBuilder.setTitle(Utils.getApplicationName(getActivity()));
            // Cleared so the same message is not shown again.
            if (errHandling) {
                objBuilder.setMessage(errMessage);
                errHandling = false;
            }
            objBuilder.setNeutralButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            objBuilder.show();
        }

    }

    /**
     * Returns the link name unchanged.
     */
    private String getDisplayName(String actualName) {
        return actualName;
    }
}
