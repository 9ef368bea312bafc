package com.nortenor.smartapps.util;

import android.content.Context;

import com.nortenor.smartapps.R;

import java.util.regex.Pattern;

/**
 * Card brands the app takes, told apart by the leading digits of the card number, with the icon
 * shown for each. The code is the card type number the server and the gateway use.
 */
public enum CardType {

	VISA(1, "^4", R.drawable.visa),
	MASTERCARD(2, "^(5[1-5]|2(22[1-9]|2[3-9]\\d|[3-6]\\d\\d|7[01]\\d|720))", R.drawable.master),
	DISCOVER(3, "^(6011|65|64[4-9]|622(12[6-9]|1[3-9]\\d|[2-8]\\d\\d|9[01]\\d|92[0-5]))", R.drawable.discover),
	AMEX(4, "^3[47]", R.drawable.american),
	/** A number whose leading digits match no brand yet (or none at all). */
	UNKNOWN(0, null, -1);

	private final int code;
	private final Pattern prefix;
	private final int imageResId;

	CardType(int code, String prefix, int imageResId) {
		this.code = code;
		// UNKNOWN has no pattern, so fromCardNumber skips it and returns it only as the fallback.
		this.prefix = prefix == null ? null : Pattern.compile(prefix);
		this.imageResId = imageResId;
	}

	/**
	 * The brand of a card number (digits only, possibly still being typed), or UNKNOWN.
	 */
	public static CardType fromCardNumber(String cardNumber) {
		if (cardNumber != null) {
			for (CardType type : values()) {
				// The patterns are anchored by ^, so find() tests only the leading digits. A
				// partly typed number matches once its prefix is complete, and the first brand in
				// declaration order wins.
				if (type.prefix != null && type.prefix.matcher(cardNumber).find()) {
					return type;
				}
			}
		}
		return UNKNOWN;
	}

	/**
	 * The drawable id of the brand's icon, or -1 when the brand is not known.
	 */
	public int imageId(Context context) {
		return imageResId;
	}

	/** The card type number: 1 Visa, 2 MasterCard, 3 Discover, 4 American Express, 0 unknown. */
	int getCode() {
		return code;
	}
}
