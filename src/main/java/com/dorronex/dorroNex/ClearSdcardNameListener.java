/*
 * Dialog button handler that clears the chooser's sdcardname field to an empty string and does
 * nothing else.
 */
package com.dorronex.dorroNex;

import android.content.DialogInterface;

class ClearSdcardNameListener implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	ClearSdcardNameListener(FileChooser fc)
	{
		chooser = fc;
	}
	public void onClick(final DialogInterface dialog, final int which)
	{
		chooser.sdcardname = "";
	}
};
