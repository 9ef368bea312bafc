/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.core.HIChartView (no registry serves
 * that library; the real view renders Highcharts JavaScript in a WebView). This plain view keeps
 * the options it is given (getOptions) and draws a simple picture of them: a light rectangle,
 * the chart title, the column series as bars and the spline series as lines.
 */
package com.highsoft.highcharts.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HIData;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HISpline;

import java.util.ArrayList;
import java.util.List;

public class HIChartView extends View {

	/** Name of the Highcharts theme to draw with, e.g. "grid-light". */
	public String theme;

	private HIOptions options;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HIChartView(Context context) {
		super(context);
	}

	public HIChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HIOptions getOptions() {
		return options;
	}

	public void setOptions(HIOptions options) {
		this.options = options;
		invalidate();
	}

	/** Draws the chart again from the options. */
	public void reload() {
		invalidate();
	}

	/** Draws the chart again from the options. */
	public void redraw() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Unlike the library, which renders the chart with Highcharts in a WebView and applies
		// theme, this stub draws only columns and spline lines on a Canvas and never reads theme.
		float w = getWidth(), h = getHeight();
		float density = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(245, 245, 245));
		canvas.drawRect(0, 0, w, h, paint);
		if (options == null) {
			return;
		}
		float top = 8 * density;
		if (options.getTitle() != null && options.getTitle().getText() != null
				&& options.getTitle().getText().length() > 0) {
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(14 * density);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(options.getTitle().getText(), w / 2, top + 14 * density, paint);
			top += 22 * density;
		}
		List<HISeries> series = options.getSeries() != null ? options.getSeries() : new ArrayList<HISeries>();
		List<HISeries> columns = new ArrayList<HISeries>();
		List<HISeries> lines = new ArrayList<HISeries>();
		int points = 0;
		double columnMax = 0, lineMax = 0;
		for (HISeries s : series) {
			if (s.getData() == null) {
				continue;
			}
			points = Math.max(points, s.getData().size());
			for (Object p : s.getData()) {
				double v = valueOf(p);
				if (Double.isNaN(v)) {
					continue;
				}
				// Every series that is not an HISpline is drawn as a column. Columns and lines
				// each scale to their own maximum, not to a y axis.
				if (s instanceof HISpline) {
					lineMax = Math.max(lineMax, v);
				} else {
					columnMax = Math.max(columnMax, v);
				}
			}
			if (s instanceof HISpline) {
				lines.add(s);
			} else {
				columns.add(s);
			}
		}
		if (points == 0) {
			return;
		}
		float left = 8 * density, bottom = h - 8 * density;
		float slot = (w - 2 * left) / points;
		if (columnMax > 0 && !columns.isEmpty()) {
			float bar = slot * 0.8f / columns.size();
			for (int c = 0; c < columns.size(); c++) {
				HISeries s = columns.get(c);
				for (int i = 0; i < s.getData().size(); i++) {
					double v = valueOf(s.getData().get(i));
					// Zero and negative column values are not drawn.
					if (Double.isNaN(v) || v <= 0) {
						continue;
					}
					paint.setColor(colorOf(s, i));
					float x = left + i * slot + slot * 0.1f + c * bar;
					canvas.drawRect(x, (float) (bottom - (bottom - top) * v / columnMax), x + bar, bottom, paint);
				}
			}
		}
		if (lineMax > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			for (HISeries s : lines) {
				paint.setColor(colorOf(s, 0));
				float px = 0, py = 0;
				boolean first = true;
				for (int i = 0; i < s.getData().size(); i++) {
					double v = valueOf(s.getData().get(i));
					if (Double.isNaN(v)) {
						continue;
					}
					float x = left + i * slot + slot / 2;
					float y = (float) (bottom - (bottom - top) * v / lineMax);
					if (!first) {
						canvas.drawLine(px, py, x, y, paint);
					}
					px = x;
					py = y;
					first = false;
				}
			}
		}
	}

	/** The y value of a data entry: a number, or an HIData point; anything else is NaN. */
	private static double valueOf(Object point) {
		if (point instanceof Number) {
			return ((Number) point).doubleValue();
		}
		if (point instanceof HIData && ((HIData) point).getY() != null) {
			return ((HIData) point).getY().doubleValue();
		}
		return Double.NaN;
	}

	/**
	 * The colour of point i of a series: by point from the options' colours when the column
	 * asks for it, else the series' colour, else a blue.
	 */
	private int colorOf(HISeries s, int i) {
		String css = null;
		if (s instanceof HIColumn && Boolean.TRUE.equals(((HIColumn) s).getColorByPoint())
				&& options.getColors() != null && !options.getColors().isEmpty()) {
			css = options.getColors().get(i % options.getColors().size());
		} else if (s.getColor() != null) {
			css = s.getColor().toString();
		}
		return parseCss(css, Color.rgb(0, 120, 207));
	}

	/** "#RRGGBB", a colour name or "rgba(r,g,b,a)" as an ARGB int; other text gives fallback. */
	private static int parseCss(String css, int fallback) {
		if (css == null) {
			return fallback;
		}
		try {
			if (css.startsWith("rgba(") && css.endsWith(")")) {
				String[] parts = css.substring(5, css.length() - 1).split(",");
				return Color.argb(Math.round(Float.parseFloat(parts[3].trim()) * 255),
						Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
						Integer.parseInt(parts[2].trim()));
			}
			return Color.parseColor(css.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}
}
