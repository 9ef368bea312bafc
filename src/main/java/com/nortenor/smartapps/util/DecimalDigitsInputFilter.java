package com.nortenor.smartapps.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps an amount field to a number with at most the given count of decimals, e.g. with 2:
 * "12", "12.", "12.5", "1,234.50" are accepted and "12.345" or "1.2.3" are not. Thousands
 * separators and a leading minus are allowed, as the app's formatter writes them.
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final Pattern pattern;

	public DecimalDigitsInputFilter(int digitsAfterDecimal) {
		if (digitsAfterDecimal > 0) {
			pattern = Pattern.compile("^-?[0-9,]*(\\.[0-9]{0," + digitsAfterDecimal + "})?$");
		} else {
			// With 0 or fewer decimals, a point is never accepted.
			pattern = Pattern.compile("^-?[0-9,]*$");
		}
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// The whole text as it would read after the edit is checked, so pasting or deleting in the
		// middle is judged as a whole.
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (pattern.matcher(result).matches()) {
			return null;
		}
		// Refused: the replaced text stays as it was.
		return dest.subSequence(dstart, dend);
	}
}
