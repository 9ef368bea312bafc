/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HICSSObject (no registry
 * serves that library): a CSS style of a text (the code sets none of its members).
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HICSSObject {
}
