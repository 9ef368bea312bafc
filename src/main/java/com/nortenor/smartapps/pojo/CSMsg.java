package com.nortenor.smartapps.pojo;

import java.io.Serializable;

/**
 * One customer support case of the member: reference (case) number, category, priority and status
 * ids (numeric strings; status "3" is closed), subject and time stamp. Serializable so a case can
 * be passed in a Bundle.
 */
public class CSMsg implements Serializable {

    /**
     * A long, so case numbers beyond the int range still fit.
     */
    private long ref_no;
    private String category;
    private String priority;
    /**
     * Status, priority and category stay strings, so a closed case is matched against "3" as text,
     * not as a number.
     */
    private String status;
    private String subject;
    /**
     * Kept as the server's text and not parsed here.
     */
    private String timeStamp;

    public long getRef_no() {
        return ref_no;
    }

    public void setRef_no(long ref_no) {
        this.ref_no = ref_no;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
