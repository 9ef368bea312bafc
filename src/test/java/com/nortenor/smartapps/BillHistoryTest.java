package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class BillHistoryTest extends BillJobsTest {

    /** Bill History of an account: its bills, the usage chart of them, and one bill's PDF. */
    @Test
    public void billHistoryShowsTheBillsTheirChartAndAPdf() throws Exception {
        MainActivity account = openAccount("1001-001");
        menu(account, "My Account", "Bill History");
        MainActivity main = next(account);
        ViewMyBill bills = waitForScreen(main, ViewMyBill.class);
        String screen = texts(bills.getView());
        // Each bill's date comes before its amount, and 12/01/2026 with $107.37 comes before
        // 11/01/2026, so the newest bill is listed first.
        assertTrue(screen, screen.indexOf("12/01/2026") < screen.indexOf("$107.37")
                && screen.indexOf("$107.37") < screen.indexOf("11/01/2026") && screen.contains("$118.40")
                && screen.contains("07/27/2026") && screen.contains("$118.10"));

        // the usage chart: one bar a bill, its kWh, labelled by the meter read month
        bills.getView().findViewById(R.id.graphUsage).performClick();
        // The chart opens in a Dialog rather than a new screen, so it is taken as the latest
        // dialog shown.
        Dialog popup = ShadowDialog.getLatestDialog();
        BarChart chart = popup.findViewById(R.id.barchart);
        List<Float> kwh = new ArrayList<>();
        for (BarEntry e : chart.getData().getDataSet().getEntries())
            kwh.add(e.getVal());
        // The bars follow the list's order, newest first, so 798 belongs to the second bill, the
        // same figure the PDF of the 11/01/2026 bill shows below.
        assertEquals(List.of(812f, 798f, 899f, 1237f, 1165f, 919f), kwh);
        // Each label is the meter read month as month/two-digit year, so the 12/01/2026 bill is
        // labelled 11/26.
        assertEquals(List.of("11/26", "10/26", "09/26", "08/26", "07/26", "06/26"), chart.getData().getXVals());
        // The left axis tops out at 2000 here, above the highest bar of 1237.
        assertEquals(2000f, chart.getAxisLeft().getAxisMaxValue(), 0f);
        assertTrue(texts(popup.getWindow().getDecorView()).contains("kWh for 1001-001"));
        popup.findViewById(R.id.closePop).performClick();

        // the PDF of the second bill: saved in the app's pdf folder and handed to a viewer
        RecyclerView list = bills.getView().findViewById(R.id.mybillView);
        // Position 1 is the second row, the 11/01/2026 bill, so the file is named from the account
        // and that date with dashes and a two-digit year: 1001-001_11-01-26.pdf.
        tapRow(list, 1);
        File pdf = new File(main.getFilesDir(), "pdf/1001-001_11-01-26.pdf");
        // The file is written only after the server's answer is handled, so the test polls while
        // the main looper moves on.
        waitFor("the PDF bill", pdf::exists);
        // waitForIntent skips permission requests, so this is the viewer Intent itself.
        Intent viewer = waitForIntent(main);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer gets a content URI from the app's FileProvider authority with a read grant,
        // not a plain file path.
        assertEquals("com.nortenor.smartapps.fileprovider", viewer.getData().getAuthority());
        assertEquals(pdf.getName(), viewer.getData().getLastPathSegment());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // ISO-8859-1 maps each byte to one char, so the PDF's bytes can be searched as text
        // whatever they hold.
        String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(text, text.startsWith("%PDF-") && text.contains("Billing date: 11/01/2026") && text.contains("Usage: 798 kWh")
                && text.contains("Amount due: $118.40"));
    }

    /** A bill whose PDF the server no longer has: the app says so and opens nothing. */
    @Test
    public void aBillWithoutItsPdfIsAnswered() throws Exception {
        MainActivity account = openAccount("1001-002");
        menu(account, "My Account", "Bill History");
        MainActivity main = next(account);
        ViewMyBill bills = waitForScreen(main, ViewMyBill.class);
        // The 10/01/2026 bill is removed after the list is shown, so its row (position 2) is still
        // there but the server no longer has the bill.
        Element bill = server.store.one("/data/member/account[@mbrsep='1001-002']/bill[@billingDate='10/01/2026']");
        bill.getParentNode().removeChild(bill);
        tapRow((RecyclerView) bills.getView().findViewById(R.id.mybillView), 2);
        assertEquals("PDF Bill is not available for the selected record.", alertMessage());
        // The alert follows a real GetPdfInByteFormat call, so it reflects the server's answer.
        assertTrue(server.calls.contains("GetPdfInByteFormat"));
        assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** An account without bills: the app tells there is no billing information and stays. */
    @Test
    public void anAccountWithoutBillsIsAnswered() throws Exception {
        // All of 1001-002's bills are removed before sign-in, so the Bill History request finds
        // none.
        for (Element bill : server.store.all("/data/member/account[@mbrsep='1001-002']/bill"))
            bill.getParentNode().removeChild(bill);
        MainActivity account = openAccount("1001-002");
        menu(account, "My Account", "Bill History");
        assertEquals("No Billing Inquiry Information available for this account.", alertMessage());
        // No next() follows the menu pick: the same MainActivity keeps showing Account Info.
        assertTrue(screen(account) instanceof AccountInfo);
    }
}
