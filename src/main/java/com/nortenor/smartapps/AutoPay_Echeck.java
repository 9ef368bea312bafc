/*
 * Shows and edits a member's auto-pay-by-e-check profile inside a Fragment. The setUI task fetches
 * the profile and decrypts it. setTheDatainArrayListsForEasyAccsng then parses tagged values into
 * autoPayMap and splits the account rows into a regular list and, when ECPrePayFlag is set, a PPM
 * prepay list; initalizeUIComponants and setDataForUIComps bind the views, fill the form and
 * attach the list adapters. On submit or delete, ECValidations checks the form and calls
 * genrtInputForUpdtAndDel, which builds a tagged request in the shared `input` buffer
 * (getAutoPayListData adds one Account element per list row), stores it in intntValues, and after
 * a confirmation dialog runs AutoPayServices. The adapters' static orignlChecks arrays hold the
 * enrolment state as loaded, and AutoPayServices.addedActs/rmvdActs collect the accounts whose
 * checkbox changed.
 */
package com.nortenor.smartapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortenor.smartapps.adapters.AutoPayListAdapter;
import com.nortenor.smartapps.adapters.AutoPayPPMListAdptr;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.services.AutoPayServices;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The host must call setButtons to supply the submit and cancel/delete buttons, because process
 * and delete are not found in this fragment's own layout.
 */
public class AutoPay_Echeck extends Fragment{
    public View layout_view;
    private static final int SHOW_DATE_PICK = 1;
    /**
     * Request body under construction: genrtInputForUpdtAndDel replaces it with a new buffer on
     * each submit, and getAutoPayListData appends the Account elements into it in between.
     */
    StringBuffer input;
    UtilMethods utils;
    /**
     * Raw profile text: taken from the fragment arguments first, then replaced by the decrypted
     * result each time setUI finishes.
     */
    public String autoPayData;
    private AccountDtls accountDtls;
    AppSettingsPOJO appSettings;
    /**
     * Static, so every instance sees the value last parsed; when true, rows whose status contains
     * "PPM" go to the prepay list instead of the regular list.
     */
    static Boolean ECPrePayFlag = false;
    public static Boolean isinAutoPayEcheck = true;
    /**
     * Parameters handed to AutoPayServices: mbrsep, position, payType, method, and inputData on
     * submit; method switches between the load, update and delete names.
     */
    HashMap<String, Object> intntValues;
    /**
     * Tag name to trimmed value from the profile; any tag whose lookup throws is stored as an
     * empty string, so later .trim() and .equals calls get a value for every listed tag.
     */
    HashMap<String, String> autoPayMap;
    ArrayList<String[]> autoPayListItmes;
    /**
     * One map per listItem element of the profile, in document order; it is the source for both
     * activeAutoPayList and PPMAtoPayListVals.
     */
    ArrayList<HashMap<String, String>> autoPayListParsedVals;
    /**
     * Rows shown in autoPayList; their indexes must line up with the list's child views and with
     * AutoPayListAdapter.orignlChecks.
     */
    ArrayList<HashMap<String, String>> activeAutoPayList;
    /**
     * Prepay rows shown in autoPayPPMLst; indexes line up with AutoPayPPMListAdptr.orignlChecks
     * and checkedBals2.
     */
    ArrayList<HashMap<String, String>> PPMAtoPayListVals;
    ListView autoPayList, autoPayPPMLst;
    RelativeLayout accLayout, ppmListLayout;
    private TextView btnSubmit, btnCancel;
    /**
     * The account-number part the form shows unmasked: the last (up to) four characters when
     * masking is on, otherwise the whole trimmed number; isNeedBankNoReEntr compares typed digits
     * against it.
     */
    String bnkActNo;
    RadioButton checking, savings;
    EditText firstName, lastName, middleName, email, bankAccNo,
            bankAccNoConfirm;
    EditText bankRoutingNo, bankRoutingNoConfirm;
    /**
     * Member/account key passed in the arguments; genrtInputForUpdtAndDel sends only the part
     * before the first "-", e.g. "1234-01" gives MemberNumber 1234.
     */
    String mbrsep;
    int pos;
    /**
     * process aliases the submit button; delete aliases the cancel button only while
     * isDeleteVisible is true, and is null otherwise.
     */
    TextView process,delete;
    /**
     * Pay-day choices for the regular list: index 0 is blank and index 1 is "Due Date", so only
     * positions 2 and up (days 01 to 28) are sent as an AutoPayDate.
     */
    String[] autopaydate = { "", "Due Date", "01", "02", "03", "04", "05",
            "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
            "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
            "28" };
    /**
     * Same layout as autopaydate but running to day 31; it is passed to the adapter as the
     * due-date variant.
     */
    String[] dueDateAsAutopaydate = { "", "Due Date", "01", "02", "03", "04",
            "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26",
            "27", "28", "29", "30", "31" };
    LinearLayout headingsPPM,headings_DD;
    TableLayout headings,headingsForParam36,headingsForParam36_DD;
    ProgressDialog dialog;
    /**
     * checkedBals and checkedBals2 mirror each row checkbox of the regular and PPM lists.
     * createdCheckedBalls and createdCheckedBallsPPM are sized by the number of rows enrolled when
     * the data loaded, and the delete path only asks whether any of their entries is true.
     */
    boolean[] checkedBals, checkedBals2, createdCheckedBalls, createdCheckedBallsPPM;
    boolean onCreateCalledECh = false;
    /**
     * True when at least one row is enrolled as loaded, which turns the cancel button into Delete.
     */
    private boolean isDeleteVisible = false;
    /**
     * Set by the row checks in getAutoPayListData; while true, the update confirmation is not
     * shown, and genrtInputForUpdtAndDel skips its "select at least one account" alert.
     */
    boolean dontUPdate = false;
    /**
     * bankRtngNo holds the routing number as first displayed, which isNeedBankNoReEntr compares
     * against the field; actType is "C" or "S" from the radio buttons and is set at the start of
     * ECValidations.
     */
    String bankRtngNo = "", ssnVal = "", actType = "";
    /**
     * Makes checkAndShowEdit show its paid-by-draft alert only once per fragment instance, even
     * though setUI may run again whenever the tab becomes visible.
     */
    boolean singleEditShown = false;
    String viewL = null, account = null, amount = null;
    /**
     * ECDueDateFlag comes from the profile and chooses the header the list is placed below and
     * whether a Due Date pick counts as a pay date; oneTimeFlag is sent as OneTimeFlag.
     */
    boolean ECDueDateFlag = false, oneTimeFlag = false;
    private boolean param42 = false; //param 42--bank routing no re-enter
    private boolean param43 = false; //param 43-- account no re-enter
    private boolean param26 = false; //param 26--hide account no
    /**
     * Read from the arguments in onCreateView.
     */
    public boolean dataSaveMode = false;
    //Variables-alert box
    static AlertBoxes alertUtil;
    static int day, month, year;
    static boolean endDate = false, dobDate = false;
    /**
     * Static reference to the last activity passed to onAttach, shared by all instances.
     */
    static Activity activity_ref;


    /**
     * Caches the app-settings and account-detail objects before any view work, because later
     * methods read appSettings without null checks; ADJUST_PAN lets the soft keyboard pan the
     * window over the form fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        appSettings = AppSettingsPOJO.getAppSetings();
        accountDtls = AccountDtls.getAccountDtls();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }
    /**
     * Inflates the layout and seeds intntValues for the load request. The data is fetched here
     * only when the isSingleTab argument is true; otherwise setUserVisibleHint starts the fetch
     * once the tab is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field so the getView override can return it before the framework has attached
        // the view.
        layout_view = null;
        layout_view = inflater.inflate(R.layout.autopay_echeck, container, false);

        super.onStart();
        // Cleared before each load; setDataForUIComps reads this static flag to choose which views
        // to hide when a list is empty.
        AutoPayListAdapter.isOs23 = false;
        Bundle extras = getArguments();
        if (extras != null) {
            mbrsep = extras.getString("mbrsep");
            pos = extras.getInt("position");
            autoPayData = extras.getString("autoPayData");
            dataSaveMode = extras.getBoolean("dataSaveMode");

        }

        // The position is stored as an Integer and mbrsep may be null here if the fragment has no
        // arguments.
        intntValues = new HashMap<String, Object>();
        intntValues.put("mbrsep", mbrsep);
        intntValues.put("position", pos);
        intntValues.put("payType", "EC");
        autoPayMap = new HashMap<String, String>();
        autoPayListItmes = new ArrayList<String[]>();
        autoPayListParsedVals = new ArrayList<HashMap<String, String>>();
        utils = new UtilMethods(getActivity());
        alertUtil =  new AlertBoxes();
        intntValues.put("payType", "EC");
        // The load method name; genrtInputForUpdtAndDel later overwrites it with the update or
        // delete name.
        intntValues.put("method", "GetAutoPayDataByType");
        input = new StringBuffer();
        createPrefObj();

        if (getArguments().getBoolean("isSingleTab", false)) {

            new setUI(getActivity(), intntValues).execute();
        }
        // A value of exactly 1 turns this flag on; any other value leaves it false.
        if (appSettings.getInt_coopParm_26()==1) {
            param26 = true;
        }
        return layout_view;

    }

    /**
     * Reloads the profile every time the tab becomes visible to the user, but only once
     * isVisible() is true, so the view exists before setUI binds it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible()) {
            if (isVisibleToUser) {

                intntValues.put("method", "GetAutoPayDataByType");
                // Drops any request body left from an earlier update or delete, so the reload
                // sends only the load parameters.
                intntValues.remove("inputData");
                new setUI(getActivity(), intntValues).execute();

            }
        }
    }
    @Override
    public void onAttach(Activity activity) {
        this.activity_ref = activity;
        super.onAttach(activity);
    }

    /**
     * Falls back to the inflated layout_view whenever the framework reports no view, so the
     * findViewById calls in initalizeUIComponants and arrangeUI still find their targets.
     */
    @Override
    public View getView() {
        View v = super.getView();
        return v == null ? layout_view : v;
    }
    /**
     * Must run after setTheDatainArrayListsForEasyAccsng, because it reads ECDueDateFlag to decide
     * where the list goes. All four header layouts end up GONE in every branch; what differs is
     * which header id autoPayList is laid out below.
     */
    public void initalizeUIComponants() {
        ppmListLayout = (RelativeLayout) getView().findViewById(R.id.ppmListLayout);
        accLayout = (RelativeLayout) getView().findViewById(R.id.accLayout);
        autoPayList = (ListView) getView().findViewById(R.id.accountinfoview);
        autoPayPPMLst = (ListView) getView().findViewById(R.id.ppmList);
        headingsPPM = (LinearLayout) getView().findViewById(R.id.headingsPPM);
        headings = (TableLayout) getView().findViewById(R.id.headings);
        headings_DD = (LinearLayout) getView().findViewById(R.id.headingsDD);
        headingsForParam36 = (TableLayout) getView().findViewById(R.id.headingsForParam36);
        headingsForParam36_DD = (TableLayout) getView().findViewById(R.id.headingsForParam36DD);
        firstName = (EditText) getView().findViewById(R.id.firstname);
        lastName = (EditText) getView().findViewById(R.id.lastname);
        middleName = (EditText) getView().findViewById(R.id.middlename);
        email = (EditText) getView().findViewById(R.id.email1);
        bankRoutingNo = (EditText) getView().findViewById(R.id.bankrno1);
        bankRoutingNoConfirm = (EditText) getView().findViewById(R.id.bankrnoconfirm1);
        bankAccNo = (EditText) getView().findViewById(R.id.bankaccno1);
        bankAccNoConfirm = (EditText) getView().findViewById(R.id.bankaccnoconfirm1);
        checking = (RadioButton) getView().findViewById(R.id.checking);
        savings = (RadioButton) getView().findViewById(R.id.saving);
        // Example: coop parameter 36 equal to 1 with ECDueDateFlag true anchors the list below
        // headingsForParam36DD; with ECDueDateFlag false it anchors below headingsForParam36.
        if (appSettings.getInt_coopParm_36() == 1) {
            if (ECDueDateFlag) {
                headings_DD.setVisibility(View.GONE);
                headings.setVisibility(View.GONE);
                headingsForParam36.setVisibility(View.GONE);
                headingsForParam36_DD.setVisibility(View.GONE);
            } else {
                headings.setVisibility(View.GONE);
                headingsForParam36.setVisibility(View.GONE);
                headings_DD.setVisibility(View.GONE);
                headings.setVisibility(View.GONE);
                headingsForParam36_DD.setVisibility(View.GONE);
            }
            // addRule changes the existing layout params in place, and the list's position takes
            // effect once setLayoutParams is called.
            if (ECDueDateFlag) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPayList
                        .getLayoutParams();
                params.addRule(RelativeLayout.BELOW,
                        R.id.headingsForParam36DD);
                autoPayList.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPayList
                        .getLayoutParams();
                params.addRule(RelativeLayout.BELOW,
                        R.id.headingsForParam36);
                autoPayList.setLayoutParams(params);
            }
        } else {
            if (ECDueDateFlag) {
                headings_DD.setVisibility(View.GONE);
                headings.setVisibility(View.GONE);
                headingsForParam36.setVisibility(View.GONE);
                headingsForParam36_DD.setVisibility(View.GONE);
            } else {
                headings_DD.setVisibility(View.GONE);
                headings.setVisibility(View.GONE);
                headingsForParam36.setVisibility(View.GONE);
                headingsForParam36_DD.setVisibility(View.GONE);
            }
            // When parameter 36 is not 1, the list anchors below headingsDD or headings, again
            // chosen by ECDueDateFlag.
            if (ECDueDateFlag) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPayList
                        .getLayoutParams();
                params.addRule(RelativeLayout.BELOW,
                        R.id.headingsDD);
                autoPayList.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPayList
                        .getLayoutParams();
                params.addRule(RelativeLayout.BELOW,
                        R.id.headings);
                autoPayList.setLayoutParams(params);
            }
        }
        // Each name field gets its own filter instance, because each filter remembers whether a
        // space may follow the text already typed.
        firstName.setFilters(new InputFilter[] { filterFirst });
        lastName.setFilters(new InputFilter[] { filterLast });
        middleName.setFilters(new InputFilter[] { filterMiddle });
        // setListeners does nothing for a button still null here; refreshButtons calls it again
        // once setButtons or setDataForUIComps has set process and delete.
        setListeners();
        arrangeUI();

    }
    /**
     * Submit always runs the update path and Delete runs the delete path. A null button is
     * skipped, and each call replaces any listener set earlier on the same view.
     */
    private void setListeners() {
        if (process!=null) {
            process.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ECValidations(true,false);
                }
            });
        }
        if (delete!=null){
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ECValidations(false,true);

                }
            });
        }
    }
    /**
     * When something is enrolled, the cancel button is relabelled Delete and gets its delete
     * listener from setListeners. Otherwise it stays Cancel and returns to the account list. An
     * exception, such as btnCancel not yet supplied, is only logged.
     */
    private void refreshButtons() {

        try {
            if (isDeleteVisible) {

                delete = btnCancel;
                if (delete != null) {

                    delete.setText("Delete");
                }
            } else {

                // Clearing delete makes setListeners leave the Cancel listener set just below in
                // place.
                delete = null;
                btnCancel.setText("Cancel");
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoAccountList();


                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setListeners();
    }
    /**
     * The submit button becomes process; refreshButtons then labels the cancel button and wires
     * both buttons.
     */
    public void setButtons(TextView btnSubmit,TextView btnCancel ){
        this.btnSubmit = btnSubmit;
        this.btnCancel = btnCancel;
        this.process = btnSubmit;
        refreshButtons();
    }
    /**
     * Hides the confirm-routing and confirm-account rows unless coop parameters 42 and 43 equal 1.
     * The same flags decide whether ECValidations checks the confirm fields.
     */
    public void arrangeUI() {
        if (appSettings.getINT_COOPPARM_42() == 1) {
            param42 = true;
        }
        if (appSettings.getINT_COOPPARM_43() == 1) {
            param43 = true;
        }
        if (!param42) {
            LinearLayout bankRoutingNoConfirm = (LinearLayout) getView().findViewById(R.id.routingconf_layout);
            bankRoutingNoConfirm.setVisibility(View.GONE);
        }
        if (!param43) {
            LinearLayout bankAccNoConfirm = (LinearLayout) getView().findViewById(R.id.accnoconf_layout);
            bankAccNoConfirm.setVisibility(View.GONE);
        }

    }
    /**
     * Turns autoPayData into autoPayMap, the row lists and the flags, then records each row's
     * enrolment as loaded in the adapters' static orignlChecks arrays. Every step has its own try,
     * so one failing step leaves the rest to run.
     */
    public void setTheDatainArrayListsForEasyAccsng() {

        PPMAtoPayListVals = new ArrayList<HashMap<String, String>>();
        activeAutoPayList = new ArrayList<HashMap<String, String>>();
        try {
            String[] tags = { "ECDueDateFlag", "ECPrePayFlag", "MinAutoPayAmt", "DiscThreshold",
                    "AutoPayECMessage", "CoopParamMD24", "SErrorCode", "HPErrorCode", "mbrSep",
                    "firstName", "lastName", "middleName", "suffix", "companyName", "telephone",
                    "emailAddress", "address1", "address2", "city", "state", "zip", "countryCode",
                    "bankRouting", "bankAcctNumber", "DriverLicenceNumber", "DriverLicenceState",
                    "BirthDate", "ProfileSSN", "AccountType", "endDateMM", "endDateDD",
                    "endDateYY", "receiptEmail" };
            for (int i = 0; i < tags.length; i++) {
                try {
                    autoPayMap.put(tags[i],
                            utils.getTheNodeValue(
                            autoPayData, tags[i])
                            .trim());
                } catch (Exception e) {
                    autoPayMap.put(tags[i], "");
                    e.printStackTrace();
                }
            }


            try {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so an empty
                // or missing tag reads as false.
                ECDueDateFlag = Boolean.parseBoolean(autoPayMap.get("ECDueDateFlag"));
                ECPrePayFlag = Boolean.parseBoolean(autoPayMap.get("ECPrePayFlag"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The disconnect threshold is stored negated; for example "25" becomes -25.0, and
                // a PPM threshold must then be greater than -25. If parsing fails, the earlier
                // value is kept.
                minThrsAmount = Double.parseDouble(autoPayMap.get("DiscThreshold"));
                minThrsAmount = 0 - minThrsAmount;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                minPrePayAmount = Double.parseDouble(autoPayMap
                        .get("MinAutoPayAmt"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // One map per listItem element inside listItems. If parsing throws, the lists are
                // set to null and the size() calls below throw into the outer catch.
                autoPayListParsedVals = utils.parseListofTagsToArryLst(
                        "listItem", "listItems", autoPayData);
            } catch (Exception e) {
                autoPayListItmes = null;
                autoPayListParsedVals = null;
                e.printStackTrace();
            }

            // Set when any row has OneTimeFlag "true"; it is then sent as OneTimeFlag 1 in every
            // request from this screen.
            oneTimeFlag = false;
            for (int i = 0; i < autoPayListParsedVals.size(); i++) {
                HashMap<String, String> valMap = autoPayListParsedVals.get(i);
                if ((Boolean.parseBoolean(valMap.get("OneTimeFlag")))) {
                    oneTimeFlag = true;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With prepay on, a row whose trimmed status contains "PPM" goes to the prepay list
            // and every other row to the regular list. With prepay off, activeAutoPayList becomes
            // the parsed list itself, not a copy.
            if (ECPrePayFlag) {
                for (int i = 0; i < autoPayListParsedVals.size(); i++) {
                    HashMap<String, String> valMap = autoPayListParsedVals
                            .get(i);
                    if (valMap.get("status").trim().contains("PPM")) {
                        try {
                            PPMAtoPayListVals.add(valMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        activeAutoPayList.add(valMap);
                    }

                }

            } else {
                activeAutoPayList = autoPayListParsedVals;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Baseline enrolment: a row counts as originally enrolled only when statusFlag parses
            // to 2. getAutoPayListData compares the live checkboxes against this array to fill
            // addedActs and rmvdActs.
            if (activeAutoPayList.size() > 0) {
                AutoPayListAdapter.orignlChecks = new boolean[activeAutoPayList
                        .size()];
                for (int i = 0; i < activeAutoPayList.size(); i++) {
                    if (Integer.parseInt(activeAutoPayList.get(i).get(
                             "statusFlag")) == 2) {
                        AutoPayListAdapter.orignlChecks[i] = true;
                    } else {
                        AutoPayListAdapter.orignlChecks[i] = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A PPM row counts as originally enrolled when PrepayAmt is above zero; for example
            // "0.00" gives false and "50" gives true.
            if (PPMAtoPayListVals.size() > 0) {
                AutoPayPPMListAdptr.orignlChecks = new boolean[PPMAtoPayListVals
                        .size()];
                for (int i = 0; i < PPMAtoPayListVals.size(); i++) {
                    if (Double.parseDouble(PPMAtoPayListVals.get(i).get(
                            "PrepayAmt")) > 0) {
                        AutoPayPPMListAdptr.orignlChecks[i] = true;
                    } else {
                        AutoPayPPMListAdptr.orignlChecks[i] = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from autoPayMap and attaches the list adapters, then decides whether Delete
     * is offered. It must follow setTheDatainArrayListsForEasyAccsng and initalizeUIComponants.
     */
    void setDataForUIComps() {
        try {
            String bankFirstName = autoPayMap.get("firstName");
            String bankLastName = autoPayMap.get("lastName");
            // The three name fields are filled only when a routing number was returned, which is
            // taken as a sign that a profile exists; the email is filled in every case.
            if (autoPayMap.get("bankRouting") != null
                    && autoPayMap.get("bankRouting").length() > 0) {
                firstName.setText(autoPayMap.get("firstName"));
            }
            if (autoPayMap.get("bankRouting") != null
                    && autoPayMap.get("bankRouting").length() > 0) {
                lastName.setText(autoPayMap.get("lastName"));
            }
            if (autoPayMap.get("bankRouting") != null
                    && autoPayMap.get("bankRouting").length() > 0) {
                middleName.setText(autoPayMap.get("middleName"));
            }

            email.setText(autoPayMap.get("emailAddress"));

            // Masking: "123456789" has 9 characters after removing '*', which is 4 or more, so the
            // last 4 give bnkActNo "6789" and the field shows ten asterisks then 6789. "**12" has
            // 2, so the last 2 characters are shown.
            if (appSettings.getInt_coopParm_26() == 1) {

                if (autoPayMap.get("bankAcctNumber") != null
                        && !autoPayMap.get("bankAcctNumber").trim()
                        .equals("")) {

                    int seea = autoPayMap.get("bankAcctNumber").trim()
                            .replace("*", "").length();
                    int sssuwe = seea;
                    if (seea < 4) {
                        sssuwe = autoPayMap.get("bankAcctNumber").trim()
                                .replace("*", "").length();
                    } else {
                        sssuwe = 4;
                    }

                    bnkActNo = autoPayMap.get("bankAcctNumber")
                            .trim()
                            .substring(
                                    autoPayMap.get("bankAcctNumber").trim()
                                            .length() - sssuwe,
                                    autoPayMap.get("bankAcctNumber").trim()
                                            .length());
                    bankAccNo.setText("**********" + bnkActNo);

                } else {


                    bankAccNo.setText("");
                    bnkActNo = "";
                }

            } else {

                // Without masking, the full saved number is shown and kept; an empty saved number
                // leaves both the field and bnkActNo unchanged.
                if (autoPayMap.get("bankAcctNumber") != null
                        && !autoPayMap.get("bankAcctNumber").trim()
                        .equals("")) {
                    bankAccNo.setText(autoPayMap.get("bankAcctNumber"));
                    bnkActNo = autoPayMap.get("bankAcctNumber").trim();
                }

            }
            try {
                // A 10-character routing value drops its first character, keeping characters 1 to
                // 9 (nine characters); any other length is shown as stored.
                if (autoPayMap.get("bankRouting") != null
                        && !autoPayMap.get("bankRouting").trim().equals("")
                        && autoPayMap.get("bankRouting").trim().length() == 10) {
                    bankRtngNo = autoPayMap.get("bankRouting").trim()
                            .substring(1, 10);

                } else {
                    bankRtngNo = autoPayMap.get("bankRouting").trim();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            bankRoutingNo.setText(bankRtngNo);
            // Any saved type containing "S" selects savings; everything else, including an empty
            // value, selects checking.
            if (autoPayMap.get("AccountType").contains("S")) {
                savings.setChecked(true);
            } else {
                checking.setChecked(true);
            }
            appSettings.getInt_coopParm_26();

            ArrayAdapter<String> autopayDatesAdapter = null;
            ArrayAdapter<String> autopayDueDatesAdapter = null;
            autopayDatesAdapter = utils.creatSpinAdapterAutoPay_new(
                    autopaydate, getActivity());
            autopayDueDatesAdapter = utils.creatSpinAdapterAutoPay_new(
                    dueDateAsAutopaydate, getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With no regular rows, the header layouts and the list are hidden when isOs23 is set;
            // otherwise the whole account section accLayout is hidden.
            if (activeAutoPayList.size() > 0) {
                autoPayList.setAdapter(new AutoPayListAdapter(activeAutoPayList,
                        getActivity(), "EC", autopayDatesAdapter,
                        inflater, Boolean.parseBoolean(autoPayMap
                        .get("ECDueDateFlag")), autopayDueDatesAdapter, accountDtls));
            } else {
                if (AutoPayListAdapter.isOs23) {
                    headings_DD.setVisibility(View.GONE);
                    headings.setVisibility(View.GONE);
                    headingsForParam36.setVisibility(View.GONE);
                    headingsForParam36_DD.setVisibility(View.GONE);

                    autoPayList.setVisibility(View.GONE);

                } else {
                    accLayout.setVisibility(View.GONE);
                }
            }

            // The same rule applies to the prepay list: its heading is shown only when there are
            // PPM rows.
            if (PPMAtoPayListVals.size() > 0) {
                headingsPPM.setVisibility(View.VISIBLE);
                autoPayPPMLst.setAdapter(
                        new AutoPayPPMListAdptr(PPMAtoPayListVals,
                                getActivity(), "EC", inflater));
            } else {
                if (AutoPayListAdapter.isOs23) {
                    headingsPPM.setVisibility(View.GONE);
                    autoPayPPMLst.setVisibility(View.GONE);
                } else {
                    ppmListLayout.setVisibility(View.GONE);
                }
            }


            UtilMethods.setListViewHeightBasedOnChildren(autoPayList);
            UtilMethods.setListViewHeightBasedOnChildren(autoPayPPMLst);
            // Uses the same tests as the orignlChecks baselines: Delete is offered when any
            // regular row has statusFlag 2 or any PPM row has PrepayAmt above zero.
            isDeleteVisible = false;
            if (activeAutoPayList.size() > 0) {
                for (HashMap<String, String> payValSingle : activeAutoPayList) {
                    if (Integer.parseInt(payValSingle.get(
                           "statusFlag")) == 2) {
                        isDeleteVisible = true;
                    }
                }
            }
            if (PPMAtoPayListVals.size() > 0) {
                for (int j = 0; j < PPMAtoPayListVals.size(); j++) {
                    if (Double.parseDouble(PPMAtoPayListVals.get(j).get(
                            "PrepayAmt")) > 0) {
                        isDeleteVisible = true;
                    }
                }
            }
            // Re-run now so the cancel button's label and listener match the isDeleteVisible value
            // just computed.
            refreshButtons();
            firstName.requestFocus();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the update path when isUpdate is true; otherwise it runs the delete path. Each check
     * shows an alert, focuses the field at fault and returns at the first failure, so only one
     * message appears per tap. Exceptions are only logged.
     */
    void ECValidations(boolean isUpdate,boolean isDelete) {
        try {
            // actType must be set before isNeedBankNoReEntr runs, because that method compares it
            // with the saved account type.
            if (checking.isChecked()) {
                actType = "C";
            } else {
                actType = "S";
            }
            if (isUpdate) {
                if (firstName.getText().toString().trim().equals("")) {
                    alertUtil.alertUtil(getActivity(),
                            "First Name: The required field is empty.");
                    firstName.requestFocus();

                    return;
                }
                // The name checks run in the order first, last, then middle, and the middle name
                // is checked only when it is not empty.
                if (firstName.getText().toString().trim().length() > 0) {
                    if (!utils.checkName(firstName.getText().toString().trim())) {
                        alertUtil.alertUtil(getActivity(),
                                "First Name: Please enter a valid first name.");
                        firstName.requestFocus();

                        return;
                    }
                }
                if (lastName.getText().toString().trim().equals("")) {
                    alertUtil.alertUtil(getActivity(),
                            "Last Name: The required field is empty.");
                    lastName.requestFocus();

                    return;
                }
                if (lastName.getText().toString().trim().length() > 0) {
                    if (!utils.checkName(lastName.getText().toString().trim())) {
                        alertUtil.alertUtil(getActivity(),
                                "Last Name: Please enter a valid last name.");
                        lastName.requestFocus();

                        return;
                    }
                }



                if (middleName.getText().toString().trim().length() > 0) {
                    if (!utils.checkName(middleName.getText().toString().trim())) {
                        alertUtil.alertUtil(getActivity(),
                                "Middle Name: Please enter a valid middle name.");
                        middleName.requestFocus();

                        return;
                    }
                }

                if (email.getText().toString().trim().equals("")) {
                    alertUtil.alertUtil(getActivity(),
                            "E-Mail ID: The required field is empty.");
                    email.requestFocus();

                    return;
                }

                if (!utils.isValidEmail(email.getText().toString().trim())) {
                    alertUtil.alertUtil(getActivity(),
                            "E-Mail ID: Invalid e-mail address format.");
                    email.requestFocus();

                    return;
                }

                // Routing checks run in this order: main field empty, then (only when parameter 42
                // is on) confirm empty, confirm shorter than 9, and confirm different from the
                // main field, and finally main field shorter than 9.
                if (bankRoutingNo.getText().toString().trim().equals("")) {
                    alertUtil
                            .alertUtil(getActivity(),
                                    "Routing Number : Please enter a valid 9 digit bank routing number.");
                    bankRoutingNo.requestFocus();

                    return;
                }

                if (bankRoutingNoConfirm.getText().toString().trim().equals("")
                        & param42) {
                    alertUtil
                            .alertUtil(getActivity(),
                                    "Confirm Routing Number : Please confirm your bank routing number.");
                    bankRoutingNoConfirm.requestFocus();

                    return;
                }

                if (bankRoutingNoConfirm.getText().toString().trim().length() < 9
                        & param42) {
                    alertUtil
                            .alertUtil(getActivity(),
                                    "Confirm Routing Number: You must enter a 9 digit numeric value.");
                    bankRoutingNoConfirm.requestFocus();

                    return;
                }
                if (!bankRoutingNoConfirm.getText().toString().trim().equals(bankRoutingNo.getText().toString().trim())) {
                    if (param42) {
                        alertUtil
                                .alertUtil(getActivity(),
                                        "Confirm Routing Number: Bank routing numbers must match.");
                        bankRoutingNoConfirm.requestFocus();

                        return;
                    }
                }
                if (bankRoutingNo.getText().toString().trim().length() < 9) {
                    alertUtil
                            .alertUtil(getActivity(),
                                    "Routing Number: Please enter a valid 9 digit bank routing number.");
                    bankRoutingNo.requestFocus();

                    return;
                }

                if (bankAccNo.getText().toString().trim().equals("")) {
                    alertUtil
                            .alertUtil(getActivity(),
                                    "Account Number : Please enter a valid bank account number.");
                    bankAccNo.requestFocus();

                    return;
                }

                // A value still containing '*' is the masked number shown on load, so the user
                // must type the full number before an update can go on.
                if (bankAccNo.getText().toString().trim().contains("*")) {
                    alertUtil
                            .alertUtil(getActivity(),
                                    "Account Number: For security reasons, please enter the full bank account number.");
                    bankAccNo.requestFocus();

                    return;
                }

                // The confirm-account checks apply only when parameter 43 is on.
                if (bankAccNoConfirm.getText().toString().trim().equals("") && param43) {
                    alertUtil
                            .alertUtil(getActivity(),
                                    "Confirm Account Number: Please confirm your bank account number.");
                    bankAccNoConfirm.requestFocus();

                    return;
                }

                if (!bankAccNoConfirm.getText().toString().trim()
                        .equals(bankAccNo.getText().toString().trim()) && param43) {
                    alertUtil
                            .alertUtil(getActivity(),
                                    "Confirm Account Number: Bank account numbers must match.");
                    bankAccNoConfirm.requestFocus();

                    return;
                }
                if (bankAccNo.getText().toString().trim().contains("*")) {
                    if (isNeedBankNoReEntr()) {
                        alertUtil
                                .alertUtil(getActivity(),
                                        "Account Number: For security reasons, please enter the full bank account number.");
                        bankAccNo.requestFocus();
                        return;
                    }
                }

                // genrtInputForUpdtAndDel builds the request and runs the per-row checks; it
                // returns false only when nothing is selected. A row check that failed sets
                // dontUPdate, which skips the dialog, because that check has already shown its own
                // alert.
                if (genrtInputForUpdtAndDel(isUpdate,isDelete)) {
                    if (!dontUPdate) {
                        // On this path the method was just set to UpdateAutoPayByType, so this
                        // test passes whenever the request was built.
                        if (!intntValues.get("method").equals("DeleteAutoPayByType")) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                    getActivity());
                            alert.setCancelable(false);
                            alert.setTitle(Utils
                                    .getApplicationName(getActivity()));
                            // The confirmation text is the AutoPayECMessage tag from the profile.
                            // OK runs AutoPayServices with intntValues, which now holds the update
                            // method and inputData; Cancel only closes the dialog.
                            alert.setMessage(autoPayMap.get("AutoPayECMessage"));
                            alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    new AutoPayServices(
                                            getActivity(),
                                            intntValues).execute();
                                }
                            });

                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                            alert.show();
                        }
                    }
                }

            } else {
                //Delete
                if (email.getText().toString().trim().equals("")) {
                    alertUtil.alertUtil(getActivity(),
                            "E-Mail ID: The required field is empty.");
                    email.requestFocus();

                    return;
                }

                if (!utils.isValidEmail(email.getText().toString().trim())) {
                    alertUtil.alertUtil(getActivity(),
                            "E-Mail ID: Invalid e-mail address format.");
                    email.requestFocus();

                    return;
                }
                // The delete request is built the same way, and the method is set to
                // DeleteAutoPayByType. It proceeds only if some enrolled row in either list is
                // still checked.
                if (genrtInputForUpdtAndDel(isUpdate,isDelete)) {
                    boolean isFinallyChecked = false;
                    boolean isFinallyCheckedPPM = false;
                    if (createdCheckedBalls != null) {
                        for (boolean b1 : createdCheckedBalls) {
                            if (b1) {
                                isFinallyChecked = true;
                            }
                        }
                    }
                    if (createdCheckedBallsPPM != null) {
                        for (boolean b2 : createdCheckedBallsPPM) {
                            if (b2) {
                                isFinallyCheckedPPM = true;
                            }
                        }
                    }

                    if (!isFinallyChecked && !isFinallyCheckedPPM) {
                        alertUtil.alertUtil(getActivity(),
                                "You must select at least one account to delete the Auto Pay.");
                    } else {
                        // The confirmation wording is fixed here, unlike the update dialog, and OK
                        // sends the delete request.
                        AlertDialog.Builder alert = new AlertDialog.Builder(
                                getActivity());
                        alert.setCancelable(false);
                        alert.setTitle(Utils
                                .getApplicationName(getActivity()));
                        alert.setMessage("You are about to delete your Auto Pay by E-check Profile. Do you want to do this?");
                        alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                new AutoPayServices(getActivity(),
                                        intntValues).execute();
                            }
                        });

                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                        alert.show();

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the row views of both lists and appends one Account element per row into input. On
     * update it also checks each checked row and records added and removed accounts. A failed
     * check sets dontUPdate and stops the walk: break for regular rows, return for PPM rows.
     */
    public void getAutoPayListData(boolean isUpdate) {
        try {
            // Fresh static lists on every submit, so the added and removed accounts reflect only
            // this submission.
            AutoPayServices.addedActs = new ArrayList<String>();
            AutoPayServices.rmvdActs = new ArrayList<String>();
            dontUPdate = false;
            // Counts rows enrolled as loaded (statusFlag "1" or "2"). createdCheckedBalls is
            // reallocated only when that count is above zero, so with no such rows the array from
            // an earlier call, or null, is kept.
            int ini = 0;
            for (int ib = 0; ib < activeAutoPayList.size(); ib++) {
                HashMap<String, String> valMap = activeAutoPayList.get(ib);
                if (valMap.get("statusFlag").equals("1")
                        || valMap.get("statusFlag").equals("2")) {
                    ini = ini + 1;
                }

            }
            if (ini > 0) {
                createdCheckedBalls = new boolean[ini];
            }

            int ini1 = 0;
            for (int ib = 0; ib < PPMAtoPayListVals.size(); ib++) {
                if (Double.parseDouble(PPMAtoPayListVals.get(ib).get(
                        "PrepayAmt")) > 0) {
                    ini1 = ini1 + 1;
                }
            }
            if (ini1 > 0) {
                createdCheckedBallsPPM = new boolean[ini1];
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // One slot per adapter row; lists with no rows get empty arrays so the loops in
            // genrtInputForUpdtAndDel still work.
            if (activeAutoPayList.size() > 0) {
                checkedBals = new boolean[autoPayList.getAdapter()
                        .getCount()];
            } else {
                checkedBals = new boolean[0];
            }

            if (PPMAtoPayListVals.size() > 0) {
                checkedBals2 = new boolean[autoPayPPMLst.getAdapter()
                        .getCount()];
            } else {
                checkedBals2 = new boolean[0];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (activeAutoPayList.size() > 0) {
                // Row i is read with getChildAt(i), so child index i must be the view for adapter
                // position i. A missing child makes findViewById throw into the outer catch, which
                // sets dontUPdate.
                for (int i = 0; i < autoPayList.getAdapter().getCount(); i++) {
                    View row = autoPayList.getChildAt(i);
                    EditText payAmount = null;
                    // When parameter 36 is 1, the row has no editable amount and AmountToPay comes
                    // from the row's payAmt value instead.
                    if (appSettings.getInt_coopParm_36() != 1) {
                        payAmount = (EditText) row
                                .findViewById(R.id.maxamounttopay);
                    }

                    CheckBox ch = (CheckBox) row
                            .findViewById(R.id.bcheck);
                    Spinner spin = (Spinner) row
                            .findViewById(R.id.autopaydate);
                    CheckBox FinallyChecked = null;
                    if (ECDueDateFlag) {
                        FinallyChecked = (CheckBox) row
                                .findViewById(R.id.Datecheck);
                    }

                    HashMap<String, String> valMap = activeAutoPayList.get(i);

                    // Only rows with statusFlag below 3 go into the request; rows with 3 or more
                    // are still checked and counted below.
                    if ((valMap.get("statusFlag") != null)
                            && Integer.parseInt((valMap.get("statusFlag"))) < 3) {
                        input.append("<Account><MbrSep>"
                                + valMap.get("account")
                                + "</MbrSep>");

                        // Positions 0 (blank) and 1 ("Due Date") send an empty AutoPayDate. For
                        // example, position 5 sends the item "04".
                        if (spin.getSelectedItemPosition() <= 1) {
                            input.append("<AutoPayDate></AutoPayDate>");
                        } else {
                            input.append("<AutoPayDate>")
                                    .append(spin.getSelectedItem().toString()).append("</AutoPayDate>");
                        }
                        if (appSettings.getInt_coopParm_36() != 1) {
                            input.append("<AmountToPay>")
                                    .append(payAmount.getText().toString()).append("</AmountToPay>");
                        } else {
                            input.append("<AmountToPay>")
                                    .append(valMap
                                            .get("payAmt")).append("</AmountToPay>");
                        }

                        input.append("<PrepayThresholdAmt></PrepayThresholdAmt>");
                        input.append("<StatusFlag>")
                                .append(valMap
                                        .get("statusFlag")).append("</StatusFlag>");
                        if (ch.isChecked()) {
                            input.append("<isChecked>1</isChecked>");
                        } else {
                            input.append("<isChecked>0</isChecked>");
                        }
                        // DueDateFlag is 1 only when the profile allows due-date paying and the
                        // spinner sits on "Due Date".
                        if (ECDueDateFlag
                                && (spin.getSelectedItemPosition() == 1)) {
                            input.append("<DueDateFlag>1</DueDateFlag>");
                        } else {
                            input.append("<DueDateFlag>0</DueDateFlag>");
                        }

                        input.append("</Account>");
                    }
                    if (ch.isChecked()) {
                        checkedBals[i] = true;
                    } else {
                        checkedBals[i] = false;
                    }
                    if (isUpdate) {

                        try {
                            if ((Integer.parseInt(valMap.get("statusFlag")) == 2)
                                   && (valMap.get("statusFlag")).toLowerCase(
                                   Locale.US).contains("ppm")) {

                                alertUtil
                                        .alertUtil(getActivity(),
                                                "AutoPay not allowed on this account. ");
                                dontUPdate = true;

                                break;
                            }

                            // A checked row with the blank pay date is rejected when due-date
                            // paying is off.
                            if (ch.isChecked()
                                    && (spin.getSelectedItemPosition() <= 0 && !ECDueDateFlag)) {
                                alertUtil.alertUtil(getActivity(),
                                        "You must select a pay date. ");
                                dontUPdate = true;
                                break;
                            }

                            // With due-date paying on, a blank spinner is accepted only if the
                            // row's Datecheck box is ticked.
                            if (ch.isChecked()
                                    && (spin.getSelectedItemPosition() <= 0 && ECDueDateFlag)) {
                                if (FinallyChecked != null) {
                                    if (!FinallyChecked.isChecked()) {
                                        alertUtil
                                                .alertUtil(
                                                        getActivity(),
                                                        "You must select a pay date. ");
                                        dontUPdate = true;
                                        break;
                                    }
                                }
                            }

                            // A CheckCode of 1 blocks e-check payment for that account.
                            if (ch.isChecked()
                                    && valMap
                                    .containsKey("CheckCode")) {
                                if (Integer.parseInt(valMap
                                        .get("CheckCode")) == 1) {
                                    alertUtil
                                            .alertUtil(
                                                    getActivity(),
                                                    "You cannot make E-Check payment for account "
                                                            + valMap.get("account")
                                                            + ".");
                                    dontUPdate = true;
                                    break;

                                }
                            }

                            // Unticking an originally enrolled row adds its account to rmvdActs,
                            // and ticking an originally unenrolled row adds it to addedActs; a row
                            // whose state is unchanged is added to neither.
                            if (AutoPayListAdapter.orignlChecks[i] != checkedBals[i]
                                    && AutoPayListAdapter.orignlChecks[i] == true
                                    && checkedBals[i] == false) {
                                AutoPayServices.rmvdActs.add(valMap.get(
                                       "account").toString());
                            }
                            if (AutoPayListAdapter.orignlChecks[i] != checkedBals[i]
                                    && AutoPayListAdapter.orignlChecks[i] == false
                                    && checkedBals[i] == true) {
                                AutoPayServices.addedActs.add(valMap.get(
                                        "account")
                                        .toString());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parsing failure in these checks skips the rest of this row,
                            // including the createdCheckedBalls update below.
                            continue;
                        }
                    }
                    try {
                        if (valMap.get("statusFlag").equals("1")
                                || valMap.get("statusFlag").equals("2")) {

                            // Any checked row that was enrolled as loaded marks every entry true;
                            // the delete path only needs to know whether any entry is true.
                            if (ch.isChecked()) {
                                for (int jh = 0; jh < createdCheckedBalls.length; jh++) {
                                    createdCheckedBalls[jh] = true;
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Unlike the loop above, every PPM check returns from the whole method, leaving input
            // without the closing elements; dontUPdate keeps the update dialog from showing.
            if (PPMAtoPayListVals.size() > 0) {

                for (int i = 0; i < autoPayPPMLst.getAdapter().getCount(); i++) {
                    View row = autoPayPPMLst.getChildAt(i);
                    CheckBox ch = (CheckBox) row.
                            findViewById(R.id.bcheck);
                    TextView acct = (TextView) row
                            .findViewById(R.id.accountno);
                    EditText thithold = (EditText) row
                            .findViewById(R.id.onetimedateval);
                    EditText maxamountotpay = (EditText) row
                            .findViewById(R.id.maxamounttopay);
                    DecimalFormat formatter = UtilMethods.getFormatter();
                    HashMap<String, String> valMap = PPMAtoPayListVals.get(i);

                    if (ch.isChecked()
                            && thithold.getText().toString().trim().equals("")) {
                        alertUtil
                                .alertUtil(getActivity(),
                                        "Prepay Threshold: The value cannot be empty.");
                        dontUPdate = true;
                        return;
                    }

                    // Commas are removed before parsing, e.g. "1,250.00" becomes 1250.0. With
                    // DiscThreshold 25 the limit is -25, so "-30" is rejected and "0" passes.
                    if (ch.isChecked()
                            && (Double.parseDouble(thithold.getText().toString()
                            .replaceAll(",", "").trim())) <= minThrsAmount) {

                        alertUtil
                                .alertUtil(
                                        getActivity(),
                                        "Prepay Threshold: The value should be greater than the Disconnect Threshold Amount($ "
                                                + formatter
                                                .format(
                                                        minThrsAmount)
                                                + ").");
                        dontUPdate = true;
                        return;
                    }
                    if (ch.isChecked()
                            && (Double.parseDouble(thithold.getText().toString()
                            .replaceAll(",", "").trim())) > 9999999.99) {
                        alertUtil
                                .alertUtil(getActivity(),
                                        "Prepay Threshold: The value cannot be greater than 9,999,999.99.");
                        dontUPdate = true;
                        return;
                    }

                    if (ch.isChecked()
                            && maxamountotpay.getText().toString().trim()
                            .equals("")) {
                        alertUtil
                                .alertUtil(getActivity(),
                                        "Prepay Amount: The value cannot be empty.");
                        dontUPdate = true;
                        return;
                    }

                    // The zero test compares the text, so only the exact string "0.00" hits this
                    // message; "0" is caught by the minimum check when MinAutoPayAmt is above
                    // zero.
                    if (ch.isChecked()
                            && maxamountotpay.getText().toString().trim()
                            .equals("0.00")) {
                        alertUtil
                                .alertUtil(getActivity(),
                                        "Prepay Amount: The Prepay amount cannot be zero.");
                        dontUPdate = true;
                        return;
                    }
                    if (ch.isChecked()
                            && (Double.parseDouble(maxamountotpay.getText()
                            .toString().replaceAll(",", "").trim())) < minPrePayAmount) {
                        alertUtil
                                .alertUtil(
                                        getActivity(),
                                        "Prepay Amount: The value should be greater than or equal to the Minimum Auto pay Amount($ "
                                                + formatter
                                                .format(
                                                        minPrePayAmount)
                                                + ").");
                        dontUPdate = true;
                        return;
                    }
                    // PpmAvgBal, when present, sets a second lower bound on the prepay amount
                    // besides MinAutoPayAmt.
                    if (ch.isChecked() && valMap.containsKey("PpmAvgBal")
                            && (Double.parseDouble(maxamountotpay.getText()
                            .toString().replaceAll(",", "").trim())) < Double
                            .parseDouble(valMap
                                    .get("PpmAvgBal"))) {
                        alertUtil
                                .alertUtil(
                                        getActivity(),
                                        "Prepay Amount: The Prepay amount should be a minimum of $ "
                                                + formatter
                                                .format(
                                                        Double.parseDouble(valMap
                                                                .get("PpmAvgBal")))
                                                + ".");
                        dontUPdate = true;
                        return;
                    }
                    if (ch.isChecked()
                            && (Double.parseDouble(maxamountotpay.getText()
                            .toString().replaceAll(",", "").trim())) > 9999999.99) {
                        alertUtil
                                .alertUtil(getActivity(),
                                        "Prepay Amount: The Prepay amount cannot be greater than 9,999,999.99.");
                        dontUPdate = true;
                        return;
                    }

                    if (ch.isChecked()
                            && valMap
                            .containsKey("CheckCode")) {
                        if (Integer.parseInt(valMap
                                .get("CheckCode")) == 1) {
                            alertUtil
                                    .alertUtil(
                                            getActivity(),
                                            "You cannot make E-Check payment for account "
                                                    + valMap.get("account")
                                                    + ".");
                            dontUPdate = true;
                            return;
                        }
                    }

                    // A checked PPM row sends isChecked 1 with its threshold negated by
                    // getThresholdValue. An unchecked row that was enrolled as loaded sends
                    // isChecked 0 with an empty threshold. An unchecked row that was never
                    // enrolled is left out.
                    if (ch.isChecked()) {

                        input.append("<Account><MbrSep>"
                                + valMap.get("account")
                                + "</MbrSep>");
                        input.append("<AutoPayDate></AutoPayDate>");
                        input.append("<AmountToPay>")
                                .append(maxamountotpay.getText().toString().replaceAll(",", ""))
                                .append("</AmountToPay>");
                        input.append("<StatusFlag>").append((valMap.get("statusFlag")))
                                .append("</StatusFlag>");
                        input.append("<isChecked>1</isChecked>");
                        input.append("<PrepayThresholdAmt>")
                                .append(getThresholdValue(thithold.getText().toString()
                                        .replaceAll(",", "")))
                                .append("</PrepayThresholdAmt>");
                        input.append("<DueDateFlag>0</DueDateFlag>");
                        input.append("</Account>");
                    } else {
                        if (AutoPayPPMListAdptr.orignlChecks[i]) {
                            input.append("<Account><MbrSep>"
                                    + valMap.get("account")
                                    + "</MbrSep>");
                            input.append("<AutoPayDate></AutoPayDate>");
                            input.append("<AmountToPay>")
                                    .append(maxamountotpay.getText().toString()
                                            .replaceAll(",", ""))
                                    .append("</AmountToPay>");
                            input.append("<StatusFlag>")
                                    .append((valMap.get("statusFlag")))
                                    .append("</StatusFlag>");
                            input.append("<isChecked>0</isChecked>");
                            input.append("<PrepayThresholdAmt></PrepayThresholdAmt>");
                            input.append("<DueDateFlag>0</DueDateFlag>");
                            input.append("</Account>");
                        }

                    }

                    // This mirror array feeds the "select at least one account" test in
                    // genrtInputForUpdtAndDel and the added/removed comparison below.
                    if (ch.isChecked()) {
                        checkedBals2[i] = true;
                    } else {
                        checkedBals2[i] = false;
                    }

                    if (isUpdate) {
                        if (AutoPayPPMListAdptr.orignlChecks[i] != checkedBals2[i]
                                && AutoPayPPMListAdptr.orignlChecks[i] == true
                                && checkedBals2[i] == false) {
                            AutoPayServices.rmvdActs.add(valMap.get(
                                    "account").toString());
                        }
                        if (AutoPayPPMListAdptr.orignlChecks[i] != checkedBals2[i]
                                && AutoPayPPMListAdptr.orignlChecks[i] == false
                                && checkedBals2[i] == true) {
                            AutoPayServices.addedActs.add(valMap.get(
                                    "account").toString());
                        }
                    }
                    // As with regular rows, any checked row that was enrolled as loaded marks all
                    // entries; the delete path reads only whether any is true.
                    if (Double.parseDouble(valMap.get("PrepayAmt")) > 0) {

                        if (ch.isChecked()) {
                            for (int jh = 0; jh < createdCheckedBallsPPM.length; jh++) {
                                createdCheckedBallsPPM[jh] = true;
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any unexpected failure also suppresses the update dialog, so a partly built request
            // is not sent by the update path.
            dontUPdate = true;
        }

    }

    /**
     * True when confirm-account is on, or when any saved value that is not empty differs from the
     * form: first or last name, routing number versus bankRtngNo, account number, or account type.
     * Both else-if branches test the same conditions, one for parameter 24 equal to 0 and one for
     * any other value, so the result is the same either way.
     */
    boolean isNeedBankNoReEntr() {
        boolean val = false;
        if (param43) {
            val = true;

        } else if ((appSettings.getParam24() != 0)
                && (((!autoPayMap.get("firstName").trim().equals("")
                && !autoPayMap.get("firstName").trim()
                .equals(getFirstname())))
                || ((!autoPayMap.get("lastName").trim().equals("")
                && !autoPayMap.get("lastName").trim()
                .equals(getLastname())))
                || ((!autoPayMap.get("bankRouting").trim().equals(""))
                && (!bankRtngNo.equals(bankRoutingNo
                .getText().toString())))
                || ((!autoPayMap.get("bankAcctNumber").trim().equals(""))
                && (((bankAccNo.getText().toString().contains("*"))
                && !(bnkActNo.equals(bankAccNo
                .getText().toString()
                .replace("*", ""))))
                || ((!bankAccNo.getText().toString().contains("*"))
                && !autoPayMap.get("bankAcctNumber")
                .trim()
                .equals(bankAccNo.getText()
                        .toString()
                        .replace("*", "")))))
                || ((!autoPayMap.get("AccountType").trim().equals(""))
                && (!(autoPayMap.get("AccountType").replace("-", "")
                .trim().equals(actType)))))) {
            val = true;
        } else if ((appSettings.getParam24() == 0)
                && (((!autoPayMap.get("firstName").trim().equals("")
                && !autoPayMap.get("firstName").trim()
                .equals(getFirstname())))
                || ((!autoPayMap.get("lastName").trim().equals("")
                && !autoPayMap.get("lastName").trim()
                .equals(getLastname())))
                || ((!autoPayMap.get("bankRouting").trim().equals(""))
                && (!bankRtngNo.equals(bankRoutingNo
                .getText().toString())))
                || ((!autoPayMap.get("bankAcctNumber").trim().equals(""))
                && (((bankAccNo.getText().toString().contains("*"))
                && !(bnkActNo.equals(bankAccNo
                .getText().toString()
                .replace("*", ""))))
                || ((!bankAccNo.getText().toString().contains("*"))
                && !autoPayMap.get("bankAcctNumber")
                .trim()
                .equals(bankAccNo.getText()
                        .toString()
                        .replace("*", "")))))
                || ((!autoPayMap.get("AccountType").trim().equals(""))
                && (!(autoPayMap.get("AccountType").replace("-", "")
                .trim().equals(actType)))))) {
            val = true;
        }
        return val;
    }
    /**
     * Boxed values that stay null until setTheDatainArrayListsForEasyAccsng parses them; the PPM
     * checks unbox them.
     */
    Double minPrePayAmount, minThrsAmount;

    /**
     * Builds the whole request. The Accounts section comes from getAutoPayListData, and the
     * ECDetls section from the form. It sets the method and inputData in intntValues, and returns
     * false only for an update with no row checked in either list when no row check has already
     * failed.
     */
    boolean genrtInputForUpdtAndDel(boolean isUpdate,boolean isDelete) {
        // Only arr[0] is used, so a mbrsep without "-" is sent whole as the member number.
        String[] arr = mbrsep.split("-");

        input = new StringBuffer();
        input.append("<data>");
        input.append("<Accounts>");
        getAutoPayListData(isUpdate);
        input.append("</Accounts>");
        input.append("<ECDetls>");
        input.append("<MemberNumber>").append(arr[0]).append("</MemberNumber>");

        input.append("<FirstName><![CDATA[").append(getFirstname()).append("]]></FirstName>");

        input.append("<LastName><![CDATA[").append(getLastname()).append("]]></LastName>");

        // Middle name, suffix, company, address, ID, birth date and SSN are always sent empty,
        // whatever the form or the profile holds.
        input.append("<MiddleName><![CDATA[" + "" + "]]></MiddleName>");
        input.append("<Suffix>'" + "" + "</Suffix>");

        input.append("<CompanyName><![CDATA[" + "" + "]]></CompanyName>");

        input.append("<TelePhone></TelePhone>");

        input.append("<Email><![CDATA[").append(email.getText().toString()).append("]]></Email>");

        input.append("<Addr1><![CDATA[" + "" + "']]></Addr1>");

        input.append("<Addr2><![CDATA[" + "" + "']]></Addr2>");

        input.append("<City><![CDATA[" + "" + "]]></City>");

        input.append("<State></State>");

        input.append("<zip></zip>");

        input.append("<CountryCode></CountryCode>");

        input.append("<BankRouting>").append(bankRoutingNo.getText().toString()).append("</BankRouting>");

        // While the field still shows the masked value, the full saved number from the profile is
        // sent instead of the asterisk text.
        if (bankAccNo.getText().toString().contains("*")) {
            input.append("<BankAcctNbr>").append(autoPayMap.get("bankAcctNumber").toString()).append("</BankAcctNbr>");
        } else {
            input.append("<BankAcctNbr>").append(bankAccNo.getText().toString()).append("</BankAcctNbr>");
        }

        input.append("<IDNumber><![CDATA[" + "" + "]]></IDNumber>");

        input.append("<IDState></IDState>");

        input.append("<BirthDate></BirthDate>");

        input.append("<ProfileSSN></ProfileSSN>");

        if (checking.isChecked()) {

            input.append("<AccountType>C</AccountType>");

        } else {
            input.append("<AccountType>S</AccountType>");

        }
        input.append("<EndDate></EndDate>");
        input.append(
                "<Parm36>").append(appSettings.getInt_coopParm_36()).append("</Parm36>");
        if (oneTimeFlag) {
            input.append("<OneTimeFlag>1</OneTimeFlag>");
        } else {
            input.append("<OneTimeFlag>0</OneTimeFlag>");
        }
        input.append("</ECDetls>");
        input.append("</data>");
        // When both flags are false, the method set earlier stays in intntValues.
        if (isUpdate) {
            intntValues.put("method", "UpdateAutoPayByType");
        }else if(isDelete){
            intntValues.put("method", "DeleteAutoPayByType");
        }

        intntValues.put("payType", "EC");
        intntValues.put("inputData", input.toString());
        boolean isallChecked = false;

        for (boolean b : checkedBals) {
            if (b) {
                isallChecked = true;
            }
        }
        boolean isallChecked2 = false;

        for (boolean b : checkedBals2) {
            if (b) {
                isallChecked2 = true;
            }
        }

        // For a delete, or when dontUPdate is set, this returns true even with nothing checked;
        // ECValidations then handles those cases itself.
        if (!isallChecked && !isallChecked2) {
            if (isUpdate&&!dontUPdate) {
                alertUtil
                        .alertUtil(getActivity(),
                                "You must select at least one account for Auto Pay.");
                return false;
            }
        }
        return true;
    }

    private String getFirstname() {
        return firstName.getText().toString().trim();
    }

    private String getLastname() {
        return lastName.getText().toString().trim();
    }

    /**
     * When the profile has exactly one row and its statusFlag is 3, this warns once, hides the
     * submit button and clears isDeleteVisible. Because refreshButtons is not called here, the
     * cancel button keeps its current label.
     */
    void checkAndShowEdit() {

        try {
            if (autoPayListParsedVals.size() == 1) {
                HashMap<String, String> valMap = autoPayListParsedVals.get(0);
                if (Integer.parseInt(valMap.get("statusFlag")) == 3) {
                    if (!singleEditShown) {
                        alertUtil
                                .alertUtil(
                                        getActivity(),
                                        "Account "
                                                + valMap.get("account")
                                                + " is paid by draft. AutoPay is not allowed.");
                        process.setVisibility(View.GONE);
                        isDeleteVisible = false;
                        singleEditShown = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The threshold is sent negated; unparsable input is passed through unchanged.
    private String getThresholdValue(String thresholdVal) {

        // Example: "150" parses to 150.0, becomes -150.0 and is formatted with
        // UtilMethods.getFormatter(); "0" stays 0. Text that does not parse falls to the catch and
        // is returned as given.
        try {
            Double val = Double.parseDouble(thresholdVal);
            if (val != 0) {
                val = 0 - val;
            }

            return UtilMethods.getFormatter().format(val);
        } catch (Exception e) {

            try {
                e.printStackTrace();
            } catch (Throwable t) {
            }

        } catch (Throwable t) {
            thresholdVal = "";
        }
        return thresholdVal;

    }
	/**
	 * Replaces the main content area with a new AccountInfo fragment, passing back the same mbrsep
	 * and position. The transaction is kept in MainActivity's static ft and fragment fields.
	 */
	private void gotoAccountList(){

		MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();

        MainActivity.fragment = new AccountInfo();
        Bundle data = new Bundle();
		data.putString("mbrsep", mbrsep);
		data.putInt("position", pos);
        MainActivity.fragment.setArguments(data);

        MainActivity.ft.replace(R.id.activity_main_content_fragment, MainActivity.fragment);
        MainActivity.ft.commit();
	}
     /**
      * Keeps letters, digits and '_', and keeps whitespace only after such a character has been
      * accepted. For example, typing " Ann Lee!" gives "Ann Lee". The permission to add a space
      * resets whenever the field is empty, so leading spaces are dropped again after the field is
      * cleared.
      */
     InputFilter filterFirst = new InputFilter() {
        boolean canEnterSpace = false;
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // The check reads the field's current text before this edit is applied, not the dest
            // argument.
            if (firstName.getText().toString().equals("")) {
                canEnterSpace = false;
            }

            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                    builder.append(currentChar);
                    canEnterSpace = true;
                }

                if (Character.isWhitespace(currentChar) && canEnterSpace) {
                    builder.append(currentChar);
                }
            }
            return builder.toString();
        }
    };

     /**
      * Same rules as filterFirst, tracked separately for the middle-name field.
      */
     InputFilter filterMiddle = new InputFilter() {
        boolean canEnterSpace = false;
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            if (middleName.getText().toString().equals("")) {
                canEnterSpace = false;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                    builder.append(currentChar);
                    canEnterSpace = true;
                }

                if (Character.isWhitespace(currentChar) && canEnterSpace) {
                    builder.append(currentChar);
                }
            }
            return builder.toString();
        }
    };

     /**
      * Same rules as filterFirst, tracked separately for the last-name field.
      */
     InputFilter filterLast = new InputFilter() {
        boolean canEnterSpace = false;

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            if (lastName.getText().toString().equals("")) {
                canEnterSpace = false;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                    builder.append(currentChar);
                    canEnterSpace = true;
                }

                if (Character.isWhitespace(currentChar) && canEnterSpace) {
                    builder.append(currentChar);
                }
            }
            return builder.toString();
        }
    };


    void createPrefObj() {
    }

    /*This is the background thread which calling the api and gets data from server.*/
    class setUI extends AutoPayServices {
        /**
         * Runs with the shared intntValues map, so whichever method and inputData it holds at
         * execute time are used.
         */
        public setUI(Context context,
                     HashMap<String, Object> map) {
            super(context, map);
        }

        /**
         * Shows a modal progress dialog that neither Back nor an outside tap can dismiss;
         * onPostExecute dismisses it on success and on failure.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(AutoPay_Echeck.this.getActivity());
            dialog.setTitle(AutoPay_Echeck.this.getResources().getString(R.string.auto_pay));
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Integer... data) {

            return super.doInBackground(data);
        }

        /**
         * Decrypts the result and rebuilds the screen in the required order: parse, bind views,
         * fill data, then the single-draft check. If decryption throws, autoPayData keeps its
         * previous value.
         */
        @Override
        protected void onPostExecute(String data1) {
            try {
                super.onPostExecute(data1);
                try {
                    autoPayData = CryptingUtil.decrypt(data1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (autoPayData.contains("<edit>")) {
                    LinearLayout allbuttons = (LinearLayout) getView().findViewById(R.id.allbuttons);
                    allbuttons.setVisibility(View.GONE);
                }

                setTheDatainArrayListsForEasyAccsng();
                initalizeUIComponants();
                setDataForUIComps();
                // Set once the screen has been filled from a successful load.
                onCreateCalledECh = true;
                try {
                    if (dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the dialog is dismissed, so its alert is not shown behind the
                // progress dialog.
                checkAndShowEdit();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }



}
