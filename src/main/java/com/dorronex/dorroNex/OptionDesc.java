package com.dorronex.dorroNex;

/**
 * A game list row: an image file with what the game list data says of it.
 */
public class OptionDesc implements Comparable<OptionDesc> {
	private final String path;
	private final int slot;
	private final String name;
	private final String code;
	private final String nameJP;
	private final String text;
	private final String country;
	private final String padType;
	private final String multitap;

	/**
	 * scan passes ginfo fields 1 to 5 as n, nj, co, pt and mt. t holds the file name, and s is
	 * always 0 there.
	 */
	public OptionDesc(String p, int s, String n, String c, String nj, String t, String co, String pt, String mt)
	{
		path = p;
		slot = s;
		name = n;
		code = c;
		nameJP = nj;
		text = t;
		country = co;
		padType = pt;
		multitap = mt;
	}

	public String getPath() { return path; }
	public int getSlot() { return slot; }
	public String getName() { return name; }
	public String getCode() { return code; }
	public String getNameJP() { return nameJP; }
	public String getText() { return text; }
	public String getCountry() { return country; }
	public String getPadType() { return padType; }
	public String getMultitap() { return multitap; }

	/**
	 * Game list order: by name, ignoring case; the other fields play no part.
	 */
	public int compareTo(OptionDesc o)
	{
		return name.toLowerCase().compareTo(o.getName().toLowerCase());
	}
}
