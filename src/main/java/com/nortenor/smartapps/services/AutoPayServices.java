/*
 * Runs one auto-pay web call in the background and turns its XML reply into a single alert
 * message. The "method" entry of the input map picks the call: GetAutoPayDataByType sends only the
 * member number and payment type, with no visible progress dialog, and its reply is decrypted for
 * parsing and encrypted again before it is returned. Every other method sends the encrypted
 * "inputData" payload. doInBackground fills errMsg and comErr from the result, error or edit node,
 * and onPostExecute shows an alert only when comErr is set. Account names for update messages come
 * from the static addedActs and rmvdActs lists, which this class reads but never fills.
 */
package com.nortenor.smartapps.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;
import com.nortenor.smartapps.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class AutoPayServices extends AsyncTask<Integer, Integer, String> {
    private AppSharedPreferences sharedPreferences;
    /**
     * Read only by the update message builders, so they must be filled before the task runs. When
     * both lists are null or empty, the bare result text is shown.
     */
    public static ArrayList<String> addedActs;
    public static ArrayList<String> rmvdActs;
    /**
     * Static, so it outlives each task; when a call fails it still holds the previous response.
     */
    public static String strRes;
    /**
     * errMsg is the text of every alert, success text included. succesMsg holds the result node
     * text that the update messages start with.
     */
    String errMsg = "Communication failure with Server.", mbrsep, succesMsg;
    /**
     * True means that onPostExecute shows an alert, not only that a failure happened; a successful
     * result sets it too.
     */
    boolean comErr;
    Context cntxt;
    ServiceConnection client;
    public ProgressDialog dialog;
    int pos, buttonlength;
    UtilMethods util;
    /**
     * Read by key in this class: method, inputData, payType, mbrsep and position.
     */
    HashMap<String, Object> inputData;

    public AutoPayServices(Context c, HashMap<String, Object> gotData) {
        inputData = gotData;
        comErr = false;
        cntxt = c;
        dialog = new ProgressDialog(cntxt);

        inputData = gotData;
        util = new UtilMethods(cntxt);
        this.sharedPreferences = AppSharedPreferences.getSharedPreferences(c);

    }

    protected void onPreExecute() {
        dialog = new ProgressDialog(cntxt);
        dialog.setTitle("Auto Pay");

        dialog.setMessage("Please wait...");
        // The data fetch runs silently; onPostExecute dismisses the dialog only if it is showing,
        // so both paths end the same way.
        if (!inputData.get("method").equals("GetAutoPayDataByType"))
            dialog.show();
    }

    @Override
    protected String doInBackground(Integer... params) {
        try {
            // The host comes from shared preferences, and the action string is the method name
            // after a fixed namespace prefix.
            client = new ServiceConnection(cntxt,
                    sharedPreferences.getHost(),
                    inputData.get("method").toString(),
                    "http://tempuri.org/" + inputData.get("method").toString());
            // prePayFlag is sent as the text "true" on both branches.
            if ((!inputData.get("method").equals("GetAutoPayDataByType"))) {
                String encrypText = CryptingUtil.encrypt(inputData.get(
                        "inputData").toString());
                client.AddParam("inputData", (encrypText));
                client.AddParam("AutoPayType",
                        (inputData.get("payType").toString()));
                client.AddParam("prePayFlag",
                        (true + ""));

                client.Execute();
            } else {

                // Only the part before the first hyphen is sent; for example "1045-002" gives
                // "1045".
                String mbrNum = inputData.get("mbrsep").toString();
                String[] sp = mbrNum.split("-");
                mbrNum = sp[0].replace("-", "");

                client.AddParam("MemberNumber", (mbrNum));
                client.AddParam("AutoPayType",
                        (inputData.get("payType").toString()));
                client.AddParam("prePayFlag",
                        (true + ""));

                client.Execute();

            }
        } catch (Exception e) {
            // Any exception while building or running the call is recorded as a failure, so the
            // check below takes the failure branch.
            try {

                comErr = true;
                errMsg = "Communication failure with Server. Please try later.";
            } catch (Exception e1) {
                comErr = true;
                errMsg = "Communication failure with Server. Please try later.";
            }
        }

        // An error status reported by the connection is handled the same way as an exception.
        if (comErr || client.getErrorStatus()) {
            comErr = true;
            errMsg = "Communication failure with Server. Please try later.";
        } else {
            strRes = client.getResponse();

            // Only the data fetch reply arrives encrypted. If decryption fails, the raw text stays
            // in strRes and parsing goes on with it.
            if (inputData.get("method").equals("GetAutoPayDataByType")) {

                try {
                    strRes = CryptingUtil.decrypt(strRes);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The nodes are tested in the order result, error, edit, and the first match wins.
            if (strRes.contains("<result>")) {
                succesMsg = "";
                try {
                    succesMsg = util.getTheNodeValue(strRes, "result");
                } catch (Exception e) {
                }
                // An update builds its text from the account lists; a delete shows the result text
                // as it is.
                if (inputData.get("method").equals("UpdateAutoPayByType")) {
                    genrtEditMsgForUpdtAndDel();
                } else if (inputData.get("method").equals("DeleteAutoPayByType")) {
                    errMsg = succesMsg;
                }

                // Setting comErr on success is what sends onPostExecute into its navigation
                // branch.
                comErr = true;
            } else if (strRes.contains("<error>")) {
                try {
                    errMsg = util.getTheNodeValue(strRes, "error");
                    comErr = true;
                } catch (Exception e) {

                    comErr = true;
                    errMsg = "Communication failure with Server. Please try later.";
                }

            } else if ((strRes.contains("<edit>"))) {
                handleEditMsgs();
            }

        }

        // The fetch result is encrypted again whether or not decryption worked, so the caller
        // always receives ciphertext for this method.
        if (inputData.get("method").equals("GetAutoPayDataByType")) {
            try {
                strRes = CryptingUtil.encrypt(strRes);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return strRes;
    }

    /**
     * When comErr is false, for example after a data fetch whose reply has no result, error or
     * edit node, only the dialog is dismissed.
     */
    protected void onPostExecute(String result) {
        // Dismiss the progress dialog
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (comErr) {
            AlertBoxes ar = new AlertBoxes();
            // A result from any method other than the fetch leads back to account info once the
            // user confirms.
            if ((strRes != null && strRes.contains("<result>"))
                    && (!inputData.get("method")
                    .equals("GetAutoPayDataByType"))) {
                // On extra-large screens the alert carries an AccountInfo intent with mbrsep and
                // the parsed position. Smaller screens use a dialog whose OK navigates by
                // MainActivity.pos.
                if (Data.Account.xlargeScreen) {
                    Intent goBack = new Intent(cntxt, AccountInfo.class);
                    goBack.putExtra("mbrsep", inputData.get("mbrsep")
                            .toString());
                    goBack.putExtra("position",
                            Integer.parseInt(inputData.get("position")
                                    .toString()));
                    ar.alertUtilOKCancel(cntxt, errMsg,
                            goBack, null, false);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            cntxt);
                    builder.setTitle(Utils.getApplicationName(cntxt));
                    builder.setMessage(errMsg);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    MenuUtils.getInstance().navigateToAccountInfo(cntxt,  MainActivity.pos);
                                }
                            });
                    builder.show();

                }

            } else if (errMsg.contains("Error while")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(cntxt);
                builder.setTitle(Utils.getApplicationName(cntxt));
                builder.setMessage(errMsg);
                builder.setCancelable(false);
                builder.setPositiveButton("Back To Home",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                MenuUtils.getInstance().navigateToAccountInfo(cntxt,  MainActivity.pos);
                            }
                        });

                final AlertDialog alertdialog = builder.create();
                // The button exists only after the dialog is shown, so its all-caps style is
                // turned off in the show listener.
                alertdialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertdialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setAllCaps(false);
                    }
                });

                alertdialog.show();

            } else {
                // Every other message is shown in a plain alert.
                ar.alertUtil(cntxt, errMsg);
            }
        }
    }

    /**
     * Chooses the wording from the sizes of the lists. Both lists non-empty gives the combined
     * text. Otherwise one added, several added, one removed or several removed are checked in that
     * order. For example, addedActs ["7781"] with rmvdActs empty gives succesMsg + "\nYour account
     * 7781 has been added to Auto Pay.".
     */
    void genrtEditMsgForUpdtAndDel() {

        if (rmvdActs != null && rmvdActs.size() > 0 && addedActs != null
                && addedActs.size() > 0) {
            genEditWhnAddedAndRemvd();

        } else if (addedActs != null && addedActs.size() == 1) {

            errMsg = succesMsg
                    + "\nYour account "
                    + addedActs.get(0).toString()
                    + " has been added to Auto Pay.";

        } else if (addedActs != null && addedActs.size() > 1) {

            genEdtWhnAdded2OrMore();

        } else if (rmvdActs != null && rmvdActs.size() == 1) {

            errMsg = succesMsg
                    + "\nYour account "
                    + rmvdActs.get(0).toString()
                    + " has been removed from Auto Pay.";
        } else if (rmvdActs != null && rmvdActs.size() > 1) {

            genEdtWhnRmvd2OrMore();

        } else {

            errMsg = succesMsg;
        }

    }

    /**
     * Joins each list with commas and no spaces, so ["11","12"] becomes "11,12". The added line
     * picks singular or plural wording and starts from succesMsg, and the removed line is appended
     * after it.
     */
    void genEditWhnAddedAndRemvd() {
        int i;
        StringBuffer sb = new StringBuffer(), sb2 = new StringBuffer();

        for (i = 0; i < addedActs.size(); i++) {

            if (i == 0) {

                sb.append(addedActs.get(i).toString());
            } else {
                sb.append("," + addedActs.get(i).toString());
            }

        }

        for (i = 0; i < rmvdActs.size(); i++) {

            if (i == 0) {

                sb2.append(rmvdActs.get(i).toString());
            } else {
                sb2.append("," + rmvdActs.get(i).toString());
            }
        }

        if (addedActs.size() == 1) {
            errMsg = succesMsg + "\nYour account " + sb.toString()
                    + " has been added to Auto Pay.";
        } else if (addedActs.size() > 1) {
            errMsg = succesMsg + "\nYour accounts " + sb.toString()
                    + " have been added to Auto Pay.";
        }

        if (rmvdActs.size() == 1) {
            errMsg = errMsg + "\nYour account " + sb2.toString()
                    + " has been removed from Auto Pay.";
        } else if (rmvdActs.size() > 1) {
            errMsg = errMsg + "\nYour accounts " + sb2.toString()
                    + " have been removed from Auto Pay.";
        }

    }

    /**
     * Reached from genrtEditMsgForUpdtAndDel when two or more accounts were added and rmvdActs is
     * null or empty.
     */
    void genEdtWhnAdded2OrMore() {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < addedActs.size(); i++) {

            {
                if (i == 0) {
                    sb.append(addedActs.get(i).toString());
                } else {
                    sb.append("," + addedActs.get(i).toString());
                }

            }

        }

        errMsg = succesMsg + "\nYour accounts " + sb.toString()
                + " have been added to Auto Pay.";
    }

    /**
     * Reached when two or more accounts were removed and addedActs is null or empty.
     */
    void genEdtWhnRmvd2OrMore() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < rmvdActs.size(); i++) {
            if (i == 0) {
                sb.append(rmvdActs.get(i).toString());
            } else {
                sb.append("," + rmvdActs.get(i).toString());
            }
        }
        errMsg = succesMsg + "\nYour accounts " + sb.toString()
                + " have been removed from Auto Pay.";
    }

    /**
     * Tries the node names edit, message, fullMessage and data in turn; a lookup that throws
     * passes on to the next name.
     */
    void handleEditMsgs() {
        // Try the known message nodes one after another
        try {
            errMsg = util.getTheNodeValue(strRes, "edit");
            comErr = true;
        } catch (java.lang.Exception e) {
            try {
                errMsg = util.getTheNodeValue(strRes, "message");
                comErr = true;
            } catch (java.lang.Exception e1) {
                try {
                    errMsg = util.getTheNodeValue(strRes, "fullMessage");
                    comErr = true;
                } catch (java.lang.Exception e2) {
                    try {
                        errMsg = util.getTheNodeValue(strRes, "data");
                        comErr = true;
                    } catch (java.lang.Exception e3) {
                        try {
                            // As a last step the data tags are stripped and the message node
                            // inside is read. If the reply has no "data" text at all, errMsg and
                            // comErr keep their earlier values, so no alert appears.
                            if (strRes.contains("data")) {
                                errMsg = strRes.replace("<data>", "");
                                errMsg = errMsg.replace("</data>", "");

                                errMsg = util.getTheNodeValue(errMsg, "message");
                                comErr = true;
                            }
                        } catch (Exception e4) {
                            comErr = true;
                            errMsg = "Communication failure with Server. Please try later.";
                        }

                    }

                }

            }
        }

    }


}
