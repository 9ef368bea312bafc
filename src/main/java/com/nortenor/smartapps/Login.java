/*
 * Runs the login screen as a fragment. The screen is built only after a server maintenance check
 * passes, and only then are its views, alerts and biometric entry wired up. A typed login sends a
 * "NativeLoginUser" object as the "AuthenticateNew" request. A biometric login sends the stored
 * touch ID text as "AuthenticateTouchID". Both use the same authenticateListener, whose
 * parseResponse saves credentials, builds the account member list and opens MainActivity, leaving
 * alertMsg and flags for onRequestComplete to act on. The instance flags (isLoginFingerprint,
 * isLoginFingerprintCheck, showChgPwd, dialogName) are shared across these steps and must be set
 * before a request starts.
 */
package com.nortenor.smartapps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.dialog.ChangePasswordDialog;
import com.nortenor.smartapps.dialog.FgtPassword;
import com.nortenor.smartapps.dialog.FingerprintDialog;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.NativeLoginUser;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.services.BPPMaintenanceService;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.AppData;
import com.nortenor.smartapps.util.MyLog;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.custom.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fields such as sharedPreferences, appSettings, accountDtls, currentFragment and currentPage are
 * used throughout but not declared here; they come from AppFragmentManager, so their lifetime
 * follows that superclass.
 */
public class Login extends AppFragmentManager {
    //Login Authentication alert
    private AlertDialog.Builder preLoginAlert;
    /**
     * These view references stay null until initReferences runs from loadViewsData, which happens
     * only after the maintenance check succeeds. Listeners that read them cannot fire earlier,
     * because they are attached in the same step.
     */
    private EditText userid, password;
    private CheckBox save_userid, save_pwd;
    private Button loginBtn;
    private ImageView imgBackground, showPwd, app_icon;

    /**
     * The inflated root kept by onCreateView. The getView override returns it while
     * super.getView() is still null, which lets loadBackground and enableBottomMenu find views
     * during onCreateView itself.
     */
    private View layout_view;
    /**
     * The overlay shown by disableView when the maintenance check reports a failure or
     * maintenance, so that the form beneath cannot be used.
     */
    private RelativeLayout relativeLayout_disable;

    // Default variables
    private String sUserName, sPassword, str_uname;
    /**
     * Holds the member separator numbers from the latest successful response, with dashes removed.
     * The typed user ID must match one of these, or str_uname, before navigation or the
     * change-password flow goes ahead.
     */
    private ArrayList<String> arl_memsep;
    /**
     * Static marker read outside this class: "yes" when the phone change-password fragment
     * replaces the content, "no" once a login proceeds to MainActivity.
     */
    public static String changePasswordFirst = "no";

    /**
     * Assigned in loadViewsData. checkAutoToucFaceIdLogin, checkTouchId and
     * checkIsCompatibleUserFingerprintQ read it, so they must not run before loadViewsData.
     */
    private AppSharedPreferences appSharedPreferences;
    //Flags
    private boolean highContrasttext = false;
    /**
     * True while the force-update alert is pending, so the pre-login alert is held back until that
     * alert's Cancel button shows it.
     */
    private boolean hidePrelogMsg = false;
    /**
     * Set by parseResponse for an "Inactive user" failure. onRequestComplete shows inactUsrDialog
     * once and clears the flag.
     */
    private boolean isInactUsr = false;
    /**
     * Set when the response carries the version incompatibility error element. onRequestComplete
     * then shows alertMessage2, but only if no alertMsg, change-password or inactive case came
     * first.
     */
    private boolean version = false;
    /**
     * Reset to false on each onCreateView. parseResponse declares a local int of the same name, so
     * the change-password decision there does not read or write this static field.
     */
    public static boolean chgStats = false;
    /**
     * Set when the response's chgPwd value is 1. It routes onRequestComplete into the maintenance
     * check followed by the change-password screen, and the BPP listeners clear it afterwards.
     */
    private boolean showChgPwd = false;
    /**
     * Mirror the two checkboxes. They are only consulted after a successful typed login, when
     * parseResponse either stores the entered values or stores null to forget them.
     */
    private boolean rememberUserID = false;
    private boolean rememberPwd = false;

    // Dialog
    private String dialogName = "none";
    /**
     * Holds the text "none", "ChangePassword" or "ForgotPassword" and tells the BPP listeners
     * which screen to open after a maintenance check; each listener resets it to "none" once it
     * has acted.
     */
    private Dialog inactUsrDialog = null;

    // background
    private ImageView imageBackground;

    /**
     * Request code for the location and phone permission request. The USE_FINGERPRINT and
     * USE_BIOMETRIC requests below use 8 instead, and onRequestPermissionsResult takes no action
     * for either.
     */
    private static final int PERMISSIONS_REQUEST = 5554;

    /**
     * The biometric entry row. It is made visible only when touch ID is enabled and a non-empty
     * touch ID text is stored. Tapping the row runs faceIdListener, while the icon may get its own
     * listener on API 23 to 28.
     */
    RelativeLayout fingerprintLayout;
    ImageView touchid_image;
    private TextView txt_fingerprint;

    // authentication types
    private boolean isLoginFingerprint = false;
    /**
     * isLoginFingerprint tells parseResponse to use the stored touch ID account in place of typed
     * credentials, and is cleared after use or on any sensor error. isLoginFingerprintCheck stays
     * set through onRequestComplete so the account-number match is skipped. onResult marks a
     * return from the store page opened by the force-update alert.
     */
    private boolean isLoginFingerprintCheck = false;
    private boolean onResult = false;
    // touchid handles the finger print welcome
    // display
    FingerprintDialog fingerprintDialog;
    /**
     * One AlertBoxes instance shared by checkTouchId and the FingerPrintHandler callbacks for
     * their alerts.
     */
    AlertBoxes alertBoxes = new AlertBoxes();
    /**
     * Set in loadViewsData for API 23 to 28 and read by checkTouchId when the row is tapped.
     * checkIsCompatibleUserFingerprintQ reads keyguardManager on API 29 and above, where
     * loadViewsData also assigns it.
     */
    private KeyguardManager keyguardManager;
    FingerprintManager fingerprintManager;
    /**
     * generateKey and cipherInit both write these. The cipher is wrapped in the CryptoObject that
     * the legacy fingerprint authentication consumes, and the icon's click listener reads it again
     * to restart authentication.
     */
    private KeyStore keyStore;
    private Cipher cipher;

    //Finger Print -Q
    private BiometricManager biometricManager;

    /**
     * Copied from AppData in checkAutoToucFaceIdLogin. A user who has explicitly logged out does
     * not get the biometric prompt automatically on return to this screen.
     */
    private boolean isUserLoggedOut=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resets the per-attempt flags each time the view is built, so state from an earlier login
     * attempt cannot steer the next response. The views are not wired here: that waits for
     * BPPMaintenanceServiceCheck.onPostExecute to call loadViewsData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentFragment = this;
        currentPage = "LOGIN";
        Data.Account.currentActivity = 0;
        super.onCreateView(inflater, container, savedInstanceState);
        // Must come before loadBackground and enableBottomMenu, because both go through getView(),
        // which returns layout_view until the fragment's view is attached.
        layout_view = inflater.inflate(R.layout.login, container, false);
        Data.Account.showOutage = true;
        chgStats = false;
        onResult = false;
        showChgPwd = false;
        hidePrelogMsg = false;
        isInactUsr = false;
        Data.Account.fromLogin = true;
        enableBottomMenu(getView(), getActivity());
        loadBackground();
        // Starts the maintenance check with a progress dialog. Only its success path calls
        // loadViewsData, so on failure the form stays without listeners, covered by the disable
        // overlay.
        BPPMaintenanceServiceCheck bppTask = new BPPMaintenanceServiceCheck(getActivity(), "Please wait...");
        bppTask.execute();
        return layout_view;
    }

    /**
     * The call order matters. initReferences must run before arrangeUI and setListeners, which
     * dereference the views, and initPreLoginAlert must run before initForceAlert, because the
     * force alert's Cancel button shows the preLoginAlert that was deferred.
     */
    private void loadViewsData() {
        initReferences();
        loadData();
        arrangeUI();
        setListeners();
        accessibilityAlert();
        initPreLoginAlert();
        initForceAlert();
        initInActUserAlert();

        // The permission request is made at most once per process: the shared flag is cleared
        // right after the first request.
        if (Data.Account.showPermission) {
            requestRunTimePermissions();
            Data.Account.showPermission = false;
        }

        new UtilMethods(getActivity());
        // Later steps read this field, including checkAutoToucFaceIdLogin (posted below) and the
        // checks run from onResume and from taps.
        appSharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
        String touchIDText = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDText();
        boolean isTouchDidEnable = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).isTouchIDEnabled();

        // Legacy fingerprint path for API 23 to 28. Every condition must hold: sensor present,
        // fingerprints enrolled, touch ID enabled and touch ID text stored. Only then is a key
        // created, the cipher initialised and authentication started at once, with the dialog
        // shown over the form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        if (isTouchDidEnable && touchIDText != null && touchIDText.length() > 0) {
                            if (fingerprintManager.hasEnrolledFingerprints()) {
                                // The key under the fixed alias is regenerated on every pass. It
                                // requires user authentication, so the cipher becomes usable only
                                // through the fingerprint CryptoObject.
                                generateKey();
                                if (cipherInit()) {
                                    FingerprintManager.CryptoObject cryptoObject =
                                            new FingerprintManager.CryptoObject(cipher);

                                    // The handler's success callback sends the AuthenticateTouchID
                                    // request, so a recognised finger logs in without the password
                                    // fields.
                                    FingerPrintHandler fingerPrintHandler = new FingerPrintHandler();
                                    fingerPrintHandler.startAuth(fingerprintManager, cryptoObject);

                                    fingerprintLayout = layout_view.findViewById(R.id.fingerprint);
                                    touchid_image = layout_view.findViewById(R.id.touchid_image);
                                    txt_fingerprint = layout_view.findViewById(R.id.fingerprint_text);

                                    fingerprintDialog = new FingerprintDialog();
                                    fingerprintDialog.setCancelable(false);
                                    fingerprintDialog.show(getFragmentManager(), "Fingerprint Dialog");
                                    // Dismissing the dialog cancels the pending sensor listen
                                    // through the handler's CancellationSignal, so no late success
                                    // can start a login.
                                    fingerprintDialog.fingerprintDialogInterface = new FingerprintDialog.FingerprintDialogInterface() {
                                        @Override
                                        public void onDismiss() {
                                            fingerPrintHandler.cancelAuth();
                                        }
                                    };

                                    fingerprintLayout.setVisibility(View.VISIBLE);
                                    touchid_image.setVisibility(View.VISIBLE);
                                    txt_fingerprint.setVisibility(View.VISIBLE);
                                    // Tapping the icon restarts authentication with the same
                                    // cipher and shows the dialog again. A fresh
                                    // CancellationSignal is created inside startAuth for each
                                    // attempt.
                                    touchid_image.setOnClickListener(new View.OnClickListener() {
                                        @SuppressLint("MissingPermission")
                                        @Override
                                        public void onClick(View view) {
                                            FingerprintManager.CryptoObject cryptoObject =
                                                    new FingerprintManager.CryptoObject(cipher);
                                            FingerprintManager
                                                    fingerprintManager = (FingerprintManager) getActivity().getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                                            fingerPrintHandler.startAuth(fingerprintManager, cryptoObject);
                                            fingerprintDialog.show(getFragmentManager(), "Fingerprint Dialog");
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here is only printed, including the RuntimeException generateKey
                // throws, so the typed login stays usable.
                e.printStackTrace();
            }
        }

        // checkTouchId, run when the row is tapped on these API levels, relies on these fields;
        // they are assigned here even when the setup above was skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            keyguardManager = (KeyguardManager) getActivity().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getActivity().getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
        }

        // On API 29 and above the row is shown from the stored preferences alone. Device
        // capability is checked later, by checkIsCompatibleUserFingerprintQ, when the prompt is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            keyguardManager = (KeyguardManager) getActivity().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            biometricManager = (BiometricManager) getActivity().getApplicationContext().getSystemService(Context.BIOMETRIC_SERVICE);
            if (isTouchDidEnable && touchIDText != null && touchIDText.length() > 0) {
                fingerprintLayout.setVisibility(View.VISIBLE);
                touchid_image.setVisibility(View.VISIBLE);
                txt_fingerprint.setVisibility(View.VISIBLE);
            }
        }

        // Posting to the main looper delays the automatic biometric prompt until the current
        // main-thread work, including the alerts built above, has finished.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    checkAutoToucFaceIdLogin();
                }
            }
        });
    }

    /**
     * Called from the maintenance check's onPostExecute on failure or maintenance, leaving the
     * overlay up for the rest of this screen's life.
     */
    private void disableView() {
        // Make the view/layout inaccessible
        relativeLayout_disable = (RelativeLayout) getView().findViewById(R.id.disableLayout);
        relativeLayout_disable.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the prompt automatically only when all of these hold: touch ID is enabled, the device
     * reports a face or fingerprint feature, and the user did not log out. doTouchFaceIdLogin then
     * runs checkIsCompatibleUserFingerprintQ a second time before prompting.
     */
    private void checkAutoToucFaceIdLogin() {
        AppData mAppData = AppData.getInstance();
        isUserLoggedOut = mAppData.isLoggedOut();

        // Redirect to face id automatically if previously logged in using touch id
        if (appSharedPreferences.isTouchIDEnabled() &&
                (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE) ||
                        getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) && !isUserLoggedOut) {
            if (checkIsCompatibleUserFingerprintQ()){
                doTouchFaceIdLogin(); }
        }
    }

    /**
     * Looks up isHighTextContrastEnabled by reflection and stores the result in highContrasttext.
     * If the lookup fails, the method stays null, invoke throws, and the empty catch leaves the
     * previous flag value unchanged.
     */
    private void accessibilityAlert() {
        AccessibilityManager am = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        Method isHighTextContrastEnabledMethod = null;
        Class c = am.getClass();
        try {
            isHighTextContrastEnabledMethod = c.getMethod("isHighTextContrastEnabled");
        } catch (NoSuchMethodException e) {
            Log.w("FAIL", "isHighTextContrastEnabled not found in AccessibilityManager");
        }

        Object ogj = null;
        try {
            ogj = isHighTextContrastEnabledMethod.invoke(am);
            // The flag is updated only when the call returns a Boolean; any other result keeps the
            // earlier value.
            if (ogj != null && ogj instanceof Boolean) {
                highContrasttext = (boolean) ogj;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Extra-large screens ask for location only, while other devices also ask for CALL_PHONE.
     * Exceptions are printed and otherwise ignored.
     */
    private void requestRunTimePermissions() {
        try {
            if (Data.Account.str_check_device.equals("xlarge")) {
                String[] runtimePermissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };

                // The request is made only when every listed permission is denied. For example, if
                // fine location is granted and coarse is denied, nothing is requested.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(runtimePermissions, PERMISSIONS_REQUEST);
                }
            } else {
                String[] runtimePermissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CALL_PHONE
                };

                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(runtimePermissions, PERMISSIONS_REQUEST);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is received but not acted on; features that need these permissions must check
        // for them again themselves.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length > 0) {
            // no action is taken on the result
        }
    }

    /**
     * getView() here may return layout_view through the override below. The three biometric views
     * are looked up from layout_view directly.
     */
    private void initReferences() {
        userid = (EditText) getView().findViewById(R.id.userid);
        password = (EditText) getView().findViewById(R.id.password);
        save_userid = (CheckBox) getView().findViewById(R.id.save_userid);
        save_pwd = (CheckBox) getView().findViewById(R.id.save_pwd);
        loginBtn = (Button) getView().findViewById(R.id.login);
        showPwd = (ImageView) getView().findViewById(R.id.showPwd);
        imgBackground = (ImageView) getView().findViewById(R.id.imgBackground);

        app_icon = (ImageView) getView().findViewById(R.id.app_icon);
        fingerprintLayout = layout_view.findViewById(R.id.fingerprint);
        touchid_image = layout_view.findViewById(R.id.touchid_image);
        txt_fingerprint = layout_view.findViewById(R.id.fingerprint_text);
    }

    /**
     * Picks the preference getter that matches the running package name and shows the drawable it
     * names. getIdentifier is called with a null type, so the stored string must be a full
     * resource reference; if no drawable resolves, getDrawable receives resource id 0, which it
     * cannot load.
     */
    private void loadBackground() {
        imageBackground = (ImageView) getView().findViewById(R.id.imageBackground);

        String imgBack;
        int imgResource;
        Drawable drawab;

        if (getContext().getPackageName().equalsIgnoreCase("com.greenvillewc.smartapps") || getContext().getPackageName().equalsIgnoreCase("com.knoxchapman.smartapps") || getContext().getPackageName().equalsIgnoreCase("com.westknox.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginWater(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.lcnga.smartapps") || getContext().getPackageName().equalsIgnoreCase("com.chestergas.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginGas(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.ycnga.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginYorkCountyGas(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.randolphemc.smartapps") ||
                getContext().getPackageName().equalsIgnoreCase("com.kiamichi.smartapps") ||
                getContext().getPackageName().equalsIgnoreCase("com.dremc.smartapps") ||
                getContext().getPackageName().equalsIgnoreCase("com.cemcpower.smartapps") ||
                getContext().getPackageName().equalsIgnoreCase("com.tricountyemc.smartapps") ||
                getContext().getPackageName().equalsIgnoreCase("com.excelsioremc.smartapps") ||
                getContext().getPackageName().equalsIgnoreCase("com.barryelectric.smartapps") ||
                getContext().getPackageName().equalsIgnoreCase("com.cvrec.smartapps") ||
                getContext().getPackageName().equalsIgnoreCase("com.gallatinelectric.smartapps")) {
            // The same getter serves this group of packages and the bluegrass branch below, so a
            // change to it affects all of them.
            imgBack = Utils.getInstance().getPrefBackgroundLogin9(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.speci.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginSouthPlains(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.bluegrass.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLogin9(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.jocarroll.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginJoCarroll(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.hartemc.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLogin7(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.diversepower.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginDiversepower(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.lewisountyrecc.smartapps") || getContext().getPackageName().equalsIgnoreCase("com.pps.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLogin8(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.tricountyemcfl.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginTriCountyFL(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.unitedremc.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginHeartland(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.bcec.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginBowieCass(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.barcelectric.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginBARC(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else if (getContext().getPackageName().equalsIgnoreCase("com.coast.smartapps")) {
            imgBack = Utils.getInstance().getPrefBackgroundLoginCoast(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        } else {
            // Fallback for any package name not matched above.
            imgBack = Utils.getInstance().getPrefBackground(getContext());
            imgResource = getContext().getResources().getIdentifier(imgBack, null, getContext().getPackageName());
            drawab = ContextCompat.getDrawable(getContext(), imgResource);
            imageBackground.setImageDrawable(drawab);
        }
    }

    /**
     * The stored ID and password are null when the user did not ask to remember them, because
     * parseResponse stores null in that case. The touch ID text on AccountDtls is cleared so that
     * a name from a previous biometric login does not carry into this one.
     */
    private void loadData() {
        sUserName = sharedPreferences.getLoginUserID();
        sPassword = sharedPreferences.getLoginPassword();
        AccountDtls.getAccountDtls().setTouchIdText("");

        // The token arrives asynchronously, so a login made before it lands sends a null token and
        // an empty notification type. On failure the token is only logged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Only the first token is recorded. A different later token is ignored
                        // while Data.Account.fcmToken is already set.
                        if (Data.Account.fcmToken == null && token != null) {
                            Data.Account.fcmToken = token;
                            AppSharedPreferences.getSharedPreferences(getContext()).setFCM_Token(token);
                        }
                    }
                });
    }

    /**
     * Fills the fields and checks the boxes from stored values, and syncs rememberUserID and
     * rememberPwd with them. It then applies per-package, per-API and settings-driven adjustments.
     */
    private void arrangeUI() {
        if (sUserName != null) {
            userid.setText(sUserName);
            save_userid.setChecked(true);
            rememberUserID = true;
        }
        if (sPassword != null) {
            try {
                password.setText(sPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            save_pwd.setChecked(true);
            rememberPwd = true;
        }

        if (getActivity().getPackageName().equalsIgnoreCase("com.coast.smartapps") ||
                getActivity().getPackageName().equalsIgnoreCase("com.southhadleyeld.smartapps")) {
            imgBackground.setVisibility(View.GONE);
        }

        // API 29 and above use the face icon because the BiometricPrompt path may use face or
        // fingerprint; older levels keep the fingerprint icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            touchid_image.setImageResource(R.drawable.ic_touchid_72x72_login);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            touchid_image.setImageResource(R.drawable.faceid_new_login);
        } else {
            touchid_image.setImageResource(R.drawable.ic_touchid_72x72_login);
        }

        // The password field accepts up to 10 characters when the setting is exactly "1", and 128
        // otherwise. The limit is applied as an input filter, so longer pasted text is cut down to
        // fit.
        if (appSettings.getResPassword10() != null && appSettings.getResPassword10().equals("1")) {
            password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else {
            password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        }

        // Long-press is what opens the paste menu, so turning it off blocks pasting into the
        // password field unless the setting is "1".
        if (appSettings.getAllowPasswordPaste() != null && appSettings.getAllowPasswordPaste().equals("1")) {
            password.setLongClickable(true);
        } else {
            password.setLongClickable(false);
        }
    }

    /**
     * The row listener is faceIdListener. On API 23 to 28 the icon inside the row may also get its
     * own listener from the legacy setup.
     */
    private void setListeners() {
        save_userid.setOnClickListener(saveUserIdListener);
        save_pwd.setOnClickListener(savePwdListener);
        password.setOnKeyListener(pwdKeyListener);
        loginBtn.setOnClickListener(loginListener);
        showPwd.setOnClickListener(showPwdListener);
        fingerprintLayout.setOnClickListener(faceIdListener);

        // The keyboard Done action logs in directly. Unlike the login button, this path does not
        // run the high-contrast check; the Enter key listener below skips it too.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginProcess();
                    hideKeyboard(password);
                    return true;
                }
                return false;
            }
        });

        // Tapping the background image opens ChangeBackground. On return, onCreateView runs
        // loadBackground again only if the view is rebuilt.
        imgBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openPage = new Intent(getContext(), ChangeBackground.class);
                startActivity(openPage);


            }
        });
    }

    /**
     * Errors are swallowed, for example when the activity is gone, since hiding the keyboard is
     * optional.
     */
    public void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception exception) {
        }
    }

    /**
     * Built only when the pre-login message is enabled (value 1). With "OkCancel", OK opens the
     * configured URL; with "Ok" there is a single dismissing button. The comparison ignores case.
     */
    private void initPreLoginAlert() {
        if (appSettings.getPreLoginEnabled() == 1) {
            preLoginAlert = new AlertDialog.Builder(getActivity());
            preLoginAlert.setTitle(Utils.getApplicationName(getActivity()));
            preLoginAlert.setMessage(appSettings.getPreLoginMsg().toString());
            preLoginAlert.setCancelable(false);
            if (appSettings.getPreLoginEnabled() == 1 && appSettings.getPreLoginButton().toString().equalsIgnoreCase("OkCancel")) {
                preLoginAlert.setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(appSettings.getPreLoginURL().toString()));
                                startActivity(intent);
                            }
                        });

                preLoginAlert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
            } else if (appSettings.getPreLoginEnabled() == 1 && appSettings.getPreLoginButton().toString().equalsIgnoreCase("Ok")) {
                preLoginAlert.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
            }

            // When a force-update message is also due, this alert is deferred by setting
            // hidePrelogMsg, and the force alert's Cancel shows it later. This prevents two modal
            // alerts from stacking.
            if (appSettings.getPreLoginEnabled() == 1) {
                if (appSettings.getShowForceMsg()) {
                    hidePrelogMsg = true;
                } else {
                    preLoginAlert.show();
                }
            }
        }
    }

    /**
     * A non-cancelable update alert. OK opens the store page for Data.Account.pkgName and sets
     * onResult, then about 2000 ms later finishes the activity and exits the process.
     */
    private void initForceAlert() {
        if (appSettings.getShowForceMsg()) {
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());
            alertDlg.setTitle("Update");
            alertDlg.setMessage(appSettings.getForceMsg());
            alertDlg.setCancelable(false);
            alertDlg.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + Data.Account.pkgName));
                    onResult = true;
                    startActivityForResult(intent, 0);
                    Handler handler = new Handler();
                    // The delay gives the store activity time to start before the process ends.
                    // Handler() binds to the current thread's looper, which is the main thread
                    // during a click.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            getActivity().finish();
                            System.exit(0);
                        }
                    }, 2000);
                }
            });
            // Cancel exists only when the button text is "okcancel", ignoring case. It shows the
            // deferred pre-login alert once and clears the flag, so the alert cannot appear twice.
            if (appSettings.getForceBtnText().equalsIgnoreCase("okcancel")) {
                alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (hidePrelogMsg) {
                            preLoginAlert.show();
                            hidePrelogMsg = false;
                        }
                    }
                });
            }

            alertDlg.show();
        }
    }

    /**
     * The dialog is built once, here, and shown by onRequestComplete when the response reports an
     * inactive user. Its button only dismisses it, returning to the form.
     */
    private void initInActUserAlert() {//Show InActive User Alert based on server response
        try {
            inactUsrDialog = new Dialog(getActivity());
            inactUsrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            inactUsrDialog.setContentView(R.layout.inactiveuser);
            inactUsrDialog.setCancelable(false);
            final Button retunLogin = (Button) inactUsrDialog.findViewById(R.id.retunLogin);
            retunLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inactUsrDialog.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Shown instead of logging in while high-contrast text is on. OK opens the system
     * accessibility settings so the user can turn the setting off.
     */
    private void highContrasttextAlert() {
        AlertDialog.Builder alertUtil = new AlertDialog.Builder(getActivity());
        alertUtil.setTitle("Accessibility");
        alertUtil.setMessage("Our app requires 'High contrast text' disabled. Click OK to view Accessibility screen.");
        alertUtil.setCancelable(false);
        alertUtil.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
            }
        });
        alertUtil.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertUtil.show();
    }

    /**
     * Reads both fields and trims them. Empty values get a specific alert and focus moves to the
     * missing field, so no request is sent.
     */
    private void loginProcess() {
        sUserName = userid.getText().toString()
                .trim();
        sPassword = password.getText().toString()
                .trim();
        if (sUserName.length() <= 0 && sPassword.length() <= 0) {
            alertMessageValidations("Account Number/User ID and Password cannot be empty.");
            userid.requestFocus();
        } else if (sUserName.length() <= 0 && sPassword.length() > 0) {
            alertMessageValidations("Account Number/User ID cannot be empty.");
            userid.requestFocus();
        } else if (sUserName.length() > 0 && sPassword.length() <= 0) {
            alertMessageValidations("Password cannot be empty.");
            password.requestFocus();
        } else {
            // Normalises the user ID by removing every dash and converting it to upper case. For
            // example, "12-345-ab" becomes "12345AB", which parseResponse later compares with the
            // dash-free mbrsep values.
            if (sUserName.length() > 0) {
                if (sUserName.contains("-")) {
                    sUserName = sUserName.replace("-", "");
                }
            }

            sUserName = sUserName.toUpperCase();
            // The property indexes are positional: 0 user ID, 1 password, 2 token, 3 OS release, 4
            // notification type. The server-side parameter order depends on them.
            NativeLoginUser mx = new NativeLoginUser();
            mx.setProperty(0, sUserName);
            mx.setProperty(1, sPassword);

            try {
                mx.setProperty(2, Data.Account.fcmToken);
            } catch (Exception e) {
            }

            String os_version = Build.VERSION.RELEASE;
            mx.setProperty(3, os_version);

            // The notification type is sent only when there is a token, so the server never gets a
            // type without one.
            try {
                if (Data.Account.fcmToken != null) {
                    mx.setProperty(4, Data.Account.PUSH_NOTIFY_TYPE);
                } else {
                    mx.setProperty(4, "");
                }
            } catch (Exception e) {
            }

            PropertyInfo propInfo = new PropertyInfo();
            propInfo.setName("loginUser");
            propInfo.setValue(mx);
            propInfo.setType(mx.getClass());

            ArrayList<PropertyInfo> infoList = new ArrayList<PropertyInfo>();
            infoList.add(propInfo);
            // Clearing both biometric flags makes parseResponse treat the result as a typed login:
            // it persists by the checkboxes and checks the account number.
            isLoginFingerprint = false;
            isLoginFingerprintCheck = false;
            // The request runs asynchronously with an "Authenticating..." message, and its outcome
            // arrives through authenticateListener.
            RequestService service = new RequestService(getActivity(), authenticateListener, "AuthenticateNew", null, null, "Authenticating...");
            service.executeComplexRequest(infoList, "NativeLoginUser", mx.getClass());
            service.execute();
        }
    }

    /**
     * The shared alert for validation, server and biometric messages. When the exact
     * invalid-credentials text is passed, the password field is also cleared.
     */
    private void alertMessageValidations(String label) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(false);
        alertDialog.setTitle(Utils.getApplicationName(getActivity()));
        alertDialog.setMessage(label);
        if (label.equalsIgnoreCase("Invalid Account Number and/or Password.")) {
            password.setText("");
        }
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialog.show();

    }

    //Listeners
    private final View.OnClickListener faceIdListener = new View.OnClickListener() {
        // Chooses the login route by API level. API 23 to 28 use the legacy fingerprint check in
        // checkTouchId, 29 and above use BiometricPrompt, and below 23 a tap does nothing.
        @Override
        public void onClick(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                checkTouchId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                doTouchFaceIdLogin();
            }
        }
    };

    /**
     * Only the flag changes here. The stored user ID is written or cleared in parseResponse after
     * a successful typed login.
     */
    private View.OnClickListener saveUserIdListener = new View.OnClickListener() {
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            if (cb.isChecked()) {
                rememberUserID = true;
            } else {
                rememberUserID = false;
            }
        }
    };

    private View.OnClickListener savePwdListener = new View.OnClickListener() {
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            if (cb.isChecked()) {
                rememberPwd = true;
            } else {
                rememberPwd = false;
            }
        }
    };

    /**
     * Marks the forgot-password intent, then runs the maintenance check. The listener picked by
     * screen size opens a dialog on extra-large screens and an activity otherwise.
     */
    private View.OnClickListener fgtPwdListener = new View.OnClickListener() {
        public void onClick(View v) {
            dialogName = "ForgotPassword";

            if (Data.Account.xlargeScreen) {
                BPPMaintenanceService bppService = new BPPMaintenanceService(getActivity(), "Please wait...", bppMaintenanceListener_xlarge);
                bppService.execute();
            } else {
                BPPMaintenanceService bppService = new BPPMaintenanceService(getActivity(), "Please wait...", bppMaintenanceListener);
                bppService.execute();
            }
        }
    };

    /**
     * The high-contrast state is read again on every tap, so turning the setting off in system
     * settings takes effect without rebuilding the screen.
     */
    private View.OnClickListener loginListener = new View.OnClickListener() {
        public void onClick(View v) {
            accessibilityAlert();
            if (!highContrasttext) {
                loginProcess();
            } else {
                highContrasttextAlert();
            }
        }
    };

    /**
     * Switches between shown and hidden password by comparing the view's tag with the "show"
     * string, then swaps icon and tag. This relies on the layout giving showPwd an initial tag.
     */
    private View.OnClickListener showPwdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showPwd.getTag().toString().equalsIgnoreCase(getString(R.string.show))) {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_withline));
                showPwd.setTag(getString(R.string.hide));
            } else {
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye));
                showPwd.setTag(getString(R.string.show));
            }
        }
    };

    private View.OnKeyListener pwdKeyListener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Only ACTION_DOWN of Enter triggers the login, so one key press sends one request
            // rather than one for down and another for up.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                loginProcess();
                return true;
            }
            return false;

        }
    };

    /**
     Bpp maintainance methods
     **/
    private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener_xlarge = new BPPMaintenanceService.BPPMaintenanceListener() {

        // The extra-large screen variant. After the maintenance check completes, it opens change
        // password or forgot password as dialog fragments, depending on dialogName.
        @Override
        public void parseBPPResponse(String result) {
            //do nothing
        }

        @Override
        public void onBppMaintenanceComplete() {
            // The "isDialog" argument tells ChangePasswordDialog it is shown as a dialog. Clearing
            // showChgPwd and dialogName stops a later check from reopening it.
            if (dialogName.equals("ChangePassword")) {
                try {
                    final Bundle arg = new Bundle();
                    arg.putBoolean("isDialog", true);
                    DialogFragment newFragment = ChangePasswordDialog.newInstance();
                    newFragment.setCancelable(false);
                    newFragment.setArguments(arg);
                    newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showChgPwd = false;
                dialogName = "none";
            } else if (dialogName.equals("ForgotPassword")) {
                DialogFragment ff = FgtPassword.newInstance();
                ff.setCancelable(false);
                ff.show(getActivity().getSupportFragmentManager(), "dialog");
                dialogName = "none";
            }
        }
    };

    private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener = new BPPMaintenanceService.BPPMaintenanceListener() {

        // The phone variant. Change password replaces the main content fragment through the static
        // fields on AcctListActvity, and forgot password starts FgtPasswordActivity.
        @Override
        public void parseBPPResponse(String result) {
            //do nothing
        }

        @Override
        public void onBppMaintenanceComplete() {
            if (dialogName.equals("ChangePassword")) {
                // Set to "yes" before the change-password fragment is committed, so it reads as
                // pending until a later login resets it to "no".
                changePasswordFirst = "yes";
                AcctListActvity.ft = getActivity().getSupportFragmentManager().beginTransaction();
                AcctListActvity.fragment = new ChangePasswordDialog();
                final Bundle arg = new Bundle();
                AcctListActvity.fragment.setArguments(arg);
                AcctListActvity.ft.replace(R.id.activity_main_content_fragment, AcctListActvity.fragment);
                AcctListActvity.ft.commit();
                showChgPwd = false;
                dialogName = "none";
            } else if (dialogName.equals("ForgotPassword")) {
                Intent fgtPwdPage = new Intent(getActivity(), FgtPasswordActivity.class);
                dialogName = "none";
                startActivity(fgtPwdPage);
            }
        }
    };

    /**
     * alertMsg carries the error text from parseResponse to onRequestComplete. Because it is
     * cleared at the start of each parse, a stale message cannot carry into the next request.
     */
    private RequestService.ResponseListener authenticateListener = new RequestService.ResponseListener() {
        private String alertMsg = null;
        String memNum;

        // Acts on the parse outcome in this order: any alertMsg, then a forced password change,
        // then an inactive user, then a version mismatch. Only the first that applies takes
        // effect.
        @Override
        public void onRequestComplete() {
            if (alertMsg != null) {
                // handle error
                alertMessageValidations(alertMsg);
            } else if (showChgPwd) {
                // On phones, a typed login must still match an account before the change-password
                // screen opens. A biometric login skips that match and its account comes from the
                // stored touch ID account.
                if (Data.Account.xlargeScreen) {
                    BPPMaintenanceService bppService = new BPPMaintenanceService(getActivity(), "Please wait...", bppMaintenanceListener_xlarge);
                    bppService.execute();
                } else {
                    if (isLoginFingerprintCheck) {
                        AppData mAppData = AppData.getInstance();
                        // Clearing the logged-out state lets checkAutoToucFaceIdLogin prompt
                        // automatically next time.
                        mAppData.setLoggedOut(false);

                        BPPMaintenanceService bppService = new BPPMaintenanceService(getActivity(), "Please wait...", bppMaintenanceListener);
                        bppService.execute();
                    } else {
                        // Strips leading zeros from an all-digit ID, and the lookahead keeps the
                        // final digit. For example, "00012345" becomes "12345" and "000" becomes
                        // "0", so a typed ID with padding can match an mbrsep such as "123-45"
                        // once its dash is removed.
                        if (sUserName.matches("[0-9]+")) {
                            sUserName = (sUserName.replaceAll("^0+(?!$)", ""));
                        }

                        // The ID passes when it equals a dash-free member separator or matches the
                        // response's UserName, ignoring case. If neither holds, the
                        // change-password flow does not start.
                        if (!arl_memsep.contains(sUserName) && !sUserName.equalsIgnoreCase(str_uname)) {
                            alertMsg = "Invalid Account Number and/or Password.";
                            alertMessageValidations("Invalid Account Number and/or Password.");
                        } else {
                            AppData mAppData = AppData.getInstance();
                            mAppData.setLoggedOut(false);

                            BPPMaintenanceService
                                    bppService = new BPPMaintenanceService(getActivity(), "Please wait...", bppMaintenanceListener);
                            bppService.execute();
                        }
                    }
                }
            } else if (isInactUsr) {
                // The dialog built in initInActUserAlert is reused here, and the flag is cleared
                // so the next response starts clean.
                inactUsrDialog.show();
                isInactUsr = false;
            } else if (version) {
                // Only reached when none of the branches above applied.
                AlertBoxes alertBoxes = new AlertBoxes();
                alertBoxes.alertMessage2(getActivity());
            }
        }

        // Counts the "listitems" nodes first. actsLength and isAuth are non-zero only when at
        // least one exists, and any exception here sets both to 0.
        @Override
        public void parseResponse(String result) {
            alertMsg = null;
            int actsLength, isAuth;
            try {
                UtilMethods nd = new UtilMethods(getActivity());
                Data.Account.actsLength = (nd.getTheNodeLength(result, "listitems"));
                if (nd.getTheNodeLength(result, "listitems") > 0) {
                    actsLength = nd.getTheNodeLength(result, "listitems");
                    isAuth = nd.getTheNodeValue(result, "isAuthenticated").trim()
                            .equalsIgnoreCase("true") ? 1 : 0;
                } else {
                    actsLength = 0;
                    isAuth = 0;
                }
            } catch (Exception e) {
                actsLength = 0;
                isAuth = 0;
            }

            try {
                // Known error strings are tested before the success branch, in a fixed order, so
                // an error body is never parsed as an account list.
                if (result.contains("<data><error>Version Incompatibility</error></data>")) {
                    version = true;
                } else if (result.contains("<data><edit><message>Communication Failure with server!</message></edit></data>")) {
                    alertMsg = "Communication Failure with server!";
                } else if (result.contains("<error>SOAP Header is blank</error>")) {
                    alertMsg = "SOAP Header is blank";
                } else if (actsLength <= 0 && isAuth != 0) {
                    alertMsg = "Invalid Account Number and/or Password.";
                } else if (!result.contains("<isAuthenticated>false</isAuthenticated>")) {

                    // Entered for any response that lacks the literal
                    // "<isAuthenticated>false</isAuthenticated>". A body that cannot be parsed
                    // fails below and ends in the outer catch's generic communication message.
                    String lastUserID = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDAcc();

                    // A typed login stores or clears each credential according to its checkbox. A
                    // stored null makes loadData leave the field empty next time.
                    if (!isLoginFingerprint) {
                        if (rememberUserID) {
                            sharedPreferences.setLoginUserID(sUserName);
                        } else {
                            sharedPreferences.setLoginUserID(null);
                        }
                        if (rememberPwd) {
                            sharedPreferences.setLoginPassword(sPassword);
                        } else {
                            sharedPreferences.setLoginPassword(null);
                        }
                    } else {
                        // A biometric login takes its user ID from the stored touch ID account and
                        // uses an empty password.
                        sUserName = lastUserID;
                        sPassword = "";
                    }

                    try {
                        accountDtls.setLoginID(sUserName);
                    } catch (Exception e) {
                        accountDtls.setLoginID(null);
                    }
                    try {
                        // The password is kept encrypted with CryptingUtil; if encryption throws,
                        // null is stored instead.
                        accountDtls.setPassword(CryptingUtil.encrypt(sPassword));
                    } catch (Exception e) {
                        accountDtls.setPassword(null);
                    }
                    // The whole response is parsed as DOM so that chgPwd and the repeated listitem
                    // elements can be read structurally.
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBBuilder = dbFactory.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(result));

                    Document doc = dBBuilder.parse(is);

                    doc.getDocumentElement().normalize();

                    // Reads the first chgPwd element's text as an int. If the element is missing
                    // or not numeric, the exception leaves this branch and the outer catch reports
                    // a communication failure.
                    Element chgEl = (Element) doc.getElementsByTagName("chgPwd").item(0);

                    // This local int is not the static chgStats field; only the local decides the
                    // branch at the end of this block.
                    int chgStats = Integer.parseInt(chgEl.getChildNodes().item(0).getNodeValue().toString().trim());
                    UtilMethods nd1 = new UtilMethods(getActivity());
                    try {
                        // On any lookup exception str_uname becomes "", so the later match with
                        // equalsIgnoreCase still gets a non-null value.
                        str_uname = nd1.getTheNodeValue(result, "UserName").trim();
                        if (str_uname.isEmpty()) {
                            accountDtls.setUserName(null);
                        } else {
                            accountDtls.setUserName(str_uname);
                        }
                    } catch (Exception e) {
                        str_uname = "";
                        accountDtls.setUserName(null);
                    }
                    try {
                        // The member number and reminder message follow the same rule: an empty
                        // value or a failed lookup is stored as null.
                        memNum = nd1.getTheNodeValue(result, "mbrnbr").trim();
                        if (memNum.isEmpty()) {
                            accountDtls.setMemberNumber(null);
                        } else {
                            accountDtls.setMemberNumber(memNum);
                        }
                    } catch (Exception e) {
                        accountDtls.setMemberNumber(null);
                    }

                    try {
                        String loginRemainMsg = nd1.getTheNodeValue(result, "LoginReminderMessage").trim();
                        if (loginRemainMsg.isEmpty()) {
                            accountDtls.setloginremainmsg(null);
                        } else {
                            accountDtls.setloginremainmsg(loginRemainMsg);
                        }
                    } catch (Exception e) {
                        accountDtls.setloginremainmsg(null);
                    }

                    try {// memberlist parsing
                        // Each listitem becomes one AccountMember. Every field has its own try and
                        // default, so one bad field does not drop the whole account.
                        NodeList nodeList = doc.getElementsByTagName("listitem");
                        ArrayList<AccountMember> memberList = new ArrayList<AccountMember>(nodeList.getLength());
                        // Rebuilt on every successful parse, so the account match in both places
                        // only sees separators from this response.
                        arl_memsep = new ArrayList<String>();
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Node node = nodeList.item(i);
                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element element = (Element) node;
                                AccountMember mem = new AccountMember();
                                try {
                                    // The dash-free copy is added only if the node yields text. An
                                    // empty element gives null, replace then throws, and the catch
                                    // sets the separator to "" without adding it.
                                    mem.setMemberSep(getNodeValue(element, "mbrsep"));
                                    arl_memsep.add(getNodeValue(element, "mbrsep").replace("-", ""));
                                } catch (Exception e) {
                                    mem.setMemberSep("");
                                }
                                try {
                                    mem.setName(getNodeValue(element, "name"));
                                } catch (Exception e) {
                                    mem.setName("");
                                }
                                try {
                                    mem.setAccStatus(getNodeValue(element, "Acctstatus"));
                                } catch (Exception e) {
                                    mem.setAccStatus("");
                                }
                                try {
                                    mem.setDueDate(getNodeValue(element, "duedate"));
                                } catch (Exception e) {
                                    mem.setDueDate("");
                                }
                                try {
                                    UtilMethods utilMethods = new UtilMethods(getContext());
                                    // The balance has its commas removed, is parsed and is
                                    // formatted with the UtilMethods formatter. For example,
                                    // "1,234.5" is parsed as 1234.5 before formatting, and any
                                    // failure stores "0.00".
                                    mem.setBalance(utilMethods.getFormatter().format(Double.parseDouble(getNodeValue(element, "balance").replace(",", ""))));
                                } catch (Exception e) {
                                    mem.setBalance("0.00");
                                }
                                try {
                                    mem.setDm_Balance(Double.parseDouble(getNodeValue(element, "DmBalance").replace(",", "")));
                                } catch (Exception e) {
                                    mem.setDm_Balance(0);
                                }

                                try {
                                    // A missing or unparsable DmStatus becomes -1, which stays
                                    // distinct from a real status of 0.
                                    mem.setDmStatus(Integer.parseInt(getNodeValue(element, "DmStatus").replace(",", "")));
                                } catch (Exception e) {
                                    mem.setDmStatus(-1);
                                }
                                try {
                                    mem.setServiceAddr(getNodeValue(element, "svcaddr"));
                                } catch (Exception e) {
                                    mem.setServiceAddr("");
                                }
                                try {
                                    mem.setShareAmount(Double.parseDouble(getNodeValue(element, "shareamt").replace(",", "")));
                                } catch (Exception e) {
                                    mem.setShareAmount(0.00);
                                }
                                try {
                                    mem.setMeter(getNodeValue(element, "meter"));
                                } catch (Exception e) {
                                    mem.setMeter("");
                                }
                                try {
                                    mem.setOutage(Boolean.parseBoolean(getNodeValue(element, "Outage")));
                                } catch (Exception e) {
                                    mem.setOutage(false);
                                }
                                try {
                                    mem.setLocation(getNodeValue(element, "location"));
                                } catch (Exception e) {
                                    mem.setLocation("");
                                }
                                try {
                                    mem.setAMRID(getNodeValue(element, "AMRID"));
                                } catch (Exception e) {
                                    mem.setAMRID("");
                                }
                                try {
                                    mem.setCheckCode(Integer.parseInt(getNodeValue(element, "checkcode")));
                                } catch (Exception e) {
                                    mem.setCheckCode(0);
                                }
                                try {
                                    mem.setSecondaryAccount(Boolean.parseBoolean(getNodeValue(element, "SecondaryAccount")));
                                } catch (Exception e) {
                                    mem.setSecondaryAccount(false);
                                }

                                try {
                                    mem.setStatusCode(getNodeValue(element, "ACCTSTATUS1"));//statuscode added
                                } catch (Exception e) {
                                    mem.setStatusCode("");
                                }
                                try {
                                    mem.setEmailAddr(getNodeValue(element, "EmailAddr"));
                                } catch (Exception e) {
                                    mem.setEmailAddr("");
                                }
                                try {
                                    mem.setPPMAmtPaid(getNodeValue(element, "PPMAmtPaid"));
                                } catch (Exception e) {
                                    mem.setPPMAmtPaid("");
                                }
                                try{
                                    mem.setPPMPaymentLabel(getNodeValue(element,"PPMPaymentLabel"));
                                } catch (Exception e){
                                    mem.setPPMPaymentLabel("");
                                }
                                try {
                                    mem.setSEDCPPM(getNodeValue(element, "SEDCPPM"));
                                } catch (Exception e) {
                                    mem.setSEDCPPM("");
                                }

                                try {
                                    // A past-due value containing a dash is rebuilt with a leading
                                    // minus. For example, "1,234.50-" loses its comma and dash,
                                    // parses to 1234.5, and becomes "-1234.5".
                                    String pastDue = getNodeValue(element, "pastdue");
                                    if ((pastDue != null || !pastDue.isEmpty()) && pastDue.contains("-"))
                                        pastDue = "-" + Double.parseDouble(pastDue.replace(",", "").replace("-", ""));
                                    mem.setPastDue(pastDue);
                                } catch (Exception e) {
                                    mem.setPastDue("0.00");
                                }
                                try {
                                    mem.setServType(Integer.parseInt(getNodeValue(element, "ServType")));
                                } catch (Exception e) {
                                    mem.setServType(0);
                                }
                                try {
                                    mem.setInvoiceExist(Integer.parseInt(getNodeValue(element, "invoiceexist")));
                                } catch (Exception e) {
                                    mem.setInvoiceExist(0);
                                }
                                try {
                                    mem.setCcallow(Integer.parseInt(getNodeValue(element, "ccallow")));
                                } catch (Exception e) {
                                    mem.setCcallow(0);
                                }
                                try {
                                    mem.setCutoffdate(getNodeValue(element, "cutoffdate"));
                                } catch (Exception e) {
                                    mem.setCutoffdate("");
                                }
                                try {
                                    mem.setDisconnectdate(getNodeValue(element, "disconnectdate"));
                                } catch (Exception e) {
                                    mem.setDisconnectdate("");
                                }
                                try {
                                    mem.setDiscnonpay(getNodeValue(element, "discnonpay"));
                                } catch (Exception e) {
                                    mem.setDiscnonpay("");
                                }
                                try {
                                    mem.setDemandcode(getNodeValue(element, "demandcode"));
                                } catch (Exception e) {
                                    mem.setDemandcode("");
                                }
                                try {
                                    mem.setPostvar(getNodeValue(element, "postvar"));
                                } catch (Exception e) {
                                    mem.setPostvar("");
                                }

                                memberList.add(mem);
                            }

                            try {
                                // Normalises display values after each member is added: an empty
                                // due date becomes "-------", and ".00" or empty amounts become
                                // "0.00".
                                if (null == memberList.get(i).getDueDate() || memberList.get(i).getDueDate().equals("")) {
                                    memberList.get(i).setDueDate("-------");
                                }
                                if (null == memberList.get(i).getPPMAmtPaid() || memberList.get(i).getPPMAmtPaid().equals(".00") || memberList.get(i).getPPMAmtPaid().equals("")) {
                                    memberList.get(i).setPPMAmtPaid("0.00");
                                }
                                if (null == memberList.get(i).getPastDue() || memberList.get(i).getPastDue().equals(".00") || memberList.get(i).getPastDue().equals("")) {
                                    memberList.get(i).setPastDue("0.00");
                                }
                            } catch (NullPointerException e) {
                            }

                            try {
                                if (null == memberList.get(i).getBalance() || memberList.get(i).getBalance().equals(".00") || memberList.get(i).getBalance().equals("")) {
                                    memberList.get(i).setBalance("0.00");
                                }
                            } catch (Exception e) {
                                memberList.get(i).setBalance("0.00");
                            }

                            try {
                                // For PPM accounts, when the PPM22 setting is 1 and the balance is
                                // non-zero, the sign is flipped for display. For example, "25.00"
                                // becomes "-25.00" and "-25.00" becomes "25.00". Commas are
                                // removed before parsing, so formatted balances still compare
                                // correctly.
                                if (memberList.get(i).getAccStatus().contains("PPM") && appSettings.getParamPPM22() == 1
                                        && memberList.get(i).getBalance() != null
                                        && !memberList.get(i).getBalance().equals(".00")
                                        && !memberList.get(i).getBalance().equals("0.00")
                                        && Double.parseDouble(memberList.get(i).getBalance().replace(",", "").replace("-", "")) != 0) {
                                    if (Double.parseDouble(memberList.get(i).getBalance().replace(",", "")) < 0) {
                                        memberList.get(i).setBalance(memberList.get(i).getBalance().replace("-", ""));
                                    } else {
                                        memberList.get(i).setBalance("-" + memberList.get(i).getBalance());
                                    }
                                }
                            } catch (NullPointerException e) {
                                memberList.get(i).setBalance("0.00");
                            }

                            try {
                                // Any service type outside 0 to 2, or one that cannot be read, is
                                // reset to 0.
                                if (memberList.get(i).getServType() < 0 || memberList.get(i).getServType() > 2) {
                                    memberList.get(i).setServType(0);
                                }
                            } catch (Exception e) {
                                memberList.get(i).setServType(0);
                                e.printStackTrace();
                            }
                        }

                        // The list is stored both as the member list and as its copy. Any failure
                        // in member parsing is only logged, and accountDtls keeps its previous
                        // list.
                        accountDtls.setMemberList(memberList);
                        accountDtls.setCopyOfMemberList(accountDtls.getMemberList());

                    } catch (Exception e) {
                        MyLog.print(e);
                    }
                    // A forced password change stops here without opening MainActivity;
                    // onRequestComplete continues with the maintenance check and the
                    // change-password screen.
                    if (chgStats == 1) {
                        Data.Account.pwdFlag = true;
                        Data.Account.forceChangePwd = true;
                        showChgPwd = true;
                        dialogName = "ChangePassword";
                    } else {
                        // After a biometric login the touch ID display text is copied onto
                        // AccountDtls, and the flag is cleared so the next request is treated as
                        // typed unless set again.
                        if (isLoginFingerprint) {
                            String userName = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDText();
                            AccountDtls.getAccountDtls().setTouchIdText(userName);
                            isLoginFingerprint = false;
                        }
                        Data.Account.fromLogin1 = false;

                        // Extra-large screens open MainActivity with no account-number match.
                        // Phones require a non-null member list, and a typed login must also match
                        // its ID.
                        if (Data.Account.xlargeScreen) {
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            MainActivity.accountList = true;
                            getContext().startActivity(intent);
                        } else {
                            if (isLoginFingerprintCheck) {
                                if (accountDtls.getMemberList() != null) {
                                    changePasswordFirst = "no";
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    MainActivity.accountList = true;
                                    getContext().startActivity(intent);
                                } else {
                                    alertMsg = "No account list data";
                                }
                            } else {
                                // The same zero-stripping and match as in onRequestComplete. A
                                // failure here only sets alertMsg, which onRequestComplete shows.
                                if (sUserName.matches("[0-9]+")) {
                                    sUserName = (sUserName.replaceAll("^0+(?!$)", ""));
                                }

                                if (!arl_memsep.contains(sUserName) && !sUserName.equalsIgnoreCase(str_uname)) {
                                    alertMsg = "Invalid Account Number and/or Password.";
                                } else {
                                    if (accountDtls.getMemberList() != null) {
                                        changePasswordFirst = "no";
                                        Intent intent = new Intent(getContext(), MainActivity.class);
                                        MainActivity.accountList = true;
                                        getContext().startActivity(intent);
                                    } else {
                                        alertMsg = "No account list data";
                                    }
                                }
                            }
                        }
                    }
                } else if (result.contains("Server encountered an internal error")) {
                    // Known failure texts are mapped to fixed messages. Because these are
                    // substring matches, the order decides which message wins when a body contains
                    // more than one.
                    alertMsg = "Server encountered an internal error!";
                } else if (result.contains("Communication Failure with server")) {
                    alertMsg = "Communication Failure with server. Please try later.";
                } else if (result.contains("Invalid AcctNo/User ID and/or Password.")) {
                    alertMsg = "Invalid Account Number and/or Password.";
                } else if (result.contains("No connection could be made because")) {
                    alertMsg = "There is an exception in running transaction on remote server! We are sorry for the inconvenience";
                } else if (result.contains("<isAuthenticated>false</isAuthenticated>")) {//if user is invalid then login fails
                    // A false authentication with "Inactive user" in the body shows the inactive
                    // dialog rather than an alert; every other false result shows "Authentication
                    // Failed".
                    if (result.contains("Inactive user")) {
                        isInactUsr = true;
                    } else {
                        alertMsg = "Authentication Failed";
                    }
                } else if (result.contains("<edit>")) {
                    UtilMethods nd1 = new UtilMethods(getActivity());
                    try {
                        alertMsg = nd1.getTheNodeValue(result, "edit");
                    } catch (Exception e) {
                    }
                } else {
                    // Any other response is shown raw as the alert text.
                    alertMsg = result;
                }
            } catch (Exception e) {
                // Any exception in the classification above, including a DOM parse failure, ends
                // in this generic message.
                alertMsg = "Communication failure with Server. Please try later.";
            }
        }

        // Called when the request itself cannot reach the server; it shows the alert directly
        // rather than through alertMsg.
        @Override
        public void onCommunicationFailure() {
            alertMessageValidations("Communication failure with Server. Please try later.");
        }

        // Returns the trimmed text of the first child of the first descendant element with the
        // given name. It returns null when that element has no children, and "" when the element
        // is missing, because the null dereference is caught.
        private String getNodeValue(Element parentElemet, String childElemetName) {
            String value = null;
            try {
                Element childElement = (Element) parentElemet.getElementsByTagName(childElemetName).item(0);
                NodeList childNodeList = childElement.getChildNodes();
                if (childNodeList.getLength() > 0) {
                    value = childNodeList.item(0).getNodeValue().trim();
                }
            } catch (Exception e) {
                value = "";
            }
            return value;
        }
    };

    /**
     * Only after the force-update alert sent the user to the store, and only on extra-large
     * screens, is the app restarted from Splash. onResult is cleared first so this happens once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onResult) {
            if (Data.Account.xlargeScreen) {
                Intent splashPage = new Intent(getActivity(), Splash.class);
                onResult = false;
                startActivity(splashPage);
            }
        }
    }

    /**
     * Lets code that runs during onCreateView use getView() before the fragment view is attached.
     */
    @Override
    public View getView() {
        View view = super.getView();
        return view == null ? layout_view : view;
    }

    /**
     * Creates an AES key in AndroidKeyStore under a fixed alias, with CBC and PKCS7 padding, that
     * requires user authentication before use. Failures to get the generator or to initialise it
     * are rethrown as RuntimeException; callers catch Exception.
     */
    protected void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException(
                    "Failed to get KeyGenerator instance", e);
        }
        try {
            keyStore.load(null);
            // The block mode and padding here must match the transformation cipherInit requests,
            // or initialising the cipher with this key fails.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("apps@sedata", KeyProperties.PURPOSE_ENCRYPT |
                    KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException | CertificateException
                | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    //create a cipher instance
    boolean cipherInit() {
        // Loads the key by the alias generateKey used and puts the cipher into encrypt mode. It
        // returns false when the key store cannot return the key.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        try {
            // "AES/CBC/PKCS7Padding", built from the same constants as the key spec, so the key
            // and cipher agree.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            e.printStackTrace();
        }
        try {
            keyStore.load(null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            SecretKey key = (SecretKey) keyStore.getKey("apps@sedata", null);
            try {
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return true;
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return true;
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks the legacy fingerprint setup again on every resume, so that fingerprints removed or a
     * screen lock turned off while away clear the stored touch ID through removeFingerprint.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            checkIsCompatibleUserFingerprintM();
        }
    }

    // biometric prompt login for android api version Q and above
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void doTouchFaceIdLogin() {
        // Prompts only when checkIsCompatibleUserFingerprintQ passes.
        // setConfirmationRequired(false) lets a face match complete without an extra tap, and the
        // callbacks run on the main thread through MainThreadExecutor.
        if (checkIsCompatibleUserFingerprintQ()) {
            BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
            BiometricPrompt biometricPrompt = new BiometricPrompt(getActivity(), getMainThreadExecutor(), authenticationCallback);
            biometricPrompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                    .setDescription("Login using Biometric authentication.")
                    .setTitle(getString(R.string.app_name))
                    .setConfirmationRequired(false)
                    .setNegativeButtonText("Cancel")
                    .build());
        }
    }

    /**
     * Does nothing unless touch ID is enabled. When it is enabled and the sensor is missing, no
     * fingerprint is enrolled or the lock screen is not secure, the stored touch ID setup is
     * removed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkIsCompatibleUserFingerprintM() {
        boolean isTouchDidEnable = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).isTouchIDEnabled();
        if (isTouchDidEnable) {
            KeyguardManager keyguardManager = (KeyguardManager) getActivity().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);

            // The permission is requested if missing, but the checks below run at once without
            // waiting for the answer.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 8);
            }
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    removeFingerprint();
                } else if (!keyguardManager.isKeyguardSecure()) {
                    removeFingerprint();
                }
            } else {
                removeFingerprint();
            }
        }
    }

    /**
     * The tap handler for API 23 to 28. It alerts on the first unmet condition in this order: no
     * sensor, no fingerprint enrolled, no secure lock, touch ID not enabled. When all are met it
     * repeats the authentication setup from loadViewsData.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void checkTouchId() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 8);
            }
        }

        // Uses the fields assigned in loadViewsData. If fingerprintManager is null there, the
        // no-sensor alert is shown.
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                alertBoxes.alertUtil(getActivity(), "Register at least one fingerprint in Settings");
            } else if (!keyguardManager.isKeyguardSecure()) {
                alertBoxes.alertUtil(getActivity(), "Lock screen security not enabled in Settings");
            } else if (!appSharedPreferences.isTouchIDEnabled()) {
                alertMessageValidations("Please login using an Username/User ID and password and enable Biometric Login");
            } else {
                // The same gating as loadViewsData: a stored, non-empty touch ID text is needed
                // before authentication starts.
                String touchIDText = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDText();
                boolean isTouchDidEnable = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).isTouchIDEnabled();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    try {
                        FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
                        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                            if (fingerprintManager.hasEnrolledFingerprints()) {
                                if (isTouchDidEnable && touchIDText != null && touchIDText.length() > 0) {
                                    if (fingerprintManager.hasEnrolledFingerprints()) {
                                        // The key is generated again on each tap, so the cipher
                                        // always matches the current key.
                                        generateKey();
                                        if (cipherInit()) {
                                            FingerprintManager.CryptoObject cryptoObject =
                                                    new FingerprintManager.CryptoObject(cipher);

                                            FingerPrintHandler fingerPrintHandler = new FingerPrintHandler();
                                            fingerPrintHandler.startAuth(fingerprintManager, cryptoObject);

                                            fingerprintLayout = layout_view.findViewById(R.id.fingerprint);
                                            touchid_image = layout_view.findViewById(R.id.touchid_image);
                                            txt_fingerprint = layout_view.findViewById(R.id.fingerprint_text);

                                            fingerprintDialog = new FingerprintDialog();
                                            fingerprintDialog.setCancelable(false);
                                            fingerprintDialog.show(getFragmentManager(), "Fingerprint Dialog");
                                            fingerprintDialog.fingerprintDialogInterface = new FingerprintDialog.FingerprintDialogInterface() {
                                                @Override
                                                public void onDismiss() {
                                                    fingerPrintHandler.cancelAuth();
                                                }
                                            };

                                            fingerprintLayout.setVisibility(View.VISIBLE);
                                            touchid_image.setVisibility(View.VISIBLE);
                                            txt_fingerprint.setVisibility(View.VISIBLE);
                                            touchid_image.setOnClickListener(new View.OnClickListener() {
                                                @SuppressLint("MissingPermission")
                                                @Override
                                                public void onClick(View view) {
                                                    FingerprintManager.CryptoObject cryptoObject =
                                                            new FingerprintManager.CryptoObject(cipher);
                                                    FingerprintManager
                                                            fingerprintManager = (FingerprintManager) getActivity().getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                                                    fingerPrintHandler.startAuth(fingerprintManager, cryptoObject);
                                                    fingerprintDialog.show(getFragmentManager(), "Fingerprint Dialog");
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Shown when no fingerprint manager is available or the hardware is not detected.
            alertBoxes.alertUtil(getActivity(), "Your Device does not have a Fingerprint Sensor");
        }
    }

    /**
     * Returns true only when biometrics can authenticate, the lock screen is secure and touch ID
     * is enabled. Each failing device check shows an alert and clears the stored touch ID setup.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean checkIsCompatibleUserFingerprintQ() {
        boolean canAuthenticate = false;
        // Kept as a runtime guard in case this is reached below API 29, where the shown message
        // replaces the prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            alertMessageValidations("Your Device OS version does not support Biometric Sensor");
            return false;
        }
        boolean isTouchDidEnable = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).isTouchIDEnabled();
        if (isTouchDidEnable) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.USE_BIOMETRIC}, 8);
            }

            // Any canAuthenticate result other than success is reported as a missing sensor and
            // removes the stored setup, so the row and the automatic prompt stay off afterwards.
            if (biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                alertMessageValidations("Your Device does not have a Biometric Sensor");
                canAuthenticate = false;
                removeFingerprint();
            } else if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                alertMessageValidations("Register at least one fingerprint in Settings");
                canAuthenticate = false;
                removeFingerprint();
            } else if (!keyguardManager.isKeyguardSecure()) {
                alertMessageValidations("Lock screen security not enabled in Settings");
                canAuthenticate = false;
                removeFingerprint();
            } else {
                canAuthenticate = true;
            }
        } else {
            // When touch ID is not enabled, the device checks still run, so the user learns what
            // is missing before being told to log in with a password first.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 8);
            }

            if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                alertMessageValidations("Register at least one fingerprint in Settings");
                canAuthenticate = false;
                removeFingerprint();
            } else if (!keyguardManager.isKeyguardSecure()) {
                alertMessageValidations("Lock screen security not enabled in Settings");
                canAuthenticate = false;
                removeFingerprint();
            } else {
                canAuthenticate = true;
            }
        }

        // A capable device with biometric login not enabled yet gets the instruction to log in
        // with a password and enable it, and the method returns false.
        boolean isTouchDidEnable1 = appSharedPreferences.isTouchIDEnabled();
        if (canAuthenticate && !isTouchDidEnable1) {
            alertMessageValidations("Please login using an Username/User ID and password and enable Biometric Login");
            return false;
        }
        return canAuthenticate;
    }

    /**
     * Dismisses a visible fingerprint dialog and resets all four touch ID preferences, clearing
     * the text and account and setting active and enabled to false. After this, the row and the
     * automatic prompt conditions fail. Exceptions are swallowed.
     */
    private void removeFingerprint() {
        try {
            if (fingerprintDialog != null && fingerprintDialog.isVisible()) {
                fingerprintDialog.dismiss();
            }
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdText("");
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdAcc("");
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIDActive(false);
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdEnable(false);
        } catch (Exception e) {
        }
    }

    /**
     * Runs BiometricPrompt callbacks on the main looper, so the success callback can start a
     * RequestService and show UI.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    // Biometric Authentication Call backs
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Success sends AuthenticateTouchID with the stored touch ID text as "loginText" and sets
        // both biometric flags, so parseResponse uses the stored account. Errors and failures add
        // nothing beyond the default handling.
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The parameter map carries a single "loginText" entry; the password is not sent
                // on this path.
                HashMap<String, String> nmaps = new HashMap<String, String>();
                String userName = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDText();
                nmaps.put("loginText", userName);
                isLoginFingerprint = true;
                isLoginFingerprintCheck = true;
                RequestService request = new RequestService(getActivity(), authenticateListener, "AuthenticateTouchID", nmaps, null, "Authenticating...");
                request.execute();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

    /**
     * Returns a new executor on each call; each posts to the same main looper.
     */
    private Executor getMainThreadExecutor() {
        return new MainThreadExecutor();
    }

    //BPP Maintenance Check
    public class BPPMaintenanceServiceCheck extends AsyncTask<String, String, String> {
        /**
         * Checks for server maintenance before the form is usable. doInBackground records its
         * outcome in bppCommfalur, bppStats and bppMaintenanceMsg, and onPostExecute reads these
         * fields rather than the returned result.
         */
        private Context context;
        private String bppMaintenanceMsg, message;
        private boolean bppCommfalur = false, bppStats = false;
        private ProgressDialog dialog;
        private AppSharedPreferences sharedPreferences;

        /**
         * The shared preferences supply the host for the maintenance call.
         */
        public BPPMaintenanceServiceCheck(Context context, String message) {
            this.context = context;
            this.message = message;
            sharedPreferences = AppSharedPreferences.getSharedPreferences(context);
        }

        /**
         * The progress dialog is shown only when a message was given, and it cannot be cancelled,
         * so the user waits for the check to finish.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (message != null) {
                dialog = new ProgressDialog(context);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            UtilMethods utilMethods = new UtilMethods(context);
            // The ISBPPMaintenance call goes to the stored host, with the SOAP action as its last
            // argument.
            ServiceConnection con = new ServiceConnection(context, sharedPreferences.getHost(), "ISBPPMaintenance", "http://tempuri.org/ISBPPMaintenance");

            try {
                con.Execute();
                // When the connection reports an error status, no flag is set, so onPostExecute
                // treats it as no maintenance and loads the form.
                if (!con.getErrorStatus()) {
                    String result = con.getResponse();

                    if (result.contains("<edit>")) {
                        bppStats = true;
                        bppMaintenanceMsg = utilMethods.getTheNodeValue(result, "edit");
                    } else {
                        BPPMaintenancePojo bppMaintenance = BPPMaintenancePojo.getBPPMaintenancePojo(context);
                        boolean valid = false;
                        String payStatusCode = "";
                        // Without a payStatusCode node, valid stays false and the result counts as
                        // no maintenance.
                        try {
                            payStatusCode = utilMethods.getTheNodeValue(result, "payStatusCode").trim();
                            valid = true;
                        } catch (Exception e) {
                        }
                        // Code "01" stores the returned payment token, and "03" or "98" clear it.
                        // Any other code is treated as maintenance, with the paymentToken node's
                        // text as the message.
                        if (valid) {
                            if (payStatusCode.equals("01")) {
                                bppMaintenance.setPaymentToken(utilMethods.getTheNodeValue(result, "paymentToken").trim());
                            } else if (payStatusCode.equals("03") || payStatusCode.equals("98")) {
                                bppMaintenance.setPaymentToken("");
                            }
                            if (null == payStatusCode || !(payStatusCode.equals("01") || payStatusCode.equals("03") || payStatusCode.equals("98"))) {
                                bppStats = true;
                                bppMaintenanceMsg = utilMethods.getTheNodeValue(result, "paymentToken").trim();
                            }
                        } else {
                            bppStats = false;
                        }
                    }
                }
            } catch (Exception e) {
                bppCommfalur = true;
                e.printStackTrace();
            }
            // The result is carried through the fields above, so null is returned.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any alert is shown, so the two never overlap.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // A thrown exception during the call leaves the form disabled behind a plain failure
            // alert, with no retry on this screen.
            if (bppCommfalur) {
                disableView();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(Utils.getApplicationName(context));
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Communication failure with Server.");
                alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialog.show();
            } else if (bppStats) {
                // Maintenance disables the form and shows an alert whose CLOSE button ends the
                // app, using the server's text or a default message.
                disableView();
                new AlertBoxes();
                if (bppMaintenanceMsg != null) {
                    alertShow(context, bppMaintenanceMsg);
                } else {
                    alertShow(context, "System Maintenance is being performed.");
                }
            } else if (!bppStats) {
                // Neither failure nor maintenance occurred, so the views, alerts and biometric
                // entry are set up now.
                loadViewsData();
            }
        }
    }

    /**
     * Wraps FingerprintManager authentication for API 23 to 28. Success sends the same
     * AuthenticateTouchID request as the BiometricPrompt path, and every other callback clears
     * isLoginFingerprint.
     */
    class FingerPrintHandler extends FingerprintManager.AuthenticationCallback {
        CancellationSignal cancellationSignal;
        Context context;

        /**
         * The application context is captured here for permission checks, so the handler must be
         * built while the fragment is attached.
         */
        public FingerPrintHandler() {
            this.context = getActivity().getApplicationContext();
        }

        public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
            // A new signal for every attempt, so cancelAuth stops only the latest listen. Without
            // the USE_FINGERPRINT permission it returns before listening.
            cancellationSignal = new CancellationSignal();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
            manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }

        /**
         * Cancelling also clears isLoginFingerprint, so a late response cannot be treated as a
         * biometric login.
         */
        public void cancelAuth() {
            cancellationSignal.cancel();
            isLoginFingerprint = false;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Every error code except 5 shows the error text and closes a visible dialog. Code 5
            // is passed over silently; only the flag is cleared.
            if (errorCode != 5) {
                alertBoxes.alertUtil(getActivity(), "Fingerprint Authentication error " +
                        errString);
                if (fingerprintDialog.isVisible()) {
                    fingerprintDialog.dismiss();
                    cancelAuth();
                }
            }
            isLoginFingerprint = false;
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            // Each help event from the sensor becomes its own alert with the system's help text.
            isLoginFingerprint = false;
            alertBoxes.alertUtil(getActivity(), "Fingerprint Authentication help\n"

                    + helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            // A finger that is not recognised shows an alert and clears the biometric flag.
            isLoginFingerprint = false;
            alertBoxes.alertUtil(getActivity(), "Fingerprint Authentication failed.");
        }

        @Override
        public void onAuthenticationSucceeded(
                FingerprintManager.AuthenticationResult result) {
            // The dialog is closed before the request so the progress message from RequestService
            // is not hidden behind it.
            if(fingerprintDialog.isVisible()){
                fingerprintDialog.dismiss();
            }
            // Sends only the stored touch ID text as "loginText". Setting both flags makes
            // parseResponse take the stored touch ID account and skip the account-number match.
            HashMap<String, String> nmaps = new HashMap<String, String>();
            String userName = AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDText();
            nmaps.put("loginText", userName);
            isLoginFingerprint = true;
            isLoginFingerprintCheck = true;
            RequestService request =
                    new RequestService(getActivity(),
                            authenticateListener, "AuthenticateTouchID",
                            nmaps, null, "Authenticating...");
            request.execute();
        }
    }

    /**
     * Used for the maintenance message. CLOSE sends the user to the home screen, then kills this
     * process, so the app cannot go on past maintenance.
     */
    public void alertShow(Context context, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(Utils.getApplicationName(context));
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Home is started first with FLAG_ACTIVITY_NEW_TASK, so the launcher is in front
                // before the process ends.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog.show();
    }
}
