/*
 * Dialog button handler that stores the typed name on the chooser and then asks it to create a
 * memory card at that name inside the chooser's current directory.
 */
package com.dorronex.dorroNex;

import android.content.DialogInterface;
import android.widget.EditText;

// button press action
class CreateMemcardClickListener implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	final EditText input;
	CreateMemcardClickListener(FileChooser fc, EditText in)
	{
		input = in;
		chooser = fc;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		chooser.sdcardname = input.getText().toString();
		// The name is read again from the field, so an empty entry gives a path that ends in '/'.
		chooser.create_memcard(chooser.currentDir.getAbsolutePath() + '/' + chooser.sdcardname);
	}
}
