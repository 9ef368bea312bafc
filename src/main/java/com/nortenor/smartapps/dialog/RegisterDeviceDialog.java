/*
 * Collects a device name, checks that it is 1 to 20 characters after trimming, and hands it to the
 * host fragment. onCreateView registers the dialog in the inherited page state and runs the setup
 * helpers, which find views through getView's fallback to the freshly inflated layout. The OK
 * button either shows an alert with the validation message or calls the host's onRegDeviceReq and
 * dismisses. Cancel only dismisses.
 */
package com.nortenor.smartapps.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.util.Utils;

/**
 * Dialog asking for a device name and passing it to the host supplied in newInstance, kept as the
 * target fragment so that the fragment manager restores it with the dialog.
 */
public class RegisterDeviceDialog extends AppDialogFragmentManager {

    /**
     * Holds the last trimmed name read by the OK handler.
     */
    private String deviceIdVal;

    private EditText deviceId;

    /**
     * One builder, titled with the app name, is reused to show every validation message.
     */
    private AlertDialog.Builder alert;

    private Button ok;
    private Button cancel;

    private View layout_view;

    public RegisterDeviceDialog() {

    }

    /**
     * The type bound requires the host to be both a Fragment and a RegDeviceReqListener, which
     * makes the cast in the OK handler hold.
     */
    public static <T extends Fragment & RegDeviceReqListener> RegisterDeviceDialog newInstance(T host) {
        RegisterDeviceDialog registerDeviceDialog = new RegisterDeviceDialog();
        registerDeviceDialog.setTargetFragment(host, 0);
        return registerDeviceDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        isDialog = true;
        currentFragment = this;
        currentPage = "REGISTER DEVICE";
        dialog = this;

        super.onCreateView(inflater, container, savedInstanceState);
        layout_view = inflater.inflate(R.layout.reg_device, container, false);

        initReferences();
        arrangeUI();
        initDataUI();
        loadData();
        setListeners();
        setData();

        return layout_view;
    }

    @Override
    public View getView() {
        View view = super.getView();

        // Needed because initReferences calls getView() before onCreateView has returned the
        // layout.
        if(view == null) {
            view = layout_view;
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initReferences()
    {
        deviceId = (EditText) getView().findViewById(R.id.device_id_val);
        ok = (Button) getView().findViewById(R.id.devOk);
        cancel = (Button) getView().findViewById(R.id.devCancel);

        alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(Utils.getApplicationName(getActivity()));

        try {
            // Focuses the name field and asks for the soft keyboard to be shown when the window
            // appears. A failure here only logs, and setup continues.
            deviceId.requestFocus();
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void arrangeUI() {

    }

    private void initDataUI()
    {
        // The error alert can only be closed with its button, not by back or an outside tap.
        alert.setCancelable(false);
    }

    private void loadData() {

    }

    private void setListeners() {
        ok.setOnClickListener(okListener);
        cancel.setOnClickListener(cancelListener);
        // The handler is empty, so the button's only effect is the alert's own dismissal, after
        // which the user stays in this dialog.
        alert.setPositiveButton("Ok", alertOkListener);
    }

    private void setData() {

    }

    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Writes the trimmed text back so the field shows exactly what was validated and sent.
            // For example, "  Tablet " becomes "Tablet".
            deviceIdVal = deviceId.getText().toString().trim();
            deviceId.setText(deviceIdVal);

            String result=validateDeviceID(deviceIdVal);
            if(result!=null)
            {
                // Each invalid attempt builds and shows a new alert from the shared builder,
                // carrying the latest message.
                alert.setMessage(result);
                alert.show();
                return;
            }

            ((RegDeviceReqListener) getTargetFragment()).onRegDeviceReq(deviceIdVal);
            // Dismisses only after the host has been notified, and only when validation passed.
            dismissDialog();
        }
    };


    /**
     * Returns null when the name is valid, or otherwise the message to show. A trimmed name of 0
     * characters is rejected as empty and one of 21 or more as too long, so "Phone" (5 characters)
     * passes.
     */
    private String validateDeviceID(String deviceIdVal)
    {
            if(deviceIdVal.length()<=0)
            {
                return "The Device Name should not be empty.";
            }
            else if(deviceIdVal.length()>20)
            {
                return "The Device Name should not be greater than 20 characters.";
            }

        return null;
    }
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissDialog();
        }
    };

    private DialogInterface.OnClickListener alertOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {

        }
    };

    /**
     * Implemented by the host fragment to receive the validated, trimmed device name.
     */
    public interface RegDeviceReqListener {

        public void onRegDeviceReq(String deviceIdVal);

    }
}
