package com.dorronex.dorroNex;

/**
 * A game list row: an image file with what the game list data says of it.
 */
public class OptionDesc {
	public String getPath() { return null; }
	public int getSlot() { return 0; }
	public String getName() { return null; }
	public String getCode() { return null; }
	public String getNameJP() { return null; }
	public String getText() { return null; }
	public String getCountry() { return null; }
	public String getPadType() { return null; }
	public String getMultitap() { return null; }
}
