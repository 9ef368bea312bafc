package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Choreographer;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HIData;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.core.HIChartView;
import com.nortenor.smartapps.backend.BackendServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

public class UsageGraphsTest extends BillJobsTest {

    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /**
     * Daily and monthly usage: the columns handed to the chart are the stand-in's kWh of the days
     * and months shown, first the default ranges, then the ones picked; the day of the highest peak
     * demand is the red one; a From date after the To date is refused. The daily usage is answered
     * while its tab is first drawn, as on a fast network.
     */
    @Test
    public void dailyAndMonthlyChartsShowTheUsageOfTheDaysAndMonthsPicked() throws Exception {
        MainActivity main = openAccount("1001-001");
        answeredInTheFirstFrame(main, UsageGraphDailyFragment.class, "GetDailyUsageDataPostVar", () -> menu(main, "My Usage", "Usage Graphs"));
        UsageGraphsHighchartsNew graphs = waitForScreen(main, UsageGraphsHighchartsNew.class);

        // Daily: the 14 days up to yesterday
        UsageGraphDailyFragment daily = waitForTab(main, UsageGraphDailyFragment.class);
        HIChartView chart = daily.getView().findViewById(R.id.hc);
        waitForDays(chart, 14);
        assertEquals(days("1001-001", 14, 1, "kwh"), columns(chart));
        assertEquals(dates(14, 1), categories(chart));
        assertEquals("#CF1515", chart.getOptions().getColors().get(highestPeak("1001-001", 14, 1)));

        // the days picked: from 20 days ago, then up to 5 days ago
        pickDate(daily.getView().findViewById(R.id.fromdate), LocalDate.now().minusDays(20));
        waitForDays(chart, 20);
        assertEquals(days("1001-001", 20, 1, "kwh"), columns(chart));
        pickDate(daily.getView().findViewById(R.id.todate), LocalDate.now().minusDays(5));
        waitForDays(chart, 16);
        assertEquals(days("1001-001", 20, 5, "kwh"), columns(chart));
        assertEquals(dates(20, 5), categories(chart));
        assertEquals("#CF1515", chart.getOptions().getColors().get(highestPeak("1001-001", 20, 5)));

        // a From date after the To date
        int calls = server.calls.size();
        pickDate(daily.getView().findViewById(R.id.fromdate), LocalDate.now().minusDays(3));
        assertEquals("From Date: Must be before To Date.", alertMessage());
        assertEquals(calls, server.calls.size());
        assertEquals(LocalDate.now().minusDays(20).format(MDY), text(daily.getView(), R.id.fromdate));

        // Monthly: the 12 months up to this one, then from the month picked
        beforeTheAnswers(() -> graphs.getView().findViewById(R.id.monthly_layout).performClick());
        UsageGraphMonthlyFragment monthly = waitForTab(main, UsageGraphMonthlyFragment.class);
        HIChartView monthChart = monthly.getView().findViewById(R.id.hc);
        waitForColumns(monthChart, c -> c.size() == 12);
        assertEquals(months("1001-001", 11, 0), columns(monthChart));
        pickMonth(main, monthly, R.id.fromMonth, YearMonth.now().minusMonths(6));
        waitForColumns(monthChart, c -> c.size() == 7);
        assertEquals(months("1001-001", 6, 0), columns(monthChart));
    }

    /** Interval usage: a day's usage in the intervals picked, for the day picked; a day without data is answered. */
    @Test
    public void intervalChartShowsTheDayPickedInTheIntervalPicked() throws Exception {
        MainActivity main = openAccount("1001-001");
        beforeTheAnswers(() -> menu(main, "My Usage", "Usage Graphs"));
        UsageGraphsHighchartsNew graphs = waitForScreen(main, UsageGraphsHighchartsNew.class);
        waitForTab(main, UsageGraphDailyFragment.class);
        graphs.getView().findViewById(R.id.interval_layout).performClick();
        UsageGraphIntervalFragment interval = waitForTab(main, UsageGraphIntervalFragment.class);
        HIChartView chart = interval.getView().findViewById(R.id.hc);

        // yesterday, hourly (the default): 24 columns that add up to the day's kWh
        waitForColumns(chart, c -> c.size() == 24);
        assertEquals(day("1001-001", 1), sum(columns(chart)), 24 * 0.005);
        assertTrue(server.calls.contains("GetIntervalTypes") && server.calls.contains("Get60minIntervalUsageData"));

        // 15 minutes
        Spinner type = interval.getView().findViewById(R.id.usageType);
        type.setSelection(0);
        assertEquals("15 Mins", type.getSelectedItem());
        waitForColumns(chart, c -> c.size() == 96);
        assertEquals(day("1001-001", 1), sum(columns(chart)), 96 * 0.005);

        // another day: hourly again, that day's usage
        pickDate(interval.getView().findViewById(R.id.date), LocalDate.now().minusDays(4));
        waitForColumns(chart, c -> c.size() == 24);
        assertEquals(day("1001-001", 4), sum(columns(chart)), 24 * 0.005);

        // a day the meter has no data for
        LocalDate noData = LocalDate.now().minusDays(60);
        pickDate(interval.getView().findViewById(R.id.date), noData);
        assertEquals("No usage data exists for " + noData.format(MDY) + ".", alertMessage());
    }

    /**
     * An account whose rate bills by line (postVar 15): each day of the daily chart carries its
     * charges by line, named by the chart descriptions (GetChartDescription) of the lines.
     */
    @Test
    public void dailyChartOfALineChargeRateShowsTheChargesOfEachDay() throws Exception {
        MainActivity main = openAccount("1001-002");
        beforeTheAnswers(() -> menu(main, "My Usage", "Usage Graphs"));
        UsageGraphDailyFragment daily = waitForTab(main, UsageGraphDailyFragment.class);
        HIChartView chart = daily.getView().findViewById(R.id.hc);
        waitFor("the line charges", () -> lineCharges(chart).size() == 3);
        assertEquals(14, columns(chart).size());
        assertTrue(server.calls.contains("GetChartDescription"));

        // the points of the three line-charge series are named by the descriptions of the rate's lines
        List<List<Object>> charges = lineCharges(chart);
        String[] names = {"Customer Charge", "Energy Charge", "Power Cost Adjustment"};
        for (int line = 0; line < 3; line++)
            for (Object point : charges.get(line))
                assertEquals(names[line], field(point, "name"));
        // the energy charge of each day: the day's kWh at the rate's price
        double price = Double.parseDouble(server.store.one("/data/rates/rate[@code='RES']/charge[@line='EC']").getAttribute("perKwh"));
        List<Float> kwh = days("1001-002", 14, 1, "kwh");
        for (int i = 0; i < 14; i++)
            assertEquals("$" + Float.valueOf(String.format(java.util.Locale.US, "%.2f", price * kwh.get(i))),
                    ((java.util.Map<?, ?>) field(charges.get(1).get(i), "custom")).get("label"));
    }

    /** A daily usage request that fails is answered, and the chart of the days before is cleared; so are failing monthly and interval requests. */
    @Test
    public void usageRequestsThatFailAreAnswered() throws Exception {
        MainActivity main = openAccount("1001-001");
        beforeTheAnswers(() -> menu(main, "My Usage", "Usage Graphs"));
        UsageGraphsHighchartsNew graphs = waitForScreen(main, UsageGraphsHighchartsNew.class);
        UsageGraphDailyFragment daily = waitForTab(main, UsageGraphDailyFragment.class);
        HIChartView chart = daily.getView().findViewById(R.id.hc);
        waitForDays(chart, 14);
        server.on("GetDailyUsageDataPostVar", params -> { throw new BackendServer.Fault("Server was unable to process request."); });
        pickDate(daily.getView().findViewById(R.id.fromdate), LocalDate.now().minusDays(20));
        assertEquals("Communication failure with Server.", alertMessage());
        assertTrue(columns(chart).isEmpty());

        server.on("GetMonthlyUsageDataPostVar", params -> { throw new BackendServer.Fault("Server was unable to process request."); });
        graphs.getView().findViewById(R.id.monthly_layout).performClick();
        assertEquals("Communication failure with Server.", alertMessage());
        server.on("Get60minIntervalUsageData", params -> { throw new BackendServer.Fault("Server was unable to process request."); });
        graphs.getView().findViewById(R.id.interval_layout).performClick();
        assertEquals("Communication failure with Server.", alertMessage());
    }

    /** On a phone set to German, whose decimal mark is a comma, the daily chart shows the days' kWh all the same. */
    @Test
    @Config(qualifiers = "+de-rDE")
    public void dailyChartIsDrawnWhereTheDecimalMarkIsAComma() throws Exception {
        MainActivity main = openAccount("1001-001");
        beforeTheAnswers(() -> menu(main, "My Usage", "Usage Graphs"));
        HIChartView chart = waitForTab(main, UsageGraphDailyFragment.class).getView().findViewById(R.id.hc);
        waitForDays(chart, 14);
        assertEquals(days("1001-001", 14, 1, "kwh"), columns(chart));
    }

    /** The points of the chart's line-charge series (those that have points). */
    private static List<List<Object>> lineCharges(HIChartView chart) {
        List<List<Object>> charges = new ArrayList<>();
        if (chart.getOptions() != null && chart.getOptions().getSeries() != null)
            for (HISeries series : chart.getOptions().getSeries())
                if (series.getName() != null && (series.getName().startsWith("Line Charge") || series.getName().isEmpty())
                        && series.getData() != null && !series.getData().isEmpty())
                    charges.add(new ArrayList<>(series.getData()));
        return charges;
    }

    private static Object field(Object object, String name) throws Exception {
        java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    // ---- the screens ----

    /**
     * Does a step that opens a tab which asks the stand-in at once, and has the answer to that call
     * come while the tab's first frame is drawn, as on a fast network: the stand-in holds its answers
     * (its store's lock) until that frame, so the answer is handled after the tab's first layout and
     * before what that layout posted (a Spinner tells of its selection in a post).
     */
    private void answeredInTheFirstFrame(MainActivity main, Class<? extends Fragment> tab, String call, Runnable step) throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        boolean[] drawn = {false};
        synchronized (server.store) {
            step.run();
            while (!tab.isInstance(tab(main))) {
                assertTrue("timed out waiting for " + tab.getSimpleName(), System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Choreographer.getInstance().postFrameCallback(frame -> {
                try {
                    // waiting gives up the lock: the stand-in answers now
                    while (!server.calls.contains(call) || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
                        assertTrue("timed out waiting for " + call, System.currentTimeMillis() < end);
                        server.store.wait(5);
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                drawn[0] = true;
            });
            waitFor("the first frame of " + tab.getSimpleName(), () -> drawn[0]);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitForTab(MainActivity main, Class<T> cls) throws Exception {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(tab(main)) && tab(main).getView() != null);
        return (T) tab(main);
    }

    /** The chart (tab) that Usage Graphs shows in its frame, or null. */
    private static Fragment tab(MainActivity main) {
        Fragment graphs = screen(main);
        return graphs instanceof UsageGraphsHighchartsNew && graphs.isAdded()
                ? graphs.getChildFragmentManager().findFragmentById(R.id.framelayout) : null;
    }

    /** Picks a month and year in the month picker that the text view given opens. */
    private static void pickMonth(MainActivity main, Fragment screen, int view, YearMonth month) throws Exception {
        screen.getView().findViewById(view).performClick();
        waitFor("the month picker", () -> screen.getParentFragmentManager().findFragmentByTag("MonthYearPickerDialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getParentFragmentManager().findFragmentByTag("MonthYearPickerDialog")).getDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_month)).setValue(month.getMonthValue());
        ((NumberPicker) dialog.findViewById(R.id.picker_year)).setValue(month.getYear());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // ---- the chart ----

    /** Waits for a daily chart of the number of days given, drawn with the peak demand (a red day). */
    private static void waitForDays(HIChartView chart, int days) throws Exception {
        waitFor(days + " days with their peak", () -> columns(chart).size() == days
                && chart.getOptions().getColors() != null && chart.getOptions().getColors().contains("#CF1515"));
    }

    private static void waitForColumns(HIChartView chart, Predicate<List<Float>> wanted) throws Exception {
        waitFor("the chart's columns", () -> wanted.test(columns(chart)));
    }

    /** The values of the chart's column series (none: an empty list). */
    private static List<Float> columns(HIChartView chart) {
        List<Float> values = new ArrayList<>();
        HIOptions options = chart.getOptions();
        if (options != null && options.getSeries() != null)
            for (HISeries series : options.getSeries())
                if (series instanceof HIColumn && series.getData() != null) {
                    for (Object point : series.getData())
                        values.add(point instanceof HIData ? ((HIData) point).getY().floatValue() : ((Number) point).floatValue());
                    break;
                }
        return values;
    }

    private static List<String> categories(HIChartView chart) {
        return chart.getOptions().getXAxis().get(0).getCategories();
    }

    private static double sum(List<Float> values) {
        double sum = 0;
        for (float v : values)
            sum += v;
        return sum;
    }

    // ---- the stand-in's data ----

    /** A value of the days from..to days ago, oldest first. */
    private List<Float> days(String mbrsep, int from, int to, String what) {
        List<Float> values = new ArrayList<>();
        for (int ago = from; ago >= to; ago--)
            values.add(Float.valueOf(server.store.one("/data/member/account[@mbrsep=$v1]/usage/day[@ago=$v2]", mbrsep, String.valueOf(ago)).getAttribute(what)));
        return values;
    }

    private double day(String mbrsep, int ago) {
        return days(mbrsep, ago, ago, "kwh").get(0);
    }

    private static List<String> dates(int from, int to) {
        List<String> dates = new ArrayList<>();
        for (int ago = from; ago >= to; ago--)
            dates.add(LocalDate.now().minusDays(ago).format(MDY));
        return dates;
    }

    /** The position, among the days from..to days ago, of the day of the highest peak demand. */
    private int highestPeak(String mbrsep, int from, int to) {
        List<Float> peaks = days(mbrsep, from, to, "peakKw");
        int highest = 0;
        for (int i = 1; i < peaks.size(); i++)
            if (peaks.get(i) > peaks.get(highest))
                highest = i;
        return highest;
    }

    private List<Float> months(String mbrsep, int from, int to) {
        List<Float> values = new ArrayList<>();
        for (int ago = from; ago >= to; ago--)
            values.add(Float.valueOf(server.store.one("/data/member/account[@mbrsep=$v1]/usage/month[@ago=$v2]", mbrsep, String.valueOf(ago)).getAttribute("kwh")));
        return values;
    }
}
