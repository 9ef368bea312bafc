/*
 * Drives the My Usage meter screens through the app and checks what they show and what reaches the
 * server. Each test opens an account and picks an entry from the bottom menu. It then follows to
 * the MainActivity that entry starts and waits there for the screen fragment. Readings go into the
 * per-digit boxes through enterReading, and refusals are read back as alert text. Estimates are
 * checked against the result screen's fields, and handed-in readings against the server's stored
 * meterreading element and its call log.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.w3c.dom.Element;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/** Estimate a Bill and Meter Reading: a reading of the meter, estimated as a bill or handed in. */
public class EstimateBillTest extends BillJobsTest {

    /**
     * Month, day and four-digit year, the form the app shows dates in; today's date in this form
     * is the expected read date.
     */
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /**
     * Two estimates from readings of 1001-001's meter (last read 48213): the usage since the last
     * reading, on the Residential rate (customer charge 25.00, 0.08875 and 0.0050 a kWh, 6.25% tax).
     */
    @Test
    public void estimatesABillFromTheReadingsEntered() throws Exception {
        MainActivity account = openAccount("1001-001");
        menu(account, "My Usage", "Estimate a Bill");
        // The menu entry starts a new MainActivity; next returns it, and the screens below are
        // looked up there rather than in the account's activity.
        MainActivity main = next(account);
        EstimateBill estimate = waitForScreen(main, EstimateBill.class);
        View form = estimate.getView();
        assertEquals("48213   11/28/26", text(form, R.id.lastReadingVal));
        assertEquals("E482193", text(form, R.id.meterVal));

        enterReading(estimate, "49025");
        form.findViewById(R.id.btn_sticky_submit).performClick();
        EstimateBillDtls result = waitForScreen(main, EstimateBillDtls.class);
        View bill = result.getView();
        // Bill days run from the last read date to today, so the expected count can only be worked
        // out when the test runs.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2026, 11, 28), LocalDate.now());
        assertEquals(LocalDate.now().format(MDY), text(bill, R.id.readDateVal));
        assertEquals("49025", text(bill, R.id.meterReadingVal));
        // Usage is the new reading less the last one: 49025 - 48213 = 812, the kWh the charges
        // below are priced on.
        assertEquals("812", text(bill, R.id.usageVal));
        assertEquals(String.valueOf(days), text(bill, R.id.billDaysVal));
        // 25.00 + 72.07 + 4.06 = 101.13, tax 6.32
        assertEquals("$ 107.45", text(bill, R.id.estimatedAmountVal));

        // Estimate Again: the meter's data again, another reading
        bill.findViewById(R.id.btn_sticky_submit).performClick();
        // Estimate Again builds a new EstimateBill, so the wait compares identity with the first
        // one, and the view must exist before its boxes can be typed into.
        waitFor("the estimate form again", () -> screen(main) instanceof EstimateBill && screen(main) != estimate
                && screen(main).getView() != null);
        // The second reading is still measured from the meter's last reading, not from the first
        // estimate: 49500 - 48213 = 1287.
        enterReading(screen(main), "49500");
        screen(main).getView().findViewById(R.id.btn_sticky_submit).performClick();
        // The same identity check tells the new result screen from the first one.
        waitFor("the second estimate", () -> screen(main) instanceof EstimateBillDtls && screen(main) != result
                && screen(main).getView() != null);
        // 1287 kWh: 25.00 + 114.22 + 6.44 = 145.66, tax 9.10
        assertEquals("1287", text(screen(main).getView(), R.id.usageVal));
        assertEquals("$ 154.76", text(screen(main).getView(), R.id.estimatedAmountVal));
    }

    /** A reading left out, one with a gap, and one the meter cannot have reached: each refused in its words. */
    @Test
    public void refusesAMissingMalformedOrUnlikelyReading() throws Exception {
        MainActivity account = openAccount("1001-001");
        menu(account, "My Usage", "Estimate a Bill");
        MainActivity main = next(account);
        EstimateBill estimate = waitForScreen(main, EstimateBill.class);
        View submit = estimate.getView().findViewById(R.id.btn_sticky_submit);

        // With every box empty, the submit is refused before any format or range check.
        submit.performClick();
        assertEquals("Meter Reading: You must enter a meter reading for the account to be estimated.", alertMessage());
        // The space leaves the third box empty, so the reading has a gap in it.
        enterReading(estimate, "49 25");
        submit.performClick();
        assertEquals("Meter Reading: Invalid meter reading format for account.", alertMessage());
        // Neither refusal reached the server: no EstimateABill call was logged.
        assertTrue(!server.calls.contains("EstimateABill"));

        // All five boxes are overwritten, clearing the gap; 12345 lies below the last reading
        // 48213, the low end of the range named in the message.
        enterReading(estimate, "12345");
        submit.performClick();
        assertEquals("Meter Reading: 12345 is outside the expected range of 48213 to 51213. Please check the reading.",
                alertMessage());
        // A refused reading leaves the form in place for another try.
        assertTrue(screen(main) instanceof EstimateBill);
    }

    /** Meter Reading: 1001-002's meter, read by the cooperative, takes the member's reading. */
    @Test
    public void handsInAMeterReading() throws Exception {
        MainActivity account = openAccount("1001-002");
        menu(account, "My Usage", "Meter Reading");
        MainActivity main = next(account);
        MeterRead read = waitForScreen(main, MeterRead.class);
        String screen = texts(read.getView());
        // The last reading and the note are looked for anywhere in the screen's text, not in a
        // particular field.
        assertTrue(screen, screen.contains("20577   11/28/26") && screen.contains("Estimated by the cooperative: please enter your reading"));

        enterReading(read, "21060");
        read.getView().findViewById(R.id.btn_sticky_submit).performClick();
        // The confirmation echoes the reading and the read date, which defaults to today.
        assertEquals("Your meter reading of 21060 on " + LocalDate.now().format(MDY) + " has been received.", alertMessage());
        // The server keeps one meterreading per account; both its reading and readDate attributes
        // are replaced by the hand-in.
        Element meter = server.store.one("/data/member/account[@mbrsep='1001-002']/meterreading");
        assertEquals("21060", meter.getAttribute("reading"));
        assertEquals(LocalDate.now().format(MDY), meter.getAttribute("readDate"));
        // After the confirmation, the app returns to the account info screen.
        waitForScreen(main, AccountInfo.class);
    }

    /**
     * A read date too far back is refused on the phone; a reading behind the last one by the server;
     * a reading short of a dial (its last box left empty) on the phone.
     */
    @Test
    public void refusesAnOldDateOrAReadingBehindTheLastOne() throws Exception {
        MainActivity account = openAccount("1001-002");
        menu(account, "My Usage", "Meter Reading");
        MainActivity main = next(account);
        MeterRead read = waitForScreen(main, MeterRead.class);
        View date = read.getView().findViewById(R.id.dateVal);
        String today = text(read.getView(), R.id.dateVal);

        // Twenty days back is past the ten-day limit, so the picker's choice is refused.
        pickDate(date, LocalDate.now().minusDays(20));
        assertEquals("Read Date: Date should not be less than 10 days from current date.", alertMessage());
        // The refused date is not kept: the field shows today's date again.
        assertEquals(today, text(read.getView(), R.id.dateVal));

        // 20500 is below the last reading 20577, the low end of the range.
        enterReading(read, "20500");
        read.getView().findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Meter Reading: 20500 is outside the expected range of 20577 to 23077. Please check the reading.",
                alertMessage());
        // The refused reading left the stored one as it was.
        assertEquals("20577", server.store.one("/data/member/account[@mbrsep='1001-002']/meterreading").getAttribute("reading"));
        assertTrue(screen(main) instanceof MeterRead);

        // The call count before the submit; an unchanged count afterwards shows that the phone
        // refused the reading without asking the server.
        int calls = server.calls.size();
        // The trailing space trims to an empty string, so the fifth box is left blank.
        enterReading(read, "2106 ");
        read.getView().findViewById(R.id.btn_sticky_submit).performClick();
        assertEquals("Meter Reading: Invalid meter reading format for account.", alertMessage());
        assertEquals(calls, server.calls.size());
    }

    /** Types a reading into the meter's dial boxes, a digit a box (a space leaves a box empty). */
    private static void enterReading(Fragment screen, String digits) {
        // Boxes are matched to characters by position and each child is cast to EditText, so the
        // digits must not outnumber the boxes; boxes past the last character keep whatever text
        // they had.
        LinearLayout boxes = screen.getView().findViewById(R.id.mtrRdBxs);
        for (int i = 0; i < digits.length(); i++)
            ((EditText) boxes.getChildAt(i)).setText(digits.substring(i, i + 1).trim());
    }
}
