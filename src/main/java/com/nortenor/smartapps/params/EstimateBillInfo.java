/*
 * Carries a meter read status, read type, reading date, reading, demand account and member value
 * as a ksoap2 KvmSerializable, addressed by index 0 to 5. The index constants link getProperty,
 * setProperty and getPropertyInfo; the order of the field declarations plays no part, only the
 * constants do. memberSep is parsed to a long and described with LONG_CLASS, while the rest stay
 * as strings.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class EstimateBillInfo implements KvmSerializable {

	/**
	 * Equal to the six index constants 0 to 5.
	 */
	public static final int PARAM_COUNT = 6;
	
	// Code constants values
	public static final int METER_READSTATUS = 0;
	public static final int READ_TYPE = 1;
	public static final int METER_READINGDT = 2;
	public static final int METER_READING = 3;
	public static final int DEMAND_ACCOUNT = 4;
	/**
	 * Index 5, so memberSep is the last property by index even though its field is declared first.
	 */
	public static final int MBR_SEP = 5;
	
	// Private member variables
	private long memberSep;
	private String meterReadStatus;
	private String readType;
	private String meterReadingDate;
	private String meterReading;
	private String demandAccount;
	
	// Default constructor.
	public EstimateBillInfo(){		
	};
	
	
	/**
	 * Unknown indexes give null; memberSep comes back boxed as Long and reads 0 until set.
	 */
	public Object getProperty(int index) {
		Object result = null;
		
		switch (index) {
		case METER_READSTATUS:
			result = this.meterReadStatus;
			break;
			
		case READ_TYPE:
			result = this.readType;
			break;
		
		case METER_READINGDT:
			result = this.meterReadingDate;
			break;
			
		case METER_READING:
			result = this.meterReading;
			break;

		case DEMAND_ACCOUNT:
			result = this.demandAccount;
			break;
				
		case MBR_SEP:
			result = this.memberSep;
			break;		
		}	
		
		return result;
		
	}

	public void setProperty(int index, Object value) {
		switch (index) {
		case METER_READSTATUS:
			this.meterReadStatus = value.toString();
			break;
			
		case READ_TYPE:
			this.readType = value.toString();
			break;
		
		case METER_READINGDT:
			// The date is kept as the text given; no date parsing happens here.
			this.meterReadingDate = value.toString();
			break;
			
		case METER_READING:
			this.meterReading = value.toString();
			break;

		case DEMAND_ACCOUNT:
			this.demandAccount = value.toString();
			break;
				
		case MBR_SEP:
			// "1001" becomes 1001L; non-numeric text throws NumberFormatException and a null value
			// throws NullPointerException.
			this.memberSep = Long.parseLong(value.toString());
			break;
		}
		
	}

	public void getPropertyInfo(int index, Hashtable info, PropertyInfo propertyInfo) {
		switch (index) {
		case METER_READSTATUS:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "MeterReadStatus";
			break;
			
		case READ_TYPE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "ReadType";
			break;
			
		case METER_READINGDT:
			// Unlike the other text fields this one is typed OBJECT_CLASS, while getProperty still
			// returns it as a String.
			propertyInfo.type = PropertyInfo.OBJECT_CLASS;
			propertyInfo.name = "MeterReadingDate";
			break;

		case METER_READING:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "MeterReading";
			break;
			
		case DEMAND_ACCOUNT:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "DemandAccount";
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
