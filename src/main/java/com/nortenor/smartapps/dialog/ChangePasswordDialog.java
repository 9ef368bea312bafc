/*
 * Provides a screen where the user changes their account password, checking the request locally
 * and then on the server. onCreateView inflates the layout, finds the views, decrypts the stored
 * password into password, caps the new-password field lengths and attaches the listeners.
 * submitListener checks the fields and the strength rule, then sends a "ChangePassword128" request
 * through RequestService, which reports back to responseListener. That listener sets the static
 * chgStats flag, stores the new password encrypted and shows the result through the one shared
 * alert builder. When chgStats is true, the alert's OK button runs alertListener, which saves the
 * password again and moves to the next screen.
 */
package com.nortenor.smartapps.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenor.smartapps.AutoPay_CreditCard;
import com.nortenor.smartapps.AutoPay_Echeck;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.Login;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;
import com.nortenor.smartapps.AccountList;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordDialog extends AppDialogFragmentManager {
    private View layout_view;

    private Button chgSubmit, chgReset;

    private EditText crntPwd, newPwd, cnfmPwd;
    private ImageView showNewPwd, showConfirmPwd, showPwd;
    private TextView textView_acceptable;
    /**
     * Set from the trimmed field text on each submit; newPwdVal is read later by responseListener
     * and alertListener, after the request returns.
     */
    private String crntPwdVal, newPwdVal, cnfmPwdVal;
    /**
     * Decrypted copy of the stored password, used to check the Current Password field; it stays
     * null if reading or decrypting it throws.
     */
    private String password;

    /**
     * One builder is used for every alert; each showAlert call only changes its message, so the
     * title, the non-cancelable setting and the OK button are the same on every alert.
     */
    private AlertDialog.Builder chgPwdAlert;

    private boolean isDialog = false;
    /**
     * Static, so its value is shared by every instance; it is set by parseResponse and read by
     * onRequestComplete and alertListener, which set it back to false once they act on it.
     */
    public static boolean chgStats;

    public static ChangePasswordDialog newInstance() {
        return new ChangePasswordDialog();
    }

    /*
     * Inflates the layout on creation of the view and performs basic functionalities
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These inherited fields are assigned before super.onCreateView runs.
        currentFragment = ChangePasswordDialog.this;
        currentPage = "CHANGE-PASWWORD";
        dialog = ChangePasswordDialog.this;
        super.onCreateView(inflater, container, savedInstanceState);
        Data.Account.currentActivity = 32;
        // layout_view has to be set before initReferences, because the fragment's own view is
        // still null during onCreateView and getView falls back to this inflated layout.
        layout_view = inflater.inflate(R.layout.change_password, container, false);
        if (!Data.Account.xlargeScreen) {
            AutoPay_CreditCard.isinAutoPayCreditcard = AutoPay_Echeck.isinAutoPayEcheck = false;
        }
        // Order matters: initReferences creates the buttons and chgPwdAlert that setListeners
        // uses, and the edit fields that arrangeUI filters.
        initReferences();
        loadData();
        arrangeUI();
        setListeners();
        enableBottomMenu(getView(), getActivity());
        return layout_view;
    }

    @Override
    public View getView() {
        // While onCreateView is running, the fragment's view has not been returned yet, so
        // super.getView() is null and the inflated layout is used instead.
        View view = super.getView();
        if (view != null) {
            return view;
        } else {
            return layout_view;
        }
    }

    /*
     * Intialize the references
     */
    private void initReferences() {
        textView_acceptable = getView().findViewById(R.id.acceptableChars);
        crntPwd = (EditText) getView().findViewById(R.id.currentpassword);
        newPwd = (EditText) getView().findViewById(R.id.newpassword);
        cnfmPwd = (EditText) getView().findViewById(R.id.confirmpassword);
        // The hint is shown only when complexity is "1", the same condition under which
        // passwordStrengthError enforces the rule.
        if (appSettings.getPasswordComplexity().equalsIgnoreCase("1")) {
            textView_acceptable.setText("Min " + appSettings.getPasswordLength() + " characters long. A combination of uppercase letters, lowercase letters, numbers, and symbols (!@#$%&*).");
            textView_acceptable.setVisibility(View.VISIBLE);
        } else {
            textView_acceptable.setVisibility(View.GONE);
        }

        chgSubmit = (Button) getView().findViewById(R.id.submit);
        chgReset = (Button) getView().findViewById(R.id.reset);

        showPwd = (ImageView) getView().findViewById(R.id.showPwd);
        showNewPwd = (ImageView) getView().findViewById(R.id.showNewPwd);
        showConfirmPwd = (ImageView) getView().findViewById(R.id.showConfirmPwd);

        crntPwd.requestFocus();
        if (Data.Account.xlargeScreen) {
            try {
                getArguments().getBoolean("isDialog");
            } catch (NullPointerException ex) {
            }
        }

        // The alert is titled with the app name and cannot be cancelled, so it can only be closed
        // by its OK button.
        chgPwdAlert = new AlertDialog.Builder(getActivity())
                .setTitle(Utils.getApplicationName(getActivity()));
        chgPwdAlert.setCancelable(false);

        // On a forced change, the screen shows its own action bar with the change-password title
        // and icon and hides accNoLay; otherwise the shared header is set through MainActivity
        // with id 32, the same id stored in Data.Account.currentActivity.
        if (Data.Account.forceChangePwd) {
            ((LinearLayout) getView().findViewById(R.id.action_bar))
                    .setVisibility(View.VISIBLE);
            TextView tv_actionBar = (TextView) getView().findViewById(R.id.tv_action_bar);
            ImageView imgRightIcon = (ImageView) getView().findViewById(R.id.imgRightIcon);
            ((LinearLayout) this.getView().findViewById(R.id.accNoLay))
                    .setVisibility(View.INVISIBLE);
            tv_actionBar.setText(R.string.change_pwd);
            imgRightIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ich_changepassword));

        } else {
            MainActivity.setHeaderTitle(getContext(), 32);
        }
    }

    /*
     * Loads the data at screen initialization
     */
    private void loadData() {
        // ----------------------- load Old Password -----------------------
        String inputline;
        try {
            // The account keeps the password encrypted; if this throws, password stays null and
            // every submit stops at the "Login using your account" alert.
            inputline = accountDtls.getPassword();
            password = CryptingUtil.decrypt(inputline);
        } catch (Exception e1) {
        }

    }

    /*
     * Initializes UI listeners
     */
    private void setListeners() {
        chgReset.setOnClickListener(resetListenr);
        chgSubmit.setOnClickListener(submitListener);
        // Because the builder is shared, OK on any alert, including a validation error, runs
        // alertListener; that listener does nothing unless chgStats is true.
        chgPwdAlert.setNegativeButton("OK", alertListener);

        showPwd.setOnClickListener(showPwdListener);
        showNewPwd.setOnClickListener(showNewPwdListener);
        showConfirmPwd.setOnClickListener(showConfirmPwdListener);

    }

    /*
     * Adjust the layout UI
     */
    private void arrangeUI() {
        // A setting of "1" limits both new-password fields to 10 characters; any other value
        // allows 128. LengthFilter cuts typed or pasted text at the limit.
        if (appSettings.getResPassword10().equals("1")) {
            newPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            cnfmPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else {
            newPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
            cnfmPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});

        }

    }

    /**
     * The icon's tag holds its current state as the R.string.show or R.string.hide text, so a tag
     * must already be set when the first click arrives. A click while the tag equals "show"
     * reveals the text and switches the icon to the crossed eye; any other click masks the text
     * again. The black colour filter is reapplied after each change of drawable.
     */
    private OnClickListener showPwdListener = new OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (showPwd.getTag().toString().equalsIgnoreCase(getString(R.string.show))) {
                crntPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_withline));
                showPwd.setTag(getString(R.string.hide));
            } else {
                crntPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye));
                showPwd.setTag(getString(R.string.show));
            }
            showPwd.setColorFilter(Color.BLACK,PorterDuff.Mode.SRC_IN);
        }
    };

    /**
     * Same show and hide toggle as showPwdListener, applied to the New Password field.
     */
    private OnClickListener showNewPwdListener = new OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (showNewPwd.getTag().toString().equalsIgnoreCase(getString(R.string.show))) {
                newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showNewPwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_withline));
                showNewPwd.setTag(getString(R.string.hide));
            } else {
                newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showNewPwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye));
                showNewPwd.setTag(getString(R.string.show));
            }
            showNewPwd.setColorFilter(Color.BLACK,PorterDuff.Mode.SRC_IN);
        }
    };

    /**
     * Same show and hide toggle as showPwdListener, applied to the Confirm New Password field.
     */
    private OnClickListener showConfirmPwdListener = new OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (showConfirmPwd.getTag().toString().equalsIgnoreCase(getString(R.string.show))) {
                cnfmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showConfirmPwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_withline));
                showConfirmPwd.setTag(getString(R.string.hide));
            } else {
                cnfmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showConfirmPwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye));
                showConfirmPwd.setTag(getString(R.string.show));
            }
            showConfirmPwd.setColorFilter(Color.BLACK,PorterDuff.Mode.SRC_IN);
        }
    };

    /*
     * To cancel the change password dialog
     */
    private OnClickListener cancelListenr = new OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissDialog();
        }
    };

    /*
     * To reset the details
     */
    private OnClickListener resetListenr = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Clears all three fields and returns focus to the first one; this does not reset the
            // show and hide state.
            crntPwd.setText("");
            newPwd.setText("");
            cnfmPwd.setText("");
            crntPwd.requestFocus();
        }
    };

    private DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            // Acts only after a successful change; for other alerts, OK simply closes the dialog.
            if (chgStats) {
                if (Data.Account.xlargeScreen) {
                    try {
                        // chgStats is cleared before encrypting, so if encrypt throws, the flag is
                        // already false and the screen does not navigate.
                        chgStats = false;
                        accountDtls.setPassword(CryptingUtil
                                .encrypt(newPwdVal));
                        // On extra-large screens, a successful save opens AccountList in a new
                        // task.
                        Intent login = new Intent(getActivity(), AccountList.class);
                        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(login);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On smaller screens, navigation to MainActivity with accountList set happens
                    // even when saving the encrypted password throws; both the local chgStats and
                    // Login's chgStats are cleared first.
                    Data.Account.fromLogin1 = false;
                    try {
                        accountDtls.setPassword(CryptingUtil.encrypt(newPwdVal));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Login.chgStats = false;
                    chgStats = false;
                    Intent login = new Intent(getContext(), MainActivity.class);
                    MainActivity.accountList = true;
                    getContext().startActivity(login);
                }
            }
        }
    };

    /*
     * To change the password
     */
    private OnClickListener submitListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The values are trimmed, so leading and trailing spaces are never part of the
            // password that is checked or sent.
            crntPwdVal = crntPwd.getText().toString().trim();
            newPwdVal = newPwd.getText().toString().trim();
            cnfmPwdVal = cnfmPwd.getText().toString().trim();

            UtilMethods methods = new UtilMethods(getActivity());

            // If no stored password could be loaded, this check comes first, so nothing else is
            // checked.
            if (password == null || password.isEmpty()) {
                showAlert("Login using your account to change password.");
                crntPwd.requestFocus();
                return;
            }

            // Checks run in a fixed order and stop at the first failure, focusing the field at
            // fault. Example: with stored "abc", current "abc", new "abc" and confirm "abc", the
            // empty, match and current checks pass, and the alert says current and new cannot be
            // the same.
            if (crntPwdVal == null || crntPwdVal.trim().length() <= 0) {
                showAlert("Current Password: The required field is empty.");
                crntPwd.requestFocus();
                return;
            } else if (newPwdVal == null || newPwdVal.trim().length() <= 0) {
                showAlert("New Password: The required field is empty.");
                newPwd.requestFocus();
                return;
            } else if (cnfmPwdVal == null || cnfmPwdVal.trim().length() <= 0) {
                showAlert("Confirm New Password: The required field is empty.");
                cnfmPwd.requestFocus();
                return;
            } else if (!newPwdVal.equals(cnfmPwdVal)) {
                showAlert("Confirm New Password:  The new and confirm passwords do not match.");
                cnfmPwd.requestFocus();
                return;
            } else if (!crntPwdVal.equals(password)) {
                showAlert("Current Password: Password is incorrect.");
                crntPwd.requestFocus();
                return;
            } else if (crntPwdVal.equals(newPwdVal)) {
                showAlert("The current and new passwords cannot be the same");
                newPwd.requestFocus();
                return;
            }
            // Applied only after the field checks pass; the same static rule can be called from
            // other screens.
            String strengthError = passwordStrengthError(appSettings, methods, newPwdVal);
            if (strengthError != null) {
                showAlert(strengthError);
                newPwd.requestFocus();
                return;
            }

            Map<String, String> parameterList = new HashMap<String, String>();

            // The first member's separator is used unless pre_post_login is set and is not
            // "prelogin" (in any case), in which case the member at MainActivity.pos is used.
            // Dashes are removed, so "12-34" is sent as "1234".
            if (MainActivity.pre_post_login != null) {

                if (MainActivity.pre_post_login
                        .equalsIgnoreCase("prelogin")) {

                    parameterList
                            .put("memberSep",
                                    accountDtls
                                            .getMemberList()
                                            .get(0)
                                            .getMemberSep()
                                            .replace(
                                                    "-",
                                                    ""));

                } else {
                    parameterList.put("memberSep", accountDtls
                            .getMemberList()
                            .get(MainActivity.pos)
                            .getMemberSep()
                            .replace("-", ""));
                }

            } else {
                parameterList
                        .put("memberSep",
                                accountDtls
                                        .getMemberList()
                                        .get(0)
                                        .getMemberSep()
                                        .replace("-",
                                                ""));
            }
            parameterList.put("OldPassword", crntPwdVal);
            parameterList.put("NewPassword", newPwdVal);
            // The hint is always sent empty.
            parameterList.put("Hint", "");
            // The last two strings are the title and message of the wait indicator; the server's
            // reply goes to responseListener.
            new RequestService(getActivity(), responseListener,
                    "ChangePassword128", parameterList, "Change Password",
                    "Please wait...").execute();
        }
    };

    /**
     * The message when the password does not meet the complexity and minimum length of the app
     * settings, or null when it does. New User applies the same rule.
     */
    public static String passwordStrengthError(AppSettingsPOJO appSettings, UtilMethods methods, String newPwdVal) {
        // Only complexity "1" enforces the rule: the password fails if it is shorter than the
        // parsed minimum or isValidPassword rejects it. Example: with a minimum of "8", "Abc1!"
        // has 5 characters and gets the message. A non-numeric length setting makes parseInt throw
        // to the caller. For any other complexity value the result is null, whatever the length.
        if (appSettings.getPasswordComplexity()
                .equalsIgnoreCase("1")
                && (newPwdVal.length() < Integer
                .parseInt(appSettings.getPasswordLength()) || !methods
                .isValidPassword(newPwdVal))) {
            return "Password Strength did not meet the requirements."
                    + " Min "
                    + appSettings.getPasswordLength()
                    + " characters long. A combination of "
                    + "uppercase letters, lowercase letters, numbers,"
                    + " and symbols (!@#$%&*)";
        }
        return null;
    }

    /**
     * Handles the server's reply to the ChangePassword128 request and turns it into chgStats and
     * the result alert.
     */
    RequestService.ResponseListener responseListener = new RequestService.ResponseListener() {
        @Override
        public void parseResponse(String results) {
            try {
                // Markers are checked in order: Fail, then any error element, then Success. A
                // reply with none of them leaves chgStats as it was and returns. Only Success goes
                // on to save the new password encrypted.
                if (results.contains("<passwordChanged>Fail</passwordChanged>")) {
                    chgStats = false;
                    return;
                } else if (results.contains("<error>")){
                    chgStats = false;
                    return;
                } else if (results.contains("<passwordChanged>Success</passwordChanged>")) {
                    chgStats = true;
                } else {
                    return;
                }
                try {
                    accountDtls.setPassword(CryptingUtil.encrypt(newPwdVal));
                } catch (Exception e) {
                }
            } catch (Exception e) {
               // Any exception while reading the reply, such as a null result, shows the same
               // message as a network failure.
               showAlert("Communication failure with Server.");
            }
        }

        @Override
        public void onCommunicationFailure() {
           showAlert("Communication failure with Server.");
        }

        @Override
        public void onRequestComplete() {
            // Reads chgStats as parseResponse left it. After a successful change, if fingerprint
            // login is enabled and a non-empty token text is stored, the text, the account and
            // both flags are cleared and the user is asked to register again. The OK on this alert
            // then runs alertListener's navigation.
            if (chgStats) {
                try {
                    String tempIDAccId = AppSharedPreferences
                            .getSharedPreferences(getActivity().getApplicationContext())
                            .getTouchIDText();

                    if (AppSharedPreferences
                            .getSharedPreferences(getActivity().getApplicationContext())
                            .isTouchIDEnabled()
                            && tempIDAccId != null
                            && tempIDAccId.length() > 0) {
                        AppSharedPreferences
                                .getSharedPreferences(getActivity().getApplicationContext())
                                .setTouchIdText("");
                        AppSharedPreferences
                                .getSharedPreferences(getActivity().getApplicationContext())
                                .setTouchIdAcc("");
                        AppSharedPreferences
                                .getSharedPreferences(getActivity().getApplicationContext())
                                .setTouchIdEnable(false);
                        AppSharedPreferences
                                .getSharedPreferences(getActivity().getApplicationContext())
                                .setTouchIDActive(false);
                        String text = "Your password has been changed successfully.\n Your Fingerprint token is not relevant anymore, hence register Fingerprint again.";

                        showAlert(text);
                    } else {
                        showAlert("Your password has been changed.");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showAlert("Password change failed.");
            }
        }
    };

    private void showAlert(String message) {
        // Each call shows a new dialog built from the shared builder with the latest message.
        chgPwdAlert.setMessage(message);
        chgPwdAlert.show();
    }
}
