/*
 * Lets the user rename this device's profile. The saved name is loaded from shared preferences
 * into an editable field beside the read-only hardware id. Pressing update checks the trimmed name
 * and sends a RegisterSmartDevice SOAP request with the member number from the fragment arguments
 * and a DeviceInfo built from build and account data. regDeviceListener turns the server reply
 * into one alert message, and on an unrecognised non-empty reply it also stores the new name in
 * shared preferences.
 */
package com.nortenor.smartapps.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenor.smartapps.AutoPay_CreditCard;
import com.nortenor.smartapps.AutoPay_Echeck;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.params.DeviceInfo;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.util.ArrayList;

import org.custom.ksoap2.serialization.PropertyInfo;

public class UpdateDeviceDialog extends AppDialogFragmentManager {
    private EditText deviceName;
    private TextView deviceId;
    private Button update;
    private AlertDialog.Builder alertbox;
    /**
     * Member number taken from the fragment arguments; it stays empty when none were given.
     */
    String mbrsep = "";
    private View layout_view;
    View topBannerView;
    /**
     * Holds the saved name at load time and is overwritten with the trimmed input on each update
     * press, so the request and the later save both use the value that passed the length checks.
     */
    private String setProfile;

    public static UpdateDeviceDialog newInstance() {
        UpdateDeviceDialog fragment = new UpdateDeviceDialog();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        currentFragment = UpdateDeviceDialog.this;

        currentPage = "DEVICE-SETTINGS";
        dialog = UpdateDeviceDialog.this;

        super.onCreateView(inflater, container, savedInstanceState);

        layout_view = inflater.inflate(R.layout.update_device_id, container, false);

        if (!Data.Account.xlargeScreen) {
            // On screens that are not extra large, opening this page clears the static flags of
            // both auto-pay screens.
            AutoPay_CreditCard.isinAutoPayCreditcard = AutoPay_Echeck.isinAutoPayEcheck = false;
        }

        // Order matters: arrangeUI fills the views found by initReferences with the name read by
        // loadData, and setListeners adds the OK button to the builder created in initReferences.
        initReferences();
        loadData();
        arrangeUI();
        setListeners();

        enableBottomMenu(layout_view, getActivity());

        return layout_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only extra-large screens resize the dialog window, to the width and height from the
        // dimension resources.
        if (Data.Account.xlargeScreen) {
            int width = getResources().getDimensionPixelSize(R.dimen.reg_device_lay_width);
            int height = getResources().getDimensionPixelSize(R.dimen.reg_device_lay_height);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    /**
     * initialize references which are found in the update device page
     */
    private void initReferences() {
        deviceName = (EditText) layout_view.findViewById(R.id.device_id_val);
        deviceId = (TextView) layout_view.findViewById(R.id.regDeviceId);
        update = (Button) layout_view.findViewById(R.id.update);
        topBannerView = layout_view.findViewById(R.id.topBanner);
        // One builder is reused for every alert; showAlert swaps in the message and builds a new
        // dialog from it each time.
        alertbox = new AlertDialog.Builder(getActivity());

        alertbox.setTitle(Utils.getApplicationName(getActivity()));
        alertbox.setCancelable(false);
    }

    /**
     * loads the saved device name from shared preferences
     */
    private void loadData() {
        setProfile = sharedPreferences.getDeviceName();
    }

    /**
     * arrange UI
     */
    private void arrangeUI() {
        deviceId.setText(Data.Account.hardware);
        if (setProfile != null) {
            deviceName.setText(setProfile);
        }
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mbrsep = bundle.getString("mbrsep");
        }
        topBannerView.setVisibility(View.GONE);
        MainActivity.setHeaderTitle(getContext(), 45);
    }

    /**
     * set Listeners to the required views
     */
    private void setListeners() {
        update.setOnClickListener(updateListener);
        // The OK button has no action of its own, so pressing it just closes the alert.
        alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Alert box to show msgs
     *
     * @param message message to be shown
     */
    private void showAlert(String message) {
        alertbox.setMessage(message);
        alertbox.show();
    }

    @Override
    public View getView() {
        View view = super.getView();
        if (view != null) {
            return view;
        } else {
            return layout_view;
        }
    }

    private View.OnClickListener updateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setProfile = deviceName.getText().toString().trim();
            // Length is measured after trimming, so an all-space name counts as empty; a
            // 21-character name is rejected while 20 characters pass.
            if (setProfile.length() <= 0) {
                showAlert("The Device Name should not be empty.");
            } else if (setProfile.length() > 20) {
                showAlert("The Device Name should not be greater than 20 charecters.");
            } else {
                callRegisterSmartDeviceService();
            }
        }
    };
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Data.Account.xlargeScreen) {
                dismissDialog();
            }
        }
    };

    private RequestService.ResponseListener regDeviceListener = new RequestService.ResponseListener() {
        // Lives in the single listener instance, so it is not reset between requests; a reply that
        // matches no branch leaves the previous message in place.
        private String alertMsg = null;

        public void parseResponse(String response) {
            try {
                // The known error phrases are checked before the generic edit tag so that they get
                // their own wording.
                if (response.contains("same device profilename with the membersep already exist")) {
                    alertMsg = "Same device profile name with the membersep already exist.";
                } else if (response.contains("The Deviceid does not exist")) {
                    alertMsg = "The Device Id does not exist.";
                } else if (response.contains("<edit>")) {
                    UtilMethods nodeVal = new UtilMethods(getActivity());
                    // If the edit node cannot be read, the message node is tried; if that fails
                    // too, alertMsg keeps its prior value.
                    try {
                        alertMsg = nodeVal.getTheNodeValue(response, "edit");
                    } catch (Exception e) {
                        try {
                            alertMsg = nodeVal.getTheNodeValue(response, "message");
                        } catch (Exception e1) {
                        }
                    }
                } else if (response.length() > 0) {
                    // Any other non-empty reply is shown as it is and treated as success, and only
                    // this branch saves the new name.
                    alertMsg = response;
                    sharedPreferences.setDeviceName(setProfile);
                }
            } catch (Exception e) {
                // A null response also lands here, because calling contains on it throws.
                alertMsg = "Communication failure with Server.";
                e.printStackTrace();
            }
        }

        public void onCommunicationFailure() {
            showAlert("Communication failure with Server.");
        }

        // Shows the message parseResponse left behind; nothing appears while alertMsg is null.
        public void onRequestComplete() {
            if (alertMsg != null) {
                showAlert(alertMsg);
            }
        }
    };

    private void callRegisterSmartDeviceService() {

        String osVersion = Build.VERSION.RELEASE;
        // These locals hold the manufacturer and model and shadow the name field; the user's
        // chosen name goes in through setProfile.
        String deviceName = Build.MANUFACTURER;
        String os = Build.MODEL;

        // Dashes are stripped so that the number parses, e.g. 12-345 becomes 12345; an empty or
        // non-numeric value makes parseInt throw, the outer catch prints it, and no request is
        // sent.
        String membersepNbr = mbrsep.replace("-", "");

        try {
            DeviceInfo device = new DeviceInfo();
            // Properties are set by position, so each index must keep carrying the value shown
            // here.
            device.setProperty(0, deviceName);
            device.setProperty(1, os);
            device.setProperty(2, "ANDROID");
            device.setProperty(3, Data.Account.hardware);
            device.setProperty(4, Data.Account.fcmToken);
            device.setProperty(5, osVersion);
            device.setProperty(6, setProfile);
            device.setProperty(7, "U");
            device.setProperty(8, Data.Account.appVersion);
            try {
                // The push notification type is sent only when an FCM token exists; otherwise slot
                // 9 is an empty string.
                if (Data.Account.fcmToken != null) {
                    device.setProperty(9, Data.Account.PUSH_NOTIFY_TYPE);
                } else {
                    device.setProperty(9, "");
                }
            } catch (Exception e) {
            }

            ArrayList<PropertyInfo> paramsList = new ArrayList<>();

            PropertyInfo param1 = new PropertyInfo();
            param1.setName("Membersep");
            param1.setValue(Integer.parseInt(membersepNbr));
            param1.setType(PropertyInfo.INTEGER_CLASS);
            paramsList.add(param1);

            PropertyInfo param2 = new PropertyInfo();
            param2.setName("deviceInfo");
            param2.setValue(device);
            param2.setType(device.getClass());
            paramsList.add(param2);

            RequestService request = new RequestService(getActivity(), regDeviceListener, "RegisterSmartDevice", null, null, "Please wait...", true);
            // The parameters are handed to the request before execute starts it.
            request.executeComplexRequest(paramsList, "DeviceInfo", new DeviceInfo().getClass());
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
