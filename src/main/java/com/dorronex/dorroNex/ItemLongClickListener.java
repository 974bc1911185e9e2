/*
 * Long-press handler for list rows that offers a shortcut dialog for the pressed game. It does
 * this only in description list mode while the chooser is selecting an ISO.
 */
package com.dorronex.dorroNex;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final FileChooser chooser;
	ItemLongClickListener(FileChooser fc)
	{
		chooser = fc;
	}
	public boolean onItemLongClick(AdapterView av, View v, int idx, long id)
	{
		OptionDesc option;
		// In mode 1 the list is backed by adapterdesc, so the position maps to an OptionDesc.
		if (chooser.browserMode == 1) {
			// add shortcut to the row selected
			option = chooser.adapterdesc.getItem(idx);
			if (chooser.fcMode.equals("SELECT_ISO")) {
				chooser.alertdialog_shortcut(option.getPath(), option.getSlot(), option.getName(), option.getCode());
			}
		}
		// Returns true in every mode, which consumes the long press even when nothing was offered.
		return true;
	}
};
