/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIStackLabels (no registry
 * serves that library): the totals shown over stacked columns.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HIStackLabels {
	private Boolean enabled;

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
