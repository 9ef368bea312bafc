/*
 * Carries ten descriptive values about a device and its app as a ksoap2 KvmSerializable, addressed
 * by index 0 to 9. The index constants connect getProperty, setProperty and getPropertyInfo, so
 * one index always refers to the same field and element name. All ten fields are strings, copied
 * in with toString and described with STRING_CLASS, so no value is parsed or checked here.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class DeviceInfo implements KvmSerializable {
	
	/**
	 * Must match the ten index constants 0 to 9; a new field needs a constant, a higher count and
	 * a case in each switch.
	 */
	public static final int PARAM_COUNT = 10;
	
	public static final int MANUFACTURE = 0;
	public static final int MODEL_NAME = 1;
	public static final int OS_NAME = 2;
	public static final int HARDWARE_ID = 3;
	public static final int NOTIFY_ID = 4;
	public static final int OS_VERSION = 5;
	public static final int PROFILE_NAME = 6;
	public static final int FLAG_OPT = 7;
	public static final int APP_VERSION = 8;
	public static final int PUSH_NOTIFY_TYPE = 9;
	
	// Private member variables
	private String manufacture;
	private String modelName;
	private String osName;
	private String hardwareId;
	private String notifyId;
	private String osVersion;
	private String profileName;
	/**
	 * Filled through the FLAG_OPT index and sent under the element name FlagOption.
	 */
	private String flagOption;
	private String appVersion;
	private String pushNotifyType;
	

	
	public DeviceInfo(){
		
	}
	
	
	
	/**
	 * Returns the string for the index, or null for an index outside 0 to 9 or a field not yet
	 * set.
	 */
	public Object getProperty(int index) {
		Object result = null;
		switch(index){
		
		case MANUFACTURE:
			result = this.manufacture;
			break;
			
		case MODEL_NAME:
			result = this.modelName;
			break;
			
		case OS_NAME:
			result = this.osName;
			break;
			
		case HARDWARE_ID:
			result = this.hardwareId;
			break;
		case NOTIFY_ID:
			result = this.notifyId;
			break;
			
		case OS_VERSION:
			result = this.osVersion;
			break;
			
		case PROFILE_NAME:
			result = this.profileName;
			break;
		
		case FLAG_OPT:
			result = this.flagOption;
			break;
			
		case APP_VERSION:
			result = this.appVersion;
			break;
		
		case PUSH_NOTIFY_TYPE:
			result = this.pushNotifyType;
			break;
			
			
		}
		
		return result;
	}

	/**
	 * Each case stores value.toString() unchanged, so a null value throws NullPointerException and
	 * text is kept without trimming; an unknown index is ignored.
	 */
	public void setProperty(int index, Object value) {
		switch(index){
		
		case MANUFACTURE:
			this.manufacture = value.toString();
			break;
			
		case MODEL_NAME:
			this.modelName = value.toString();
			break;
		
		case OS_NAME:
			this.osName = value.toString();
			break;
		
		case HARDWARE_ID:
			this.hardwareId = value.toString();
			break;
			
		case NOTIFY_ID:
			this.notifyId = value.toString();
			break;
			
		case OS_VERSION:
			this.osVersion = value.toString();
			break;
					
		case PROFILE_NAME:
			this.profileName = value.toString();
			break;
			
		case FLAG_OPT:
			this.flagOption = value.toString();
			break;
			
		case APP_VERSION:
			this.appVersion = value.toString();
			break;
		
		case PUSH_NOTIFY_TYPE:
			this.pushNotifyType = value.toString();
			break;
			
	
		}
	}

	/**
	 * XML element names are case-sensitive, so the OsVersion given here and the OSVersion used by
	 * NativeLoginUser are different elements.
	 */
	public void getPropertyInfo(int index, Hashtable info, PropertyInfo propertyInfo) {
		switch(index){
		
		case MANUFACTURE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Manufacture";
			break;
			
		case MODEL_NAME:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "ModelName";
			break;
			
		case OS_NAME:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "OsName";
			break;
			
		case HARDWARE_ID:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "HardwareId";
			break;
			
		case NOTIFY_ID:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "NotifyId";
			break;
			
		case OS_VERSION:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "OsVersion";
			break;
			
		case PROFILE_NAME:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "ProfileName";
			break;
			
		case FLAG_OPT:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "FlagOption";
			break;
			
		case APP_VERSION:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "AppVersion";
			break;
		
		case PUSH_NOTIFY_TYPE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "PushNotifyType";
			break;
		}
	}

	/**
	 * Returns the fixed count, not the number of fields that currently hold a value.
	 */
	public int getPropertyCount() {
		return PARAM_COUNT;
	}

}
