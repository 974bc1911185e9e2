/*
 * Dialog button handler whose onClick does nothing, for buttons that need a listener but no action
 * of their own.
 */
package com.dorronex.dorroNex;

import android.content.DialogInterface;

// Dummy onClick listener
class NoOpDialogListener implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	NoOpDialogListener(FileChooser fc)
	{
		chooser = fc;
	}
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
