/*
 * Shows a full-screen payment dialog for one member account, filling the amount field from the
 * first pay member's balance and offering the stored credit card, the stored e-check, or a route
 * to the payment-profile screen. Picking card or e-check first checks that the amount is positive,
 * then asks the server for a convenience fee; its XML reply sets totals on the shared
 * PayMembersList and enables Pay Now. Pay Now checks the method's limit, requests tax details, may
 * fetch a fresh unique ID, and then sends a Retrofit card or e-check call whose success opens a
 * receipt dialog. State is shared through the PaymentPojo, PayMembersList, PayControlFlags and
 * PayInputCC/PayInputEC objects and through static fields of MainActivity and Data.Account.
 * Editing the focused amount while card or e-check is chosen clears that choice, so the fee has to
 * be fetched again.
 */
package com.nortenor.smartapps.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.PaymentProfile;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.library.RetrofitAPI;
import com.nortenor.smartapps.pamentapicalls.PaymentAPI;
import com.nortenor.smartapps.paymentapi.pojos.ECheckInput;
import com.nortenor.smartapps.paymentapi.pojos.PaymentResponse;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.pojo.ECheckProfile;
import com.nortenor.smartapps.pojo.PayInputCC;
import com.nortenor.smartapps.pojo.PayInputEC;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.pojo.PaymentPojo;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.DecimalDigitsInputFilter;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.PaymentUiUtils;
import com.nortenor.smartapps.util.PaymentUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog fragment driving the quick payment. The receipt's close button calls onActivityResult on
 * getTargetFragment(), so whoever shows this dialog sets a target fragment first.
 */
public class QuickPayDialog extends AppDialogFragmentManager {
    private EditText edtAmount, cvv;
    private Button btnPayNow;
    private RadioButton ccButton, ecButton, profileButton;
    private RelativeLayout ccLayout;
    private LinearLayout ecLayout, paymentLayout, convFeeLayout;
    private TextView lblPaymentNotice, lblAccountNo, profileInfo, lblTotalAmount, lblConvFee, ecInfo, accinfoending, ccExp;
    private ImageView ccImage, ecImage;

    public interface FastPaymentListener {
        void onComplete();
    }

    private View dialogView;
    /**
     * Selectors for checkRadio: each value picks which of the three options is checked and
     * highlighted.
     */
    private static final int Type_CC = 0, Type_EC = 1, Type_Profile = 2;
    private PaymentInfoDialog paymentInfoDialog;
    private DecimalFormat formatter;
    /**
     * Index into accountDtls' member list, copied from MainActivity.pos in prepareUI and passed to
     * the profile screen under the key "position".
     */
    private int pos = 0;
    /**
     * Text view from the layout whose text onStart compares with "xlarge" when sizing the window.
     */
    private TextView txt_find;
    private ECheckProfile eCheckProfile;
    private CreditCardProfile ccProfile;
    /**
     * Result of getMemberSep for the selected member. It is shown in lblAccountNo and passed to
     * the profile screen under the key "mbrsep".
     */
    private String mbrsep;
    private PayMembersList payMembersList;
    private PaymentPojo paymentPojo;
    private PayControlFlags payControlFlags;
    /**
     * Raw body of the tax-details reply, handed unchanged to the card and e-check input builders.
     * It is reset to "" when the tax request fails to communicate.
     */
    private String taxValue = "";
    private PaymentUtils paymentUtils;
    private PaymentUiUtils paymentUiUtils = new PaymentUiUtils();
    private UtilMethods utilMethods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initReference must run before prepareUI and setListeners, because both use the views and
        // shared objects that it assigns.
        dialogView = inflater.inflate(R.layout.dialog_quick_pay, container, false);

        txt_find = (TextView) dialogView.findViewById(R.id.size);

        initReference();

        prepareUI();

        setListeners();

        return dialogView;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            // Both branches give the window full width and wrapped height, so the marker text does
            // not change the size at present.
            if(txt_find.getText().toString().equals("xlarge"))
            {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(width, height);
            }
            else
            {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(width, height);
            }
        }
    }

    /**
     * Binds every view, fetches the shared payment objects and helpers used by later steps, and
     * wires the close and info icons. It assumes the fragment is attached, since getActivity()
     * feeds several calls.
     */
    public void initReference() {
        btnPayNow = (Button) dialogView.findViewById(R.id.btnPayNow);
        ccButton = (RadioButton) dialogView.findViewById(R.id.ccButton);
        ecButton = (RadioButton) dialogView.findViewById(R.id.ecButton);
        profileButton = (RadioButton) dialogView.findViewById(R.id.profileButton);

        ccLayout = (RelativeLayout) dialogView.findViewById(R.id.ccLayout);
        ecLayout = (LinearLayout) dialogView.findViewById(R.id.ecLayout);
        paymentLayout = (LinearLayout) dialogView.findViewById(R.id.paymentLayout);
        cvv = (EditText) dialogView.findViewById(R.id.cvv);

        ccImage = (ImageView) dialogView.findViewById(R.id.ccImage);
        ecImage = (ImageView) dialogView.findViewById(R.id.ecImage);
        convFeeLayout = (LinearLayout) dialogView.findViewById(R.id.convFeeLayout);

        lblAccountNo = (TextView) dialogView.findViewById(R.id.lblAccoutNo);
        edtAmount = (EditText) dialogView.findViewById(R.id.edtAmount);
        lblConvFee = (TextView) dialogView.findViewById(R.id.lblConvFee);
        lblTotalAmount = (TextView) dialogView.findViewById(R.id.lblTotalAmount);

        accinfoending = (TextView) dialogView.findViewById(R.id.accinfoending);
        ecInfo = (TextView) dialogView.findViewById(R.id.ecInfo);
        ccExp = (TextView) dialogView.findViewById(R.id.txtExp);
        lblPaymentNotice = (TextView) dialogView.findViewById(R.id.lblPaymentNotice);
        profileInfo = (TextView) dialogView.findViewById(R.id.profileInfo);
        // prepareUI, the listeners and the payment callbacks all read and write totals, the
        // payment type and profiles on these objects.
        paymentPojo = PaymentPojo.getPaymentPojo(getActivity());
        payMembersList = PayMembersList.getPayMembersList();
        payControlFlags = PayControlFlags.getPayControlFlags();
        accountDtls = AccountDtls.getAccountDtls();
        paymentUtils = new PaymentUtils();
        formatter = UtilMethods.getFormatter();
        utilMethods = new UtilMethods(getActivity());

        ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only this dialog; nothing is reset on PayMembersList.
                getDialog().dismiss();
            }
        });

        ImageView imgPaymentInfo = (ImageView) dialogView.findViewById(R.id.imgPaymentInfo);

        imgPaymentInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a new plain Dialog that shows appSettings.getPaymentNotice() and
                // closes itself with its own close icon.
                final Dialog dialog_pay = new Dialog(getContext());
                dialog_pay.setContentView(R.layout.dialog_paymentinfo);
                dialog_pay.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));

                // On devices marked "normal" the info window is 90% of the screen width. For
                // example, 1080 px gives 972 px, and the height wraps the content.
                if (Data.Account.str_check_device.equals("normal")) {
                    int width = (int)(getResources().getDisplayMetrics().widthPixels*0.9);
                    int height = getResources().getDisplayMetrics().heightPixels;
                    dialog_pay.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                }

                ImageView imgClose = (ImageView) dialog_pay.findViewById(R.id.imgClose);
                TextView tv_payment = (TextView)dialog_pay.findViewById(R.id.tvPaymentInfo);
                tv_payment.setText(appSettings.getPaymentNotice());

                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_pay.dismiss();
                    }
                });

                dialog_pay.show();
            }
        });
    }

    /**
     * Each radio button and its surrounding layout share radioListener, so a tap on either one
     * selects the same payment method.
     */
    public void setListeners() {
        ccButton.setOnClickListener(radioListener);
        ecButton.setOnClickListener(radioListener);
        profileButton.setOnClickListener(radioListener);
        ccLayout.setOnClickListener(radioListener);
        ecLayout.setOnClickListener(radioListener);
        paymentLayout.setOnClickListener(radioListener);
        btnPayNow.setOnClickListener(paynowListener);
        edtAmount.setOnFocusChangeListener(focusChangeListener);
        edtAmount.addTextChangedListener(edtAmountWatcher);
        edtAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2)});
        // When the user touches a field that holds a formatted value with commas, the commas are
        // stripped so the user edits a bare number. Returning false lets the normal touch
        // handling, such as focus and cursor placement, go on.
        edtAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(edtAmount.getText().toString().contains(",")) {
                    String  edittext =
                            edtAmount.getText().toString().replaceAll(",", "");
                    // This setText fires both text watchers, so edtAmountWatcher may clear a
                    // chosen card or e-check if the field already has focus.
                    setEditval(edittext);

                }
                return false;
            }

        });

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Sets the editable's filter list to a single 10-character limit after every
                // change. Commas and the decimal point count toward the 10 characters.
                s.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            }
        });
    }
    /**
     * Replaces the amount text. Callers should expect every attached TextWatcher to run as a
     * result.
     */
    private void setEditval(String edittext) {

        edtAmount.setText(edittext);

    }



    /**
     * Fills the initial state. Pay Now starts disabled and is enabled only by a fee reply
     * (enableConvFee(true)) or by choosing the profile option. A negative balance, for example
     * -12.00, shows "0.00". Otherwise the balance is formatted, and the total is read back from
     * the field, because the fee row is hidden at this point.
     */
    private void prepareUI() {

        convFeeLayout.setVisibility(View.GONE);
        btnPayNow.setEnabled(false);
        // MainActivity.pos must be a valid index into the member list, or get(pos) throws.
        pos = MainActivity.pos;
        mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
        lblAccountNo.setText("" + accountDtls.getMemberList().get(pos).getMemberSep());

        // Only the first pay member's balance prefills the amount, even when the list holds
        // several members.
        double balance = payMembersList.getPayMembers().get(0).getBalance();
        if (balance < 0) {
            edtAmount.setText("0.00");
        } else {
            edtAmount.setText(formatter.format(balance));
        }

        double totalPayment = calculateTotalAmount();
        lblTotalAmount.setText("$ " + formatter.format(totalPayment));

        // The card option is hidden when cards are disabled, when no card profile is stored, or
        // when any pay member has ccallow set to 1. Otherwise loadCCData may still hide it for its
        // own reasons.
        if (appSettings.getDisableCreditCard() || paymentPojo.getCreditCardProfile() == null || hasCCAllowMembers()) {
            ccLayout.setVisibility(View.GONE);
        } else {
            loadCCData();
        }

        // The e-check option is hidden when either e-check setting is 0, when
        // hasCheckCodePayMembers is true, or when no e-check profile exists or is marked present.
        if (appSettings.getEcheck() == 0 || appSettings.getPaymentECEnabled() == 0 ||
                hasCheckCodePayMembers() || paymentPojo.getECheckProfile() == null || !paymentPojo.getECheckProfile().isEcExist()) {
            ecLayout.setVisibility(View.GONE);
        } else {
            loadECData();
        }

        // The prompt follows how many stored methods remain visible: none gives "Choose", both
        // give "Update", and exactly one gives the combined text.
        if (ccLayout.getVisibility() == View.GONE && ecLayout.getVisibility() == View.GONE) {
            profileInfo.setText("Choose a payment method");
        } else if (ccLayout.getVisibility() == View.VISIBLE && ecLayout.getVisibility() == View.VISIBLE) {
            profileInfo.setText("Update a payment method");
        } else {
            profileInfo.setText("Update/Choose another payment method");
        }
    }

    /**
     * Shows the stored card when its type is allowed. getCardType() is used as a 1-based index
     * into both ccType and logoId; for example, type 3 gives "Discover" and R.drawable.discover.
     * The allowed-type check runs only when appSettings returns a card-type list.
     */
    private void loadCCData() {
        int[] logoId = {R.drawable.visa, R.drawable.master, R.drawable.discover, R.drawable.american};
        String[] ccType = {"VISA", "Mastercard", "Discover", "AMEX"};
        List<String> type_list = appSettings.getCardTypes();
        String[] type_array = type_list == null ? new String[0] : type_list.toArray(new String[type_list.size()]);


        // Renames the settings' "American Express", "Visa" and "Master" to the labels used in
        // ccType, so that list.contains compares like with like. Any other name is left unchanged.
        for(int j=0;j<type_array.length;j++)
        {
            if (type_array[j].equals("American Express")) {
                type_array[j] = "AMEX";
            }

            if (type_array[j].equals("Visa")) {
                type_array[j] = "VISA";
            }

            if (type_array[j].equals("Master")) {
                type_array[j] = "Mastercard";
            }
        }
        List<String> list = new ArrayList<String>(Arrays.asList(type_array));
        ccProfile = paymentPojo.getCreditCardProfile();

        if (appSettings.getDisableCreditCard() || appSettings.getPaymentCCEnabled() == 0 || paymentPojo.getCreditCardProfile() == null ||
                (!(appSettings.getCardTypes() == null) && !list.contains(ccType[paymentPojo.getCreditCardProfile().getCardType() - 1]))) {
            ccLayout.setVisibility(View.GONE);
        }
        else {
            // Uses the card number, or the token when the number is null, and keeps the last four
            // characters. For example, "4111111111111111" becomes "1111", while four or fewer
            // characters are shown whole.
            String ccnums = "";
            if (ccProfile.getCardNumber() == null) {
                ccnums = "" + ccProfile.getToken();
            } else {
                ccnums = "" + ccProfile.getCardNumber();
            }
            if (ccnums.length() > 0) {
                int ccLen = ccnums.length();
                if (ccLen > 4) {
                    ccnums = ccnums.substring(ccLen - 4, ccLen);
                }
            } else {
                ccnums = "";
            }

            accinfoending.setText("ending in " + ccnums);
            ccImage.setImageResource(logoId[ccProfile.getCardType() - 1]);
            int par = paymentPojo.getCreditCardProfile().getCardExpMonth();
            int par1 = paymentPojo.getCreditCardProfile().getCardExpYear();
            // Each part is zero-padded to at least two digits, so month 3 and year 7 show as
            // "03/07". Longer values are not cut.
            String ccexpmonth = String.format("%02d", par);
            String ccexpyear = String.format("%02d", par1);
           ccExp.setText(ccexpmonth+"/"+ccexpyear);

            // When getParam431() is 0 the CVV field is hidden; otherwise it is shown and emptied.
            if (appSettings.getParam431() == 0) {
                cvv.setVisibility(View.GONE);
            } else {
                cvv.setVisibility(View.VISIBLE);
                cvv.setText("");
            }
        }

    }
    /**
     * Uses edtAmount's window token to close the keyboard that was opened for the amount field.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edtAmount.getWindowToken(), 0);
    }

    /**
     * Shows the last four characters of the stored bank account number. For example, "123456789"
     * becomes "6789", and shorter numbers are shown whole.
     */
    private void loadECData() {
        eCheckProfile = paymentPojo.getECheckProfile();
        String bankno = paymentPojo.getECheckProfile().getBankAcctNumber();
        String lastbankno = "" + bankno;
        String accnos = "" + lastbankno;
        if (accnos.length() > 0) {
            int ecLen = accnos.length();
            if (ecLen > 4) {
                accnos = accnos.substring(ecLen - 4, ecLen);
            }
        } else {
            accnos = "";
        }

            ecInfo.setText("ending " + accnos);

    }
    /**
     * Returns true when the past-due flag is off and any pay member has checkCode 1. It checks
     * members in order and stops at the first match. With the past-due flag on it always returns
     * false, so the check code never hides the e-check option then.
     */
    private boolean hasCheckCodePayMembers() {
        if (!payControlFlags.isPastDueFlg()) {
            for (int i = 0; i < payMembersList.getPayMembers().size(); i++) {
                int checkCode = payMembersList.getPayMembers().get(i).getCheckCode();
                if (checkCode == 1) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Returns true as soon as any pay member has ccallow 1. prepareUI then hides the card option.
     */
    private boolean hasCCAllowMembers() {

        for (int i = 0; i < payMembersList.getPayMembers().size(); i++) {
            int ccallow = payMembersList.getPayMembers().get(i).getCcallow();
            if (ccallow == 1) {
                return true;
            }
        }

        return false;
    }


    /**
     * Validates the amount before any method can be chosen; a zero or negative amount clears the
     * card and e-check selection and resets the totals. Choosing card or e-check records the
     * payment type and starts an asynchronous fee request, and Pay Now stays disabled until that
     * reply arrives. Choosing the profile option enables Pay Now at once, with no fee.
     */
    View.OnClickListener radioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isAllowPay()) {
                if (v.getId() == R.id.ccButton || v.getId() == R.id.ccLayout) {

                    checkRadio(Type_CC);
                    payMembersList.setPaymentType("CC");
                    getConvFee();
                }
                else if ((v.getId() == R.id.ecButton) || (v.getId() == R.id.ecLayout)) {
                    checkRadio(Type_EC);

                    payMembersList.setPaymentType("EC");
                    getConvFee();
                }
                else if (v.getId() == R.id.profileButton || v.getId() == R.id.paymentLayout) {
                    checkRadio(Type_Profile);

                    payMembersList.setPaymentType("Other");
                    btnPayNow.setEnabled(true);
                    convFeeLayout.setVisibility(View.GONE);

                    // The fee row was just hidden, so the total here equals the entered amount. It
                    // is stored as totalAmount for paynowListener's fallback.
                    double totalAmount = calculateTotalAmount();
                    lblTotalAmount.setText("$ " + formatter.format(totalAmount));
                    payMembersList.setTotalAmount(totalAmount);
                }
                hideSoftKeyBoard();
            } else {
                uncheckPaymentMethod();
            }
        }
    };

    /**
     * Reads the amount field, not PayMembersList, removes commas, and adds the fee only while the
     * fee row is visible. For example, "1,250.00" with a visible fee of 3.5 gives 1253.5. A field
     * without a decimal point such as "125" gives 1.25 through getdecimal. Text that does not
     * parse throws NumberFormatException.
     */
    private double calculateTotalAmount() {

        if(convFeeLayout.getVisibility()==View.GONE)
        {
            return Double.parseDouble(getdecimal(edtAmount.getText().toString().trim().replace(",", "")));
        }else
            {
                return Double.parseDouble(getdecimal(edtAmount.getText().toString().trim().replace(",", ""))) + payMembersList.getTotalConvFee();
        }
    }

    /**
     * Returns the entered amount without the fee whatever the fee row's visibility. The receipt
     * dialog shows this value.
     */
    private double calculateTotalAmountdis() {

        if(convFeeLayout.getVisibility()==View.GONE)
        {
            return Double.parseDouble(getdecimal(edtAmount.getText().toString().trim().replace(",", "")));
        }else
        {
            return Double.parseDouble(getdecimal(edtAmount.getText().toString().trim().replace(",", "")));
        }
    }



    /**
     * With enabled true, the fee row is shown only for a fee above 0, Pay Now is enabled, and the
     * total includes the fee when shown. With enabled false, PayMembersList is reset to amount, a
     * fee of 0, and a pay amount equal to the amount, and Pay Now is disabled. For example, an
     * amount of 50 gives totalAmount 50, fee 0 and totalPayAmt 50.
     */
    private void enableConvFee(boolean enabled) {
        double totalPayment;

        if (enabled) {

            if (payMembersList.getTotalConvFee() <= 0) {
                convFeeLayout.setVisibility(View.GONE);
            } else {
                convFeeLayout.setVisibility(View.VISIBLE);

            }
            lblConvFee.setText("$ " + formatter.format(payMembersList.getTotalConvFee()));
            btnPayNow.setEnabled(true);

            totalPayment = calculateTotalAmount();
        } else {
            convFeeLayout.setVisibility(View.GONE);

            double paymentAmount = Double.parseDouble(getdecimal(edtAmount.getText().toString().trim().replace(",", "")));
            payMembersList.setTotalAmount(paymentAmount);
            payMembersList.setTotalConvFee(0);

            totalPayment = calculateTotalAmount();
            payMembersList.setTotalPayAmt(totalPayment);
            btnPayNow.setEnabled(false);
        }

        lblTotalAmount.setText("$ " + formatter.format(totalPayment));
    }

    /**
     * Uses totalPayAmt from the fee reply, falling back to totalAmount when it is 0. For example,
     * a reply PayAmount of 103.00 is checked against the method's limit. The profile option leaves
     * for the profile screen. Otherwise the tax request starts the chain fetchTaxListener →
     * uniqueIdListener → confirmPayment.
     */
    View.OnClickListener paynowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            double payAmount = payMembersList.getTotalPayAmt();
            if (payAmount == 0) {
                payAmount = payMembersList.getTotalAmount();
            }

            if (isPayAmountExceed(payAmount)) {
                return;
            }

            if (profileButton.isChecked()) {
                payMembersList.setPaymentType("Other");
                getDialog().dismiss();
                navigateProfileScreen(new Bundle());
            } else {
                paymentUtils.requestTaxDetails(getContext(), fetchTaxListener);
            }
        }
    };

    /**
     * Marks a new profile, fills the bundle, and copies the stored profiles into the PayInput
     * objects before leaving. Extra-large screens open PaymentProfile as an activity; other
     * screens swap it in as MainActivity's fragment through arrangeMenu2.
     */
    private void navigateProfileScreen(Bundle bundle) {
        payMembersList.setNewProfile(true);
        bundle.putInt("position", pos);
        bundle.putString("mbrsep", mbrsep);
        bundle.putBoolean("payment", true);

        makePayInput();

        if (Data.Account.xlargeScreen){
            Intent intent = new Intent(getActivity(), PaymentProfile.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else {
            MainActivity.fragment = new PaymentProfile();
            MainActivity.fragment.setArguments(bundle);
            MainActivity.arrangeMenu2();
        }
    }

    /**
     * Clears both PayInput objects and copies in the current stored card and e-check profiles.
     * getCCNumber and getBankAccountNumber read them back later.
     */
    private void makePayInput() {
        PayInputCC.getPayInputCC().clear();
        PayInputCC.getPayInputCC().setCreditCardProfile(paymentPojo.getCreditCardProfile());
        PayInputEC.getPayInputEC().clear();
        PayInputEC.getPayInputEC().setECheckProfile(paymentPojo.getECheckProfile());
    }

    /**
     * The reply is handled by convFeeListener, which sets the totals and then calls enableConvFee.
     */
    private void getConvFee() {
        paymentUtils.requestConvFee(getContext(), convFeeListener);
    }

    /**
     * The listener fields live as long as the dialog, so an error message from one fee request
     * stays set until onRequestComplete shows and clears it.
     */
    private RequestService.ResponseListener convFeeListener = new RequestService.ResponseListener() {
        String errMessage = null;
        boolean errHandling = false;
        boolean convErr;

        @Override
        public void parseResponse(String response) {
            try {
                // A reply containing an "edit" element is treated as a server-side error, and its
                // text becomes the alert message. If extracting the text throws, a fixed message
                // is used instead.
                if (response.contains("<edit>")) {
                    convErr = true;
                    UtilMethods utilMethods = new UtilMethods(getActivity());
                    try {
                        errMessage = utilMethods.getTheNodeValue(response, "edit");

                    } catch (Exception e) {
                        errMessage = "There was a problem running remote transaction to get convenience fee.";
                    }
                }
                else{
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    try {
                        // Turning on disallow-doctype-decl stops the parser from reading a DTD or
                        // entity declarations in the reply. Parsers without the feature continue
                        // without it.
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // parser does not support this feature
                    }
                    DocumentBuilder db = dbf.newDocumentBuilder();

                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(response));

                    Document doc = db.parse(is);

                    doc.getDocumentElement().normalize();

                    // Only replies that start data with totalAmount update the totals, and other
                    // replies still count as success. The first text of each tag fills getData in
                    // tagName order. For example, totalAmount "1,250.00", ConvFee "3.50" and
                    // PayAmount "1,253.50" set 1250.0, 3.5 and 1253.5. A missing tag throws and
                    // ends in the generic failure message.
                    if (response.contains("<data><totalAmount>")) {
                        String[] tagName = {"totalAmount", "ConvFee", "PayAmount"};
                        NodeList nlist = doc.getElementsByTagName("data");
                        nlist.getLength();
                        String[] getData = new String[tagName.length];
                        for (int i = 0; i < nlist.getLength(); i++) {

                            Node node = nlist.item(i);
                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element element = (Element) node;

                                for (int j = 0; j < tagName.length; j++) {
                                    Element e1 = (Element) element.getElementsByTagName(tagName[j]).item(0);
                                    NodeList host = e1.getChildNodes();
                                    if (host.getLength() > 0) {
                                        String bodyData = host.item(0).getNodeValue();
                                        getData[j] = bodyData;
                                    }

                                }

                            }

                        }
                        payMembersList.setTotalAmount(Double.parseDouble(getData[0].replace(",", "")));
                        payMembersList.setTotalConvFee(Double.parseDouble(getData[1].replace(",", "")));
                        payMembersList.setTotalPayAmt(Double.parseDouble(getData[2].replace(",", "")));
                    }
                }
            } catch (ClassCastException e) {
                // A cast failure on a non-element node gets its own message, separate from other
                // parse or number errors.
                errMessage = "There was a problem running remote transaction to get convenience fee.";
                errHandling = true;
            } catch (Exception e) {
                errMessage = "Communication failure with Server. Please try later.";
                errHandling = true;
            }
        }

        @Override
        public void onCommunicationFailure() {
            new AlertBoxes().ntwrkFlrAlert(getActivity());
        }

        @Override
        public void onRequestComplete() {
            // errMessage is a field of this listener and is cleared once its message has been
            // shown, so a later fee request starts without an error.
            if (errMessage != null) {
                // Resets the totals and disables Pay Now before showing the error, so no stale fee
                // can be paid.
                enableConvFee(false);
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(getActivity());
                errorDialog.setTitle(Utils.getApplicationName(getActivity()));
                errorDialog.setMessage(errMessage);
                errorDialog.setCancelable(false);
                errorDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                errorDialog.show();
                errMessage = null;
            }  else
                enableConvFee(true);
        }
    };

    /**
     * Stores the parsed amount as the first pay member's entered amount before testing it. For
     * example, "0.00" triggers the zero-amount alert and returns false, while "5" reads as 0.05
     * and passes.
     */
    private boolean isAllowPay() {

        String s_payamt = edtAmount.getText().toString().trim().replace(",", "");
        Double payAmount = Double.parseDouble(getdecimal(s_payamt));

        payMembersList.getPayMembers().get(0).setEnteredAmount(payAmount);

        if (payAmount <= 0) {
            new AlertBoxes().alertUtil(getActivity(),
                    "Payment Amount: The payment amount can not be zero.");
            return false;
        }
        return true;
    }

    /**
     * Runs both when the field gains focus and when it loses focus, and rewrites the text each
     * time. An empty field or "." becomes "0.00", text that fails to parse becomes "0.00", and
     * "12" becomes 0.12 and is then formatted. The first pay member's entered amount always
     * follows the text.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            String s_payamt = editText.getText().toString().trim().replace(",", "");
            if (s_payamt.length() > 0) {
                if (s_payamt.length() == 1 && s_payamt.equals(".")) {
                    editText.setText("0.00");
                    payMembersList.getPayMembers().get(0).setEnteredAmount(0.0);
                } else {
                    try {
                        Double payAmount = Double.parseDouble(getdecimal(s_payamt));
                        ((EditText) v).setText(formatter.format(payAmount));

                        payMembersList.getPayMembers().get(0).setEnteredAmount(payAmount);

                    } catch (Exception e) {
                        editText.setText("0.00");
                        payMembersList.getPayMembers().get(0).setEnteredAmount(0.0);
                    }
                }
            } else {
                editText.setText("0.00");
                payMembersList.getPayMembers().get(0).setEnteredAmount(0.0);
            }
        }
    };
    /**
     * Leaves the profile radio and paymentLayout as they are, and resets the totals through
     * enableConvFee(false).
     */
    private void uncheckPaymentMethod() {
        ccButton.setChecked(false);
        ecButton.setChecked(false);

        setViewBackgroundSelected(ccLayout, false);
        setViewBackgroundSelected(ecLayout, false);

        enableConvFee(false);
    }

    /**
     * Checks exactly one of the three radios and highlights only its layout. A type outside the
     * three constants changes nothing.
     */
    private void checkRadio(int type) {
        switch (type) {
            case Type_CC:
                ccButton.setChecked(true);
                ecButton.setChecked(false);
                profileButton.setChecked(false);
                setViewBackgroundSelected(ccLayout, true);
                setViewBackgroundSelected(ecLayout, false);
                setViewBackgroundSelected(paymentLayout, false);
                break;
            case Type_EC:
                ccButton.setChecked(false);
                ecButton.setChecked(true);
                profileButton.setChecked(false);
                setViewBackgroundSelected(ccLayout, false);
                setViewBackgroundSelected(ecLayout, true);
                setViewBackgroundSelected(paymentLayout, false);
                break;
            case Type_Profile:
                ccButton.setChecked(false);
                ecButton.setChecked(false);
                profileButton.setChecked(true);
                setViewBackgroundSelected(ccLayout, false);
                setViewBackgroundSelected(ecLayout, false);
                setViewBackgroundSelected(paymentLayout, true);
                break;
        }
    }
    /**
     * Saves the padding and restores it after setBackground, because Android applies a background
     * drawable's own padding to the view when the background is set.
     */
    private void setViewBackgroundSelected(LinearLayout layout, boolean selected) {
        int left = layout.getPaddingLeft();
        int top = layout.getPaddingTop();
        int right = layout.getPaddingRight();
        int bottom = layout.getPaddingBottom();

        if (selected) {
            layout.setBackground(getActivity().getDrawable(R.drawable.rounded_paymentviewselected));
        } else {
            layout.setBackground(getActivity().getDrawable(R.drawable.rounded_paymentview));
        }

        layout.setPadding(left, top, right, bottom);
    }

    /**
     * Same steps as the LinearLayout version, used for ccLayout, which is a RelativeLayout.
     */
    private void setViewBackgroundSelected(RelativeLayout layout, boolean selected) {
        int left = layout.getPaddingLeft();
        int top = layout.getPaddingTop();
        int right = layout.getPaddingRight();
        int bottom = layout.getPaddingBottom();

        if (selected) {
            layout.setBackground(getActivity().getDrawable(R.drawable.rounded_paymentviewselected));
        } else {
            layout.setBackground(getActivity().getDrawable(R.drawable.rounded_paymentview));
        }

        layout.setPadding(left, top, right, bottom);
    }

    /**
     * Reads the limit string for the chosen type, removes its commas and compares it with the
     * amount. For example, a limit of "2,500.00" gives 2500, so 2600 raises the alert and returns
     * true. The "Other" type has no limit.
     */
    private boolean isPayAmountExceed(double payAmount) {
        if (payMembersList.getPaymentType().equals("CC")) {
            double maxCreditCardPayment = Double.parseDouble(paymentPojo.getPaymentAdditionalSettings().getMaxCreditCardPayment().replace(",", ""));
            if (payAmount > maxCreditCardPayment) {
                new AlertBoxes().alertUtil(getActivity(), "The maximum credit card payment amount of $" + formatter.format(maxCreditCardPayment) + " has been exceeded.\nPlease change the individual payment amounts to smaller values.");
                return true;
            }
        } else if (payMembersList.getPaymentType().equals("EC")) {
            double maxECheckPayment = Double.parseDouble(paymentPojo.getPaymentAdditionalSettings().getMaxECheckPayment().replace(",", ""));
            if (payAmount > maxECheckPayment) {
                new AlertBoxes().alertUtil(getActivity(), "The maximum e-check payment amount of $" + formatter.format(maxECheckPayment) + " has been exceeded.\nPlease change the individual payment amounts to smaller values.");
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the raw tax reply, then decides whether a fresh unique ID is needed before the
     * payment is sent.
     */
    private RequestService.ResponseListener fetchTaxListener = new RequestService.ResponseListener() {

        @Override
        public void parseResponse(String response) {
            try {
                taxValue = response;
            } catch (Exception e) {
                new AlertBoxes().alertUtil(getActivity(), "Communication failure with Server. Please try later.");
            }
        }

        @Override
        public void onCommunicationFailure() {
            taxValue = "";
            new AlertBoxes().ntwrkFlrAlert(getActivity());

        }

        @Override
        public void onRequestComplete() {
            String usedUniqueID=Data.Account.usedUniqueId;
            // A fresh ID is requested when Data.Account.usedUniqueId is non-empty or equals the
            // pojo's current ID. Otherwise the payment goes ahead with the ID already held.
            if(usedUniqueID!=null && usedUniqueID.length()>0 || usedUniqueID.equals(paymentPojo.getUniqueId()))
            {
                getUniqueId();
            }
            else
           confirmPayment();
        }
    };
    /**
     * gotId is reset at the start of every parse, so only a reply that carried an ID leads to
     * confirmPayment.
     */
    RequestService.ResponseListener uniqueIdListener = new RequestService.ResponseListener() {
        boolean gotId;

        @Override
        public void parseResponse(String response) {
            gotId = false;
            try {
                if(response!=null && response.length()>0
                        && paymentPojo!=null && response.contains("<UniqueID>")
                        && response.contains("</UniqueID>"))
                {
                    // Removes just the two tags, so for "<UniqueID>ABC</UniqueID>" the stored ID
                    // is "ABC". Any other text around the tags stays part of the ID.
                    String  uniqueId=response.replace("<UniqueID>","");
                    uniqueId=uniqueId.replace("</UniqueID>","");
                    paymentPojo.setUniqueId(uniqueId);
                    gotId = true;
                }
            } catch (Exception e) {
                new AlertBoxes().alertUtil(getActivity(), "Communication Error. Please try later.");
            }
        }

        // Payment goes ahead only with the ID of this reply; a failed request or a reply without
        // an ID makes no payment.
        @Override
        public void onCommunicationFailure() {
            new AlertBoxes().ntwrkFlrAlert(getActivity());
        }

        @Override
        public void onRequestComplete() {
            if (gotId)
                confirmPayment();
        }
    };


    /**
     * Attached in setListeners through addTextChangedListener, next to the touch and focus
     * handlers.
     */
    TextWatcher edtAmountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // This watcher detaches any card or e-check choice when the user edits the amount. It
            // must be attached with addTextChangedListener for that to happen.
            if (edtAmount.hasFocus() && (ccButton.isChecked() || ecButton.isChecked())) {
                uncheckPaymentMethod();
            }

        }

    };
    /**
     * Creates paymentUtils on demand in case it has not been set yet, then sends the request whose
     * reply goes to uniqueIdListener.
     */
    private void getUniqueId() {
        if (paymentUtils == null)
            paymentUtils = new PaymentUtils();

        paymentUtils.requestUniqueId(
                getContext(),
                uniqueIdListener
        );
    }

    private void makePaymentInput() {
        PayInputCC.getPayInputCC().clear();
        PayInputCC.getPayInputCC().setCreditCardProfile(paymentPojo.getCreditCardProfile());
        PayInputEC.getPayInputEC().clear();
        PayInputEC.getPayInputEC().setECheckProfile(paymentPojo.getECheckProfile());
    }

    /**
     * Records the ID being spent in Data.Account.usedUniqueId before sending. The next payment's
     * tax step then sees a non-empty used ID and fetches a new one. The e-check path uses the
     * eCheckProfile set in loadECData, and the card path uses the ccProfile set in loadCCData.
     */
    private void confirmPayment() {

        makePaymentInput();
        if(paymentPojo!=null &&  paymentPojo.getUniqueId()!=null
                && paymentPojo.getUniqueId().length()>0)
        {
            Data.Account.usedUniqueId = paymentPojo.getUniqueId();
        }

        if (payMembersList.getPaymentType().equals("EC")) {
            try {
                PaymentAPI paymentAPI = RetrofitAPI.getRetrofitInstance().create(PaymentAPI.class);
                ECheckInput eCheckInput = paymentUtils.getECPaymentInput(getContext(), eCheckProfile,taxValue);
                BPPMaintenancePojo bppMaintenancePojo = BPPMaintenancePojo.getBPPMaintenancePojo(getActivity());

                // The invoice flag is sent here as "true" or "false", while the card calls send
                // the invoiceFlag number as text.
                Call<PaymentResponse> call = paymentAPI.makeECPayment(bppMaintenancePojo.getPaymentToken(), appSettings.getCOOP_NUMBER(), eCheckInput, appSettings.gethpUserId(),
                        appSettings.getCa_schema() + "", appSettings.gethpUserName(), String.valueOf(bppMaintenancePojo.getisSSLEnabled()), appSettings.getWebify_port(),appSettings.getWebify_host(),String.valueOf(payControlFlags.isInvoicePayment()));

                AlertBoxes alertBoxes = new AlertBoxes();
                ProgressDialog progressDialog = utilMethods.getDialog(getContext(),"Payment","Please wait...",false);
                progressDialog.show();

                call.enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        progressDialog.dismiss();
                        PaymentResponse paymentResponse = response.body();
                        // An e-check succeeds only with a 2xx code, no error body, a status other
                        // than DECLINED, and then an approval code that is non-empty and not
                        // "<null>". Every other case shows the server error through
                        // showPaymentError.
                        if (response.code() >= 300 || response.code() < 200 || response.errorBody() != null || paymentResponse.getStatus().equalsIgnoreCase("DECLINED")) {
                            utilMethods.showPaymentError(alertBoxes, getContext(), response);
                        } else {
                            if (paymentResponse.getApprovalCode() == null || paymentResponse.getApprovalCode().length() <= 0
                                    || paymentResponse.getApprovalCode().equalsIgnoreCase("<null>")) {
                                utilMethods.showPaymentError(alertBoxes, getContext(), response);
                            } else {
                                showPaymentReciept(paymentResponse,"ec");

                                if(payControlFlags.isInvoicePayment())
                                {
                                    eCheckInput.isUpdateProfile();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        alertBoxes.alertUtil(getContext(), "Communication failure with Server. Please try again later.");
                    }
                });
            } catch (Exception e) {
                // Errors raised while building the request are only printed, and the user sees no
                // alert for them.
                e.printStackTrace();
            }
        } else {
            try {
                int invoiceFlag = 0;

                PaymentAPI paymentAPI = RetrofitAPI.getRetrofitInstance().create(PaymentAPI.class);
                CreditCardProfile creditCardProfile = ccProfile;
                BPPMaintenancePojo bppMaintenancePojo = BPPMaintenancePojo.getBPPMaintenancePojo(getActivity());

                // invoiceFlag is sent as "3" for invoice payments and as "0" otherwise.
                if(payControlFlags.isInvoicePayment()){
                    invoiceFlag=3;
                }

                Call<PaymentResponse> call;
                // A stored, unchanged card profile uses the with-profile endpoint. A new or
                // changed card uses the new-or-update endpoint with the same other arguments.
                if (creditCardProfile.isHasProfile() && !creditCardProfile.isProfileChanged()) {
                    call = paymentAPI.makeCCPaymentWithProfile(bppMaintenancePojo.getPaymentToken(), appSettings.getCOOP_NUMBER(), paymentUtils.getCCPaymentInput(getContext(), creditCardProfile,taxValue),appSettings.gethpUserId(),
                            appSettings.getCa_schema() + "",appSettings.gethpUserName(),String.valueOf(bppMaintenancePojo.getisSSLEnabled()),appSettings.getWebify_port(),appSettings.getWebify_host(),String.valueOf(invoiceFlag));
                } else {
                    call = paymentAPI.makeCCPaymentNewRUpdateProfile(bppMaintenancePojo.getPaymentToken(), appSettings.getCOOP_NUMBER(), paymentUtils.getCCPaymentInput(getContext(), creditCardProfile,taxValue),appSettings.gethpUserId(),
                            appSettings.getCa_schema() + "",appSettings.gethpUserName(),String.valueOf(bppMaintenancePojo.getisSSLEnabled()),appSettings.getWebify_port(),appSettings.getWebify_host(),String.valueOf(invoiceFlag));
                }

                AlertBoxes alertBoxes = new AlertBoxes();
                ProgressDialog progressDialog = utilMethods.getDialog(getContext(),"Payment","Please wait...",false);
                progressDialog.show();

                call.enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        progressDialog.dismiss();
                        PaymentResponse paymentResponse = response.body();
                        // A card reply succeeds on a 2xx code with no error body and an
                        // authorization code that is non-empty and not "<null>".
                        if (response.code() >= 300 || response.code() < 200 || response.errorBody() != null) {
                            utilMethods.showPaymentError(alertBoxes, getContext(), response);
                        } else {
                            if (paymentResponse.getAuthorizationCode() == null || paymentResponse.getAuthorizationCode().length() <= 0
                                    || paymentResponse.getAuthorizationCode().equalsIgnoreCase("<null>")) {
                                utilMethods.showPaymentError(alertBoxes, getContext(), response);
                            } else {
                                showPaymentReciept(paymentResponse,"cc");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        t.printStackTrace();
                        alertBoxes.alertUtil(getContext(), "Communication failure with Server. Please try again later.");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Picks the authorization code for card payments or the approval code for e-checks, and opens
     * the receipt with it. The masked number and formatted total are recomputed inside
     * confirmationDialog.
     */
    private void showPaymentReciept(PaymentResponse paymentResponse,String type) {
        Bundle bundle = new Bundle();

        bundle.putString("Status", paymentResponse.getStatusMessage());
        String authorizationCode="";

        if(type.equalsIgnoreCase("cc")) {
            bundle.putString("ApprovalNumber", paymentResponse.getAuthorizationCode());
           authorizationCode=paymentResponse.getAuthorizationCode();
            getCCNumber();
            getConfirmationCode(authorizationCode);
            formatter.format(calculateTotalAmount());

        }
        else {
            bundle.putString("ApprovalNumber",paymentResponse.getApprovalCode());
           authorizationCode=paymentResponse.getApprovalCode();
            getBankAccountNumber();
            getConfirmationCode(authorizationCode);
            formatter.format(calculateTotalAmount());

        }
        confirmationDialog(type,authorizationCode);
    }

    /**
     * The receipt takes 95% of the screen width on "normal" devices and 80% on others; for
     * example, 1080 px gives 1026 px or 864 px. It shows the masked card or bank number, the first
     * part of the confirmation code, and the amount without the fee.
     */
    private void confirmationDialog(String creditcard,String confirmcard) {

        Dialog myDialog = new Dialog(getActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.quickpay_confirmation_dialog);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));


        if (Data.Account.str_check_device.equals("normal")) {
            myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            int width = (int)(getResources().getDisplayMetrics().widthPixels*0.95);
            myDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            int width = (int)(getResources().getDisplayMetrics().widthPixels*0.8);
            myDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        TextView creditcardnumber=(TextView)myDialog.findViewById(R.id.creditcardnumber);
        TextView confirmcardnumber=(TextView)myDialog.findViewById(R.id.confirmationnumber);
        TextView amount=(TextView)myDialog.findViewById(R.id.amount);

        Button close=(Button) myDialog.findViewById(R.id.close);

        if(creditcard.equalsIgnoreCase("cc")){
            creditcardnumber.setText("Credit Card Number: "+getCCNumber());
        }
        else {
            creditcardnumber.setText("Bank Account Number: "+getBankAccountNumber());

        }
        confirmcardnumber.setText("Confirmation Number: "+getConfirmationCode(confirmcard));
        // calculateTotalAmountdis leaves out the convenience fee, so the receipt amount is the
        // entered amount only.
        amount.setText("$"+formatter.format(calculateTotalAmountdis()));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports back to the target fragment with request 900, result 901 and the
                // activity's intent, then closes the receipt and this dialog.
                getTargetFragment().onActivityResult(900, 901, getActivity().getIntent());
                myDialog.dismiss();
                getDialog().dismiss();
            }
        });

        myDialog.show();

    }
    /**
     * Takes the card number, or the token when the number is empty and the token is longer than
     * one character. A value already containing "*" is returned as it is. Otherwise ten asterisks
     * are followed by the last four characters, so "4111111111111111" becomes "**********1111".
     */
    private String getCCNumber() {
        CreditCardProfile creditCardProfile = PayInputCC.getPayInputCC().getCreditCardProfile();
        String ccno = creditCardProfile.getCardNumber();
        if (ccno == null || ccno.length() == 0) {
            if (creditCardProfile.getToken() != null && creditCardProfile.getToken().length() > 1) {
                ccno = creditCardProfile.getToken();
            }
        }

        if(ccno.contains("*")){

        }
        else {
            if (ccno.length() > 1) {
                int ccLengths = ccno.length();
                ccno = "**********" + ccno.substring((ccLengths - 4), ccLengths);
            }
        }
        return ccno;
    }


    /**
     * A value containing "*" is returned as it is. Otherwise ten asterisks are followed by the
     * last four characters, or by the whole number when it has four or fewer, so "123456789"
     * becomes "**********6789" and "1234" becomes "**********1234". A single character stays
     * unmasked.
     */
    private String getBankAccountNumber() {
        String bankno = PayInputEC.getPayInputEC().getECheckProfile().getBankAcctNumber();
        if(bankno.contains("*")){

        }
        else {
            if (bankno.length() > 1) {
                int ecLen = bankno.length();
                int newLen = ecLen - 4;
                if (ecLen <= 4) {
                    bankno = "**********" + bankno;
                } else {
                    bankno = "**********" + bankno.substring(newLen, ecLen);
                }
            }
        }


        return bankno;
    }

    /**
     * Keeps the part before the first "~", so "ABC123~XYZ" gives "ABC123", and a code without "~"
     * is returned whole.
     */
    private String getConfirmationCode(String authorizationCode) {
        if (authorizationCode.contains("~")) {
            String splitAuthorizationCode[] = authorizationCode.split("~");
            return splitAuthorizationCode[0];
        }
        return authorizationCode;
    }

    // An amount without a decimal point is read as cents
    private String getdecimal(String value) {

        // An empty value gives "0.00". A value with a point passes through, for example "12.50". A
        // value without a point goes through double division, so "1250" becomes "12.5" and "7"
        // becomes "0.07".
        if (value.isEmpty()) {
            return "0.00";
        } else {

            if (!value.contains(".")) {
                double decimal = Double.parseDouble(value) / 100;
                return "" + decimal;
            } else {
                return "" + value;

            }

        }
    }
}
