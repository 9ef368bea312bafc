/*
 * Shows and edits one member account's alert subscriptions and saves them to the server.
 * onCreateView finds the views and starts getAlertService, whose callback runs loadData to fill
 * the contact fields, device list, alert list and provider spinner. Picking an alert runs
 * displayAlert, and the switch, spinner and text listeners write edits back into the selected
 * AlertItem or into alertDtls. Saving runs a chain of checks in submitClickListener before
 * UpdateAlertService sends alertDtls. A separate path registers, enables or disables this device
 * for push notices through RegisterDeviceService, and keeps the enableNotify switch in step with
 * the server's status text in deviceStatusRes.
 */
package com.nortenor.smartapps;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.AlertDeviceAdapter;
import com.nortenor.smartapps.adapters.AlertRecyclerViewAdapter;
import com.nortenor.smartapps.dialog.RegisterDeviceDialog;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.DeviceInfo;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AlertDevice;
import com.nortenor.smartapps.pojo.AlertDtls;
import com.nortenor.smartapps.pojo.AlertItem;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ProviderDtl;
import com.nortenor.smartapps.services.RequestAlertService;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.services.UpdateAlertService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.SwitchView;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.custom.ksoap2.serialization.PropertyInfo;
import org.custom.ksoap2.serialization.SoapObject;

/**
 * Fragment for the member account at index pos. It implements the dialog's listener so that
 * RegisterDeviceDialog can hand back the device name the user typed.
 */
public class MyAlert  extends AppFragmentManager implements RegisterDeviceDialog.RegDeviceReqListener {

    /**
     * Scrolled to the bottom after an alert is picked, so the options panel below the list comes
     * into view.
     */
    private ScrollView scrollView;
    boolean errHandling = false;
    /**
     * Holds the loaded alert settings. It is set in the getAlertService callback even when the
     * load fails, and every listener edits it in place until submit sends it. It is null until
     * that callback runs.
     */
    private AlertDtls alertDtls;
    private View layout_view;
    AlertBoxes alBoxes;
    /**
     * Shared builder for validation messages. Callers set a message and then call alertShow, so
     * the text shown is always the one set last. It is not cancelable, so the user must press OK.
     */
    private AlertDialog.Builder alertbox1;
    private UtilMethods utils;
    private AppSettingsPOJO appSettings;
    String errMessage, successMsg;
    /**
     * Copies of the fragment arguments, plus the hardware id, kept under fixed keys.
     */
    HashMap<String, Object> intntValues;
    HashMap<Integer, Character> pushNotifyFlags = new HashMap<>();
    private EditText emailid, mobileno, mobileno1, mobileno2,homeNoVal1, homeNoVal2, homeNoVal3;
    private SwitchView switchemail, switchpush, switchmessage, switchvoice, mobChkBx, homeChkBx;
    private LinearLayout voicelay;
    Intent i;
    String conMobileNo;
    SoapObject Request;
    int noOfAlrts;
    /**
     * Index into accountDtls.getMemberList() for the account shown. It stays 0 when no arguments
     * are given, so the first member is used.
     */
    int pos;
    String getSubscription;
    String ss;
    TextView btnSave, btnConfig;
    String[][] getSubscriptionDetails2 = null;
    boolean getPhones = false;
    boolean loc = false;
    boolean info = false;
    String[][] getSubscriptionDetails = null;
    private String deviceName;
    boolean getProviders = true;
    boolean getAlerts = true;
    boolean bill = false;
    boolean acc = false;
    boolean pay = false;
    boolean payhis = false;
    boolean usage = false;
    boolean outage = false;
    boolean alert = false;
    boolean exit = false;
    /**
     * Choices for the single-criterion spinner. Index 0 is a prompt, and the spinner listener
     * stores remind[i] as the criteria text, so picking index 0 stores "Select".
     */
    String[] remind = {"Select", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Unit choices for the two-criteria alerts, stored by index as the item's criteria unit in the
     * same way.
     */
    String[] remind2 = {"Select", "$", "kWh"};
    String[] providerName = null;
    String[] providerId = null;
    ProviderDtl[] providerList = null;
    /**
     * Tags the notification permission request so that onRequestPermissionsResult can recognise
     * its reply.
     */
    final int PERMISSION_REQUEST_CODE = 112;

    SharedPreferences app_Preferences;
    private AccountDtls accountDtls;
    /**
     * Member id taken from the arguments or, if missing or empty, from Utils. The device requests
     * send it with the dashes removed.
     */
    String mbrsep = null;
    String provider = null;
    int buttonlength;
    String emailId, mobileNo;
    String phoneFlag = null;
    int devsCount = 0;
    int param621 = 0;
    Double cal[];
    private SwitchView enableNotify;
    private LinearLayout criterialay1, criterialay2;
    private EditText edtCriteria1, edtCriteria2;
    private Spinner spinnerCriteria1, spinnerCriteriaSingle, spinnerProvider;
    private TextView tvCriteria, tvCriteria1, tvCriteria2;
    private ArrayList<Integer> availableAlertList;

    private RecyclerView devicelist;
    private RecyclerView alertlist;
    private LinearLayout devicelay, notification_lay, laynotice, layoptions;
    private ImageView notifyHelp;
    public String setLocations;
    private AppSharedPreferences sharedPreferences;
    /**
     * Raw threshold string read at save time. It is set to "0.00" when empty, so the later checks
     * always see a number.
     */
    String LowBalThreshold;
    /**
     * Formatted form of the account's low balance threshold, refreshed in loadData and in
     * displayAlert.
     */
    public String lowBalThreshold = null;
    private DecimalFormat formatter ;

    /**
     * Alert ids as numbers. They are compared with Integer.parseInt of AlertItem.getAlertId() and
     * passed to AlertDtls lookups such as getAlerItem and isCheckedByType.
     */
    public static final int ALERT_ID_DUE_DATE                      = 1;
    public static final int ALERT_ID_PAST_DUE                      = 2;
    public static final int ALERT_ID_PROFILE_CHANGE                = 3;
    public static final int ALERT_ID_CHECK_RETURN                  = 4;
    public static final int ALERT_ID_PAYMENT_CONFIRMATION          = 5;
    public static final int ALERT_ID_SERVICE_CONNECTED             = 6;
    public static final int ALERT_ID_SERVICE_DISCONNECTED          = 7;
    public static final int ALERT_ID_SERVICE_RECONNECTED           = 8;
    public static final int ALERT_ID_LOW_BALANCE_THRESHOLD         = 9;
    public static final int ALERT_ID_BALANCE_USAGE                 = 10;
    public static final int ALERT_ID_METER_READING                 = 11;
    public static final int ALERT_ID_HIGH_USG_DAY                  = 12;
    public static final int ALERT_ID_PEND_AUTO_DIS                 = 13;
    public static final int ALERT_ID_HIGH_ENERGY_USG_DAY           = 14;
    public static final int ALERT_ID_ARRANGEMENT_INSTA             = 15;
    public static final int ALERT_ID_ENERGY_USG_ALERT              = 19;
    public static final int ALERT_ID_OUTAGE_DECLARE                = 20;
    public static final int ALERT_ID_OUTAGE_RESTORE                = 21;
    public static final int ALERT_ID_ESTIMATE_RESTORE              = 22;
    public static final int ALERT_ID_ENHANCE_OUTAGE                = 23;
    public static final int ALERT_ID_PEND_DIS_USG                  = 24;
    public static final int ALERT_ID_LL_CONNECT                    = 25;
    public static final int ALERT_ID_LL_DISCONNECT                 = 26;
    public static final int ALERT_ID_PLEDGE_CREATE                 = 27;
    public static final int ALERT_ID_PLEDGE_CHANGE                 = 28;
    public static final int ALERT_ID_PLEDGE_CLOSE                  = 29;
    public static final int ALERT_ID_PLEDGE_BROKEN                 = 30;
    public static final int ALERT_ID_PLEDGE_DELETE                 = 31;
    public static final int ALERT_ID_LOW_USG_DAY                   = 32;
    public static final int ALERT_ID_DMBAL_USG                     = 33;
    public static final int ALERT_ID_BEAT_THE_PEAK_USG             = 34;
    public static final int ALERT_ID_HOURLY_USG                    = 35;
    public static final int ALERT_ID_DAILY_USG                     = 36;
    public static final int ALERT_ID_WEEKLY_USG                    = 37;
    public static final int ALERT_ID_HIGH_USG_MNTH                 = 38;
    public static final int ALERT_ID_HIGH_USG_HR                   = 39;
    public static final int ALERT_ID_LOW_USG_MNTH                  = 40;
    public static final int ALERT_ID_LOW_USG_HR                    = 41;
    public static final int ALERT_ID_CSC_ALERT                     = 42;
    public static final int ALERT_ID_CBT_ALERT                     = 43;

    /**
     * Delivery channels as bit flags that add up to one alert type mask. For example, SMS plus
     * push gives 1 + 4 = 5, and testing that mask for 2 finds e-mail off.
     */
    public static final int ALERT_TYPE_SMS                         = 	1;
    public static final int ALERT_TYPE_EMAIL                       = 	2;
    public static final int ALERT_TYPE_PUSH                        = 	4;
    public static final int ALERT_TYPE_VOICE                       = 	8;

    /**
     * True only when both voice settings checked in onCreateView allow voice alerts. When it is
     * false, displayAlert hides the voice row and does not touch the voice switch.
     */
    private boolean isVoiceAlertsEnable = false;

    Timer mTimerSeconds;

    public MyAlert() {
    }

    /**
     * Caches the shared account, settings and preference objects before the view exists, because
     * onCreateView and the service callbacks read them. Pan mode moves the window instead of
     * resizing it when the keyboard opens. Hiding the action bar is tried only above version 3.0,
     * and any failure there is ignored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountDtls = AccountDtls.getAccountDtls();
        appSettings = AppSettingsPOJO.getAppSetings();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        try {
            if (Data.Account.osVersion > 3.0) {
                getActivity().getActionBar().hide();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inflates the layout, finds the views, starts the alert load and attaches the input
     * listeners. Every lookup goes through getView, which returns layout_view until the fragment's
     * own view is set, so findViewById works before this method returns. If a lookup in the inner
     * block throws, a toast shows the message and the layout is returned with the later listeners
     * left unset.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        layout_view = inflater.inflate(R.layout.alert, container, false);

        //ensure voice alerts visibility based on app setting.
        if (appSettings.getParam498() == 1 && appSettings.getThirdParam_128() == 0) {
            isVoiceAlertsEnable = true;
        }

        enableBottomMenu(getView(), getActivity());
        MainActivity.setHeaderTitle(getContext(), 17);

        // Clears any alert details left from an earlier visit. configClickListener sets them again
        // before it opens the configure screen.
        Data.Account.alertDtls = null;
        // Runs before the other lookups. It finds the switches, lists and panels that loadData and
        // displayAlert use.
        loadReference();
        try {
            alertbox1 = new AlertDialog.Builder(getActivity());
            alertbox1.setTitle(Utils.getApplicationName(getActivity()));
            this.alertbox1.setCancelable(false);
            AutoPay_CreditCard.isinAutoPayCreditcard = false;
            AutoPay_Echeck.isinAutoPayEcheck = false;
            Data.Account.currentActivity = 17;


            // Without arguments, mbrsep stays null and pos stays 0; mbrsep is filled in further
            // down.
            Bundle bundle = getArguments();
            if (bundle != null) {
                mbrsep = bundle.getString("mbrsep");
                pos = bundle.getInt("position");
                getSubscription = bundle.getString("Alerts");
            }
            intntValues = new HashMap<String, Object>();
            intntValues.put("mbrsep", mbrsep);
            intntValues.put("position", pos);
            intntValues.put("Alerts", getSubscription);

            alBoxes = new AlertBoxes();

            utils = new UtilMethods(getActivity());

            app_Preferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());

            // When locations are stored, they are copied into Data.Account and callGetLocation
            // keeps its current value. When none are stored, callGetLocation is set to true.
            setLocations = sharedPreferences.getPrefLocations();
            if (setLocations != null) {
                Data.Account.locationDetails = setLocations;
                if (Data.Account.callGetLocation) {
                    Data.Account.callGetLocation = true;
                } else {
                    Data.Account.callGetLocation = false;
                }
            } else {
                Data.Account.callGetLocation = true;
            }

            formatter = UtilMethods.getFormatter();



            // This fallback must happen before getAlertService, which sends mbrsep.
            if (mbrsep == null || mbrsep.length() == 0) {
                mbrsep = Utils.getInstance().getCurrentMbrSep();
            }
            //load alert details from service...
            getAlertService();

            try {
                // hardwareid
                String androidID = Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                intntValues.put("hrdwrId", androidID);

                emailid = (EditText) getView().findViewById(R.id.emailVal);
                mobileno = (EditText) getView().findViewById(R.id.mobileno1);
                mobileno1 = (EditText) getView().findViewById(R.id.mobileno2);
                mobileno2 = (EditText) getView().findViewById(R.id.mobileno3);
                spinnerCriteriaSingle = (Spinner) getView().findViewById(R.id.spinnerCriteriaSingle);
                spinnerCriteria1 = (Spinner) getView().findViewById(R.id.spinnerCriteria1);
                spinnerProvider = (Spinner) getView().findViewById(R.id.spinnerProvider);

                edtCriteria1 = (EditText) getView().findViewById(R.id.edtCriteria1);
                edtCriteria2 = (EditText) getView().findViewById(R.id.edtCriteria2);

                tvCriteria = (TextView) getView().findViewById(R.id.lblCriteria);
                tvCriteria1 = (TextView) getView().findViewById(R.id.lblCriteria1);
                tvCriteria2 = (TextView) getView().findViewById(R.id.lblCriteria2);

                criterialay1 = (LinearLayout) getView().findViewById(R.id.criterialay1);
                criterialay2 = (LinearLayout) getView().findViewById(R.id.criterialay2);
                voicelay = (LinearLayout) getView().findViewById(R.id.voicelay);

                // Both spinner listeners write the choice, by index, into whichever AlertItem the
                // list adapter reports as selected. The try covers that lookup and write.
                spinnerCriteriaSingle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        AlertItem item = alertAdapter.getCurrentSelected();
                        spinnerCriteriaSingle.getAdapter();
                        try {
                        item.setCriteria(remind[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                spinnerCriteria1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        AlertItem item = alertAdapter.getCurrentSelected();
                        spinnerCriteria1.getAdapter();
                        try {
                        item.setCriteriaunit(remind2[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Stores the typed threshold as plain text with no parsing. This second field
                // belongs to the two-criteria alerts.
                edtCriteria2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        AlertItem item = alertAdapter.getCurrentSelected();
                        item.setCriteriathresh(edtCriteria2.getText().toString());
                    }
                });

                edtCriteria1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        AlertItem item = alertAdapter.getCurrentSelected();
                        // As in displayAlert, the low-balance alert's field holds the account-level
                        // threshold, which the save reads and sends. Text without a number, such
                        // as "." alone, counts as empty, since displayAlert and the save parse it.
                        if (Integer.parseInt(item.getAlertId()) == ALERT_ID_LOW_BALANCE_THRESHOLD) {
                            String threshold = edtCriteria1.getText().toString();
                            try {
                                Double.parseDouble(threshold.replace(",", ""));
                            } catch (NumberFormatException e) {
                                threshold = "";
                            }
                            alertDtls.setLowBalThreshold(threshold);
                        } else {
                            item.setCriteria(edtCriteria1.getText().toString());
                        }
                    }
                });

                // The submit button saves after validation, and the cancel slot becomes the
                // configure button.
                btnSave = getButtonSubmit(getView());
                btnSave.setOnClickListener(submitClickListener);
                btnSave.setText(getString(R.string.save));
                btnConfig = getButtonCancel(getView());
                btnConfig.setOnClickListener(configClickListener);
                btnConfig.setText(getString(R.string.config));

                homeNoVal1 = (EditText) getView().findViewById(R.id.homeNoVal1);
                homeNoVal2 = (EditText) getView().findViewById(R.id.homeNoVal2);
                homeNoVal3 = (EditText) getView().findViewById(R.id.homeNoVal3);

                homeChkBx = (SwitchView) getView().findViewById(R.id.homeCheck);
                mobChkBx = (SwitchView) getView().findViewById(R.id.mobileCheck);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                return layout_view;
            }

            try {
                // Moves focus from the area code to the prefix, and from the prefix to the line
                // number, as each box fills. Failures here are ignored.
                homeNoVal1.addTextChangedListener(new UtilMethods.phoneNumberTextWatcher(homeNoVal1, homeNoVal2));
                homeNoVal2.addTextChangedListener(new UtilMethods.phoneNumberTextWatcher(homeNoVal2, homeNoVal3));

            } catch (Exception e) {

            }

            try {
                mobileno.addTextChangedListener(new UtilMethods.phoneNumberTextWatcher(mobileno, mobileno1));
                mobileno1.addTextChangedListener(new UtilMethods.phoneNumberTextWatcher(mobileno1, mobileno2));

            } catch (Exception e) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout_view;
    }

    /**
     * Requests the alert details and providers for the member's service type, then either fills
     * the screen or shows the retry dialog. It runs only while both getProviders and getAlerts are
     * true, and both start true. Device status is fetched afterwards whatever the load result, but
     * only when alerts are on in settings and the account status contains neither INACTIVE nor
     * PREVIOUS ACCOUNT. It runs again when the user presses OK after a successful device
     * registration.
     */
    private void getAlertService() {
        if (getProviders && getAlerts) {
            int alertTypeId = accountDtls.getMemberList().get(pos).getServType();

            new RequestAlertService(getContext(), getAlerts, getProviders, mbrsep, alertTypeId, new RequestAlertService.RequestAlertListener() {
                @Override
                public void onCompleted(boolean isSuccess, AlertDtls result) {
                    alertDtls = result;
                    if(isSuccess){
                        loadData();
                    }else{
                        getFailureMessage();
                    }

                    if (appSettings.getAlerts() != 0 && appSettings.getAlertsEnabled() != 0
                            && !accountDtls.getMemberList().get(pos).getAccStatus().contains("INACTIVE") && !accountDtls.getMemberList().get(pos).getAccStatus().contains("PREVIOUS ACCOUNT")) {
                        getDeviceStatus();
                    }
                }
            }).execute();
        }
    }

    /**
     * Shows alertbox1 with its last message and an OK button that only closes it. Each call builds
     * a new dialog from the same builder.
     */
    private void alertShow() {
        alertbox1.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        });
        alertbox1.show();
    }


    public void onStart() {
        super.onStart();
    }

    /**
     * Returns the inflated layout while the fragment's own view is still null, which is the case
     * during onCreateView. This lets loadReference and the other lookups there find child views.
     * Once the view is attached, the framework's view is returned.
     */
    @Override
    public View getView() {
        View view = super.getView();
        if(view ==  null && layout_view != null){
            return layout_view;
        }
        return view;
    }

    /**
     * Copies alertDtls onto the screen: the notification panel, e-mail, split phone numbers, voice
     * phone switches, device list, alert list and provider spinner. It then hooks listeners that
     * write changes back into alertDtls. Any exception stops the fill at that point and sets
     * alertsFailed.
     */
    private void loadData() {
        try {
            // The push notification panel shows only when alerts are enabled in settings and the
            // account is neither inactive nor a previous account. This is the same test
            // getAlertService uses before asking for device status.
            if (!accountDtls.getMemberList().get(pos).getAccStatus().contains("INACTIVE") && appSettings.getAlerts() != 0 && !accountDtls.getMemberList().get(pos).getAccStatus().contains("PREVIOUS ACCOUNT")
                    && appSettings.getAlertsEnabled() != 0) {
                notification_lay.setVisibility(View.VISIBLE);
            } else {
                notification_lay.setVisibility(View.GONE);
            }
            deviceName = sharedPreferences.getDeviceName();


            emailid.setText(alertDtls.getEmailId());
            // An all-zero number is treated as no number. Otherwise the ten digits split 3-3-4, so
            // 5551234567 becomes 555, 123 and 4567, and an area code of 000 leaves the first box
            // empty. A number shorter than ten characters throws in substring; the exception is
            // caught with the earlier boxes already filled.
            if (alertDtls.getMobilenumber().equals("0000000000")) {
                mobileno.setText("");
                mobileno1.setText("");
                mobileno2.setText("");

            } else {
                try {
                    if (alertDtls.getMobilenumber().length() > 0) {
                        if (alertDtls.getMobilenumber()
                                .substring(0, 3).equals("000")) {
                            mobileno.setText("");
                        } else {
                            mobileno.setText(alertDtls.getMobilenumber()
                                    .substring(0, 3));
                        }
                        mobileno1.setText(alertDtls.getMobilenumber()
                                .substring(3, 6));
                        mobileno2.setText(alertDtls.getMobilenumber()
                                .substring(6, 10));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }// end of mobile known

            // LAND
            // Line

            if (alertDtls.getHomenumber().equals("0000000000")) {
                homeNoVal1.setText("");
                homeNoVal2.setText("");
                homeNoVal3.setText("");

            } else {
                try {
                    if (alertDtls.getHomenumber().length() > 0) {
                        if (alertDtls.getHomenumber()
                                .substring(0, 3).trim().equals("000")) {
                            homeNoVal1.setText("");
                        } else {
                            homeNoVal1.setText(alertDtls
                                    .getHomenumber().substring(0, 3).trim());
                        }
                        homeNoVal2.setText(alertDtls.getHomenumber()
                                .substring(3, 6).trim());
                        homeNoVal3.setText(alertDtls
                                .getHomenumber().substring(6, 10).trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }// end of home known

            // Adds this class's own focus watchers on top of those attached in onCreateView. Each
            // one moves focus when its box holds three characters.
            homeNoVal1.addTextChangedListener(new phoneNumberTextWatcher(homeNoVal1, homeNoVal2));
            homeNoVal2.addTextChangedListener(new phoneNumberTextWatcher(homeNoVal2, homeNoVal3));
            mobileno.addTextChangedListener(new phoneNumberTextWatcher(mobileno, mobileno1));
            mobileno1.addTextChangedListener(new phoneNumberTextWatcher(mobileno1, mobileno2));

            // activePPM chooses between the paired mobile and e-mail checks in
            // submitClickListener.
            activePPM = alertDtls.isActivePPM();
            // Commas are removed before parsing, so "1,250.5" becomes 1250.5 before it is
            // formatted. A non-numeric threshold throws, which ends loadData through the outer
            // catch.
            if (alertDtls.getLowBalThreshold() != null && alertDtls.getLowBalThreshold().length() > 0) {
                double balance = Double.parseDouble(alertDtls
                        .getLowBalThreshold().replace(",", ""));
                lowBalThreshold = formatter
                        .format(balance);
            }

            try {
                // The phone flag maps to the two voice switches only when voice alerts are on. 0
                // clears both, 1 checks home, 2 checks mobile and 3 checks both, each only when
                // the matching number is non-empty. Any other value, or a missing number, leaves
                // the switches as they were, and a non-numeric flag is caught.
                Integer phoneFlag = Integer.parseInt(alertDtls.getPhoneFlg());
                if (appSettings.getParam498() == 1 && appSettings.getThirdParam_128() == 0) {
                    if (phoneFlag == 0) {
                        mobChkBx.setChecked(false);
                        homeChkBx.setChecked(false);
                    } else if (phoneFlag == 1
                            && alertDtls.getHomenumber().length() > 0) {
                        mobChkBx.setChecked(false);
                        homeChkBx.setChecked(true);
                    } else if (phoneFlag == 2
                            && alertDtls.getMobilenumber()
                            .length() > 0) {
                        mobChkBx.setChecked(true);
                        homeChkBx.setChecked(false);
                    } else if (phoneFlag == 3
                            && alertDtls.getHomenumber().length() > 0
                            && alertDtls.getMobilenumber()
                            .length() > 0) {
                        mobChkBx.setChecked(true);
                        homeChkBx.setChecked(true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Device List
            List<AlertDevice> deviceList = alertDtls.getActiveDevice();
            // INVISIBLE hides the device section but keeps its space in the layout.
            if (deviceList == null || deviceList.size() == 0) {
                devicelay.setVisibility(View.INVISIBLE);
            } else {
                devicelay.setVisibility(View.VISIBLE);
            }
            devicelist.setLayoutManager(new LinearLayoutManager(getContext()));
            final AlertDeviceAdapter adapter_device = new AlertDeviceAdapter(getContext(), deviceList);
            adapter_device.setClickListener(new AlertDeviceAdapter.OnItemClickListener() {
                @Override
                public void onDeleteClick(AlertDevice device, int position) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                    alertbox.setTitle(Utils.getApplicationName(getActivity()));
                    alertbox.setMessage("Do you want to delete this Device?");
                    alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Removes the device from alertDtls and reloads the adapter's data
                            // from it, so the list shows what will be saved. This screen sends
                            // nothing until submit.
                            alertDtls.removeAlertDevice(device);
                            adapter_device.mData = alertDtls.getActiveDevice();
                            adapter_device.notifyDataSetChanged();
                        }
                    });
                    alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    alertbox.show();
                }

                @Override
                public void onEnableClick(AlertDevice device, int position, boolean isChecked) {
                    // Only marks the device in alertDtls; the change is sent with everything else
                    // on submit.
                    alertDtls.enableSwitchAlertDevice(device, isChecked);
                }
            });
            devicelist.setAdapter(adapter_device);

            List<AlertItem> alertItems = alertDtls.getAlertList();
            alertlist.setLayoutManager(new LinearLayoutManager(getContext()));
            alertlist.setNestedScrollingEnabled(true);
            // The adapter tracks the selected item, and the switch, spinner and text listeners all
            // read it through getCurrentSelected.
            alertAdapter = new AlertRecyclerViewAdapter(getContext(), alertItems);
            alertlist.setAdapter(alertAdapter);
            alertAdapter.setClickListener(new AlertRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The first pick swaps the notice panel for the options panel; later picks
                    // only refresh the panel.
                    if (layoptions.getVisibility() == View.GONE) {
                        laynotice.setVisibility(View.GONE);
                        layoptions.setVisibility(View.VISIBLE);
                    }
                    // Posting the scroll makes it run after the layout change caused by the
                    // visibility swap.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                    displayAlert(alertAdapter.getItem(position));
                }
            });

            // provider drop down

            ArrayAdapter sp_providers = utils.creatSpinAdapter(alertDtls.getProviderNames(),
                    getActivity());
            spinnerProvider.setAdapter(sp_providers);

            try {
                // Selects the saved provider. A failed lookup is caught and leaves the spinner's
                // selection unchanged.
                int position = alertDtls.getProviderIndexById(alertDtls
                        .getProviderId());
                spinnerProvider.setSelection(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            spinnerProvider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    try {
                        String arrayName = alertDtls.getProviderNames()[i];
                        // Index 0 is the prompt entry and stores provider id "0", which submit
                        // treats as no provider chosen. For any other entry, a name with no
                        // matching provider leaves the id unchanged.
                        if (i == 0) {
                            alertDtls.setProviderId("0");
                        } else {
                            ProviderDtl providerDtl = alertDtls.getProviderByNames(arrayName);
                            if (providerDtl != null) {
                                alertDtls.setProviderId(providerDtl.getProviderid());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The voice phone switches write straight into alertDtls.
            // prepareDataBeforeUpdateService sets the same values again from the switches before
            // saving.
            homeChkBx
                    .setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SwitchView v, boolean isChecked) {
                            alertDtls.setVoiceHomeEnable(isChecked);
                        }
                    });

            mobChkBx
                    .setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SwitchView v, boolean isChecked) {
                            alertDtls.setVoicePhoneEnable(isChecked);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();

            // Set on any failure while filling the screen.
            alertsFailed = true;
        }

    }// end of loading data


    /**
     * Read from alertDtls in loadData; it starts as true.
     */
    public boolean activePPM = true;
    /**
     * Null until loadData runs, so the listeners that read the selected item need the list to be
     * loaded first.
     */
    AlertRecyclerViewAdapter alertAdapter = null;
    /**
     * Tells the user that the load failed and hides both the save and configure buttons, so
     * nothing can be saved or configured from a screen with no loaded data. Retrying is left to
     * the user.
     */
    public void getFailureMessage() {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        d.setTitle(Utils.getApplicationName(getActivity()));
        d.setMessage("Communication error has occurred. Please Retry.");
        try {
            btnConfig.setVisibility(View.INVISIBLE);
            btnSave.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        d.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        d.show();
    }


    /**
     * Disables the box when the flag character is '0'; any other character leaves the box as it
     * is.
     */
    private void disableIf0(CheckBox cb, char data) {
        if (data == '0') {
            cb.setEnabled(false);
        }
    }

    /**
     * Checks the SMS, e-mail and push boxes for the bits set in the given flags.
     *
     * @param sms
     * @param email
     * @param push
     * @param smarksEnabled
     * @param chk
     */
    private void setAlertChecksWithoutVoice(CheckBox sms, CheckBox email,
                                            CheckBox push, int smarksEnabled, char[] chk) {
        // Only checks boxes and never clears them, so callers must start from unchecked boxes. Bit
        // 8 is ignored: for example, 7 checks all three boxes and 5 checks SMS and push.
        if ((smarksEnabled & 1) == 1) {
            sms.setChecked(true);
        }
        if ((smarksEnabled & 2) == 2) {
            email.setChecked(true);
        }
        if ((smarksEnabled & 4) == 4) {
            push.setChecked(true);
        }

    }

    /**
     * Finds the list, panel and switch views through getView and attaches the shared channel
     * switch listener to all four switches. It also sets up the help icon and the push
     * notification switch. The cancel slot is wired to open AccountInfo for this member;
     * onCreateView later calls getButtonCancel again and sets the configure label and listener on
     * what it returns. Any failure is printed and leaves the remaining fields unset.
     */
    private void loadReference() {
        try {
            scrollView = (ScrollView) getView().findViewById(R.id.scrollview);
            devicelist = getView().findViewById(R.id.devicelist);
            alertlist = getView().findViewById(R.id.alertlist);


            laynotice = (LinearLayout) getView().findViewById(R.id.laynotice);
            layoptions = (LinearLayout) getView().findViewById(R.id.optionlay);
            devicelay = getView().findViewById(R.id.devicelay);

            switchemail = (SwitchView) getView().findViewById(R.id.emailswitch);
            switchpush = (SwitchView) getView().findViewById(R.id.pushswitch);
            switchmessage = (SwitchView) getView().findViewById(R.id.messageswitch);
            switchvoice = (SwitchView) getView().findViewById(R.id.voiceswitch);

            switchemail.setOnCheckedChangeListener(switchlistener);
            switchpush.setOnCheckedChangeListener(switchlistener);
            switchmessage.setOnCheckedChangeListener(switchlistener);
            switchvoice.setOnCheckedChangeListener(switchlistener);

            TextView btnCancel = getButtonCancel(getView());
            btnCancel.setText(getString(R.string.save));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the content fragment with AccountInfo for the same member and
                    // position.
                    MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();
                    MainActivity.fragment = new AccountInfo();
                    Bundle bundle = new Bundle();
                    bundle.putString("mbrsep", mbrsep);
                    bundle.putInt("position", pos);
                    MainActivity.fragment.setArguments(bundle);
                    MainActivity.ft.replace(R.id.activity_main_content_fragment, MainActivity.fragment);
                    MainActivity.ft.commit();
                }
            });

            notification_lay = (LinearLayout) getView().findViewById(R.id.notification_lay);

            notifyHelp = (ImageView) getView().findViewById(R.id.notifyHelp);

            enableNotify = (SwitchView) getView().findViewById(R.id.enableNotify);

            notifyHelp.setOnClickListener(notifyHelpListener);

            enableNotify.setOnCheckedChangeListener(enableNotifyListener);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Explains push notifications in a dialog whose OK button only closes it.
     */
    private View.OnClickListener notifyHelpListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder alertbox1 = new AlertDialog.Builder(getActivity());
            alertbox1.setTitle("Push Notifications");
            alertbox1
                    .setMessage("By enabling push notifications you can receive alerts on your smart device.  Alerts can be configured by going to Alerts screen or by clicking customize button once you enable push notifications on the device. Unlike text messages, push notifications allows you to receive your alerts over EDGE, 3G, 4G and Wi-Fi.");
            alertbox1.setCancelable(false);
            alertbox1.setNeutralButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            return;
                        }
                    });

            alertbox1.show();

        }
    };

    /**
     * Turning the switch on first puts it back off, so it shows on only after
     * RegisterDeviceService succeeds. If the stored status says the device is registered but
     * disabled, only an enable request is sent. Otherwise a full registration follows: on Android
     * 13 and above the notification permission must be granted first, and without a saved device
     * name the name dialog opens, whose answer reaches onRegDeviceReq. Turning it off puts it back
     * on and sends a disable request, but only when the status says registered and enabled.
     */
    private SwitchView.OnCheckedChangeListener enableNotifyListener = new SwitchView.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(SwitchView v, boolean isChecked) {
            if (isChecked) {
                if (deviceStatusRes != null && deviceStatusRes.contains("<IsDeviceRegistered>Yes</IsDeviceRegistered>") &&
                        deviceStatusRes.contains("<IsEnabled>0</IsEnabled>")) {

                    enableNotify.setChecked(false);
                    new RegisterDeviceService(true, false).execute();
                } else {
                    enableNotify.setChecked(false);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String[] PERMISSIONS = {
                                Manifest.permission.POST_NOTIFICATIONS,
                        };
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            if (deviceName != null && !deviceName.isEmpty()) {
                                new RegisterDeviceService(false, false).execute();
                            } else {
                                DialogFragment dialog = RegisterDeviceDialog.newInstance(MyAlert.this);
                                dialog.setCancelable(false);
                                dialog.show(getFragmentManager(), "dialog");
                            }
                        }else{
                            // The reply arrives in onRequestPermissionsResult with
                            // PERMISSION_REQUEST_CODE.
                            requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
                        }
                    }else{
                        if (deviceName != null && !deviceName.isEmpty()) {
                            new RegisterDeviceService(false, false).execute();
                        } else {
                            DialogFragment dialog = RegisterDeviceDialog.newInstance(MyAlert.this);
                            dialog.setCancelable(false);
                            dialog.show(getFragmentManager(), "dialog");
                        }
                    }
                }
            } else {
                if (deviceStatusRes != null && deviceStatusRes.contains("<IsDeviceRegistered>Yes</IsDeviceRegistered>") &&
                        deviceStatusRes.contains("<IsEnabled>1</IsEnabled>")) {

                    enableNotify.setChecked(true);
                    new RegisterDeviceService(false, true).execute();
                }
            }
        }
    };



    /**
     * Fills the options panel for one alert. Each channel switch is enabled according to what the
     * alert allows, cleared, and then checked from its bit in the alert's type mask (1 SMS, 2
     * e-mail, 4 push, 8 voice); voice is touched only when voice alerts are on. The criteria area
     * then takes one of three forms. It shows one criterion, typed or picked from remind, or two
     * criteria with a unit from remind2 and a threshold, or only the criteria message.
     */
    private void displayAlert(AlertItem alertItem) {

        if (!isVoiceAlertsEnable) {
            voicelay.setVisibility(View.GONE);
        }
        switchmessage.setEnabled(alertItem.isSmsEnabled());
        switchemail.setEnabled(alertItem.isEmailEnabled());
        switchpush.setEnabled(alertItem.isPushEnabled());
        if (isVoiceAlertsEnable) {
            switchvoice.setEnabled(alertItem.isVoiceEnabled());
        }
        switchmessage.setChecked(false);
        switchemail.setChecked(false);
        switchpush.setChecked(false);
        if (isVoiceAlertsEnable) {
            switchvoice.setChecked(false);
        }

        boolean smschecked = Utils.getCheckTypeEnable(alertItem.getAlertType(), 1);
        boolean emailchecked = Utils.getCheckTypeEnable(alertItem.getAlertType(), 2);
        boolean pushchecked = Utils.getCheckTypeEnable(alertItem.getAlertType(), 4);
        boolean voicechecked = false;
        if (isVoiceAlertsEnable) {
            voicechecked = Utils.getCheckTypeEnable(alertItem.getAlertType(), 8);
        }

        switchmessage.setChecked(smschecked);
        switchemail.setChecked(emailchecked);
        switchpush.setChecked(pushchecked);
        if (isVoiceAlertsEnable) {
            switchvoice.setChecked(voicechecked);
        }

        tvCriteria.setText(alertItem.getCriteriaMessage(getContext()));
        if (alertItem.isShowOneCriteria()) {
            criterialay2.setVisibility(View.GONE);
            criterialay1.setVisibility(View.VISIBLE);
            tvCriteria.setVisibility(View.GONE);
            tvCriteria1.setVisibility(View.VISIBLE);
            tvCriteria2.setVisibility(View.VISIBLE);
            if (alertItem.isShowEditText()) {
                edtCriteria1.setVisibility(View.VISIBLE);
                spinnerCriteriaSingle.setVisibility(View.GONE);
                // The low balance alert's field shows the account-level threshold from alertDtls,
                // not the item's own criteria. For example, "1,250.5" is parsed to 1250.5 and
                // shown through the formatter, and an empty threshold shows 0.00.
                if(Integer.parseInt(alertItem.getAlertId()) == ALERT_ID_LOW_BALANCE_THRESHOLD){
                    if (alertDtls.getLowBalThreshold() != null
                            && alertDtls.getLowBalThreshold().length() > 0) {
                        double balance = Double.parseDouble(alertDtls
                                .getLowBalThreshold().replace(",", ""));
                        lowBalThreshold = formatter
                                .format(balance);
                        edtCriteria1.setText(lowBalThreshold);
                    }else {
                        edtCriteria1.setText("0.00");
                    }
                }else{
                    edtCriteria1.setText(alertItem.getCriteria());
                }
            } else {
                spinnerCriteriaSingle.setVisibility(View.VISIBLE);
                edtCriteria1.setVisibility(View.GONE);
                // The adapter is rebuilt each time an alert is shown.
                ArrayAdapter sp_providers = utils.creatSpinAdapter(remind,
                        getActivity());
                spinnerCriteriaSingle.setAdapter(sp_providers);

                try {
                    // getPosition finds the saved value among the remind entries, and a value
                    // missing from the list gives -1. Any failure in selecting is caught.
                    int position = sp_providers.getPosition(alertItem.getCriteria());
                    spinnerCriteriaSingle.setSelection(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            tvCriteria1.setText(alertItem.getCriteriaMessageSingle(getContext(), true));
            tvCriteria2.setText(alertItem.getCriteriaMessageSingle(getContext(), false));
        } else if (alertItem.isShowTwoCriteria()) {

            criterialay1.setVisibility(View.GONE);
            criterialay2.setVisibility(View.VISIBLE);
            tvCriteria.setVisibility(View.VISIBLE);
            ArrayAdapter sp_providers = utils.creatSpinAdapter(remind2,
                    getActivity());
            spinnerCriteria1.setAdapter(sp_providers);

            // The threshold text is set before the unit. Setting it runs the edtCriteria2 watcher,
            // which writes the same text to the adapter's selected item.
            try {
                edtCriteria2.setText(alertItem.getCriteriathresh());
                int position = sp_providers.getPosition(alertItem.getCriteriaunit());
                spinnerCriteria1.setSelection(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvCriteria.setText(alertItem.getCriteriaMessage(getContext()));

        } else {
            tvCriteria.setVisibility(View.VISIBLE);
            tvCriteria.setText(alertItem.getCriteriaMessage(getContext()));
            criterialay1.setVisibility(View.GONE);
            criterialay2.setVisibility(View.GONE);
        }

    }

    /**
     * Links one phone number box to the next, built from the box to watch and the box to focus.
     * Only the after-change callback does anything. Focus moves each time the text length reaches
     * exactly 3, including when deleting back down to 3 characters.
     */
    public static class phoneNumberTextWatcher implements TextWatcher {
        EditText box, nextBox;

        public phoneNumberTextWatcher(EditText input, EditText next) {
            box = input;
            nextBox = next;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // move to the next part once three digits are typed
            if (box.getText().length() == 3) {
                nextBox.requestFocus();
            }
        }
    }

    /**
     * Rebuilds the selected alert's type mask from all four channel switches at once, not just the
     * one that changed. It then redraws the list so the row shows the new channels. The voice
     * switch is read in every case.
     */
    private SwitchView.OnCheckedChangeListener switchlistener = new SwitchView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchView v, boolean isChecked) {
            AlertItem alertItem = alertAdapter.getCurrentSelected();
            Utils.setCheckTypeEnable(alertItem, switchmessage.isChecked(), switchemail.isChecked(), switchpush.isChecked(), switchvoice.isChecked());
            alertAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Copies the typed e-mail, phone parts and voice phone switches into alertDtls just before
     * UpdateAlertService sends it. The phone parts are joined as typed, so 555, 123 and 4567 give
     * 5551234567, and empty boxes give a shorter string.
     */
    private void prepareDataBeforeUpdateService(){
        alertDtls.setEmailId(emailid.getText().toString());
        alertDtls.setMobilenumber(mobileno.getText().toString()
                + mobileno1.getText().toString()
                + mobileno2.getText().toString());
        alertDtls.setHomenumber(homeNoVal1.getText().toString()
                + homeNoVal2.getText().toString()
                + homeNoVal3.getText().toString());
        alertDtls.setVoiceHomeEnable(homeChkBx.isChecked());
        alertDtls.setVoicePhoneEnable(mobChkBx.isChecked());
    }

    /**
     * Sets the push switch and the notification panel from the raw status text by substring
     * search. If the device is registered and enabled, the switch goes on and the panel is hidden.
     * Otherwise the switch is off, and the panel is also hidden when the text contains IsEnabled
     * 0. Empty text leaves the switch off, and a null status throws and is caught after the switch
     * has already been cleared.
     */
    private void getRegDevice() {

        try {
            enableNotify.setChecked(false);
            if (deviceStatusRes.length() > 0) {
                if ((deviceStatusRes)
                        .contains("<IsDeviceRegistered>Yes</IsDeviceRegistered>")
                        && deviceStatusRes.contains("<IsEnabled>1</IsEnabled>")) {
                    enableNotify.setChecked(true);
                    notification_lay.setVisibility(View.GONE);
                } else {
                    enableNotify.setChecked(false);
                    if (deviceStatusRes.contains("<IsEnabled>0</IsEnabled>")) {
                        notification_lay.setVisibility(View.GONE);
                    }
                }
            } else {
                enableNotify.setChecked(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Raw status text from the GetDeviceStatus request or from RegisterDeviceService.
     * enableNotifyListener and getRegDevice search it for fixed XML fragments. It is null until
     * the first reply.
     */
    private String deviceStatusRes;
    /**
     * parseResponse only stores the text, and onRequestComplete then applies it through
     * getRegDevice. A failed request shows a message instead.
     */
    private RequestService.ResponseListener deviceStatusListener = new RequestService.ResponseListener() {
        @Override
        public void parseResponse(String result) {
            deviceStatusRes = result;

        }

        @Override
        public void onCommunicationFailure() {
            alertMessage("Communication failure with Server. Please try later.");
        }

        @Override
        public void onRequestComplete() {
            getRegDevice();
        }
    };

    /**
     * Asks the server whether this device is registered and enabled for the member. The member id
     * is sent without dashes, so 12-345 becomes 12345, and the hardware id is the ANDROID_ID
     * value.
     */
    private void getDeviceStatus() {

        // hardwareid
        String androidID = Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<>();
        params.put("membersep", mbrsep.replace("-", ""));
        params.put("hardwareid", androidID);

        new RequestService(getActivity(), deviceStatusListener, "GetDeviceStatus", params, "Alerts", "Please wait...", true).execute();

    }

    /**
     * Shows a non-cancelable message. Pressing OK also shows the past due notice when the member
     * list has a past due total above zero and past due notices are enabled in settings.
     */
    private void alertMessage(String msg) {
        AlertDialog.Builder d = new AlertDialog.Builder(
                getActivity());
        d.setTitle(Utils.getApplicationName(getActivity()));
        d.setCancelable(false);
        d.setMessage(msg);
        d.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (calTotalPastdueAmt() > 0 && appSettings.getPastDueEnbld() == 1) {
                    AlertBoxes alert = new AlertBoxes();
                    alert.showPastDueMesage(getActivity());
                }
            }
        });
        d.show();
    }

    /**
     * Copies the current form into alertDtls and publishes it through Data.Account.alertDtls for
     * MyAlertConfigure. It then opens that screen with the phone parts in its arguments. The
     * member and position come from MainActivity.pos, not from this screen's pos field. No
     * validation runs on this path.
     */
    private View.OnClickListener configClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            alertDtls.setEmailId(emailid.getText().toString());
            alertDtls.setHomenumber(homeNoVal1.getText().toString()
                    + homeNoVal2.getText().toString()
                    + homeNoVal3.getText().toString());
            alertDtls.setMobilenumber(mobileno.getText().toString()
                    + mobileno1.getText().toString()
                    + mobileno2.getText().toString());
            alertDtls.setVoiceHomeEnable(homeChkBx.isChecked());
            alertDtls.setVoicePhoneEnable(mobChkBx.isChecked());

            Data.Account.alertDtls = alertDtls;

            Fragment fragment = new MyAlertConfigure();
            AccountDtls acc_details = AccountDtls.getAccountDtls();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putInt("position", MainActivity.pos);
            bundle.putString("mbrsep", acc_details.getMemberList().get(MainActivity.pos).getMemberSep());
            bundle.putString("homeNoVal1", homeNoVal1.getText().toString());
            bundle.putString("homeNoVal2", homeNoVal2.getText().toString());
            bundle.putString("homeNoVal3", homeNoVal3.getText().toString());
            bundle.putString("mobileno", mobileno.getText().toString());
            bundle.putString("mobileno1", mobileno1.getText().toString());
            bundle.putString("mobileno2", mobileno2.getText().toString());
            fragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
            fragmentTransaction.commit();

        }
    };


    /**
     * Validates the form and saves it through UpdateAlertService. The checks form one else-if
     * chain, so only the first failed rule is reported and nothing is sent; the order decides
     * which message the user sees first. The last steps are the usage list check from Utils, then
     * the payment confirmation rule, then the save. After the save, the account list opens only
     * when the service reports success.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emailId = emailid.getText().toString();
            mobileNo = mobileno.getText().toString()
                    + mobileno1.getText().toString()
                    + mobileno2.getText().toString();
            LowBalThreshold = alertDtls.getLowBalThreshold();
            // Computed now but acted on only near the end of the chain. A non-null result is the
            // message to show.
            String s = Utils.validateUsgAlertList(getContext(),alertDtls);
            double dLowBalThreshold = 0.00;
            // Commas are removed before parsing, so "1,000.25" gives 1000.25, and an empty or null
            // threshold counts as 0.00. A non-numeric value throws here, before any check runs.
            if (LowBalThreshold != null && LowBalThreshold.length() > 0) {
              dLowBalThreshold =  Double.parseDouble(LowBalThreshold.replace(",", ""));
            } else {
                dLowBalThreshold = 0.00;
                LowBalThreshold = "0.00";
            }

            boolean voiceAncAlersEnable;
            // Voice counts as requested only when both voice settings allow it and at least one
            // alert has the voice channel checked.
            if (!activePPM) {
                voiceAncAlersEnable = appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && alertDtls.isOneAlertTypeChecked(ALERT_TYPE_VOICE);
            } else {
                voiceAncAlersEnable = appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && alertDtls.isOneAlertTypeChecked(ALERT_TYPE_VOICE);
            }

            conMobileNo = mobileNo;
            Pattern emailPattern = Pattern.compile(
                    "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,10}$",
                    Pattern.CASE_INSENSITIVE);
            Matcher emailMatcher = emailPattern.matcher(emailId);
            boolean isemailval = emailMatcher.matches();
            // Each flag asks whether an alert has a channel bit checked: 1 SMS, 2 e-mail, 4 push,
            // 8 voice.
            boolean sms_dmpbal = alertDtls.isCheckedByType(ALERT_ID_DMBAL_USG, 1);
            boolean email_dmpbal = alertDtls.isCheckedByType(ALERT_ID_DMBAL_USG, 2);
            boolean push_dmpbal = alertDtls.isCheckedByType(ALERT_ID_DMBAL_USG, 4);
            boolean voice_dmpbal = alertDtls.isCheckedByType(ALERT_ID_DMBAL_USG, 8);

            boolean sms_pmtcnf = alertDtls.isCheckedByType(ALERT_ID_PAYMENT_CONFIRMATION, 1);
            boolean email_pmtcnf = alertDtls.isCheckedByType(ALERT_ID_PAYMENT_CONFIRMATION, 2);
            boolean push_pmtcnf = alertDtls.isCheckedByType(ALERT_ID_PAYMENT_CONFIRMATION, 4);
            boolean voice_pmtcnf = alertDtls.isCheckedByType(ALERT_ID_PAYMENT_CONFIRMATION, 8);

            boolean sms_duedate = alertDtls.isCheckedByType(ALERT_ID_DUE_DATE, 1);
            boolean email_duedate = alertDtls.isCheckedByType(ALERT_ID_DUE_DATE, 2);
            boolean push_duedate = alertDtls.isCheckedByType(ALERT_ID_DUE_DATE, 4);
            boolean voice_duedate = alertDtls.isCheckedByType(ALERT_ID_DUE_DATE, 8);

            AlertItem duedate = alertDtls.getAlerItem(ALERT_ID_DUE_DATE);
            AlertItem dmb = alertDtls.getAlerItem(ALERT_ID_DMBAL_USG);
            alertDtls.isCheckedByType(ALERT_ID_ARRANGEMENT_INSTA, 8);
            AlertItem arr = alertDtls.getAlerItem(ALERT_ID_ARRANGEMENT_INSTA);

            // a balance alert needs a payment confirmation alert registered first
            boolean isPPMTrue = false;
            // Applies only when the member's getDmStatus is 0 or 1. The voice channel counts on
            // both sides only when the voice settings allow it. isPPMTrue is reported near the end
            // of the chain.
            if (accountDtls.getMemberList().get(pos).getDmStatus() == 0 || accountDtls.getMemberList().get(pos).getDmStatus() == 1) {
                if (appSettings.getParam498() == 1 && appSettings.getThirdParam_128() == 0) {
                    if (sms_dmpbal || email_dmpbal || push_dmpbal || voice_dmpbal) {
                        if (!sms_pmtcnf && !email_pmtcnf && !push_pmtcnf && !voice_pmtcnf) {
                            isPPMTrue = true;
                        }
                    }

                } else {
                    if (sms_dmpbal || email_dmpbal || push_dmpbal) {
                        if (!sms_pmtcnf && !email_pmtcnf && !push_pmtcnf) {
                            isPPMTrue = true;
                        }
                    }
                }
            }

            // A non-empty e-mail that fails the pattern stops every other check.
            if (!isemailval && emailId.length() > 0) {
                alertbox1
                        .setMessage("E-mail Address: Invalid e-mail address format.");
                alertShow();
                emailid.requestFocus();
            } else if (!activePPM
                    && (alertDtls.isOneAlertTypeChecked(ALERT_TYPE_SMS) || (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && mobChkBx.isChecked() && voiceAncAlersEnable))
                    && (alertDtls.getProviderId().equals("0") || conMobileNo == null || conMobileNo.length() <= 0)
                    && (conMobileNo == null || conMobileNo.trim().equals(""))) {
                // Reached when SMS is chosen, or voice is chosen with the mobile switch on, and
                // all the mobile boxes are empty.
                alertbox1.setMessage("Mobile Number: The required field is empty.");
                alertShow();
            } else if (activePPM
                    && (alertDtls.isOneAlertTypeChecked(ALERT_TYPE_SMS) || (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && mobChkBx.isChecked() && voiceAncAlersEnable))
                    && (alertDtls.getProviderId().equals("0") || conMobileNo == null || conMobileNo.length() <= 0)
                    && (conMobileNo == null || conMobileNo.trim().equals(""))) {
                alertbox1.setMessage("Mobile Number: The required field is empty.");
                alertShow();
            } else if (conMobileNo != null && conMobileNo.length() > 0 && !validateNo("mobile")) {
                // validateNo has already shown its message. An all-zero number is cleared, and
                // when voice is allowed the mobile voice switch is turned off and disabled.
                mobileno.requestFocus();

                if (conMobileNo.equals("0000000000")) {
                    mobileno.setText("");

                }
                if (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0) {
                    mobChkBx.setChecked(false);
                    mobChkBx.setEnabled(false);
                }
            } else if (
                    !utils.validateMobileNo(mobileno.getText().toString(),
                            mobileno1.getText().toString(),
                            mobileno2.getText().toString())
                            && !alertDtls.getProviderId().equals("0")) {
                // validateMobileNo decides whether the three parts form a mobile number. A
                // provider without a valid number, or a valid number without a provider, each
                // stops the chain here.
                alertbox1
                        .setMessage("Mobile Number: The required field is empty.");
                alertShow();
                mobileno.requestFocus();
            } else if (
                    utils.validateMobileNo(mobileno.getText().toString(),
                            mobileno1.getText().toString(),
                            mobileno2.getText().toString())
                            && alertDtls.getProviderId().equals("0")) {
                alertbox1
                        .setMessage("Mobile Service Provider: Please select provider from the list.");
                alertShow();
                mobileno.requestFocus();
            } else if ((((sms_duedate || email_duedate || push_duedate) ||
                    (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && voice_duedate)))
                    && duedate != null && (duedate.getCriteria().equals("0") || duedate.getCriteria().isEmpty()) && duedate != null && duedate.isEnabled()) {
                // Any channel on the due date alert needs a day count, so criteria of "0" or empty
                // fails while the alert is enabled.
                alertbox1.setMessage("Due Date Reminder: Please select number of day(s) before due date.");
                alertShow();
            } else
                if (!activePPM && (alertDtls.isOneAlertTypeChecked(ALERT_TYPE_SMS) || (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && mobChkBx.isChecked() && voiceAncAlersEnable))
                        && (alertDtls.getProviderId().equals("0") || conMobileNo == null || conMobileNo.length() <= 0)
                        && (conMobileNo == null || conMobileNo.trim().equals(""))) {
                    alertbox1.setMessage("Mobile Number: Invalid mobile number.");
                    alertShow();
                } else if (!activePPM && (
                        alertDtls.isOneAlertTypeChecked(ALERT_TYPE_SMS) || (
                                dmb != null && dmb.isSmsChecked()) || (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && mobChkBx.isChecked() && voiceAncAlersEnable))
                        && (alertDtls.getProviderId().equals("0") || conMobileNo == null || conMobileNo.length() <= 0)) {
                    // validateNo shows its own message when the number is bad; otherwise the
                    // missing provider is reported.
                    if (!validateNo("mobile")) {
                        mobileno.requestFocus();
                    } else if (alertDtls.getProviderId().equals("0")) {
                        alertbox1.setMessage("Mobile Service Provider: Please select provider from the list.");
                        alertShow();
                    }
                } else if (activePPM && (alertDtls.isOneAlertTypeChecked(ALERT_TYPE_SMS) || (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && mobChkBx.isChecked() && voiceAncAlersEnable))
                        && (alertDtls.getProviderId().equals("0") || conMobileNo == null || conMobileNo.length() <= 0)) {
                    if (!validateNo("mobile")) {
                        mobileno.requestFocus();
                    } else if (alertDtls.getProviderId().equals("0")) {
                        alertbox1.setMessage("Mobile Service Provider: Please select provider from the list.");
                        alertShow();
                    }
                } else if (!activePPM && alertDtls.isOneAlertTypeChecked(ALERT_TYPE_EMAIL) && emailId.length() <= 0) {
                    // An e-mail channel on any alert needs an address.
                    alertbox1.setMessage("E-mail Address: The required field is empty.");
                    alertShow();
                    emailid.requestFocus();
                } else if (activePPM && alertDtls.isOneAlertTypeChecked(ALERT_TYPE_EMAIL) && emailId.length() <= 0) {
                    alertbox1.setMessage("E-mail Address: The required field is empty.");
                    alertShow();
                    emailid.requestFocus();
                } else if (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && (homeNoVal1.getText().toString()
                        + homeNoVal2.getText().toString()
                        + homeNoVal3.getText().toString()).length() > 0 && !validateNo("home")) {

                    // Home number checks run only when voice alerts are allowed and something is
                    // typed. An all-zero entry is cleared, and the home voice switch is turned off
                    // and disabled.
                    if ((homeNoVal1.getText().toString()
                            + homeNoVal2.getText().toString()
                            + homeNoVal3.getText().toString()).equals("0000000000")) {
                        homeNoVal1.setText("");
                        homeNoVal2.setText("");
                        homeNoVal3.setText("");
                    }
                    homeNoVal1.requestFocus();
                    if (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0) {
                        homeChkBx.setChecked(false);
                        homeChkBx.setEnabled(false);
                    }
                } else if (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && voiceAncAlersEnable && conMobileNo.length() <= 0 && (homeNoVal1.getText().toString()
                        + homeNoVal2.getText().toString()
                        + homeNoVal3.getText().toString()).length() <= 0) {
                    // Voice is requested but neither number is typed.
                    alertbox1.setMessage("Use for Voice Alerts: At least one telephone from Home or Mobile must be checked to enable Voice Alert.");
                    alertShow();
                } else if (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && voiceAncAlersEnable && !mobChkBx.isChecked() && !homeChkBx.isChecked()) {
                    alertbox1.setMessage("Use for Voice Alerts: At least one telephone from Home or Mobile must be checked to enable Voice Alert.");
                    alertShow();
                } else if (dLowBalThreshold < -9.9999999999E8 || dLowBalThreshold > 9.9999999999E8) {
                    alertbox1.setMessage("Low Balance Threshold Reached value must be between -999999999.99 and 999999999.99.");
                    alertShow();
                } else if (((arr != null && arr.isEnabled()) &&
                        (arr.getCriteria().equals("0")||arr.getCriteria().isEmpty())) &&
                        (arr.isSmsChecked() || arr.isEmailChecked() || arr.isPushChecked() ||
                                (appSettings.getParam498() != 0 && appSettings.getThirdParam_128() == 0 && arr.isVoiceChecked()))) {
                    // The arrangement installment alert needs a day count, checked the same way as
                    // for the due date alert.
                    alertbox1.setMessage("Arrangement Installment Due: Please select number of day(s) before due date.");
                    alertShow();
                } else if (s != null) {
                    AlertBoxes alertBoxes = new AlertBoxes();
                    alertBoxes.alertUtil(getActivity(), s);
                } else
                if (isPPMTrue) {

                    AlertBoxes alertBoxes = new AlertBoxes();
                    alertBoxes.alertUtil(getActivity(), "Register for the 'Payment Confirmation' Alert prior to the registration for the 'Debt Management and Prepaid Balance Alert.");
                } else {
                        // Reached only when every check has passed; the form is copied into
                        // alertDtls before sending.
                        prepareDataBeforeUpdateService();
                        new UpdateAlertService(getContext(), alertDtls, mbrsep, new UpdateAlertService.UpdateAlertServiceListener() {
                            @Override
                            public void onCompleted(boolean isSuccess, String result) {
                                // On failure nothing more happens here and the screen stays open.
                                if(isSuccess){
                                    gotoAccountList();
                                }
                            }
                        }).execute();

            }
        }
    };


    /**
     * Sums the past due amounts over every member account. It skips any amount containing a minus
     * sign, any amount of zero or less, and any account whose status contains PPM. For example,
     * 1,200.50, -30.00 and 0.00 on non-PPM accounts give 1200.5. A non-numeric amount throws
     * NumberFormatException, which this method does not catch.
     */
    private double calTotalPastdueAmt() {
        double pastdue = 0.00;
        int i;
        for (i = 0; i < accountDtls.getMemberList().size(); i++) {
            if (accountDtls.getMemberList().get(i).getPastDue()
                            .contains("-")
                    || Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""))
                    <= 0.00) {
                continue;
            } else if (accountDtls.getMemberList().get(i).getAccStatus()
                    .contains("PPM")) {
                continue;
            } else {
                pastdue = pastdue
                        + Double.parseDouble(accountDtls
                        .getMemberList().get(i).getPastDue().replace(",", ""));
            }
        }
        return pastdue;
    }

    /**
     * Checks the home or mobile number fields and shows a message when the number is invalid.
     */
    private boolean validateNo(String type) {
        // Joins the three boxes for the chosen kind; any kind other than "home" is treated as
        // mobile.
        String first, second, third;
        if (type.equals("home")) {
            first = homeNoVal1.getText().toString();
            second = homeNoVal2.getText().toString();
            third = homeNoVal3.getText().toString();
        } else {
            first = mobileno.getText().toString();
            second = mobileno1.getText().toString();
            third = mobileno2.getText().toString();
        }
        String number = first + second + third;

        boolean valid = true;
        // A home number needs 7 or 10 characters with a full prefix (3) and line part (4), so
        // blank+555+1234 passes. A mobile number needs exactly 10 with all parts full and no
        // leading 0 in the area code, so 012+345+6789 fails.
        if (type.equals("home")) {
            // a home number may leave out the area code
            if ((number.length() != 7 && number.length() != 10)
                    || second.trim().length() < 3 || third.trim().length() < 4) {
                valid = false;
            }
        } else if (number.length() != 10 || first.trim().length() < 3
                || second.trim().length() < 3 || third.trim().length() < 4) {
            valid = false;
        } else if (!first.trim().equals("") && first.charAt(0) == '0') {
            valid = false;
        }

        // Both kinds then reject an area code starting with 0 unless it is exactly 000, and reject
        // a prefix starting with 0. So home 000+555+1234 passes while 055+555+1234 fails.
        if (valid && !first.trim().equals("") && !first.trim().equals("000") && first.charAt(0) == '0') {
            valid = false;
        }
        if (valid && !second.trim().equals("") && second.charAt(0) == '0') {
            valid = false;
        }

        // Shows the message through the shared builder before returning false, so callers only
        // need to move focus.
        if (!valid) {
            if (type.equals("home")) {
                alertbox1.setMessage("Home Number: Invalid " + type + " number.");
            } else {
                alertbox1.setMessage("Mobile Number: Invalid " + type + " number.");
            }
            alertShow();
            return false;
        }
        return true;
    }

    /**
     * Registers, enables or disables this device for push notices and then re-reads its status,
     * all in the background, and reports back on the main thread. The constructor flags pick the
     * action: disableReg wins over enableReg, and both false means a new registration that needs
     * deviceName. Results reach onPostExecute through successMsg, alertMsg and deviceStatus.
     * client holds the last connection used and is checked there for a network failure.
     */
    class RegisterDeviceService extends AsyncTask<Long, Integer, Integer> {
        private ProgressDialog dialog;

        private ServiceConnection client = null;

        private String successMsg, alertMsg, deviceStatus;
        private boolean enableReg, disableReg;

        public RegisterDeviceService(boolean enableReg, boolean disableReg) {
            this.enableReg = enableReg;
            this.disableReg = disableReg;
        }

        @Override
        protected void onPreExecute() {
            // This non-cancelable progress dialog stays up until onPostExecute.
            dialog = new ProgressDialog(getActivity());

            dialog.setTitle("Registration");

            dialog.setMessage("On Processing.. Please wait...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Integer doInBackground(Long... params) {

            boolean error = false;
            // Device fields for DeviceInfo, filled by index from 0 to 9.
            String OS_Version = Build.VERSION.RELEASE;
            String devicemanufcr = Build.MANUFACTURER;
            String devciemodel = Build.MODEL;
            String androidID;

            try {
                // hardwareid
                String membersep = mbrsep.replace("-", "");
                membersep = membersep.trim();

                androidID = Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setProperty(0, devicemanufcr);
                deviceInfo.setProperty(1, devciemodel);
                deviceInfo.setProperty(2, "ANDROID");
                deviceInfo.setProperty(3, androidID);
                deviceInfo.setProperty(4, Data.Account.fcmToken);
                deviceInfo.setProperty(5, OS_Version);
                deviceInfo.setProperty(6, deviceName);


                deviceInfo.setProperty(8, Data.Account.appVersion);

                // Property 7 is the action code: D for a disable request, E for enable and A for a
                // new registration.
                if (disableReg) {
                    deviceInfo.setProperty(7, "D");
                } else if (enableReg) {
                    deviceInfo.setProperty(7, "E");
                } else {
                    deviceInfo.setProperty(7, "A");
                }
                try {
                    // The push type is sent only when a push token exists; otherwise it is empty.
                    if(Data.Account.fcmToken != null) {
                        deviceInfo.setProperty(9, Data.Account.PUSH_NOTIFY_TYPE);
                    }else{
                        deviceInfo.setProperty(9, "");
                    }

                    ArrayList<PropertyInfo> list = new ArrayList<PropertyInfo>();
                    PropertyInfo pi = new PropertyInfo();
                    pi.setName("Membersep");
                    pi.setValue(Long.parseLong(membersep));
                    pi.setType(PropertyInfo.LONG_CLASS);
                    list.add(pi);

                    PropertyInfo pi1 = new PropertyInfo();
                    pi1.setName("deviceInfo");
                    pi1.setValue(deviceInfo);
                    pi1.setType(deviceInfo.getClass());
                    list.add(pi1);

                    // Makes a complex SOAP request to RegisterSmartDevice with the member id as a
                    // long and the DeviceInfo object.
                    client = new ServiceConnection(getActivity().getApplicationContext(), sharedPreferences.getHost(), "RegisterSmartDevice",
                            "http://tempuri.org/RegisterSmartDevice");

                    client.executeComplexRequest(list, "DeviceInfo",
                            new DeviceInfo().getClass());

                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                    alertMsg = "Communication failure with Server. Please try later.";
                }

                // client is non-null here whenever error is false, since any failure before or
                // during its use sets error. An empty response sets no message at all.
                if (error == false && !client.getErrorStatus()) {
                    String result = client.getResponse().toString();
                    if (result.length() > 0) {
                        // For enable and disable, any non-empty reply counts as success. A
                        // registration is judged by the reply text, using a message from an edit
                        // node, or else from a message node, when one is present.
                        if (enableReg) {
                            successMsg = "Enabled Successfully.";

                        } else if (disableReg) {
                            successMsg = "Disabled Successfully.";
                        } else {
                            if (result.contains("Successfully Registered")) {
                                successMsg = "Successfully Registered.";
                            } else if (result.contains("same device profilename with the membersep already exist")) {
                                alertMsg = "Same device profile name with the membersep already exist.";
                            } else {
                                if (result.contains("<edit>")) {
                                    UtilMethods methd = new UtilMethods(getActivity());
                                    try {
                                        String errMsg = methd.getTheNodeValue(
                                                result, "edit");
                                        alertMsg = errMsg;
                                    } catch (Exception e) {
                                        try {
                                            String errMsg = methd.getTheNodeValue(
                                                    result, "message");
                                            alertMsg = errMsg;
                                        } catch (Exception e1) {
                                        }
                                    }

                                } else {
                                    alertMsg = "NOT Registered.";
                                }
                            }
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                alertMsg = "Communication failure with Server. Please try later.";
                return null;
            }

            // Refreshes the device status with the same member and hardware id. The result is read
            // only when the registration step had no error and this request reports none. Failures
            // here are ignored and leave deviceStatus null.
            try {
                client = new ServiceConnection(
                        getActivity(),
                        sharedPreferences.getHost(), "GetDeviceStatus",
                        "http://tempuri.org/GetDeviceStatus");
                boolean statusFailed = true;
                try {
                    client.AddParam("membersep", mbrsep.replace("-", ""));
                    client.AddParam("hardwareid", androidID);
                    client.Execute();
                    statusFailed = error;
                } catch (Exception e) {
                }

                if (!statusFailed && !client.getErrorStatus()) {

                    String device = client.getResponse().toString();
                    deviceStatus = device;

                }
            } catch (Exception e) {
            }
            return null;

        }

        @Override
        protected void onPostExecute(Integer result) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (client != null && client.getNetworkStatus()) {
                AlertBoxes alert = new AlertBoxes();
                alert.ntwrkFlrAlert(getActivity());

            }
            if (alertMsg != null) {
                AlertBoxes alert = new AlertBoxes();
                alert.alertUtil(getActivity(), alertMsg);
                if (disableReg) {
                    enableNotify.setChecked(true);
                } else {
                    enableNotify.setChecked(false);

                }
            } else {
                if (successMsg != null) {

                    // Pressing OK reloads the alert details through getAlertService.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setMessage(successMsg).setTitle(Utils.getApplicationName(getActivity())).setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getAlertService();
                                }
                            }).show();

                    // With a fresh status, the switch and panel follow it through getRegDevice.
                    // Without one, the switch is set from the action, and a new registration's
                    // device name is saved so later registrations skip the name dialog.
                    if (deviceStatus != null) {
                        deviceStatusRes = deviceStatus;
                        getRegDevice();
                    } else {

                        if(disableReg){
                            enableNotify.setChecked(false);
                        }else{
                            enableNotify.setChecked(true);

                            if(!enableReg){
                                sharedPreferences.setDeviceName(deviceName);
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Stores the name the user typed and starts a new registration with it. The name is saved to
     * preferences only after that registration succeeds.
     */
    private RegisterDeviceDialog.RegDeviceReqListener regDeviceReqListener = new RegisterDeviceDialog.RegDeviceReqListener() {
        @Override
        public void onRegDeviceReq(String devicename) {
            deviceName = devicename;
            new RegisterDeviceService(false, false).execute();
        }
    };

    /** The device name dialog's answer, which it hands to this screen (its target fragment). */
    @Override
    public void onRegDeviceReq(String devicename) {
        regDeviceReqListener.onRegDeviceReq(devicename);
    }

    /**
     * Continues the registration started by the push switch once notification permission is
     * granted, asking for a device name first if none is saved. A denial or an empty result array
     * does nothing, so the switch stays off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (deviceName != null && !deviceName.isEmpty()) {
                        new RegisterDeviceService(false, false).execute();
                    } else {
                        DialogFragment dialog = RegisterDeviceDialog.newInstance(MyAlert.this);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "dialog");
                    }
                }
                return;
            default:
                break;
        }
    }


    /**
     * Set by loadData when filling the screen throws.
     */
    boolean alertsFailed = false;


    /**
     * Groups the widgets and flags for one alert row: its criteria spinner or input, layout, label
     * and the four channel boxes.
     */
    class AlertDetails{
        Spinner spinner;
        EditText input;
        LinearLayout alertLay;
        TextView text;
        CheckBox textMsg;
        CheckBox email;
        CheckBox pushNtfy;
        CheckBox voice;
        boolean hasInput, visibility, voiceFlagChecked;
    }

}
