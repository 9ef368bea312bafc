/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.HIColor (no registry serves
 * that library): a colour given by name (e.g. "#0078CF") or by red, green, blue and alpha, kept
 * as its CSS text.
 */
package com.highsoft.highcharts.common;

import java.util.Locale;

public class HIColor {

	private final String css;

	private HIColor(String css) {
		this.css = css;
	}

	/** A colour by name or "#RRGGBB" text, kept as given. */
	public static HIColor initWithName(String name) {
		return new HIColor(name);
	}

	/** A colour of red, green and blue (0 to 255) and alpha (0 transparent to 1 opaque). */
	public static HIColor initWithRGBA(int red, int green, int blue, double alpha) {
		return new HIColor(String.format(Locale.US, "rgba(%d,%d,%d,%s)", red, green, blue, alpha));
	}

	/** The CSS text of the colour, e.g. "#0078CF" or "rgba(255,255,255,0.0)". */
	@Override
	public String toString() {
		return css;
	}
}
