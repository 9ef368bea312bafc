/*
 * Shows and edits the member's credit card profile and a list of accounts that can each get a
 * one-time card payment. onCreate stores the extras in the CountTimer statics and starts
 * setDataForUI, which fetches and decrypts the details, parses them, binds the views and fills the
 * list, then asks PaymentCalls for the saved card; profileRespListner fills the card fields when
 * it answers. Submit and Delete both go through CCValidations, then genrtInputForUpdtAndDel, which
 * builds the XML body and calls getAutoPayListData to append one block per account row. Every
 * request reads its method and body from the shared intntValues map. An update first sends the
 * card through updateProfile and runs OneTimePayServices only after onProfileUpdated reports
 * success, while a delete runs the service after a confirmation.
 */
package com.nortenor.smartapps.comnui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.pamentapicalls.PaymentCalls;
import com.nortenor.smartapps.paymentapi.pojos.CCInputForUpdate;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.services.OneTimePayServices;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.CreditCardValidator;
import com.nortenor.smartapps.util.DecimalDigitsInputFilter;
import com.nortenor.smartapps.util.OneTimePayValidator;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The members mbrsep, pos, intntValues, appSettings, app_Preferences and setLocations used below
 * are inherited from CountTimer. CountTimer's static copies are refreshed in onCreate and
 * createPrefObj so that the services see the same values.
 */
public class OneTimePayCreditCardUI extends CountTimer {

    /**
     * zip1 holds the five-digit zip and zip2 the optional four-digit extension. The update request
     * joins them, and validation checks them as a pair.
     */
    EditText nameOnCCrd, CCNo, securityCode, zip1, zip2, emailVal;
    TableLayout headings, headingsForParam36;
    RelativeLayout headingsXlarge, headingsForParam36Xlarge;
    ListView oneTimePayList;
    Spinner expMonth, expYear, cardType;
    Button submit, delete;
    ArrayList<String> cardsList;
    ArrayList<String[]> oneTimePayListItmes;
    /**
     * Holds one map per "listitem" element of the response. Its order matches the list rows,
     * orignlChecks and checkedBals, so index i refers to the same account in all four.
     */
    ArrayList<HashMap<String, String>> oneTimePayListParsedVals;
    /**
     * Lists the day choices 01 to 28 with a blank entry at index 0, so an unselected spinner sits
     * on position 0.
     */
    String[] autopaydate;
    String expDate;
    int day, month, year;
    SpinnerAdapter cardsAdptr;
    ArrayList<String> months, years;
    boolean onCreateCalled;
    private UtilMethods utils;
    HashMap<String, String> oneTimePayMap;
    /**
     * Records each row's state as loaded, true when its autochargecd is 1. getAutoPayListData
     * compares it with the on-screen checkbox to find accounts that were added or removed.
     */
    public boolean[] orignlChecks;
    String oneTimePayData;
    /**
     * getAutoPayListData sets this when a checked row fails a check. CCValidations then skips the
     * profile update even though genrtInputForUpdtAndDel returned true.
     */
    boolean dontUPdate;
    /**
     * Ensures checkAndShowEdit shows its alert only once per activity instance.
     */
    boolean singleEditShown;
    /**
     * Holds each row's checkbox state as captured by the last getAutoPayListData call.
     * genrtInputForUpdtAndDel reads it to require at least one checked account.
     */
    boolean[] checkedBals;
    AlertBoxes alertUtil;
    private AppSharedPreferences sharedPreferences;
    private CreditCardValidator ccValidator;
    private OneTimePayValidator oneTimePayValidator;
    /**
     * Holds the rows that passed every pay-date and amount check during an update.
     * checkAutoPayDraftExist examines them before the profile is sent.
     */
    private ArrayList<HashMap<String, String>> otp_autoPayExistListItems;

    /**
     * These card codes are used by isValidCCNo. setCardType reads the same numbers 1 to 4 from the
     * profile's card type.
     */
    public static final int VISA = 1;
    public static final int MASTER = 2;
    public static final int DISCOVER = 3;
    public static final int AMERICAN = 4;

    /**
     * The XML request body is rebuilt from scratch by genrtInputForUpdtAndDel on every submit or
     * delete, and getAutoPayListData appends the per-account blocks to it.
     */
    StringBuffer input;

    public OneTimePayCreditCardUI() {
        expDate = "";
        autopaydate = new String[]{"", "01", "02", "03", "04", "05", "06",
                "07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
                "17", "18", "19", "20", "21", "22", "23", "24", "25", "26",
                "27", "28"};
        onCreateCalled = false;
        dontUPdate = false;
        singleEditShown = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar is hidden only when the stored OS version is below 3.0. The window feature
        // has to be requested before any content is shown.
        if (Data.Account.osVersion < 3.0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        oneTimePayValidator = new OneTimePayValidator();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(this.getApplicationContext());
        ccValidator = new CreditCardValidator();
        try {
            // When there are no extras, mbrsep and pos keep their inherited values. Those values
            // are copied back into the CountTimer statics either way.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mbrsep = extras.getString("mbrsep");
                pos = extras.getInt("position");
                oneTimePayData = extras.getString("oneTimePayData");
            }
            CountTimer.mbrsep = mbrsep;
            CountTimer.pos = pos;
            // A new map replaces any earlier one. It starts with the account key, position,
            // transaction type and the fetch method, and later calls overwrite "method" and add
            // "inputData" in place.
            intntValues = new HashMap<String, Object>();
            intntValues.put("mbrsep", mbrsep);
            intntValues.put("position", pos);
            utils = new UtilMethods(getApplicationContext());
            months = new ArrayList<String>();
            years = new ArrayList<String>();
            alertUtil = new AlertBoxes();
            intntValues.put("transType", "Creditcard");
            intntValues.put("method", "GetOneTimePaymentDetails");
            // createPrefObj runs before the fetch because it publishes intntValues to
            // CountTimer.intntValues, which the services may read.
            createPrefObj();
            // The Integer argument is not read by setDataForUI.doInBackground, and the views are
            // bound only when the task finishes.
            new setDataForUI(this, intntValues).execute(0);
        } catch (Exception e) {
        }
    }


    /**
     * A tag that is missing or fails to parse is stored as an empty string, so later lookups such
     * as "EMailAddress" or "haveAutoPayCC" never return null for these 13 keys.
     */
    public void setTheDatainArrayListsForEasyAccsng() {
        try {
            oneTimePayMap = new HashMap<String, String>();
            oneTimePayListItmes = new ArrayList<String[]>();
            oneTimePayListParsedVals = new ArrayList<HashMap<String, String>>();
            otp_autoPayExistListItems = new ArrayList<HashMap<String, String>>();

            String[] tagsForOtptpay = new String[]{"haveAutoPayCC","haveAutoPayEC", "CreditCardType", "CreditCardNumber",
                    "CreditCardName",
                    "CreditCardExpYear",
                    "CreditCardExpMonth",
                    "CreditCardZip",
                    "CreditCardCVV2",
                    "EndDateMM",
                    "EndDateDD",
                    "EndDateYY",
                    "EMailAddress"};
            for (int i = 0; i < tagsForOtptpay.length; i++) {
                try {
                    oneTimePayMap.put(tagsForOtptpay[i], utils.getTheNodeValue(oneTimePayData, tagsForOtptpay[i]).trim());
                } catch (Exception e) {
                    oneTimePayMap.put(tagsForOtptpay[i], "");
                }
            }
            try {
                // If the list cannot be parsed, it becomes null. The size() call below then
                // throws, and the outer catch leaves orignlChecks from any earlier load in place.
                oneTimePayListParsedVals = utils.parseListofTagsToArryLst("listitem", "listitems", oneTimePayData);
            } catch (Exception e) {
                oneTimePayListParsedVals = null;
            }


            oneTimePayListItmes = null;
            orignlChecks = new boolean[oneTimePayListParsedVals.size()];
            for (int i = 0; i < oneTimePayListParsedVals.size(); i++) {
                // For example, autochargecd "1" gives true, while "0", "2" or "3" gives false. A
                // non-numeric or missing code throws and ends the loop through the outer catch.
                if (Integer.parseInt(oneTimePayListParsedVals.get(i).get("autochargecd")) == 1) {
                    orignlChecks[i] = true;
                } else {
                    orignlChecks[i] = false;
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * This must run after the response arrives, because setDataForUiComps and the validators use
     * every view bound here. Submit takes the update path and Delete the delete path of
     * CCValidations.
     */
    public void initializeUICompnants() {
        try {
            nameOnCCrd = (EditText) findViewById(R.id.nameoncredit1);
            CCNo = (EditText) findViewById(R.id.cardno1);
            securityCode = (EditText) findViewById(R.id.security1);
            zip1 = (EditText) findViewById(R.id.zipcode1);
            zip2 = (EditText) findViewById(R.id.zipcode2);
            emailVal = (EditText) findViewById(R.id.emailval);
            expMonth = (Spinner) findViewById(R.id.expiredate1);
            expYear = (Spinner) findViewById(R.id.expiredate2);
            cardType = (Spinner) findViewById(R.id.cardTypeSpinner);
            submit = (Button) findViewById(R.id.submit);
            delete = (Button) findViewById(R.id.delete);
            oneTimePayList = (ListView) findViewById(R.id.accountinfoview);

            // Only on extra-large screens is the first heading layout shown and the alternative
            // hidden. On other screens neither is looked up.
            if (Data.Account.xlargeScreen) {
                headingsXlarge = (RelativeLayout) findViewById(R.id.headings);
                headingsForParam36Xlarge = (RelativeLayout) findViewById(R.id.headingsForParam36);
                headingsXlarge.setVisibility(View.VISIBLE);
                headingsForParam36Xlarge.setVisibility(View.GONE);
            }

            submit.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    CCValidations(true, false);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    CCValidations(false, true);

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Shows the message returned by checkAutoPayDraftExist. OK runs OneTimePayServices directly
     * with the intntValues already filled for UpdateOneTimePaymentDetails, so this path does not
     * call updateProfile. Cancel leaves everything unchanged.
     */
    private void showAutoPayDraftExistAlert(String data) {
        AlertDialog.Builder alert2dDialog = new AlertDialog.Builder(this);
        alert2dDialog.setCancelable(false);
        alert2dDialog.setMessage(data);
        alert2dDialog.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        new OneTimePayServices(OneTimePayCreditCardUI.this, CountTimer.intntValues).execute();
                    }
                });
        alert2dDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        return;
                    }
                });

        AlertDialog alert = alert2dDialog.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();

    }

    /**
     * This one listener serves two calls: getCCProfile reports through setData, and updateProfile
     * reports through onProfileUpdated.
     */
    PaymentCalls.PaymentResponse profileRespListner = new PaymentCalls.PaymentResponse() {
        @Override
        public void setData(CreditCardProfile profile) {
            if (profile.getCardName() != null) {
                nameOnCCrd.setText(profile.getCardName());
            }
            // Without a card number the token is shown masked. A token with no '*' keeps its last
            // four characters, left-padded with '*' to a width of length minus four. For example,
            // a 16-character token ending in 1111 becomes "********1111", which is 12 characters
            // long. A token that already contains '*' is shown unchanged.
            if (profile.getCardNumber() == null) {
                String strCard = profile.getToken();
                if (!strCard.contains("*")) {
                    String CardNo = strCard.substring(strCard.length() - 4, strCard.length());
                    String payCard = String.format("%" + (strCard.length() - 4) + "s", CardNo).replace(' ', '*');
                    CCNo.setText(payCard);
                } else {
                    CCNo.setText(strCard);
                }
            } else if (profile.getCardNumber() != null) {
                CCNo.setText(profile.getCardNumber());
            } else
                CCNo.setText("");
            // The security code is always cleared, so it has to be re-entered on every visit.
            securityCode.setText("");
            String zip = profile.getCardZIP();
            if (zip != null && !zip.isEmpty()) {
                // "12345-6789" splits into "12345" and "6789". Without a hyphen, "123456789" is
                // cut into the first five and the next four characters. A five-character zip fills
                // zip1, and then substring(5, 9) throws, leaving zip2 as it was.
                if (zip.contains("-")) {
                    String[] temp;
                    temp = zip.split("-");
                    if (temp.length > 0)
                        zip1.setText(temp[0]);
                    if (temp.length > 1)
                        zip2.setText(temp[1]);
                } else {
                    try {
                        zip1.setText(zip.trim().substring(0, 5));
                        zip2.setText(zip.trim().substring(5, 9));
                    } catch (Exception e) {
                    }
                }
            }
            // The spinners are filled only here, after the profile has arrived, so their initial
            // selections come from the saved card.
            setValsForSpinners(profile);

        }

        @Override
        public void onProfileUpdated(boolean success) {
            if (success) {

                new OneTimePayServices(OneTimePayCreditCardUI.this, CountTimer.intntValues).execute();
            }
        }
    };


    /**
     * Fills the account list, starts the saved-card fetch and sets the e-mail. It needs
     * initializeUICompnants and setTheDatainArrayListsForEasyAccsng to have run first.
     */
    public void setDataForUiComps() {
        try {

            ArrayAdapter<String> firstAccountadapter;

            if (Data.Account.xlargeScreen) {


                firstAccountadapter = utils.creatSpinAdapterXlarge(autopaydate, OneTimePayCreditCardUI.this);

            } else {

                firstAccountadapter = utils.creatSpinAdapterAutoPay(autopaydate, OneTimePayCreditCardUI.this);


            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // getAutoPayListData later reads row i with getChildAt(i) for every adapter position,
            // so each row has to exist as a child view of the list.
            oneTimePayList.setAdapter(new OneTimePayListAdapter_xlarge(oneTimePayListParsedVals, OneTimePayCreditCardUI.this, "CC", firstAccountadapter, inflater));
            UtilMethods.setListViewHeightBasedOnChildren(oneTimePayList);

            // This call returns at once. The card fields are filled later by
            // profileRespListner.setData.
            new PaymentCalls().getCCProfile(OneTimePayCreditCardUI.this, false, intntValues, profileRespListner, false);


            emailVal.setText(oneTimePayMap.get("EMailAddress"));
            // Delete stays hidden unless at least one row has autochargecd equal to 1. A
            // non-numeric code throws and ends this method before the remaining rows are checked.
            delete.setVisibility(View.GONE);
            for (HashMap<String, String> map : oneTimePayListParsedVals) {
                if (Integer.parseInt(map.get("autochargecd")) == 1) {
                    delete.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    private String[] yeara;

    /**
     * Returns 12 entries: a blank entry, the current year Y, and then Y+1 through Y+10. Because
     * the list starts at the current year, earlier years can never be chosen.
     */
    String[] getTheYrsForCC() {
        yeara = new String[12];
        try {
            Calendar calendar = new GregorianCalendar();
            int minMonth = calendar.get(Calendar.MONTH); // Current month
            int minYear = calendar.get(Calendar.YEAR); // Current year
            int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < 12; i++) {
                if (i == 0)
                    yeara[i] = "";
                else if (i == 1) {
                    yeara[i] = Integer.toString(minYear);
                } else {
                    minYear++;
                    yeara[i] = Integer.toString(minYear);
                }
            }
        } catch (Exception e) {
        }
        return yeara;
    }

    public void setValsForSpinners(CreditCardProfile profile) {
        try {
            // The blank entry at index 0 makes each month's index equal its number, so
            // setSelection with the profile month 7 selects "07".
            String month[] = {"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
            try {
                // months and years are appended to on each call and never cleared. indexOf returns
                // the first match, so the repeats do not change the year lookup.
                Collections.addAll(months, month);
                ArrayAdapter<String> adapter;
                if (Data.Account.xlargeScreen) {
                    adapter = utils.creatSpinAdapterXlarge(month, OneTimePayCreditCardUI.this);
                } else {
                    adapter = utils.creatSpinAdapter(month, OneTimePayCreditCardUI.this);
                }
                expMonth.setAdapter(adapter);
                expMonth.setSelection(profile.getCardExpMonth());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                yeara = getTheYrsForCC();
                Collections.addAll(years, yeara);
                ArrayAdapter<String> adapter;
                if (Data.Account.xlargeScreen) {
                    adapter = utils.creatSpinAdapterXlarge(yeara, OneTimePayCreditCardUI.this);
                } else {
                    adapter = utils.creatSpinAdapter(yeara, OneTimePayCreditCardUI.this);
                }
                expYear.setAdapter(adapter);
                // A two-digit year YY from the profile is looked up as the text "20YY" among the
                // listed years.
                expYear.setSelection(years.indexOf("20" + profile.getCardExpYear()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] cardType = null;
            try {
                // If getCardTypes() returns null, size() throws here and the catch falls back to
                // the fixed five-entry list, which then fills cardsList too.
                cardType = new String[appSettings.getCardTypes().size()];
                if (appSettings.getCardTypes() != null) {
                    cardType = appSettings.getCardTypes().toArray(cardType);
                    // Renaming the settings' names to "AMEX", "VISA" and "Mastercard" lets
                    // setCardType find them by the same names used in the fallback list.
                    for (int i = 0; i < cardType.length; i++) {
                        if (cardType[i].equals("American Express")) {
                            cardType[i] = "AMEX";
                        }
                        if (cardType[i].equals("Visa")) {
                            cardType[i] = "VISA";
                        }
                        if (cardType[i].equals("Master")) {
                            cardType[i] = "Mastercard";
                        }
                    }
                    cardsList = new ArrayList<>(Arrays.asList(cardType));
                } else {
                    // When the list comes from the settings, no "Select" entry is added in front.
                    // CCValidations and getCardType still treat spinner position 0 as nothing
                    // selected.
                    cardType = new String[]{"Select", "VISA", "Mastercard", "Discover", "AMEX"};
                }
            } catch (Exception e) {
                cardType = new String[]{"Select", "VISA", "Mastercard", "Discover", "AMEX"};
                cardsList = new ArrayList<>(Arrays.asList(cardType));
            }
            try {
                if (Data.Account.xlargeScreen) {
                    cardsAdptr = utils.creatSpinAdapterXlarge(cardType, OneTimePayCreditCardUI.this);
                } else {
                    cardsAdptr = utils.creatSpinAdapter(cardType, OneTimePayCreditCardUI.this);
                }
                this.cardType.setAdapter(cardsAdptr);
                // setCardType has to follow setAdapter, because it searches cardsAdptr and selects
                // on the spinner that now uses it.
                setCardType(profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * On update, the card fields are checked in a fixed order, and the first failure shows an
     * alert, focuses the field and returns. Only after all of them pass is the request built.
     * Delete checks only the e-mail before building its request and asking for confirmation.
     */
    public void CCValidations(boolean isUpdate, boolean setDeleteFalse) {
        try {
            if (isUpdate == true) {

                if (nameOnCCrd.getText().toString().length() <= 0) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Name on Card: Please enter the name as shown on the card.");
                    nameOnCCrd.requestFocus();
                    return;
                }
                if (UtilMethods.validateNameOnCC(nameOnCCrd.getText().toString())) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Name on Card: Invalid credit card name.");
                    nameOnCCrd.requestFocus();
                    return;
                }
                if (CCNo.getText().toString().length() <= 0) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Card Number: The required field is empty.");
                    CCNo.requestFocus();
                    return;
                }
                // Position 0 is the blank entry in both expiry spinners.
                if (expMonth.getSelectedItemPosition() <= 0) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Expiration Date: Please select the expiration month.");
                    expMonth.requestFocus();
                    return;
                }
                if (expYear.getSelectedItemPosition() <= 0) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Expiration Date:Please select the expiration year.");
                    expYear.requestFocus();
                    return;
                }
                // isValidDate rejects only an earlier month of the current year. The year spinner
                // offers no past years.
                if (!isValidDate(expMonth.getSelectedItem().toString(), expYear.getSelectedItem().toString())) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Expiration Date: Invalid expiration date.");
                    expMonth.requestFocus();
                    return;
                }
                if (zip1.getText().toString().length() <= 0) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Billing Zip: The required field is empty.");
                    zip1.requestFocus();
                    return;
                }
                if ((zip1.getText().toString() == null || zip1.getText().toString().trim().equals("")) && (zip2.getText().toString() == null || zip2.getText().toString().trim().equals(""))) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Zip: The required field is empty.");
                    zip1.requestFocus();
                    return;
                }
                // zip1 must be exactly five characters, must not be "00000" and must not start
                // with "000". A non-empty zip2 must bring the total to nine, so "12345" with "678"
                // is rejected (8 characters), while "12345" with "6789" passes. The length test
                // comes first, so charAt never runs on a zip1 shorter than five characters.
                if (zip1.getText().toString() != null && !zip1.getText().equals("")) {
                    if (zip1.getText().toString().length() > 0 && zip1.getText().toString().length() != 5 || zip1.getText().toString().trim().equals("00000") || (zip1.getText().toString().length() > 0 && zip1.getText().toString().trim().charAt(0) == '0' && zip1.getText().toString().trim().charAt(1) == '0' && zip1.getText().toString().trim().charAt(2) == '0') || (zip2.getText().toString().length() > 0 && (zip1.getText().toString() + zip2.getText().toString()).length() != 9)) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Billing Zip: Invalid zip format.");
                        zip1.requestFocus();
                        return;
                    }
                }
                if (cardType.getSelectedItemPosition() <= 0) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Card Type: Select Card Type.");
                    cardType.requestFocus();
                    return;
                }

                // The security code is optional, but a non-empty one must have 3 digits at spinner
                // positions 1 to 3 and 4 digits at position 4. With the fallback list, those
                // positions are VISA, Mastercard, Discover and AMEX.
                if (!securityCode.getText().toString().trim().equals("") && cardType.getSelectedItemPosition() > 0 && cardType.getSelectedItemPosition() < 4) {
                    if (securityCode.getText().toString().trim().length() != 3) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Security Code: Security Code must contain 3 digits.");
                        securityCode.requestFocus();
                        return;
                    }
                }

                if (!securityCode.getText().toString().trim().equals("") && cardType.getSelectedItemPosition() == 4) {

                    if (securityCode.getText().toString().trim().length() != 4) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Security Code: Security Code must contain 4 digits.");
                        securityCode.requestFocus();
                        return;
                    }
                }

                // A masked number loaded from the profile is rejected, so the full number has to
                // be typed again before any update.
                if (CCNo.getText().toString().contains("*")) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Card Number: Please enter the full credit card Number.");
                    CCNo.requestFocus();
                    return;
                }

                // The spinner position is passed as the card type, which lines up with codes 1 to
                // 4 only when the fallback list is in use.
                if (!CCNo.getText().toString().contains("*") && !ccValidator.validateCreditCard(CCNo.getText().toString().trim(), cardType.getSelectedItemPosition())) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Card Type: Invalid credit card type.");
                    CCNo.requestFocus();
                    return;
                }

                if (emailVal.getText().toString().trim().equals("")) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "E-Mail ID: The required field is empty.");
                    emailVal.requestFocus();
                } else if (!emailVal.getText().toString().trim().equals("") && !utils.isValidEmail(emailVal.getText().toString().trim())) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "E-Mail ID: Invalid e-mail address format.");
                    emailVal.requestFocus();
                } else {
                    // The draft-check list is cleared first because getAutoPayListData only
                    // appends to it.
                    otp_autoPayExistListItems.clear();
                    boolean result = genrtInputForUpdtAndDel(isUpdate, setDeleteFalse);
                    // result is false when no account is checked, and dontUPdate is true when a
                    // row failed. Either one stops the update here, after the alert has been
                    // shown.
                    if (result && !dontUPdate) {
                        // A non-null message is shown for confirmation and skips updateProfile.
                        // With null, the card is updated first, and the payment request follows in
                        // onProfileUpdated.
                        String resultMsg = oneTimePayValidator.checkAutoPayDraftExist(otp_autoPayExistListItems);
                        if (resultMsg != null) {
                            showAutoPayDraftExistAlert(resultMsg);
                        } else {
                            updateProfile();
                        }
                    }
                }

            } else {
                if (emailVal.getText().toString().trim().equals("")) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "E-Mail ID: The required field is empty.");
                    emailVal.requestFocus();
                } else if (!emailVal.getText().toString().trim().equals("") && !utils.isValidEmail(emailVal.getText().toString().trim())) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "E-Mail ID: Invalid e-mail address format.");
                    emailVal.requestFocus();
                } else {
                    // On the delete path genrtInputForUpdtAndDel returns false only on the update
                    // path, so a valid e-mail always leads to this confirmation unless building
                    // the request throws.
                    boolean result = genrtInputForUpdtAndDel(isUpdate, setDeleteFalse);
                    if (result) {
                        AlertDialog.Builder alert2dDialog = new AlertDialog.Builder(OneTimePayCreditCardUI.this);
                        alert2dDialog.setCancelable(false);
                        alert2dDialog.setMessage("You are about to delete your One-time Payment by Credit Card Profile. Do you want to do this?");
                        alert2dDialog.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        // By this point intntValues holds DeleteOneTimePayment,
                                        // the auto-pay flags and the XML body set by
                                        // genrtInputForUpdtAndDel.
                                        new OneTimePayServices(OneTimePayCreditCardUI.this, CountTimer.intntValues).execute();
                                    }
                                });
                        alert2dDialog.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                });
                        alert2dDialog.show();

                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Calendar.MONTH is zero-based, so the current month is minMonth + 1. If the current month is
     * index 4, then "04" in the current year gives 4 < 5 and returns false, while "05" returns
     * true. Any text that cannot be parsed, including the blank entries, returns false.
     */
    public boolean isValidDate(String month, String year) {
        Calendar calendar = null;
        int minMonth, minYear, mon, yr;
        try {
            calendar = new GregorianCalendar();
            minMonth = calendar.get(Calendar.MONTH); // Current month
            minYear = calendar.get(Calendar.YEAR); // Current year
            mon = Integer.parseInt(month);
            yr = Integer.parseInt(year);
        } catch (Exception e) {
            return false;
        }
        if (mon < (minMonth + 1) && yr == minYear)
            return false;
        else
            return true;
    }

    // Checks length and prefix of the card number for the given card type.
    private boolean isValidCCNo(String ccNo, int type) {
        switch (type) {
            case VISA:
                if (ccNo.length() >= 13 && ccNo.length() <= 16 && Integer.parseInt(ccNo.substring(0, 1)) == 4)
                    return true;
                else
                    return false;


            case MASTER:
                if (ccNo.length() == 16 && Integer.parseInt(ccNo.substring(0, 2)) >= 51 && Integer.parseInt(ccNo.substring(0, 2)) <= 55)
                    return true;
                else
                    return false;

            case DISCOVER:
                if (ccNo.length() == 16 && Integer.parseInt(ccNo.substring(0, 4)) == 6011)
                    return true;
                else
                    return false;

            case AMERICAN:
                if (ccNo.length() == 15 && (Integer.parseInt(ccNo.substring(0, 2)) == 34 || Integer.parseInt(ccNo.substring(0, 2)) == 37))
                    return true;
                else
                    return false;
            default:
                return false;
        }
    }

    /**
     * Walks every row of the list and appends one mbrseps block per account to input. On update,
     * each checked row is validated first. The first failure shows an alert, sets dontUPdate and
     * breaks, so later rows are neither appended nor recorded in addedActs or rmvdActs.
     */
    public void getAutoPayListData(boolean isUpdate) {
        // These static lists in OneTimePayServices are replaced on every call, so they describe
        // only the current submit.
        OneTimePayServices.addedActs = new ArrayList<String>();
        OneTimePayServices.rmvdActs = new ArrayList<String>();
        dontUPdate = false;
        checkedBals = new boolean[oneTimePayList.getAdapter().getCount()];
        for (int i = 0; i < oneTimePayList.getAdapter().getCount(); i++) {
            View convertView = oneTimePayList.getChildAt(i);
            EditText maxAmountTopay = (EditText) convertView.findViewById(R.id.maxamounttopay);
            CheckBox bcheck = (CheckBox) convertView.findViewById(R.id.bcheck);
            EditText onetimedate = (EditText) convertView.findViewById(R.id.onetimedateval);
            HashMap<String, String> valueMap = oneTimePayListParsedVals.get(i);
            if (bcheck.isChecked()) {
                checkedBals[i] = true;

                if (isUpdate == true) {
                    // Months here are made one-based to match the typed MM/dd/yyyy. The latest
                    // allowed date is today plus getMaxOneTimePaymentDays(). For example, with 30
                    // days, the 20th of a 31-day month gives the 19th of the next month.
                    Calendar calendar = Calendar.getInstance();
                    int minYear = calendar.get(Calendar.YEAR); // Current year
                    int minMonth = calendar.get(Calendar.MONTH) + 1; // Current month
                    int minDay = calendar.get(Calendar.DAY_OF_MONTH); // Current day
                    calendar.add(Calendar.DATE, appSettings.getMaxOneTimePaymentDays());
                    int maxYear = calendar.get(Calendar.YEAR); // Latest allowed year
                    int maxMonth = calendar.get(Calendar.MONTH) + 1; // Latest allowed month
                    int maxDay = calendar.get(Calendar.DAY_OF_MONTH); // Latest allowed day
                    int mon = 0, yr = 0, day = 0;
                    // "MM/dd/yyyy" splits into month, day and year in that order. An empty date or
                    // one that fails to parse leaves all three at 0, which the future-date check
                    // then rejects.
                    try {
                        String date = onetimedate.getText().toString().trim();
                        if (date.length() > 0) {
                            String[] dt = date.split("/");
                            yr = Integer.parseInt(dt[2]);
                            mon = Integer.parseInt(dt[0]);
                            day = Integer.parseInt(dt[1]);
                        }

                    } catch (Exception e) {
                    }
                    AccountMember acc = null;
                    String s = valueMap.get("mbrsep");
                    if (s != null && !s.toString().trim().isEmpty()) {
                        acc = UtilMethods.getAccountMemberOfSep(s.toString().trim());
                    }
                    // The status is compared in lower case, so any capitalisation of "active ppm"
                    // blocks the row.
                    if (valueMap.get("status").toLowerCase(Locale.US).contains("active ppm")) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "One-time payment is not allowed on this account. ");
                        dontUPdate = true;
                        break;
                    } else if (acc != null && acc.getCcallow() == 1) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "You cannot make Credit Card payment for account " + valueMap.get("mbrsep") + ".");
                        dontUPdate = true;
                        break;
                    } else if (bcheck.isChecked() && onetimedate.getText().toString().trim().equals("")) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Pay Date: The payment date cannot be empty.");
                        dontUPdate = true;
                        break;
                    } else if (bcheck.isChecked() && !(yr > minYear || (yr == minYear && mon > minMonth) || (minYear == yr && minMonth == mon && day > minDay))) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Pay Date: Please select future payment date.");
                        dontUPdate = true;
                        break;
                    } else if (bcheck.isChecked() && ((yr > maxYear) || (yr == maxYear && mon > maxMonth) || (yr == maxYear && maxMonth == mon && day > maxDay))) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Pay Date: The payment date cannot be more then " + appSettings.getMaxOneTimePaymentDays() + " days from today.");
                        dontUPdate = true;
                        break;
                    } else if (bcheck.isChecked() && maxAmountTopay.getText().toString().trim().equals("")) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Amt to Pay: The payment amount cannot be empty.");
                        dontUPdate = true;
                        break;
                    } else if (bcheck.isChecked() && maxAmountTopay.getText().toString().trim().equals("0.00")) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Amt to Pay: The payment amount cannot be equal to zero.");
                        dontUPdate = true;
                        break;
                    } else if (bcheck.isChecked() && Double.parseDouble(maxAmountTopay.getText().toString().replaceAll(",", "").trim()) > 999999999.99) {
                        alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Amt to Pay: The payment amount cannot be greater than 999,999,999.99.");
                        dontUPdate = true;
                        break;
                    }
                    // A row is added to the draft-check list only after every check above has
                    // passed.
                    otp_autoPayExistListItems.add(valueMap);

                    input.append("<mbrseps><mbrsep>" + valueMap.get("mbrsep") + "</mbrsep>");
                    input.append("<otpaymentamt>" + maxAmountTopay.getText().toString().replace(",", "") + "</otpaymentamt>");
                    if (onetimedate.getText().toString().trim().equals("")) {
                        input.append("<otpaymentdate></otpaymentdate>");
                    } else {
                        // Date is sent as MMddyy
                        String formatedVal = "";
                        try {
                            Date dateValue = null;
                            // If the typed date cannot be parsed, dateValue stays null and format
                            // throws. formatedVal then stays empty and an empty otpaymentdate
                            // element is sent.
                            DateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            try {
                                dateValue = format.parse(onetimedate.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            SimpleDateFormat format_1 = new SimpleDateFormat("MM/dd/yy", Locale.US);
                            formatedVal = format_1.format(dateValue);
                            if (formatedVal != "") {
                                try {
                                    formatedVal = formatedVal.replaceAll("/", "");
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {

                        }
                        input.append("<otpaymentdate>" + formatedVal + "</otpaymentdate>");
                        // checkcode 1 is written only when a date is present. On update, checked
                        // rows without a date have already been stopped by the checks above.
                        input.append("<checkcode>1</checkcode>");
                    }

                    input.append("</mbrseps>");
                } else {
                    // This branch is the delete path: checked rows are sent with empty amount and
                    // date and checkcode 0.
                    input.append("<mbrseps><mbrsep>" + valueMap.get("mbrsep") + "</mbrsep>");
                    input.append("<otpaymentamt></otpaymentamt>");
                    input.append("<otpaymentdate></otpaymentdate>");
                    input.append("<checkcode>0</checkcode>");
                    input.append("</mbrseps>");
                }
            } else {

                // A row that was checked when loaded but is unchecked now is sent with checkcode 0
                // on both paths. Rows that were never checked and remain unchecked are left out of
                // the request.
                if (orignlChecks[i] == true) {

                    input.append("<mbrseps><mbrsep>" + valueMap.get("mbrsep") + "</mbrsep>");
                    input.append("<otpaymentamt></otpaymentamt>");
                    input.append("<otpaymentdate></otpaymentdate>");
                    input.append("<checkcode>0</checkcode>");
                    input.append("</mbrseps>");
                }

                checkedBals[i] = false;
            }
            if (isUpdate) {

                // Only an update records changes. A row that was true when loaded and is false now
                // goes to rmvdActs, and false then true goes to addedActs. Rows whose state did
                // not change go to neither list.
                if ((orignlChecks[i] != checkedBals[i]) && orignlChecks[i] == true && checkedBals[i] != true) {

                    OneTimePayServices.rmvdActs.add(valueMap.get("mbrsep").toString());
                }
                if ((orignlChecks[i] != checkedBals[i]) && orignlChecks[i] != true && checkedBals[i] == true) {

                    OneTimePayServices.addedActs.add(valueMap.get("mbrsep").toString());
                }
            }
        }

    }

    /**
     * Only one picker is kept. An open one is dismissed before a new one replaces it.
     */
    private DatePickerDialog pickerDialog = null;
    private static final int SHOW_DATE_PICK = 1;
    /**
     * The row's date field is stored here by its click listener just before showPicker runs, so
     * dateListener writes the picked date into that row.
     */
    public EditText finalPayDate;

    /**
     * The picker opens on the date already in the field when it parses as MM/dd/yyyy, and
     * otherwise on today. A parse failure also falls back to today.
     */
    private void showPicker(int id) {
        try {
            Calendar mAutoPayCal = Calendar.getInstance();
            String strifAutoPaySet = finalPayDate.getText().toString();
            if (strifAutoPaySet != null && strifAutoPaySet.length() > 0) {
                try {
                    mAutoPayCal.setTime(new SimpleDateFormat("MM/dd/yyyy").parse(strifAutoPaySet));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            year = mAutoPayCal.get(Calendar.YEAR);
            month = mAutoPayCal.get(Calendar.MONTH);
            day = mAutoPayCal.get(Calendar.DAY_OF_MONTH);
            switch (id) {

                case SHOW_DATE_PICK:
                    if (pickerDialog != null) {
                        pickerDialog.dismiss();
                    }
                    // Only API level 24 gets the explicit Material light alert theme. Every other
                    // version uses the default dialog theme.
                    if (Build.VERSION.SDK_INT == 24) {
                        pickerDialog = new DatePickerDialog(this, android.R.style.Theme_Material_Light_Dialog_Alert, dateListener, year, month, day);
                    } else {
                        pickerDialog = new DatePickerDialog(this, dateListener, year, month, day);
                    }
                    pickerDialog.show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, so both sides of these comparisons stay
            // zero-based. The bounds otherwise match the ones getAutoPayListData applies on
            // submit.
            Calendar calendar = new GregorianCalendar();
            int minYear = calendar.get(Calendar.YEAR); // Current year
            int minMonth = calendar.get(Calendar.MONTH); // Current month
            int minDay = calendar.get(Calendar.DAY_OF_MONTH);

            Calendar calendarMax = Calendar.getInstance();
            calendarMax.add(Calendar.DATE, appSettings.getMaxOneTimePaymentDays());
            int maxYear = calendarMax.get(Calendar.YEAR); // Latest allowed year
            int maxMonth = calendarMax.get(Calendar.MONTH); // Latest allowed month
            int maxDay = calendarMax.get(Calendar.DAY_OF_MONTH);

            // A rejected pick shows an alert and leaves the field's previous text unchanged.
            if (!(selectedYear > minYear || (selectedYear == minYear && selectedMonth > minMonth) || (selectedYear == minYear && minMonth == selectedMonth && selectedDay > minDay))) {
                alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Pay Date: Please select future payment date.");
                finalPayDate.requestFocus();
            } else {
                if ((selectedYear > maxYear) || (selectedYear == maxYear && selectedMonth > maxMonth) || (selectedYear == maxYear && maxMonth == selectedMonth && selectedDay > maxDay)) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Pay Date: The payment date cannot be more then " + appSettings.getMaxOneTimePaymentDays() + " days from today.");
                    finalPayDate.requestFocus();
                } else {
                    // The month and day are zero-padded to MM/dd/yyyy. For example, selectedMonth
                    // 2 and selectedDay 5 become "03/05/" followed by the year, which matches the
                    // format that showPicker and getAutoPayListData parse.
                    String mnt = Integer.valueOf(selectedMonth + 1) <= 9 ? "0" + String.valueOf(selectedMonth + 1) : String.valueOf(selectedMonth + 1);
                    String day = selectedDay <= 9 ? "0" + String.valueOf(selectedDay) : String.valueOf(selectedDay);
                    finalPayDate.setText(mnt + "/" + day + "/" + selectedYear);
                }
            }
        }
    };

    String getExpDate(String type) {
        // A four-character year such as "20YY" returns "YY", and the blank entry is returned
        // unchanged. For "month", the spinner text is returned as it is.
        if (type.equals("year")) {
            if (expYear.getSelectedItem().toString().length() == 4) {
                return expYear.getSelectedItem().toString().substring(2, 4);
            }
            return expYear.getSelectedItem().toString();
        }
        return expMonth.getSelectedItem().toString();
    }

    /**
     * getCCData passes this index to PaymentCalls.getCardTypeInString. With the fallback list the
     * indexes are VISA 1, Mastercard 2, Discover 3 and AMEX 4, the same numbers as the constants
     * above.
     */
    int getCardType() {
        if (cardType.getSelectedItemPosition() > 0) {
            // The returned value is the index in cardsList, which comes from the settings or the
            // fallback list, not the spinner position. Position 0 ("Select") gives 0.
            return cardsList.indexOf(cardType.getSelectedItem());
        }
        return 0;
    }

    /**
     * Every getView call inflates a new row and ignores convertView, so a row's checkbox, date and
     * amount exist only in its views. getAutoPayListData reads the values back from those views by
     * position.
     */
    public class OneTimePayListAdapter_xlarge extends BaseAdapter {
        ArrayList oneTimePayDtList;
        String[] autopaydate;
        ArrayAdapter<?> dateAdapter;
        Context cntxt;
        ArrayList<HashMap<String, String>> oneTimePayListItems;
        LayoutInflater inflater;
        String payType;
        HashMap<String, String> autoPayValsChng = null;
        DecimalFormat formatter;
        AlertBoxes alertUtil;
        boolean endDate = false;
        private static final int SHOW_DATE_PICK = 1;
        int year, month, day;


        public OneTimePayListAdapter_xlarge(ArrayList<HashMap<String, String>> oneTimePayListItems, Context cntxt, String payType, ArrayAdapter<String> deatAdptr, LayoutInflater infltr) {
            this.oneTimePayListItems = oneTimePayListItems;
            this.cntxt = cntxt;
            this.payType = payType;
            autopaydate = new String[]{"", "01", "02", "03", "04", "05", "06",
                    "07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
                    "17", "18", "19", "20", "21", "22", "23", "24", "25", "26",
                    "27", "28"};
            oneTimePayDtList = new ArrayList<Object>();
            dateAdapter = deatAdptr;
            inflater = infltr;
            formatter = UtilMethods.getFormatter();
            alertUtil = new AlertBoxes();
        }

        @Override
        public int getCount() {
            // The row count comes straight from the parsed list, so a null list makes this throw.
            int size = oneTimePayListItems.size();
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View autopayItemview = null;
            try {
                autopayItemview = inflater.inflate(R.layout.onetimepayment_list_item, parent, false);
                final CheckBox bcheck = (CheckBox) autopayItemview.findViewById(R.id.bcheck);
                TextView accnt_no = (TextView) autopayItemview.findViewById(R.id.accountno);
                // Turning off touch focus stops the keyboard from opening, and a tap opens the
                // date picker instead.
                final EditText onetimedate = (EditText) autopayItemview.findViewById(R.id.onetimedateval);
                onetimedate.setFocusableInTouchMode(false);
                onetimedate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finalPayDate = onetimedate;
                        endDate = true;
                        OneTimePayCreditCardUI.this.showPicker(SHOW_DATE_PICK);
                    }
                });
                new UtilMethods(getApplicationContext());
                final HashMap<String, String> map = this.oneTimePayListItems.get(position);
                accnt_no.setText(map.get("mbrsep"));
                Collections.addAll(oneTimePayDtList, autopaydate);
                try {
                    // Dates from the server use '-' separators, which are turned into the '/' form
                    // that the picker and the submit code parse. When the value is missing, the
                    // call throws and the field stays empty.
                    onetimedate.setText(map.get("otpaymentdate").replaceAll("-", "/"));
                } catch (Exception e) {
                }
                final EditText maxAmounttoPay = (EditText) autopayItemview.findViewById(R.id.maxamounttopay);
                // The amount cannot be typed into the row directly. Tapping it opens the popup
                // below, whose OK button writes the formatted result back.
                maxAmounttoPay.setFocusableInTouchMode(false);
                maxAmounttoPay.setInputType(InputType.TYPE_NULL);
                try {
                    // A missing or unparseable amount is shown as "0.00", the text that
                    // getAutoPayListData treats as zero.
                    maxAmounttoPay.setText(formatter.format(Double.parseDouble(map.get("otpaymentamt"))));
                } catch (Exception numberError) {
                    maxAmounttoPay.setText("0.00");
                }
                // Each row builds its own popup, so the popup's OK and Cancel buttons act only on
                // that row's amount.
                final Dialog amtPopup = new Dialog(cntxt);
                amtPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
                amtPopup.setContentView(R.layout.thresholdpopup);
                amtPopup.setCancelable(true);
                final Button Btn1, Btn2;
                Btn1 = (Button) amtPopup.findViewById(R.id.Btn1);
                Btn2 = (Button) amtPopup.findViewById(R.id.Btn2);

                final EditText amtVal = (EditText) amtPopup.findViewById(R.id.thresholdedit);
                amtVal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
                new AlertBoxes();
                Btn2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        amtPopup.dismiss();
                    }
                });

                Btn1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        try {
                            String value = amtVal.getText().toString().replace(",", "");

                            if (value.length() > 0) {
                                // A lone "." becomes "0.00". Empty input leaves the row's amount
                                // unchanged, and the popup closes.
                                if (value.equals(".") && value.length() == 1) {

                                    maxAmounttoPay.setText("0.00");
                                    return;
                                } else {
                                    // Input without a decimal point is taken as cents
                                    if (!value.contains(".")) {
                                        // For example, "1234" becomes 12.34 and "12.5" stays 12.5,
                                        // and both are then passed through formatter. Any
                                        // exception keeps the old text, and the popup still
                                        // closes.
                                        Double amt = Double.parseDouble(value) / 100;
                                        maxAmounttoPay.setText(formatter.format(amt));
                                    } else {
                                        maxAmounttoPay.setText(formatter.format(Double.parseDouble(value)));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        amtPopup.dismiss();
                    }
                });

                maxAmounttoPay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The popup starts with the current text, commas included. OK strips the
                        // commas before parsing.
                        amtVal.setText(maxAmounttoPay.getText().toString());
                        amtPopup.show();
                    }
                });

                // autochargecd 3 or higher disables the whole row. For card payments, 1 is checked
                // and 0 or 2 is cleared to an empty date and "0.00". For "EC" the roles of 1 and 2
                // swap. A null code matches no branch. A non-numeric code throws, and the row is
                // returned as far as it was set up.
                if (map.get("autochargecd") != null && Integer.parseInt(map.get("autochargecd")) >= 3) {
                    bcheck.setChecked(false);
                    bcheck.setEnabled(false);
                    onetimedate.setText("");
                    maxAmounttoPay.setText("0.00");
                    onetimedate.setEnabled(false);
                    maxAmounttoPay.setEnabled(false);
                } else if (payType.equals("CC") && (map.get("autochargecd") != null && Integer.parseInt(map.get("autochargecd")) == 1)) {
                    bcheck.setChecked(true);
                } else if (payType.equals("CC") && (map.get("autochargecd") != null && (Integer.parseInt(map.get("autochargecd")) == 2 || Integer.parseInt(map.get("autochargecd")) == 0))) {
                    onetimedate.setText("");
                    maxAmounttoPay.setText("0.00");
                    bcheck.setChecked(false);
                } else if (payType.equals("EC") && (map.get("autochargecd") != null && (Integer.parseInt(map.get("autochargecd")) == 1 || Integer.parseInt(map.get("autochargecd")) == 0))) {
                    onetimedate.setText("");
                    maxAmounttoPay.setText("0.00");
                    bcheck.setChecked(false);
                } else if ((payType.equals("EC") && (map.get("autochargecd") != null && Integer.parseInt(map.get("autochargecd")) == 2))) {
                    bcheck.setChecked(true);
                }

                // Every second row (positions 1, 3, 5 and so on) gets a background tint. The
                // colour depends on the screen size, and extra-large screens also lower its alpha.
                if (Data.Account.xlargeScreen) {
                    if ((position + 1) % 2 == 0) {
                        autopayItemview.setBackgroundColor(Color.parseColor("#1A5884"));
                        autopayItemview.getBackground().setAlpha(30);
                    }
                } else {
                    if ((position + 1) % 2 == 0) {
                        autopayItemview.setBackgroundColor(Color.parseColor("#DBE5F1"));
                    }
                }
            } catch (Exception e) {
            }
            return autopayItemview;
        }

        public class DDes implements InputFilter {


            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                Double a = null;
                if (source != null && source.equals("") && !((String) source).contains(".")) {
                    a = Double.parseDouble(source.toString()) / 100;
                }

                return String.valueOf(a);
            }

        }
    }

    /**
     * Maps the profile's card code 1 to 4 to the spinner entry with the matching name, ignoring
     * case. If no entry matches, or the code is anything else, the current selection stays as it
     * is.
     */
    void setCardType(CreditCardProfile profile) {
        try {
            if (profile.getCardType() == 1) {
                for (int iCardType = 0; iCardType < cardsAdptr.getCount(); iCardType++) {
                    if ("VISA".equalsIgnoreCase(cardsAdptr.getItem(iCardType).toString())) {
                        cardType.setSelection(iCardType);
                    }
                }
            } else if (profile.getCardType() == 2) {
                for (int iCardType = 0; iCardType < cardsAdptr.getCount(); iCardType++) {
                    if ("Mastercard".equalsIgnoreCase(cardsAdptr.getItem(iCardType).toString())) {
                        cardType.setSelection(iCardType);

                    }
                }
            } else if (profile.getCardType() == 3) {
                for (int iCardType = 0; iCardType < cardsAdptr.getCount(); iCardType++) {
                    if ("Discover".equalsIgnoreCase(cardsAdptr.getItem(iCardType).toString())) {
                        cardType.setSelection(iCardType);
                    }
                }
            } else if (profile.getCardType() == 4) {
                for (int iCardType = 0; iCardType < cardsAdptr.getCount(); iCardType++) {
                    if ("AMEX".equalsIgnoreCase(cardsAdptr.getItem(iCardType).toString())) {
                        cardType.setSelection(iCardType);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds the XML body in input and copies it, with the method, into intntValues. It returns
     * false only on update when no account row is checked. Either path leaves intntValues already
     * changed by the time it returns.
     */
    boolean genrtInputForUpdtAndDel(boolean isUpdate, boolean setDeleteFalse) {
        // mbrno is the part of mbrsep before the first '-', so "123-45" gives "123".
        String strlist[] = mbrsep.split("-");
        input = new StringBuffer();
        input.append("<data><mbrno>" + strlist[0] + "</mbrno>");
        if (isUpdate) {
            // ccardtype is always sent as 99, whatever card type is selected.
            input.append("<ccardtype>99</ccardtype>");
            input.append("<ccardnum>" + CCNo.getText().toString() + "</ccardnum>");
            input.append("<ccholdername><![CDATA[" + nameOnCCrd.getText().toString() + "]]></ccholdername>");
            try {
                // The expiry is sent as YYMM: "20YY" with "07" gives "YY07". A blank year makes
                // substring throw, and the element is then sent empty.
                input.append("<ccardexpdte>" + expYear.getSelectedItem().toString().trim().substring(2, 4) + expMonth.getSelectedItem().toString() + "</ccardexpdte>");
            } catch (Exception e) {
                input.append("<ccardexpdte></ccardexpdte>");
            }
            // A zip with no extension is padded with "0000", so "12345" is sent as "123450000".
            if (zip2.getText().toString() == null || zip2.getText().toString().trim().equals("")) {
                input.append("<zip>" + zip1.getText().toString() + "0000</zip>");
            } else {
                input.append("<zip>" + zip1.getText().toString() + zip2.getText().toString() + "</zip>");
            }

            input.append("<cvv2code>" + securityCode.getText().toString() + "</cvv2code>");
            input.append("<emailaddr>" + emailVal.getText().toString() + "</emailaddr>");
        }
        // The account blocks have to go between the header and the closing data tag. This call
        // also fills checkedBals, which the check below reads.
        getAutoPayListData(isUpdate);
        input.append("</data>");


        // If neither flag is set, "method" keeps whatever value it had before. The shown callers
        // always set exactly one of the two flags.
        if (isUpdate) {
            intntValues.put("method", "UpdateOneTimePaymentDetails");
        } else if (setDeleteFalse) {
                intntValues.put("method", "DeleteOneTimePayment");
                // The delete request carries the auto-pay flags read from the response. Each one
                // is an empty string when its tag was missing.
                intntValues.put("isAutoPayCC", oneTimePayMap.get("haveAutoPayCC"));
                intntValues.put("isAutoPayEC", oneTimePayMap.get("haveAutoPayEC"));
        }
        intntValues.put("transType", "Creditcard");
        intntValues.put("inputData", input.toString());
        // True when at least one account in the list is checked
        boolean checkedBal = false;
        if (checkedBals.length == 1) {
            checkedBal = checkedBals[0];
        } else {
            // The loop ORs the flags pairwise. For [false, false, true], step 0 finds both false
            // and continues, then step 1 ORs false with true and gives true. An empty array skips
            // the loop and leaves false.
            for (int j = 0; j < checkedBals.length - 1; j++) {
                if (j == 0) {
                    if (!(checkedBals[j] != false || checkedBals[j + 1] != false)) {
                        continue;
                    } else {
                        checkedBal = true;
                    }
                } else {
                    if (!(checkedBal != false || checkedBals[j + 1] != false)) {
                        checkedBal = false;
                    } else {
                        checkedBal = true;
                    }
                }
            }
        }
        // Having no checked account blocks only the update. A delete goes ahead with whatever rows
        // getAutoPayListData wrote.
        if (checkedBal != true && isUpdate == true) {
            alertUtil.alertUtil(OneTimePayCreditCardUI.this, "You must select at least one account for One-time Payment.");
            return false;
        }

        return true;
    }

    /**
     * Loads the saved locations into Data.Account.locationDetails. When none are saved,
     * callGetLocation is forced to true; otherwise its current value is kept. The preferences,
     * intntValues and locations are then published to CountTimer's statics.
     */
    void createPrefObj() {
        try {
            app_Preferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            setLocations = sharedPreferences.getPrefLocations();
            if (setLocations != null) {
                Data.Account.locationDetails = setLocations;
                if (Data.Account.callGetLocation) {
                    Data.Account.callGetLocation = true;
                } else
                    Data.Account.callGetLocation = false;
            } else {
                Data.Account.callGetLocation = true;
            }
            CountTimer.intntValues = intntValues;
            app_Preferences = app_Preferences;
            CountTimer.setLocations = setLocations;

        } catch (Exception e) {
        }

    }

    /**
     * Applies only when the list has exactly one account and its autochargecd is 3. It then alerts
     * once and hides both Submit and Delete, so that account cannot be submitted.
     */
    void checkAndShowEdit() {
        try {
            if (oneTimePayListParsedVals.size() == 1) {
                HashMap<String, String> map = oneTimePayListParsedVals.get(0);
                if (Integer.parseInt(map.get("autochargecd")) == 3 && !singleEditShown) {
                    alertUtil.alertUtil(OneTimePayCreditCardUI.this, "Account " + map.get("account") + " is paid by draft. AutoPay is not allowed.");
                    submit.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    singleEditShown = true;
                }
            }
        } catch (Exception e) {
        }
    }

    void updateProfile() {
        // The result comes back through profileRespListner.onProfileUpdated, which sends the
        // one-time payment request only on success.
        new PaymentCalls().updateProfile(OneTimePayCreditCardUI.this, getCCData(), profileRespListner, "One Time Pay");
    }

    /**
     * Builds the card update from the form. Unlike the XML body, the zip here is joined without
     * padding, so "12345" with an empty extension is sent as "12345".
     */
    CCInputForUpdate getCCData() {
        CCInputForUpdate ccInput = new CCInputForUpdate();
        ccInput.setCardAccountNumber(CCNo.getText().toString());
        ccInput.setNameOnCard(nameOnCCrd.getText().toString());
        // The member number is zero-padded to eight digits, so "1234" becomes "00001234". A
        // non-numeric member number throws here.
        ccInput.setCustomerAccountNumber(String.format("%08d", Integer.valueOf(Integer.parseInt(AccountDtls.getAccountDtls().getMemberNumber()))));
        if (expMonth != null && expMonth.getSelectedItem() != null) {
            String selectedMonth = (String) expMonth.getSelectedItem();
            if (selectedMonth != null && !selectedMonth.isEmpty()) {
                // A blank selection leaves the expiry month unset. Otherwise "07" is parsed to 7,
                // and the year is reduced to its last two digits in the same way.
                ccInput.setExpiryMonth(Long.parseLong(expMonth.getSelectedItem().toString()));
            }
        }
        if (expYear != null && expYear.getSelectedItem() != null) {
            String selectedYear = (String) expYear.getSelectedItem();
            if (selectedYear != null && !selectedYear.isEmpty()) {
                ccInput.setExpiryYear(Long.parseLong(expYear.getSelectedItem().toString().trim().substring(2, 4)));
            }
        }
        ccInput.setCardType(PaymentCalls.getCardTypeInString(getCardType()));
        ccInput.setStreet("");
        ccInput.setState("");
        ccInput.setCity("");
        ccInput.setZip(zip1.getText().toString() + zip2.getText().toString());
        return ccInput;
    }


    /**
     * Wraps the OneTimePayServices fetch with a modal progress dialog and builds the screen from
     * the decrypted answer. It is used both on the first load and on every reload from onResume.
     */
    public class setDataForUI extends OneTimePayServices {
        ProgressDialog dialog;

        public setDataForUI(Context cntxt, HashMap<String, Object> HashMapForServces) {
            super(cntxt, HashMapForServces);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(OneTimePayCreditCardUI.this);
            dialog.setTitle(getString(R.string.oneTimePayment));
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // The request itself is made by OneTimePayServices, using the method currently stored
            // in intntValues.
            String data = super.doInBackground();
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                try {
                    // If decryption fails, oneTimePayData keeps its previous value, which is
                    // either the string from the extras or the last load.
                    oneTimePayData = CryptingUtil.decrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (oneTimePayData.contains("<edit>")) {
                    LinearLayout apnd = (LinearLayout) findViewById(R.id.allbuttons);
                    apnd.setVisibility(View.GONE);
                }
                // The order matters here: the data is parsed first, then the views are bound, and
                // only then are they filled. setDataForUiComps needs both the parsed lists and the
                // bound views.
                setTheDatainArrayListsForEasyAccsng();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                initializeUICompnants();
                setDataForUiComps();
                // Set only after a complete load, so onResume starts a reload only on later
                // resumes.
                onCreateCalled = true;
            } catch (Exception e) {
            } finally {
                // The finally block closes the dialog even when an earlier step threw before
                // reaching its own dismiss call.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the resume right after onCreate the first task is still running and this flag is
        // false, so the data is not fetched twice. Later resumes reset "method" to the fetch,
        // which a submit or delete had changed, and reload the screen.
        if (onCreateCalled == true) {
            intntValues.put("transType", "Creditcard");
            intntValues.put("method", "GetOneTimePaymentDetails");
            oneTimePayListParsedVals = new ArrayList<HashMap<String, String>>();
            new setDataForUI(this, intntValues).execute(0);
        }

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
