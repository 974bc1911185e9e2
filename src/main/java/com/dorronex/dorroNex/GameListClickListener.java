/*
 * View click handler that sends each press to the chooser's action_gamelist and keeps no state of
 * its own.
 */
package com.dorronex.dorroNex;

import android.view.View;

// button press action
class GameListClickListener implements View.OnClickListener
{
	final FileChooser chooser;
	GameListClickListener(FileChooser fc)
	{
		chooser = fc;
	}
	@Override
	public void onClick(View v)
	{
		chooser.action_gamelist();
	}
};
