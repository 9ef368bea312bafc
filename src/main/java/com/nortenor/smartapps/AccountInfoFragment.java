/*
 * Shows the selected account member's summary (name, address, status, due date, past due, balance,
 * PPM and disconnect notices, outage) from the shared AccountDtls member list at index pos, lays
 * out up to six quick-link cards, and routes taps into payment, outage-map, usage and other
 * screens. onCreateView and refreshData run the same fixed sequence: bind views and fill member
 * fields, run the one-time login alerts, apply visibility rules, fill amounts, then attach
 * listeners. Quick pay is a chain of callbacks: BPP maintenance, then the card profile, then the
 * e-check profile, then a dialog whose result is applied to the displayed balance and past due.
 * Navigation state is shared through static fields on MainActivity, Data.Account, CountTimer and
 * AccountInfo, which every quick-link path writes before launching anything.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.ServiceListeners.InvoiceListListener;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.adapters.SlideAdapter;
import com.nortenor.smartapps.dialog.PPMInfoDialog;
import com.nortenor.smartapps.dialog.QuickPayDialog;
import com.nortenor.smartapps.pamentapicalls.PaymentCalls;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.pojo.InvoiceItem;
import com.nortenor.smartapps.pojo.InvoiceListData;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.pojo.PaymentPojo;
import com.nortenor.smartapps.services.AccLedgerServices;
import com.nortenor.smartapps.services.ArrangementsServices;
import com.nortenor.smartapps.services.BPPMaintainance;
import com.nortenor.smartapps.services.BPPMaintenanceService;
import com.nortenor.smartapps.services.ENotificationsServices;
import com.nortenor.smartapps.services.GetPaymentProfiles;
import com.nortenor.smartapps.services.LevelizedBillingServices;
import com.nortenor.smartapps.services.PaymentArrangementService;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuActionType;
import com.nortenor.smartapps.util.MenuConfigs_Navigations;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.OnProgrsBakgrndProcess;
import com.nortenor.smartapps.util.PaymentUtils;
import com.nortenor.smartapps.util.PaymentValidator;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Fields used here but not declared here, such as currentFragment, currentPage, intntValues and
 * formatter, come from the AppFragmentManager hierarchy. Almost every method indexes
 * accountDtls.getMemberList() with pos, so pos must be a valid index into that list whenever the
 * list is non-null.
 */
public class AccountInfoFragment extends AppFragmentManager {

    private View view;
    TextView txt_name, pastdue, service, status, duedate, balance, mbrSep, dollarpastdue, txtPastDueMessage;
    TextView txt_dmBalance;
    LinearLayout dmbal_lay;
    Button singlePay, btnQuickPay;
    public AccountDtls accountDtls;
    /**
     * Index of the member shown on this page; set from the "pageInt" argument in onCreate and
     * replaced by refreshData when another account is selected.
     */
    private int pos = 0;
    LayoutInflater inflater;
    /**
     * Set only by navigateToQuickPayScreen and cleared in onBppMaintenanceComplete; it keeps the
     * CreateUserId path, which shares the same BPP listener, from starting the card and e-check
     * profile requests.
     */
    private boolean isQuickPay = false;
    ImageView pastDueInfo, outageMap, ppmInfo;
    /**
     * When true, the ReportOutage quick link follows the usage-graph path instead of the outage
     * path.
     */
    boolean navToUsage = false;
    RelativeLayout outageLay;
    TextView duedate_txt;
    TextView txt_disconnectnonpay, txt_cutoffdate, txt_cutoffdateVal;
    ImageView img_disconnectnonpay;
    RelativeLayout layout_disconnectnonpay;

    private AppSharedPreferences sharedPreferences;
    private UtilMethods utilMethods;
    private AppSettingsPOJO appSettings;
    private PaymentValidator paymentValidator;
    private PaymentUtils paymentUtils;
    LinearLayout pastdue_lay, ppm_fields;
    /**
     * strToken is filled in the UsageGraphs case and appended to strUrl to form the URL passed to
     * the usage web view; it starts empty and keeps its previous value if hashing fails.
     */
    private String deviceName, strToken = "", strUrl = "https://sso.utility.example/SSO?t=";
    private String deviceStatusRes;
    private boolean pastDue_mes_dialog;

    /**
     * The three arrays are parallel: index i of each holds the card, icon and caption of the same
     * quick-link slot, 0 through 5.
     */
    private ImageView[] quickImage;
    private CardView[] quickLayout;
    private TextView[] quickText;
    TextView ppm_label, ppm_amt_paid;
    private BPPMaintenancePojo bppmaintenancePojo;
    /**
     * Request code passed to setTargetFragment for the quick pay dialog; onActivityResult only
     * acts when this request code arrives together with DIALOG_FASTPAY_DONE as the result code.
     */
    public static final int DIALOG_FASTPAY = 900;
    public static final int DIALOG_FASTPAY_DONE = 901;
    private QuickPayDialog alertDialog;

    private SlideAdapter.SlideListener slideListener;
    private MenuConfigs_Navigations menuConfigsNavigations;
    public Handler handler;

    /**
     * Creates a new instance of the fragment.
     * @param page A page index.
     */
    public static AccountInfoFragment newInstance(int page) {
        // The page index is stored under "pageInt", the same key onCreate reads, with 0 as its
        // default there.
        AccountInfoFragment newAccountInfo = new AccountInfoFragment();
        Bundle args = new Bundle();
        args.putInt("pageInt", page);
        newAccountInfo.setArguments(args);
        return newAccountInfo;
    }

    /**
     * Initialising the variables and assigning values
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be set, which newInstance always does.
        pos = getArguments().getInt("pageInt", 0);
        // AccountDtls, AppSettingsPOJO and AppSharedPreferences are obtained as shared instances,
        // so changes made elsewhere in the app show up here on the next refresh.
        accountDtls = AccountDtls.getAccountDtls();
        utilMethods = new UtilMethods();
        appSettings = AppSettingsPOJO.getAppSetings();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
        menuConfigsNavigations = new MenuConfigs_Navigations(getActivity());
    }

    /**
     * Function onCreateView
     * @param inflater used to inflate view.
     * @param container used as container for the view.
     * @param savedInstanceState used as instance state of view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers itself as current and sets Data.Account.currentActivity before
        // the superclass builds anything, so shared code that runs during creation sees this page
        // as active.
        currentFragment = this;
        currentPage = "Account Info";
        Data.Account.currentActivity = 2;
        super.onCreateView(inflater, container, savedInstanceState);
        View parentHolder = inflater.inflate(R.layout.account_infoframe_fragment, container, false);
        // Order matters: the view-binding loadData must run first because every later step writes
        // to the views it binds, and setListeners runs last for the same reason.
        loadData(parentHolder, pos);
        // The no-argument loadData stores the hardware id and raises the post-login, outage and
        // past-due alerts, each behind its own one-shot static flag.
        loadData();
        arrangeUI();
        initDataUI();
        setListeners();
        return parentHolder;
    }

    /**
     * Guards setUserVisibleHint so the alert logic in loadData() runs at most once per fragment
     * instance from that path.
     */
    private boolean _hasLoadedOnce = false;

    /**
     * Function setUserVisibleHint
     * @param isVisibleToUser(boolean).
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        // The reload only happens when the fragment is already visible, the hint says it is
        // becoming visible, and it has not loaded before.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser && !_hasLoadedOnce) {
                loadData();
                _hasLoadedOnce = true;
            }
        }
    }

    /**
     * Function postLoginAlertAndOutageDialog
     */
    private void postLoginAlertAndOutageDialog() {
        // Right after login the post-login alert is shown when enabled, and its buttons lead on to
        // the outage dialog; otherwise the outage dialog is shown directly. Clearing fromLogin
        // makes this branch one-shot, so later page switches only get the past-due message.
        if (Data.Account.fromLogin) { // After Login
            if (appSettings.getPostLoginEnabled() == 1) { // PostLoginAlert
                getPostLoginAlert();
            } else { // Outage dialog
                getOutageDialog();
            }
            Data.Account.fromLogin = false;

        } else { // After switching pages
            // A positive past due is shown only when the past-due feature flag is 1;
            // calTotalPastdueAmt reads the member at pos only.
            if(calTotalPastdueAmt()>0 && appSettings.getPastDueEnbld() == 1) {
                new AlertBoxes().showPastDueMesage(getActivity());
            }
        }
    }

    /**
     * Function onStart
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Function is used to show the data of another account
     * @param pos used to indicate the position of the accounts.
     */
    public void refreshData(int pos) {
        // MainActivity.pos is updated along with the local pos so that screens launched afterwards
        // use the same member; getView() must be non-null, so this is only valid after
        // onCreateView.
        this.pos = pos;
        MainActivity.pos = pos;
        // The views are looked up again from the existing hierarchy and refilled for the new
        // member, followed by the same sequence onCreateView runs.
        loadData(getView(), pos);
        loadData();
        arrangeUI();
        initDataUI();
        setListeners();
    }
/**
     * Function loadData
     * @param parentHolder is used as a view.
     * @param pos used to indicate the position of the account.
     */
    private void loadData(View parentHolder, int pos) {
        // Every view reference is re-bound on each call, so the fields always point into the
        // hierarchy passed in.
        txt_name = (TextView) parentHolder.findViewById(R.id.tvName);
        txt_cutoffdate = (TextView) parentHolder.findViewById(R.id.cutoffdate);
        txt_cutoffdateVal = (TextView) parentHolder.findViewById(R.id.cutoffdateval);
        service = (TextView) parentHolder.findViewById(R.id.service);
        status = (TextView) parentHolder.findViewById(R.id.status);
        duedate = (TextView) parentHolder.findViewById(R.id.duedate);
        duedate_txt = (TextView) parentHolder.findViewById(R.id.duedate_txt);
        pastdue = (TextView) parentHolder.findViewById(R.id.pastdue);
        balance = (TextView) parentHolder.findViewById(R.id.balance);
        txt_dmBalance = (TextView) parentHolder.findViewById(R.id.dmbalance);
        mbrSep = (TextView) parentHolder.findViewById(R.id.mbrsep);
        txt_disconnectnonpay = (TextView) parentHolder.findViewById(R.id.disconnectnonpay);
        layout_disconnectnonpay=(RelativeLayout) parentHolder.findViewById(R.id.disconnectnonpaylayout);
        img_disconnectnonpay=(ImageView) parentHolder.findViewById(R.id.disconnectnonpayclose);
        outageMap = (ImageView) parentHolder.findViewById(R.id.outageMap);
        pastDueInfo = (ImageView) parentHolder.findViewById(R.id.pastDueInfo);
        singlePay = (Button) parentHolder.findViewById(R.id.singlePay);
        btnQuickPay = (Button) parentHolder.findViewById(R.id.btnQuickPay);
        dmbal_lay = (LinearLayout) parentHolder.findViewById(R.id.dmbal_lay);
        dollarpastdue = (TextView) parentHolder.findViewById(R.id.dollar_pastdue);
        txtPastDueMessage = (TextView) parentHolder.findViewById(R.id.pastduemessage);
        outageLay = (RelativeLayout) parentHolder.findViewById(R.id.outageLay);
        pastdue_lay = (LinearLayout) parentHolder.findViewById(R.id.pastdue_lay);
        ppm_fields = (LinearLayout) parentHolder.findViewById(R.id.ppm_fields);
        ppm_label = (TextView) parentHolder.findViewById(R.id.ppm_label);
        ppm_amt_paid = (TextView) parentHolder.findViewById(R.id.ppm_amt_paid);
        ppmInfo = (ImageView) parentHolder.findViewById(R.id.ppmInfo);

        /**
         * For Member sep
         */
        if(accountDtls!=null && accountDtls.getMemberList()!=null &&
                accountDtls.getMemberList().get(pos).getMemberSep()!=null){
            // Each member field below is guarded separately; when the member value is null the
            // view keeps whatever text it already had.
            mbrSep.setText(accountDtls.getMemberList().get(pos).getMemberSep());
        }

        /**
         * For Service Address
         */
        if(accountDtls!=null && accountDtls.getMemberList()!=null &&
                accountDtls.getMemberList().get(pos).getServiceAddr()!=null &&
                accountDtls.getMemberList().get(pos).getServiceAddr().length()>0){
            // The service address row is shown only for a non-empty address; an empty string hides
            // it the same as null.
            service.setText(accountDtls.getMemberList().get(pos).getServiceAddr());
            service.setVisibility(View.VISIBLE);
        }
        else{
            service.setVisibility(View.GONE);
        }

        /**
         * For Account Status
         */
        if (accountDtls!=null && accountDtls.getMemberList()!=null &&
                accountDtls.getMemberList().get(pos).getAccStatus() != null &&
                accountDtls.getMemberList().get(pos).getAccStatus().length() > 0) {
            // Status colour: "Active" (any case) is dark green, "New Applicant" is blue, and any
            // other non-empty status is grey.
            status.setText(accountDtls.getMemberList().get(pos).getAccStatus());
            if (accountDtls.getMemberList().get(pos).getAccStatus().equalsIgnoreCase("Active")) {
                // From API 23 the colour goes through ContextCompat, since Resources.getColor(int)
                // without a theme is deprecated there; older devices use the plain resource
                // lookup.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    status.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkGreen));
                } else {
                    status.setTextColor(getResources().getColor(R.color.darkGreen));
                }
            } else if (accountDtls.getMemberList().get(pos).getAccStatus().equalsIgnoreCase("New Applicant")) {
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    status.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                } else {
                    status.setTextColor(getResources().getColor(R.color.blue));
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGreyPaymentHistory));
                } else {
                    status.setTextColor(getResources().getColor(R.color.colorGreyPaymentHistory));
                }
            }
        }

        /**
         * Name
         */
        if(accountDtls!=null && accountDtls.getMemberList()!=null &&
                accountDtls.getMemberList().get(pos).getName()!=null){
            txt_name.setText(accountDtls.getMemberList().get(pos).getName());
        }

        /**
         * Disconnect for Non Payment Message
         */

        txt_disconnectnonpay.setText(appSettings.getDiscNonPayMsg());

        // The disconnect banner is shown only when the member flag is "Y" (any case) and the
        // configured message is non-empty; when either value is null, the banner's visibility is
        // left as it was.
        if (accountDtls!=null && accountDtls.getMemberList()!=null &&
                accountDtls.getMemberList().get(pos).getDiscnonpay() != null
                && appSettings.getDiscNonPayMsg() != null) {
            if (accountDtls.getMemberList().get(pos).getDiscnonpay().equalsIgnoreCase("Y") &&
                    appSettings.getDiscNonPayMsg().length() > 0) {
                layout_disconnectnonpay.setVisibility(View.VISIBLE);
            } else {
                layout_disconnectnonpay.setVisibility(View.GONE);
            }
        }

        //ppm label and amount paid
        try{
            // PPM fields appear only when both the label and the paid amount exist and the trimmed
            // status contains "PPM". Any exception, for example from a null status, hides them
            // through the catch below.
            if(accountDtls!=null && accountDtls.getMemberList()!=null &&
                    accountDtls.getMemberList().get(pos).getPPMPaymentLabel()!=null &&
                    accountDtls.getMemberList().get(pos).getPPMAmtPaid()!=null &&
                    accountDtls.getMemberList().get(pos).getAccStatus().trim().contains("PPM")){
                ppm_fields.setVisibility(View.VISIBLE);
                ppm_label.setText(accountDtls.getMemberList().get(pos).getPPMPaymentLabel());
                ppm_amt_paid.setText("$ "+accountDtls.getMemberList().get(pos).getPPMAmtPaid());
            } else{
                ppm_fields.setVisibility(View.GONE);
            }
        } catch (Exception e){
            ppm_fields.setVisibility(View.GONE);
            e.printStackTrace();
        }

        /***
         * Quick links
         */

        quickLayout = new CardView[Data.Account.QUICK_LINK_COUNT];
        // The six cards are mapped to slots 0 to 5 in layout order; the arrays were sized with
        // QUICK_LINK_COUNT, so these indexes require that count to be at least six.
        quickLayout[0] = (CardView) parentHolder.findViewById(R.id.quicklayout1_card);
        quickLayout[1] = (CardView) parentHolder.findViewById(R.id.quicklayout2_card);
        quickLayout[2] = (CardView) parentHolder.findViewById(R.id.quicklayout3_card);
        quickLayout[3] = (CardView) parentHolder.findViewById(R.id.quicklayout4_card);
        quickLayout[4] = (CardView) parentHolder.findViewById(R.id.quicklayout5_card);
        quickLayout[5] = (CardView) parentHolder.findViewById(R.id.quicklayout6_card);

        quickImage = new ImageView[Data.Account.QUICK_LINK_COUNT];
        quickImage[0] = (ImageView) parentHolder.findViewById(R.id.quickLink1);
        quickImage[1] = (ImageView) parentHolder.findViewById(R.id.quickLink2);
        quickImage[2] = (ImageView) parentHolder.findViewById(R.id.quickLink3);
        quickImage[3] = (ImageView) parentHolder.findViewById(R.id.quickLink4);
        quickImage[4] = (ImageView) parentHolder.findViewById(R.id.quickLink5);
        quickImage[5] = (ImageView) parentHolder.findViewById(R.id.quickLink6);

        quickText = new TextView[Data.Account.QUICK_LINK_COUNT];
        quickText[0] = (TextView) parentHolder.findViewById(R.id.quicktext1);
        quickText[1] = (TextView) parentHolder.findViewById(R.id.quicktext2);
        quickText[2] = (TextView) parentHolder.findViewById(R.id.quicktext3);
        quickText[3] = (TextView) parentHolder.findViewById(R.id.quicktext4);
        quickText[4] = (TextView) parentHolder.findViewById(R.id.quicktext5);
        quickText[5] = (TextView) parentHolder.findViewById(R.id.quicktext6);
        // setSelected(true) lets a TextView scroll its text as a marquee when its layout sets
        // marquee ellipsizing, so long captions stay readable.
        quickText[0].setSelected(true);
        quickText[1].setSelected(true);
        quickText[2].setSelected(true);
        quickText[3].setSelected(true);
        quickText[4].setSelected(true);
        quickText[5].setSelected(true);
        // The list is rebuilt for the current pos each time, because isMenuEnable is checked per
        // member.
        ArrayList<QuickLinkItem> items = prepareQuickLinkList(pos);
        if (items.size() == 0) {
            for(int i=0; i<Data.Account.QUICK_LINK_COUNT; i++)
                quickLayout[i].setVisibility(View.GONE);
        }
        else {
            // Only the first six links are shown: with 4 items, slots 0 to 3 are filled and slots
            // 4 and 5 are hidden; with 8 items, items 6 and 7 are dropped.
            int length = Data.Account.QUICK_LINK_COUNT;
            if (items.size() < 6) length = items.size();
            for (int i = 0; i < Data.Account.QUICK_LINK_COUNT; i++) {
                if (i < length) {
                    QuickLinkItem item = items.get(i);
                    quickLayout[i].setVisibility(View.VISIBLE);
                    // The member index travels on the card as a string tag, and quickLinkListener
                    // parses it back with Integer.parseInt.
                    quickLayout[i].setTag("" + pos);
                    quickImage[i].setImageResource(item.getMenuItemImgResId());
                    // The caption is looked up in Data.Account.hashMap by the menu item name, so a
                    // name missing from that map gives a null caption.
                    quickText[i].setText(Data.Account.hashMap.get(item.getMenuItemName()));
                    // The content description holds the same display text and is also the routing
                    // key: quickLinkListener passes it to navigateToScreen, so changing this text
                    // changes where the card navigates.
                    quickLayout[i].setContentDescription(Data.Account.hashMap.get(item.getMenuItemName()));
                    quickLayout[i].setOnClickListener(quickLinkListener);
                } else {
                    quickLayout[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Function arrangeUI
     */
    private void arrangeUI() {
        // selectedMember stays null when there are no members, and every rule below checks for
        // that before using it.
        AccountMember selectedMember = null;
        if (accountDtls != null && accountDtls.getMemberList()!=null) {
            selectedMember = accountDtls.getMemberList().get(pos);
        }
        // Both cutoff views start hidden on every call, so only displayCutOffDis can make them
        // visible again.
        txt_cutoffdate.setVisibility(View.GONE);
        txt_cutoffdateVal.setVisibility(View.GONE);

        if(appSettings.getPastDueEnbld() == 0){
            pastdue_lay.setVisibility(View.GONE);
            txt_cutoffdate.setVisibility(View.GONE);
            txt_cutoffdateVal.setVisibility(View.GONE);
        }
        //for getting cut off date
        if (selectedMember != null && selectedMember.getAccStatus().contains("INACTIVE") &&
                selectedMember.getDisconnectdate() != null &&
                selectedMember.getDisconnectdate().length() > 0
                        && appSettings.getPastDueEnbld() == 1 && !selectedMember.getAccStatus().contains("PPM")) {
            // The INACTIVE test must come before the ACTIVE test, because contains("ACTIVE") also
            // matches "INACTIVE". An inactive member with a disconnect date gets the disconnect
            // date here, while an inactive member without one can still match the cutoff branch
            // below.
            displayCutOffDis(false, selectedMember);
        } else if (selectedMember != null && selectedMember.getAccStatus().contains("ACTIVE") &&
                (selectedMember.getCutoffdate() != null && selectedMember.getCutoffdate().length() > 0
                        && appSettings.getPastDueEnbld() == 1) && !selectedMember.getAccStatus().contains("PPM")){
            // An active, non-PPM member with a non-empty cutoff date gets the cutoff date,
            // provided the past-due feature is enabled.
            displayCutOffDis(true, selectedMember);
        } else if(appSettings.getPastDueEnbld() == 0 || ((selectedMember!=null && Double.parseDouble(selectedMember.getPastDue().replace(",", "")) <= 0)
                || (selectedMember!=null && selectedMember.getAccStatus().contains("PPM")))){
            // Otherwise the past-due block is hidden when the feature is off, when the past due is
            // zero or negative after removing commas ("1,250.00" parses as 1250.0), or when the
            // status contains "PPM".
            pastdue_lay.setVisibility(View.GONE);
            txt_cutoffdate.setVisibility(View.GONE);
            txt_cutoffdateVal.setVisibility(View.GONE);
        }
        //End Date Cut Off Date

        //For Sec Accounts
        if (selectedMember!=null && selectedMember.getSecondaryAccount()) {
            // Secondary accounts cannot start a single payment; the button is disabled, not
            // hidden.
            singlePay.setEnabled(false);
        }

        //For out Age
        if (selectedMember!=null && selectedMember.getOutage()) {
            // The outage row follows the member's outage flag, while the map icon also needs the
            // viewer enabled with a URL. If reading those settings throws a NullPointerException,
            // the icon is hidden.
            outageLay.setVisibility(View.VISIBLE);
            try {
                if (appSettings.getOutageViewerEnabled() == 1 && appSettings.getOutageViewerURL() != null) {
                    outageMap.setVisibility(View.VISIBLE);
                } else {
                    outageMap.setVisibility(View.GONE);
                }
            }catch (NullPointerException e){
                outageMap.setVisibility(View.GONE);
            }
        } else {
            outageLay.setVisibility(View.GONE);
        }

        //For Payment
        boolean paymentEnabled = Menus.getActiveMenu(MenuActionType.MakePayment.toString());
        if (!paymentEnabled) {
            singlePay.setEnabled(false);
        }
    }

    /**
     * Function displayCutOffDis shows the cutoff or disconnect date of the member
     * @param isCutoff (boolean).
     * @param selectedMember the member whose dates are shown.
     */
    private void displayCutOffDis(boolean isCutoff, AccountMember selectedMember) {
        // Both strings start empty, so a parse failure leaves the date unset and neither label is
        // shown.
        String strCutorDisDate = "";
        String pastDue = "";
        if (selectedMember != null) {
            try {
                if (isCutoff) {
                    // Cutoff dates are formatted by UtilMethods, while disconnect dates use the
                    // local yyMMdd parser in getDateStringPastDue.
                    strCutorDisDate = utilMethods.parseDateToddMMyyyy(selectedMember.getCutoffdate());
                } else {
                    strCutorDisDate = getDateStringPastDue(selectedMember.getDisconnectdate());
                }
                pastDue = selectedMember.getPastDue();
                // Commas and the dollar sign are removed before parsing: "$1,020.50" becomes
                // "1020.50", which is positive, so the block stays visible.
                pastDue = pastDue.replace(",", "").replace("$", "");
                // Each label is shown only if its matching app setting allows it: cutoff uses
                // isShowCutoffDate and disconnect uses isShowDisconnectDate.
                if (strCutorDisDate != null && strCutorDisDate.length() > 0 && isCutoff && appSettings.isShowCutoffDate()) {
                    txt_cutoffdate.setText("Cutoff Date");
                    txt_cutoffdateVal.setText(strCutorDisDate);
                    txt_cutoffdate.setVisibility(View.VISIBLE);
                    txt_cutoffdateVal.setVisibility(View.VISIBLE);
                }else if (strCutorDisDate != null && strCutorDisDate.length() > 0 && !isCutoff && appSettings.isShowDisconnectDate()) {
                    txt_cutoffdate.setText("Disc. Date");
                    txt_cutoffdateVal.setText(strCutorDisDate);
                    txt_cutoffdate.setVisibility(View.VISIBLE);
                    txt_cutoffdateVal.setVisibility(View.VISIBLE);
                }
                try {
                    // The date stays visible only when the cleaned past due parses to more than
                    // zero. "0.00", an empty string, or text that cannot be parsed hides the
                    // past-due block and both date views.
                    if (pastDue != null && pastDue.length() > 0 && (Double.parseDouble(pastDue) > 0)) {
                        //do nothing
                    } else {
                        pastdue_lay.setVisibility(View.GONE);
                        txt_cutoffdate.setVisibility(View.GONE);
                        txt_cutoffdateVal.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    pastdue_lay.setVisibility(View.GONE);
                    txt_cutoffdate.setVisibility(View.GONE);
                    txt_cutoffdateVal.setVisibility(View.GONE);
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts a six-digit year-month-day value into full month name, two-digit day and four-digit
     * year. SimpleDateFormat is created without a locale, so the month name follows the device
     * default.
     */
    private String getDateStringPastDue(String date) {
        String dis_date = "";
        try {
            String sourceFormat = "yyMMdd"; //following source format for service response date
            String dateformat = "MMMM dd, yyyy";
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat(sourceFormat);
                Date newDate = inputFormat.parse(date);
                SimpleDateFormat newFormat = new SimpleDateFormat(dateformat);
                dis_date = newFormat.format(newDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The return sits in finally, so any parse failure, including a null input, yields the
            // initial empty string instead of an exception.
            return dis_date;
        }
    }

    /**
     * Function initDataUI
     */
    private void initDataUI() {
        // The due date row shows only when the raw date is non-empty and the UtilMethods parser
        // returns non-null; both failure paths hide the label and the value together.
        if (accountDtls != null && accountDtls.getMemberList()!=null &&
                accountDtls.getMemberList().get(pos).getDueDate() != null &&
                accountDtls.getMemberList().get(pos).getDueDate().length() > 0) {
            String strDueDate = utilMethods.parseDateToddMMyyyy(accountDtls.getMemberList().get(pos).getDueDate());
            if (strDueDate!=null) {
                duedate.setText(strDueDate);
                duedate_txt.setVisibility(View.VISIBLE);
                duedate.setVisibility(View.VISIBLE);
            }else{
                duedate_txt.setVisibility(View.GONE);
                duedate.setVisibility(View.GONE);
            }
        } else {
            duedate_txt.setVisibility(View.GONE);
            duedate.setVisibility(View.GONE);
        }

        try {
            if (accountDtls != null && accountDtls.getMemberList() != null) {
                // The past due goes through the shared formatter first; if formatting throws, the
                // catch shows the raw string with the same "$ " prefix.
                pastdue.setText("$ " + UtilMethods.getFormatter().format(accountDtls.getMemberList().get(pos).getPastDue()));
            }
        }
        catch (Exception e){
            if (accountDtls != null && accountDtls.getMemberList() != null) {
                pastdue.setText("$ " + accountDtls.getMemberList().get(pos).getPastDue());
            }
        }

        if (accountDtls != null && accountDtls.getMemberList()!=null) {
            // The balance is shown as stored, with no formatting.
            balance.setText("$ " + accountDtls.getMemberList().get(pos).getBalance());


            // For statuses exactly "PPM" or "Active PPM" (any case), the balance turns red when
            // the PPM amount paid is above zero and dark green otherwise; other statuses keep the
            // layout's colour.
            if(accountDtls.getMemberList().get(pos).getAccStatus().equalsIgnoreCase("PPM") || accountDtls.getMemberList().get(pos).getAccStatus().equalsIgnoreCase("Active PPM")){
                if(accountDtls.getMemberList().get(pos).getPPMAmtPaid()!=null &&
                        Double.parseDouble(accountDtls.getMemberList().get(pos).getPPMAmtPaid().replace(",",""))>0){
                    balance.setTextColor(getResources().getColor(R.color.colorRedBtMenu));
                }else{
                    balance.setTextColor(getResources().getColor(R.color.darkGreen));
                }
            }
        }

        if(accountDtls != null && accountDtls.getMemberList()!=null) {
            double dmStatus=accountDtls.getMemberList().get(pos).getDmStatus();

            // The DM balance row appears only for dmStatus 0 or 1; any other value, for example 2,
            // hides it.
            if (dmStatus == 0 || dmStatus == 1) {
                dmbal_lay.setVisibility(View.VISIBLE);
                txt_dmBalance.setText( "$ " + UtilMethods.getFormatter().format(accountDtls.getMemberList().get(pos).getDm_Balance()));
            } else{
                dmbal_lay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after the view-binding loadData, because every listener is attached to a view that
     * call looks up.
     */
    private void setListeners() {
        pastDueInfo.setOnClickListener(pastDueInfoListener);
        outageMap.setOnClickListener(outageMapListener);
        singlePay.setOnClickListener(singlePayListener);
        btnQuickPay.setOnClickListener(quickPayListener);
        ppmInfo.setOnClickListener(ppmInfoListener);
        img_disconnectnonpay.setOnClickListener(disconnectnonpayListener);
    }

    /**
     * Stores the device id and shows the post login, outage and past due alerts when needed
     */
    public void loadData() {
        // The secure hardware id is read from system settings and stored in intntValues under
        // "hrdwrId" on every call.
        deviceName = sharedPreferences.getDeviceName();
        String androidId = Settings.System.getString(getActivity().getContentResolver(), "android_id");
        intntValues.put("hrdwrId", androidId);
        // Data.Account.first_time makes the post-login and outage alerts happen once, however many
        // times this method runs.
        if (Data.Account.first_time) {
            Data.Account.first_time = false;
            postLoginAlertAndOutageDialog();
        }
        // AccountInfo.check_pos limits this past-due alert to one time as well; members whose
        // status contains INACTIVE or PREVIOUS ACCOUNT never get it.
        if (!AccountInfo.check_pos) {
            AccountInfo.check_pos = true;
            if (accountDtls != null && accountDtls.getMemberList() != null
                    && !accountDtls.getMemberList().get(pos).getAccStatus().contains("INACTIVE")
                    && !accountDtls.getMemberList().get(pos).getAccStatus().contains("PREVIOUS ACCOUNT")
                    && calTotalPastdueAmt() > 0 && appSettings.getPastDueEnbld() == 1) {
                new AlertBoxes().showPastDueMesage(getActivity());
            }
        }
    }

    private View.OnClickListener singlePayListener = new View.OnClickListener() {

        /**
         * Function onClick
         * @param v is used as a view.
         */
        @Override
        public void onClick(View v) {
            AccountMember selectedMember = null;
            if (accountDtls != null && accountDtls.getMemberList()!=null) {
                // The member is looked up again by its member sep through UtilMethods, not taken
                // straight from the list.
                selectedMember = UtilMethods.getCurrentAccountMember(accountDtls.getMemberList().get(pos).getMemberSep());
            }
            AppSettingsPOJO appSettings = AppSettingsPOJO.getAppSetings();
            boolean paymentEnabled = Menus.getActiveMenu(MenuActionType.MakePayment.toString());
            boolean isCreditCardEnabled = appSettings.getPaymentCCEnabled() == 1;
            boolean isECEnabled = appSettings.getPaymentECEnabled() == 1;
            boolean accountCCEnable = selectedMember!=null && selectedMember.getCcallow() == 1;
            boolean accountECEnable = selectedMember!=null && selectedMember.getCheckCode() == 1;
            // Payment is refused when the menu is off, when neither card nor e-check is enabled
            // for the app, or when every method the app enables has its account flag (getCcallow
            // or getCheckCode) equal to 1. For example, a card-only app with ccallow 1 is refused,
            // while ccallow 0 goes on to the payment screen.
            if (!paymentEnabled ||
                    (paymentEnabled && !isCreditCardEnabled && !isECEnabled) ||
                    (paymentEnabled && !isECEnabled && isCreditCardEnabled && accountCCEnable) ||
                    (paymentEnabled && !isCreditCardEnabled && isECEnabled && accountECEnable) ||
                    (paymentEnabled && isCreditCardEnabled && isECEnabled && accountCCEnable && accountECEnable)) {
                new AlertBoxes()
                        .alertUtil(getActivity(), "Payment cannot be accepted from this account.");
            } else {
                // Both flags are written on the shared settings singleton before navigating, so
                // they are set by the time the payment screen starts.
                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
                AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
                menuConfigsNavigations.navigateToScreen(getActivity(), getActivity().getString(R.string.make_payment), pos);

            }
        }
    };

    private View.OnClickListener quickPayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the field pos, so quick pay always targets the member this page shows.
            navigateToQuickPayScreen(pos);
        }
    };

    private View.OnClickListener pastDueInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertBoxes().showPastDueMesage(getActivity());
        }
    };

    private View.OnClickListener ppmInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The PPM info dialog is not cancelable and receives pos so it can show this member.
            DialogFragment dialogFragment = PPMInfoDialog.newInstance(null, pos);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    };
    /**
     * Outage map state shared between outageMapDialog and its WebViewClient; outagPgrs is set back
     * to null when a page finishes or the dialog closes, so the next page start creates a new
     * progress dialog.
     */
    private ProgressDialog outagPgrs = null;
    private WebView outageWebView;
    private Dialog outageDilog;
    private Handler outageHandler;
    private View.OnClickListener outageMapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon opens a map for this member's location only and passes false, so closing it
            // shows no past-due alert.
            outageMapDialog(getOutageUrlSingle(), false);
        }
    };

    private View.OnClickListener disconnectnonpayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hiding the banner lasts only until the next view-binding loadData, which sets its
            // visibility again from the member flag.
            layout_disconnectnonpay.setVisibility(View.GONE);
        }
    };

    /**
     * Basic method for showing the outage map
     * @param url to open the particular url map.
     * @param alert whether to show the past due alert when the map is closed.
     */
    private void outageMapDialog(String url, final boolean alert) {
        // Builds a full-screen, transparent, non-cancelable dialog around a WebView; the close
        // icon is the only way out of it.
        outageDilog = new Dialog(getActivity());
        outageDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outageDilog.setContentView(R.layout.outage_popup_new);
        outageWebView = (WebView) outageDilog.findViewById(R.id.webview);
        // The cache is cleared first, so the LOAD_CACHE_ELSE_NETWORK mode set below cannot serve
        // an older copy of the map on this first load.
        outageWebView.clearCache(true);
        outageWebView.getSettings().setJavaScriptEnabled(true);
        outageDilog.setCancelable(false);
        outageDilog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outageDilog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ImageView closePop = (ImageView) outageDilog.findViewById(R.id.closePop);

        closePop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outageDilog != null) {
                    outageDilog.dismiss();
                    outagPgrs = null;
                    // Closing shows the past-due message only when the caller asked for it (the
                    // login outage flow passes true), the past due is positive, and the feature is
                    // enabled.
                    if (alert && calTotalPastdueAmt() > 0 && appSettings.getPastDueEnbld() == 1) {
                        new AlertBoxes().showPastDueMesage(getActivity());
                    }
                }
            }
        });

        try {

            outageWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            outageWebView.getSettings().setUseWideViewPort(true);
            outageWebView.getSettings().setBuiltInZoomControls(true);
            outageWebView.getSettings().setSupportZoom(true);
            outageWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            outageWebView.getSettings().setAllowFileAccess(true);
            outageWebView.getSettings().setDomStorageEnabled(true);
            outageWebView.getSettings().setJavaScriptEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they have expired, and goes
            // to the network only on a cache miss.
            outageWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            outageWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            outageWebView.loadUrl(url);
            outageWebView.setWebViewClient(new WebViewClient() {
                int pageCount = 0;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // A single progress dialog is shared by all page loads; it is created only if
                    // none is showing.
                    if (outagPgrs == null) {
                        outagPgrs = new ProgressDialog(getActivity());
                        outagPgrs.setMessage("Loading...");
                        outagPgrs.show();
                    }
                    // Each page start posts a 20-second fallback that dismisses the spinner, so a
                    // load that never finishes does not leave it on screen. After onPageFinished
                    // sets outagPgrs to null, the pending runnable finds null and does nothing.
                    outageHandler = new Handler();
                    outageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (outagPgrs != null) {
                                outagPgrs.dismiss();
                            }
                        }
                    }, 20000);

                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The SSL error is cancelled, which stops the load; the spinner is dismissed
                    // and AlertBoxes gets the outer url and the dialog so it can report the error.
                    handler.cancel();
                    if (outagPgrs != null) {
                        outagPgrs.dismiss();
                    }
                    AlertBoxes alert = new AlertBoxes();
                    alert.showSSLErrorAlert(url, getActivity(), outageDilog);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading the URL keeps every link inside this WebView
                    // instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Clearing outagPgrs lets the next page start create a new spinner.
                    if (outagPgrs != null) {
                        outagPgrs.dismiss();
                        outagPgrs = null;
                    }
                    outageHandler=null;
                    super.onPageFinished(view, url);
                }

            });
            outageWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        outageDilog.show();
    }

    /**
     * Function calTotalPastdueAmt Calculates the total past due amount
     * @return the total past due amount else 0.0
     */
    private double calTotalPastdueAmt() {
        // Despite the name, only the member at pos is counted, with commas removed: "1,234.56"
        // gives 1234.56, and a null past due gives 0.0. accountDtls must be non-null here.
        if (accountDtls.getMemberList()!=null && accountDtls.getMemberList().get(pos).getPastDue() != null)
            return Double.parseDouble(accountDtls.getMemberList().get(pos).getPastDue().replace(",", ""));
        return 0.0;
    }

    /**
     * Function navigateToQuickPayScreen
     * @param pos
     */
    private void navigateToQuickPayScreen(int pos) {
        // MainActivity.pos is stored because the later callbacks in the quick pay chain read it
        // instead of a parameter.
        MainActivity.pos = pos;
        isQuickPay = true;
        if (paymentValidator == null)
            paymentValidator = new PaymentValidator();
        AlertBoxes alertBoxes = new AlertBoxes();
        // validatePayment returns null when the status code and balance allow payment, or a
        // message to show otherwise.
        final String payValid = paymentValidator.validatePayment(
                accountDtls.getMemberList().get(pos).getStatusCode(),
                accountDtls.getMemberList().get(pos).getBalance());
        boolean isValid = payValid == null;
        if (!isValid) {
            alertBoxes.alertUtil(getContext(), payValid);
        } else {
            // A valid payment starts the chain: BPP maintenance, then the card profile, then the
            // e-check profile, then the dialog.
            BPPMaintenanceService bppMaintenanceTask = new BPPMaintenanceService(getContext(), "Please wait...", bppMaintenanceListener);
            bppMaintenanceTask.execute();
        }
    }

    /**
     * Function to request the Credit card profiles to check if they are available or not
     * @param pos
     */
    private void requestCCProfile(int pos) {
        if (paymentUtils == null)
            paymentUtils = new PaymentUtils();
        // The result returns through paymentResponse, whose setData continues with the e-check
        // request.
        paymentUtils.requestCCProfile(pos, getContext(), false, paymentResponse);
    }

    /**
     * Listener for executing the request for the credit card profile
     */
    private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener = new BPPMaintenanceService.BPPMaintenanceListener() {

        /**
         * Listener for execution of the maintance response
         * @param response
         */
        @Override
        public void parseBPPResponse(String response) {
            // The response is parsed into a DOM with entity reference expansion off, but the
            // SSLEnabled value itself is read from the raw string by UtilMethods.getTheNodeValue.
            try {
                boolean isSSLEnabled;

                // utilMethods is replaced with a context-bearing instance before getTheNodeValue
                // is used.
                utilMethods = new UtilMethods(getContext());
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(response));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                bppmaintenancePojo = BPPMaintenancePojo.getBPPMaintenancePojo(getContext());

                try {
                    // Only a parsed true is stored; a parsed false leaves the singleton's earlier
                    // value as it was, and only a read failure sets it to false.
                    isSSLEnabled = Boolean.parseBoolean(utilMethods.getTheNodeValue(response, "SSLEnabled").trim());
                    if (isSSLEnabled)
                        bppmaintenancePojo.setisSSLEnabled(isSSLEnabled);
                } catch (Exception e) {
                    bppmaintenancePojo.setisSSLEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Request for fetching the credit card profile
         */
        @Override
        public void onBppMaintenanceComplete() {
            // Only the quick pay path continues to the card profile request; the CreateUserId path
            // shares this listener with isQuickPay false, so it stops here.
            if (isQuickPay) {
                isQuickPay = false;
                requestCCProfile(MainActivity.pos);
            }
        }
    };

    /**
     * Credit card profile response listener
     */
    PaymentCalls.PaymentResponse paymentResponse = new PaymentCalls.PaymentResponse() {
        @Override
        public void onProfileUpdated(boolean success) {
        }

        @Override
        public void setData(CreditCardProfile creditCardProfile) {
            // Whatever card profile comes back, the e-check request follows; displayQuickPayDialog
            // later checks both profiles through PaymentPojo.
            requestECProfile(MainActivity.pos);
        }
    };

    /**
     * Function to request the Electronic profiles to check if they are available or not
     * @param pos
     */
    private void requestECProfile(int pos) {
        if (paymentUtils == null)
            paymentUtils = new PaymentUtils();
        // The outcome arrives in paymentProfileListener.onComplete.
        paymentUtils.requestECProfile(getContext(), pos, paymentProfileListener);
    }

    /**
     * Listener for executing the request for the electronic profile
     */
    GetPaymentProfiles.PaymentProfileListener paymentProfileListener = new GetPaymentProfiles.PaymentProfileListener() {
        @Override
        public void onComplete(boolean profileExist) {
            // When profileExist is false, nothing is shown.
            if (profileExist) {
                displayQuickPayDialog();
            }
        }
    };

    /**
     * Function to display the quick pay dialog when a payment profile is saved
     */
    private void displayQuickPayDialog() {
        PaymentPojo paymentPojo = PaymentPojo.getPaymentPojo(getActivity());
        // The dialog needs at least one saved profile, either a card marked isHasProfile or an
        // e-check marked isEcExist; otherwise the user sees the "No Payment Profile saved." alert.
        if ((paymentPojo.getCreditCardProfile() != null && paymentPojo.getCreditCardProfile().isHasProfile()) ||
                (paymentPojo.getECheckProfile() != null && paymentPojo.getECheckProfile().isEcExist())) {

            FragmentManager fm = getFragmentManager();
            QuickPayDialog alertDialog = new QuickPayDialog();
            // Setting this fragment as target with DIALOG_FASTPAY is what routes the dialog's
            // result back to onActivityResult.
            alertDialog.setTargetFragment(this, DIALOG_FASTPAY);
            alertDialog.show(fm, "fragment_alert");
        } else {
            AlertBoxes alertBoxes = new AlertBoxes();
            alertBoxes.alertUtil(getActivity(), "No Payment Profile saved.");
        }
    }

    /**
     * Handles the result of the quick pay dialog
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check for the results
        if (requestCode == DIALOG_FASTPAY && resultCode == DIALOG_FASTPAY_DONE)
        {
            // get the result
            try {
                // The paid total is subtracted from the balance, and the past due is kept at zero
                // or above. For example, a balance of 120.00, a past due of 40.00 and a payment of
                // 50 give a balance of 70.00 and a past due of max(0, -10) = 0.
                double totalAmtPaid = PayMembersList.getPayMembersList().getTotalAmount();
                // The member index comes from MainActivity.pos, which navigateToQuickPayScreen
                // set.
                int pos =  MainActivity.pos;
                double pendingAmt = Double.parseDouble(accountDtls.getMemberList().get(pos).getBalance());
                accountDtls.getMemberList().get(pos).setBalance(
                        formatter.format(pendingAmt - totalAmtPaid));
                balance.setText("$ " + accountDtls.getMemberList().get(pos).getBalance());
                double pastDueAmt = Double.parseDouble(accountDtls.getMemberList().get(pos).getPastDue().replace(",", ""));
                accountDtls.getMemberList().get(pos).setPastDue(formatter.format(Math.max(0, pastDueAmt - totalAmtPaid)));
                pastdue.setText("$ " + accountDtls.getMemberList().get(pos).getPastDue());

                // The balance colour is recomputed with the same PPM rule initDataUI uses, so the
                // display stays consistent after the update.
                if(accountDtls.getMemberList().get(pos).getAccStatus().equalsIgnoreCase("PPM") || accountDtls.getMemberList().get(pos).getAccStatus().equalsIgnoreCase("Active PPM")){
                    if(accountDtls.getMemberList().get(pos).getPPMAmtPaid()!=null &&
                            Double.parseDouble(accountDtls.getMemberList().get(pos).getPPMAmtPaid().replace(",",""))>0){
                        balance.setTextColor(getResources().getColor(R.color.colorRedBtMenu));
                    }else{
                        balance.setTextColor(getResources().getColor(R.color.darkGreen));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every request code, including the quick pay result handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Function prepareQuickLinkList
     * @param pos
     * @return an arraylist of items
     */
    private ArrayList<QuickLinkItem> prepareQuickLinkList(int pos) {
        // Links keep the order given by the app settings; a null list gives an empty result, which
        // hides every card.
        ArrayList<String> list = appSettings.getQuickLinksList();
        ArrayList<QuickLinkItem> quickItems = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String displayName = getDisplayName(list.get(i));
                // A link is kept only if the menu it names is enabled for this member, so
                // different members can show different cards.
                if (menuConfigsNavigations.isMenuEnable(MenuUtils.getQuickLinkDisplayName(displayName), pos)) {
                    String quickLinkDisplayName = MenuUtils.getQuickLinkDisplayName(displayName);
                    QuickLinkItem item = new QuickLinkItem();
                    item.setMenuItemName(quickLinkDisplayName);
                    // The display name is resolved to a MenuActionType, which selects the icon.
                    item.setMenuItemImgResId(getMenuItemImgResId(MenuActionType.getMenuActionType(MenuUtils.getQuickLinkDisplayName(displayName))));
                    quickItems.add(item);
                }
            }
        }
        return quickItems;
    }

    /**
     * Class QuickLinkItem to specify the menu items
     */

    class QuickLinkItem {
        /**
         * Plain holder pairing a menu display name, used as the caption key and routing key, with
         * its icon resource id.
         */
        int menuItemImgResId;
        String menuItemName;

        public void setMenuItemName(String name) {
            menuItemName = name;
        }

        public String getMenuItemName() {
            return menuItemName;
        }

        public void setMenuItemImgResId(int resId) {
            menuItemImgResId = resId;
        }

        public int getMenuItemImgResId() {
            return menuItemImgResId;
        }
    }

    /**
     * Returns the quick link image for the given menu action type
     * @return the drawable resource id, or -1 if there is none
     * @param type
     */
    private int getMenuItemImgResId(MenuActionType type) {
        int imgResId = -1;
        // Each ternary selects the same drawable on both sides, so the result depends only on
        // type; any type without a case returns -1.
        switch (type) {
            case AccountLedger:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_accountledger_124x124 : R.drawable.ic_accountledger_124x124;
                break;
            case MakePayment:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_payment_124x124 : R.drawable.ic_payment_124x124;
                break;
            case OTP:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_onetimescheduledpayment_124x124 : R.drawable.ic_onetimescheduledpayment_124x124;
                break;
            case PaymentArr:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_paymentarrangement_124x124 : R.drawable.ic_paymentarrangement_124x124;
                break;
            case UsageGraphs:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_usagegraphs_124x124 : R.drawable.ic_usagegraphs_124x124;
                break;
            case ReportOutage:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_reportanoutage_124x124 : R.drawable.ic_reportanoutage_124x124;
                break;
            case Alerts:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_alerts_124x124 : R.drawable.ic_alerts_124x124;
                break;
            case MeterReading:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_meterreading_124x124 : R.drawable.ic_meterreading_124x124;
                break;
            case ENotification:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_enotifications_124x124 : R.drawable.ic_enotifications_124x124;
                break;
            case BillHistory:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_billhistory_124x124 : R.drawable.ic_billhistory_124x124;
                break;
            case AccountInfo:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_accountledger_124x124 : R.drawable.ic_accountledger_124x124;
                break;
            case EstimateBill:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_estimatebilling_124x124 : R.drawable.ic_estimatebilling_124x124;
                break;
            case LevelizedBilling:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_levelizedbilling_124x124 : R.drawable.ic_levelizedbilling_124x124;
                break;
            case CreateUserId:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_createuserid_124x124 : R.drawable.ic_createuserid_124x124;
                break;
            case UtilityCommunications:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_membercommunications_124x124 : R.drawable.ic_membercommunications_124x124;
                break;

            case RoundUp:
                imgResId = R.drawable.ich_roundup_124x124;
                break;
            case AutoPay:
                imgResId = Data.Account.str_check_device.equals("normal") ?  R.drawable.ic_autopay_124x124 :  R.drawable.ic_autopay_124x124;
                break;
            case PayByDraft:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_paybydraft_124x124 : R.drawable.ic_paybydraft_124x124;
                break;
            case PaymentProfile:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_payment_124x124 : R.drawable.ic_payment_124x124;
                break;
            case PaymentHist:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_paymenthistory_124x124 : R.drawable.ic_paymenthistory_124x124;
                break;
            case AccountProfile:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_accountprofile_124x124 : R.drawable.ic_accountprofile_124x124;
                break;
            case ViewArrangements:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_viewarrangements_124x124 : R.drawable.ic_viewarrangements_124x124;
                break;
            case ViewPledges:
                imgResId = Data.Account.str_check_device.equals("normal") ? R.drawable.ic_viewpleadges_124x124 : R.drawable.ic_viewpleadges_124x124;
                break;
        }
        return imgResId;
    }

    /**
     * Function quickLinkListener
     */
    private View.OnClickListener quickLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The card's tag carries the member index, which is written into every static position
            // holder before navigating, so the target screen sees the same member.
            int pos = Integer.parseInt(v.getTag().toString());
            MainActivity.pos = pos;
            CountTimer.pos = pos;
            Data.Account.position = pos;
            if (accountDtls != null) {
                accountDtls.setPosition(pos);
            }
            CardView cardView = (CardView)v;
            // inAccList is cleared and QL_CLICK is set to mark that this navigation came from a
            // quick link.
            Data.Account.inAccList = false;
            Data.Account.QL_CLICK = true;
            // The card's content description, set in loadData from the display name, selects the
            // destination.
            navigateToScreen(cardView.getContentDescription().toString(), pos);
        }
    };

    /**
     * Function navigateToScreen to navigate to a particular screen upon clicking
     * @param menuAction
     * @param pos
     */
    private void navigateToScreen(String menuAction, int pos) {
        Data.Account.position = pos;
        CountTimer.pos = pos;
        // If the display text is not itself an action name, Menus.getMenuAction maps it to one and
        // the lookup is tried again; None is still possible and then no case runs.
        MenuActionType actionType = MenuActionType.getMenuActionType(menuAction);
        if (actionType == MenuActionType.None) {
            String action = Menus.getMenuAction(menuAction);
            actionType = MenuActionType.getMenuActionType(action);
        }

        switch (actionType) {
            // Fetches invoices first; ViewAccountInfo runs from the completion callback.
            case AccountInfo: MainActivity.pos = pos;
                FetchInvoiceDetails();
                break;
            case AccountProfile:
                // Most cases clear every MainActivity screen flag before setting their own, so
                // only one destination flag is ever set; a new flag must also be cleared in
                // setAlltoFalse.
                setAlltoFalse();
                MainActivity.accProfileFlag = true;
                MainActivity.pos = pos;
                menuConfigsNavigations.navigateToScreen(getActivity(),getActivity().getString(R.string.acctProf), pos);
                break;

            case AccountLedger:
                setAlltoFalse();
                MainActivity.accLedgerFlag = true;
                accountDtls.setPosition(MainActivity.pos);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("position", MainActivity.pos);
                hashMap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());

                // The ledger covers twelve months counting the current one. Calendar.MONTH is
                // 0-based, so 1 is added: in month 3 of year Y the range is "4/(Y-1)" to "3/Y".
                Calendar now = Calendar.getInstance();
                int toYear = now.get(Calendar.YEAR);
                int toMonth = now.get(Calendar.MONTH) + 1;
                now.add(Calendar.MONTH, -11); // date time minus 11 months
                int billyear = now.get(Calendar.YEAR);
                int billMonth = now.get(Calendar.MONTH) + 1;
                hashMap.put("method", "GetLedgerDetails");
                hashMap.put("withDate", false);
                hashMap.put("billMonthYear", billMonth + "/" + billyear);
                hashMap.put("toMonthYear", toMonth + "/" + toYear);
                AccLedgerServices accLedgerServices = new AccLedgerServices(getActivity(),
                        hashMap);
                accLedgerServices.execute();
                break;
            case ENotification:
                setAlltoFalse();
                MainActivity.eNotificationsFlag = true;
                boolean isEmailEBill = false;
                boolean isEmailEDel = false;
                AppSettingsPOJO appSettings = AppSettingsPOJO.getAppSetings();
                String eBillOptions = appSettings.getEBillOptions();
                // Options are comma-separated, and any entry exactly "1" enables that channel:
                // "0,1" enables it, while " 1" with a space does not.
                if (eBillOptions != null && eBillOptions.length() > 0) {
                    String[] strEBillArray = eBillOptions.split(",");
                    for (int i = 0; i < strEBillArray.length; i++) {
                        if (strEBillArray[i].equals("1")) {
                            isEmailEBill = true;

                        }
                    }
                }

                String eDelqOptions = appSettings.getEDelqOptions();
                if (eDelqOptions != null && eDelqOptions.length() > 0) {
                    String[] strEDelqArray = appSettings.getEDelqOptions().split(",");
                    for (int i = 0; i < strEDelqArray.length; i++) {
                        if (strEDelqArray[i].equals("1")) {
                            isEmailEDel = true;
                        }
                    }
                }

                // A value of 1 from getSEDCPPM blocks both e-notification types for the account
                // before the option checks run.
                if(Integer.parseInt(accountDtls.getMemberList().get(MainActivity.pos).getSEDCPPM())==1) {
                    AlertBoxes alert = new AlertBoxes();
                    alert.alertUtil(getActivity(), "E-Bill/E-Delinquent is not available on this account.");
                } else {
                    if (!isEmailEBill && !isEmailEDel) {
                        AlertBoxes alert = new AlertBoxes();
                        alert.alertUtil(getActivity(), "No options to display. Please check the business rules.");
                        // This return leaves navigateToScreen entirely, not just the switch.
                        return;
                    }
                    // The static service name is set before the service is constructed, so it
                    // applies to this run.
                    ENotificationsServices.serviceName = "GetEbilldetails";
                    HashMap<String, Object> hmap = new HashMap<String, Object>();
                    hmap.put("position", MainActivity.pos);
                    hmap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                    new ENotificationsServices(getActivity(), hmap).execute();
                }
                break;
            case BillHistory:
                // The static button key is set before constructing OnProgrsBakgrndProcess; each
                // case that uses that class sets its own key first.
                OnProgrsBakgrndProcess.button = "bills";
                setAlltoFalse();
                MainActivity.bills = true;
                HashMap<String, Object> billMap = new HashMap<String, Object>();
                billMap.put("position", MainActivity.pos);
                billMap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                Data.Account.accstatus = accountDtls.getMemberList().get(MainActivity.pos).getAccStatus();
                OnProgrsBakgrndProcess onProgrsBakgrndProcess = new OnProgrsBakgrndProcess(getActivity(), billMap);
                onProgrsBakgrndProcess.execute();
                break;

            case MakePayment:
                setAlltoFalse();
                MainActivity.payment = true;
                MainActivity.pos = pos;

                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
                menuConfigsNavigations.navigateToScreen(getActivity(), getActivity().getString(R.string.make_payment), pos);

                break;
            case AutoPay:
                setAlltoFalse();
                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
                MainActivity.autoPay = true;
                // The three BPPMaintainance launches send the same map shape; the static
                // isOneTimePay value ("AutoPay", "OneTimePay" or "DraftPay") is what tells them
                // apart.
                MainActivity.isOneTimePay = "AutoPay";
                HashMap<String, Object> bppMap = new HashMap<String, Object>();
                bppMap.put("position", MainActivity.pos);
                bppMap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                BPPMaintainance bppMaintainance = new BPPMaintainance(getActivity(), bppMap);
                bppMaintainance.execute();
                break;
            case OTP:
                setAlltoFalse();
                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
                MainActivity.oneTimePay = true;
                MainActivity.isOneTimePay = "OneTimePay";
                HashMap<String, Object> OTPmap = new HashMap<String, Object>();
                OTPmap.put("position", MainActivity.pos);
                OTPmap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                BPPMaintainance OTPmaintainance = new BPPMaintainance(getActivity(), OTPmap);
                OTPmaintainance.execute();

                break;
            case PayByDraft:
                setAlltoFalse();
                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
                MainActivity.paybydraft = true;
                MainActivity.pos = pos;
                MainActivity.isOneTimePay = "DraftPay";
                HashMap<String, Object> bppDraft = new HashMap<String, Object>();
                bppDraft.put("position", MainActivity.pos);
                bppDraft.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                BPPMaintainance bppDraftPay = new BPPMaintainance(getActivity(), bppDraft);
                bppDraftPay.execute();
                break;
            case PaymentArr:
                setAlltoFalse();
                MainActivity.payArrangements = true;
                HashMap<String, Object> paymentArrmap = new HashMap<String, Object>();
                paymentArrmap.put("position", MainActivity.pos);
                paymentArrmap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                PaymentArrangementService pas = new PaymentArrangementService(getActivity(), paymentArrmap, "GetPaymentArrangementContext");
                pas.execute();
                break;
            case PaymentProfile:
                setAlltoFalse();
                AppSettingsPOJO.getAppSetings().setFromPaymentProfile(true);
                MainActivity.payProfileFlag = true;
                // Extra-large screens start the PaymentProfile activity directly, while others go
                // through MainActivity with payProfileFlag set.
                if(Data.Account.xlargeScreen) {
                    Intent activity = new Intent(getActivity(), PaymentProfile.class);
                    activity.putExtra("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                    activity.putExtra("position", MainActivity.pos);
                    getActivity().startActivity(activity);
                } else{
                    launchQuickLinkActivity(new Intent(getActivity(), MainActivity.class));
                }
                break;
            case PaymentHist:
                setAlltoFalse();
                MainActivity.payHistFlag = true;
                OnProgrsBakgrndProcess.button = "payhistory";
                HashMap<String, Object> payHistmap = new HashMap<String, Object>();
                payHistmap.put("position", MainActivity.pos);
                payHistmap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                OnProgrsBakgrndProcess onProgrsBakgrndProcess21 = new OnProgrsBakgrndProcess(getActivity(), payHistmap);
                onProgrsBakgrndProcess21.execute();
                break;
            case ViewArrangements:
                setAlltoFalse();
                MainActivity.arrangementsFlag = true;
                HashMap<String, Object> arrangemntsmap = new HashMap<String, Object>();
                arrangemntsmap.put("position", MainActivity.pos);
                arrangemntsmap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                ArrangementsServices arrgmntService = new ArrangementsServices(getActivity(), arrangemntsmap);
                arrgmntService.execute();
                break;
            case UsageGraphs:
                setAlltoFalse();
                MainActivity.usage = true;
                HashMap<String, Object> usageMap = new HashMap<String, Object>();
                usageMap.put("position", MainActivity.pos);
                usageMap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                // For one specific application package, the token is a hash of the member sep, an
                // underscore, the current date and a fixed suffix. The usage web view replaces the
                // main content fragment with strUrl plus that token; every other package goes
                // through navUsage.
                if (this.getActivity().getPackageName().equalsIgnoreCase("com.victoriaelectric.smartapps")) {
                    try {
                        strToken = utilMethods.computeHash(accountDtls.getMemberList().get(MainActivity.pos).getMemberSep() + "_" + utilMethods.getCurrentDate() + "_SSO_SHARED_SECRET");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    FragmentManager fragmentManager = (getActivity()).getSupportFragmentManager();
                    Fragment fragment = new UsageGraphWebview();
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", strUrl + strToken);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.activity_main_content_fragment, fragment);
                    transaction.commit();
                } else {
                    navUsage(pos);
                }
                break;
            case ReportOutage: MainActivity.pos = pos;
                // With navToUsage set, this link follows the usage path, so usage becomes the only
                // set flag.
                if (navToUsage) {
                    setAlltoFalse();
                    MainActivity.usage = true;
                    setIntentData(pos);
                    navUsage(pos);
                } else {
                    setAlltoFalse();
                    MainActivity.outage = true;
                    // Extra-large screens load outage data in place through
                    // OnProgrsBakgrndProcess, and other screens relaunch MainActivity with the
                    // outage flag set.
                    if(Data.Account.xlargeScreen) {
                        OnProgrsBakgrndProcess.button = "outage";
                        HashMap<String, Object> outageMap = new HashMap<String, Object>();
                        outageMap.put("position", MainActivity.pos);
                        outageMap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                        OnProgrsBakgrndProcess onProgrsBakgrndProcess1 = new OnProgrsBakgrndProcess(getActivity(), outageMap);
                        onProgrsBakgrndProcess1.execute(0L);
                    }else{
                        launchQuickLinkActivity(new Intent(getActivity(), MainActivity.class));
                    }
                }
                break;
            case Alerts:
                setAlltoFalse();
                MainActivity.alertsFlag = true;
                if(Data.Account.xlargeScreen) {
                    OnProgrsBakgrndProcess.button = "alerts";
                    HashMap<String, Object> alertMap = new HashMap<String, Object>();
                    alertMap.put("position", MainActivity.pos);
                    alertMap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                    OnProgrsBakgrndProcess onProgrsBakgrndProcess2 = new OnProgrsBakgrndProcess(getActivity(), alertMap);
                    onProgrsBakgrndProcess2.execute(0L);
                } else {
                    launchQuickLinkActivity(new Intent(getActivity(), MainActivity.class));
                }
                break;
            case MeterReading:
                setAlltoFalse();
                MainActivity.meterReadFlag = true;

                OnProgrsBakgrndProcess.button = "mtrread";
                HashMap<String, Object> meterMap = new HashMap<String, Object>();
                meterMap.put("position", MainActivity.pos);
                meterMap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                OnProgrsBakgrndProcess onProgrsBakgrndProcess3 = new OnProgrsBakgrndProcess(getActivity(), meterMap);
                onProgrsBakgrndProcess3.execute();
                break;
            case EstimateBill:
                setAlltoFalse();
                MainActivity.estmtBillFlag = true;
                OnProgrsBakgrndProcess.button = "estimatebill";
                HashMap<String, Object> estimateBillMap = new HashMap<String, Object>();
                estimateBillMap.put("position", MainActivity.pos);
                estimateBillMap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                OnProgrsBakgrndProcess estimateBillProcess = new OnProgrsBakgrndProcess(getActivity(), estimateBillMap);
                estimateBillProcess.execute();
                break;
            case LevelizedBilling:
                setAlltoFalse();
                MainActivity.levelizedBillFlag = true;
                HashMap<String, Object> levelizedBillMap = new HashMap<String, Object>();
                levelizedBillMap.put("position", MainActivity.pos);
                levelizedBillMap.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                LevelizedBillingServices.serviceName = "GetLevelizedBillingDetails";
                LevelizedBillingServices levelizedBillingServices = new LevelizedBillingServices(getActivity(), levelizedBillMap);
                levelizedBillingServices.execute();
                break;

            case CreateUserId:
                setAlltoFalse();
                MainActivity.createChangeUserId = true;

                // Shares bppMaintenanceListener with quick pay; since isQuickPay is false here,
                // completion does not start the profile requests.
                BPPMaintenanceService bppMaintenanceTask = new BPPMaintenanceService(getActivity(), "Please Wait...", bppMaintenanceListener);
                bppMaintenanceTask.execute();
                break;

            case UtilityCommunications:
                // The try block keeps a failure in the member lookup or the navigation from
                // propagating out of the click handler.
                try {
                    setAlltoFalse();
                    MainActivity.memberCommunicationsFlag = true;
                    MainActivity.pos = pos;
                    Data.Account.position = pos;
                    Data.Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                    menuConfigsNavigations.navigateToScreen(getActivity(), getActivity().getString(R.string.membercommunications_screen_title), pos);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case RoundUp:
                // Unlike the other cases, RoundUp leaves the MainActivity flags untouched and uses
                // MainActivity.pos instead of the parameter.
                menuConfigsNavigations.navigateToScreen(getActivity(), getActivity().getString(R.string.menuRoundup), MainActivity.pos);
                break;
        }
    }

    /**
     * Function setAlltoFalse
     */
    private void setAlltoFalse() {
        // The complete set of screen flags the quick-link cases select from; each case depends on
        // this clearing everything before it sets one.
        MainActivity.bills = false;
        MainActivity.outage = false;
        MainActivity.usage = false;
        MainActivity.payment = false;
        MainActivity.autoPay = false;
        MainActivity.oneTimePay = false;
        MainActivity.paybydraft = false;
        MainActivity.eNotificationsFlag = false;
        MainActivity.levelizedBillFlag = false;
        MainActivity.arrangementsFlag = false;
        MainActivity.payArrangements = false;
        MainActivity.payProfileFlag = false;
        MainActivity.alertsFlag = false;
        MainActivity.accProfileFlag = false;
        MainActivity.accLedgerFlag = false;
        MainActivity.estmtBillFlag = false;
        MainActivity.meterReadFlag = false;
        MainActivity.payHistFlag = false;
        MainActivity.createChangeUserId = false;
        MainActivity.memberCommunicationsFlag = false;
    }

    /**
     * Function launchQuickLinkActivity launches QuickLink Activity
     * @param intent
     */
    private void launchQuickLinkActivity(Intent intent) {
        // Copies MainActivity.pos and its member sep into every static holder and into the intent
        // extras "mbrsep" and "position" before starting the activity.
        int pos = MainActivity.pos;
        Data.Account.position = pos;
        CountTimer.pos = pos;
        accountDtls.setPosition(pos);
        MainActivity.pos = pos;
        MainActivity.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
        Data.Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();
        intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
        intent.putExtra("position", pos);
        getActivity().startActivity(intent);
    }

    /**
     * method for navigating to the usage screen
     * @param pos
     */
    void navUsage(int pos) {
        AlertBoxes alertb0x = new AlertBoxes();
        // A new-applicant account whose AMRID contains the zero run is refused before any meter
        // checks.
        if(accountDtls.getMemberList().get(pos).getAccStatus().toLowerCase(Locale.US).contains("new applicant") && accountDtls.getMemberList().get(pos).getAMRID().contains("0000000000000000000000")){
            alertb0x.alertUtil(getActivity(),"Meter Usage graph is not allowed on New Applicant accounts.");
        }else {
            // The method goes on when the meter is non-blank and not "empty" (any case), or when
            // the AMRID lacks the zero run. With neither, the user sees "Meter number doesn't
            // exists."
            if ((accountDtls.getMemberList().get(pos).getMeter() != null &&
                    !accountDtls.getMemberList().get(pos).getMeter().trim().equals("") &&
                    !accountDtls.getMemberList().get(pos).getMeter().toLowerCase(Locale.US).equals("empty") ||
                    !accountDtls.getMemberList().get(pos).getAMRID().contains("0000000000000000000000"))) {
                // A meter with a zero-run AMRID shows the configured verification message, or a
                // default when none is configured; only an AMRID without the run opens the graphs.
                if (accountDtls.getMemberList().get(pos).getAMRID().contains("0000000000000000000000")) {
                    if (appSettings.getUsageAMIVerfEditMsg() != null)
                        alertb0x.alertUtil(getActivity(), appSettings.getUsageAMIVerfEditMsg());
                    else
                        alertb0x.alertUtil(getActivity(), "There is no AMI meter associated with this account.");
                } else {
                    Data.Account.position = pos;
                    Intent intent;
                    accountDtls.setPosition(pos);
                    MainActivity.pos = pos;
                    MainActivity.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
                    Data.Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();
                    // Extra-large screens open the chart activity directly, while others reopen
                    // MainActivity with the member passed in the extras.
                    if(Data.Account.xlargeScreen) {
                        intent = new Intent(getActivity(), UsageGraphsHighchartsNew.class);
                    }else{
                        intent = new Intent(getActivity(), MainActivity.class);
                    }
                    intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
                    intent.putExtra("position", pos);
                    getActivity().startActivity(intent);
                }
            } else {
                alertb0x.alertUtil(getActivity(), "Meter number doesn't exists.");
            }
        }
    }

    private void FetchInvoiceDetails() {
        // Hyphens are removed from the member sep before it is sent ("12-34" becomes "1234"), and
        // invoice details are not requested.
        String mbrsep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("memberSep", mbrsep.replace("-", ""));
        headerParams.put("includeInvDetails", "false");
        InvoiceListListener listListener = new InvoiceListListener(getActivity(), invoiceDataListener);

        RequestService requestService = new RequestService(getActivity(), listListener, "GetInvoices",
                headerParams, null, "Please wait...", true);

        requestService.execute();
    }

    private InvoiceListListener.InvoiceDataCompleteListener invoiceDataListener = new InvoiceListListener.InvoiceDataCompleteListener() {
        @Override
        public void onGetInvoiceComplete() {
            // Invoice numbers are saved as strings in shared preferences; ViewAccountInfo runs
            // afterwards whether or not any invoices came back.
            InvoiceListData invoiceData = InvoiceListData.getInvoiceListData(getActivity());
            if (invoiceData != null && invoiceData.getInvoiceList()!=null) {
                int size = invoiceData.getInvoiceList().size();
                ArrayList<String> invoiceList = new ArrayList<>();
                AppSharedPreferences sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
                for (int i = 0; i < size; i++) {
                    InvoiceItem invoiceItem = invoiceData.getInvoiceList().get(i);
                    invoiceList.add(String.valueOf(invoiceItem.getInvoiceNumber()));
                }
                sharedPreferences.setInvoiceNumber(invoiceList);
            }
            ViewAccountInfo();
        }
    };

    /**
     * Method used to navigate to Account Info
     */
    void ViewAccountInfo(){
        // Both branches carry showAllChk forward only when the checkbox is checked, the balance is
        // exactly "0.00", and the trimmed status is neither "ACTIVE" nor "ACTIVE PPM"; a balance
        // of "0" does not match.
        try {
            setAlltoFalse();
            int pos = MainActivity.pos;
            accountDtls.setPosition(pos);
            Data.Account.position = pos;

            // Extra-large screens start the AccountInfo activity, while others restart
            // MainActivity with the same extras.
            if(Data.Account.xlargeScreen) {
                if (AccountList.showAllChk.isChecked() && accountDtls.getMemberList().get(pos).getBalance().equals("0.00") && !accountDtls.getMemberList().get(pos).getAccStatus().trim().equals("ACTIVE") && !accountDtls.getMemberList().get(pos).getAccStatus().trim().equals("ACTIVE PPM")) {
                    Data.Account.showAllChk = AccountList.showAllChk.isChecked();
                } else {
                    Data.Account.showAllChk = false;
                }
                Data.Account.showAllChkRtn = AccountList.showAllChk.isChecked();
                Data.Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                accountDtls.setPosition(pos);
                Intent intent = new Intent(getActivity(), AccountInfo.class);
                intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
                CountTimer.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
                intent.putExtra("position", pos);
                accountDtls.setPosition(pos);
                getActivity().startActivity(intent);
            }else {
                if(AccountList.showAllChk.isChecked() && accountDtls.getMemberList().get(pos).getBalance().equals("0.00") && !accountDtls.getMemberList().get(pos).getAccStatus().trim().equals("ACTIVE") && !accountDtls.getMemberList().get(pos).getAccStatus().trim().equals("ACTIVE PPM")) {
                    Data.Account.showAllChk = AccountList.showAllChk.isChecked();
                } else {
                    Data.Account.showAllChk = false;
                }
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                MainActivity.mbrsep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                Data.Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                Data.Account.showAllChkRtn = AccountList.showAllChk.isChecked();
                intent.putExtra("position", pos);
                MainActivity.pos = pos;
                getActivity().startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method is used to set the data
     * @param pos
     */
    private void setIntentData(int pos) {

        // Writes the member index and member sep to the static holders that the usage screen
        // reads.
        MainActivity.pos = pos;
        MainActivity.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
        Data.Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
        intent.putExtra("position", pos);
    }

    /**
     * Post Login Alert Pop up
     */

    public void getPostLoginAlert() {
        try {
            // The title is the application name; the message comes from settings, and the dialog
            // cannot be dismissed by tapping outside.
            if (appSettings.getPostLoginEnabled() == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(Utils.getApplicationName(getActivity()));
                builder.setMessage(appSettings.getPostLoginMsg().toString());
                builder.setCancelable(false);
                // Button text is compared ignoring case. With "OkCancel", OK opens the configured
                // URL through ACTION_VIEW and Cancel goes on to the outage dialog, so following
                // the link skips the outage and past-due alerts. With "Ok", the single button goes
                // on to the outage dialog.
                if(appSettings.getPostLoginButton().toString().equalsIgnoreCase("OkCancel")){
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appSettings.getPostLoginURL().toString()));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getOutageDialog();
                        }
                    });
                }else if(appSettings.getPostLoginButton().toString().equalsIgnoreCase("Ok")) {
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getOutageDialog();
                        }
                    });
                }
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outage Alert Pop up
     */

    public void getOutageDialog() {

        try {
            // showOutage is one-shot: it is cleared at the end whether or not a dialog was shown.
            if (Data.Account.showOutage) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                boolean isOutage = false;
                StringBuffer membersep = new StringBuffer();
                if (accountDtls!=null && accountDtls.getMemberList() != null) {
                    // Every member is scanned, not just pos, and the member seps of those with an
                    // outage are joined with ", ".
                    for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
                        if (accountDtls.getMemberList().get(i).getOutage()) {
                            membersep.append(accountDtls.getMemberList().get(i).getMemberSep() + ", ");
                            isOutage = true;
                        }
                    }
                }

                String str = membersep.toString().trim();
                if (str.length() > 0) {
                    // Trimming, then removing one character, drops the trailing separator: "A, B,
                    // " becomes "A, B," and then "A, B", to which the message appends ".".
                    str = str.substring(0, str.length() - 1);
                }
                if (isOutage) {
                    builder.setTitle("Outage has been reported for these account(s):");
                    builder.setCancelable(false);
                    if (appSettings.getOutageViewerEnabled() == 1 && appSettings.getOutageViewerURL() != null)
                        builder.setMessage(str + "." + "\nPlease click OK to view outage map.");
                    else
                        builder.setMessage(str + ".");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (appSettings.getOutageViewerEnabled() == 1 && appSettings.getOutageViewerURL() != null) {
                                // OK opens the map for every outage location and passes true, so
                                // closing the map can show the past-due message.
                                outageMapDialog(getOutagUrl(), true);
                            }
                        }
                    });

                    // Cancel exists only when the map viewer is available, and it also ends with
                    // the past-due check.
                    if (appSettings.getOutageViewerEnabled() == 1 && appSettings.getOutageViewerURL() != null) {
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (calTotalPastdueAmt() > 0 && appSettings.getPastDueEnbld() == 1) {
                                    new AlertBoxes().showPastDueMesage(getActivity());
                                }
                            }

                        });
                    }

                    builder.show();
                } else {
                    // With no outage at all, the past-due message is shown directly.
                    if (calTotalPastdueAmt() > 0 && appSettings.getPastDueEnbld() == 1) {
                        new AlertBoxes().showPastDueMesage(getActivity());
                    }
                }
                Data.Account.showOutage = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOutagUrl() {
        StringBuffer url = new StringBuffer();
        // The locations parameter is joined with "&" if the viewer URL already has a query and
        // with "?" otherwise.
        if (appSettings.getOutageViewerURL().toLowerCase().contains("?")) {
            url.append(appSettings.getOutageViewerURL() + "&locations=");
        } else {
            url.append(appSettings.getOutageViewerURL() + "?locations=");
        }

        int count = 0;
        if (accountDtls!=null && accountDtls.getMemberList() != null) {
            for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
                if (accountDtls.getMemberList().get(i).getOutage()) {
                    // Locations of members with an outage are comma-joined: two such members give
                    // "...locations=L1,L2".
                    if (count == 0) {
                        url.append(accountDtls.getMemberList().get(i).getLocation());
                    } else {
                        url.append("," + accountDtls.getMemberList().get(i).getLocation());
                    }
                    count++;
                }
            }
        }
        // If no member has an outage, the plain viewer URL is returned without the locations
        // parameter.
        if(count==0){
            return appSettings.getOutageViewerURL();
        }
        return url.toString();
    }

    private String getOutageUrlSingle() {
        StringBuffer url = new StringBuffer();
        if (appSettings.getOutageViewerURL().toLowerCase().contains("?")) {
            url.append(appSettings.getOutageViewerURL() + "&locations=");
        } else {
            url.append(appSettings.getOutageViewerURL() + "?locations=");
        }
        // Only the member at pos is added; when there is no member list, the URL ends with an
        // empty locations value.
        if (accountDtls!=null && accountDtls.getMemberList()!=null) {
            url.append(accountDtls.getMemberList().get(pos).getLocation());
        }
        return url.toString();
    }

    private String getDisplayName(String quickLinkString) {
        // Returns the setting string unchanged; MenuUtils.getQuickLinkDisplayName does the actual
        // mapping.
        return quickLinkString;
    }
}
