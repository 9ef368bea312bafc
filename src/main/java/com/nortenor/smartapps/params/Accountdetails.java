/*
 * Carries an account string and an amount string as two KvmSerializable properties at indices 0
 * and 1. The amount is normalised through a double whenever it is written.
 */
package com.nortenor.smartapps.params;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class Accountdetails implements KvmSerializable {

	public static final int ACCOUNT = 0;
	public static final int AMOUNT = 1;

	public static final int PARAM_COUNT = 2;

	private String account;
	private String amount;

 @Override
 public Object getProperty(int index) {
	 switch (index) {
		  case ACCOUNT:
		    return account;
		  case AMOUNT:
		    return amount;
		 }
	return null;
 }

 @Override
 public int getPropertyCount() {
	 return PARAM_COUNT;
 }

 @Override
 public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
	 switch (index) {
	 case ACCOUNT:
	     info.type = PropertyInfo.STRING_CLASS;
	     info.name = "account";
	     break;
	 case AMOUNT:
		 info.type = PropertyInfo.STRING_CLASS;
		 info.name = "amount";
		 break;
	 default:
	     break;
	 }
 }

 @Override
 public void setProperty(int index, Object value) {
	 switch (index) {
	  case ACCOUNT:
	    account = value.toString();
	    break;
	  case AMOUNT:
		// The amount goes through a double and BigDecimal.valueOf, which uses the double's
		// shortest text. So "10.50" becomes "10.5", "100" becomes "100.0", and non-numeric text or
		// a null value throws before anything is stored.
		amount = BigDecimal.valueOf(Double.parseDouble(value.toString())) + "";
	    break;
	}
 }
}
