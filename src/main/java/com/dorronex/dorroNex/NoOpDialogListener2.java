package com.dorronex.dorroNex;

import android.content.DialogInterface;

// Dummy onClick listener
class NoOpDialogListener2 implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	NoOpDialogListener2(FileChooser fc)
	{
		chooser = fc;
	}
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
