/*
 * Stand-in for the ksoap2 copy's org.custom.ksoap2.serialization.PropertyInfo (no registry serves
 * that library): one named, typed value of a SOAP request or of a KvmSerializable bean.
 */
package org.custom.ksoap2.serialization;

public class PropertyInfo {

	/** Type of a text value. */
	public static final Class<?> STRING_CLASS = String.class;
	/** Type of an int value. */
	public static final Class<?> INTEGER_CLASS = Integer.class;
	/** Type of a long value. */
	public static final Class<?> LONG_CLASS = Long.class;
	/** Type of any other value, sent as its text. */
	public static final Class<?> OBJECT_CLASS = Object.class;

	/** The element name the value is sent under. */
	public String name;
	/** One of the type constants, or the class of a KvmSerializable bean. */
	public Object type = OBJECT_CLASS;
	/** The value; a KvmSerializable value is sent as its properties. */
	public Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getType() {
		return type;
	}

	public void setType(Object type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name + " : " + value;
	}
}
