/*
 * Holds the seven values of a case reply or update as a ksoap2 KvmSerializable, so a SOAP
 * serializer can read and fill them by position. The index constants tie the three switch methods
 * together: one index picks the field in getProperty and setProperty and the element name and type
 * in getPropertyInfo. PARAM_COUNT matches the indexes 0 to 6. Subject and Message are trimmed and
 * CDATA-wrapped when set, so reading them back returns the wrapped text, not the original.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class CSCase_ReplyUpdate implements KvmSerializable {
	
	/**
	 * Must stay equal to the number of index constants below; adding a field means raising this
	 * and adding a case to all three switches.
	 */
	public static final int PARAM_COUNT = 7;
	
	public static final int CASENBR = 0;
	public static final int CATEGORY = 1;
	public static final int PRIORITY = 2;
	public static final int STATUS = 3;
	public static final int SUBJECT = 4;
	public static final int MESSAGE = 5;
	public static final int REPORTDATETIME = 6;
	
	// Private member variables
	private int CaseNbr;
	private int Category;
	private int Priority;
	private int Status;
	private String Subject;
	private String Message;
	private String ReportDateTime;
	
	// Default constructor.
	public CSCase_ReplyUpdate(){
	};
	
	/**
	 * Returns the field for the index, boxing the int fields as Integer; an index outside 0 to 6
	 * yields null. Numeric fields read 0 and text fields null until set.
	 */
	public Object getProperty(int index) {
		Object result = null;
		
		switch (index) {
		case CASENBR:
			result = this.CaseNbr;
			break;
			
		case CATEGORY:
			result = this.Category;
			break;
			
		case PRIORITY:
			result = this.Priority;
			break;
			
		case STATUS:
			result = this.Status;
			break;
			
		case SUBJECT:
			result = this.Subject;
			break;
			
		case MESSAGE:
			result = this.Message;
			break;
			
		case REPORTDATETIME:
			result = this.ReportDateTime;
			break;
		}	
		
		return result;
	}

	public void setProperty(int index, Object value) {
		switch (index) {
		case CASENBR:
			// Parsed from the value's text, so "42" becomes 42; a null value throws
			// NullPointerException and text such as "12a" throws NumberFormatException.
			this.CaseNbr = Integer.parseInt(value.toString());
			break;
			
		case CATEGORY:
			this.Category = Integer.parseInt(value.toString());
			break;
			
		case PRIORITY:
			this.Priority = Integer.parseInt(value.toString());
			break;
			
		case STATUS:
			this.Status = Integer.parseInt(value.toString());
			break;
			
		case SUBJECT:
			// Free text is wrapped in CDATA so it is sent without XML escaping
			if (value != null)
				this.Subject = wrapCData(value.toString().trim());
			else
				this.Subject = "";
			break;
		
		case MESSAGE:
			// Same trim and wrap as Subject; a null message becomes an empty string rather than
			// null, and that empty string is not wrapped.
			if (value != null)
				this.Message = wrapCData(value.toString().trim());
			else
				this.Message = "";
			break;
			
		case REPORTDATETIME:
			// Stored as given, without trimming or wrapping; a null value throws
			// NullPointerException.
			this.ReportDateTime = value.toString();
			break;
		}
	}

	public void getPropertyInfo(int index, Hashtable info, PropertyInfo propertyInfo) {
		
		switch(index){
		case CASENBR:
			propertyInfo.type = PropertyInfo.INTEGER_CLASS;
			propertyInfo.name = "CaseNbr";
			break;
			
		case CATEGORY:
			propertyInfo.type = PropertyInfo.INTEGER_CLASS;
			propertyInfo.name = "Category";
			break;
			
		case PRIORITY:
			propertyInfo.type = PropertyInfo.INTEGER_CLASS;
			propertyInfo.name = "Priority";
			break;
			
		case STATUS:
			propertyInfo.type = PropertyInfo.INTEGER_CLASS;
			propertyInfo.name = "Status";
			break;
			
		case SUBJECT:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Subject";
			break;
			
		case MESSAGE:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Message";
			break;
			
		case REPORTDATETIME:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "ReportDateTime";
			break;
		}		
	}

	public int getPropertyCount() {
		return PARAM_COUNT;
	}
	
	/**
	 * Splits each ]]> inside the text so it cannot end the section early: "a]]>b" becomes
	 * "<![CDATA[a]]]]><![CDATA[>b]]>", the first section holding "a]]" and the second ">b".
	 */
	private static String wrapCData(String text) {
		return "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}
	
}
