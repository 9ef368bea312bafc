package com.nortenor.smartapps.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nortenor.smartapps.R;

/**
 * Colours the options menu of old Android versions (before 3.0), whose menu items are built by
 * the platform's IconMenuItemView: their background is set to the app's content colour as they
 * are inflated. Where the activity's inflater already has a factory, the menu keeps its colours.
 */
public class MenuBgrdColor {

	private static final String ICON_MENU_ITEM_VIEW = "com.android.internal.view.menu.IconMenuItemView";

	public void setMenuBackground(final Activity activity) {
		final LayoutInflater inflater = activity.getLayoutInflater();
		try {
			inflater.setFactory(new LayoutInflater.Factory() {
				@Override
				public View onCreateView(String name, Context context, AttributeSet attrs) {
					// Returning null lets the inflater build every other view itself.
					if (!name.equalsIgnoreCase(ICON_MENU_ITEM_VIEW)) {
						return null;
					}
					try {
						// The prefix is null because the name is already fully qualified.
						final View view = inflater.createView(name, null, attrs);
						// Posting applies the colour after the current inflation pass, not while
						// the view is being built.
						view.post(new Runnable() {
							@Override
							public void run() {
								view.setBackgroundColor(ContextCompat.getColor(activity, R.color.bgcontent));
							}
						});
						return view;
					} catch (InflateException e) {
						return null;
					} catch (ClassNotFoundException e) {
						return null;
					}
				}
			});
		} catch (IllegalStateException e) {
			// A factory was set before; it cannot be replaced.
		}
	}
}
