package com.nortenor.smartapps.params;

import java.util.Hashtable;
import java.util.Vector;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

/**
 * List of Accountdetails (account and amount) sent as one complex property, each entry as an
 * "Accountdetails" element.
 */
public class Accounts extends Vector<Accountdetails> implements KvmSerializable {

	@Override
	public Object getProperty(int index) {
		// The index follows the vector's order, so entries are written in the order they were
		// added.
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Every index gets the same type and name, so each entry becomes an Accountdetails
		// element.
		info.type = Accountdetails.class;
		info.name = "Accountdetails";
	}

	@Override
	public void setProperty(int index, Object value) {
		set(index, (Accountdetails) value);
	}
}
