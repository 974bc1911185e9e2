/*
 * Dialog button handler that starts a background download of the OpenGL plugin and passes the
 * stored x86 flag as the task's only argument.
 */
package com.dorronex.dorroNex;

import android.content.Context;
import android.content.DialogInterface;

class DownloadOglPluginClickListener implements DialogInterface.OnClickListener
{
	final FileChooser chooser;
	final Context context;
	final int x86;

	DownloadOglPluginClickListener(FileChooser fc, Context con, int ix86)
	{
		chooser = fc;
		context = con;
		x86 = ix86;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// A new task is built on each click because an AsyncTask instance can only be executed
		// once.
		new DownloadOglPluginTask(chooser, context).execute(x86);
	}
}
