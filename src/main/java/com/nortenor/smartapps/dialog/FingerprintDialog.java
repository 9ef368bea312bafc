/*
 * Shows a fingerprint-login prompt in a transparent dialog window, titled with the app name and
 * naming the stored fingerprint account by its tail. The host assigns fingerprintDialogInterface.
 * The Close button dismisses the dialog and then notifies that listener if it is set. The instance
 * is retained across configuration changes, so the listener field keeps its value when the
 * activity is recreated.
 */
package com.nortenor.smartapps.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.pojo.AppSharedPreferences;

public class FingerprintDialog extends AppDialogFragmentManager
{

    /**
     * Public so the host can attach the close callback directly. It may stay null, and the Close
     * handler checks for that.
     */
    public FingerprintDialogInterface fingerprintDialogInterface;

    public FingerprintDialog() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, and with it the listener field, alive when the activity is
        // recreated, such as on rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        final View view = inflater.inflate(
                R.layout.fingerprint_dialog_content, container, false);
        // Clears the default window background so only the inflated layout's own drawing is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try
        {
            TextView tvFingerprintTitle = (TextView) view.findViewById(R.id.fingerprint_title);
            tvFingerprintTitle.setText(getString(R.string.app_name));

            TextView tvFingerprintTxt = (TextView) view.findViewById(R.id.fingerprint_text);

            // For a stored account "12345678" the text ends "******78". An account shorter than
            // two characters, or a null one, throws inside this try, so the catch below leaves the
            // text unset but still returns the view.
            String touchIDaccount= AppSharedPreferences.
                    getSharedPreferences(getActivity().getApplicationContext()).
                    getTouchIDAcc();
            // Only the last two characters of the user ID are shown
            tvFingerprintTxt.setText("Use your fingerprint to log in with User ID ******" +
                    touchIDaccount.substring(touchIDaccount.length() - 2, touchIDaccount.length()));

            Button btnClose = (Button) view.findViewById(R.id.fingerprint_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first and notifies afterwards, so the listener runs after the
                    // dialog has been asked to close.
                    dismiss();
                    if (fingerprintDialogInterface != null)
                        fingerprintDialogInterface.onDismiss();
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }



    public interface FingerprintDialogInterface
    {
        void onDismiss();
    }

}
