/*
 * Holds twelve indexed properties for a KvmSerializable serializer: ten plain values (one long,
 * three ints, six strings) and two nested objects, a DeviceList and an Alerts. getPropertyInfo
 * gives each index its element name and type, getProperty returns the field, and setProperty fills
 * it, parsing the numeric ones from text and casting the nested ones. The constants 0 to 11,
 * PARAM_COUNT and the three switches must change together.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class SubscriptionDetails implements KvmSerializable{
	
	private long userId ;
	private String email ;
	private String home ;
	private String mobile ;
	private int phoneFlag ;
	private String providerId ;
	private int updateAlerts ;
	private String lowBalanceThreshold ;
	private String HUThreshold ;
	private int newAlertFormat ;
	
	/**
	 * Set only through setProperty, and getProperty returns the same reference it was given.
	 */
	private DeviceList deviceList;
	private Alerts alerts ;

	public static final int USER_ID = 0 ;
	public static final int EMAIL = 1 ;
	public static final int HOME = 2 ;
	public static final int MOBILE = 3 ;
	public static final int PHONE_FLAG = 4 ;
	public static final int PROVIDER_ID = 5 ;
	public static final int UPDATE_ALERTS = 6 ;
	public static final int LOW_BAL_THRESHOLD = 7 ;
	public static final int HU_THRESHOLD = 8 ;
	public static final int NEW_ALERT_FORMAT = 9 ;
	public static final int DEVICE_LIST = 10 ;
	public static final int ALERTS = 11 ;
	
	public static final int PARAM_COUNT = 12 ;

	@Override
	public Object getProperty(int index) {
		switch(index){
		case USER_ID:
			return userId ;
		case EMAIL:
			return email ;
		case HOME:
			return home ;
		case MOBILE:
			return mobile ;
		case PHONE_FLAG:
			return phoneFlag ;
		case PROVIDER_ID:
			return providerId ;
		case UPDATE_ALERTS:
			return updateAlerts ;
		case LOW_BAL_THRESHOLD:
			return lowBalanceThreshold ;
		case HU_THRESHOLD:
			return HUThreshold ;
		case NEW_ALERT_FORMAT:
			return newAlertFormat ;
		case DEVICE_LIST:
			return deviceList ;
		case ALERTS:
			return alerts ;
		}
		return null ;
	}

	@Override
	public void setProperty(int index, Object obj) {

		switch(index){
		case USER_ID:
			// A null obj throws NullPointerException here and in every other toString case; "1042"
			// gives 1042, while "1,042" throws NumberFormatException.
			userId = Long.parseLong(obj.toString()) ;
			break ;
		case EMAIL:
			email = obj.toString() ;
			break ;
		case HOME:
			home = obj.toString() ;
			break ;
		case MOBILE:
			mobile = obj.toString() ;
			break ;
		case PHONE_FLAG:
			phoneFlag = Integer.parseInt(obj.toString()) ;
			break ;
		case PROVIDER_ID:
			providerId = obj.toString() ;
			break ;
		case UPDATE_ALERTS:
			updateAlerts = Integer.parseInt(obj.toString()) ;
			break ;
		case LOW_BAL_THRESHOLD:
			lowBalanceThreshold = obj.toString() ;
			break ;
		case HU_THRESHOLD:
			HUThreshold = obj.toString() ;
			break ;
		case NEW_ALERT_FORMAT:
			newAlertFormat = Integer.parseInt(obj.toString()) ;
			break ;
		case DEVICE_LIST:
			// The nested cases cast rather than parse, so obj must already be a DeviceList or
			// Alerts or a ClassCastException follows; null is accepted and clears the field.
			deviceList =  (DeviceList)obj ;
			break ;
		case ALERTS:
			// This is the last case, so a case added below it would also run after it unless a
			// break is put here.
			alerts = (Alerts)obj ;
		}

	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch(index) {
		case USER_ID:
			info.type = PropertyInfo.LONG_CLASS ;
			info.name = "UserId" ;
			break ;
		case EMAIL:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Email" ;
			break ;
		case HOME:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Home" ;
			break ;
		case MOBILE:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Mobile" ;
			break ;
		case PHONE_FLAG:
			info.type = PropertyInfo.INTEGER_CLASS ;
			info.name = "PhoneFlag" ;
			break ;
		case PROVIDER_ID:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "ProviderId" ;
			break ;
		case UPDATE_ALERTS:
			info.type = PropertyInfo.INTEGER_CLASS ;
			info.name = "UpdateAlerts" ;
			break ;
		case LOW_BAL_THRESHOLD:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "LowBalanceThreshold" ;
			break ;
		case HU_THRESHOLD:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "HUThreshold" ;
			break ;
		case NEW_ALERT_FORMAT:
			info.type = PropertyInfo.INTEGER_CLASS ;
			info.name = "NewAlertFormat" ;
			break ;
		case DEVICE_LIST:
			// A fresh instance is built only to read its runtime class for info.type; its contents
			// are discarded.
			DeviceList dl = new DeviceList() ;
			info.type = dl.getClass();
			info.name = "DeviceList" ;
			break ;
		case ALERTS:
			Alerts a = new Alerts() ;
			info.type = a.getClass();
			info.name = "Alerts" ;
			break ;
		}

	}

	@Override
	public int getPropertyCount() {
		return PARAM_COUNT;
	} 

}
