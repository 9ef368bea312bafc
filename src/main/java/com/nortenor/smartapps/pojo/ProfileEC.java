package com.nortenor.smartapps.pojo;

/**
 * Process-wide e-check profile as the server's GetPaymentProfile reply describes it: the bank
 * account and whether auto pay or a one-time payment still uses it.
 */
public class ProfileEC {

    private static ProfileEC profileEC;

    /**
     * Null until a reply sets it.
     */
    private ECheckProfile eCheckProfile;
    /**
     * Both flags are false until a reply sets them.
     */
    private boolean haveAutoPay;
    private boolean haveOnetimePay;

    private ProfileEC() {
    }

    public static ProfileEC getProfileEC() {
        if (profileEC == null) {
            profileEC = new ProfileEC();
        }
        return profileEC;
    }

    /**
     * Drops the shared instance; the next getProfileEC returns an empty one.
     */
    public void clear() {
        // Only the static reference is dropped. Code still holding this object sees its old
        // values.
        profileEC = null;
    }

    public void setECheckProfile(ECheckProfile eCheckProfile) {
        this.eCheckProfile = eCheckProfile;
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
}
