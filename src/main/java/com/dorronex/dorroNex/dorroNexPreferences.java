package com.dorronex.dorroNex;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.karadev.gta2.R;

/**
 * The emulator settings screen. Started with com.dorronex.dorroNex.gpuName, it stores that plugin
 * path as gpuPref first, so the screen shows it.
 */
public class dorroNexPreferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the extra is absent, and then gpuPref keeps its stored
		// value.
		String gpuName = getIntent().getStringExtra("com.dorronex.dorroNex.gpuName");
		if (gpuName != null)
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("gpuPref", gpuName).commit();

		addPreferencesFromResource(R.xml.preferences);

		// The path settings show their value as the summary
		String[] paths = {"isoPath", "biosPref", "gpuPref", "inputSkinPref"};
		for (String key : paths) {
			EditTextPreference pref = (EditTextPreference) findPreference(key);
			pref.setSummary(pref.getText());
			pref.setOnPreferenceChangeListener(this);
		}
	}

	/**
	 * Returning true lets the new value be saved. The summary is taken from the incoming value,
	 * because the stored one is not updated yet.
	 */
	public boolean onPreferenceChange(Preference pref, Object value) {
		pref.setSummary((String) value);
		return true;
	}
}
