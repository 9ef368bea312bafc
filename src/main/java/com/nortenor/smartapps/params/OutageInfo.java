/*
 * Holds six values, a long member value and five strings, as indexed properties for a
 * KvmSerializable serializer. getPropertyCount bounds the indexes, getPropertyInfo gives each
 * index its element name and type, and getProperty and setProperty read and write the matching
 * field. The index constants, PARAM_COUNT and the three switches must change together.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class OutageInfo implements KvmSerializable{
	public static final int MBR_SEP = 0 ;
	public static final int LOCATIONS = 1 ;
	public static final int CONTACT_PHONE = 2 ;
	public static final int COMMENTS = 3 ;
	public static final int CONFIRMED_OUTAGE = 4 ;
	public static final int CALL_BACK_REQ = 5 ;
	
	/**
	 * The switches handle only indexes 0 to 5, so this stays 6; a new field needs a constant, a
	 * case in each switch and a higher count.
	 */
	public static final int PARAM_COUNT = 6 ;
	
	
	private long mbrSep ;
	private String locations ;
	private String contactPhone ;
	private String comments ;
	private String confirmedOutage ;
	private String callBackRequired ;
	
	
	@Override
	public Object getProperty(int index) {
		Object obj = null ;
		
		switch(index){
		case MBR_SEP:
			obj = mbrSep ;
			break ;
		case LOCATIONS:
			obj = locations ;
			break ;
		case CONTACT_PHONE:
			obj = contactPhone ;
			break ;
		case COMMENTS:
			obj = comments ;
			break ;
		case CONFIRMED_OUTAGE:
			obj = confirmedOutage ;
			break ;
		case CALL_BACK_REQ:
			obj = callBackRequired ;
			break ;
		}
		
		return obj ;
	}

	@Override
	public void setProperty(int index, Object obj) {
		switch(index){
		case MBR_SEP:
			mbrSep = Long.parseLong(obj.toString()) ;
			break ;
		case LOCATIONS:
			locations = obj.toString() ;
			break ;
		case CONTACT_PHONE:
			contactPhone = obj.toString() ;
			break ;
		case COMMENTS:
			comments = obj.toString() ;
			break ;
		case CONFIRMED_OUTAGE:
			confirmedOutage = obj.toString() ;
			break ;
		case CALL_BACK_REQ:
			callBackRequired = obj.toString() ;
			break ;
		}

	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch(index) {
		case MBR_SEP:
			info.type = PropertyInfo.LONG_CLASS ;
			info.name = "MbrSep" ;
			break ;
		case LOCATIONS:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Location" ;
			break ;
		case CONTACT_PHONE:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "ContactPhone" ;
			break ;
		case COMMENTS:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Comments" ;
			break ;
		case CONFIRMED_OUTAGE:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "ConfirmedOutage" ;
			break ;
		case CALL_BACK_REQ:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "CallBackRequired" ;
			break ;	
		}

	}

	@Override
	public int getPropertyCount() {
		return PARAM_COUNT;
	}
	
}
