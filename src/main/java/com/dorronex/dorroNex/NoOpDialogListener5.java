package com.dorronex.dorroNex;

import android.content.DialogInterface;

class NoOpDialogListener5 implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	NoOpDialogListener5(FileChooser fc)
	{
		chooser = fc;
	}
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
