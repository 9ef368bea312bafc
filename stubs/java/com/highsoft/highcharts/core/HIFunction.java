/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.core.HIFunction (no registry serves
 * that library): a JavaScript function text given to a label formatter. The plain stand-in
 * renderer keeps it and runs no JavaScript.
 */
package com.highsoft.highcharts.core;

public class HIFunction {

	private final String function;

	public HIFunction(String function) {
		this.function = function;
	}

	@Override
	public String toString() {
		return function;
	}
}
