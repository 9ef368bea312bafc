/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HITooltip (no registry
 * serves that library): the tooltip formats of a chart or a series.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HITooltip {
	private String pointFormat;
	private String headerFormat;
	private String valueSuffix;
	private Boolean shared;
	private Boolean useHTML;

	public void setPointFormat(String pointFormat) {
		this.pointFormat = pointFormat;
	}

	public void setHeaderFormat(String headerFormat) {
		this.headerFormat = headerFormat;
	}

	public void setValueSuffix(String valueSuffix) {
		this.valueSuffix = valueSuffix;
	}

	public void setShared(Boolean shared) {
		this.shared = shared;
	}

	public void setUseHTML(Boolean useHTML) {
		this.useHTML = useHTML;
	}
}
