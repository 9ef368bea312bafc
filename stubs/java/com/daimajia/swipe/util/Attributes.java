/*
 * Stand-in for daimajia's AndroidSwipeLayout com.daimajia.swipe.util.Attributes (no registry
 * serves that library): the modes of a swipe adapter's rows.
 */
package com.daimajia.swipe.util;

public class Attributes {

	/** Single: opening a row closes the other open row. Multiple: rows stay open together. */
	public enum Mode {
		Single, Multiple
	}
}
