/*
 * Describes one alert a member can subscribe to: its numeric id held as a string, a channel
 * selection value, per-channel enabled flags and criteria text. Most behaviour comes from parsing
 * the id and switching on it, which decides header overrides, whether one or two criteria or an
 * edit field are shown, and which string resource or label pair describes the criteria. The
 * checked state for each channel comes from passing alertType with 1, 2, 4 or 8 to
 * Utils.getCheckTypeEnable. The comparator sorts by id in descending order, and compareTo sorts in
 * ascending order.
 */
package com.nortenor.smartapps.pojo;

import android.content.Context;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.util.Utils;

import java.util.Comparator;

public class AlertItem implements Comparable{

    /**
     * alertId starts empty, and every method that parses it throws NumberFormatException until a
     * numeric id is set.
     */
    private String alertId = "",alertType = "";
    private boolean enabled = false;
    private String header = "",description = "";

    /**
     * criteria, criteriaunit and criteriathresh are stored as the text given and are never parsed
     * here.
     */
    private String criteria = "";
    /**
     * These enabled flags are separate from the checked states derived from alertType; AlertDtls
     * counts a channel only when both are true.
     */
    private boolean smsEnabled = false,emailEnabled = false,pushEnabled = false,voiceEnabled = false;
    private String criteriaunit = "";
    private String criteriathresh = "";

    /**
     * Subtracts the first id from the second, so a larger id sorts first. Ids 3 and 7 give 7 - 3 =
     * 4, which places the alert with id 7 ahead.
     */
    public static Comparator<AlertItem> AlertIdComparator = new Comparator<AlertItem>() {

        @Override
        public int compare(AlertItem alert1, AlertItem alert2) {

            int alertId1 = Integer.parseInt(alert1.getAlertId());
            int alertId2 = Integer.parseInt(alert2.getAlertId());

            //descending order
            return alertId2 - alertId1;

        }

    };


    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Ids 27 to 31 always return fixed English pledge labels and ignore any header that was set;
     * every other id returns the stored header.
     */
    public String getHeader() {
        int alertId1 = Integer.parseInt(alertId);
        switch(alertId1) {
            case 27:
                return "Pledge Create";
            case 28:
                return "Pledge Change";
            case 29:
                return "Pledge Close";
            case 30:
                return "Pledge Broken";
            case 31:
                return "Pledge Delete";
            default:
                return header;
        }

    }

    /**
     * Has no effect on what getHeader returns for ids 27 to 31.
     */
    public void setHeader(String header) {
        this.header = header;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public void setEmailEnabled(boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public String getCriteriaunit() {
        return criteriaunit;
    }

    public void setCriteriaunit(String criteriaunit) {
        this.criteriaunit = criteriaunit;
    }

    public String getCriteriathresh() {
        return criteriathresh;
    }

    public void setCriteriathresh(String criteriathresh) {
        this.criteriathresh = criteriathresh;
    }

    /**
     * True for ids 12, 14, 32 and 38 to 41. No id is in both this set and the one-criteria set of
     * 1, 9 and 15.
     */
    public boolean isShowTwoCriteria(){
        switch(Integer.parseInt(alertId)){
            case 12:
            case 14:
            case 32:
                return  true;
            case 38:
            case 39:
            case 40:
            case 41:
                return true;
            default: break;
        }
        return false;
    }

    public boolean isShowOneCriteria(){
        switch(Integer.parseInt(alertId)){
            case 1:
            case 9:
            case 15:
                return  true;
            default: break;
        }
        return false;
    }

    /**
     * Only id 9 shows an edit field, and 9 is also one of the one-criteria ids.
     */
    public boolean isShowEditText() {
        boolean showEditText = false;
        switch(Integer.parseInt(alertId)){
            case 9:
                showEditText = true;
                break;
            default:
                break;
        }
        return showEditText;
    }

    /**
     * Resolves a string resource for the id through the context. Ids 1, 9 and 15 to 18, and any id
     * not listed, return an empty string. Ids 1, 9 and 15 do have label pairs in
     * getCriteriaMessageSingle.
     */
    public String getCriteriaMessage(Context context){
        String message = "";
        switch(Integer.parseInt(alertId)){
            case 2:
                message = context.getString(R.string.dueDtPassd);
                break;
            case 3:
                message = context.getString(R.string.custProfUpdtd);
                break;
            case 4:
                message = context.getString(R.string.custChckRetndAlert);
                break;
            case 5:
                message = context.getString(R.string.paymtCnfrmtn_me);
                break;
            case 6:
                message = context.getString(R.string.servCnntAlert);
                break;
            case 10:
                message = context.getString(R.string.ppmUsgAlert);
                break;
            case 11:
                message = context.getString(R.string.billDueDtAlert);
                break;
            case 12:
                message = context.getString(R.string.highUsgAlertDesc);
                break;
            case 14:
                message = context.getString(R.string.highEngyUsgAlertDesc);
                break;
            case 7:
                message = context.getString(R.string.servDiscnntAlert);
                break;
            case 8:
                message = context.getString(R.string.servRecnntdAlert);
                break;
            case 13:
                message = context.getString(R.string.preBalAlert);
                break;
            case 19:
                message = context.getString(R.string.energyUsgAlertDesc);
                break;
            case 20:
                message = context.getString(R.string.alertTxt1);
                break;
            case 21:
                message = context.getString(R.string.alertTxt2);
                break;
            case 22:
                message = context.getString(R.string.alertTxt3);
                break;
            case 23:
                message = context.getString(R.string.alertTxt4);
                break;
            case 24:
                message = context.getString(R.string.pend_dscnt_text);
                break;
            case 25:
                message = context.getString(R.string.llConnnectDesc);
                break;
            case 26:
                message = context.getString(R.string.llDisconnectDes);
                break;
            case 27:
                message = context.getString(R.string.pledgeCreateDes);
                break;
            case 28:
                message = context.getString(R.string.pledgeChangeDes);
                break;
            case 29:
                message = context.getString(R.string.pledgeCloseDes);
                break;
            case 30:
                message = context.getString(R.string.pledgeBrokenDes);
                break;
            case 31:
                message = context.getString(R.string.pledgeDeleteDes);
                break;
            case 32:
                message = context.getString(R.string.lowUsgAlertDayDesc);
                break;
            case 33:
                message = context.getString(R.string.dmAlertDesc);
                break;
            case 34:
                message = context.getString(R.string.beatThePeakDesc);
                break;
            case 35:
                message = context.getString(R.string.hourlyUsageDesc);
                break;
            case 36:
                message = context.getString(R.string.dialyUsageDesc);
                break;
            case 37:
                message = context.getString(R.string.weeklyUsageDesc);
                break;
            case 38:
                message = context.getString(R.string.highUsgAlertMnthDesc);
                break;
            case 39:
                message = context.getString(R.string.highUsgAlertHrDesc);
                break;
            case 40:
                message = context.getString(R.string.lowUsgAlertMnthDesc);
                break;
            case 41:
                message = context.getString(R.string.lowUsgAlertHrDesc);
                break;
            case 42:
                message = context.getString(R.string.csc_alert_text);
                break;
            case 43:
                message = context.getString(R.string.cbt_alert_title);
                break;
            default: break;
        }
        return message;
    }

    /**
     * Picks a label pair by id, then returns the first label when show1 is true and the second
     * otherwise. For example, id 15 with show1 false gives R.string.daysBeforeDueDt. Ids 1 and 2
     * share the same pair, and any other id yields an empty string.
     */
    public String getCriteriaMessageSingle(Context context, boolean show1){

        String label1 = "";
        String label2 = "";
        int alertId1 = Integer.parseInt(alertId);
        switch(alertId1){
            case 9:
                label1 = context.getString(R.string.custLessThan);
                label2 = context.getString(R.string.custPreMtrAcct);
                break;
            case 15:
                label1 = context.getString(R.string.remindMe);
                label2 = context.getString(R.string.daysBeforeDueDt);
                break;
            case 1:
                label1 = context.getString(R.string.remindMe);
                label2 = context.getString(R.string.daysBfre);
                break;
            case 2:
                label1 = context.getString(R.string.remindMe);
                label2 = context.getString(R.string.daysBfre);
                break;
            default: break;
        }
        if(show1) return label1;
        else return label2;
    }

    /**
     * Each checked getter asks Utils.getCheckTypeEnable about alertType with one channel value, 1,
     * 2, 4 or 8, the same codes that AlertDtls switches on.
     */
    public boolean isSmsChecked(){
        return Utils.getCheckTypeEnable(alertType, 1);
    }

    public boolean isEmailChecked(){
        return Utils.getCheckTypeEnable(alertType, 2);
    }

    public boolean isPushChecked(){
        return Utils.getCheckTypeEnable(alertType, 4);
    }

    public boolean isVoiceChecked(){
        return Utils.getCheckTypeEnable(alertType, 8);
    }


    /**
     * Subtracts the other id from this one, so smaller ids sort first. This id 3 against 7 gives
     * -4, which places this item ahead. A non-AlertItem argument throws ClassCastException, and a
     * non-numeric id on either side throws NumberFormatException.
     */
    @Override
    public int compareTo(Object obj) {

        AlertItem alertItem = (AlertItem)obj;

        int alertId1 = Integer.parseInt(alertItem.getAlertId());
        int alertId2 = Integer.parseInt(getAlertId());

        //ascending order
        return alertId2 - alertId1;

    }
}
