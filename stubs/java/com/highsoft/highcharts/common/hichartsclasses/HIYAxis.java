/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIYAxis (no registry
 * serves that library): a y axis: title, labels, stack totals, minimum, side and type.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HIYAxis {
	private HIStackLabels stackLabels;
	private HITitle title;
	private HILabels labels;
	private Number min;
	private Boolean opposite;
	private String type;

	public HIStackLabels getStackLabels() {
		return stackLabels;
	}

	public void setStackLabels(HIStackLabels stackLabels) {
		this.stackLabels = stackLabels;
	}

	/**
	 * Title, min, opposite and type have only setters in this stub; Highcharts Android's HIYAxis
	 * also has getters for them.
	 */
	public void setTitle(HITitle title) {
		this.title = title;
	}

	public HILabels getLabels() {
		return labels;
	}

	public void setLabels(HILabels labels) {
		this.labels = labels;
	}

	public void setMin(Number min) {
		this.min = min;
	}

	public void setOpposite(Boolean opposite) {
		this.opposite = opposite;
	}

	public void setType(String type) {
		this.type = type;
	}
}
