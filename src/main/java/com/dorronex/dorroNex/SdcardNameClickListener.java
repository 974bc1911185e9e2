/*
 * View click handler that sends each press to the chooser's getsdcardname with no arguments.
 */
package com.dorronex.dorroNex;

import android.view.View;

class SdcardNameClickListener implements View.OnClickListener
{
	final FileChooser chooser;
	SdcardNameClickListener(FileChooser fc)
	{
		chooser = fc;
	}
	@Override
	public void onClick(View v)
	{
		chooser.getsdcardname();
	}
};
