/*
 * Carries a service address, meter reading date, reading, meter number and member value as a
 * ksoap2 KvmSerializable, addressed by index 0 to 4. The constants tie the field read by
 * getProperty, the field written by setProperty and the element name and type from
 * getPropertyInfo. The mbrSep field goes out under the element name MemberSep with LONG_CLASS.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class MeterReadingInfo implements KvmSerializable {
	
	/**
	 * Equal to the five index constants 0 to 4.
	 */
	public static final int PARAM_COUNT = 5;
	
	// Code constants values
	public static final int SERVICE_ADDRESS = 0;
	public static final int METER_READINGDT = 1;
	public static final int METER_READING = 2;
	public static final int METER_NUMBER = 3;
	public static final int MBR_SEP = 4;;
	
	// Private member variables
	private String serviceAddress;
	private String meterReadingDate;
	private String meterReading;
	private String meterNumber;
	private long mbrSep;
	
	// Default constructor.
	public MeterReadingInfo(){		
	};
	
	
	/**
	 * Null for unknown indexes and unset strings; mbrSep is boxed as Long and is 0 until set.
	 */
	public Object getProperty(int index) {
		Object result = null;
		
		switch (index) {
		case SERVICE_ADDRESS:
			result = this.serviceAddress;
			break;
			
		case METER_READINGDT:
			result = this.meterReadingDate;
			break;
		
		case METER_READING:
			result = this.meterReading;
			break;
			
		case METER_NUMBER:
			result = this.meterNumber;
			break;

		case MBR_SEP:
			result = this.mbrSep;
			break;
		}	
		
		return result;
		
	}

	/**
	 * String cases copy value.toString() unchanged; a null value throws NullPointerException in
	 * every case, and an unknown index is ignored.
	 */
	public void setProperty(int index, Object value) {
		switch (index) {
		case SERVICE_ADDRESS:
			this.serviceAddress = value.toString();
			break;
			
		case METER_READINGDT:
			this.meterReadingDate = value.toString();
			break;
		
		case METER_READING:
			this.meterReading = value.toString();
			break;
			
		case METER_NUMBER:
			this.meterNumber = value.toString();
			break;

		case MBR_SEP:
			// "123" becomes 123L; non-numeric text throws NumberFormatException.
			this.mbrSep = Long.parseLong(value.toString());
			break;
		}
		
	}

	public void getPropertyInfo(int index, Hashtable info, PropertyInfo propertyInfo) {
		switch (index) {
		case SERVICE_ADDRESS:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "ServiceAddress";
			break;
			
		case METER_READINGDT:
			// Typed OBJECT_CLASS though the stored value is a String, unlike the string-typed
			// fields beside it.
			propertyInfo.type = PropertyInfo.OBJECT_CLASS;
			propertyInfo.name = "MeterReadingDate";
			break;
			
		case METER_READING:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "MeterReading";
			break;

		case METER_NUMBER:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "MeterNumber";
			break;
			
		case MBR_SEP:
			propertyInfo.type = PropertyInfo.LONG_CLASS;
			propertyInfo.name = "MemberSep";
			break;
		}
		
	}

	public int getPropertyCount() {
		return PARAM_COUNT;
	}
}
