package com.nortenor.smartapps.pojo;

import android.content.Context;

/**
 * Process-wide payment gateway session: the payment token that the server's ISBPPMaintenance
 * reply gives (sent as the Authorization header of the gateway calls; empty while payments are
 * under maintenance) and whether the gateway is reached over SSL. The Context given on the first
 * call is kept.
 */
public class BPPMaintenancePojo {

    private static BPPMaintenancePojo bppMaintenancePojo;
    private Context context;

    /**
     * Starts empty, not null, so it can be placed in a header without a null check.
     */
    private String paymentToken = "";
    /**
     * False until a reply sets it.
     */
    private boolean isSSLEnabled = false;

    private BPPMaintenancePojo(Context context) {
        this.context = context;
    }

    public static BPPMaintenancePojo getBPPMaintenancePojo(Context context) {
        if (bppMaintenancePojo == null) {
            bppMaintenancePojo = new BPPMaintenancePojo(context);
        }
        return bppMaintenancePojo;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public boolean getisSSLEnabled() {
        return isSSLEnabled;
    }

    public void setisSSLEnabled(boolean isSSLEnabled) {
        this.isSSLEnabled = isSSLEnabled;
    }
}
