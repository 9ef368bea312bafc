package com.nortenor.smartapps.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.ENotificationTab;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.ENotifyDetails;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.custom.ksoap2.serialization.PropertyInfo;

public class ENotificationsServices extends AsyncTask<String, String, String> {
    ServiceConnection client;
    boolean comErr;
    String errMsg = "Communication failure with Server.";
    ProgressDialog dialog;
    /**
     * Set in onPreExecute only for the two known service names, then reused by the second request
     * in doInBackground.
     */
    public static String NameSpaceVal;
    /**
     * Holds the bill-type reply first and is overwritten by the second service's reply;
     * onPostExecute passes the final value on as eBillData or reads the result node from it.
     */
    public static String strRes;
    public static String serviceName;
    Context cntxt;
    /**
     * Keys read are mbrsep and position for both services, plus notificationtype, billcode, email1
     * and email2 for an update; position must parse as an int.
     */
    HashMap<String, Object> inputData;
    ArrayList<String[]> ebillTypes;
    ArrayList<String[]> edeliquentTypes;

    String mbrsep;
    int pos;

    private AccountDtls accountDtls;
    private AppSharedPreferences sharedPreferences;

    public ENotificationsServices(Context context,
            HashMap<String, Object> inputData) {
        this.inputData = inputData;
        this.comErr = false;
        this.cntxt = context;
        // The dialog is built here so onPreExecute can give it a title before showing it.
        this.dialog = new ProgressDialog(cntxt);
        this.inputData = inputData;

        accountDtls = AccountDtls.getAccountDtls();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(context);
    }

    protected void onPreExecute() {
        // serviceName is dereferenced here, so it must be non-null before execute is called.
        if (serviceName.equals("GetEbilldetails")) {
            NameSpaceVal = "http://tempuri.org/GetEbilldetails";
            this.dialog.setTitle("E-Notifications");
        } else if (serviceName.equals("UpdateEbilldetails")) {
            NameSpaceVal = "http://tempuri.org/UpdateEbilldetails";
            this.dialog.setTitle("E-Notifications");
        }
        dialog.setMessage("Please wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {

        try {

            client = new ServiceConnection(cntxt, sharedPreferences.getHost(),
                    "GetBillMethodTypes",
                    "http://tempuri.org/GetBillMethodTypes");

            client.Execute();

            strRes = client.getResponse();

            // parse

            UtilMethods utilmeths = new UtilMethods(cntxt);

            // These two lists feed the e-notification screen as its option lists for bills and
            // delinquency notices.
            ebillTypes = utilmeths.parseListofTagsAndValues("listitem", "EBill",
                    strRes);

            edeliquentTypes = utilmeths.parseListofTagsAndValues("listitem",
                    "EDelinquent", strRes);
        } catch (Exception ex) {

            ex.printStackTrace();
            comErr = true;
            errMsg = "Communication failure with Server. Please try later.";
        }

        // The second request runs only if the first call and its parsing threw nothing.
        if (!comErr) {
            try {

                client = new ServiceConnection(cntxt,
                        sharedPreferences.getHost(), serviceName, NameSpaceVal);

                // A formatted separator such as "12-345 6" fails parseInt and is reduced to
                // "123456". A purely numeric value too large for an int also fails, but it has no
                // dashes or spaces and so passes through unchanged.
                String memSep = inputData.get("mbrsep").toString().trim();

                try {

                    // handling mbrsep if splitted -
                    Integer.parseInt(memSep);

                } catch (Exception exp) {

                    memSep = memSep.replace("-", "").replace(" ", "");
                }

                // The load sends a single MemberSep parameter; any other service name is treated
                // as an update and sent as a complex object.
                if (serviceName.equalsIgnoreCase("GetEbilldetails")) {
                    client.AddParam("MemberSep", memSep);
                    client.Execute();
                } else {

                    // UpdateEbilldetails

                    ENotifyDetails params = new ENotifyDetails();

                    // Property slots 0 to 4 carry member separator, notification type, bill code
                    // and the two emails. String.valueOf turns a missing notificationtype into
                    // "null", while a missing billcode or email makes toString throw, and that
                    // throw is caught below as a communication failure.
                    params.setProperty(0, memSep);
                    params.setProperty(1, String.valueOf(inputData.get("notificationtype")));
                    params.setProperty(2, inputData.get("billcode").toString());
                    params.setProperty(3, inputData.get("email1").toString());
                    params.setProperty(4, inputData.get("email2").toString());

                    // The details object is wrapped as the enotifydetails element so
                    // executeComplexRequest can serialize it with the ENotifyDetails type.
                    PropertyInfo pi = new PropertyInfo();
                    pi.setName("enotifydetails");
                    pi.setValue(params);
                    pi.setType(params.getClass());

                    ArrayList<PropertyInfo> list = new ArrayList<PropertyInfo>();
                    list.add(pi);

                    client.executeComplexRequest(list, "ENotifyDetails",
                            new ENotifyDetails().getClass());
                }
            }

            catch (Exception ex) {

                ex.printStackTrace();
                comErr = true;
                errMsg = "Communication failure with Server. Please try later.";
            }

            if ((!comErr) && (!client.getErrorStatus())) {

                strRes = client.getResponse();

                UtilMethods utilmeths = new UtilMethods(cntxt);

                if (strRes.contains("<error>")) {

                    try {
                        errMsg = utilmeths.getTheNodeValue(strRes, "error");
                        comErr = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        comErr = true;
                        errMsg = "Communication failure with Server. Please try later.";
                    }

                } else if (strRes.contains("<edit>")) {

                    // Each lookup that throws falls through to the next: edit, then message, then
                    // fullMessage, then data. The last attempt strips the <data> tags and reads
                    // message from what remains.
                    try {
                        errMsg = utilmeths.getTheNodeValue(strRes, "edit");
                        comErr = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            errMsg = utilmeths.getTheNodeValue(strRes, "message");
                            comErr = true;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            try {
                                errMsg = utilmeths.getTheNodeValue(strRes, "fullMessage");
                                comErr = true;
                            } catch (Exception e2) {
                                e2.printStackTrace();

                                try {
                                    errMsg = utilmeths.getTheNodeValue(strRes, "data");
                                    comErr = true;
                                } catch (Exception e3) {
                                    e3.printStackTrace();

                                    try {

                                        if (strRes.contains("data")) {
                                            errMsg = strRes.replace("<data>", "").replace("</data>", "");
                                            errMsg = utilmeths.getTheNodeValue(errMsg, "message");
                                            comErr = true;
                                        }

                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                        comErr = true;
                                        errMsg = "Communication failure with Server. Please try later.";
                                    }
                                }
                            }
                        }
                    }
                }

            } else {

                // A service-reported error status is shown to the user as a communication failure.
                comErr = true;
                errMsg = "Communication failure with Server. Please try later.";
            }

        }
        return strRes;

    }

    @Override
    protected void onPostExecute(String result) {

        if (dialog != null && this.dialog.isShowing())
            this.dialog.dismiss();

        if (comErr) {

            AlertBoxes alert = new AlertBoxes();
            alert.alertUtil(cntxt, errMsg);
        } else {

            if (serviceName.equalsIgnoreCase("GetEbilldetails")) {

                Intent intent = null;

                // The intent is created only on extra-large screens, and it is only dereferenced
                // inside the matching branch below.
                if (Data.Account.xlargeScreen) {
                    intent = new Intent(cntxt, ENotificationTab.class);
                }

                if (Data.Account.xlargeScreen) {

                    intent.putExtra("eBillData", strRes);
                    intent.putExtra("mbrsep", inputData.get("mbrsep").toString());
                    intent.putExtra("position",
                            Integer.parseInt(inputData.get("position")
                                    .toString()));
                    // ArrayList is Serializable, so the String[] lists travel as serializable
                    // extras.
                    intent.putExtra("ebillTypes", ebillTypes);
                    intent.putExtra("edeliquentTypes", edeliquentTypes);
                    cntxt.startActivity(intent);
                } else {
                    // When the e-notifications flag is off, the tab fragment is placed in
                    // MainActivity's static field with the same data in a Bundle, and
                    // MainActivity.arrangeMenu() is called. Otherwise MainActivity is started
                    // again with the data, and launchQuickLinkActivity adds the account details.
                    if (!MainActivity.eNotificationsFlag) {
                        MainActivity.fragment = new ENotificationTab();
                        Bundle b = new Bundle();
                        b.putString("eBillData", strRes);
                        b.putSerializable("ebillTypes", ebillTypes);
                        b.putSerializable("edeliquentTypes", edeliquentTypes);
                        b.putString("mbrsep", inputData.get("mbrsep").toString());
                        b.putInt(
                                "position",
                                Integer.parseInt(inputData.get("position")
                                        .toString()));
                        MainActivity.fragment.setArguments(b);
                        MainActivity.arrangeMenu();
                    } else {
                        intent = new Intent(cntxt, MainActivity.class);
                        intent.putExtra("eBillData", strRes);
                        intent.putExtra("ebillTypes", ebillTypes);
                        intent.putExtra("edeliquentTypes", edeliquentTypes);
                        launchQuickLinkActivity(intent);
                    }
                }
            } else {

                // updateEbilDetails

                UtilMethods utilmeths = new UtilMethods(cntxt);
                // For an update, the text of the result node becomes the dialog message.
                String message = utilmeths.getTheNodeValue(strRes, "result");
                AlertDialog.Builder builder = new AlertDialog.Builder(cntxt);

                builder.setTitle(Utils.getApplicationName(cntxt));
                builder.setMessage(message);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent intent;
                                if (Data.Account.xlargeScreen) {
                                    intent = new Intent(cntxt,
                                            AccountInfo.class);
                                } else {
                                    intent = new Intent(cntxt, AccountInfo.class);
                                }

                                if (Data.Account.xlargeScreen) {

                                    intent.putExtra("mbrsep", inputData.get("mbrsep").toString());
                                    intent.putExtra("position", Integer.parseInt(inputData.get("position").toString()));
                                    intent.putExtra("ebillTypes", ebillTypes);
                                    intent.putExtra("edeliquentTypes", edeliquentTypes);

                                    if (Data.Account.xlargeScreen)
                                        cntxt.startActivity(intent);
                                } else {
                                    // On non-xlarge screens this returns to the account list. That
                                    // uses the mbrsep and pos fields, which are set from inputData
                                    // just before.
                                    mbrsep = inputData.get("mbrsep").toString();
                                    pos = Integer.parseInt(inputData.get("position").toString());
                                    gotoAccountList();
                                }
                            }
                        });



                builder.show();

            }
        }
    }

    /**
     * Replaces the main content area with an AccountInfo fragment built from the mbrsep and pos
     * fields, storing the transaction and fragment in MainActivity's static fields. cntxt must be
     * a FragmentActivity, or the cast throws.
     */
    public void gotoAccountList() {
        MainActivity.ft = ((FragmentActivity) cntxt)
                .getSupportFragmentManager().beginTransaction();

        MainActivity.fragment = new AccountInfo();

        Bundle fragArgs = new Bundle();
        fragArgs.putString("mbrsep", mbrsep);
        fragArgs.putInt("position", pos);

        MainActivity.fragment.setArguments(fragArgs);

        MainActivity.ft.replace(R.id.activity_main_content_fragment,
                MainActivity.fragment);
        MainActivity.ft.commit();

    }

    /**
     * Stores the selected account position and member separator, then launches the activity
     *
     * @param intent
     */
    private void launchQuickLinkActivity(Intent intent) {

        // position indexes accountDtls' member list, so it must be in range or get throws. The
        // member separator put in the intent and the static fields comes from that list, not from
        // inputData.
        int position = Integer
                .parseInt(inputData.get("position").toString());
        Data.Account.position = position;
        accountDtls.setPosition(position);
        MainActivity.pos = position;
        MainActivity.mbrsep = (accountDtls.getMemberList().get(position))
                .getMemberSep();
        Data.Account.membersep = (accountDtls.getMemberList().get(position))
                .getMemberSep();
        intent.putExtra("mbrsep", (accountDtls.getMemberList().get(position))
                .getMemberSep());
        intent.putExtra("position", position);
        cntxt.startActivity(intent);

    }

}
