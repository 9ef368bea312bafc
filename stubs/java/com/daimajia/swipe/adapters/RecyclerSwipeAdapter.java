/*
 * Stand-in for daimajia's AndroidSwipeLayout com.daimajia.swipe.adapters.RecyclerSwipeAdapter
 * (no registry serves that library): a RecyclerView adapter whose rows hold a SwipeLayout. Its
 * item manager (mItemManger) keeps which rows are open across view recycling and, in
 * Attributes.Mode.Single, closes the other open row when one opens.
 */
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library's adapter, this stub has no openItem, closeItem, closeAllItems or
 * getOpenItems, so rows open and close only by swiping.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	protected ItemManager mItemManger = new ItemManager(this);

	/** The id of the SwipeLayout in the row view of the position. */
	public abstract int getSwipeLayoutResourceId(int position);

	public void setMode(Attributes.Mode mode) {
		mItemManger.setMode(mode);
	}

	/** Tracks the open rows by adapter position and the SwipeLayouts of the bound rows. */
	public static class ItemManager {

		private final RecyclerSwipeAdapter<?> adapter;
		private Attributes.Mode mode = Attributes.Mode.Single;
		/** Open positions and the edge each is open to. */
		private final Map<Integer, SwipeLayout.DragEdge> openPositions = new HashMap<Integer, SwipeLayout.DragEdge>();
		/** The SwipeLayout of each bound row and its listener, which knows the row's position. */
		private final Map<SwipeLayout, RowListener> rows = new HashMap<SwipeLayout, RowListener>();

		ItemManager(RecyclerSwipeAdapter<?> adapter) {
			this.adapter = adapter;
		}

		public Attributes.Mode getMode() {
			return mode;
		}

		public void setMode(Attributes.Mode mode) {
			this.mode = mode;
		}

		/**
		 * Ties the SwipeLayout of the row view to the position and shows it open or closed as that
		 * position last was.
		 */
		public void bindView(View view, int position) {
			int resId = adapter.getSwipeLayoutResourceId(position);
			SwipeLayout layout = (SwipeLayout) view.findViewById(resId);
			if (layout == null) {
				throw new IllegalStateException("can not find SwipeLayout in target view");
			}
			RowListener listener = rows.get(layout);
			if (listener == null) {
				listener = new RowListener(layout);
				rows.put(layout, listener);
				layout.addSwipeListener(listener);
			}
			listener.position = position;
			SwipeLayout.DragEdge edge = openPositions.get(position);
			if (edge != null) {
				layout.open(edge);
			} else {
				layout.close();
			}
		}

		/** Closes every bound row except the given one. */
		private void closeAllExcept(SwipeLayout layout) {
			for (SwipeLayout other : rows.keySet()) {
				if (other != layout) {
					other.close();
				}
			}
		}

		private class RowListener implements SwipeLayout.SwipeListener {
			private final SwipeLayout layout;
			int position;

			RowListener(SwipeLayout layout) {
				this.layout = layout;
			}

			@Override
			public void onStartOpen(SwipeLayout l) {
				if (mode == Attributes.Mode.Single) {
					closeAllExcept(layout);
				}
			}

			@Override
			public void onOpen(SwipeLayout l) {
				if (mode == Attributes.Mode.Single) {
					openPositions.clear();
					closeAllExcept(layout);
				}
				openPositions.put(position, layout.getOpenEdge());
			}

			@Override
			public void onClose(SwipeLayout l) {
				openPositions.remove(position);
			}
		}
	}
}
