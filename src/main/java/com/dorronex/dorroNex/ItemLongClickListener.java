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
		OptionDesc arg_o;
		if (chooser.browserMode == 1) {
			// add shortcut to the row selected
			arg_o = chooser.adapterdesc.getItem(idx);
			if (chooser.fcMode.equals("SELECT_ISO")) {
				chooser.alertdialog_shortcut(arg_o.getPath(), arg_o.getSlot(), arg_o.getName(), arg_o.getCode());
			}
		}
		return true;
	}
};
