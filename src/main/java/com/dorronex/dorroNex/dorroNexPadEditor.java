package com.dorronex.dorroNex;

import android.app.Activity;

/**
 * The on-screen pad editor.
 */
public class dorroNexPadEditor extends Activity {
}
