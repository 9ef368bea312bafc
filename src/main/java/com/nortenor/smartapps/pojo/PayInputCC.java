package com.nortenor.smartapps.pojo;

/**
 * Process-wide card payment input: the card to charge and whether the payment also saves it as
 * the member's profile (updateProfile 1) or not (0).
 */
public class PayInputCC {

    private static PayInputCC payInputCC;

    /**
     * Null until a card is chosen.
     */
    private CreditCardProfile creditCardProfile;
    /**
     * With the default 0 the card is not saved to the profile unless this is set to 1.
     */
    private int updateProfile = 0;

    private PayInputCC() {
    }

    public static PayInputCC getPayInputCC() {
        if (payInputCC == null) {
            payInputCC = new PayInputCC();
        }
        return payInputCC;
    }

    /**
     * Drops the shared instance; the next getPayInputCC returns an empty one.
     */
    public void clear() {
        // Only the static reference is dropped. This object keeps its card, so code still holding
        // it sees the old values.
        payInputCC = null;
    }

    public CreditCardProfile getCreditCardProfile() {
        return creditCardProfile;
    }

    public void setCreditCardProfile(CreditCardProfile creditCardProfile) {
        this.creditCardProfile = creditCardProfile;
    }

    public int getUpdateProfile() {
        return updateProfile;
    }

    public void setUpdateProfile(int updateProfile) {
        this.updateProfile = updateProfile;
    }
}
