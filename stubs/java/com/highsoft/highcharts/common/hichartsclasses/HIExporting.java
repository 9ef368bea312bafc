/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIExporting (no registry
 * serves that library): the export menu, shown or not.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HIExporting {
	private Boolean enabled;

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
