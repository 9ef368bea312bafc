package com.nortenor.smartapps.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An amount field. setDecimals chooses whether the amount takes a decimal part; setDelimiter
 * shows the whole part grouped by thousands with commas ("1,234.50"), setSpacing groups it with
 * spaces instead ("1 234.50"); with neither, the amount is shown without grouping ("1234.50").
 * The grouping is redone on every change, keeping the cursor after the same digit.
 */
public class ATMEditText extends EditText {

	/**
	 * Comma grouping is the default and wins over spacing: setSpacing(true) shows spaces only
	 * after setDelimiter(false).
	 */
	private boolean delimiter = true;
	private boolean spacing = false;
	private boolean decimals = true;
	private boolean formatting;

	public ATMEditText(Context context) {
		super(context);
		init();
	}

	public ATMEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ATMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		applyInputType();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				regroup(s);
			}
		});
	}

	public void setDelimiter(boolean delimiter) {
		this.delimiter = delimiter;
		regroup(getText());
	}

	public void setSpacing(boolean spacing) {
		this.spacing = spacing;
		regroup(getText());
	}

	/**
	 * Turning decimals off changes only the keyboard; a decimal part already typed is kept.
	 */
	public void setDecimals(boolean decimals) {
		this.decimals = decimals;
		applyInputType();
		regroup(getText());
	}

	private void applyInputType() {
		int type = InputType.TYPE_CLASS_NUMBER;
		if (decimals) {
			type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}
		setInputType(type);
	}

	private String separator() {
		if (delimiter) {
			return ",";
		}
		return spacing ? " " : "";
	}

	/**
	 * Rewrites the whole part of the amount with the current grouping; the sign and the decimal
	 * part are kept as typed.
	 */
	private void regroup(Editable s) {
		// formatting stops the replace below from running regroup again through afterTextChanged.
		if (formatting || s == null) {
			return;
		}
		String text = s.toString();
		// Both separators are stripped whatever the mode, so switching modes regroups text that is
		// already there.
		String plain = text.replace(",", "").replace(" ", "");
		// Text that is not an optional minus, digits and at most one point ("1.2.3", letters) is
		// left as typed.
		if (!plain.matches("-?\\d*(\\.\\d*)?")) {
			return;
		}
		String sign = plain.startsWith("-") ? "-" : "";
		String number = plain.substring(sign.length());
		int dot = number.indexOf('.');
		String whole = dot >= 0 ? number.substring(0, dot) : number;
		String fraction = dot >= 0 ? number.substring(dot) : "";

		StringBuilder grouped = new StringBuilder();
		String separator = separator();
		for (int i = 0; i < whole.length(); i++) {
			// A separator goes before each digit that starts a group of three counted from the
			// right: "1234567" gets one at i = 1 and i = 4, giving "1,234,567".
			if (i > 0 && (whole.length() - i) % 3 == 0) {
				grouped.append(separator);
			}
			grouped.append(whole.charAt(i));
		}
		String formatted = sign + grouped + fraction;
		// Returns when nothing changes, which also leaves the cursor where the user put it.
		if (formatted.equals(text)) {
			return;
		}

		// The cursor stays after the same count of digits (and sign or point) as before.
		int cursor = getSelectionEnd();
		int kept = 0;
		for (int i = 0; i < Math.min(Math.max(cursor, 0), text.length()); i++) {
			char c = text.charAt(i);
			if (c != ',' && c != ' ') {
				kept++;
			}
		}
		int newCursor = 0;
		// Example: "1234" with the cursor at the end keeps 4; in "1,234" the cursor then lands at
		// 5.
		while (newCursor < formatted.length() && kept > 0) {
			char c = formatted.charAt(newCursor);
			if (c != ',' && c != ' ') {
				kept--;
			}
			newCursor++;
		}

		formatting = true;
		try {
			s.replace(0, s.length(), formatted);
		} finally {
			formatting = false;
		}
		// The cursor is only placed when it fits the text as it now stands.
		if (newCursor <= length()) {
			setSelection(newCursor);
		}
	}
}
