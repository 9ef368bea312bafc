/*
 * Carries one account profile as 52 string properties under the KvmSerializable contract, reached
 * by zero-based index. The properties come in groups: the account identity, a set of contact
 * fields whose names start with old, the matching current contact fields, the name parts, the
 * billing address parts, and four spouse name parts. Each index constant is the key shared by
 * getProperty, getPropertyInfo and setProperty, and PARAM_COUNT bounds the range. Every write goes
 * through toString, so the object only ever holds text.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class AccountProfileInfo implements KvmSerializable{
	
	//Acc Prof Info Strings
	private String accProfileSSN = "";
	/**
	 * Every field, including the one above, starts as an empty string. getProperty on a new object
	 * therefore returns "" rather than null for any valid index until setProperty overwrites it.
	 */
	private String accName = "";
	private String accNumber = "";
	/**
	 * The fields prefixed old, from oldIncareOf to oldFaxNumber, take indices 3 to 17 in the order
	 * declared here. Their property names all begin with "OLD".
	 */
	private String oldIncareOf = "";
	private String oldAddress1 = "";
	private String  oldAddress2 = "";
	private String oldAddress3 = "";
	private String oldZipCode = "";
	private String oldSmallBusinessNo = "";
	private String oldDLNo = "";
	private String oldSpouseName = "";
	private String oldEmailAddress = "";
	private String oldHomePhone = "";
	private String oldBusinessPhone = "";
	private String oldOtherPhoneNumber = "";
	private String oldCellPhoneNumber = "";
	private String oldPagerNumber = "";
	private String oldFaxNumber = "";

	/**
	 * The fields from inCareOf to faxNumber follow the old group position by position, with
	 * emailAddress2 as the one extra entry, and take indices 18 to 33.
	 */
	private String inCareOf = "";
	private String address1 = "";
	private String address2 = "";
	private String address3 = "";
	private String zipCode = "";
	private String smallBusinessNo = "";
	/**
	 * Kept in uppercase as it stands. Its constant is DDL_NO and its property name "DDLNO", so a
	 * rename has to touch the field, the constant and all three switches together.
	 */
	private String DDLNO = "";
	private String spouseName = "";
	private String emailAddress = "";
	private String emailAddress2 = "";
	private String homePhone = "";
	private String businessPhone = "";
	private String otherPhoneNumber = "";
	private String cellPhoneNumber = "";
	private String pagerNumber = "";
	private String faxNumber = "";
	/**
	 * lastName through parsedFlag take indices 34 to 38. parsedFlag is held as a string like every
	 * other property here.
	 */
	private String lastName = "";
	private String firstName = "";
	private String middleName = "";
	private String nameSuffix = "";
	private String parsedFlag = "";
	/**
	 * The billing fields are declared from zip down to street number and keep that same order in
	 * the indices, 39 to 47.
	 */
	private String billingZip = "";
	private String billingState = "";
	private String billingCity = "";
	private String billingAddr2 = "";
	private String billingDirSuffix = "";
	private String billingDirPrefix = "";
	private String billingStreetSuffix = "";
	private String billingStreet = "";
	private String billingStreetNo = "";
	/**
	 * These four fields, spelled with spouce and spoue, are separate from spouseName at index 25
	 * and take indices 48 to 51. Their spellings reappear in the property names below, so renaming
	 * a field alone does not change the reported name.
	 */
	private String spouceSuffix = "";
	private String spouceMiddleName = "";
	private String spouceLastName = "";
	private String spoueFirstName = "";
	

	
	/**
	 * The constants run from 0 with no gaps and in the same order as the fields. A gap or
	 * duplicate would leave an index with no case or make two cases collide at compile time.
	 */
	public static final int ACC_PROFILE_SSN = 0;
	public static final int ACC_NAME = 1;
	public static final int ACC_NUMBER = 2;
	public static final int OLD_INCARE_OF = 3;
	public static final int OLD_ADDR1 = 4;
	public static final int OLD_ADDR2 = 5;
	public static final int OLD_ADDR3 = 6;
	public static final int OLD_ZIP_CODE = 7;
	public static final int OLD_SMALL_BUSINESS_NO = 8;
	public static final int OLD_DLNO = 9;
	public static final int OLD_SPOUSE_NAME = 10;
	public static final int OLD_EMAIL_ADDR = 11;
	public static final int OLD_HOME_PHONE = 12;
	public static final int OLD_BUSINESS_PHONE = 13;
	public static final int OLD_OTHER_PHONE = 14;
	public static final int OLD_CELL_PHONE = 15;
	public static final int OLD_PAGER_NUMBER = 16;
	public static final int OLD_FAX_NUMBER = 17;
	/**
	 * Index 18 starts the current contact group, which follows the OLD group above it position by
	 * position.
	 */
	public static final int IN_CARE_OF = 18;
	public static final int ADDRESS1 = 19;
	public static final int ADDRESS2 = 20;
	public static final int ADDRESS3 = 21;
	public static final int ZIP_CODE = 22;
	public static final int SMALL_BUSINESS_NO = 23;
	public static final int DDL_NO = 24;
	public static final int SPOUSE_NAME = 25;
	public static final int EMAIL_ADDR = 26;
	public static final int EMAIL_ADDR2 = 27;
	public static final int HOME_PHONE = 28;
	public static final int BUSINESS_PHONE = 29;
	public static final int OTHER_PHONE_NUMBER = 30;
	public static final int CELL_PHONE_NUMBER = 31;
	public static final int PAGER_NUMBER = 32;
	public static final int FAX_NUMBER = 33;
	public static final int LAST_NAME = 34;
	public static final int FIRST_NAME = 35;
	public static final int MIDDLE_NAME = 36;
	public static final int NAME_SUFFIX = 37;
	public static final int PARSED_FLAG = 38;
	public static final int BILL_ZIP = 39;
	public static final int BILL_STATE = 40;
	public static final int BILL_CITY = 41;
	public static final int BILL_ADDR2 = 42;
	public static final int BILL_DIR_SUFFIX = 43;
	public static final int BILL_DIR_PREFIX = 44;
	public static final int BILL_STREET_SUFFIX = 45;
	public static final int BILL_STREET = 46;
	public static final int BILL_STREET_NO = 47;
	public static final int SPOUSE_SUFFIX = 48;
	public static final int SPOUSE_MID_NAME = 49;
	public static final int SPOUSE_LAST_NAME = 50;
	/**
	 * The last index, 51.
	 */
	public static final int SPOUSE_FIRST_NAME = 51;

	/**
	 * Must equal the last index plus one (51 + 1 = 52). A caller counting indices up to this value
	 * never reaches anything at or above it. If the count is raised without a matching case,
	 * getProperty returns null for the new index.
	 */
	public static final int PARAM_COUNT = 52;
	
	@Override
	public Object getProperty(int index) {
		// Switch on the property index (they are zero based!)
        // and return the appropriate user property...
		switch (index) {
		// Each case returns the stored field directly, so the result is a String for every index
		// from 0 to 51.
		case ACC_PROFILE_SSN:
			return accProfileSSN;
		case ACC_NAME:
			return accName;
		case ACC_NUMBER:
			return accNumber;
		case OLD_INCARE_OF:
			return oldIncareOf;
		case OLD_ADDR1:
			return oldAddress1;
		case OLD_ADDR2:
			return oldAddress2;
		case OLD_ADDR3:
			return oldAddress3;
		case OLD_ZIP_CODE:
			return oldZipCode;
		case OLD_SMALL_BUSINESS_NO:
			return oldSmallBusinessNo;
		case OLD_DLNO:
			return oldDLNo;
		case OLD_SPOUSE_NAME:
			return oldSpouseName;
		case OLD_EMAIL_ADDR:
			return oldEmailAddress;
		case OLD_HOME_PHONE:
			return oldHomePhone;
        case OLD_BUSINESS_PHONE:
            return oldBusinessPhone;
        case OLD_OTHER_PHONE:
            return oldOtherPhoneNumber;
        case OLD_CELL_PHONE:
            return oldCellPhoneNumber;
        case OLD_PAGER_NUMBER:
            return oldPagerNumber;
        case OLD_FAX_NUMBER:
            return oldFaxNumber;
        // The current contact group starts here and follows the cases above, plus EMAIL_ADDR2.
        case IN_CARE_OF:
        	return inCareOf;
        case ADDRESS1:
            return address1;
        case ADDRESS2:
            return address2;
        case ADDRESS3:
            return address3;
        case ZIP_CODE:
        	return zipCode;
        case SMALL_BUSINESS_NO:
            return smallBusinessNo;
        case DDL_NO:
            // Returns the uppercase field DDLNO, not oldDLNo, which belongs to index 9.
            return DDLNO;
        case SPOUSE_NAME:
            return spouseName;
        case EMAIL_ADDR:
        	return emailAddress;
        case EMAIL_ADDR2:
            return emailAddress2;
        case HOME_PHONE:
            return homePhone;
        case BUSINESS_PHONE:
            return businessPhone;
        case OTHER_PHONE_NUMBER:
        	return otherPhoneNumber;
        case CELL_PHONE_NUMBER:
            return cellPhoneNumber;
        case PAGER_NUMBER:
            return pagerNumber;
        case FAX_NUMBER:
            return faxNumber;
        case LAST_NAME:
        	return lastName;
        case FIRST_NAME:
            return firstName;
        case MIDDLE_NAME:
            return middleName;
        case NAME_SUFFIX:
            return nameSuffix;
        case PARSED_FLAG:
            return parsedFlag;
        case BILL_ZIP:
        	return billingZip;
        case BILL_STATE:
        	return billingState;
        case BILL_CITY:
        	return billingCity;
        case BILL_ADDR2:
        	return billingAddr2;
        case BILL_DIR_SUFFIX:
        	return billingDirSuffix;
        case BILL_DIR_PREFIX:
        	return billingDirPrefix;
        case BILL_STREET_SUFFIX:
        	return billingStreetSuffix;
        case BILL_STREET:
        	return billingStreet;
        case BILL_STREET_NO:
        	return billingStreetNo;
        case SPOUSE_SUFFIX:
        	// The spouse cases return the fields spelled spouce and spoue, which are distinct from
        	// spouseName returned at index 25.
        	return spouceSuffix;
        case SPOUSE_MID_NAME:
        	return spouceMiddleName;
        case SPOUSE_LAST_NAME:
        	return spouceLastName;
        case SPOUSE_FIRST_NAME:
        	return spoueFirstName;
		}
		
		// Any index outside 0 to 51 reaches here, so a negative or too large index yields null
		// instead of throwing.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Fixed at 52, whatever the fields hold, including when all of them are still empty
		// strings.
		return PARAM_COUNT;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		
		// Every case sets STRING_CLASS, so the type never varies in this class; only the name
		// differs by index.
		switch (index)
        {
			// The property names are separate strings from the field names. For example,
			// ACC_PROFILE_SSN reports "AccountProfileSSN" and ACC_NAME reports "AccountName".
			case ACC_PROFILE_SSN:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AccountProfileSSN";
                break;
            case ACC_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AccountName";
                break;
            case ACC_NUMBER:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AccountNumber";
                break;
            case OLD_INCARE_OF:
                info.type = PropertyInfo.STRING_CLASS;
                // The old group is named with an uppercase "OLD" prefix and its own casing, for
                // example "OLDIncareOf", while index 18 below reports "InCareOf".
                info.name = "OLDIncareOf";
                break;
            case OLD_ADDR1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDAddress1";
                break;
            case OLD_ADDR2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDAddress2";
                break;
            case OLD_ADDR3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDAddress3";
                break;
            case OLD_ZIP_CODE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDZipCode";
                break;
            case OLD_SMALL_BUSINESS_NO:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDSmallBusinessNo";
                break;
            case OLD_DLNO:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDDLNo";
                break;
            case OLD_SPOUSE_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDSpouseName";
                break;
            case OLD_EMAIL_ADDR:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDEmailAddress";
                break;
            case OLD_HOME_PHONE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDHomePhone";
                break;
            case OLD_BUSINESS_PHONE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDBusinessPhone";
                break;
            case OLD_OTHER_PHONE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDOtherPhoneNumber";
                break;
            case OLD_CELL_PHONE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDCellPhoneNumber";
                break;
            case OLD_PAGER_NUMBER:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDPagerNumber";
                break;
            case OLD_FAX_NUMBER:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OLDFaxNumber";
                break;
            case IN_CARE_OF:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "InCareOf";
                break;
            case ADDRESS1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Address1";
                break;
            case ADDRESS2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Address2";
                break;
            case ADDRESS3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Address3";
                break;
            case ZIP_CODE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ZipCode";
                break;
            case SMALL_BUSINESS_NO:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SmallBusinessNo";
                break;
            case DDL_NO:
                info.type = PropertyInfo.STRING_CLASS;
                // Reported in uppercase, the same as the field, rather than following the DDL_NO
                // constant.
                info.name = "DDLNO";
                break;
            case SPOUSE_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SpouseName";
                break;
            case EMAIL_ADDR:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "EmailAddress";
                break;
            case EMAIL_ADDR2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "EmailAddress2";
                break;
            case HOME_PHONE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "HomePhone";
                break;
            case BUSINESS_PHONE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BusinessPhone";
                break;
            case OTHER_PHONE_NUMBER:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OtherPhoneNumber";
                break;
            case CELL_PHONE_NUMBER:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CellPhoneNumber";
                break;
            case PAGER_NUMBER:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "PagerNumber";
                break;
            case FAX_NUMBER:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "FaxNumber";
                break;
            case LAST_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "LastName";
                break;
            case FIRST_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "FirstName";
                break;
            case MIDDLE_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "MiddleName";
                break;
            case NAME_SUFFIX:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "NameSuffix";
                break;
            // Reported as a string type like every other property, even though its name reads as a
            // flag.
            case PARSED_FLAG:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ParsedFlag";
                break;
            case BILL_ZIP:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillingZip";
                break;
            case BILL_STATE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillingState";
                break;
            case BILL_CITY:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillingCity";
                break;
            case BILL_ADDR2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillingAddr2";
                break;
            case BILL_DIR_SUFFIX:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillingDirSuffix";
                break;
            case BILL_DIR_PREFIX:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillingDirPrefix";
                break;
            case BILL_STREET_SUFFIX:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillingStreetSuffix";
                break;
            case BILL_STREET:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillingStreet";
                break;
            case BILL_STREET_NO:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillingStreetNo";
                break;
            // The four spouse names keep the spellings "Spouce" and "Spoue", matching the fields.
            // Editing them changes the names this class reports for indices 48 to 51.
            case SPOUSE_SUFFIX:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SpouceSuffix";
                break;
            case SPOUSE_MID_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SpouceMiddleName";
                break;
            case SPOUSE_LAST_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SpouceLastName";
                break;
            case SPOUSE_FIRST_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SpoueFirstName";
                // There is no default case, so for an index outside 0 to 51 the passed-in info is
                // left exactly as the caller gave it.
                break;
           
        }
	}

	@Override
	public void setProperty(int index, Object value) {
		// Every case stores value.toString(). A null value therefore throws NullPointerException
		// for any valid index, and a value that is not a String is kept as its text form.
		switch (index)
        {
            case ACC_PROFILE_SSN:
            	accProfileSSN = value.toString();
            	break;
            case ACC_NAME:
            	accName = value.toString();
                break;
            case ACC_NUMBER:
            	accNumber = value.toString();
                break;
            case OLD_INCARE_OF:
            	oldIncareOf = value.toString();
                break;
            case OLD_ADDR1:
            	oldAddress1 = value.toString();
                break;
            case OLD_ADDR2:
            	oldAddress2 = value.toString();
                break;
            case OLD_ADDR3:
            	oldAddress3 = value.toString();
                break;
            case OLD_ZIP_CODE:
            	oldZipCode = value.toString();
                break;
            case OLD_SMALL_BUSINESS_NO:
            	oldSmallBusinessNo = value.toString();
                break;
            case OLD_DLNO:
            	oldDLNo = value.toString();
                break;
            case OLD_SPOUSE_NAME:
            	oldSpouseName = value.toString();
                break;
            case OLD_EMAIL_ADDR:
            	oldEmailAddress = value.toString();
                break;
            case OLD_HOME_PHONE:
            	oldHomePhone = value.toString();
                break;
            case OLD_BUSINESS_PHONE:
            	oldBusinessPhone = value.toString();
                break;
            case OLD_OTHER_PHONE:
            	oldOtherPhoneNumber = value.toString();
                break;
            case OLD_CELL_PHONE:
            	oldCellPhoneNumber = value.toString();
                break;
            case OLD_PAGER_NUMBER:
            	oldPagerNumber = value.toString();
                break;
            case OLD_FAX_NUMBER:
            	oldFaxNumber = value.toString();
                break;
            // Indices from 18 onward write the current fields only. Setting IN_CARE_OF never
            // touches oldIncareOf, so the two groups are updated independently of each other.
            case IN_CARE_OF:
            	inCareOf = value.toString();
                break;
            case ADDRESS1:
            	address1 = value.toString();
                break;
            case ADDRESS2:
            	address2 = value.toString();
                break;
            case ADDRESS3:
            	address3 = value.toString();
                break;
            // Example: passing the Integer 12345 for ZIP_CODE stores the string "12345", and
            // getProperty later returns that string, not the Integer.
            case ZIP_CODE:
            	zipCode = value.toString();
                break;
            case SMALL_BUSINESS_NO:
            	smallBusinessNo = value.toString();
                break;
            case DDL_NO:
            	// Writes the uppercase field DDLNO, keeping index 24 apart from oldDLNo at index
            	// 9.
            	DDLNO = value.toString();
                break;
            case SPOUSE_NAME:
            	spouseName = value.toString();
                break;
            case EMAIL_ADDR:
            	emailAddress = value.toString();
                break;
            case EMAIL_ADDR2:
            	emailAddress2 = value.toString();
                break;
            case HOME_PHONE:
            	homePhone = value.toString();
                break;
            case BUSINESS_PHONE:
            	businessPhone = value.toString();
                break;
            case OTHER_PHONE_NUMBER:
            	otherPhoneNumber = value.toString();
                break;
            case CELL_PHONE_NUMBER:
            	cellPhoneNumber = value.toString();
                break;
            case PAGER_NUMBER:
            	pagerNumber = value.toString();
                break;
            case FAX_NUMBER:
            	faxNumber = value.toString();
                break;
            case LAST_NAME:
            	lastName = value.toString();
                break;
            case FIRST_NAME:
            	firstName = value.toString();
                break;
            case MIDDLE_NAME:
            	middleName = value.toString();
                break;
            case NAME_SUFFIX:
            	nameSuffix = value.toString();
                break;
            case PARSED_FLAG:
            	parsedFlag = value.toString();
                break;
            case BILL_ZIP:
            	billingZip = value.toString();
                break;
            case BILL_STATE:
            	billingState = value.toString();
                break;
            case BILL_CITY:
            	billingCity = value.toString();
                break;
            case BILL_ADDR2:
            	billingAddr2 = value.toString();
                break;
            case BILL_DIR_SUFFIX:
            	billingDirSuffix = value.toString();
                break;
            case BILL_DIR_PREFIX:
            	billingDirPrefix = value.toString();
                break;
            case BILL_STREET_SUFFIX:
            	billingStreetSuffix = value.toString();
                break;
            case BILL_STREET:
            	billingStreet = value.toString();
                break;
            case BILL_STREET_NO:
            	billingStreetNo = value.toString();
                break;
            case SPOUSE_SUFFIX:
            	spouceSuffix = value.toString();
                break;
            case SPOUSE_MID_NAME:
            	spouceMiddleName = value.toString();
                break;
            case SPOUSE_LAST_NAME:
            	spouceLastName = value.toString();
                break;
            case SPOUSE_FIRST_NAME:
            	// Writes spoueFirstName, spelled as it stands, which is what index 51 reads back
            	// in getProperty.
            	spoueFirstName = value.toString();
                break;
        }
	}

	
	
}
