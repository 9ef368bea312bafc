package com.nortenor.smartapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.nortenor.smartapps.comnui.MenuModel;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/**
 * Steps shared by the tests of the bill, usage and billing-settings jobs: after a real sign-in,
 * open an account from the account list and pick a screen from the bottom menu, as a person does.
 */
public abstract class BillJobsTest extends BackendTest {

    /**
     * On a device a Spinner tells its listener of a selection once it has laid out the row
     * selected; Robolectric's default calls the listener at once, before the row exists. The
     * screens here read that row in their listeners, so the device's way is used.
     */
    /**
     * Each test is a fresh start of the app, but Robolectric keeps static fields from test to test:
     * a screen request (MainActivity's one-shot flags) left by a test would open at the next
     * sign-in. The app itself leaves one after an error answer (e.g. Payment History's "No records
     * exist"), so none is left behind either.
     */
    @Before
    public void spinnersAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersAsBefore() {
        // Cleared so that other test classes keep Robolectric's default.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Like BackendTest.waitFor, but the main looper's clock moves on as time passes, a frame (16 ms)
     * a round: on a device a screen is laid out within a frame, and the screens here rely on that
     * (a Spinner tells of its selection only after laying out the row selected).
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The wait is limited to 20 s, and 16 ms stands for one frame.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idleFor moves the looper's clock as well as running what is due, so work posted with
            // a delay runs; idle() alone would not run it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean())
                return;
            Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Real time passes too, for the background threads.
            Thread.sleep(16);
        }
    }

    /**
     * Does a step while the stand-in holds back its answers for a few frames, as a network's delay
     * does on a device: the screen the step opens is laid out before its data comes, which the
     * screens expect (the stand-in, in-process, would answer within the first layout). The
     * stand-in answers each call holding its store's lock.
     */
    protected void beforeTheAnswers(Runnable step) {
        // While the lock is held the server cannot answer, so the step must not wait for an answer
        // or it would time out.
        synchronized (server.store) {
            step.run();
            // Three frames (48 ms of looper time) lay out the new screen; the answers come once
            // the lock is let go.
            for (int i = 0; i < 3; i++)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Signs jsmith in, taps the account's row in the account list and waits for Account Info. */
    protected MainActivity openAccount(String mbrsep) throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", mbrsep);
        // The tap goes to the row's surface view, the front of the swipe layout.
        row(main.getWindow().getDecorView(), mbrsep).getSurfaceView().performClick();
        waitFor("Account Info", () -> screen(main) instanceof AccountInfo);
        return main;
    }

    /** The row (of the account list) that shows the text given, or null. */
    private static SwipeLayout row(View v, String text) {
        // The row itself is checked before its children, so the outermost SwipeLayout holding the
        // text is returned.
        if (v instanceof SwipeLayout && withText(v, text) != null)
            return (SwipeLayout) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SwipeLayout found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Picks a category of the bottom menu, then one of its entries. */
    protected static void menu(MainActivity main, String category, String entry) {
        clickMenu(main, category);
        clickMenu(main, entry);
    }

    private static void clickMenu(MainActivity main, String title) {
        // The grid is taken from the screen shown, so this works wherever that screen has a bottom
        // menu.
        GridView grid = screen(main).getView().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((MenuModel) grid.getAdapter().getItem(i)).getMenuTitle().equals(title)) {
                // getChildAt(i) assumes every entry is laid out, and the position doubles as the
                // id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        // A missing title fails the test at once, with no wait.
        throw new AssertionError("no menu entry " + title);
    }

    /** The screen (fragment) MainActivity shows. */
    protected static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    /** Waits until MainActivity shows a screen of the class given, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitForScreen(MainActivity main, Class<T> cls) throws Exception {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(screen(main)) && screen(main).getView() != null);
        return (T) screen(main);
    }

    /** The page (tab) of the class given that the screen shown holds, once laid out. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(MainActivity main, Class<T> cls) throws Exception {
        Fragment[] found = new Fragment[1];
        waitFor(cls.getSimpleName(), () -> {
            // Pages are matched by exact class, not by subclass.
            for (Fragment f : screen(main).getChildFragmentManager().getFragments())
                if (f.getClass() == cls && f.getView() != null)
                    found[0] = f;
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The first view in the tree whose text is the text given, or null. */
    protected static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The text a TextView shows. */
    protected static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the next Intent the Activity starts (a screen of the app or not) and returns it. */
    protected static Intent waitForIntent(Activity from) throws Exception {
        Intent[] found = new Intent[1];
        waitFor("an Intent started from " + from, () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            return false;
        });
        return found[0];
    }

    /** Waits for an alert (not a "Please wait" one), closes it and returns its message. */
    protected static String alertMessage() throws Exception {
        waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert is dismissed, not answered, so no button's handler runs, unlike okAlert in
        // AutoPayTest.
        alert.dismiss();
        // The shadow keeps the message after the dialog closes.
        return shadowOf(alert).getMessage().toString();
    }

    /** Taps the view given, which opens a date picker, and picks the date given. */
    protected static void pickDate(View opener, LocalDate date) throws Exception {
        opener.performClick();
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so March (3) becomes 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps a row of a list (RecyclerView) with a down and an up touch at its middle. */
    protected static void tapRow(RecyclerView list, int position) {
        // This is null unless the row is laid out, so the position must be on screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        // Row bounds are in the list's coordinates, which is where the events are dispatched.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up comes 50 ms after the down, well short of a long press.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // Events from obtain are recycled once dispatched.
        down.recycle();
        up.recycle();
    }
}
