/*
 * Follows a path from the login screen through account info and payment to the account list at 360
 * by 740 dp, checking each screen it reaches. touch taps a view only after asserting that it is
 * shown and that a touch at its middle would reach it; it then lets the clock and background tasks
 * run. check walks the view tree from the decor view and gathers every fault before failing once.
 * reached and topClickable work out which view a tap at a point lands on.
 */
package com.nortenor.smartapps;

import static com.nortenor.smartapps.AccountsTest.shown;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.nortenor.smartapps.comnui.MenuModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens on a phone of 360 by 740 dp, followed by touch from the start: on each screen every
 * control and text shown has a size, lies on the screen (or in something that scrolls) and is
 * reached by a touch at its middle, not by a view lying over it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class SmallPhoneTest extends BackendTest {

    @Test
    public void theScreensFromTheStartFitAndAreReachedByTouch() throws Exception {
        AcctListActvity login = startToLogin();
        check(login);
        // The button is touched and the screen checked in that state, then the button is touched
        // again before the fields are filled.
        touch(login, login.findViewById(R.id.btn_more_options));
        check(login);
        touch(login, login.findViewById(R.id.btn_more_options));
        ((EditText) login.findViewById(R.id.userid)).setText("jsmith");
        ((EditText) login.findViewById(R.id.password)).setText("Spark#2024");
        touch(login, login.findViewById(R.id.login));
        MainActivity main = next(login);
        waitFor("the account list", () -> shown(main) instanceof AccountList && texts(shown(main).getView()).contains("1001-002"));
        check(main);

        // The account row is found by its text and touched like any control, so it too must be
        // reached.
        touch(main, BillJobsTest.withText(shown(main).getView(), "1001-002"));
        waitFor("account info", () -> shown(main) instanceof AccountInfo);
        check(main);
        touch(main, main.findViewById(R.id.btn_more_options));
        check(main);
        touch(main, menuItem(main, "Payments"));
        touch(main, menuItem(main, "Make Payment"));
        waitFor("the payment screen", () -> shown(main) instanceof PaymentRedesign);
        check(main);

        // the bottom menu's account list opens over the screen shown
        touch(main, main.findViewById(R.id.btn_more_options));
        touch(main, menuItem(main, "My Account"));
        touch(main, menuItem(main, "Account List"));
        waitFor("the account list", () -> shown(main) instanceof AccountList);
        check(main);
    }

    /** The cell of the bottom menu (expanded) that has that caption. */
    private static View menuItem(MainActivity main, String caption) {
        // Child i holds adapter position getFirstVisiblePosition() + i, so the caption is read
        // from the adapter's MenuModel. Only cells already laid out can match.
        GridView grid = shown(main).getView().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((MenuModel) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i)).getMenuTitle().equals(caption))
                return grid.getChildAt(i);
        throw new AssertionError("no menu entry " + caption + " shown");
    }

    /** Touches the view at the middle of its part on the screen, once it is reached there. */
    private static void touch(Activity activity, View view) throws Exception {
        Rect r = new Rect();
        // The rectangle filled here supplies the tap point, in the window coordinates the decor
        // view receives events in.
        assertTrue(name(view) + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(r) && !r.isEmpty());
        assertTrue(name(view) + " is not reached by a touch", reached(activity.getWindow().getDecorView(), view));
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // Up follows down at the same point 50 ms later, which makes a plain tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        // taps, bottom sheet slides and screen changes run on the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForBackgroundTasks();
    }

    /** Fails with each control or text of the screen shown that is 0 px, off the screen or covered. */
    private static void check(Activity activity) throws Exception {
        // Background work runs first, then one second of clock, so late loads and animations
        // settle before the tree is read.
        waitForBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        List<String> faults = new ArrayList<>();
        // Faults are gathered for the whole tree and reported together with the activity's name,
        // not just the first one.
        check(root, root, false, faults);
        assertTrue(activity.getClass().getSimpleName() + " at 360 x 740 dp:\n" + String.join("\n", faults), faults.isEmpty());
    }

    private static void check(View root, View v, boolean scrolled, List<String> faults) {
        // A hidden or gone view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v.getId() == R.id.bottom_sheet && BottomSheetBehavior.from(v).getState() != BottomSheetBehavior.STATE_EXPANDED) {
            // folded down, the bottom menu shows only its first row, with the button that opens it
            check(root, ((ViewGroup) v).getChildAt(0), scrolled, faults);
            return;
        }
        // A view counts as showing something if it is clickable, takes input, has text, or is a
        // list with items. Empty containers need no size.
        boolean shows = v.isClickable() || v instanceof EditText || v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof AdapterView && ((AdapterView<?>) v).getCount() > 0
                || v instanceof RecyclerView && ((RecyclerView) v).getAdapter().getItemCount() > 0;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // At most one fault per view, tested in order. A WebView may be 0 px, a view inside a
        // scroller may lie off the screen, and only clickable views are tested for cover. At xhdpi
        // 360 dp is 720 px: with a decor view 720 px wide, a view at x 700 and 30 px wide ends at
        // 730, past 721 (the width plus 1 px slack).
        if (shows && !(v instanceof WebView) && (v.getWidth() == 0 || v.getHeight() == 0))
            faults.add(name(v) + " is 0 px");
        else if (shows && !scrolled && (at[0] < -1 || at[1] < -1 || at[0] + v.getWidth() > root.getWidth() + 1
                || at[1] + v.getHeight() > root.getHeight() + 1))
            faults.add(name(v) + " is off the screen");
        else if (v.isClickable() && !reached(root, v))
            faults.add(name(v) + " is covered");
        if (!(v instanceof ViewGroup))
            return;
        ViewGroup group = (ViewGroup) v;
        // Once any ancestor scrolls, every descendant is treated as scrolled and escapes the
        // off-screen test.
        boolean scrolls = scrolled || v instanceof ScrollView || v instanceof NestedScrollView || v instanceof AbsListView
                || v instanceof RecyclerView || v instanceof HorizontalScrollView || v instanceof ViewPager;
        // a screen added over another one covers it: only the top one is looked at, and it takes the touches
        int first = v.getId() == R.id.activity_main_content_fragment ? group.getChildCount() - 1 : 0;
        // For the content container, first is the last child, added last and drawn on top. With no
        // children it is -1 and the loop checks nothing; with one child it is 0 and that child is
        // checked as usual.
        if (first > 0 && !reached(root, group.getChildAt(first)))
            faults.add(name(group.getChildAt(first)) + " lets touches through to the screen under it");
        for (int i = Math.max(first, 0); i < group.getChildCount(); i++)
            check(root, group.getChildAt(i), scrolls, faults);
    }

    /** Whether a touch at the middle of the view's part on the screen goes to the view, or to the view that takes its touches. */
    private static boolean reached(View root, View view) {
        Rect r = new Rect();
        // A view with no part on the screen is not failed here.
        if (!view.getGlobalVisibleRect(r) || r.isEmpty())
            return true;
        // A touch is taken by the view itself if it is clickable, otherwise by its nearest
        // clickable ancestor, otherwise by the root of the tree.
        View taker = view;
        while (!taker.isClickable() && taker.getParent() instanceof View)
            taker = (View) taker.getParent();
        View top = topClickable(root, r.centerX(), r.centerY());
        if (top == taker)
            return true;
        // A tap also counts as reaching the view when the topmost clickable lies inside it, such
        // as a clickable child of a row; walking up from that view finds this one among its
        // ancestors.
        for (; top != null; top = top.getParent() instanceof View ? (View) top.getParent() : null)
            if (top == view)
                return true;
        return false;
    }

    /** The view that a touch at that point of the screen goes to: the topmost clickable one there. */
    private static View topClickable(View v, int x, int y) {
        Rect r = new Rect();
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y))
            return null;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = topClickable(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null)
                    return hit;
            }
        // A point with no clickable view gives null, which reached counts as a miss.
        return v.isClickable() ? v : null;
    }

    private static String name(View v) {
        // Entry names are looked up only for ids whose top byte is 0x7f, the package id of the
        // app's own resources. Framework ids and ids from View.generateViewId are shown without a
        // name.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id)
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }
}
