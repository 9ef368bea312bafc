/*
 * Holds one shared account profile record that getInstance creates on first use.
 * clearAccProfileData discards it, so the next getInstance call starts from a record whose fields
 * are all null. Only the SSN field is read or written through methods here.
 */
package com.nortenor.smartapps.pojo;

public class AccProfile {

    private static AccProfile accProfile;

    private String accountNumber,firstname,namesuf,lastname,cellPhoneNumber,pagerNumber,
            parsedflag,street,city,state,zipCode,zip,DLNO,homePhone,otherPhoneNumber,
            address1,address2,EMailAddress,smallBusinessNo,accountName,faxNumber,businessPhone,
            addr2,EMailAddress2,spelastname,spefirstname,spenamesuf,spouseName,spemidname,coaddr,
            address3,inCareOf,midname,AcctProfileSSN,streetnbr, dirpref, streetsuf, dirsuf;

    private AccProfile(){

    }

    public static AccProfile getInstance(){
        if(accProfile == null)
        {
            accProfile   =	new	AccProfile();
        }
        return accProfile;
    }

    /**
     * Callers that still hold the old object keep its values; only later getInstance calls get the
     * new one.
     */
    public void clearAccProfileData(){
        accProfile = null;
    }

    public void setAcctProfileSSN(String acctProfileSSN){
        this.AcctProfileSSN = acctProfileSSN;
    }

    public String getAcctProfileSSN(){
        return this.AcctProfileSSN;
    }
}
