/*
 * Stand-in for the ksoap2 copy's org.custom.ksoap2.serialization.SoapObject (no registry serves
 * that library): a SOAP element of a namespace and name holding named properties in order.
 */
package org.custom.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	protected String namespace;
	protected String name;
	protected ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds a property with the given name and value, after those already added. */
	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.value = value;
		info.type = value == null ? PropertyInfo.OBJECT_CLASS : value.getClass();
		properties.add(info);
		return this;
	}

	/** The value of the property at the index, in the order added. */
	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/** The value of the first property of that name; a missing name throws RuntimeException. */
	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) {
				return info.value;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(name).append("{");
		for (PropertyInfo info : properties) {
			buf.append(info.name).append("=").append(info.value).append("; ");
		}
		return buf.append("}").toString();
	}
}
