/*
 * Carries the fields of a levelized bill entry (location, edit type, review month, amount, date,
 * type, code and member value) as a ksoap2 KvmSerializable, addressed by index 0 to 7. Each index
 * selects the same field in getProperty and setProperty and the same element name and type in
 * getPropertyInfo. Only memberSep is parsed, to a long; the amount and dates stay as the text they
 * were given.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class LevelizedBillInfo implements KvmSerializable {

	/**
	 * Equal to the eight index constants 0 to 7; keep it in step with the three switches.
	 */
	public static final int PARAM_COUNT = 8;
	
	// Code constants values
	public static final int LOCATION = 0;
	public static final int EDIT_TYPE = 1;
	public static final int BILL_REVIEWMONTH = 2;
	public static final int BILL_AMOUNT = 3;
	public static final int BILL_DATE = 4;
	public static final int BILL_TYPE = 5;
	public static final int CODE = 6;
	public static final int MBR_SEP = 7;
	
	// Private member variables
	private String location;
	private String editType;
	private String billReviewMonth;
	/**
	 * Kept as text, so no rounding or number format is applied here.
	 */
	private String billAmount;
	private String billDate;
	private String billType;
	private String code;
	private long memberSep;
	
	// Default constructor.
	public LevelizedBillInfo(){		
	};
	
	
	/**
	 * Returns null for an index outside 0 to 7 or an unset string field; memberSep is boxed as
	 * Long and reads 0 until set.
	 */
	public Object getProperty(int index) {
		Object result = null;
		
		switch (index) {
		case LOCATION:
			result = this.location;
			break;
			
		case EDIT_TYPE:
			result = this.editType;
			break;
		
		case BILL_REVIEWMONTH:
			result = this.billReviewMonth;
			break;
			
		case BILL_AMOUNT:
			result = this.billAmount;
			break;

		case BILL_DATE:
			result = this.billDate;
			break;
			
		case BILL_TYPE:
			result = this.billType;
			break;
		
		case CODE:
			result = this.code;
			break;

		case MBR_SEP:
			result = this.memberSep;
			break;
			
		}	
		
		return result;
		
	}

	/**
	 * Each string case stores value.toString() without trimming, so a null value throws
	 * NullPointerException; an unknown index changes nothing.
	 */
	public void setProperty(int index, Object value) {
		switch (index) {
		case LOCATION:
			this.location = value.toString();
			break;
			
		case EDIT_TYPE:
			this.editType = value.toString();
			break;
		
		case BILL_REVIEWMONTH:
			this.billReviewMonth = value.toString();
			break;
			
		case BILL_AMOUNT:
			this.billAmount = value.toString();
			break;

		case BILL_DATE:
			this.billDate = value.toString();
			break;
			
		case BILL_TYPE:
			this.billType = value.toString();
			break;
		
		case CODE:
			this.code = value.toString();
			break;

		case MBR_SEP:
			// Parsed from text, so "77" gives 77L, while a decimal such as "77.0" throws
			// NumberFormatException.
			this.memberSep = Long.parseLong(value.toString());
			break;
		}
		
	}

	public void getPropertyInfo(int index, Hashtable info, PropertyInfo propertyInfo) {
		switch (index) {
		case LOCATION:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Location";
			break;
			
		case EDIT_TYPE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "EditType";
			break;
			
		case BILL_REVIEWMONTH:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "BillReviewMonth";
			break;
			
		case BILL_AMOUNT:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "BillAmount";
			break;
		
		case BILL_DATE:
			// BillDate is typed OBJECT_CLASS, unlike the string-typed fields around it, though the
			// value held is a String.
			propertyInfo.type = PropertyInfo.OBJECT_CLASS;
			propertyInfo.name = "BillDate";
			break;
			
		case BILL_TYPE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "BillType";
			break;
			
		case CODE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Code";
			break;

		case MBR_SEP:
			// Element name MemberSep, the same name EstimateBillInfo and MeterReadingInfo use.
			propertyInfo.type = PropertyInfo.LONG_CLASS;
			propertyInfo.name = "MemberSep";
			break;
		}
	
	}

	public int getPropertyCount() {
		return PARAM_COUNT;
	}
}
