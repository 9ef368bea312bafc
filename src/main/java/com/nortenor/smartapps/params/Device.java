/*
 * Carries a device's id, profile name, enabled flag and state as a ksoap2 KvmSerializable,
 * addressed by index 0 to 3. The shared index constants link the field read in getProperty, the
 * field written in setProperty and the element name and type given by getPropertyInfo. With only
 * the implicit default constructor, isEnabled starts at 0 and the strings start null.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class Device implements KvmSerializable {
	
	public static final int PARAM_COUNT = 4;
	
	public static final int DEVICE_ID = 0;
	public static final int PROFILE_NAME = 1;
	public static final int IS_ENABLED = 2;
	public static final int STATE = 3;
	
	// Private member variables
	private String deviceId;
	private String profileName;
	private int isEnabled;
	private String state;
	
	
	
	/**
	 * Unknown indexes give null; isEnabled comes back boxed as an Integer.
	 */
	public Object getProperty(int index) {
		Object result = null;
		switch(index){		
		case DEVICE_ID:
			result = this.deviceId;
			break;
			
		case PROFILE_NAME:
			result = this.profileName;
			break;
			
		case IS_ENABLED:
			result = this.isEnabled;
			break;
			
			
		case STATE:
			result = this.state;
			break;
		}
		return result;
	}

	/**
	 * A null value throws NullPointerException in every case, since each one calls toString on it.
	 */
	public void setProperty(int index, Object value) {
		switch(index){	
		case DEVICE_ID:
			this.deviceId = value.toString();
			break;
			
		case PROFILE_NAME:
			this.profileName = value.toString();
			break;
			
		case IS_ENABLED:
			// Parsed from text, so "1" gives 1; any non-integer text throws NumberFormatException.
			this.isEnabled = Integer.parseInt(value.toString());
			break;
					
		case STATE:
			this.state = value.toString();
			break;
	
		}
	}

	/**
	 * IsEnabled is the one integer element; the other three are strings.
	 */
	public void getPropertyInfo(int index, Hashtable info,
			PropertyInfo propertyInfo) {
		switch(index){
	
		case DEVICE_ID:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "DeviceId";
			break;
		
		case PROFILE_NAME:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "ProfileName";
			break;
			
		case IS_ENABLED:
			propertyInfo.type = PropertyInfo.INTEGER_CLASS;
			propertyInfo.name = "IsEnabled";
			break;
			
		case STATE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "State";
			break;
		}
		
	}

	public int getPropertyCount() {
		return PARAM_COUNT;
	}

}
