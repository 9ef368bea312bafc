/*
 * Lets the user turn fingerprint or biometric login on and off with one switch, keeping the
 * registration in AppSharedPreferences as an enabled flag, an active flag, a stored account number
 * and a stored server text. On API levels M to P, turning the switch on goes through
 * touchIdSwitchChanged, which can lead to enableTouchId, then generateKey, then registerTouchID.
 * On Q and later it goes through checkIsCompatibleUserFingerprintQ and a BiometricPrompt, whose
 * success path calls enableFingerprintQ and then registerTouchID. The server reply is saved by
 * authenticateListener, which also turns the switch on behind the updatingSwitch guard. Turning
 * the switch off, or any failed check, calls removeFingerprint, which clears all four stored
 * values.
 */
package com.nortenor.smartapps;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.params.NativeLoginUser;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.SwitchView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.custom.ksoap2.serialization.PropertyInfo;

public class Fingerprint extends AppFragmentManager
{

    //the request code used to identify the request
    private static final int REQ_CODE = 8;

    TextView fingerPrint;
    SwitchView enable_touchId;

    /**
     * Copy of the stored enabled flag, read in onCreateView and again in touchIdSwitchChanged.
     */
    boolean isTChecked=false;
    /**
     * Static, so every instance of this fragment shares it; it is refreshed from the stored active
     * flag before each use.
     */
    static boolean dontAllow;
    /**
     * Set only around the programmatic setChecked in onRequestComplete, so the listener returns
     * early instead of starting a second registration.
     */
    private boolean updatingSwitch;

    /**
     * Filled by generateKey when the Android key store is opened.
     */
    private KeyStore keyStore;

    private Cipher cipher;
    /**
     * Set in onCreate only on API levels M to P; it stays null on other levels.
     */
    FingerprintManager fingerprintManager;
    KeyguardManager keyguardManager;
    /**
     * Set in onCreate only on API level Q and later, and read only on that path.
     */
    private BiometricManager biometricManager;

    private AppSharedPreferences appSharedPreferences;

    private static final String ARG_PARAM1 = "mbrsep";
    private static final String ARG_PARAM2 = "position";

    private String mParam1;
    private  int mParam2;

    /**
     * Puts both values in the arguments Bundle, which Android restores when it re-creates the
     * fragment, under the keys ARG_PARAM1 and ARG_PARAM2.
     */
    public static Fingerprint newInstance(String mbrNbr, int param2)
    {
        Fingerprint fragment = new Fingerprint();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, mbrNbr);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    AlertBoxes alertBoxes = new AlertBoxes();
    private String mbrNbr = "";

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Picks the managers by API level: M to P use FingerprintManager, and Q and later use
        // BiometricManager. Both ranges also get a KeyguardManager. Below M none of them is set.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            keyguardManager = (KeyguardManager)getActivity().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getActivity().getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
        {
            keyguardManager = (KeyguardManager)getActivity().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            biometricManager = (BiometricManager)getActivity().getApplicationContext().getSystemService(Context.BIOMETRIC_SERVICE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // The same number is passed to MainActivity.setHeaderTitle below.
        Data.Account.currentActivity=36;

        View rootView = inflater.inflate(R.layout.fingerprint, container, false);

        fingerPrint = (TextView)rootView.findViewById(R.id.fingerPrintLbl);
        enable_touchId = (SwitchView) rootView.findViewById(R.id.touchid_switch);

        isTChecked=AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).isTouchIDEnabled();

        dontAllow=AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).isTouchIDActive();
        String text=AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDText();



        // With no stored server text, the enabled flag is forced off so the switch never starts on
        // without registration data. For example, stored text "" with enabled true gives an off
        // switch and the enableauth label.
        if(text == null || text.length() == 0){
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdEnable(false);
            isTChecked=false;
        }

        // The label shows disableauth while enabled and enableauth while disabled.
        if(isTChecked == true){
            fingerPrint.setText(getString(R.string.disableauth));
        }else{fingerPrint.setText(getString(R.string.enableauth));}

        enable_touchId.setChecked(isTChecked);

        appSharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());

        enable_touchId.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(SwitchView view, boolean isChecked)
            {
                // Skips changes made by onRequestComplete, which turns the switch on itself after
                // a successful registration.
                if(updatingSwitch)
                {
                    return;
                }
                String acc=AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDAcc();
                String text=AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDText();

                if(isChecked)
                {
                    // Turning the switch on with no stored account or text puts it back off, but
                    // the code still goes on to the enrolment step below with isChecked true.
                    if(acc == null || acc.length() <= 0 || text == null || text.length() <= 0)
                    {
                        enable_touchId.setChecked(false);
                    }else{fingerPrint.setText(R.string.enableauth);}
                }
                else
                {
                    // When the switch goes off, the label becomes disableauth if nothing is
                    // stored, otherwise enableauth.
                    if(acc==null||acc.length()<=0||text==null||text.length()<=0)
                    {
                        fingerPrint.setText(R.string.disableauth);
                    }
                    else
                    {
                        fingerPrint.setText(R.string.enableauth);
                    }
                }

                // Enrolment is chosen by API level. M to P use the FingerprintManager path and Q
                // and later use BiometricPrompt. Below M, turning the switch on starts nothing.
                if(isChecked)
                {
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        touchIdSwitchChanged();
                    }
                    else if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.Q)
                    {
                        checkIsCompatibleUserFingerprintQ();
                    }
                }
                else
                {
                    removeFingerprint();
                }
            }
        });

        enableBottomMenu(rootView, getActivity());

        MainActivity.setHeaderTitle(getContext(), 36);

        return rootView;
    }

    /**
     * Clears the stored text and account and sets the active and enabled flags to false, then
     * unchecks the switch. Any exception, for example from a detached fragment with no activity,
     * is dropped, so callers never see a failure.
     */
    private void removeFingerprint()
    {
        try
        {
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdText("");
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdAcc("");
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIDActive(false);
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdEnable(false);
            enable_touchId.setChecked(false);
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdEnable(false);
        }
        catch(Exception e)
        {}
    }

    /**
     * Re-reads both stored flags, then takes the current member number and the decrypted password
     * from accountDtls. If decryption throws, pass stays "" and counts as missing.
     */
    private void touchIdSwitchChanged()
    {
        isTChecked=AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).isTouchIDEnabled();

        dontAllow=AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).isTouchIDActive();
        String mbrsp=accountDtls.getMemberNumber();
        String pass = "";
        try
        {
            pass = CryptingUtil.decrypt(accountDtls.getPassword());
        }
        catch(Exception ignored){}


        // First branch: the switch is off and the member number or password is missing. It marks
        // the registration active and asks the user to log in again.
        if(!enable_touchId.isChecked() && (mbrsp == null || mbrsp.length() == 0 || pass== null || pass.length() == 0)){
//Don't allow switch to on and not login
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIDActive(true);
            alertBoxes.alertUtil(getActivity(), "Please login using Username, Password and register Fingerprint again.");
        }
        else if(enable_touchId.isChecked() || isTChecked || dontAllow)
        {
            if(enable_touchId.isChecked())
            {
                try
                {
                    String acc=AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).getTouchIDAcc();
                    // The active flag becomes false when the stored account matches the current
                    // member and credentials exist, or when it does not match at all. It becomes
                    // true when credentials are missing or an exception occurs.
                    if(acc != null && acc.length()>0 && acc.equals(mbrsp))
                    {
                        if(pass == null || (pass.length() == 0) || (mbrsp ==null ||(mbrsp.length() == 0))){//Username & Password not found.
                            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIDActive(true);
                        }
                        else
                        {
                            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIDActive(false);
                        }
                    }
                    else
                    {
                        AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIDActive(false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIDActive(true);
                }
                // Whatever the outcome above, the stored registration is wiped and the switch is
                // turned off.
                AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdText("");
                AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdAcc("");
                AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdEnable(false);
                if(enable_touchId.isChecked())
                {
                    enable_touchId.setChecked(false);
                }
            }
        }
        else //Allow button to Turn on
        {
            // Third branch: the switch is off and neither flag is set. Only on M to P does it go
            // on to enableTouchId.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                enableTouchId();
            }
        }
    }

    /**
     * A new executor is made on each call. BiometricPrompt delivers its callbacks through it, so
     * they run on the main thread.
     */
    private Executor getMainThreadExecutor()
    {
        return new MainThreadExecutor();
    }


    /**
     * Q and later only. A missing USE_BIOMETRIC permission is requested, but the request answers
     * later, so the checks below go on at once. Returns true only when the prompt is started.
     */
    private boolean checkIsCompatibleUserFingerprintQ()
    {
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
        {
            alertBoxes.alertUtil(getActivity(), "Your Device OS version does not support Biometric Sensor");
            return false;
        }
        else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
        {

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.USE_BIOMETRIC}, REQ_CODE);
            }
        }
        // Only the "none enrolled" result from canAuthenticate stops here. Other error codes fall
        // through to the lock-screen check.
        if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        {
            alertBoxes.alertUtil(getActivity(), "Register at least one fingerprint in Settings");
            removeFingerprint();
            return false;
        }

        else if (!keyguardManager.isKeyguardSecure())
        {
            alertBoxes.alertUtil(getActivity(), "Lock screen security not enabled in Settings");
            removeFingerprint();
            return false;
        }
        else
        {
            verifyBiometricAccess();
            return true;
        }
    }

    /**
     * Shows a prompt with a Cancel button and no extra confirmation step. Its result reaches the
     * callback from getAuthenticationCallback.
     */
    private void verifyBiometricAccess()
    {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();

        BiometricPrompt biometricPrompt = new BiometricPrompt(getActivity(), getMainThreadExecutor(),  authenticationCallback);
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Biometric Login")
                .setTitle(getString(R.string.app_name))
                .setConfirmationRequired(false)
                .setNegativeButtonText("Cancel")
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Any outcome other than success clears the registration. Pressing Cancel arrives as an
     * authentication error, and each rejected finger arrives as onAuthenticationFailed.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback()
    {
        return new BiometricPrompt.AuthenticationCallback()
        {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString)
            {
                super.onAuthenticationError(errorCode, errString);
                removeFingerprint();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result)
            {
                super.onAuthenticationSucceeded(result);
                // Success marks the registration active and starts server registration.
                enableFingerprintQ();
            }

            @Override
            public void onAuthenticationFailed()
            {
                super.onAuthenticationFailed();
                removeFingerprint();
            }
        };
    }



    /**
     * Posts each Runnable to a Handler on the main Looper, so commands run later, one at a time,
     * in the order posted.
     */
    private static class MainThreadExecutor implements Executor
    {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command)
        {
            handler.post(command);
        }
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }



    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for REQ_CODE are read, and an empty grantResults array, which a cancelled
        // request gives, is skipped.
        if(requestCode == REQ_CODE)
        {
            if(grantResults.length > 0)
            {
                int grantResult = grantResults[0];
            }
        }
    }

    /**
     * The switch is reset to off first; only onRequestComplete turns it on after the server
     * accepts the registration. The checks run in this order: sensor present, fingers enrolled,
     * secure lock screen, then key generation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void enableTouchId()
    {
        enable_touchId.setChecked(false);
        // The permission request is asynchronous, so the hardware checks below run right away,
        // before the user answers.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
        {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, REQ_CODE);
            }

        }
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected())
        {
            if (!fingerprintManager.hasEnrolledFingerprints())
            {
                alertBoxes.alertUtil(getActivity(), "Register at least one fingerprint in Settings");
            }
            else
            {
                // Checks whether lock screen security is enabled or not
                if (!keyguardManager.isKeyguardSecure())
                {
                    alertBoxes.alertUtil(getActivity(), "Lock screen security not enabled in Settings");
                }
                else
                {
                    generateKey();
                }
            }
        }
        else
        {
            alertBoxes.alertUtil(getActivity(), "Your Device does not have a Fingerprint Sensor");
        }
    }



    /**
     * Opens the Android key store and creates an AES key under the alias "apps@sedata" for CBC
     * with PKCS7 padding, usable only after user authentication. It calls registerTouchID only
     * when load and generateKey return without an exception.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void generateKey()
    {
        try
        {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        }
        catch (KeyStoreException e)
        {
            e.printStackTrace();
        }

        KeyGenerator keyGenerator = null;
        try
        {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchProviderException e)
        {
            e.printStackTrace();
        }
        try
        {
            // The key store must be loaded before it is used; null means no load parameters.
            keyStore.load(null);
            try
            {
                keyGenerator.init(new KeyGenParameterSpec.Builder("apps@sedata", KeyProperties.PURPOSE_ENCRYPT |
                        KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
            }
            catch (InvalidAlgorithmParameterException e)
            {
                e.printStackTrace();
            }
            keyGenerator.generateKey();
            registerTouchID();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (CertificateException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Callbacks for the RegisterTouchID request made by registerTouchID.
     */
    private RequestService.ResponseListener authenticateListener = new RequestService.ResponseListener()
    {

        String alertMsg = null;
        @Override
        public void parseResponse(String result)
        {
            // On a server reply, the current member number, the returned text and the enabled flag
            // are stored. These are the values onCreateView and the switch listener check for.
            String mbrNbr=AccountDtls.getAccountDtls().getMemberNumber();
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdAcc(mbrNbr);
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdText(result);
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIdEnable(true);
        }

        @Override
        public void onCommunicationFailure()
        {
            alertBoxes.alertUtil(getActivity(), "Communication failure with Server. Please try later");
        }

        @Override
        public void onRequestComplete()
        {
            // Turns the switch on under the updatingSwitch guard, because this setChecked would
            // otherwise re-enter the listener and start enrolment again.
            if(!enable_touchId.isChecked())
            {
                updatingSwitch = true;
                enable_touchId.setChecked(true);
                updatingSwitch = false;
            }
            fingerPrint.setText(R.string.disableauth);
            alertBoxes.alertUtil(getActivity(), "All the fingerprints already saved on this device are registered to log into your account.");
        }
    };


    /**
     * Builds the NativeLoginUser request: slot 0 is the member number, 1 the decrypted password, 2
     * the FCM token, 3 the OS release, and 4 the push type, or "" when there is no token. Each
     * block catches its own exceptions, so one failing slot does not stop the request.
     */
    void registerTouchID()
    {
        NativeLoginUser loginUser = new NativeLoginUser();

        ArrayList<PropertyInfo> headerPropertyArrayList = new ArrayList<>();
        try
        {
            loginUser.setProperty(0, accountDtls.getMemberNumber());
            loginUser.setProperty(1, CryptingUtil.decrypt(accountDtls.getPassword()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            loginUser.setProperty(2, Data.Account.fcmToken);
        }catch (Exception e){}

        loginUser.setProperty(3, Build.VERSION.RELEASE);
        try
        {
            if (Data.Account.fcmToken != null)
            {
                loginUser.setProperty(4, Data.Account.PUSH_NOTIFY_TYPE);
            }
            else
            {
                loginUser.setProperty(4, "");
            }
        }
        catch(Exception ignored){}

        // The object is wrapped as a single header property named "loginUser" and sent with the
        // method name "RegisterTouchID", showing "Registering..." while it runs.
        PropertyInfo loginUserProperty = new PropertyInfo();
        loginUserProperty.setName("loginUser");
        loginUserProperty.setValue(loginUser);
        loginUserProperty.setType(loginUser.getClass());
        headerPropertyArrayList.add(loginUserProperty);

        RequestService service = new RequestService(getActivity(), authenticateListener,
                "RegisterTouchID", null, null,"Registering...");
        service.executeComplexRequest(headerPropertyArrayList, "NativeLoginUser", new NativeLoginUser().getClass());
        service.execute();
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // On M to P the device checks run again each time the screen resumes. If a sensor,
        // enrolled fingers or the screen lock were removed in Settings meanwhile, the stored
        // registration is cleared.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            checkIsCompatibleUserFingerprintM();
        }

    }

    /**
     * Uses local managers that hide the fields of the same names. When the registration is
     * enabled, each failed check shows an alert before clearing it. When it is not enabled, the
     * same checks clear it with no alert. Passing every check only enables the switch control.
     */
    private void checkIsCompatibleUserFingerprintM()
    {
        try
        {
            KeyguardManager keyguardManager = (KeyguardManager) getActivity().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if(AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).isTouchIDEnabled())
            {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
                {
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, REQ_CODE);
                    }
                }
                // A missing sensor is checked before enrolment, because hasEnrolledFingerprints
                // needs a non-null manager.
                if (fingerprintManager == null || !fingerprintManager.isHardwareDetected())
                {
                    alertBoxes.alertUtil(getActivity(), "Your Device does not have a Fingerprint Sensor");
                    removeFingerprint();
                    return;
                }
                if (!fingerprintManager.hasEnrolledFingerprints())
                {
                    alertBoxes.alertUtil(getActivity(), "Register at least one fingerprint in Settings");
                    removeFingerprint();
                    return;
                }
                if (!keyguardManager.isKeyguardSecure())
                {
                    alertBoxes.alertUtil(getActivity(), "Lock screen security not enabled in Settings");
                    removeFingerprint();
                    return;
                }
                else
                {
                    enableFingerprintM();
                    return;
                }
            }
            else
            {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, REQ_CODE);
                }
                if (fingerprintManager == null || !fingerprintManager.isHardwareDetected())
                {
                    removeFingerprint();
                    return;
                }
                if (!fingerprintManager.hasEnrolledFingerprints())
                {
                    removeFingerprint();
                    return;
                }
                if (!keyguardManager.isKeyguardSecure())
                {
                    removeFingerprint();
                    return;
                }
                else
                {
                    enableFingerprintM();
                    return;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Only makes the switch usable. Exceptions, for example a null switch before the view exists,
     * end the method quietly.
     */
    private void enableFingerprintM()
    {
        try
        {
            enable_touchId.setEnabled(true);
        }
        catch(Exception ex)
        {
            return;
        }
    }

    /**
     * Called after a successful biometric prompt. It sets the active flag, makes the switch usable
     * and starts server registration. An exception skips any step not yet reached.
     */
    private void enableFingerprintQ()
    {
        try
        {
            AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setTouchIDActive(true);
            enable_touchId.setEnabled(true);
            registerTouchID();
        }
        catch(Exception ex)
        {
            return;
        }
    }


}
