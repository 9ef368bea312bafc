/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HISpline (no registry
 * serves that library): a spline (smooth line) series.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HISpline extends HISeries {
}
