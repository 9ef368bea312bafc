package com.nortenor.smartapps.util;

import java.util.regex.Pattern;

/**
 * Checks of the create / change user ID form. Each check returns the message to show, or null
 * when the value is good.
 */
public class Validate {

	private static final int USER_ID_MIN = 6;
	private static final int USER_ID_MAX = 50;
	private static final int NAME_MAX = 50;

	private static final Pattern USER_ID_PATTERN = Pattern.compile("^[A-Za-z0-9._\\-]+$");
	// Same rule as the other e-mail checks of the app.
	private static final Pattern EMAIL_PATTERN = Pattern.compile(
			"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,10}$", Pattern.CASE_INSENSITIVE);
	private static final Pattern NAME_PATTERN = Pattern.compile("^[A-Za-z][A-Za-z '\\-.]*$");

	/**
	 * A user ID is required and 6 to 50 characters long. It is either an e-mail address or made
	 * of letters, digits, '.', '_' and '-', and it is not all digits, since the sign-in field
	 * reads an all-digit entry as an account number.
	 */
	public String validateUserID(String userID) {
		// A null ID is treated as empty, and surrounding spaces are trimmed before the length is
		// counted, so "  mj  " counts as 2 characters.
		String value = userID == null ? "" : userID.trim();
		if (value.length() == 0) {
			return "User ID: The required field is empty.";
		}
		if (value.length() < USER_ID_MIN || value.length() > USER_ID_MAX) {
			return "User ID: The user ID must be " + USER_ID_MIN + " to " + USER_ID_MAX + " characters long.";
		}
		// Any '@' sends the value to the e-mail check alone, so an e-mail ID skips the character
		// and all-digit rules below.
		if (value.contains("@")) {
			if (!EMAIL_PATTERN.matcher(value).matches()) {
				return "User ID: Invalid e-mail address format.";
			}
			return null;
		}
		if (!USER_ID_PATTERN.matcher(value).matches()) {
			return "User ID: Please use only letters, numbers, '.', '_' and '-'.";
		}
		// Only values made of the allowed characters get here, so "123456" passes the pattern and
		// is refused by this rule.
		if (value.matches("\\d+")) {
			return "User ID: The user ID cannot be only numbers.";
		}
		return null;
	}

	/**
	 * The names are checked only when given: the change form hides the name fields and sends
	 * them empty.
	 */
	public String validateFirstName(String firstName) {
		return validateName("First Name", "first name", firstName);
	}

	public String validateLastName(String lastName) {
		return validateName("Last Name", "last name", lastName);
	}

	private String validateName(String label, String noun, String name) {
		String value = name == null ? "" : name.trim();
		// An empty name is accepted because the change form sends the names empty.
		if (value.length() == 0) {
			return null;
		}
		if (value.length() > NAME_MAX || !NAME_PATTERN.matcher(value).matches()) {
			return label + ": Please enter a valid " + noun + ".";
		}
		return null;
	}
}
