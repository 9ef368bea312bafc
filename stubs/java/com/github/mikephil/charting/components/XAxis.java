/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (no registry serves
 * that library): where the x labels of a chart go and their text size.
 */
package com.github.mikephil.charting.components;

public class XAxis {

	/** Side of the chart that holds the x labels. */
	public enum XAxisPosition {
		/**
		 * The library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
		 */
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;
	private float textSize = 10f;

	public XAxisPosition getPosition() {
		return position;
	}

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	/** Size in dp of the label text. */
	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float size) {
		textSize = size;
	}
}
