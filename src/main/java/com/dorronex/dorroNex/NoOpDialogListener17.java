package com.dorronex.dorroNex;

import android.content.DialogInterface;

class NoOpDialogListener17 implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	NoOpDialogListener17(FileChooser fc)
	{
		chooser = fc;
	}
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
