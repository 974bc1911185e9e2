/*
 * Dialog button handler that adds a shortcut for a stored game path, slot and code. It uses the
 * label typed in the input field and passes 64 as the final argument.
 */
package com.dorronex.dorroNex;

import android.content.DialogInterface;
import android.widget.EditText;

class Shortcut64ClickListener implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	final String path;
	final int slot;
	final EditText input;
	final String code;
	Shortcut64ClickListener(FileChooser fc, String rp, int s, EditText ip, String c)
	{
		chooser = fc;
		path = rp;
		slot = s;
		input = ip;
		code = c;
	}
	public void onClick(final DialogInterface dialog, final int which)
	{
		// The label is read when the button is pressed, not when the listener is built, so later
		// edits to the field are included.
		chooser.addShortcut(path, slot, input.getText().toString(), code, 64);
	}
};
