/*
 * Stand-in for the ksoap2 copy's org.custom.ksoap2.SoapFault (no registry serves that library):
 * the fault a SOAP call answers with, as an exception carrying the fault code and text.
 */
package org.custom.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	/** The fault code of the reply, e.g. "soap:Server". */
	public String faultcode;
	/** The fault text of the reply, the message to show. */
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
