/*
 * Holds one member's alert settings: contact fields, voice flags, and lists of alert devices,
 * alert items and providers. The query methods walk these lists to answer whether a channel is
 * chosen for any alert or for one alert id. They also find items, devices and providers by id or
 * name, and work out the PPM state from alerts with ids 7 to 10. Removing a device only marks its
 * state "D", which keeps it out of getActiveDevice, since that method returns only "A" devices.
 * Alert ids are parsed with Integer.parseInt, so each must be a decimal integer string.
 */
package com.nortenor.smartapps.pojo;

import java.util.ArrayList;
import java.util.List;

public class AlertDtls {

    /**
     * Every string starts empty except providerId, which starts as a single apostrophe character.
     */
    private String mbrsep = "",providerId = "'",emailId = "",mobilenumber = "",homenumber = "",
            lowBalThreshold = "",hUThreshold = "",optStatus = "",phoneFlg = "",param621 = "";
    private boolean voiceHomeEnable = false,voicePhoneEnable = false;

    /**
     * The lists start empty rather than null, but the setters store whatever list is passed to
     * them, null included.
     */
    private List<AlertDevice> deviceList = new ArrayList<>();
    private List<AlertItem> alertList = new ArrayList<>();
    private List<ProviderDtl>  providerList = new ArrayList<>();



    public String getMbrsep() {
        return mbrsep;
    }

    public void setMbrsep(String mbrsep) {
        this.mbrsep = mbrsep;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getHomenumber() {
        return homenumber;
    }

    public void setHomenumber(String homenumber) {
        this.homenumber = homenumber;
    }

    public String getLowBalThreshold() {
        return lowBalThreshold;
    }

    public void setLowBalThreshold(String lowBalThreshold) {
        this.lowBalThreshold = lowBalThreshold;
    }

    public String gethUThreshold() {
        return hUThreshold;
    }

    public void sethUThreshold(String hUThreshold) {
        this.hUThreshold = hUThreshold;
    }

    public String getOptStatus() {
        return optStatus;
    }

    public void setOptStatus(String optStatus) {
        this.optStatus = optStatus;
    }

    public String getPhoneFlg() {
        return phoneFlg;
    }

    public void setPhoneFlg(String phoneFlg) {
        this.phoneFlg = phoneFlg;
    }

    public String getParam621() {
        return param621;
    }

    public void setParam621(String param621) {
        this.param621 = param621;
    }

    public boolean isVoiceHomeEnable() {
        return voiceHomeEnable;
    }

    public void setVoiceHomeEnable(boolean voiceHomeEnable) {
        this.voiceHomeEnable = voiceHomeEnable;
    }

    public boolean isVoicePhoneEnable() {
        return voicePhoneEnable;
    }

    public void setVoicePhoneEnable(boolean voicePhoneEnable) {
        this.voicePhoneEnable = voicePhoneEnable;
    }

    public List<AlertDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<AlertDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public List<AlertItem> getAlertList() {
        return alertList;
    }

    public void setAlertList(List<AlertItem> alertList) {
        this.alertList = alertList;
    }

    public List<ProviderDtl> getProviderList() {
        return providerList;
    }

    public void setProviderList(List<ProviderDtl> providerList) {
        this.providerList = providerList;
    }


    // alertType: 1 = SMS, 2 = e-mail, 4 = push, 8 = voice
    public boolean isOneAlertTypeChecked(int alertType){
        // Scans every item without stopping early and returns true if at least one item has the
        // channel both enabled and checked. For example, alertType 2 with one item whose e-mail is
        // enabled and checked gives true. An empty list, or an alertType other than 1, 2, 4 or 8,
        // gives false.
        boolean isChecked = false;
        for(AlertItem alertItem : getAlertList()){
            switch(alertType) {
                case 1:
                    if(alertItem.isSmsEnabled() && alertItem.isSmsChecked()) isChecked = true;
                    break;
                case 2:
                    if(alertItem.isEmailEnabled() && alertItem.isEmailChecked()) isChecked = true;
                    break;
                case 4:
                    if(alertItem.isPushEnabled() && alertItem.isPushChecked()) isChecked = true;
                    break;
                case 8:
                    if(alertItem.isVoiceEnabled() && alertItem.isVoiceChecked()) isChecked = true;
                    break;
                default:
                    break;
            }
        }
        return isChecked;
    }

    /**
     * Looks only at the first item whose parsed id equals alertId, then breaks out whether or not
     * the channel matched, so a later item with the same id is never checked. Returns false when
     * no item has that id.
     */
    public boolean isCheckedByType(int alertId, int alertType){
        for(AlertItem alertItem : getAlertList()){
            if(Integer.parseInt(alertItem.getAlertId()) == alertId){
                switch(alertType) {
                    case 1:
                        if(alertItem.isSmsEnabled() && alertItem.isSmsChecked()) return true;
                        break;
                    case 2:
                        if(alertItem.isEmailEnabled() && alertItem.isEmailChecked()) return true;
                        break;
                    case 4:
                        if(alertItem.isPushEnabled() && alertItem.isPushChecked()) return true;
                        break;
                    case 8:
                        if(alertItem.isVoiceEnabled() && alertItem.isVoiceChecked()) return true;
                        break;
                    default:
                        break;
                }

                break;
            }
        }
        return false;
    }

    /**
     * Returns the first item with a matching id, or null when none matches.
     */
    public AlertItem getAlerItem(int alertId){
        for(AlertItem alertItem : getAlertList()){
            if(Integer.parseInt(alertItem.getAlertId()) == alertId) return alertItem;
        }
        return null;
    }

    /**
     * The device stays in deviceList. The first device whose id matches gets state "D" and the
     * method returns true; it returns false when no id matches.
     */
    public boolean removeAlertDevice(AlertDevice alertDevice) {
        for(AlertDevice device : deviceList){
            if(alertDevice.getDeviceId().equals(device.getDeviceId())){
                device.setState("D");
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the enable flag on the first device whose id matches, and reports whether such a device
     * was found.
     */
    public boolean enableSwitchAlertDevice(AlertDevice alertDevice, boolean switch1) {
        for(AlertDevice device : deviceList){
            if(alertDevice.getDeviceId().equals(device.getDeviceId())){
                device.setEnable(switch1);
                return true;
            }
        }
        return false;
    }

    public List<AlertDevice> getActiveDevice(){
        // Builds a new list, but it holds the same device objects, so changing one of them also
        // changes the entry in deviceList.
        List<AlertDevice>  devices = new ArrayList<>();
        for(AlertDevice device : deviceList){
            if(device.getState().equals("A"))
                devices.add(device);
        }
        return devices;
    }

    public String[] getProviderNames(){
        // Names are trimmed and kept in providerList order, so index i here refers to the provider
        // at index i in the list.
        String[] providerNames = new String[providerList.size()];
        int i =0;
        for(ProviderDtl providerDtl : providerList){
            providerNames[i] = providerDtl.getProvidername().trim();
            i++;
        }
        return providerNames;
    }

    public ProviderDtl getProviderByNames(String providerName){
        for(ProviderDtl providerDtl : providerList){
            // Both sides are trimmed before comparing, so " Prov1 " matches "Prov1"; returns the
            // first match, or null when none matches.
            if(providerDtl.getProvidername().trim().equals(providerName.trim())){
                return providerDtl;
            }
        }
        return null;
    }

    /**
     * Returns the list position of the first provider whose trimmed id equals the trimmed
     * argument. When nothing matches it also returns 0, the same value as a match on the first
     * provider.
     */
    public int getProviderIndexById(String providerId) {
        int i = 0;
        for(ProviderDtl providerDtl : providerList){
            if(providerDtl.getProviderid().trim().equals(providerId.trim())){
                return i;
            }
            i++;
        }
        return 0;
    }

    // false only when the last alert with id 7..10 is enabled
    public boolean isActivePPM(){
        // Each item with an id from 7 to 10 overwrites the result, so list order matters. Id 7
        // enabled followed by id 9 disabled gives true, while id 9 disabled followed by id 7
        // enabled gives false. With no such item the result stays true.
        boolean active = true;
        for(AlertItem alertItem : getAlertList()){
            if(Integer.parseInt(alertItem.getAlertId()) > 6 && Integer.parseInt(alertItem.getAlertId()) <= 10){
                if(alertItem.isEnabled()) active = false;
                else active = true;
            }
        }
        return active;
    }
}
