/*
 * Carries one location as twelve strings that can be passed between components through Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The two lists must stay in step, because Parcel
 * strings are read by position, not by name. Fields start as empty strings, not null, when the
 * object is built with the no-argument constructor.
 */
package com.nortenor.smartapps.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One office or contact location of the utility (name, address, telephone, e-mail, working hours,
 * emergency services text and map position, latitude and longitude as decimal text). Parcelable
 * so a location can be passed in a Bundle.
 */
public class Information implements Parcelable {

    /**
     * Empty defaults let a screen show a blank field without null checks. An object rebuilt from a
     * Parcel can still hold null if null was written.
     */
    private String locName = "", addr1 = "", addr2 = "", city = "", state = "", zip = "",
            telephone = "", emailID = "", workingHrs = "", services = "", latitude = "", longitude = "";

    public Information() {
    }

    /**
     * Reads fields by position. A new field needs its read added here at the same position as its
     * write in writeToParcel, or every later field shifts.
     */
    protected Information(Parcel in) {
        locName = in.readString();
        addr1 = in.readString();
        addr2 = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        telephone = in.readString();
        emailID = in.readString();
        workingHrs = in.readString();
        services = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    /**
     * flags are not consulted, since every field is a plain String written the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locName);
        dest.writeString(addr1);
        dest.writeString(addr2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(telephone);
        dest.writeString(emailID);
        dest.writeString(workingHrs);
        dest.writeString(services);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Returning 0 declares that the parcelled object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the exact name CREATOR when rebuilding objects, so
     * renaming it breaks unparceling.
     */
    public static final Creator<Information> CREATOR = new Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel in) {
            return new Information(in);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getAddr1() {
        return addr1;
    }

    public void setAddr1(String addr1) {
        this.addr1 = addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public void setAddr2(String addr2) {
        this.addr2 = addr2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getWorkingHrs() {
        return workingHrs;
    }

    public void setWorkingHrs(String workingHrs) {
        this.workingHrs = workingHrs;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    /**
     * Coordinates are decimal text and must be parsed before use on a map, for example
     * Double.parseDouble("40.5"). The empty default would make Double.parseDouble throw
     * NumberFormatException.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
