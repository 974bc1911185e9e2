/*
 * List adapter that shows each Option as a row with its name in one text view and its data in a
 * second. Rows come from the given layout resource, and recycled rows are reused before a new one
 * is inflated.
 */
package com.dorronex.dorroNex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.karadev.gta2.R;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter {
	private Context context;
	private int resourceId;
	private List items;
	final FileChooser chooser;

	public FileArrayAdapter(final FileChooser fc, Context context, int resourceId, List objects)
	{
		super(context, resourceId, objects);
		this.chooser = fc;
		this.context = context;
		this.resourceId = resourceId;
		this.items = objects;
	}

	/**
	 * Casts without a check, so the list must hold only Option objects or this throws
	 * ClassCastException.
	 */
	public Option getItem(int i)
	{
		return (Option) items.get(i);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A null convertView means there is no row to recycle, so a new one is inflated from the
		// stored resource.
		if (convertView == null) {
			LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(resourceId, null);
		} else
		    view = convertView;

		Option option = (Option) items.get(position);

		if (option != null)	{
			TextView TextView01 = (TextView) view.findViewById(R.id.TextView01);
			TextView TextView02 = (TextView) view.findViewById(R.id.TextView02);
			// Each view is filled only if the layout has it, so a layout with just one of the two
			// ids still works.
			if (TextView01 != null)
				TextView01.setText(option.getName());
			if (TextView02 != null)
				TextView02.setText(option.getData());
		}
		return view;
	}
}
