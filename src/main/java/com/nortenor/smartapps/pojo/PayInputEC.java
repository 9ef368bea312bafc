package com.nortenor.smartapps.pojo;

/**
 * Process-wide e-check payment input: the bank account to draft and whether the payment also
 * saves it as the member's profile (updateProfile 1) or not (0).
 */
public class PayInputEC {

    private static PayInputEC payInputEC;

    /**
     * Null until a bank account is chosen.
     */
    private ECheckProfile eCheckProfile;
    /**
     * With the default 0 the account is not saved to the profile unless this is set to 1.
     */
    private int updateProfile = 0;

    private PayInputEC() {
    }

    public static PayInputEC getPayInputEC() {
        if (payInputEC == null) {
            payInputEC = new PayInputEC();
        }
        return payInputEC;
    }

    /**
     * Drops the shared instance; the next getPayInputEC returns an empty one.
     */
    public void clear() {
        // Only the static reference is dropped. This object keeps its account, so code still
        // holding it sees the old values.
        payInputEC = null;
    }

    public ECheckProfile getECheckProfile() {
        return eCheckProfile;
    }

    public void setECheckProfile(ECheckProfile eCheckProfile) {
        this.eCheckProfile = eCheckProfile;
    }

    public int getUpdateProfile() {
        return updateProfile;
    }

    public void setUpdateProfile(int updateProfile) {
        this.updateProfile = updateProfile;
    }
}
