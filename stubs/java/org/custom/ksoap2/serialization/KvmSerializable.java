/*
 * Stand-in for the ksoap2 copy's org.custom.ksoap2.serialization.KvmSerializable (no registry
 * serves that library): a bean sent in a SOAP request, read and written by property index.
 */
package org.custom.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

	/** The value at the index, as the bean holds it. */
	Object getProperty(int index);

	/** How many properties the bean has; indexes run from 0 to this count - 1. */
	int getPropertyCount();

	/** Sets the value at the index. */
	void setProperty(int index, Object value);

	/** Fills info with the name and type of the property at the index. */
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
