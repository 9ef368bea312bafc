package com.nortenor.smartapps.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a row of the bill history list to the ClickListener, with the row's view and
 * adapter position. Scrolls and other gestures are left to the list.
 */
public class RecyclerTouchListenerBillHistory implements RecyclerView.OnItemTouchListener {

	public interface ClickListener {
		void onClick(View view, int position);
	}

	private final GestureDetector gestureDetector;
	private final ClickListener clickListener;

	public RecyclerTouchListenerBillHistory(Context context, RecyclerView recyclerView, ClickListener clickListener) {
		this.clickListener = clickListener;
		// onSingleTapUp returns true, so the detector reports true only on the up event of a tap.
		// Scrolls, flings and long presses report false and give no click.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
			int position = recyclerView.getChildAdapterPosition(child);
			// A row being removed, or read while the adapter is changing, has no adapter position
			// and is not reported.
			if (position != RecyclerView.NO_POSITION) {
				clickListener.onClick(child, position);
			}
		}
		// Returning false leaves every event, scrolling included, to the list. The tap is reported
		// without taking the gesture.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
