/*
 * Carries a member's notification choice, bill code and two email addresses as a ksoap2
 * KvmSerializable, addressed by index 0 to 4. Each index names the same field in getProperty and
 * setProperty and the same element in getPropertyInfo. The mbrSep value is a long, so it is
 * described with LONG_CLASS while the other four are strings.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class ENotifyDetails implements KvmSerializable{

	public static final int PARAM_COUNT = 5;
	
	// Code constants values
	public static final int MBR_SEP = 0;
	public static final int NOTIFICATION_TYPE = 1;
	public static final int BILL_CODE = 2;
	public static final int EMAIL1 = 3;
	public static final int EMAIL2 = 4;
	
	// Private member variables
	private long mbrSep;
	private String notificationType;
	private String billCode;
	private String email1;
	private String email2;
	
	// Default constructor.
	public ENotifyDetails(){		
	};
	
	
	/**
	 * Boxes mbrSep as Long; an index outside 0 to 4 gives null.
	 */
	public Object getProperty(int index) {
		Object result = null;
		
		switch (index) {
		case MBR_SEP:
			result = this.mbrSep;
			break;
			
		case NOTIFICATION_TYPE:
			result = this.notificationType;
			break;
		
		case BILL_CODE:
			result = this.billCode;
			break;
		
		case EMAIL1:
			result = this.email1;
			break;

		case EMAIL2:
			result = this.email2;
			break;
		}	
		
		return result;
		
	}

	public void setProperty(int index, Object value) {
		switch (index) {
		case MBR_SEP:
			// Long.parseLong accepts values beyond int range, such as "5000000000"; non-numeric
			// text throws NumberFormatException and a null value throws NullPointerException.
			this.mbrSep = Long.parseLong(value.toString());
			break;
			
		case NOTIFICATION_TYPE:
			this.notificationType = value.toString();
			break;
		
		case BILL_CODE:
			this.billCode = value.toString();
			break;
		
		case EMAIL1:
			// Stored as given; nothing here checks the address format.
			this.email1 = value.toString();
			break;

		case EMAIL2:
			this.email2 = value.toString();
			break;
		}
		
	}

	/**
	 * MbrSep is the element name here, while EstimateBillInfo and MeterReadingInfo send their long
	 * member field as MemberSep.
	 */
	public void getPropertyInfo(int index, Hashtable info, PropertyInfo propertyInfo) {
		switch (index) {
		case MBR_SEP:
			propertyInfo.type = PropertyInfo.LONG_CLASS;
			propertyInfo.name = "MbrSep";
			break;
			
		case NOTIFICATION_TYPE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "NotificationType";
			break;
			
		case BILL_CODE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "BillCode";
			break;

		case EMAIL1:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Email1";
			break;
			
		case EMAIL2:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Email2";
			break;
		}
		
	}

	public int getPropertyCount() {
		return PARAM_COUNT;
	}

}
