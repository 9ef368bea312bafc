package com.nortenor.smartapps.pojo;

import android.content.Context;

/**
 * Process-wide holder of the payment data loaded for the member being paid: the card and e-check
 * profiles, the gateway's payment limits and the unique id of the payment in progress. The
 * Context given on the first call is kept.
 */
public class PaymentPojo {

    private static PaymentPojo paymentPojo;
    private Context context;

    private CreditCardProfile creditCardProfile;
    private ECheckProfile eCheckProfile;
    /**
     * Starts as an empty settings object so the getter returns non-null until a null is set. Its
     * limits are null until loaded.
     */
    private PaymentAdditionalSettings paymentAdditionalSettings = new PaymentAdditionalSettings();
    /**
     * Null until set. clearData keeps it, so a new payment must set its own id.
     */
    private String uniqueId;

    private PaymentPojo(Context context) {
        this.context = context;
    }

    public static PaymentPojo getPaymentPojo(Context context) {
        if (paymentPojo == null) {
            paymentPojo = new PaymentPojo(context);
        }
        return paymentPojo;
    }

    /**
     * Forgets the loaded card and e-check profiles, so a screen never shows another member's
     * profile while a new one loads. The limits and the unique id stay.
     */
    public void clearData() {
        creditCardProfile = null;
        eCheckProfile = null;
    }

    public CreditCardProfile getCreditCardProfile() {
        return creditCardProfile;
    }

    public void setCreditCardProfile(CreditCardProfile creditCardProfile) {
        this.creditCardProfile = creditCardProfile;
    }

    public ECheckProfile getECheckProfile() {
        return eCheckProfile;
    }

    public void setECheckProfile(ECheckProfile eCheckProfile) {
        this.eCheckProfile = eCheckProfile;
    }

    public PaymentAdditionalSettings getPaymentAdditionalSettings() {
        return paymentAdditionalSettings;
    }

    public void setPaymentAdditionalSettings(PaymentAdditionalSettings paymentAdditionalSettings) {
        this.paymentAdditionalSettings = paymentAdditionalSettings;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The largest card and e-check payment the utility accepts, as the server writes them (they
     * may hold thousands separators, e.g. "1,000.00"). Null until loaded.
     */
    public static class PaymentAdditionalSettings {

        /**
         * Strip commas before parsing: Double.parseDouble("1,000.00") throws
         * NumberFormatException, while "1000.00" gives 1000.0.
         */
        private String maxCreditCardPayment;
        private String maxECheckPayment;

        public String getMaxCreditCardPayment() {
            return maxCreditCardPayment;
        }

        public void setMaxCreditCardPayment(String maxCreditCardPayment) {
            this.maxCreditCardPayment = maxCreditCardPayment;
        }

        public String getMaxECheckPayment() {
            return maxECheckPayment;
        }

        public void setMaxECheckPayment(String maxECheckPayment) {
            this.maxECheckPayment = maxECheckPayment;
        }
    }
}
