package com.dorronex.dorroNex;

import android.content.DialogInterface;
import android.content.Intent;

class ReloadIsoListener3 implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	ReloadIsoListener3(FileChooser fc)
	{
		chooser = fc;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (chooser.browserMode == 2) {
			chooser.browserMode = 1;
		}
		Intent settingsActivity = new Intent(chooser, FileChooser.class);
		settingsActivity.putExtra("com.dorronex.dorroNex.fcMode","SELECT_ISO");
		settingsActivity.putExtra("com.dorronex.dorroNex.isoPath",chooser.currentDir.getAbsolutePath());
		settingsActivity.putExtra("com.dorronex.dorroNex.browserMode","1");
		settingsActivity.putExtra("com.dorronex.dorroNex.reloadMode","3");
		chooser.startActivity(settingsActivity);
		chooser.finish();
	}
}
