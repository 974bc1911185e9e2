package com.dorronex.dorroNex;

import android.preference.PreferenceActivity;

/**
 * The emulator settings screen.
 */
public class dorroNexPreferences extends PreferenceActivity {
}
