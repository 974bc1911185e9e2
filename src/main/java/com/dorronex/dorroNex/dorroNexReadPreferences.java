package com.dorronex.dorroNex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the emulator settings and the saved pad layout.
 */
class dorroNexReadPreferences {

	private final SharedPreferences prefs;

	dorroNexReadPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Callers treat -1 as an absent key.
	 */
	int getPadStatus(String key) {
		return prefs.getInt(key, -1);
	}

	float getPadSize(String key) {
		return prefs.getFloat(key, -1);
	}

	float getPadResize(String key) {
		return prefs.getFloat(key, -1);
	}

	int getPadExtra(String key) {
		// The choice is stored as text. A missing key gives 19, and text that is not a number
		// makes parseInt throw NumberFormatException.
		return Integer.parseInt(prefs.getString(key, "19"));
	}

	// the emulator settings are list preferences, so their values are strings
	String getPref(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
}
