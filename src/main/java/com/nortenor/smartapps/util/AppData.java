package com.nortenor.smartapps.util;

/**
 * State kept for the app's whole run: whether the user signed out (by the menu or the session
 * timeout), so that the next Login screen does not sign in by fingerprint on its own.
 */
public class AppData {

	private static AppData instance;

	private boolean loggedOut;

	private AppData() {
	}

	/**
	 * Synchronized so that two threads asking first at once cannot each create an instance and
	 * read different loggedOut flags.
	 */
	public static synchronized AppData getInstance() {
		if (instance == null) {
			instance = new AppData();
		}
		return instance;
	}

	public boolean isLoggedOut() {
		return loggedOut;
	}

	public void setLoggedOut(boolean loggedOut) {
		this.loggedOut = loggedOut;
	}
}
