/*
 * Calls the maintenance web service on a background thread and turns its reply into one of three
 * outcomes: communication failure, a maintenance message to show, or success. doInBackground
 * records the outcome in the bppCommfalur, bppStats and bppMaintenanceMsg fields. onPostExecute
 * then reads those fields on the UI thread to show an alert or call the listener. A non-null
 * message makes a non-cancelable progress dialog appear for the length of the call. A successful
 * reply is also passed to the listener for parsing before completion is reported.
 */
package com.nortenor.smartapps.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

/**
 * Makes an ISBPPMaintenance service request on a background thread
 *
 */
public class BPPMaintenanceService extends AsyncTask<String, String, String> {

    // Member-variables

    private AppSharedPreferences sharedPreferences;
    /**
     * parseBPPResponse is called from doInBackground, so it runs on the worker thread, while
     * onBppMaintenanceComplete runs on the UI thread from onPostExecute.
     */
    private BPPMaintenanceListener maintenanceListener;
    private ProgressDialog dialog;
    private Context context;
    private String message;
    /**
     * bppCommfalur marks a failed or throwing request and overrides every other outcome in
     * onPostExecute; bppStats marks a reply that must be shown to the user instead of reporting
     * completion.
     */
    private boolean bppCommfalur = false,bppStats=false;
    private String bppMaintenanceMsg;

    public interface BPPMaintenanceListener {
        void onBppMaintenanceComplete();
        void parseBPPResponse(String bppResponse);
    }

    public BPPMaintenanceService(Context context, final String message, BPPMaintenanceListener maintenanceListener) {
        this.context = context;
        this.message = message;
        this.maintenanceListener = maintenanceListener;
        sharedPreferences = AppSharedPreferences.getSharedPreferences(context);
    }

    protected void onPreExecute() {
        super.onPreExecute();

        // With a null message the request runs without a progress dialog, and onPostExecute then
        // finds nothing to dismiss.
        if (message != null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(final String... args) {

        UtilMethods utilMethods=new UtilMethods(context);

        ServiceConnection client = new ServiceConnection(context, sharedPreferences.getHost(),
                "ISBPPMaintenance", "http://tempuri.org/ISBPPMaintenance");

        try {
            client.Execute();
            if(!client.getErrorStatus()){
                String response=client.getResponse();
                if(response.contains("<edit>")){
                    bppStats=true;
                    bppMaintenanceMsg=utilMethods.getTheNodeValue(response,"edit");
                }else{
                    BPPMaintenancePojo pojo=BPPMaintenancePojo.getBPPMaintenancePojo(context);
                    String status="";
                    boolean isReturn=false;
                    // If reading payStatusCode throws, isReturn stays false and the reply is
                    // handed to the listener as an ordinary success.
                    try{
                        status=utilMethods.getTheNodeValue(response,"payStatusCode").trim();
                        isReturn=true;
                    }catch(Exception e){
                        isReturn=false;
                        status="";
                    }
                    if(isReturn){
                        // Status "01" stores the paymentToken node in the shared
                        // BPPMaintenancePojo and continues. "03" or "98" clear the token and
                        // continue. Any other code, such as "05", leaves the token unchanged and
                        // shows the paymentToken text as the maintenance message.
                        if(status.equals("01")){
                            String nextCallTime=utilMethods.getTheNodeValue(response,"paymentToken").trim();
                            pojo.setPaymentToken(nextCallTime);
                        }else if(status.equals("03") || status.equals("98")){
                            pojo.setPaymentToken("");
                        }

                        if(status != null && (status.equals("01") || status.equals("03") || status.equals("98"))){
                            maintenanceListener.parseBPPResponse(response);
                            bppStats=false;
                        }else{
                            bppStats=true;
                            bppMaintenanceMsg=utilMethods.getTheNodeValue(response,"paymentToken").trim();
                        }
                    }else{
                        maintenanceListener.parseBPPResponse(response);
                        bppStats=false;
                    }
                }
            }else{
                bppCommfalur = true;
            }
        } catch (Exception e) {
            bppCommfalur = true;
            e.printStackTrace();
        }

        // The return value is not used; onPostExecute works only from the fields set above.
        return null;
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        // Returning here stops a failed request from also reaching the maintenance alert or the
        // completion callback.
        if (bppCommfalur) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setTitle(Utils.getApplicationName(context));
            builder.setCancelable(false);
            builder.setMessage("Communication failure with Server.").setNeutralButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.show();
            return;
        }

        if(bppStats){
            AlertBoxes alert=new AlertBoxes();
            // A fixed notice is shown when no message text was stored.
            if(bppMaintenanceMsg!=null) {
                alert.alertUtil(context,bppMaintenanceMsg);
            }else{
                alert.alertUtil(context,"System Maintenance is being performed.");
            }
        }else if(!bppStats){
            maintenanceListener.onBppMaintenanceComplete();
        }
    }

}
