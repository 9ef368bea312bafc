/*
 * Produces user-facing error messages for payments on uncollectable accounts, and returns null
 * when a payment passes. An account counts as uncollectable when the first "U" in its status
 * string sits at a position held in the status list. Amounts arrive as text, are stripped of
 * commas and parsed as doubles. The multi-payment forms run the four-argument check per member and
 * join the failing member numbers into one sentence.
 */
package com.nortenor.smartapps.util;

import com.nortenor.smartapps.pojo.PayMember;

import java.util.ArrayList;

public class PaymentValidator {

    /**
     * Holds character positions, not status codes: the checks compare accountStatus.indexOf("U")
     * against these, so "U" at index 0 or index 5 matches, and a status with no "U" gives -1 and
     * never matches.
     */
    private ArrayList<Integer> status = new ArrayList<>();


    public PaymentValidator() {
        status.add(0); //uncollectible
        status.add(5); //uncollectible
    }

    /**
     * Blocks a payment only when the account matches and the balance is exactly zero; "1,250.00"
     * parses as 1250.0. A balance that is not numeric makes parseDouble throw
     * NumberFormatException.
     */
    public String validatePayment(String accountStatus, String balanceDue)
    {
        String message = null;
        if(status.contains(accountStatus.indexOf("U")) )
        {
            if(Double.parseDouble(balanceDue.replace(",",""))==0) {
                message = "No balance due on uncollectable account. Payment is not allowed.";
            }
        }

        return message;
    }

    /**
     * Rejects a payment larger than the balance on a matching account; an equal amount passes. For
     * example, a balance of "1,000.00" and an amount of "1000.01" return the message naming
     * payMemberNo.
     */
    public String validatePayment(String payMemberNo,String accountStatus, String balanceDue, String amount){
        balanceDue = balanceDue.trim();
        double dueAmt = Double.parseDouble(balanceDue.replace(",",""));
        amount = amount.trim();
        double payAmt = Double.parseDouble(amount.replace(",",""));
        String message = null;
        if(status.contains(accountStatus.indexOf("U")) )
        {
            if(payAmt > dueAmt) {

                message = "Payment amount should not be greater than balance due amount on uncollectable account: "+payMemberNo;
            }
        }

        return message;
    }

    /**
     * Checks each member in list order and names every one that fails; it returns null when all
     * pass.
     */
    public String validateMulPayments(ArrayList<PayMember> payMembers){

        ArrayList<String> arrInValidPayment  = new ArrayList<>();
        String finalMesg = "";

        for (int i=0;i<payMembers.size();i++){
            // Stops at the first member with a null number, so any entries after it are not
            // checked.
            if (payMembers.get(i).getPayMember() == null){
                break;
            }
            String message = validatePayment(payMembers.get(i).getPayMember(),payMembers.get(i).getAccStatusCode(),payMembers.get(i).getBalance()+"",payMembers.get(i).getEnteredAmount()+"");
            if (message != null) {
                arrInValidPayment.add(payMembers.get(i).getPayMember());
            }
        }
        // Builds the name list as "A", "A and B", or "A, B and C": the first name, a comma before
        // each middle name, and " and " before the last.
        if(arrInValidPayment.size()==1) {
            finalMesg = arrInValidPayment.get(0);
        }else if(arrInValidPayment.size()>1) {
            for (int i = 0; i < arrInValidPayment.size(); i++) {
                if(i==0) {
                    finalMesg = arrInValidPayment.get(i);
                }
                else if(i==arrInValidPayment.size()-1) {
                    finalMesg += " and "+arrInValidPayment.get(i);
                }else {
                    finalMesg += ", "+arrInValidPayment.get(i);
                }
            }
        }

        if(arrInValidPayment.size()>0)
            return "Payment amount should not be greater than balance due amount on uncollectable account(s): "+finalMesg;

        return null;
    }

    /**
     * Same as the list form, with parallel arrays; the other arrays must be at least as long as
     * payMembers up to the first null member.
     */
    public String validateMulPayments(String payMembers[],String accountStatus[],String balanceDue[],String amount[]){

        String message = null;
        ArrayList<String> arrInValidPayment  = new ArrayList<>();
        String finalMesg = "";

        for (int i=0;i<payMembers.length;i++){
            if (payMembers[i] == null){
               break;
            }
            message = validatePayment(payMembers[i],accountStatus[i],balanceDue[i],amount[i]);
            if (message != null) {
                arrInValidPayment.add(payMembers[i]);
            }
        }

        if(arrInValidPayment.size()==1) {
            finalMesg = arrInValidPayment.get(0);
        }else if(arrInValidPayment.size()>1) {
            for (int i = 0; i < arrInValidPayment.size(); i++) {
                if(i==0) {
                    finalMesg = arrInValidPayment.get(i);
                }
                else if(i==arrInValidPayment.size()-1) {
                    finalMesg += " and "+arrInValidPayment.get(i);
                }else {
                    finalMesg += ", "+arrInValidPayment.get(i);
                }
            }
        }

        if(arrInValidPayment.size()>0)
            return "Payment amount should not be greater than balance due amount on uncollectable account(s): "+finalMesg;

        return null;
    }

    /**
     * Returns "The required field is empty." for a null or empty zip, an error for a bad format,
     * or null when valid. Once zip is non-empty, ext must be non-null, since its length is read.
     */
    protected String validateZIP(String zip , String ext){
        // Check for null first
        if (zip != null) {

            if (zip.length() > 0) {
                // A zip must be exactly 5 characters and must not begin with "000", which also
                // covers "00000". An extension may be empty or exactly 4 characters, so "12345"
                // with "" passes and "12345" with "12" fails.
                if((zip.length() > 0 && zip.length()!=5 )||(zip.equals("00000"))
                        ||(zip.length()>3 && zip.charAt(0)=='0' && zip.charAt(1)=='0' && zip.charAt(2)=='0')
                        || (ext.length() > 0 && ext.length() != 4 ) )
                    return "Invalid Zip code format.";
                else
                    return null;
            } else {
                return "The required field is empty.";
            }

        }else
        {
            return "The required field is empty.";
        }
    }

}
