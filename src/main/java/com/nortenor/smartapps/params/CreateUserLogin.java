/*
 * Carries the five values for creating a user login as a ksoap2 KvmSerializable, addressed by
 * index 0 to 4. The same index selects the field in getProperty and setProperty and the element
 * name and type in getPropertyInfo. The member number is sent as an integer and the other four as
 * strings.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class CreateUserLogin implements KvmSerializable {
	
	/**
	 * Equal to the five index constants; keep it in step when adding a field.
	 */
	public static final int PARAM_COUNT = 5;
	
	public static final int MBR_NUMBER = 0;
	public static final int USER_ID = 1;
	public static final int FIRST_NAME = 2;
	public static final int LAST_NAME = 3;
	public static final int MIDDLE_NAME = 4;
	
	// Private member variables
	private int memberNumber;
	private String userId;
	private String firstName;
	private String lastName;
	private String middleName;
	
	public CreateUserLogin()
	{
	
	}


	/**
	 * Returns the field for the index, with memberNumber boxed as Integer; unknown indexes give
	 * null.
	 */
	public Object getProperty(int index) {
		Object result = null;
		switch(index){
		
		case MBR_NUMBER:
			result = this.memberNumber;
			break;
			
		case USER_ID:
			result = this.userId;
			break;
			
		case FIRST_NAME:
			result = this.firstName;
			break;
			
		case LAST_NAME:
			result = this.lastName;
			break;
			
		case MIDDLE_NAME:
			result = this.middleName;
			break;
		}
		
		return result;
	}

	/**
	 * Every case calls value.toString(), so a null value throws NullPointerException; unknown
	 * indexes fall to default and change nothing.
	 */
	public void setProperty(int index, Object value) {
		switch(index){
				
		case MBR_NUMBER:
			// "1024" becomes 1024; text that is not a whole number within int range throws
			// NumberFormatException.
			this.memberNumber = Integer.parseInt(value.toString());
			break;
			
		case USER_ID:
			this.userId = value.toString();
			break;
		
		case FIRST_NAME:
			this.firstName = value.toString();
			break;
		
		case LAST_NAME:
			this.lastName = value.toString();
			break;
			
		case MIDDLE_NAME:
			this.middleName = value.toString();
			break;
			
		default:
			break;
		}
	}

	/**
	 * The field memberNumber goes out under the element name MemberNumber; an index outside 0 to 4
	 * leaves propertyInfo untouched.
	 */
	public void getPropertyInfo(int index, Hashtable info,
			PropertyInfo propertyInfo) {
		switch(index){
		
		case MBR_NUMBER:
			propertyInfo.type = PropertyInfo.INTEGER_CLASS;
			propertyInfo.name = "MemberNumber";
			break;
		case USER_ID:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "UserId";
			break;
			
		case FIRST_NAME:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "FirstName";
			break;
			
		case LAST_NAME:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "LastName";
			break;
			
		case MIDDLE_NAME:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "MiddleName";
			break;
		}	
		
	}

	public int getPropertyCount() {
		return PARAM_COUNT;
	}

}
