/*
 * Runs the make-payment screen for one or more members held in the shared PayMembersList,
 * PaymentPojo and PayControlFlags singletons. onCreateView looks up the views (invoice or regular
 * variant), decides single versus multiple account layout, and shows card, e-check and profile
 * options according to app settings and member flags. It then fills amounts and restores the last
 * payment type, and asks GetAccountOverviewService for scheduled payments so a warning banner can
 * appear. Tapping pay normalises the amount, validates it, and moves either to the payment profile
 * screen or, after card checks, to the confirmation screen.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.PaymentListAdapter;
import com.nortenor.smartapps.dialog.FuturePaymentDialog;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.pojo.PayInputCC;
import com.nortenor.smartapps.pojo.PayInputEC;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.pojo.PaymentPojo;
import com.nortenor.smartapps.services.GetAccountOverviewService;
import com.nortenor.smartapps.util.ATMEditText;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.DecimalDigitsInputFilter;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.PaymentValidator;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaymentRedesign extends AppFragmentManager {
    private View layout_view;
    private LinearLayout payLay;
    private LinearLayout invoicePayLay;
    private LinearLayout ll_future_payment;
    private LinearLayout singleAcctLay;
    private LinearLayout multipleAcctLay;
    private TextView accountVal;
    private TextView balanceVal;
    private TextView balanceVal_doller;
    private TextView shareVal;
    private ATMEditText otherAmtVal;
    private TextView totalPayAmtValue;
    private ListView mulPayList;
    private Button pay;
    private View shareTitle;
    private TextView totalShareSpace;
    private TextView paymentamount;
    private TextView share_verbiage;
    private TextView inv_bal_title_star;
    private TextView inv_bal_star;
    private LinearLayout dmbal_lay;
    private TextView dmBalanceVal;

    //Payment Profile

    private RadioButton ccButton;
    private RadioButton ecButton;
    private RadioButton profileButton;

    private LinearLayout share_lay;

    private EditText cvv;
    private LinearLayout ecLayout;
    private RelativeLayout ccLayout;
    private LinearLayout paymentLayout;

    // credit Card Details
    private TextView ccInfo;
    private TextView accinfoending;
    private TextView profileInfo;
    private TextView ecInfo;
    private TextView ccExp;

    private ImageView ccImage1;
    private ImageView ccImage;
    private ImageView ecImage;

    private LinearLayout layout_singlepay;
    private LinearLayout layout_multipay;

    /**
     * Shared singletons read and written by this screen and by the profile and confirmation
     * screens it opens; member 0 is the only member in single-account mode.
     */
    private PayMembersList payMembersList;
    private PaymentPojo paymentPojo;
    private PayControlFlags payControlFlags;
    private PaymentValidator paymentValidator;
    private UtilMethods utilMethods;
    /**
     * One builder reused by chargealert; it is created in initReferences and kept non-cancelable,
     * so every message shown through it needs its OK button.
     */
    protected static AlertDialog.Builder alertbox;
    private static final int CC_btn = 0;
    private static final int EC_btn = 1;
    private static final int profile_btn = 2;

    /**
     * Values passed to checkRadio to pick card, e-check or profile as the selected payment method.
     */
    private static final int Type_CC = 0;
    private static final int Type_EC = 1;
    private static final int Type_Profile = 2;

    /**
     * Tapping either a radio button or the row that holds it selects the same method, so the row
     * acts as one large target; the keyboard is closed afterwards in every case.
     */
    View.OnClickListener radioListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.ccButton || v.getId() == R.id.ccLayout)
                checkRadio(Type_CC);
            else if (v.getId() == R.id.ecButton || v.getId() == R.id.ecLayout)
                checkRadio(Type_EC);
            else if (v.getId() == R.id.profileButton || v.getId() == R.id.paymentLayout)
                checkRadio(Type_Profile);

            hideSoftKeyBoard();
        }
    };

    /**
     * Keeps the three radio buttons and their row backgrounds in step so exactly one method reads
     * as selected; an unknown type changes nothing.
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
            default:
                break;
        }
    }

    /**
     * Setting a background can replace the view's padding with the drawable's own padding, so the
     * padding read beforehand is written back after the swap.
     */
    private void setViewBackgroundSelected(LinearLayout ll, boolean selected) {
        int pad_left = ll.getPaddingLeft();
        int pad_top = ll.getPaddingTop();
        int pad_right = ll.getPaddingRight();
        int pad_bottom = ll.getPaddingBottom();
        if (selected)
            ll.setBackground(getActivity().getDrawable(R.drawable.rounded_paymentviewselected));
        else
            ll.setBackground(getActivity().getDrawable(R.drawable.rounded_paymentview));
        ll.setPadding(pad_left, pad_top, pad_right, pad_bottom);
    }

    /**
     * Same as the LinearLayout version; the card row is a RelativeLayout and needs its own
     * overload.
     */
    private void setViewBackgroundSelected(RelativeLayout rl, boolean selected) {
        int pad_left = rl.getPaddingLeft();
        int pad_top = rl.getPaddingTop();
        int pad_right = rl.getPaddingRight();
        int pad_bottom = rl.getPaddingBottom();
        if (selected)
            rl.setBackground(getActivity().getDrawable(R.drawable.rounded_paymentviewselected));
        else
            rl.setBackground(getActivity().getDrawable(R.drawable.rounded_paymentview));
        rl.setPadding(pad_left, pad_top, pad_right, pad_bottom);
    }

    private AlertDialog alertDialog;
    /**
     * Cleared in arrangeUI when the security code setting is 0; processPayment then skips every
     * CVV check and does not copy the CVV into the card profile.
     */
    boolean validateScode = true;
    /**
     * Set in arrangeUI from the member count; true means member 0 is paid through otherAmtVal,
     * false means the list adapter holds the amounts.
     */
    private boolean singleAccPay = false;
    private PaymentListAdapter paymentListAdapter;
    private TextView txt_overViewMessage;

    AlertDialog expAlert;
    private ImageView img_warning_menu;

    private String overViewPayType, overViewCC, overViewEC, overViewMemSep;

    /**
     * Matches any status containing PPM, such as "PPM" and "ACTIVE PPM"; it is used to hide the
     * share section for a single PPM account.
     */
    boolean isPPM = false;

    /**
     * Whenever the amount field gains or loses focus, its text is parsed into member 0's entered
     * amount. Empty text, a lone dot or anything that fails to parse is shown as 0.00 and stored
     * as 0.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText c = (EditText) v;
            // Commas are stripped first so formatted text such as "1,250.00" parses as 1250.00.
            String amt = c.getText().toString().trim().replace(",", "");
            if (amt.length() > 0) {
                if ((amt.length() == 1) && (amt.equals("."))) {
                    c.setText("0.00");
                    payMembersList.getPayMembers().get(0).setEnteredAmount(0);
                } else {
                    try {
                        // Text without a dot is read as cents: typing "1250" gives "12.5", stored
                        // as 12.5.
                        String decAmt = getdecimal(amt);
                        Double amts = Double.parseDouble(decAmt);
                        payMembersList.getPayMembers().get(0).setEnteredAmount(amts);
                    } catch (Exception exc) {
                        c.setText("0.00");
                        payMembersList.getPayMembers().get(0).setEnteredAmount(0);
                    }
                }
            } else {
                c.setText("0.00");
                payMembersList.getPayMembers().get(0).setEnteredAmount(0);
            }

            // On gaining focus the field is rewritten with the formatter, so "1250" reappears as
            // 12.50 with the same cents rule.
            if (hasFocus)
                otherAmtVal.setText(UtilMethods.getFormatter().format(Double.parseDouble(getdecimal(amt))));
        }
    };

    /**
     * Opens the future-payment dialog for the members being paid. Each member's separator is
     * looked up in arl_memSep, and every match adds that separator with its type from the parallel
     * arl_futureType list.
     */
    public View.OnClickListener warnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> sepAL = new ArrayList<>(),
                    typeAL = new ArrayList<>(),
                    finalSep = new ArrayList<>(),
                    finalType = new ArrayList<>();
            int j = 0;
            for (int i = 0; i < payMembersList.getPayMembers().size(); i++) {
                PayMember payMember = payMembersList.getPayMembers().get(i);

                // One member can match several entries, one per scheduled type found in the
                // overview, so the matches for a member land next to each other.
                for (j = 0; j < arl_memSep.size(); j++) {
                    if (payMember.getPayMember().equals(arl_memSep.get(j))) {
                        sepAL.add(arl_memSep.get(j));
                        typeAL.add(arl_futureType.get(j));
                    }
                }
            }

            // Repeated separators are blanked so the dialog shows each one only beside its first
            // type. Example: matches A/AutoPay, A/OneTimePay, B/AutoPay give separators A, "", B
            // with types AutoPay, OneTimePay, AutoPay.
            for (j = 0; j < sepAL.size(); j++) {
                if (finalSep.contains(sepAL.get(j))) {
                    finalSep.add("");
                    finalType.add(typeAL.get(j));
                } else {
                    finalSep.add(sepAL.get(j));
                    finalType.add(typeAL.get(j));
                }
            }
            try {
                FuturePaymentDialog fp = new FuturePaymentDialog();
                Bundle b = new Bundle();
                b.putStringArrayList("sep", finalSep);
                b.putStringArrayList("type", finalType);
                fp.setArguments(b);
                fp.show(getFragmentManager(), "dialog");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The list adapter calls back here after an amount edit so the total field and
     * payMembersList's total stay current in multiple-account mode.
     */
    private PaymentListAdapter.PayAmtChangeListener payAmtChangeListener = new PaymentListAdapter.PayAmtChangeListener() {
        @Override
        public void onPayAmtChange() {
            calculateTotalPayAmt();
        }
    };
    /**
     * One map per listitem in the overview reply, with the keys mbrsep, auto, draft and otp;
     * filled by the parser and read once parsing completes.
     */
    private ArrayList<HashMap> arl_hashMap = new ArrayList<>();
    /**
     * Parallel lists: index i of arl_memSep is a member separator and index i of arl_futureType is
     * one scheduled payment type for it. Nothing in this class clears them, so entries build up on
     * the fragment instance.
     */
    private ArrayList<String> arl_memSep = new ArrayList<>();
    private ArrayList<String> arl_futureType = new ArrayList<>();

    /**
     * The setup calls run in a fixed order: views are found, then the layout and payment options
     * are arranged, then data is filled in, then the overview request starts, then listeners are
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        Menus.getMenusData().setGroupPos(Data.Account.PAYMENT_GROUP_POSITION);
        AppSharedPreferences.getSharedPreferences(getActivity().getApplicationContext()).setSelectMenu("MakePayment");
        currentFragment = this;
        currentPage = "Payment";
        Data.Account.currentActivity = 7;
        // The layout is inflated into layout_view before initReferences runs; getView returns that
        // view until the fragment has one of its own, which is what lets the helpers below call
        // getView().findViewById during this method.
        super.onCreateView(inflater, container, savedInstanceState);
        layout_view = inflater.inflate(R.layout.payment_redesign, container, false);
        // initDataUI needs the visibility that arrangeUI gives the card and e-check rows, because
        // the default selection chooses the first visible one.
        initReferences();
        arrangeUI();
        initDataUI();
        loadData();
        setListeners();
        enableBottomMenu(getView(), getActivity());
        MainActivity.setHeaderTitle(getContext(), Data.Account.currentActivity);

        return layout_view;
    }

    /**
     * Before onCreateView returns, super.getView() is null, so the freshly inflated layout is
     * returned instead.
     */
    @Override
    public View getView() {
        View v = super.getView();
        if (v != null) {
            return v;
        } else {
            return layout_view;
        }

    }


    /**
     * Picks the invoice or regular set of view ids for the shared fields based on the invoice
     * flag, so the rest of the class can use one set of fields for either layout.
     */
    @SuppressWarnings("deprecation")
    private void initReferences() {
        paymentPojo = PaymentPojo.getPaymentPojo(getActivity());
        payMembersList = PayMembersList.getPayMembersList();
        payControlFlags = PayControlFlags.getPayControlFlags();
        paymentValidator = new PaymentValidator();
        utilMethods = new UtilMethods();

        // Read from member 0, so the list must already hold at least one member when this screen
        // opens.
        isPPM = payMembersList.getPayMembers().get(0).getAccStatus().contains("PPM");

        payLay = (LinearLayout) getView().findViewById(R.id.payLay);
        invoicePayLay = (LinearLayout) getView().findViewById(R.id.invoicePayLay);


        txt_overViewMessage = (TextView) getView().findViewById(R.id.overviewMessage);
        ll_future_payment = (LinearLayout) getView().findViewById(R.id.future_payment);
        img_warning_menu = (ImageView) getView().findViewById(R.id.warning_menu);

        // In invoice mode the invoice section is shown and all amount, balance, share and list
        // fields point into it; otherwise they point into the regular section.
        if (payControlFlags.isInvoicePayment()) {
            invoicePayLay.setVisibility(View.VISIBLE);
            payLay.setVisibility(View.GONE);
            singleAcctLay = (LinearLayout) getView().findViewById(R.id.invoiceSingleAcctLay);
            multipleAcctLay = (LinearLayout) getView().findViewById(R.id.invoiceMultipleAcctLay);
            accountVal = (TextView) getView().findViewById(R.id.invoiceAccountVal);
            balanceVal = (TextView) getView().findViewById(R.id.invoiceBalanceVal);
            balanceVal_doller = (TextView)getView().findViewById(R.id.dollarBal);
            shareVal = (TextView) getView().findViewById(R.id.shareVal_inv);
            otherAmtVal = (ATMEditText) getView().findViewById(R.id.invoiceOtherAmtVal);
            totalPayAmtValue = (TextView) getView().findViewById(R.id.invoiceTotalPayAmtValue);
            mulPayList = (ListView) getView().findViewById(R.id.invoiceMulPayList);


            shareTitle = getView().findViewById(R.id.shareTitle_inv);
            totalShareSpace = (TextView) getView().findViewById(R.id.totalShareSpace_inv);
            share_lay = (LinearLayout) getView().findViewById(R.id.share_lay_inv);
        } else {
            payLay.setVisibility(View.VISIBLE);
            invoicePayLay.setVisibility(View.GONE);
            singleAcctLay = (LinearLayout) getView().findViewById(R.id.singleAcctLay);
            multipleAcctLay = (LinearLayout) getView().findViewById(R.id.multipleAcctLay);
            accountVal = (TextView) getView().findViewById(R.id.accountVal);
            balanceVal = (TextView) getView().findViewById(R.id.balanceVal);
            balanceVal_doller = (TextView)getView().findViewById(R.id.dollarBal);
            shareVal = (TextView) getView().findViewById(R.id.shareVal);
            otherAmtVal = (ATMEditText) getView().findViewById(R.id.otherAmtVal);
            totalPayAmtValue = (TextView) getView().findViewById(R.id.totalPayAmtValue);
            mulPayList = (ListView) getView().findViewById(R.id.mulPayList);


            shareTitle = getView().findViewById(R.id.shareTitle);
            totalShareSpace = (TextView) getView().findViewById(R.id.totalShareSpace);
            share_lay = (LinearLayout) getView().findViewById(R.id.share_lay);
        }

        share_verbiage = (TextView) getView().findViewById(R.id.share_verbiage);

        inv_bal_title_star = (TextView) getView().findViewById(R.id.inv_bal_title_star);
        inv_bal_star = (TextView) getView().findViewById(R.id.inv_bal_star);
        dmBalanceVal = (TextView) getView().findViewById(R.id.dmBalanceVal);
        dmbal_lay = (LinearLayout) getView().findViewById(R.id.dmbal_lay);


        //New Payment Profile
        ccButton = (RadioButton) getView().findViewById(R.id.ccButton);
        ecButton = (RadioButton) getView().findViewById(R.id.ecButton);
        profileButton = (RadioButton) getView().findViewById(R.id.profileButton);
        cvv = (EditText) getView().findViewById(R.id.cvv);
        ccImage1 = (ImageView) getView().findViewById(R.id.ccImage);
        ccLayout = (RelativeLayout) getView().findViewById(R.id.ccLayout);
        ecLayout = (LinearLayout) getView().findViewById(R.id.ecLayout);
        paymentLayout = (LinearLayout) getView().findViewById(R.id.paymentLayout);

        pay = (Button) getView().findViewById(R.id.pay);
        // The builder needs the activity context, so it is rebuilt each time the view is created.
        alertbox = new AlertDialog.Builder(getActivity());
        alertbox.setCancelable(false);

        paymentamount = (TextView) getView().findViewById(R.id.paymentamount);
        // PPM accounts get the label "Payment Amount" in place of the layout's text.
        if (accountDtls.getMemberList().get(pos).getAccStatus().contains("PPM")){
            paymentamount.setText("Payment Amount");
        }


        ccInfo = (TextView) getView().findViewById(R.id.ccInfo);
        accinfoending = (TextView) getView().findViewById(R.id.accinfoending);
        ecInfo = (TextView) getView().findViewById(R.id.ecInfo);
        profileInfo = (TextView) getView().findViewById(R.id.profileInfo);
        ccExp = (TextView) getView().findViewById(R.id.txtExp);
        ccImage = (ImageView) getView().findViewById(R.id.ccImage);
        ecImage = (ImageView) getView().findViewById(R.id.ecImage);


        layout_singlepay = (LinearLayout) getView()
                .findViewById(R.id.singleAcctLay);

        layout_multipay = (LinearLayout) getView().findViewById(R.id.multipleAcctLay);

        // singleAccPay still has its initial value here; arrangeUI sets the single or multiple
        // section's visibility again from the member count.
        if (singleAccPay) {
            layout_multipay.setVisibility(View.GONE);
            layout_singlepay.setVisibility(View.VISIBLE);
        } else {
            layout_singlepay.setVisibility(View.GONE);
            layout_multipay.setVisibility(View.VISIBLE);
        }

        // ATMEditText settings for the amount field: no delimiter, no spacing, decimals on.
        otherAmtVal.setDelimiter(false);
        otherAmtVal.setSpacing(false);
        otherAmtVal.setDecimals(true);
    }

    /**
     * Fills the amount section and share notes, restores the selected payment method and chooses
     * the pay button label. It depends on arrangeUI having set singleAccPay and the visibility of
     * the card and e-check rows.
     */
    private void initDataUI() {
        if (singleAccPay) {
            accountVal.setText(payMembersList.getPayMembers().get(0).getPayMember());
            balanceVal.setText((formatter.format(payMembersList.getPayMembers().get(0).getBalance())));

            // For a PPM account the balance is coloured by the PPM amount paid: above 0 it is red,
            // 0 or less or missing it is green. Example: "1,200.00" parses as 1200, so red.
            if (accountDtls.getMemberList().get(pos).getAccStatus().equalsIgnoreCase("PPM") ||
                    accountDtls.getMemberList().get(pos).getAccStatus().equalsIgnoreCase("Active PPM")) {
                if (accountDtls.getMemberList().get(pos).getPPMAmtPaid() != null){
                    String ppmAmtPaid = accountDtls.getMemberList().get(pos).getPPMAmtPaid();
                    if (Double.parseDouble(ppmAmtPaid.replace(",",""))>0.0){
                        balanceVal.setTextColor(getResources().getColor(R.color.colorRedBtMenu));
                        balanceVal_doller.setTextColor(getResources().getColor(R.color.colorRedBtMenu));
                    } else {
                        balanceVal.setTextColor(getResources().getColor(R.color.darkGreen));
                        balanceVal_doller.setTextColor(getResources().getColor(R.color.darkGreen));
                    }
                } else {
                    balanceVal.setTextColor(getResources().getColor(R.color.darkGreen));
                    balanceVal_doller.setTextColor(getResources().getColor(R.color.darkGreen));
                }
            }

            shareVal.setText((formatter.format(payMembersList.getPayMembers().get(0).getShareAmount())));
            otherAmtVal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
            otherAmtVal.setText((formatter.format(payMembersList.getPayMembers().get(0).getEnteredAmount())));
            // Only a DM status of 0 or 1 shows the DM balance row; any other value hides it.
            double status = payMembersList.getPayMembers().get(0).getDmStatus();
            if (status == 0 || status == 1) {
                dmbal_lay.setVisibility(View.VISIBLE);
                dmBalanceVal.setText(UtilMethods.getFormatter().format(payMembersList.getPayMembers().get(0).getDm_Balance()));
            } else {
                dmbal_lay.setVisibility(View.GONE);
            }
        } else {
            // With several members the total is worked out before the list adapter is attached.
            calculateTotalPayAmt();
            paymentListAdapter = new PaymentListAdapter(getActivity(), payAmtChangeListener);
            mulPayList.setAdapter(paymentListAdapter);
        }

        if (payControlFlags.isInvoicePayment())
            share_verbiage.setText(R.string.share_verbiage_inv);
        else
            share_verbiage.setText(R.string.share_verbiage);

        // When sharing is on, the share section stays hidden only for a single PPM account; when
        // sharing is off every share view and balance marker is hidden.
        if (payControlFlags.isShareEnable()) {

            shareTitle.setVisibility(View.VISIBLE);
            totalShareSpace.setVisibility(View.VISIBLE);
            inv_bal_title_star.setVisibility(View.VISIBLE);
            inv_bal_star.setVisibility(View.VISIBLE);
            if (isPPM && singleAccPay) {
                share_lay.setVisibility(View.GONE);
                share_verbiage.setVisibility(View.GONE);
            } else {
                share_lay.setVisibility(View.VISIBLE);
                share_verbiage.setVisibility(View.VISIBLE);
            }



        } else {
            inv_bal_title_star.setVisibility(View.GONE);
            inv_bal_star.setVisibility(View.GONE);
            share_verbiage.setVisibility(View.GONE);
            shareTitle.setVisibility(View.GONE);
            totalShareSpace.setVisibility(View.GONE);
            share_lay.setVisibility(View.GONE);
        }

        // With no saved type the first visible row among card and e-check is chosen, falling back
        // to profile. A saved "CC", "EC" or "Other" selects its matching button; any other value
        // leaves the buttons as they are.
        if (payMembersList.getPaymentType() == null) {
            if (ccLayout.getVisibility() != View.GONE)
                checkRadio(Type_CC);
            else if (ecLayout.getVisibility() != View.GONE)
                checkRadio(Type_EC);
            else
                checkRadio(Type_Profile);
        } else if (payMembersList.getPaymentType().equals("CC")) {
            checkRadio(Type_CC);
        } else if (payMembersList.getPaymentType().equals("EC")) {
            checkRadio(Type_EC);
        } else if (payMembersList.getPaymentType().equals("Other")) {
            checkRadio(Type_Profile);
        }

        // Single-account labels: a zero or negative balance on a non-PPM account gives "Pay
        // Early"; a PPM account with nothing paid gives "Reload Account". A missing or unparsable
        // balance or paid amount counts as 0, and any other case keeps the layout's label.
        if (payControlFlags.isInvoicePayment())
            pay.setText("Pay");
        else if (singleAccPay) {
            String memberStatus = payMembersList.getPayMembers().get(0).getAccStatus();
            double balance = 0.0;
            try {
                balance = payMembersList.getPayMembers().get(0).getBalance();
            } catch (Exception e) {
                balance = 0.0;
            }
            double paidAmount = 0.0;
            try {
                paidAmount = Double.parseDouble(payMembersList.getPayMembers().get(0).getPPMAmtPaid().replace(",", ""));
            } catch (Exception e) {
                paidAmount = 0.0;
            }

            if ((balance <= 0.0) && !(memberStatus != null && memberStatus.contains("PPM"))) {
                pay.setText("Pay Early");
            } else if (memberStatus != null && memberStatus.contains("PPM") && paidAmount <= 0.0) {
                pay.setText("Reload Account");
            }
        }
    }

    /**
     * Clears the new-profile flag, then asks the overview service for the current member number;
     * its results come back through overViewlistener.
     */
    private void loadData() {
        payMembersList.setNewProfile(false);
        HashMap<String, Object> data = new HashMap<>();
        data.put("mbrNum", accountDtls.getMemberNumber());

        new GetAccountOverviewService(getActivity(), "Payments", data, overViewlistener).execute();

    }

    /**
     * Turns the overview reply into the scheduled-payment lists and then shows or hides the
     * future-payment banner.
     */
    private GetAccountOverviewService.GetAccountOverviewServiceListener overViewlistener = new GetAccountOverviewService.GetAccountOverviewServiceListener() {

        @Override
        public void parseGetAccountOverviewResponse(String result) {
            UtilMethods utilMethods = new UtilMethods(getActivity());
            String node_error = "error";
            String node_edit = "edit";
            String node_mesg = "message";
            try {
                // Replies holding an error or edit node are passed to getTheNodeValue and not
                // parsed further. The edit saying no records exist for the member separator is
                // skipped, so it leaves no scheduled payments.
                if (result.contains("<error>"))
                    utilMethods.getTheNodeValue(result, node_error);
                else if (result.contains("<edit>")) {
                    try {
                        if (!result.contains("<data><edit>No records exist for the Member Separator</edit></data>"))
                            utilMethods.getTheNodeValue(result, node_edit);
                    } catch (Exception e) {
                        utilMethods.getTheNodeValue(result, node_mesg);
                    }
                } else {
                    // Any failure in building or parsing ends the loop quietly; maps added before
                    // the failure stay in arl_hashMap.
                    DocumentBuilder builder = null;
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            // Reject DOCTYPE declarations so no external entities get resolved
                            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (Exception e) {
                        }
                        builder = factory.newDocumentBuilder();

                        InputSource inputSource = new InputSource();
                        inputSource.setCharacterStream(new StringReader(result));

                        Document doc = builder.parse(inputSource);
                        doc.getDocumentElement().normalize();

                        // Creating a NodeList that contains all such nodes
                        NodeList nodeLst = doc.getElementsByTagName("listitem");
                        nodeLst.getLength();
                        for (int i = 0; i < nodeLst.getLength(); i++) {
                            Node fstNode = nodeLst.item(i);
                            if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element fstElmnt = (Element) fstNode;

                                // A listitem without mbrsep still adds a map, just without a
                                // separator key.
                                HashMap<String, String> hashMap = new HashMap<>();

                                try {
                                    hashMap.put("mbrsep", getNodeValue(fstElmnt, "mbrsep"));
                                } catch (Exception e) {
                                }

                                // If several detail blocks of one kind exist, the later one
                                // overwrites the earlier value under the same key.
                                NodeList lstNmEl = fstElmnt.getElementsByTagName("autopaydetls");
                                for (int j = 0; j < lstNmEl.getLength(); j++) {
                                    Node lstNm = lstNmEl.item(j);
                                    if (lstNm.getNodeType() == Node.ELEMENT_NODE) {
                                        Element lstNmElmnt = (Element) lstNm;
                                        try {
                                            hashMap.put("auto", getNodeValue(lstNmElmnt, "banktransit"));
                                        } catch (Exception e) {
                                            hashMap.put("auto", "");
                                        }
                                    }
                                }

                                NodeList lstNmEl1 = fstElmnt.getElementsByTagName("draftdetls");
                                for (int j = 0; j < lstNmEl1.getLength(); j++) {
                                    Node lstNm = lstNmEl1.item(j);
                                    if (lstNm.getNodeType() == Node.ELEMENT_NODE) {
                                        Element lstNmElmnt1 = (Element) lstNm;

                                        try {
                                            hashMap.put("draft", getNodeValue(lstNmElmnt1, "banktransit"));
                                        } catch (Exception e) {
                                            hashMap.put("draft", "");
                                        }
                                    }
                                }

                                NodeList lstNmEl11 = fstElmnt.getElementsByTagName("onetimepaydetls");
                                for (int j = 0; j < lstNmEl11.getLength(); j++) {
                                    Node lstNm = lstNmEl11.item(j);
                                    if (lstNm.getNodeType() == Node.ELEMENT_NODE) {
                                        Element lstNmElmnt11 = (Element) lstNm;

                                        try {
                                            hashMap.put("otp", getNodeValue(lstNmElmnt11, "bankdrft"));
                                        } catch (Exception e) {
                                            hashMap.put("otp", "");
                                        }
                                    }
                                }
                                // Each element listitem adds one map, even when none of the three
                                // detail blocks is present.
                                arl_hashMap.add(hashMap);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            } catch (Exception e) {
            }

        }

        // Returns the trimmed text of the first child of the first matching tag. A tag with no
        // children gives null, and a missing tag gives "" through the exception path.
        private String getNodeValue(Element fstElmnt, String tag) {
            String rtnVal = null;
            try {
                Element fstNmElmnt = (Element) fstElmnt.getElementsByTagName(tag).item(0);
                NodeList fstNm = fstNmElmnt.getChildNodes();
                if (fstNm.getLength() > 0) {
                    rtnVal = fstNm.item(0).getNodeValue().trim();
                }
            } catch (Exception e) {
                rtnVal = "";
            }
            return rtnVal;
        }

        // Each non-empty auto, otp or draft value adds one type and one copy of the separator, so
        // a member with all three appears three times.
        @Override
        public void onGetAccountOverviewComplete() {

            for (int i = 0; i < arl_hashMap.size(); i++) {
                HashMap<String, String> hashMap = arl_hashMap.get(i);

                String sep = hashMap.get("mbrsep");
                String auto = hashMap.get("auto");
                String otp = hashMap.get("otp");
                String draft = hashMap.get("draft");

                if (auto != null && auto.length() > 0) {
                    arl_futureType.add("AutoPay");
                    arl_memSep.add(sep);
                }
                if (otp != null && otp.length() > 0) {
                    arl_futureType.add("OneTimePay");
                    arl_memSep.add(sep);
                }
                if (draft != null && draft.length() > 0) {
                    arl_futureType.add("PayByDraft");
                    arl_memSep.add(sep);
                }
            }

            // The banner is shown when the current member has any scheduled payment and hidden
            // when it has none. In invoice mode the method returns early and leaves the banner's
            // visibility unchanged.
            if (arl_memSep.contains(accountDtls.getMemberList().get(pos).getMemberSep())) {
                if (payControlFlags.isInvoicePayment())
                    return;
                ll_future_payment.setVisibility(View.VISIBLE);

            } else ll_future_payment.setVisibility(View.GONE);
        }
    };

    /**
     * Wires the pay button, warning icon, method rows and amount field; it runs after initDataUI
     * so the listeners see views that are already filled.
     */
    private void setListeners() {
        pay.setOnClickListener(payClickListener);
        img_warning_menu.setOnClickListener(warnListener);
        otherAmtVal.setOnFocusChangeListener(focusChangeListener);

        ccButton.setOnClickListener(radioListener);
        ecButton.setOnClickListener(radioListener);
        profileButton.setOnClickListener(radioListener);
        ccLayout.setOnClickListener(radioListener);
        ecLayout.setOnClickListener(radioListener);
        paymentLayout.setOnClickListener(radioListener);

        // The first touch on an unfocused amount field forces the keyboard open, puts the caret at
        // the end and takes focus. It returns false so the field still handles the touch normally.
        otherAmtVal.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == otherAmtVal && !otherAmtVal.isFocused()) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    int pos2 = otherAmtVal.getText().length();
                    otherAmtVal.setSelection(pos2);
                    otherAmtVal.requestFocus();
                }
                return false;
            }
        });
        otherAmtVal.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit the Editable is given a 10 character length filter.
                s.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            }
        });
    }

    private void setEditval(String s) {
        otherAmtVal.setText(s);
    }

    /**
     * A list of one member gives the single layout and more than one gives the multiple layout; an
     * empty list changes neither. The rest decides which payment method rows stay visible.
     */
    private void arrangeUI() {
        if (payMembersList.getPayMembers().size() == 1) {
            singleAccPay = true;
            singleAcctLay.setVisibility(View.VISIBLE);
            multipleAcctLay.setVisibility(View.GONE);
        } else if (payMembersList.getPayMembers().size() > 1) {
            singleAccPay = false;
            singleAcctLay.setVisibility(View.GONE);
            multipleAcctLay.setVisibility(View.VISIBLE);
        }

        //Load Payment Profile

        int[] defaultcard = new int[]{R.drawable.visa, R.drawable.master,
                R.drawable.discover, R.drawable.american};
        // Positioned to match defaultcard, so a card type of n (1 to 4) uses index n-1 in both
        // arrays: 1 VISA, 2 Mastercard, 3 Discover, 4 AMEX.
        String[] cardName = new String[]{"VISA", "Mastercard", "Discover",
                "AMEX"};

        // Configured card names are mapped to the spellings in cardName, so the contains check
        // below can match them. No configured list leaves the array empty.
        String[] s = appSettings.getCardTypes() == null ? new String[0] : appSettings.getCardTypes().toArray(
                new String[appSettings.getCardTypes().size()]);
        for (int i = 0; i < s.length; i++) {
            if (s[i].equals("American Express"))
                s[i] = "AMEX";
            if (s[i].equals("Visa")) {
                s[i] = "VISA";
            }
            if (s[i].equals("Master"))
                s[i] = "Mastercard";
        }
        List<String> strArray = new ArrayList<>(Arrays.asList(s));

        // The card row stays only when cards are enabled, a card profile exists and either no card
        // list is configured or the card's name is in it. Card types outside 1 to 4 would fall
        // outside both arrays.
        CreditCardProfile creditCardProfile = paymentPojo.getCreditCardProfile();

        if (!(appSettings.getDisableCreditCard()) &&
                appSettings.getPaymentCCEnabled() != 0 && paymentPojo.getCreditCardProfile() != null &&

                ((appSettings.getCardTypes() == null)
                        || (strArray.contains(cardName[paymentPojo.getCreditCardProfile().getCardType() - 1]))
                )
                ) {
            String accountNum = "";

            // The stored card number is preferred and the token is used when there is no number;
            // only the last four characters are shown, so "4111111111111111" shows "ending in
            // 1111".
            if (creditCardProfile.getCardNumber() == null) {
                accountNum = "" + creditCardProfile.getToken();
            } else {
                accountNum = "" + creditCardProfile.getCardNumber();
            }
            int length;
            if (accountNum.length() > 0) {
                length = accountNum.length();
                accountNum = length > 4 ? accountNum.substring(length - 4, length) : accountNum;
            }
            accinfoending.setText("ending in " + accountNum);

            ccImage1.setImageResource(defaultcard[creditCardProfile.getCardType() - 1]);
            int month = paymentPojo.getCreditCardProfile().getCardExpMonth();
            int year = paymentPojo.getCreditCardProfile().getCardExpYear();
            // Month and year are zero-padded to two digits, so 3 and 27 show as "03/27".
            ccExp.setText(String.format("%02d", month) + "/"
                    + String.format("%02d", year));

            // A security code setting of 0 hides the CVV field and turns off CVV checks; any other
            // value shows an empty field.
            int securityCode = appSettings.getParam431();
            if (securityCode == 0) {
                validateScode = false;
                cvv.setVisibility(View.GONE);
            } else {
                cvv.setVisibility(View.VISIBLE);
                cvv.setText("");
            }
        } else ccLayout.setVisibility(View.GONE);

        // A member with a card flag of 1 hides the card row for the whole payment, even when the
        // card checks above passed.
        if (appSettings.getDisableCreditCard() || paymentPojo.getCreditCardProfile() == null || hasCCAllowMembers())
            ccLayout.setVisibility(View.GONE);

        // The e-check row is hidden when e-check is off in either setting, when any member has
        // check code 1, or when there is no existing e-check profile; otherwise it shows the last
        // four digits of the bank account.
        if (appSettings.getEcheck() == 0 || appSettings.getPaymentECEnabled() == 0 || hasCheckCodePayMembers()
                || (paymentPojo.getECheckProfile() == null || !paymentPojo.getECheckProfile().isEcExist())) {
            ecLayout.setVisibility(View.GONE);
        } else {
            String accountNum = "" + paymentPojo.getECheckProfile().getBankAcctNumber();
            if (accountNum.length() > 0) {
                int length = accountNum.length();
                accountNum = length > 4 ? accountNum.substring(length - 4,
                        length) : accountNum;
            }
            ecInfo.setText("ending in " + accountNum);
        }
        // The profile row's prompt depends on how many of the two saved methods are visible: none,
        // both, or one.
        if (ccLayout.getVisibility() == View.GONE && ecLayout.getVisibility() == View.GONE)
            profileInfo.setText("Choose a payment method");
        else if (ccLayout.getVisibility() == View.VISIBLE && ecLayout.getVisibility() == View.VISIBLE)
            profileInfo.setText("Update a payment method");
        else
            profileInfo.setText("Update/Choose another payment method");

        // These alerts appear only when the screen was reached from single pay, and only for the
        // method whose profile exists.
        if (appSettings.getEcheck() != 0 && paymentPojo.getECheckProfile() != null) {
            if ((accountDtls.getMemberList().get(pos).getCheckCode() == 1) && payControlFlags.isFromSinglePay()) {
                new AlertBoxes().alertUtil(getActivity(), "E-Check: Checks are not allowed for this account.");
            }
        }
        if (paymentPojo.getCreditCardProfile() != null)
            if (payControlFlags.isFromSinglePay()) {
                if ((accountDtls.getMemberList().get(pos).getCcallow() == 1)) {
                    new AlertBoxes().alertUtil(getActivity(), "Credit-Card: Cards are not allowed for this account.");
                }
            }
    }

    /**
     * True when any member has check code 1, the value the alert in arrangeUI reports as checks
     * not allowed; arrangeUI then hides the e-check row.
     */
    private boolean hasCheckCodePayMembers() {
        boolean allowEcheck = false;
        for (int i = 0; i < payMembersList.getPayMembers().size(); i++) {
            if (payMembersList.getPayMembers().get(i).getCheckCode() == 1) {
                allowEcheck = true;
                break;
            }
        }
        return allowEcheck;
    }

    /**
     * True when any member's card flag is 1, the value the alert in arrangeUI reports as cards not
     * allowed; arrangeUI then hides the card row.
     */
    private boolean hasCCAllowMembers() {
        boolean allowCC = false;
        for (int i = 0; i < payMembersList.getPayMembers().size(); i++) {
            if (payMembersList.getPayMembers().get(i).getCcallow() == 1) {
                allowCC = true;
                break;
            }
        }
        return allowCC;
    }

    /**
     * Sums the members' entered amounts into payMembersList's total and the total field. Example:
     * 10.00 and 25.50 give 35.50.
     */
    private void calculateTotalPayAmt() {
        double totalPayAmt = 0;
        for (int i = 0; i < payMembersList.getPayMembers().size(); i++) {
            totalPayAmt = totalPayAmt + payMembersList.getPayMembers().get(i).getEnteredAmount();
        }
        payMembersList.setTotalAmount(totalPayAmt);
        totalPayAmtValue.setText(formatter.format(totalPayAmt));
    }

    /**
     * Empty text gives "0.00"; text with a dot is returned unchanged; text without a dot is read
     * as cents, so "500" gives "5.0".
     */
    private String getdecimal(String s) {
        if (s.isEmpty())
            return "0.00";
        if (!s.contains(".")) {
            double i = Double.parseDouble(s) / 100;
            return "" + i;
        } else return "" + s;
    }

    /**
     * Reads the single amount field or the multiple total field, parses it with the cents rule and
     * writes it back formatted. In single mode it also stores the value in member 0.
     */
    private double getPayAmount() {
        if (!singleAccPay)
            paymentListAdapter.refreshFields();

        String amtValue;
        if (singleAccPay)
            amtValue = otherAmtVal.getText().toString().trim();
        else
            amtValue = totalPayAmtValue.getText().toString().trim();

        // Empty text counts as 0. Text that is not a number makes parseDouble throw, and this
        // method does not catch it.
        double amt = 0;
        if (!amtValue.isEmpty())
            amt = Double.parseDouble(getdecimal(amtValue.replace(",", "")));
        else
            amt = Double.parseDouble(getdecimal(""));
        if (singleAccPay) {
            payMembersList.getPayMembers().get(0).setEnteredAmount(amt);
            otherAmtVal.setText(formatter.format(amt));
        } else {
            totalPayAmtValue.setText(formatter.format(amt));
        }
        return amt;
    }

    /**
     * Checks the amount against the maximum for the method that is visible and checked: card or
     * e-check. Profile payments are not checked. Example: 1500 against a card maximum of
     * "1,000.00" shows the alert and returns true.
     */
    private boolean isPayAmountExceed(double amt) {
        double ccMax = 0.0d, ecMax = 0.0d;
        boolean isExceed = false;
        try {
            if (ccLayout.getVisibility() != View.GONE && ccButton.isChecked()) {
                ccMax = Double.parseDouble(paymentPojo.getPaymentAdditionalSettings().getMaxCreditCardPayment().replace(",", ""));
                if (amt > ccMax) {

                    new AlertBoxes().alertUtil(getActivity(), "The maximum credit card payment amount of $"
                            + formatter.format(ccMax) + " has been exceeded.\nPlease change the individual payment amounts to smaller values.");
                    isExceed = true;
                }
            } else if (ecLayout.getVisibility() != View.GONE && ecButton.isChecked()) {
                ecMax = Double.parseDouble(paymentPojo.getPaymentAdditionalSettings().getMaxECheckPayment().replace(",", ""));
                if (amt > ecMax) {

                    new AlertBoxes().alertUtil(getActivity(), "The maximum e-check payment amount of $"
                            + formatter.format(ecMax) + " has been exceeded.\nPlease change the individual payment amounts to smaller values.");
                    isExceed = true;
                }
            }
        } catch (Exception ex) {
            isExceed = false;
        }
        return isExceed;
    }

    /**
     * Order of checks: amount is read first, then validator messages (non-invoice only), then
     * invoice zero amounts, then a zero total, then the validator message, then the overpay prompt
     * for a single account. The first check that fails stops the payment.
     */
    public View.OnClickListener payClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String payMember = null;

            double payAmount = getPayAmount();

            // Invoice payments skip the validator, so payMember stays null for them.
            if (!payControlFlags.isInvoicePayment()) {
                if (singleAccPay) {
                    payMember = paymentValidator.validatePayment(payMembersList.getPayMembers().get(0).getPayMember(),
                            payMembersList.getPayMembers().get(0).getAccStatusCode(),
                            payMembersList.getPayMembers().get(0).getBalance() + "",
                            payMembersList.getPayMembers().get(0).getEnteredAmount() + "");
                } else {
                    payMember = paymentValidator.validateMulPayments(payMembersList.getPayMembers());
                }
            }
            // Shows its own alert and returns true when an invoice line is zero, so no further
            // message is shown.
            if (isInvoiceAmtZero()) return;

            if (payAmount <= 0) {
                AlertBoxes alertBoxes = new AlertBoxes();
                if (singleAccPay)
                    alertBoxes.alertUtil(getActivity(), "Payment Amount: The payment amount can not be zero.");
                else
                    alertBoxes.alertUtil(getActivity(), "Total Amount: The total amount can not be zero.");

            } else if (payMember != null)
                new AlertBoxes().alertUtil(getActivity(), payMember);
            else {
                if (payControlFlags.isInvoicePayment()) {
                    processPayment(payAmount);
                } else {
                    // One member whose status is not exactly "ACTIVE PPM" and who pays more than
                    // the balance is asked to confirm first. Example: balance 50 and amount 60
                    // opens showAlert.
                    if ((payMembersList.getPayMembers().size() == 1) &&
                            !(payMembersList.getPayMembers().get(0).getAccStatus().equals("ACTIVE PPM")) &&
                            (payAmount > payMembersList.getPayMembers().get(0).getBalance()))
                        showAlert(payAmount);
                    else {
                        processPayment(payAmount);
                    }
                }

            }
        }
    };

    /**
     * Applies only to invoice payments with several members. It stops at the first member whose
     * amount is 0 or less, shows the message and asks the adapter to focus that row.
     */
    private boolean isInvoiceAmtZero() {
        String errMsg = null;
        int focusPos = -1;
        if (!singleAccPay && payControlFlags.isInvoicePayment()) {
            for (int x = 0; x < payMembersList.getPayMembers().size(); x++) {
                if (payMembersList.getPayMembers().get(x).getEnteredAmount() <= 0) {
                    errMsg = "Individual Invoice amount should be greater than $0.00.";
                    focusPos = x;
                    break;
                }
            }

        }
        if (errMsg != null) {
            new AlertBoxes().alertUtil(getActivity(), errMsg);
            paymentListAdapter.refreshFields(focusPos);
            return true;
        } else
            return false;
    }

    /**
     * Stores the amount as the total, then either opens the profile screen or checks the card or
     * e-check choice and opens confirmation. With no button checked nothing happens after the
     * total is stored.
     */
    private void processPayment(double payAmount) {

        payMembersList.setTotalAmount(payAmount);

        // Choosing profile skips the maximum and card checks; the profile screen receives the
        // payment context through navigateProfileScreen.
        if (profileButton.isChecked()) {
            payMembersList.setPaymentType("Other");
            Bundle b = new Bundle();
            navigateProfileScreen(b);
        } else if (ccButton.isChecked() || ecButton.isChecked()) {
            payMembersList.setNewProfile(false);
            String cvvC = null;

            // The maximum check runs before the card expiry and CVV checks, so an amount over the
            // maximum is reported first.
            if (isPayAmountExceed(payAmount))
                return;
            if (!(ccLayout.getVisibility() == View.GONE) && ccButton.isChecked()) {
                payMembersList.setPaymentType("CC");
                // Card types 1 to 3 need a 3-digit code and type 4 needs 4 digits, matching the
                // cardName order. Example: type 4 with "123" gets the 4-digit message.
                String cardType = "" + paymentPojo.getCreditCardProfile().getCardType();
                cvvC = cvv.getText().toString();
                if (isCCExpired()) {
                    displayExpAlert();
                    return;
                } else if (cvvC != null && cvvC.isEmpty() && validateScode) {
                    chargealert("Security Code: The required field is empty.");
                    cvv.requestFocus();
                    return;

                } else if ((cardType.contains("1") || cardType.contains("2") || cardType
                        .contains("3")) && (!cvvC.isEmpty() && cvvC.length() != 3)
                        && validateScode) {
                    chargealert("Security Code: Security Code must contain 3 digits.");
                    cvv.requestFocus();
                    return;

                } else if (cardType.contains("4")
                        && (!cvvC.isEmpty() && cvvC.length() != 4)
                        && validateScode) {
                    chargealert("Security Code: Security Code must contain 4 digits.");
                    cvv.requestFocus();
                    return;

                } else {
                    // The CVV is copied into the shared card profile only when codes are required,
                    // so the confirmation screen reads it from there.
                    if (validateScode)
                        paymentPojo.getCreditCardProfile().setCVV(cvvC);
                }
            } else if (ecLayout.getVisibility() != View.GONE && ecButton.isChecked()) {
                payMembersList.setPaymentType("EC");

            }
            // Confirmation receives the member position and separator; the chosen method reaches
            // it through payMembersList's payment type and the PayInput singletons set by
            // makePayInput.
            Bundle b = new Bundle();
            b.putInt("position", pos);
            b.putString("mbrsep", mbrsep);

            makePayInput();
            // Extra-large screens start a separate activity; other screens swap the fragment
            // through MainActivity.
            if (Data.Account.xlargeScreen) {
                Intent i = new Intent(getActivity(), PaymentConfirmation.class);
                i.putExtras(b);
                startActivity(i);
            }else{
                MainActivity.fragment = new PaymentConfirmation();
                MainActivity.fragment.setArguments(b);
                MainActivity.arrangeMenu2();
            }
        }
    }

    /**
     * Uses the amount field's window token, so it closes the keyboard whichever field opened it in
     * this window.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(otherAmtVal.getWindowToken(), 0);
    }

    private void setData() {
    }

    /**
     * Reuses the shared builder, so each call resets its title, message and button and then shows
     * a new dialog.
     */
    private void chargealert(String msg) {
        alertbox.setTitle(Utils.getApplicationName(getActivity()));
        alertbox.setMessage(msg);
        alertbox.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertbox.show();
    }

    /**
     * Offers two ways out of an expired card: OK opens the profile screen to edit the expiry date,
     * and Cancel closes the dialog so another method can be chosen.
     */
    private void displayExpAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());


        //set title
        String title = Utils.getApplicationName(getActivity());
        builder.setTitle(title);

        //set message
        String message = "Credit Card expiration date is expired."
                + " Please click OK to change the expiry date or click Cancel to change Payment Method.";
        builder.setMessage(message);

        //set positive button
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    // The frmExpDate flag tells the profile screen it was opened for an expiry
                    // date change; the type stays CC.
                    public void onClick(DialogInterface dialog, int which) {
                        payMembersList.setPaymentType("CC");
                        Bundle b = new Bundle();
                        b.putBoolean("frmExpDate", true);
                        navigateProfileScreen(b);
                    }
                });

        //set negative button
        builder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // expAlert is assigned below, before the dialog is shown, so it is set by
                        // the time a button is pressed.
                        expAlert.dismiss();
                    }
                });

        //create dialog
        expAlert = builder.create();

        //show alert
        expAlert.show();
    }

    /**
     * Both profiles are copied into the cleared PayInput singletons whichever method was chosen;
     * either may be null.
     */
    private void makePayInput() {
        PayInputCC.getPayInputCC().clear();
        PayInputCC.getPayInputCC().setCreditCardProfile(
                paymentPojo.getCreditCardProfile());

        PayInputEC.getPayInputEC().clear();
        PayInputEC.getPayInputEC().setECheckProfile(paymentPojo.getECheckProfile());
    }

    //payment Alert
    public void showAlert(final double payAmount) {

        // Asks before paying more than the balance. The dialog cannot be cancelled by back or an
        // outside touch, so the user must press Continue or Go Back.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        //set title
        String title = Utils.getApplicationName(getActivity());
        builder.setTitle(title);

        //set message
        String message = "Payment amount is greater than the account balance.";
        builder.setMessage(message);
        builder.setCancelable(false);


        //set positive button
        builder.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    // Continue calls processPayment directly, which has no balance check, so the
                    // prompt does not come back.
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        processPayment(payAmount);
                    }
                });

        //set negative button
        builder.setNegativeButton("Go Back",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        //create dialog
        alertDialog = builder.create();


        // alertDialog is assigned before it is shown, so both button handlers can dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);

        //show alert
        alertDialog.show();

    }

    /**
     * Marks the payment as using a new profile, adds the member position, separator and a payment
     * flag to the bundle, and copies the current profiles into the PayInput singletons before
     * opening the profile screen.
     */
    private void navigateProfileScreen(Bundle b) {
        payMembersList.setNewProfile(true);
        b.putInt("position", pos);
        b.putString("mbrsep", mbrsep);
        b.putBoolean("payment", true);
        makePayInput();


        if (Data.Account.xlargeScreen) {
            Intent i = new Intent(getActivity(), PaymentProfile.class);
            i.putExtras(b);
            startActivity(i);
        } else {
            MainActivity.fragment = new PaymentProfile();
            MainActivity.fragment.setArguments(b);
            MainActivity.arrangeMenu2();
        }
    }

    /**
     * Builds the first day after the expiry month and reports whether now is past it. Calendar
     * rolls month 12 over, so expiry 12/26 gives 1 January 2027.
     */
    private boolean isCCExpired() {
        Calendar today;
        // Requires a card profile; isCCExpired is only called after the card row was shown for an
        // existing profile.
        int month = paymentPojo.getCreditCardProfile().getCardExpMonth() - 1;  //Month is 0 based
        int year = paymentPojo.getCreditCardProfile().getCardExpYear();
        today = new GregorianCalendar();


        if (year != 0) {
            // Two-digit years are taken as 20xx; larger values are used as they are
            if (year > 99) {
                year = Integer.parseInt(Integer.valueOf(year).toString());
            } else {
                year = Integer.parseInt(Integer.valueOf("20" + year).toString());
            }
        }

        Calendar expDate = Calendar.getInstance();
        // A card is good through the last day of its expiry month: a card with expiry 03/27 counts
        // as expired from 1 April 2027 on.
        expDate.set(year, month + 1, 1);

        // The current time is compared against that first-of-next-month instant. A year of 0 gives a
        // date far in the past, so such a card always reads as expired.
        return today.after(expDate);
    }
}
