package com.nortenor.smartapps.util;

import android.content.Context;
import android.util.AttributeSet;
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
	 * Calls the listener on every change of the checked state, whether by a tap or by
	 * setChecked. A null listener removes it.
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		if (listener == null) {
			super.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
			return;
		}
		super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckedChanged(SwitchView.this, isChecked);
			}
		});
	}
}
