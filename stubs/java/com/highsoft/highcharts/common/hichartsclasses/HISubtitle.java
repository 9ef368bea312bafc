/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HISubtitle (no registry
 * serves that library): the subtitle text.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HISubtitle {
	private String text;

	public void setText(String text) {
		this.text = text;
	}
}
