/*
 * View click handler that passes its stored x86 flag and context to the chooser's confirmation
 * dialog; this click itself starts no download.
 */
package com.dorronex.dorroNex;

import android.content.Context;
import android.view.View;

// button press action
class DownloadGpuClickListener implements View.OnClickListener
{
	final FileChooser chooser;
	/**
	 * Passed through unchanged; elsewhere a value of 1 selects the Intel build of the plugin.
	 */
	final int x86;
	final Context context;

	DownloadGpuClickListener(FileChooser fc, int ix86, Context con)
	{
		chooser = fc;
		x86 = ix86;
		context = con;
	}

	@Override
	public void onClick(View v)
	{
		// ask before downloading the gpu plugin
		chooser.alertdialog_downloadgpu(x86, context);
	}
}
