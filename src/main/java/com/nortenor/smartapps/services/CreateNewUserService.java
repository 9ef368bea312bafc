/*
 * Registers a new user by sending fields from the caller's map as parameters of the CreateNewUser
 * web service. The call runs in doInBackground behind a non-cancelable "Please wait..." dialog.
 * Any exception or service error status sets comErr. A completed reply always goes to the listener
 * for parsing, even when it carries an <error> node. onPostExecute then shows the formatted error,
 * shows the stored failure text, or reports completion through the listener.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.util.HashMap;

public class CreateNewUserService extends AsyncTask<String, String, String> {

    ServiceConnection client;
    /**
     * The keys read are accountType, accountNum, phoneNum, ssn, userid, email1, email2, First,
     * last, middle and password; HashMap.get returns null for any key that is missing.
     */
    private HashMap<String, String> values = new HashMap<String, String>();
    private boolean comErr;

    /**
     * Replaced by the server's error node text, or by a retry message when the request itself
     * fails.
     */
    private String errMsg = "Communication failure with Server.";
    private CreateNewUserServiceListener listener;

    private Context cntxt;
    private ProgressDialog dialog;
    private String strRes;
    private String serviceName = null;
    private AppSharedPreferences sharedPreferences;

    public CreateNewUserService(Context context, HashMap<String, String> values,
            CreateNewUserServiceListener listener) {

        this.values = values;
        this.comErr = false;
        this.cntxt = context;
        this.dialog = new ProgressDialog(cntxt);
        sharedPreferences = AppSharedPreferences.getSharedPreferences(context);
        this.listener = listener;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {

        try {
            serviceName = "CreateNewUser";

            client = new ServiceConnection(cntxt, sharedPreferences.getHost(), serviceName,
                    "http://tempuri.org/" + serviceName);
            client.AddParam("isResidential", values.get("accountType"));
            client.AddParam("accountNumber", values.get("accountNum"));
            client.AddParam("telephone", values.get("phoneNum"));
            client.AddParam("ssn", values.get("ssn"));
            client.AddParam("userName", values.get("userid"));
            client.AddParam("email1", values.get("email1"));
            client.AddParam("email2", values.get("email2"));
            client.AddParam("firstName", values.get("First"));
            client.AddParam("lastName", values.get("last"));
            client.AddParam("middleName", values.get("middle"));
            client.AddParam("password", values.get("password"));

            client.Execute();
            strRes = client.getResponse();

        } catch (Exception ex) {

            ex.printStackTrace();
            comErr = true;
            errMsg = "Communication failure with Server. Please try later.";
        }

        // comErr is tested first, so client is not dereferenced when it is still null because its
        // constructor threw.
        if ((!comErr) && (!client.getErrorStatus())) {

            strRes = client.getResponse();
            // The listener receives the raw reply before the <error> check, so it also sees error
            // replies, and it runs on the worker thread.
            listener.parseCreateNewUserResponse(strRes);
            UtilMethods utilmeths = new UtilMethods(cntxt);

            if (strRes.contains("<error>")) {

                try {
                    errMsg = utilmeths.getTheNodeValue(strRes, "error");
                    comErr = true;
                } catch (Exception e) {
                    comErr = true;
                    errMsg = "Communication failure with Server. Please try later.";
                }
            }
        } else {
            // A request that completed with an error status is marked failed and keeps the default
            // errMsg.
            comErr = true;
        }
        return strRes;

    }

    @Override
    protected void onPostExecute(String result) {

        AlertBoxes alert = new AlertBoxes();

        // The dialog is created in the constructor, so it is never null here.
        if (dialog.isShowing())
            dialog.dismiss();

        try {

            // A reply with an <error> node takes precedence over comErr and is shown through
            // handleEditMsgs; only a reply with neither error reaches the completion callback.
            if (strRes != null && strRes.contains("<error>")) {

                UtilMethods utilmeths = new UtilMethods(cntxt);
                alert.alertUtil(cntxt, utilmeths.handleEditMsgs(strRes));

            } else if (comErr) {
                alert.alertUtil(cntxt, errMsg);
            } else {

                listener.onCreateNewUserServiceComplete();
            }
        } catch (Exception ex) {
            // Exceptions thrown by the alerts or the listener are only printed, so the task ends
            // quietly.
            ex.printStackTrace();
        }
    }

    public interface CreateNewUserServiceListener {

        void onCreateNewUserServiceComplete();

        void parseCreateNewUserResponse(String strResponse);

    }

}
