/*
 * Shows one swipeable row per member of the AccountDtls member list and turns taps on a row, a
 * quick-link button or a "more options" dialog entry into navigation for that member.
 * navigateToScreen is the single router. It maps a menu name to a MenuActionType, clears the
 * MainActivity screen flags, sets one flag, and then either starts a background service with a
 * position-and-member-sep map or starts an activity. All paths share static position and
 * member-sep holders in MainActivity, Account and CountTimer, and many cases read
 * MainActivity.pos, so it must point at the right row before routing. Account.xlargeScreen decides
 * between a dedicated activity and MainActivity.
 */
package com.nortenor.smartapps.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nortenor.smartapps.AccountList;
import com.nortenor.smartapps.Data.Account;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.ServiceListeners.InvoiceListListener;
import com.nortenor.smartapps.UsageGraphsHighchartsNew;
import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.dialog.UserIdFragment;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.pojo.InvoiceItem;
import com.nortenor.smartapps.pojo.InvoiceListData;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.services.AccLedgerServices;
import com.nortenor.smartapps.services.ArrangementsServices;
import com.nortenor.smartapps.services.BPPMaintainance;
import com.nortenor.smartapps.services.BPPMaintenanceService;
import com.nortenor.smartapps.services.ENotificationsServices;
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
import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.PaymentProfile;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Extends the swipe library's RecyclerView adapter; the library's item manager and
 * getSwipeLayoutResourceId tie each row to its SwipeLayout.
 */
public class SwipeRecyclerViewAdapterredesign extends RecyclerSwipeAdapter<SwipeRecyclerViewAdapterredesign.SimpleViewHolder> {
    /**
     * Used to inflate dialogs, start activities and services, and, in onBppMaintenanceComplete,
     * cast to FragmentActivity.
     */
    private Context mContext;
    /**
     * When true, the ReportOutage case routes to the usage graph instead of the outage flow.
     */
    boolean navToUsage = false;
    /**
     * Source of every row; getItemCount and all position lookups index its member list.
     */
    private AccountDtls accountDtls;

    /**
     * Per-row option labels indexed by adapter position; createNshowDialog needs an entry at the
     * tapped position.
     */
    ArrayList<ArrayList<String>> moreOptList;
    /**
     * Labels of the options dialog that is currently open; its item click handler indexes this
     * array.
     */
    String[] values = null;
    private UtilMethods utilMethods;
    private AppSettingsPOJO appSettings;
    /**
     * Options dialog created by createNshowDialog; kept so the click handler and the BPP listener
     * can dismiss it.
     */
    Dialog devcNamedialog;
    private BPPMaintenancePojo bppmaintenancePojo;
    private InvoiceListData invoiceListData;
    private PaymentValidator paymentValidator;
    private PaymentUtils paymentUtils;
    private MenuConfigs_Navigations menuConfigsNavigations;
    /**
     * Shared MainActivity intent reused by setIntentData and the small-screen branch of
     * ViewAccountInfo, so it only exists once a view holder has been created.
     */
    Intent intent = null;
    private boolean isQuickPay = false;

    double dm_status;

    /**
     * Stores the context and data, resets navToUsage, and builds the helpers used later by the
     * routing and quick-link code.
     */
    public SwipeRecyclerViewAdapterredesign(Context context, AccountDtls accountDtls) {
        this.mContext = context;
        this.accountDtls = accountDtls;
        navToUsage = false;
        appSettings = AppSettingsPOJO.getAppSetings();
        moreOptList = new ArrayList<ArrayList<String>>();
        utilMethods = new UtilMethods(context);
        menuConfigsNavigations = new MenuConfigs_Navigations(context);
    }

    /**
     * Inflates the swipe row layout and also refreshes the shared MainActivity intent, replacing
     * any extras put on the previous one.
     */
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        try {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.accountlist_row, parent, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        intent = new Intent(mContext, MainActivity.class);
        SimpleViewHolder viewHolder = new SimpleViewHolder(v);
        return viewHolder;
    }

    /**
     * Fills the row from the member at this position and wires the row surface to open that
     * member's account information.
     */
    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        holder.account.setText(accountDtls.getMemberList().get(position).getMemberSep());
        holder.name.setText(accountDtls.getMemberList().get(position).getName());
        holder.status.setText(accountDtls.getMemberList().get(position).getAccStatus());

        // The status match ignores case, so "Active" and "ACTIVE" both get the first background
        // color.
        if (accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("ACTIVE")) {
            holder.bkgliststatus.setBackgroundColor(Color.parseColor("#483181"));
        } else {
            holder.bkgliststatus.setBackgroundColor(Color.parseColor("#6D6D6D"));
        }

        // A null due date or "-------" blanks the field.
        try {
            if (accountDtls.getMemberList().get(position).getDueDate().equals("-------")) {
                holder.dueDt.setText("");
            } else {
                holder.dueDt.setText(accountDtls.getMemberList().get(position).getDueDate());
            }

        } catch (NullPointerException e) {
            holder.dueDt.setText("");
        }
        try {
            // A NullPointerException while reading the member leaves the balance blank instead of
            // failing the bind.
            holder.bal.setText(accountDtls.getMemberList().get(position).getBalance());
        } catch (NullPointerException e) {
            holder.bal.setText("");
        }
        try {
            // "EMPTY" is stripped before the length test, so "EMPTY" becomes "" and shows "0", "7"
            // also shows "0", and "12345" is shown as is; a null meter throws and leaves the field
            // blank.
            if (accountDtls.getMemberList().get(position).getMeter().replace("EMPTY", "").length() <= 1) {
                holder.meter.setText("0");
            } else {
                holder.meter.setText(accountDtls.getMemberList().get(position).getMeter());
            }
        } catch (NullPointerException e) {
            holder.meter.setText("");
        }
        // The position is captured at bind time, and the AccountInfo action sets MainActivity.pos
        // from it before fetching invoices.
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToScreen(MenuActionType.AccountInfo.name(), position);
            }
        });

        // Lets the swipe library record this row against its position so a recycled holder shows
        // the right open or closed state.
        mItemManger.bindView(holder.itemView, position);

    }
    /**
     * Toggles only the prepaid-fields container of the holder to the given visibility constant.
     */
    private void setVisibleStatus(SimpleViewHolder holder, int visi) {
        holder.ppm_fields.setVisibility(visi);
    }
   /**
    * Looks the key up in the Menus sub-menu map; an unknown key gives null, as HashMap.get does.
    */
   private String getQuickCaption(String key){
        HashMap<String, String> subMenuMap = Menus.getMenusData().getSubMenuMap();
        return subMenuMap.get(key);
    }

    /**
     * Handler for quick-link buttons; the button's tag carries the row position as text and its
     * content description carries the menu name.
     */
    private View.OnClickListener quickLinkListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A tag that is null or not an integer makes this throw, so buttons must be tagged
            // with their row position.
            int position = Integer.parseInt(view.getTag().toString());
            MainActivity.pos = position;
            CountTimer.pos = position;
            Account.position = position;
            accountDtls.setPosition(position);
            // These steps copy the position into every static holder and mark the navigation as a
            // quick-link click outside the account list before routing.
            ImageButton button = (ImageButton) view;
            Account.inAccList = false;
            Account.QL_CLICK = true;
            // The content description goes through navigateToScreen's name lookup, including its
            // Menus.getMenuAction fallback.
            navigateToScreen(button.getContentDescription().toString(),
                    position);
        }
    };

    /**
     * Handler for the per-row "more" link; it uses the same numeric tag rule as quickLinkListener
     * and opens the options dialog rather than routing directly.
     */
    private View.OnClickListener moreOptLinkListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            MainActivity.pos = position;
            CountTimer.pos = position;
            Account.position = position;
            createNshowDialog(position);
        }
    };

    /**
     * Copies the account list's "show all" checkbox into Account.showAllChk when that box exists
     * and is visible; otherwise the flag becomes false. Both screen sizes follow this rule.
     */
    private void readShowAllStatus() {
        if (Account.xlargeScreen) {
            if (AccountList.showAllChk != null
                    && AccountList.showAllChk.getVisibility() == View.VISIBLE) {
                Account.showAllChk = AccountList.showAllChk.isChecked();
            } else
                Account.showAllChk = false;
        } else {
            if (AccountList.showAllChk != null
                    && AccountList.showAllChk.getVisibility() == View.VISIBLE) {
                Account.showAllChk = AccountList.showAllChk.isChecked();
            } else
                Account.showAllChk = false;
        }
    }

    /**
     * Returns 0 when the details, the member list or its entries are missing, so an empty adapter
     * binds nothing.
     */
    @Override
    public int getItemCount() {
        if (accountDtls != null && accountDtls.getMemberList() != null
                && accountDtls.getMemberList().size() > 0)
            return accountDtls.getMemberList().size();
        else
            return 0;

    }

    /**
     * Builds a title-less dialog listing the options stored for this row and routes the chosen
     * entry through navigateToScreen.
     */
    void createNshowDialog(int position) {
        devcNamedialog = new Dialog(mContext);
        devcNamedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        devcNamedialog.setContentView(R.layout.morelist);
        final ListView lv = (ListView) devcNamedialog.findViewById(R.id.list);
        // The row's labels are copied into the shared values array, which the click handler later
        // indexes.
        ArrayList<String> moreOptLinksList = moreOptList.get(position);
        values = new String[moreOptLinksList.size()];
        for (int i = 0; i < moreOptLinksList.size(); i++) {
            values[i] = moreOptLinksList.get(i);
        }
        // Sets the static positions here because the click handler's own position parameter is the
        // list index, not the account row.
        MainActivity.pos = position;
        Account.position = position;
        CountTimer.pos = position;
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mContext, R.layout.moretext, R.id.moreText, values);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Here position is the tapped option index inside values; the account row comes
                // from MainActivity.pos.
                String item = values[position];
                // Choosing "Close" skips routing, and every choice, "Close" included, dismisses
                // the dialog.
                if (!item.equals("Close")) {

                    Account.membersep = accountDtls.getMemberList()
                            .get(MainActivity.pos).getMemberSep();
                    // The label is mapped through MenuUtils.getQuickLinkDisplayName before
                    // routing, so the routed name may differ from the one shown.
                    navigateToScreen(MenuUtils.getQuickLinkDisplayName(values[position]), MainActivity.pos);
                }
                devcNamedialog.dismiss();
            }
        });
        devcNamedialog.show();

    }

    /**
     * Replaces Account.arrayBoolean with one flag per member, true only at position1. For example,
     * 3 members and position1 = 1 give [false, true, false], and an out-of-range index leaves all
     * flags false.
     */
    void setBoolArray(int position1) {
        Account.arrayBoolean = new boolean[accountDtls.getMemberList()
                .size()];
        for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
            if (i == position1) {
                Account.arrayBoolean[i] = true;
            } else
                Account.arrayBoolean[i] = false;
        }
    }

    /**
     * Opens the usage graph for the member at position or shows an alert explaining why it can't.
     * The AMRID check decides navigation, and the meter value only picks which message appears.
     */
    void navUsage(int position) {
        AlertBoxes a = new AlertBoxes();


        // Lowercasing with Locale.US keeps the "new applicant" match independent of the device
        // locale; both this test and later ones need a non-null AMRID.
        if (accountDtls.getMemberList().get(position).getAccStatus().toLowerCase(Locale.US).contains("new applicant") && accountDtls.getMemberList().get(position).getAMRID().contains("0000000000000000000000")) {

            a.alertUtil(mContext, "Meter Usage graph is not allowed on New Applicant accounts.");
        } else {

            // Passes when the meter is present (not null, blank or "empty") or the AMRID lacks the
            // zero run. A missing meter combined with a zero-run AMRID falls through to "Meter
            // number doesn't exists."
            if (!(accountDtls.getMemberList().get(position).getMeter() == null || accountDtls.getMemberList().get(position).getMeter().trim().equals("") || accountDtls.getMemberList().get(position).getMeter().toLowerCase(Locale.US).equals("empty")) || !accountDtls.getMemberList().get(position).getAMRID().contains("0000000000000000000000")) {
                // Only an AMRID without the zero run navigates. For example, meter "12345" with a
                // zero-run AMRID shows the AMI message, while a null meter with any other AMRID
                // opens the graph.
                if (!accountDtls.getMemberList().get(position).getAMRID().contains("0000000000000000000000")) {
                    Account.position = position;
                    accountDtls.setPosition(position);
                    MainActivity.pos = position;
                    MainActivity.mbrsep = accountDtls.getMemberList().get(position).getMemberSep();
                    Account.membersep = accountDtls.getMemberList().get(position).getMemberSep();
                    Intent intent;
                    // Large screens open the graph activity directly; others go through
                    // MainActivity, which the UsageGraphs and ReportOutage callers flag with
                    // MainActivity.usage.
                    if (Account.xlargeScreen) {
                        intent = new Intent(mContext, UsageGraphsHighchartsNew.class);
                    } else {
                        intent = new Intent(mContext, MainActivity.class);
                    }
                    intent.putExtra("mbrsep", accountDtls.getMemberList().get(position).getMemberSep());
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                } else {
                    // A configured message from app settings takes precedence over the built-in
                    // text.
                    if (appSettings.getUsageAMIVerfEditMsg() != null) {
                        a.alertUtil(mContext, appSettings.getUsageAMIVerfEditMsg());
                    } else {
                        a.alertUtil(mContext, "There is no AMI meter associated with this account.");
                    }
                }
            } else {
                a.alertUtil(mContext, "Meter number doesn't exists.");
            }
        }
    }

    /**
     * Mirrors the row's member sep into MainActivity and Account and puts it and the position on
     * the shared intent, so onCreateViewHolder must have run first.
     */
    private void setIntentData(int position) {
        MainActivity.pos = position;
        MainActivity.mbrsep = accountDtls.getMemberList().get(position).getMemberSep();
        Account.membersep = accountDtls.getMemberList().get(position).getMemberSep();
        intent.putExtra("mbrsep", accountDtls.getMemberList().get(position).getMemberSep());
        intent.putExtra("position", position);
    }

    /**
     * Clears every MainActivity screen flag so that, among them, only the flag the caller sets
     * next stays true.
     */
    private void setAlltoFalse() {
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
     * Builds the quick links enabled for this row from the app settings list, keeping settings
     * order. A null settings list gives an empty result.
     */
    private ArrayList<QuickLinkItem> prepareQuickLinkList(int position) {
        ArrayList<String> quickLinkList = appSettings.getQuickLinksList();
        ArrayList<QuickLinkItem> list = new ArrayList<>();
        if (quickLinkList != null) {
            for (int i = 0; i < quickLinkList.size(); i++) {
                String homeScreenName = quickLinkList.get(i);
                String displayName = getDisplayName(homeScreenName);
                // Enabling is decided per row position by MenuConfigs_Navigations using the
                // quick-link display name.
                if (menuConfigsNavigations.isMenuEnable(MenuUtils.getQuickLinkDisplayName(displayName), position)) {
                    QuickLinkItem quickLinkItem = new QuickLinkItem();
                    quickLinkItem.setMenuItemName(displayName);
                    // An action type with no icon case, such as None, stores -1 as the image
                    // resource.
                    quickLinkItem.setMenuItemImgResId(getMenuItemImgResId(MenuActionType.getMenuActionType(MenuUtils.getQuickLinkDisplayName(displayName))));
                    list.add(quickLinkItem);
                }
            }
        }
        return list;
    }

    /**
     * Maps an action type to its quick-link icon; types not listed, such as None, return -1.
     */
    private int getMenuItemImgResId(MenuActionType menuActionType) {
        switch (menuActionType) {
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
                return R.drawable.payment_icon;
            case AutoPay:
                return R.drawable.autopay_tab;
            case OTP:
                return R.drawable.onetimepay_tab;
            case PayByDraft:
                return R.drawable.pay_by_draft;
            case PaymentArr:
                return R.drawable.paymentarrangementsicon;
            case PaymentProfile:

                return R.drawable.paymentprofileicon;
            case PaymentHist:
                return R.drawable.phistory_icon10;
            case ViewArrangements:
                return R.drawable.arrangement_icon;
            case UsageGraphs:
                return R.drawable.graph_icon1;
            case ReportOutage:
                return R.drawable.outage_icon10;
            case Alerts:
                return R.drawable.alert_icon1;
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
        }
        return -1;
    }

    /**
     * Central router: sets Account.position and CountTimer.pos, resolves the action, and runs the
     * matching case. Cases other than AccountInfo, AccountProfile, MakePayment, PayByDraft,
     * ReportOutage and UtilityCommunications read MainActivity.pos, which callers such as the
     * quick-link and options handlers set beforehand.
     */
    private void navigateToScreen(String menuName, int position) {
        Account.position = position;
        CountTimer.pos = position;
        // The name is tried first as an action name and, if that gives None, mapped through
        // Menus.getMenuAction and tried again.
        MenuActionType menuActionType = MenuActionType.getMenuActionType(menuName);

        if (menuActionType == MenuActionType.None)
            menuActionType = MenuActionType.getMenuActionType(Menus.getMenuAction(menuName));

        // If both lookups give None, the default case only refreshes the show-all flag and nothing
        // is opened.
        switch (menuActionType) {
            case AccountInfo:
                MainActivity.pos = position;
                // Account info first loads the invoice list; invoiceDataListener then opens the
                // screen.
                FetchInvoiceDetails();
                break;
            case AccountProfile:
                setAlltoFalse();
                MainActivity.accProfileFlag = true;
                MainActivity.pos = position;
                menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.acctProf), position);
                break;
            case AccountLedger:
                setAlltoFalse();
                MainActivity.accLedgerFlag = true;
                // The request covers the last 12 months, counting both ends. Calendar months are
                // zero-based, hence +1, and stepping back 11 months from month 3 gives a range
                // from 4 of the previous year to 3 of the current year.
                accountDtls.setPosition(MainActivity.pos);
                HashMap<String, Object> serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                Calendar cal = Calendar.getInstance();
                int currentYear = cal.get(Calendar.YEAR);
                int currentMonth = cal.get(Calendar.MONTH) + 1;
                cal.add(Calendar.MONTH, -11);
                int fromYear = cal.get(Calendar.YEAR);
                int fromMonth = cal.get(Calendar.MONTH) + 1;
                serviceInputData.put("method", "GetLedgerDetails");
                serviceInputData.put("withDate", false);
                serviceInputData.put("billMonthYear", fromMonth + "/" + fromYear);
                serviceInputData.put("toMonthYear", currentMonth + "/" + currentYear);
                new AccLedgerServices(mContext, serviceInputData).execute();
                break;
            case ENotification:

                setAlltoFalse();
                MainActivity.eNotificationsFlag = true;
                // The SEDCPPM value must parse as an integer; 1 blocks e-notifications with an
                // alert, and any other number requests the e-bill details.
                if (Integer.parseInt(accountDtls.getMemberList().get(MainActivity.pos).getSEDCPPM()) == 1) {
                    AlertBoxes alert = new AlertBoxes();
                    alert.alertUtil(mContext, "E-Bill/E-Delinquent is not available on this account.");
                } else {
                    // The static service name is set before the task is built.
                    ENotificationsServices.serviceName = "GetEbilldetails";
                    serviceInputData = new HashMap<String, Object>();
                    serviceInputData.put("position", MainActivity.pos);
                    serviceInputData.put("mbrsep", accountDtls.getMemberList()
                            .get(MainActivity.pos).getMemberSep());
                    new ENotificationsServices(mContext, serviceInputData).execute();
                }
                break;
            case BillHistory:
                // The static button value "bills" goes with the bills flag; PaymentHist,
                // MeterReading, EstimateBill, ReportOutage and Alerts set their own values the
                // same way.
                OnProgrsBakgrndProcess.button = "bills";
                setAlltoFalse();
                MainActivity.bills = true;
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                new OnProgrsBakgrndProcess(mContext, serviceInputData).execute();

                break;
            case MakePayment:
                setAlltoFalse();
                MainActivity.payment = true;
                MainActivity.pos = position;
                menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.make_payment), position);
                break;
            // AutoPay and OTP send the same input to BPPMaintainance and differ only in the
            // MainActivity flag set.
            case AutoPay:
                setAlltoFalse();
                MainActivity.autoPay = true;
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                new BPPMaintainance(mContext, serviceInputData).execute();
                break;
            case OTP:
                setAlltoFalse();
                MainActivity.oneTimePay = true;
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                new BPPMaintainance(mContext, serviceInputData).execute();
                break;
            case PayByDraft:

                setAlltoFalse();
                MainActivity.paybydraft = true;
                MainActivity.pos = position;
                menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.pay_by_draft), position);
                break;
            case PaymentArr:
                setAlltoFalse();
                MainActivity.payArrangements = true;
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                // The third argument names the service method this task requests.
                PaymentArrangementService service = new PaymentArrangementService(
                        mContext, serviceInputData, "GetPaymentArrangementContext");
                service.execute();
                break;
            case PaymentProfile:
                setAlltoFalse();
                MainActivity.payProfileFlag = true;
                // Large screens open the payment profile activity with the member's extras; others
                // reuse launchQuickLinkActivity with MainActivity.
                if (Account.xlargeScreen) {
                    Intent intent = new Intent(mContext,
                            PaymentProfile.class);
                    intent.putExtra("mbrsep",
                            accountDtls.getMemberList().get(MainActivity.pos)
                                    .getMemberSep());
                    intent.putExtra("position", MainActivity.pos);
                    mContext.startActivity(intent);

                } else {
                    launchQuickLinkActivity(new Intent(mContext,
                            MainActivity.class));
                }

                break;
            case PaymentHist:
                setAlltoFalse();
                MainActivity.payHistFlag = true;
                OnProgrsBakgrndProcess.button = "payhistory";
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                new OnProgrsBakgrndProcess(mContext, serviceInputData).execute();
                break;
            case ViewArrangements:
                setAlltoFalse();
                MainActivity.arrangementsFlag = true;
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                new ArrangementsServices(mContext, serviceInputData).execute();
                break;
            case UsageGraphs:
                setAlltoFalse();
                MainActivity.usage = true;
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                // The input map built above is not passed on; navUsage reads the row itself using
                // position.
                navUsage(position);
                break;
            case ReportOutage:
                MainActivity.pos = position;
                // With navToUsage set, this case behaves like UsageGraphs and also fills the
                // shared intent; otherwise it starts the outage flow.
                if (navToUsage) {
                    setAlltoFalse();
                    MainActivity.usage = true;
                    setIntentData(position);
                    navUsage(position);
                } else {
                    setAlltoFalse();
                    MainActivity.outage = true;
                    if (Account.xlargeScreen) {
                        OnProgrsBakgrndProcess.button = "outage";
                        serviceInputData = new HashMap<String, Object>();
                        serviceInputData.put("position", MainActivity.pos);
                        serviceInputData.put("mbrsep", accountDtls.getMemberList()
                                .get(MainActivity.pos).getMemberSep());
                        // The outage and alerts tasks on large screens are started with a single
                        // Long argument of 0.
                        new OnProgrsBakgrndProcess(mContext, serviceInputData)
                                .execute(0L);

                    } else {
                        launchQuickLinkActivity(new Intent(mContext,
                                MainActivity.class));
                    }
                }
                break;
            case Alerts:
                setAlltoFalse();
                MainActivity.alertsFlag = true;
                if (Account.xlargeScreen) {
                    OnProgrsBakgrndProcess.button = "alerts";
                    serviceInputData = new HashMap<String, Object>();
                    serviceInputData.put("position", MainActivity.pos);
                    serviceInputData.put("mbrsep", accountDtls.getMemberList()
                            .get(MainActivity.pos).getMemberSep());
                    new OnProgrsBakgrndProcess(mContext, serviceInputData)
                            .execute(0L);

                } else {
                    launchQuickLinkActivity(new Intent(mContext,
                            MainActivity.class));
                }
                break;
            case MeterReading:
                setAlltoFalse();
                MainActivity.meterReadFlag = true;
                OnProgrsBakgrndProcess.button = "mtrread";
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                new OnProgrsBakgrndProcess(mContext, serviceInputData).execute();
                break;
            case EstimateBill:
                setAlltoFalse();
                MainActivity.estmtBillFlag = true;
                OnProgrsBakgrndProcess.button = "estimatebill";
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                new OnProgrsBakgrndProcess(mContext, serviceInputData).execute();
                break;
            case LevelizedBilling:
                setAlltoFalse();
                MainActivity.levelizedBillFlag = true;
                serviceInputData = new HashMap<String, Object>();
                serviceInputData.put("position", MainActivity.pos);
                serviceInputData.put("mbrsep", accountDtls.getMemberList()
                        .get(MainActivity.pos).getMemberSep());
                LevelizedBillingServices.serviceName = "GetLevelizedBillingDetails";
                new LevelizedBillingServices(mContext, serviceInputData)
                        .execute();
                break;
            case CreateUserId:
                setAlltoFalse();
                MainActivity.createChangeUserId = true;
                // The user-id flow first runs BPPMaintenanceService; its results come back through
                // bppMaintenanceListener.
                BPPMaintenanceService bppmaintenanceservice = new BPPMaintenanceService(mContext, "Please Wait...", bppMaintenanceListener);
                bppmaintenanceservice.execute();
                break;
            case UtilityCommunications:
                // Any exception in the communications navigation is printed and the tap does
                // nothing more.
                try {
                    setAlltoFalse();
                    MainActivity.memberCommunicationsFlag = true;
                    MainActivity.pos = position;
                    Account.position = position;
                    Account.membersep = accountDtls.getMemberList()
                            .get(MainActivity.pos).getMemberSep();
                    menuConfigsNavigations.navigateToScreen(mContext, mContext.getString(R.string.membercommunications_screen_title), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                readShowAllStatus();
                break;
        }
    }
    /**
     * Requests the invoice list for MainActivity.pos, sending the member sep without dashes
     * ("123-456" becomes "123456") and asking for no invoice details.
     */
    private void FetchInvoiceDetails() {
        String memberSep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
        Map<String, String> additionalParams = new HashMap<>();
        additionalParams.put("memberSep", memberSep.replace("-", ""));
        additionalParams.put("includeInvDetails", "false");

        // The listener wraps invoiceDataListener, which continues to ViewAccountInfo when the
        // request completes.
        InvoiceListListener invoiceListener = new InvoiceListListener(mContext, invoiceDataListener);
        RequestService invoiceService = new RequestService(mContext, invoiceListener, "GetInvoices", additionalParams, null, "Please wait...", true);
        invoiceService.execute();
    }
    /**
     * Stores the loaded invoice numbers as strings in shared preferences and then opens account
     * information.
     */
    private InvoiceListListener.InvoiceDataCompleteListener invoiceDataListener = new InvoiceListListener.InvoiceDataCompleteListener() {
        @Override
        public void onGetInvoiceComplete() {
            invoiceListData = InvoiceListData.getInvoiceListData(mContext);

            // A null result or list skips storing, but ViewAccountInfo still runs, so the screen
            // opens even without invoices.
            if (invoiceListData != null && invoiceListData.getInvoiceList() != null) {
                int invoiceListSize = invoiceListData.getInvoiceList().size();
                ArrayList<String> invoiceList = new ArrayList<String>();
                AppSharedPreferences appSharedPrefs = AppSharedPreferences.getSharedPreferences(mContext);
                for (int index = 0; index < invoiceListSize; index++) {
                    invoiceList.add(String.valueOf(invoiceListData.getInvoiceList().get(index).getInvoiceNumber()));
                }
                appSharedPrefs.setInvoiceNumber(invoiceList);
            }
            ViewAccountInfo();
        }
    };
    /**
     * Opens account information for MainActivity.pos after syncing the static holders and the
     * details' position. Any exception is printed and nothing opens.
     */
    void ViewAccountInfo() {
        try {
            setAlltoFalse();
            int pos = MainActivity.pos;
            accountDtls.setPosition(pos);
            Account.position = pos;
            // Large screens start the AccountInfo activity and also record the member sep in
            // CountTimer.
            if (Account.xlargeScreen) {
                Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();
                accountDtls.setPosition(pos);
                Intent intent = new Intent(mContext, AccountInfo.class);
                intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
                CountTimer.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
                intent.putExtra("position", pos);
                mContext.startActivity(intent);
            } else {
                // Small screens use the shared intent from onCreateViewHolder, so its extras from
                // earlier calls are overwritten with the current row's values.
                accountDtls.setPosition(pos);
                intent.putExtra("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
                MainActivity.mbrsep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                intent.putExtra("position", pos);
                MainActivity.pos = pos;
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the BPP maintenance response for the create-user-id flow and then shows the user-id
     * screen.
     */
    private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener = new BPPMaintenanceService.BPPMaintenanceListener() {
        @Override
        public void parseBPPResponse(String response) {
            try {
                utilMethods = new UtilMethods(mContext);
                // The response must parse as XML; a parse failure jumps to the outer catch before
                // the SSL flag is touched.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Entity references in the response are not expanded
                factory.setExpandEntityReferences(false);
                DocumentBuilder db = factory.newDocumentBuilder();
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(response));
                Document doc = db.parse(inStream);
                doc.getDocumentElement().normalize();
                bppmaintenancePojo = BPPMaintenancePojo.getBPPMaintenancePojo(mContext);
                try {
                    // The SSL value is read from the raw response text; only a parsed true is
                    // stored, so "TRUE " counts after trim, while false leaves the pojo's existing
                    // value.
                    boolean sslEnabled = Boolean.parseBoolean(utilMethods.getTheNodeValue(response, "SSLEnabled").trim());
                    if (sslEnabled)
                        bppmaintenancePojo.setisSSLEnabled(sslEnabled);
                } catch (Exception e) {
                    // A missing or unreadable SSL node sets the flag to false.
                    bppmaintenancePojo.setisSSLEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Large screens show UserIdFragment as a non-cancelable dialog for the current row; others
        // start MainActivity through launchQuickLinkActivity.
        @Override
        public void onBppMaintenanceComplete() {
            if (Account.xlargeScreen) {
                // Requires the adapter's context to be a FragmentActivity; any other context
                // throws ClassCastException here.
                FragmentActivity activity = (FragmentActivity)mContext;
                UserIdFragment bppinfo = UserIdFragment.newInstance();

                Bundle arg1 = new Bundle();
                arg1.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                arg1.putInt("position", MainActivity.pos);
                bppinfo.setArguments(arg1);
                bppinfo.setCancelable(false);
                bppinfo.show(activity.getSupportFragmentManager(), "dialog");
                if (Account.xlargeScreen == false) {
                    if (devcNamedialog != null && devcNamedialog.isShowing())
                        devcNamedialog.dismiss();
                }

            } else {
                Intent intent = new Intent(mContext, MainActivity.class);
                // FromMain is added only when the flow did not start from the account list.
                if (!Account.fromAcctList)
                    intent.putExtra("FromMain", true);
                launchQuickLinkActivity(intent);
            }
        }
    };

    /**
     * Syncs the static holders and the details' position from MainActivity.pos, puts mbrsep and
     * position on the given intent, and starts it; MainActivity.pos must index the member list.
     */
    private void launchQuickLinkActivity(Intent quickLinkIntent) {
        int pos = MainActivity.pos;
        Account.position = pos;
        CountTimer.pos = pos;
        accountDtls.setPosition(pos);
        MainActivity.pos = pos;
        MainActivity.mbrsep = accountDtls.getMemberList().get(pos)
                .getMemberSep();
        Account.membersep = accountDtls.getMemberList().get(pos)
                .getMemberSep();
        quickLinkIntent.putExtra("mbrsep", accountDtls.getMemberList()
                .get(pos).getMemberSep());
        quickLinkIntent.putExtra("position", pos);
        mContext.startActivity(quickLinkIntent);
    }
    /**
     * Returns the settings name unchanged, so quick-link names are used directly as display names.
     */
    private String getDisplayName(String homeScreenName) {
        return homeScreenName;
    }

    private void setDMVisibleStatus(SimpleViewHolder holder, int visi) {
    }

    /**
     * Every row uses the same SwipeLayout id from the row layout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Pairs a quick-link display name with its icon resource id, which is -1 when the action has
     * no icon.
     */
    class QuickLinkItem {
        String menuItemName;
        int menuItemImgResId;

        public void setMenuItemName(String menuItemName) {
            this.menuItemName = menuItemName;
        }

        public String getMenuItemName() {
            return menuItemName;
        }

        public void setMenuItemImgResId(int menuItemImgResId) {
            this.menuItemImgResId = menuItemImgResId;
        }

        public int getMenuItemImgResId() {
            return menuItemImgResId;
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView account,name,status,meter,dueDt,bal,dmBalance,ppm_label,ppm_dollor,ppm_amt_paid,outage,moreOptLink;
        TableRow dmBalanceRow;
        View bkgliststatus;
        LinearLayout dm_bal_layout,ppm_fields;
        ImageButton[] quickLinkList;

        /**
         * Looks up the row views once so binding can reuse them.
         */
        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout=(SwipeLayout)itemView.findViewById(R.id.swipe);
            account=(TextView)itemView.findViewById(R.id.acctlistno);
            name=(TextView)itemView.findViewById(R.id.acctlistname);
            status=(TextView)itemView.findViewById(R.id.acctlistStatus);
            meter=(TextView)itemView.findViewById(R.id.acctlistmeter);
            dueDt=(TextView)itemView.findViewById(R.id.acctlistduedt);
            bal=(TextView)itemView.findViewById(R.id.acctlistbalance);
            bkgliststatus=itemView.findViewById(R.id.bkgListStatus);

        }
    }
}
