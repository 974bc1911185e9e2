package com.dorronex.dorroNex;

import android.app.Activity;

/**
 * The game screen.
 */
public class dorroNex extends Activity {
}
