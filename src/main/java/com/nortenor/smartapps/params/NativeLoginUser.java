/*
 * Carries the values sent for a native login (user id, password, notification id, OS version and
 * push notification type) as a ksoap2 KvmSerializable, addressed by index 0 to 4. The index
 * constants link getProperty, setProperty and getPropertyInfo, and every element is typed as a
 * string. With only the implicit default constructor, all five fields start null.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class NativeLoginUser implements KvmSerializable{
	
	public static final int PARAM_COUNT = 5;
	
	public static final int USER_ID = 0;
	public static final int PASSWORD = 1;
	public static final int NOTIFY_ID = 2;
	public static final int OS_VERSION = 3;
	public static final int PUSH_NOTIFY_TYPE = 4;
	
	// Private member variables
	private String userID;
	private String password;
	private String notifyId;
	private String osVersion;
	private String pushNotifyType;
	
	/**
	 * Returns the string for the index, or null for an unknown index or an unset field.
	 */
	public Object getProperty(int index) {
		Object result = null;
		
		switch (index) {
		case USER_ID:
			result = this.userID;
			break;
			
		case PASSWORD:
			result = this.password;
			break;
		
		
		case NOTIFY_ID:
			result = this.notifyId;
			break;
			
		case OS_VERSION:
			result = this.osVersion;
			break;
		
		case PUSH_NOTIFY_TYPE:
			result = this.pushNotifyType;
			break;
		
		}	
		
		return result;
	}

	/**
	 * Every case but NOTIFY_ID calls value.toString() directly, so a null value there throws
	 * NullPointerException.
	 */
	public void setProperty(int index, Object value) {
		switch (index) {
		case USER_ID:
			this.userID = value.toString();
			break;
			
		case PASSWORD:
			this.password = value.toString();
			break;
		
		case NOTIFY_ID:
			// A null notify id leaves the previous value in place, which is null if it was never
			// set.
			if(value!=null)
				this.notifyId = value.toString();
			break;
			
		case OS_VERSION:
			this.osVersion = value.toString();
			break;
		
		case PUSH_NOTIFY_TYPE:
			this.pushNotifyType = value.toString();
			break;
		}
		
	}

	public void getPropertyInfo(int index, Hashtable info, PropertyInfo propertyInfo) {
		switch (index) {
		case USER_ID:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "UserId";
			break;
			
		case PASSWORD:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Password";
			break;
		
		case NOTIFY_ID:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "NotifyId";
			break;
		
		case OS_VERSION:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			// Spelled OSVersion, while DeviceInfo sends OsVersion; XML element names are
			// case-sensitive, so these are different elements.
			propertyInfo.name = "OSVersion";
			break;
			
		case PUSH_NOTIFY_TYPE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "PushNotifyType";
			break;
		
		}
		
	}

	public int getPropertyCount() {
		return PARAM_COUNT;
	}
	
}
