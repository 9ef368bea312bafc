/*
 * Holds eleven indexed properties for a KvmSerializable serializer: member number, telephone and
 * SSN as numbers, and names, login, password data and two addresses as text. getPropertyInfo maps
 * each index to an element name and type, getProperty returns the matching field, boxed where
 * numeric, and setProperty parses or copies obj.toString() into it. The index constants,
 * PARAM_COUNT and the three switches must be kept in step.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class UserInfo implements KvmSerializable{

	public static final int MBR_NUMBER = 0 ;
	public static final int TELEPHONE = 1 ;
	public static final int SSN = 2 ;
	public static final int USER_ID = 3;
	public static final int FIRST_NAME = 4;
	public static final int LAST_NAME = 5 ;
	public static final int MIDDLE_NAME = 6;
	public static final int PASSWORD = 7;
	public static final int PASSWORD_HINT = 8;
	public static final int EMAIL1 = 9;
	public static final int EMAIL2 = 10;
	
	/**
	 * The switches handle only indexes 0 to 10; adding a field means a new constant, a case in
	 * each switch and a higher count.
	 */
	public static final int PARAM_COUNT = 11 ;
	
	/**
	 * Member number and SSN are held as int, so any value above 2147483647 cannot be stored; the
	 * telephone is held as long, for a ten-digit number with its area code. Text with separators
	 * such as dashes or spaces cannot be stored in any of them.
	 */
	private int mbrNumber ;
	private long telephone ;
	private int ssn ;
	private String  userId;
	private String  firstName;
	private String  lastname;
	private String  middleName;
	private String  password;
	private String  passwordHint;
	private String  email1;
	private String  email2;
	@Override
	public Object getProperty(int index) {
		Object obj = null ;
		
		switch(index){
		case MBR_NUMBER:
			obj = mbrNumber ;
			break ;
		case TELEPHONE:
			obj = telephone ;
			break ;
		case SSN:
			obj =  ssn ;
			break ;
		case USER_ID:
			obj = userId ;
			break ;
		case FIRST_NAME:
			obj = firstName ;
			break ;
		case LAST_NAME:
			obj = lastname ;
			break ;
		case MIDDLE_NAME:
			obj = middleName ;
			break ;
		case PASSWORD:
			obj = password ;
			break ;
		case PASSWORD_HINT:
			obj = passwordHint ;
			break ;
	    case EMAIL1:
	    	obj = email1 ;
	    	break ;
		case EMAIL2:
			obj = email2 ;
			break ;
		}
		
		return obj;
	}

	@Override
	public void setProperty(int index, Object obj) {
		switch(index){
		case MBR_NUMBER:
			mbrNumber = Integer.parseInt(obj.toString()) ;
			break ;
		case TELEPHONE:
			telephone = Long.parseLong(obj.toString()) ;
			break ;
		case SSN:
			ssn = Integer.parseInt(obj.toString()) ;
			break ;
		case USER_ID:
			// Held as text here, while SubscriptionDetails carries its UserId as a long.
			userId = obj.toString() ;
			break ;
		case FIRST_NAME:
			firstName  = obj.toString() ;;
			break ;
		case LAST_NAME:
			lastname =obj.toString() ;
			break ;
		case MIDDLE_NAME:
			middleName  = obj.toString() ;
			break ;
		case PASSWORD:
			password = obj.toString() ;
			break ;
		case PASSWORD_HINT:
			passwordHint  = obj.toString() ;
			break ;
	    case EMAIL1:
	    	email1  = obj.toString() ;
	    	break ;
		case EMAIL2:
			email2 = obj.toString() ;
			break ;
		}

	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable,PropertyInfo info) {
		switch(index){
		case MBR_NUMBER:
			info.type = PropertyInfo.INTEGER_CLASS ;
			// The element name comes from info.name, not the field, so index 0 goes out as "MbrNo"
			// and index 2 as "Ssn".
			info.name = "MbrNo" ;
			break ;
		case TELEPHONE:
			info.type = PropertyInfo.LONG_CLASS ;
			info.name = "Telephone" ;
			break ;
		case SSN:
			info.type =  PropertyInfo.INTEGER_CLASS ;
			info.name = "Ssn" ;
			break ;
		case USER_ID:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "UserId" ;
			break ;
		case FIRST_NAME:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "FirstName" ;
			break ;
		case LAST_NAME:
			info.type =PropertyInfo.STRING_CLASS ;
			info.name = "LastName" ;
			break ;
		case MIDDLE_NAME:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "MiddleName" ;
			break ;
		case PASSWORD:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Password" ;
			break ;
		case PASSWORD_HINT:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "PasswordHint" ;
			break ;
	    case EMAIL1:
	    	info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Email1" ;
	    	break ;
	    case EMAIL2:
	    	info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Email2" ;
			break ;
		}

	}

	@Override
	public int getPropertyCount() {
		return PARAM_COUNT;
	}

}
