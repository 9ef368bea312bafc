package com.nortenor.smartapps.util;

/**
 * Checks a card number against the chosen card type (1 Visa, 2 MasterCard, 3 Discover,
 * 4 American Express) and the billing ZIP code of a card.
 */
public class CreditCardValidator {

	/**
	 * True when the number belongs to the card type by its leading digits, has that brand's
	 * length (Visa 13 to 16 digits, MasterCard and Discover 16, American Express 15) and passes
	 * the Luhn check digit. Spaces and dashes in the number are ignored.
	 */
	public boolean validateCreditCard(String cardNumber, int cardType) {
		if (cardNumber == null) {
			return false;
		}
		String digits = cardNumber.replace(" ", "").replace("-", "");
		if (!digits.matches("\\d+")) {
			return false;
		}
		CardType type = CardType.fromCardNumber(digits);
		// The brand is read from the digits. A number of another brand than the chosen card type
		// fails even when its check digit is right.
		if (type == CardType.UNKNOWN || type.getCode() != cardType) {
			return false;
		}
		int length = digits.length();
		switch (type) {
			case VISA:
				if (length < 13 || length > 16) return false;
				break;
			case MASTERCARD:
			case DISCOVER:
				if (length != 16) return false;
				break;
			case AMEX:
				if (length != 15) return false;
				break;
			default:
				return false;
		}
		return passesLuhn(digits);
	}

	/**
	 * Luhn (mod 10): from the right, every second digit is doubled (less 9 when over 9), and the
	 * sum of all digits must be a multiple of 10.
	 */
	private boolean passesLuhn(String digits) {
		int sum = 0;
		boolean doubled = false;
		// Example: "4111111111111111" gives eight plain 1s (8), seven doubled 1s (14) and the
		// doubled 4 (8), 30 in all, so it passes.
		for (int i = digits.length() - 1; i >= 0; i--) {
			int digit = digits.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					// Subtracting 9 equals adding the digits of the doubled value: 7 doubled is
					// 14, and 1 + 4 = 5 = 14 - 9.
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}

	/**
	 * The message for a wrong billing ZIP code, or null when it is good: five digits, neither
	 * "00000" nor starting with "000", and an extension that is empty or four digits.
	 */
	public String validateZip(String zip, String extension) {
		String zip5 = zip == null ? "" : zip.trim();
		String zip4 = extension == null ? "" : extension.trim();
		if (zip5.length() == 0) {
			return "Billing Zip: The required field is empty.";
		}
		if (!zip5.matches("\\d{5}") || zip5.startsWith("000")
				|| (zip4.length() > 0 && !zip4.matches("\\d{4}"))) {
			return "Billing Zip: Invalid zip format.";
		}
		return null;
	}
}
