/*
 * Dialog button handler that relaunches the chooser in ISO-selection list mode at the current
 * directory with reload mode "1", then finishes the current chooser.
 */
package com.dorronex.dorroNex;

import android.content.DialogInterface;
import android.content.Intent;

class ReloadIsoListener1 implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	ReloadIsoListener1(FileChooser fc)
	{
		chooser = fc;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// Only mode 2 is reset on the old instance; the new instance gets its mode from the
		// browserMode extra.
		if (chooser.browserMode == 2) {
			chooser.browserMode = 1;
		}
		Intent reloadIntent = new Intent(chooser, FileChooser.class);
		reloadIntent.putExtra("com.dorronex.dorroNex.fcMode","SELECT_ISO");
		// Passing the current directory makes the new chooser open where the user was.
		reloadIntent.putExtra("com.dorronex.dorroNex.isoPath",chooser.currentDir.getAbsolutePath());
		reloadIntent.putExtra("com.dorronex.dorroNex.browserMode","1");
		// All extras are strings, including the numeric modes, so the new chooser must read them
		// as strings.
		reloadIntent.putExtra("com.dorronex.dorroNex.reloadMode","1");
		chooser.startActivity(reloadIntent);
		chooser.finish();
	}
}
