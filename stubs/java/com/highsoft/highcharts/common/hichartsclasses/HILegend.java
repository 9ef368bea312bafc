/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HILegend (no registry
 * serves that library): the legend, shown or not.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HILegend {
	private Boolean enabled;

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
