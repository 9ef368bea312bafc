/*
 * Stand-in for org.kobjects.base64.Base64 (kobjects, bundled with ksoap2; no registry serves it):
 * Base64 text to bytes and back, done by java.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {

	/** Encodes the bytes as Base64 text with padding and no line breaks. */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** Decodes Base64 text (line breaks and spaces are skipped); bad text throws IllegalArgumentException. */
	public static byte[] decode(String string) {
		return java.util.Base64.getMimeDecoder().decode(string);
	}
}
