/*
 * List adapter that shows each OptionDesc as a game row: a localized title, description, country,
 * controller summary and a cover image loaded by game code. The controller summary is built from a
 * numeric pad-type bit mask plus a multitap flag. The chooser's locale decides which title is
 * shown.
 */
package com.dorronex.dorroNex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.karadev.gta2.R;

import java.util.List;

public class FileDescArrayAdapter extends ArrayAdapter
{
	private Context context;
	private Activity activity;
	private int resourceId;
	private List items;
	/**
	 * Built from the application context instead of the activity.
	 */
	public ImageLoader imageLoader;
	final FileChooser chooser;

	public FileDescArrayAdapter(final FileChooser fc, Activity activity, Context context, int textViewResourceId, List objects)
	{
		super(context, textViewResourceId, objects);
		this.chooser = fc;
		this.context = context;
		this.activity = activity;
		this.resourceId = textViewResourceId;
		this.items = objects;
		imageLoader = new ImageLoader(this.activity.getApplicationContext());
	}

	public OptionDesc getItem(int i)
	{
		return (OptionDesc) items.get(i);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(resourceId, null);
		} else
		    view = convertView;

		OptionDesc option = (OptionDesc) items.get(position);
		if (option != null)	{
			TextView TextView01 = (TextView) view.findViewById(R.id.TextView01);
			TextView TextView02 = (TextView) view.findViewById(R.id.TextView02);
			TextView TextView03 = (TextView) view.findViewById(R.id.TextView03);
			TextView TextView04 = (TextView) view.findViewById(R.id.TextView04);
			TextView TextView05 = (TextView) view.findViewById(R.id.TextView05);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			if (TextView01 != null) {
				String nameJP = option.getNameJP();
				// The Japanese title is used only when the locale is exactly "ja" and that title
				// is longer than two characters; otherwise the default name is shown.
				if (chooser.locale.equals("ja") && nameJP.length() > 2)
					TextView01.setText(nameJP);
				else
					TextView01.setText(option.getName());
			}
			if (TextView02 != null)
				TextView02.setText(option.getText());
			if (TextView03 != null)
				TextView03.setText("");
			if (TextView04 != null)
				TextView04.setText(option.getCountry());
			String txpt = "";
			String pt = option.getPadType();
			if (pt != null && pt.length() > 0) {
				// A non-numeric pad type throws NumberFormatException out of getView.
				int pti = Integer.parseInt(pt);
				// Each set bit adds one label: 1 Digital, 2 Analog, 4 DualShock, 64 Gun; for
				// example "5" gives "Digital,DualShock,".
				if ((pti&1) == 1)
					txpt += "Digital,";
				if ((pti&2) == 2)
					txpt += "Analog,";
				if ((pti&4) == 4)
					txpt += "DualShock,";
				if ((pti&64) == 64)
					txpt += "Gun,";
				// Multitap is checked only when a pad type is present, so a game with no pad type
				// never shows it.
				if (option.getMultitap().equals("yes"))
					txpt += "Multitap";
			}
			// Shown when no pad type is given or the mask sets none of the four bits and multitap
			// is not "yes".
			if (txpt.equals(""))
				txpt = "Unknown";
			if (TextView05 != null)
				TextView05.setText(txpt);
			// Runs even if the layout has no view with the image id, in which case a null view is
			// passed to the loader.
			imageLoader.displayImage(option.getCode(), image);
		}
		return view;
	}
}
