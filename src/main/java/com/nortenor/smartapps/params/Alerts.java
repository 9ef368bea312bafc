package com.nortenor.smartapps.params;

import java.util.Hashtable;
import java.util.Vector;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

/**
 * The member's alert settings sent as one complex property, each entry as an "Alert" element.
 */
public class Alerts extends Vector<Alert> implements KvmSerializable {

	@Override
	public Object getProperty(int index) {
		// The index follows the vector's order, so alerts are written in the order they were
		// added.
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Every index gets the same type and name, so each entry becomes an Alert element.
		info.type = Alert.class;
		info.name = "Alert";
	}

	@Override
	public void setProperty(int index, Object value) {
		set(index, (Alert) value);
	}
}
