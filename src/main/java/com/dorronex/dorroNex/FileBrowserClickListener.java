/*
 * View click handler that sends each press to the chooser's action_filebrowser and keeps no state
 * of its own.
 */
package com.dorronex.dorroNex;

import android.view.View;

// button press action
class FileBrowserClickListener implements View.OnClickListener
{
	final FileChooser chooser;
	FileBrowserClickListener(FileChooser fc)
	{
		chooser = fc;
	}
	@Override
	public void onClick(View v)
	{
		chooser.action_filebrowser();
	}
};
