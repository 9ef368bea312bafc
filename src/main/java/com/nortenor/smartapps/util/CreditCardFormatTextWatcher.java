package com.nortenor.smartapps.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.widget.EditText;

/**
 * Shows a card number in groups of four digits ("4111 1111 1111 1111") while the text itself
 * keeps only the digits, which is what the screens validate and send. Spaces and dashes typed or
 * pasted into the number are removed. A masked number (one holding '*') is left as it is.
 * Screens extend it to follow the typing, calling super.onTextChanged.
 */
public class CreditCardFormatTextWatcher implements TextWatcher {

	private static final int GROUP_SIZE = 4;

	private final EditText editText;
	private boolean formatting;

	public CreditCardFormatTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting characters and setting spans below change s, which calls this watcher again.
		// The flag makes that nested call return at once.
		if (formatting) {
			return;
		}
		formatting = true;
		try {
			// Old gap spans are dropped first, since after an edit they may sit on the wrong
			// characters.
			for (GroupGapSpan span : s.getSpans(0, s.length(), GroupGapSpan.class)) {
				s.removeSpan(span);
			}
			if (s.toString().contains("*")) {
				return;
			}
			// Runs from the end so that a deletion does not shift the indexes still to be visited.
			for (int i = s.length() - 1; i >= 0; i--) {
				char c = s.charAt(i);
				if (c == ' ' || c == '-') {
					s.delete(i, i + 1);
				}
			}
			float gap = editText.getPaint().measureText(" ");
			// A gap goes before every fourth digit. With 16 digits the gaps fall at 4, 8 and 12;
			// with exactly 4 digits there is none.
			for (int i = GROUP_SIZE; i < s.length(); i += GROUP_SIZE) {
				s.setSpan(new GroupGapSpan(gap), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} finally {
			formatting = false;
		}
	}

	/**
	 * Draws its character after a gap the width of a space, so a group starts apart from the one
	 * before it without a space in the text.
	 */
	private static class GroupGapSpan extends ReplacementSpan {
		private final float gap;

		GroupGapSpan(float gap) {
			this.gap = gap;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// Filling fm with the paint's metrics keeps the line height the same as for plain
			// text.
			if (fm != null) {
				paint.getFontMetricsInt(fm);
			}
			return Math.round(gap + paint.measureText(text, start, end));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
				int bottom, Paint paint) {
			canvas.drawText(text, start, end, x + gap, y, paint);
		}
	}
}
