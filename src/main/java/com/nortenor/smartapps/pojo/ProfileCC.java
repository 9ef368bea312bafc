package com.nortenor.smartapps.pojo;

/**
 * Process-wide card profile as the server's GetPaymentProfile reply describes it: the card,
 * whether auto pay or a one-time payment still uses it, and the member's e-mail address.
 */
public class ProfileCC {

    private static ProfileCC profileCC;

    /**
     * Null until a reply sets it.
     */
    private CreditCardProfile creditCardProfile;
    /**
     * Both flags are false until a reply sets them.
     */
    private boolean haveAutoPay;
    private boolean haveOnetimePay;
    /**
     * Starts as "" rather than null, so string calls work before any reply. The setter can still
     * store null.
     */
    private String EMailAddress = "";

    private ProfileCC() {
    }

    /**
     * Nothing here drops the instance, so its values stay for the process until they are
     * overwritten.
     */
    public static ProfileCC getProfileCC() {
        if (profileCC == null) {
            profileCC = new ProfileCC();
        }
        return profileCC;
    }

    public void setCreditCardProfile(CreditCardProfile creditCardProfile) {
        this.creditCardProfile = creditCardProfile;
    }

    public boolean isHaveAutoPay() {
        return haveAutoPay;
    }

    public void setHaveAutoPay(boolean haveAutoPay) {
        this.haveAutoPay = haveAutoPay;
    }

    public boolean isHaveOnetimePay() {
        return haveOnetimePay;
    }

    public void setHaveOnetimePay(boolean haveOnetimePay) {
        this.haveOnetimePay = haveOnetimePay;
    }

    public String getEMailAddress() {
        return EMailAddress;
    }

    public void setEMailAddress(String EMailAddress) {
        this.EMailAddress = EMailAddress;
    }
}
