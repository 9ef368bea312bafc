/*
 * Checks with the server whether payments are currently allowed before opening the payment screen
 * chosen by MainActivity.isOneTimePay ("OneTimePay", "AutoPay" or "DraftPay"). doInBackground
 * sends a parameterless call and reads either an edit node or a payStatusCode. It stores or clears
 * the payment token in BPPMaintenancePojo and sets comErr and bppMaintence. onPostExecute shows an
 * alert on any error. Otherwise it checks the app settings for disabled payment types or flag
 * messages, and only then opens the screen. On small screens it swaps MainActivity.fragment; on
 * extra-large screens it starts an activity. Navigation reads and writes static state in
 * MainActivity and Data.Account and the AccountDtls member list.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nortenor.smartapps.AutoPay;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.OneTimePay;
import com.nortenor.smartapps.BankDraft;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.util.HashMap;

public class BPPMaintainance extends AsyncTask<Integer, Integer, Integer> {
    ProgressDialog dialog;
    ServiceConnection client;
    String strRes;
    boolean comErr = false;
    String errMsg = "";
    /**
     * Set when the server blocks payment. Together with comErr it decides whether onPostExecute
     * navigates.
     */
    boolean bppMaintence = false;
    Context context;
    UtilMethods utils;
    HashMap<String, Object> intntValues;
    private AppSharedPreferences sharedPreferences;
    private AppSettingsPOJO appSettings;
    private AccountDtls accountDtls;

    public BPPMaintainance(Context act, HashMap<String, Object> values) {
        context = act;
        dialog = new ProgressDialog(act);
        intntValues = values;
        utils = new UtilMethods(act);
        this.appSettings = AppSettingsPOJO.getAppSetings();
        this.accountDtls = AccountDtls.getAccountDtls();
        this.sharedPreferences = AppSharedPreferences.getSharedPreferences(act);
    }

    protected void onPreExecute() {
        // Any other mode value leaves the dialog without a title.
        if (MainActivity.isOneTimePay.equals("OneTimePay")) {
            dialog.setTitle(context.getString(R.string.oneTimePayment));
        } else if (MainActivity.isOneTimePay.equals("AutoPay")) {
            dialog.setTitle("Auto Pay");
        } else if (MainActivity.isOneTimePay.equals("DraftPay")) {
            dialog.setTitle("Draft Pay");
        }
        dialog.setMessage("Please wait...");
        dialog.show();
    }

    @Override
    protected Integer doInBackground(Integer... params) {

        UtilMethods util = new UtilMethods(context);
        // The check sends no parameters; only the host and action name vary.
        client = new ServiceConnection(context,
                sharedPreferences.getHost(),
                "ISBPPMaintenance",
                "http://tempuri.org/ISBPPMaintenance");


        // An exception here skips all parsing below through the comErr check.
        try {
            client.Execute();
        } catch (Exception e) {

            comErr = true;
            errMsg = "Communication failure with Server. Please try later.";
        }

        if (!comErr && !client.getErrorStatus()) {

            String node = "";

            strRes = client.getResponse();

            // An edit node means payment is blocked; its text becomes the alert.
            if (strRes.contains("<edit>")) {

                try {
                    bppMaintence = true;
                    comErr = true;

                    errMsg = utils.getTheNodeValue(strRes, "edit");

                } catch (Exception e) {

                    errMsg = "Communication failure with Server. Please try later.";
                    comErr = true;

                }

            } else {

                // Records whether payStatusCode could be read. When it is absent, payment goes
                // ahead and the stored token is left untouched.
                boolean fetchBPPInfo = false;
                BPPMaintenancePojo bppMntPojo = BPPMaintenancePojo
                        .getBPPMaintenancePojo(context);

                try {
                    node = util.getTheNodeValue(strRes, "payStatusCode")
                            .trim();

                    fetchBPPInfo = true;
                } catch (Exception e) {
                    fetchBPPInfo = false;
                }

                if (fetchBPPInfo) {

                    // Status 01 carries a payment token, 03 and 98 clear it
                    if (node.equals("01")) {

                        // A missing paymentToken for status 01 is reported as a communication
                        // failure.
                        try {
                            bppMntPojo.setPaymentToken(util.getTheNodeValue(
                                    strRes, "paymentToken").trim());
                        } catch (Exception e) {
                            errMsg = "Communication failure with Server. Please try later.";
                            comErr = true;
                        }

                    } else if (node.equals("03") || node.equals("98")) {
                        bppMntPojo.setPaymentToken("");
                    }

                    // Statuses 01, 03 and 98 let payment continue. A 01 reply with no paymentToken
                    // still sets comErr, and that alert then takes priority over navigation.
                    if (node != null
                            && (node.equals("01") || node.equals("03") || node
                            .equals("98"))) {

                        bppMaintence = false;
                    } else {

                        // Any other status code blocks payment. The paymentToken node text is
                        // shown as the message, or a general message when it is absent.
                        bppMaintence = true;
                        comErr = true;
                        try {
                            errMsg = util.getTheNodeValue(strRes, "paymentToken")
                                    .trim();
                        } catch (Exception e) {
                            errMsg = "Communication failure with Server. Please try later.";
                        }
                    }
                } else {

                    bppMaintence = false;

                }
            }

        } else {

            comErr = true;
            errMsg = "Communication failure with Server. Please try later.";
        }

        return null;
    }

    /**
     * comErr is checked first, so any error alert replaces navigation entirely.
     */
    protected void onPostExecute(Integer result) {


        dialog.dismiss();

        if (comErr) {
            AlertBoxes ar = new AlertBoxes();
            ar.alertUtil(context, errMsg);
        } else {

            if (!bppMaintence) {
                if (!bppMaintence) {

                    // Because && binds tighter than ||, each pair of tests is one rule, and any
                    // matching rule blocks Auto Pay. For example, disabled credit cards with
                    // getEcheck() 0, or flag 3 with cards disabled, or flag 2 with getEcheck() 0,
                    // or getAutoPayCCEnabled() 0 with flag 3. DraftPay skips all of these settings
                    // checks.
                    if (MainActivity.isOneTimePay.equals("AutoPay")
                            && ((appSettings.getDisableCreditCard() && appSettings
                            .getEcheck() == 0)
                            || (appSettings.getDisableCreditCard() && appSettings
                            .getAutoPayFlag() == 3)
                            || (appSettings.getEcheck() == 0 && (appSettings
                            .getAutoPayFlag() == 2))
                            || (appSettings.getAutoPayCCEnabled() == 0)
                            && (appSettings.getAutoPayFlag() == 3)
                            || (appSettings.getAutoPayECEnabled() == 0)
                            && (appSettings.getAutoPayFlag() == 2)
                            || (appSettings.getAutoPayECEnabled() == 0 && appSettings
                            .getDisableCreditCard())
                            || (appSettings.getAutoPayCCEnabled() == 0 && appSettings
                            .getEcheck() == 0))) {
                        AlertBoxes ar = new AlertBoxes();
                        ar.alertUtil(context,
                                "Auto Pay is currently disabled. Please try again later.");

                    } else if (MainActivity.isOneTimePay.equals("OneTimePay")
                            && ((appSettings.getDisableCreditCard() && appSettings
                            .getEcheck() == 0)
                            || (appSettings.getDisableCreditCard() && appSettings
                            .getOneTimePayFlag() == 3)
                            || (appSettings.getEcheck() == 0 && (appSettings
                            .getOneTimePayFlag() == 2))
                            || (appSettings.getOneTimePayCCEnabled() == 0)
                            && (appSettings.getOneTimePayFlag() == 3)
                            || (appSettings.getOneTimePayECEnabled() == 0)
                            && (appSettings.getOneTimePayFlag() == 2)
                            || (appSettings.getOneTimePayECEnabled() == 0 && appSettings
                            .getDisableCreditCard())
                            || (appSettings.getOneTimePayCCEnabled() == 0 && appSettings
                            .getEcheck() == 0))) {
                        AlertBoxes ar = new AlertBoxes();
                        ar.alertUtil(context,
                                "One-time Payment is currently disabled. Please try again later.");

                    } else if (MainActivity.isOneTimePay.equals("AutoPay")
                            && appSettings.getAutoPayFlag() == -1) {
                        AlertBoxes ar = new AlertBoxes();
                        ar.alertUtil(context, appSettings.getAutoPayFlagMsg());
                    } else if (MainActivity.isOneTimePay.equals("OneTimePay")
                            && appSettings.getOneTimePayFlag() == -1) {
                        AlertBoxes ar = new AlertBoxes();
                        ar.alertUtil(context,
                                appSettings.getOneTimeFlagMessage());

                    } else {

                        if (!bppMaintence) {
                            // On extra-large screens OneTimePay opens OneTimePay and every other
                            // mode opens AutoPay. If the position cannot be read, the error is
                            // printed and the intent starts without extras.
                            if (Data.Account.xlargeScreen) {

                                Intent goto_OneTime;
                                if (MainActivity.isOneTimePay
                                        .equals("OneTimePay")) {

                                    goto_OneTime = new Intent(context,
                                            OneTimePay.class);

                                } else {
                                    goto_OneTime = new Intent(context,
                                            AutoPay.class);
                                }
                                try {
                                    int pos = Integer.parseInt(intntValues.get(
                                            "position").toString());
                                    goto_OneTime
                                            .putExtra("mbrsep",
                                                    accountDtls
                                                            .getMemberList()
                                                            .get(pos)
                                                            .getMemberSep());
                                    goto_OneTime.putExtra("position", pos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                context.startActivity(goto_OneTime);

                            } else {
                                // On small screens DraftPay opens BankDraft. An unknown mode keeps
                                // the previous MainActivity.fragment.
                                if (MainActivity.isOneTimePay
                                        .equals("OneTimePay")) {
                                    MainActivity.fragment = new OneTimePay();
                                } else if (MainActivity.isOneTimePay
                                        .equals("AutoPay")) {
                                    MainActivity.fragment = new AutoPay();
                                } else if (MainActivity.isOneTimePay
                                        .equals("DraftPay")) {
                                    MainActivity.fragment = new BankDraft();
                                }

                                // Unlike the large-screen branch, parsing position here is not
                                // caught, so a non-numeric value throws.
                                Bundle args = new Bundle();
                                args.putString("mbrsep", intntValues.get(
                                        "mbrsep").toString());
                                args.putInt("position", Integer
                                        .parseInt(intntValues.get("position")
                                                .toString()));
                                // When any quick-link flag is set, MainActivity is started again
                                // through launchQuickLinkActivity and the args built above are not
                                // attached to the fragment.
                                if (MainActivity.autoPay
                                        || MainActivity.oneTimePay
                                        || MainActivity.paybydraft) {
                                    Intent goto_OneTime = new Intent(context,
                                            MainActivity.class);

                                    launchQuickLinkActivity(goto_OneTime);
                                } else {
                                    MainActivity.fragment.setArguments(args);
                                    MainActivity.arrangeMenu2();
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Writes the chosen position and its member separator into Data.Account, AccountDtls and
     * MainActivity so they all agree before the activity starts. The position must be a valid
     * index into the member list, or List.get throws.
     */
    private void launchQuickLinkActivity(Intent onetime) {
        int pos = Integer.parseInt(intntValues.get("position").toString());
        Data.Account.position = pos;
        accountDtls.setPosition(pos);
        MainActivity.pos = pos;
        MainActivity.mbrsep = accountDtls.getMemberList().get(pos)
                .getMemberSep();
        Data.Account.membersep = accountDtls.getMemberList()
                .get(pos).getMemberSep();
        onetime.putExtra("mbrsep", accountDtls.getMemberList().get(pos)
                .getMemberSep());

        onetime.putExtra("position", pos);
        context.startActivity(onetime);
    }

}
