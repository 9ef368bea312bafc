/*
 * Shows a date picker that opens on today's date and hides its day column, so only a month and
 * year can be chosen. The chosen date goes to the fragment that created it. createInstanse stores
 * that fragment as the target, and onCreateDialog casts the target back to OnDateSetListener.
 * Reflection then finds the dialog's picker and hides its day widget.
 */
package com.nortenor.smartapps.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {

	/**
	 * The host that gets the picked date is kept as the target fragment, which the fragment
	 * manager restores with this dialog, so a recreated dialog reaches the recreated host.
	 */
	public static <T extends Fragment & DatePickerDialog.OnDateSetListener> DatePickerDialogFragment createInstanse(
			T dateSetListener) {
		DatePickerDialogFragment datePickerFrag = new DatePickerDialogFragment();
		datePickerFrag.setTargetFragment(dateSetListener, 0);
		return datePickerFrag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The target set in createInstanse is the listener that receives the chosen date.
		DatePickerDialog.OnDateSetListener dateSetListener = (DatePickerDialog.OnDateSetListener) getTargetFragment();
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = null;

		try {
			// Only on API 24 exactly is the Material light alert theme given explicitly; every
			// other version uses the default dialog theme.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
				dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert,
						dateSetListener, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				dialog = new DatePickerDialog(getActivity(),
						dateSetListener, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
			}

			// Looks for the mDatePicker field declared by the dialog's class, then for mDayPicker
			// or mDaySpinner inside the picker class, and hides that widget. If a field is missing
			// or access fails, the exception is swallowed and the dialog is still returned with
			// its day column visible.
			Field[] datePickerDialogFields = dialog.getClass()
					.getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField
							.get(dialog);
					Field datePickerFields[] = datePickerDialogField.getType()
							.getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner".equals(datePickerField
										.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return dialog;
	}
}
