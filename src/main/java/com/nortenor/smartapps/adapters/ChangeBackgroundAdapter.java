/*
 * Adapter for a grid of background images. Each cell is a center-cropped ImageView built in code,
 * and its picture is looked up by the name string at that position.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Grid of the login backgrounds to choose from; each entry is a drawable path such as
 * "@drawable/bg_login_1_small", resolved the way Login resolves the saved one.
 */
public class ChangeBackgroundAdapter extends BaseAdapter {
	/** Height of a grid cell, in dp. */
	private static final int CELL_HEIGHT = 120;

	private Context context;
	private List<String> imageList;

	public ChangeBackgroundAdapter(Context context, List<String> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// 120 dp is turned into pixels by the screen density, e.g. 240 px at a density of 2.0.
			// Reused cells keep the height they were built with.
			int height = (int) (CELL_HEIGHT * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// The type is named inside the entry, so no default type is passed. A result of 0 means
		// there is no such resource.
		int imgResource = context.getResources().getIdentifier(imageList.get(position), null, context.getPackageName());
		if (imgResource != 0) {
			imageView.setImageDrawable(ContextCompat.getDrawable(context, imgResource));
		} else {
			// Cleared so that a reused cell does not keep showing the image of the entry it held
			// before.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
