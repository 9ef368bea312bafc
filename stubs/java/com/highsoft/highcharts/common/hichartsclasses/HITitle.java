/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HITitle (no registry
 * serves that library): a title text with its style and rotation.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HITitle {
	private String text;
	private HICSSObject style;
	private Number rotation;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setStyle(HICSSObject style) {
		this.style = style;
	}

	public void setRotation(Number rotation) {
		this.rotation = rotation;
	}
}
