/*
 * Builds a month and year picker in an AlertDialog and reports the chosen values through a
 * DatePickerDialog.OnDateSetListener. setListener must be called before the dialog is shown,
 * because onCreateDialog reads the starting date string and the listener from those fields. OK
 * forwards the picked year and month together with the caller's from tag, and Cancel cancels the
 * dialog.
 */
package com.nortenor.smartapps.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nortenor.smartapps.R;

import java.util.Calendar;

public class MonthYearPickerDialogUsageGraphs extends DialogFragment {



    private static final int MAX_YEAR = 2099;
    private static final int MIN_YEAR = 1900;
    private DatePickerDialog.OnDateSetListener listener;

    private String date;
    private int from;

    /**
     * date must be "month/year" with numeric parts, for example "3/2021". from is returned
     * unchanged so one listener can tell which caller opened the picker.
     */
    public void setListener(DatePickerDialog.OnDateSetListener listener,String date,int from) {
        this.listener = listener;
        this.date = date;
        this.from = from;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        Calendar cal = Calendar.getInstance();

        View dialog = inflater.inflate(R.layout.dialog_month_year_picker, null);

        final NumberPicker monthPicker = (NumberPicker) dialog.findViewById(R.id.picker_month);

        final NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);

        // Months are 1-based here, from 1 to 12, unlike Calendar's 0-based months.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        // date is expected as "month/year"
        String[] dateValue = this.date.split("/");

        monthPicker.setValue(Integer.parseInt(dateValue[0]));

        int year = cal.get(Calendar.YEAR);
        // The year range is the last twenty years up to the current year Y: Y-20 to Y, which is 21
        // choices.
        yearPicker.setMinValue(year-20);
        yearPicker.setMaxValue(year);
        yearPicker.setValue(Integer.parseInt(dateValue[1]));

        builder.setView(dialog)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes a null view and places from where the day of month normally goes,
                        // so the listener gets (year, month 1–12, from) rather than a real date.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(),from);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MonthYearPickerDialogUsageGraphs.this.getDialog().cancel();
                    }
                });
        return builder.create();

    }
}
