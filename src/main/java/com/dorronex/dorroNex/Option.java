package com.dorronex.dorroNex;

/**
 * A file browser row: name, description and full path.
 */
public class Option implements Comparable<Option> {
	private final String name;
	private final String data;
	private final String path;

	public Option(String n, String d, String p)
	{
		name = n;
		data = d;
		path = p;
	}

	public String getName()
	{
		return name;
	}

	public String getData()
	{
		return data;
	}

	public String getPath()
	{
		return path;
	}

	/**
	 * Only names take part, ignoring case, so two rows with equal names compare as 0 whatever
	 * their paths.
	 */
	public int compareTo(Option o)
	{
		return name.toLowerCase().compareTo(o.getName().toLowerCase());
	}
}
