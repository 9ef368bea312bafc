/*
 * Lets a user ask for a password question by entering an account number or user ID and a telephone
 * number. The submit listener checks both fields, then sends a "PasswordHint" request through
 * RequestService, and responseListener reports the outcome. One alert builder, `alert`, is shared
 * by the validation errors and the response messages. Closing a response alert opens
 * Forgotpasshint and finishes the host activity. When arguments turn the banner off, the fragment
 * hides its own top banner and sets the main header title instead; otherwise it fills in its own
 * toolbar.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.custom.ksoap2.SoapFault;
import org.custom.ksoap2.serialization.SoapObject;

public class ForgotPassword extends AppFragmentManager {

    EditText actNoVal, telNoVal;
    Button submit, back, reset;
    CheckBox email;
    SoapObject Request;
    String actNo, telNo, fgtStats = "";
    Intent i;
    /**
     * Defaults to true, so the banner shows when the fragment gets no arguments Bundle at all.
     */
    public boolean isTopBannerVisible = true;
    private View layout_view;
    private String emailCheck;
    /**
     * Built once in initReferences. The message and OK button are then set again before each
     * show() call.
     */
    AlertDialog.Builder alert;

    /**
     * The listeners set up at the end depend on the views found by initReferences, so that call
     * has to come before setListeners.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout_view = inflater.inflate(R.layout.forgotpassword, container, false);
        View view = layout_view.findViewById(R.id.topBanner);

        // Bundle.getBoolean returns false for a missing key, so any arguments Bundle without
        // "bannerVisible" hides the banner.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isTopBannerVisible = bundle.getBoolean("bannerVisible");
        }

        enableBottomMenu(layout_view, getActivity());
        if (isTopBannerVisible) {
            TextView actToolbarTxt = (TextView) layout_view.findViewById(R.id.tv_action_bar);
            LinearLayout accNo = (LinearLayout) layout_view.findViewById(R.id.accNoLay);
            ImageView imgRightIcon = (ImageView) layout_view.findViewById(R.id.imgRightIcon);


            // Each view is null-checked before use, so the layout may leave any of them out.
            if (actToolbarTxt != null) {
                actToolbarTxt.setText(R.string.forgotPassword);
            }
            if (accNo != null) {
                accNo.setVisibility(View.GONE);
            }
            if (imgRightIcon != null) {
                imgRightIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ich_forgotpassword));
                imgRightIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // With the banner hidden, the title comes from MainActivity's shared header instead of
            // this layout.
            view.setVisibility(View.GONE);
            MainActivity.setHeaderTitle(getContext(), 40);
        }

        // Clears both auto-pay "in progress" flags, so a later screen does not act as if it were
        // still inside those payment flows.
        AutoPay_CreditCard.isinAutoPayCreditcard = false;
        AutoPay_Echeck.isinAutoPayEcheck = false;

        initReferences();
        loadData();
        arrangeUI();
        setListeners();

        return layout_view;
    }

    private void initReferences() {

        actNoVal = (EditText) layout_view.findViewById(R.id.fgtActNoVal);
        telNoVal = (EditText) layout_view.findViewById(R.id.fgtTelVal);
        submit = (Button) layout_view.findViewById(R.id.fgtSubmit);
        reset = (Button) layout_view.findViewById(R.id.fgtReset);
        email = (CheckBox) layout_view.findViewById(R.id.mailcheckBox);
        back = (Button) layout_view.findViewById(R.id.fgtClose);

        // Not cancelable, so the user can dismiss it only with its OK button.
        alert = new AlertDialog.Builder(getContext());
        alert.setTitle(Utils.getApplicationName(getActivity()));
        alert.setCancelable(false);
    }

    private void setListeners() {

        reset.setOnClickListener(resetListener);
        submit.setOnClickListener(submitListener);
        back.setOnClickListener(backListener);

        // Plain OK that just closes validation alerts. responseListener's onSuccess sets a new
        // negative button on the same builder, which replaces this one.
        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });

    }

    private void loadData() {}

    private void arrangeUI() {}

    private View.OnClickListener resetListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Clears both fields and the checkbox, then moves focus back to the first field.
            actNoVal.setText("");
            telNoVal.setText("");
            email.setChecked(false);

            actNoVal.requestFocus();
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            actNo = actNoVal.getText().toString().trim();
            telNo = telNoVal.getText().toString().trim();

            if (email.isChecked()) {
                emailCheck = "1";
            } else {
                emailCheck = "1";
            }
            // Both fields are checked, but if both fail, only the account message is shown and
            // focus goes to the account field.
            String actErrorMsg = validateAccNo(actNo);
            String telErrorMsg = validateTelNo(telNo);

            if (actErrorMsg == null && telErrorMsg == null) {

                boolean emailFlag = emailCheck.equals("1");

                Map<String, String> params = new HashMap<>();
                params.put("MemberNumber", actNo);
                params.put("TelePhone", telNo);
                // The flag is sent as the text "true" or "false", produced by String.valueOf on
                // the boolean.
                params.put("EmailFlag", String.valueOf(emailFlag));

                // Sends the "PasswordHint" request with these parameters. The last two strings are
                // the progress title and message, and the result arrives in responseListener.
                RequestService webRequestService = new RequestService(getActivity(),
                        responseListener, "PasswordHint", params, "Forgot Password", "Please wait...");
                webRequestService.execute();
            } else {
                if (actErrorMsg != null) {
                    alert.setMessage(actErrorMsg);
                    actNoVal.requestFocus();
                } else if (telErrorMsg != null) {
                    alert.setMessage(telErrorMsg);
                    telNoVal.requestFocus();
                }
                // show() builds a new dialog from the builder each time, so the message set just
                // above is the one displayed.
                alert.show();
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Swaps this fragment for a new Login in the main content container, without adding it
            // to the back stack.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Login login = new Login();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_main_content_fragment, login);
            fragmentTransaction.commit();
        }
    };

    /**
     * Only a minimum length is enforced. For example, "123" gets the 4-digit message, while "1234"
     * and "12345" both pass. Empty or all-space input gets the empty-field message.
     */
    private String validateTelNo(String telNo) {
        String correctMessage = null;
        if (telNo != null && telNo.trim().length() > 0) {
            if (this.telNo.trim().length() < 4) {
                correctMessage = "Telephone No: The required field should have 4 digits.";
            }
        } else {
            correctMessage = "Telephone No: The required field is empty.";
        }
        return correctMessage;
    }

    /**
     * Returns null when valid. A null or all-space value returns the empty-field message.
     */
    private String validateAccNo(String actNo) {
        String correctMessage = null;
        if (actNo == null || actNo.trim().length()==0) {
            correctMessage = "Acct No/User ID: The required field is empty.";
        }
        return correctMessage;
    }

    private RequestService.ResponseListener responseListener = new RequestService.ResponseListener() {
        @Override
        public void onSuccess(Object resObj) {
            String[] result = null;
            // Only result[0] is read, so the array must hold at least one element. Both branches
            // then open Forgotpasshint, with "act0" true only when the question was sent ("0").
            if (resObj instanceof String[]) {
                result = ((String[]) resObj);
                if (result[0].equals("0")) {

                    alert.setMessage("Your PassWord Question has been sent to your email.");
                    alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            i = new Intent(getContext(), Forgotpasshint.class);
                            i.putExtra("act0", true);
                            startActivity(i);

                            // The host activity is finished after Forgotpasshint starts, so
                            // pressing back from there does not return to this form.
                            getActivity().finish();
                        }
                    });
                    alert.show();

                } else {

                    alert.setMessage("Your Password Question could not be sent. Please try again later.");
                    alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            i = new Intent(getContext(), Forgotpasshint.class);
                            i.putExtra("act0", false);
                            startActivity(i);

                            getActivity().finish();
                        }
                    });
                    alert.show();

                }
            } else if (resObj instanceof SoapFault) {
                // A SOAP fault is handed to SoapFaultParser, which gets the context so it can
                // report the fault to the user.
                SoapFault soapFault = (SoapFault) resObj;
                SoapFaultParser.handle(soapFault, getContext());
            } else if (resObj instanceof Exception) {
                // Any other Exception result is shown through the crash alert, and unknown result
                // types get a generic alert.
                CommonUtils.showCrashAlert(getActivity(), (Exception) resObj);
            } else {
                CommonUtils.showGenericAlert(getActivity());
            }
        }
    };
}
