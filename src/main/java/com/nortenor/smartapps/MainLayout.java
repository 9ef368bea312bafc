/*
 * Implements a sliding side menu inside a LinearLayout whose first child is the menu and whose
 * second is the content. A toggle call starts a Scroller, then MenuRunnable is posted every
 * QUERY_INTERVAL milliseconds. Each run shifts the content by the scroller's new x until the
 * animation ends, then settles the state. currentMenuState is static, so every instance and caller
 * sees the same state, and MainActivity.isSlideMenuShowing is updated alongside it. onLayout
 * reapplies contentXOffset so a relayout keeps the content where the animation left it.
 */
package com.nortenor.smartapps;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class MainLayout extends LinearLayout {
    int mainLayoutWidth;
    /**
     * Both margins are static and overwritten in onMeasure with a quarter of the width. For
     * example, a width of 1080 gives 270 for each.
     */
    private static int menuRightMargin = 15;
    private static int menuLeftMargin = 15;
    private static final int SLIDING_DURATION = 500;
    /**
     * A 16 ms poll gives about 60 position updates per second across a 500 ms slide.
     */
    private static final int QUERY_INTERVAL = 16;
    private View menu;
    private View content;
    private Scroller menuScroller = new Scroller(getContext(),
            new EaseInInterpolator());
    private Runnable menuRunnable = new MenuRunnable();
    private Handler menuHandler = new Handler();
    /**
     * The current horizontal shift of the content in pixels, kept equal to the scroller's last x.
     */
    private int contentXOffset = 0;
    public static MenuState currentMenuState = MenuState.HIDDEN;


    public static enum MenuState {
        HIDING,
        HIDDEN,
        SHOWING,
        SHOWN
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mainLayoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        menuRightMargin = (mainLayoutWidth * 25) / 100;
        menuLeftMargin = (mainLayoutWidth * 25) / 100;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires at least two children in this order. The menu starts hidden to match the HIDDEN
        // state.
        menu = getChildAt(0);
        content = getChildAt(1);
        content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onContentTouch(view, event);
            }
        });
        menu.setVisibility(View.GONE);
    }

    int prevX = 0;
    boolean isDragging = false;
    int lastDiffX = 0;

    /**
     * Every branch returns false, so the listener never consumes a touch and the content still
     * receives it.
     */
    public boolean onContentTouch(View v, MotionEvent event) {
        if (currentMenuState == MenuState.HIDING
                || currentMenuState == MenuState.SHOWING) {
            return false;
        }
        if (Data.Account.fromLogin) {
            return false;
        }
        event.getRawX();
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With layot1 set, the menu spans from the left edge to the right edge minus the margin.
        // In the other branch it spans from the left edge plus the margin to the right edge. With
        // a width of 1080 and a margin of 270, that is 0 to 810 versus 270 to 1080. The content is
        // always shifted by contentXOffset.
        if (MainActivity.layot1) {
            if (changed) {
                LinearLayout.LayoutParams contentContainerParams = (LinearLayout.LayoutParams) content
                        .getLayoutParams();
                contentContainerParams.height = getHeight();
                contentContainerParams.width = getWidth();
                LinearLayout.LayoutParams menuContainerParams = (LinearLayout.LayoutParams) menu
                        .getLayoutParams();
                menuContainerParams.height = getHeight();
                int i = getWidth();
                menuContainerParams.width = i - menuRightMargin;
            }
            menu.layout(l, t, r - menuRightMargin, b);
            content.layout(l + contentXOffset, t, r + contentXOffset, b);
            return;
        }
        LinearLayout.LayoutParams contentContainerParams = (LinearLayout.LayoutParams) content
                .getLayoutParams();
        contentContainerParams.height = getHeight();
        contentContainerParams.width = getWidth();
        if (changed) {
            LinearLayout.LayoutParams contentContainerParams1 = (LinearLayout.LayoutParams) content.getLayoutParams();
            contentContainerParams1.height = getHeight();
            contentContainerParams1.width = getWidth();
            LinearLayout.LayoutParams menuContainerParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
            // The menu width is resized only in the account-list screen. Elsewhere, its layout
            // params keep their previous width.
            if (AcctListActvity.inAccListActvty) {
                menuContainerParams.height = getHeight();
                int width = getWidth();
                menuContainerParams.width = width - menuRightMargin;
            }
        }
        menu.layout(l + menuRightMargin, t, r,
                b);

        content.layout(l + contentXOffset, t, r + contentXOffset,
                b);
    }

    public void toggleMenu() {
        if (currentMenuState == MenuState.HIDING
                || currentMenuState == MenuState.SHOWING) {
            return;
        }
        // Showing scrolls from 0 by the menu's layout-param width, so the content moves right.
        // Hiding scrolls from the current offset back to 0. The early return above means only
        // HIDDEN and SHOWN reach this switch.
        switch (currentMenuState) {
        case HIDDEN:
            MainActivity.isSlideMenuShowing = true;
            currentMenuState = MenuState.SHOWING;
            menu.setVisibility(View.VISIBLE);
            menuScroller.startScroll(0, 0, menu.getLayoutParams().width, 0, SLIDING_DURATION);
            break;
        case SHOWN: {
            MainActivity.isSlideMenuShowing = false;
            currentMenuState = MenuState.HIDING;
            menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0,
                    SLIDING_DURATION);
            break;
        }

        default:
            break;
        }
        menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        invalidate();
    }

    public void toggleMenu1() {
        if (currentMenuState == MenuState.HIDING
                || currentMenuState == MenuState.SHOWING) {
            return;
        }
        switch (currentMenuState) {
        case HIDDEN:
            MainActivity.isSlideMenuShowing = true;
            currentMenuState = MenuState.SHOWING;
            menu.setVisibility(View.VISIBLE);
            // Here the distance is negative, so the content slides left by the menu's measured
            // width and uncovers the right-hand menu.
            menuScroller.startScroll(0, 0, -menu.getWidth(), 0, SLIDING_DURATION);
            break;
        case SHOWN: {
            MainActivity.isSlideMenuShowing = false;
            currentMenuState = MenuState.HIDING;
            menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0,
                    SLIDING_DURATION);
            break;
        }

        default:
            break;
        }
        menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        invalidate();
    }

    /**
     * offsetLeftAndRight moves by the difference from the last position. Going from an offset of
     * 100 to 160 moves the content 60 pixels. The loop keeps posting itself until the scroller
     * reports it has finished.
     */
    private void adjustContentPosition(boolean isAnimationOngoing) {
        int offset = menuScroller.getCurrX();
        content.offsetLeftAndRight(offset - contentXOffset);
        contentXOffset = offset;
        invalidate();

        if (isAnimationOngoing)
            menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        else
            onMenuSlidingComplete();
    }

    /**
     * Hides the menu only after the hide animation ends, so it stays visible while the content
     * slides back over it.
     */
    private void onMenuSlidingComplete() {
        switch (currentMenuState) {
        case HIDING:
            currentMenuState = MenuState.HIDDEN;
            menu.setVisibility(View.GONE);
            break;
        case SHOWING:
            currentMenuState = MenuState.SHOWN;
            break;
        default:
            break;
        }
    }

    protected class MenuRunnable implements Runnable {
        @Override
        public void run() {
            // computeScrollOffset advances the scroller's x to the current time and returns false
            // once the duration has elapsed.
            boolean isAnimationOngoing = menuScroller.computeScrollOffset();
            adjustContentPosition(isAnimationOngoing);
        }
    }

    protected class EaseInInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // (t - 1)^5 + 1
            return ((float) Math.pow(t - 1, 5) + 1);
        }
    }

    /**
     * False while the menu is still sliding in, that is, in the SHOWING state.
     */
    public boolean isMenuShown() {
        return currentMenuState == MenuState.SHOWN;
    }


}
