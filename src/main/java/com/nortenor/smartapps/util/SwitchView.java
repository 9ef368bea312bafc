package com.nortenor.smartapps.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * The on/off switch of the alert, device and touch ID settings. Its listener receives the
 * SwitchView itself.
 */
public class SwitchView extends Switch {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchView view, boolean isChecked);
	}

	public SwitchView(Context context) {
		super(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Set while the user's tap or drag changes the switch. The screens set the switch from code
	 * (to show a saved state, or to turn it back until the server confirms) without the listener
	 * starting the change again.
	 */
	private boolean byUser;

	@Override
	public boolean performClick() {
		// The flag is set around the platform call so that the listener, which runs inside that
		// call while the state changes, sees the change as the user's.
		byUser = true;
		try {
			return super.performClick();
		} finally {
			// Cleared in finally, even when the platform call throws, so that a later setChecked
			// from code is not taken as the user's.
			byUser = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		byUser = true;
		try {
			return super.onTouchEvent(event);
		} finally {
			byUser = false;
		}
	}

	/**
	 * Calls the listener when the user changes the checked state; setChecked from code, also from
	 * within the listener, does not call it. A null listener removes it.
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		if (listener == null) {
			super.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
			return;
		}
		super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (byUser) {
					// Cleared before the listener runs, so a setChecked from within the listener
					// (such as turning the switch back) finds the flag unset and does not call the
					// listener again.
					byUser = false;
					listener.onCheckedChanged(SwitchView.this, isChecked);
				}
			}
		});
	}
}
