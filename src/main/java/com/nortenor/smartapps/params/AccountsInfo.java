/*
 * Pairs a type string at index 0 with an Accounts object at index 1 under the KvmSerializable
 * contract. getPropertyInfo declares the second property by the Accounts class, so it can be
 * handled as a nested object rather than as text.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class AccountsInfo implements KvmSerializable{
	
	private Accounts accounts;
	private String type;

public AccountsInfo()
{
	
}
	  public static final int TYPE = 0;
	  public static final int ACCOUNTS = 1;
	  public static final int PARAM_COUNT = 2;
	
	@Override
	public Object getProperty(int index) {
		
		  switch (index) {
		  case TYPE:
		    return type;
		  case ACCOUNTS:
		    return accounts;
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
		  case TYPE:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "type";
		    break;
		  case ACCOUNTS:
			  // Builds a throwaway Accounts only to take its class. This call therefore needs
			  // Accounts to have an accessible no-argument constructor.
			  info.type = new Accounts().getClass();
				info.name = "Accounts";
		    break;
		  default:
		    break;
		  }
		
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		  case TYPE:
		    type = value.toString();
		    break;
		  case ACCOUNTS:
		    // A value of any other type throws ClassCastException. A null value passes the cast
		    // and is stored, unlike index 0, where toString on null throws.
		    accounts = (Accounts) value;
		    break;
		  }
		
	}

}
