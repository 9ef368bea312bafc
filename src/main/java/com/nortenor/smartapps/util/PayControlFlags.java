/*
 * Keeps four payment-flow flags in a lazily created shared instance, so screens can pass invoice,
 * single-pay, share and past-due state to each other without arguments.
 */
package com.nortenor.smartapps.util;

public class PayControlFlags {

    private static PayControlFlags payControlFlags;

    private PayControlFlags(){

    }

    public static PayControlFlags getPayControlFlags(){
        if(payControlFlags== null){
            payControlFlags = new PayControlFlags();
        }
        return payControlFlags;
    }

    /**
     * Drops the shared instance, so the next getPayControlFlags call creates a new one with every
     * flag false. A caller still holding the old reference keeps reading its old values.
     */
    public void clearPayControlFlags(){
        payControlFlags = null;
    }

    private boolean invoicePayment;
    private boolean fromSinglePay;
    private boolean shareEnable;
    private boolean pastDueFlg;

    public void setInvoicePayment(boolean fromInvoiceScreen) {
        this.invoicePayment = fromInvoiceScreen;
    }
    public boolean isInvoicePayment() {
        return invoicePayment;
    }
    public void setFromSinglePay(boolean fromSinglePay) {
        this.fromSinglePay = fromSinglePay;
    }
    public boolean isFromSinglePay() {
        return fromSinglePay;
    }
    public void setShareEnable(boolean shareEnable) {
        this.shareEnable = shareEnable;
    }
    public boolean isShareEnable() {
        return shareEnable;
    }
    public boolean isPastDueFlg() {
        return pastDueFlg;
    }
    public void setPastDueFlg(boolean pastDueFlg) {
        this.pastDueFlg = pastDueFlg;
    }
}
