package com.nortenor.smartapps.params;

import java.util.Hashtable;
import java.util.Vector;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

/**
 * The member's alert devices sent as one complex property, each entry as a "Device" element.
 */
public class DeviceList extends Vector<Device> implements KvmSerializable {

	@Override
	public Object getProperty(int index) {
		// The index follows the vector's order, so devices are written in the order they were
		// added.
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Every index gets the same type and name, so each entry becomes a Device element.
		info.type = Device.class;
		info.name = "Device";
	}

	@Override
	public void setProperty(int index, Object value) {
		set(index, (Device) value);
	}
}
