/*
 * Stand-in for daimajia's AndroidSwipeLayout com.daimajia.swipe.SwipeLayout (no registry serves
 * that library): a FrameLayout whose last child is the surface and whose other children are the
 * bottom views added with addDrag for the left or right edge. A horizontal drag of the surface,
 * or open(edge), moves the surface aside and shows the bottom view of that edge; close() puts the
 * surface back. The SwipeListeners added are told when a row starts to open, opens and closes.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

	/** LayDown: the bottom view stays in place under the surface. PullOut: it slides in beside it. */
	public enum ShowMode {
		LayDown, PullOut
	}

	/** The edge a bottom view sits at; dragging the surface away from it shows it. */
	public enum DragEdge {
		/**
		 * Only left and right edges exist here. The library's DragEdge also has Top and Bottom.
		 */
		Left, Right
	}

	/**
	 * Only three callbacks here. The library's SwipeListener also declares onStartClose, onUpdate
	 * and onHandRelease.
	 */
	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private ShowMode showMode = ShowMode.PullOut;
	private final Map<DragEdge, View> dragViews = new EnumMap<DragEdge, View>(DragEdge.class);
	private final ArrayList<SwipeListener> listeners = new ArrayList<SwipeListener>();
	/** The edge whose bottom view shows, or null when closed. */
	private DragEdge openEdge;
	/** Horizontal shift of the surface: positive to the right (left view shows), negative to the left. */
	private float offset;

	private final int touchSlop;
	private float downX, downY, downOffset;
	private boolean dragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode mode) {
		showMode = mode;
		applyOffset();
	}

	/** Makes child (one of this layout's children) the bottom view shown from that edge. */
	public void addDrag(DragEdge edge, View child) {
		if (child == null) {
			dragViews.remove(edge);
		} else {
			dragViews.put(edge, child);
		}
		requestLayout();
	}

	/** The surface: the last child, drawn over the bottom views. */
	public View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	/** The edge whose bottom view shows, or null when the row is closed. */
	public DragEdge getOpenEdge() {
		return openEdge;
	}

	/** Shows the bottom view of the edge; an edge without a bottom view is ignored. */
	public void open(DragEdge edge) {
		if (!dragViews.containsKey(edge) || edge == openEdge) {
			return;
		}
		if (openEdge == null && offset == 0) {
			for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
				l.onStartOpen(this);
			}
		}
		openEdge = edge;
		// The surface jumps straight to its open place, whereas the library's open(edge) animates
		// there.
		offset = openOffset(edge);
		applyOffset();
		for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
			l.onOpen(this);
		}
	}

	/** Puts the surface back over the bottom views. */
	public void close() {
		boolean wasOpen = openEdge != null || offset != 0;
		openEdge = null;
		// The surface jumps back at once, whereas the library's close() animates.
		offset = 0;
		applyOffset();
		if (wasOpen) {
			for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
				l.onClose(this);
			}
		}
	}

	private float openOffset(DragEdge edge) {
		View v = dragViews.get(edge);
		float width = v == null ? 0 : v.getWidth();
		return edge == DragEdge.Left ? width : -width;
	}

	/** Places the surface and the bottom views for the current offset. */
	private void applyOffset() {
		View surface = getSurfaceView();
		if (surface != null) {
			surface.setTranslationX(offset);
		}
		for (Map.Entry<DragEdge, View> e : dragViews.entrySet()) {
			View v = e.getValue();
			if (v == surface) {
				continue;
			}
			boolean left = e.getKey() == DragEdge.Left;
			boolean shown = left ? offset > 0 : offset < 0;
			v.setVisibility(shown ? VISIBLE : INVISIBLE);
			if (showMode == ShowMode.PullOut) {
				v.setTranslationX(left ? offset - v.getWidth() : offset + v.getWidth());
			} else {
				v.setTranslationX(0);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each bottom view sits at its own edge.
		View leftView = dragViews.get(DragEdge.Left);
		if (leftView != null && leftView.getParent() == this) {
			leftView.layout(getPaddingLeft(), leftView.getTop(),
					getPaddingLeft() + leftView.getMeasuredWidth(), leftView.getBottom());
		}
		View rightView = dragViews.get(DragEdge.Right);
		if (rightView != null && rightView.getParent() == this) {
			int r = right - left - getPaddingRight();
			rightView.layout(r - rightView.getMeasuredWidth(), rightView.getTop(), r, rightView.getBottom());
		}
		if (openEdge != null && !dragging) {
			offset = openOffset(openEdge);
		}
		applyOffset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				return checkDragStart(ev);
			default:
				return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (checkDragStart(ev)) {
					float max = openOffset(DragEdge.Left);
					float min = openOffset(DragEdge.Right);
					float next = Math.max(min, Math.min(max, downOffset + ev.getX() - downX));
					if (offset == 0 && openEdge == null && next != 0) {
						for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
							l.onStartOpen(this);
						}
					}
					offset = next;
					applyOffset();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					settle();
				}
				return true;
			default:
				return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		downOffset = offset;
		dragging = false;
	}

	/** A drag starts once the finger has moved sideways past the touch slop, more than up or down. */
	private boolean checkDragStart(MotionEvent ev) {
		if (!dragging) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && !dragViews.isEmpty()) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return dragging;
	}

	/** After a drag the row opens to the side shown more than half, else it closes. */
	private void settle() {
		float leftWidth = openOffset(DragEdge.Left);
		float rightWidth = -openOffset(DragEdge.Right);
		DragEdge target = null;
		if (leftWidth > 0 && offset > leftWidth / 2) {
			target = DragEdge.Left;
		} else if (rightWidth > 0 && -offset > rightWidth / 2) {
			target = DragEdge.Right;
		}
		if (target == null) {
			close();
		} else if (target == openEdge) {
			offset = openOffset(target);
			applyOffset();
		} else {
			if (openEdge != null) {
				// dragged straight from one side to the other: the first side closes
				openEdge = null;
				for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
					l.onClose(this);
				}
			}
			open(target);
		}
	}
}
