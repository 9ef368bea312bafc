/*
 * Exposes an alert id and four criteria strings through the KvmSerializable contract. Each index
 * constant binds one field to one case in getProperty, getPropertyInfo and setProperty. The id is
 * the only numeric property: it is parsed from text on write and returned boxed as an Integer on
 * read.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

/**
 * Alert with an integer id and four string fields.
 */
public class Alert implements KvmSerializable{
	/**
	 * Primitive, so it reads as 0 until set, while the four strings read as null.
	 */
	private int alertId;
	private String alertType;
	private String criteria;
	private String criteriaunit;
	private String criteriathresh;
	
	public static final int ALERT_ID = 0;
	public static final int ALERT_TYPE =1;
	public static final int CRITERIA = 2;
	public static final int CRITERIA_UNIT = 3;
	public static final int CRITERIA_THRESH = 4;
	/**
	 * Equals the highest index plus one (4 + 1 = 5). The methods answer only indices 0 to 4;
	 * others return null, leave info untouched, or are ignored.
	 */
	public static final int PARAM_COUNT = 5;

	@Override
	public Object getProperty(int index) {
		switch(index)
		{
		case ALERT_ID:
			return alertId;
		case ALERT_TYPE:
			return alertType;
		case CRITERIA:
			return criteria;
		case CRITERIA_UNIT:
			return criteriaunit;
		case CRITERIA_THRESH:
			return criteriathresh;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return PARAM_COUNT;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index)
		{
		case ALERT_ID:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "AlertId";
			break;
		case ALERT_TYPE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AlertType";
			break;
		case CRITERIA:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Criteria";
			break;
		case CRITERIA_UNIT:
			info.type = PropertyInfo.STRING_CLASS;
			// These two names are all lowercase, unlike "AlertId" and "Criteria" above, and are
			// reported exactly as written.
			info.name = "criteriaunit";
			break;
		case CRITERIA_THRESH:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "criteriathresh";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch(index)
		{
		case ALERT_ID:
			// Accepts only whole numbers in int range: "42" stores 42, while "42.0" throws
			// NumberFormatException and a null value throws NullPointerException, leaving the old
			// id in place.
			alertId = Integer.parseInt(value.toString());
			break;
		case ALERT_TYPE:
			alertType = value.toString();
			break;
		case CRITERIA:
			criteria = value.toString();
			break;
		case CRITERIA_UNIT:
			criteriaunit = value.toString();
			break;
		case CRITERIA_THRESH:
			criteriathresh = value.toString();
			break;
		}
	}

}
