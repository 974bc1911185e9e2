/*
 * Lists storage mount points by reading the kernel mount table. It keeps the primary external
 * storage path, plus removable block-device mounts under /mnt that are readable and writable
 * directories. It returns a placeholder entry if it finds nothing.
 */
package com.dorronex.dorroNex;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class GetRemovableDevice
{
	final FileChooser chooser;

	private static final String TAG = "dorronex";
	public GetRemovableDevice(final FileChooser fc)
	{
		chooser = fc;
	}

	public String[] getDirectories()
	{
		Log.d(TAG, "getStorageDirectories");
		BufferedReader bufReader = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			list.clear();
			// Each line of /proc/mounts is space-separated, with the device in token 0 and the
			// mount point in token 1.
			bufReader = new BufferedReader(new FileReader("/proc/mounts"));
			String lineRead;
			while ((lineRead = bufReader.readLine()) != null) {
				Log.d(TAG, "lineRead: " + lineRead);
				String[] tokens = lineRead.split(" ");
				// The primary external storage mount is kept without the device or access checks
				// below.
				if (tokens[1].equals(Environment.getExternalStorageDirectory().getPath())) {
					list.add(tokens[1]);
					Log.d(TAG, "gesd split 1: " + tokens[1]);
				} else if (tokens[0].contains("/dev/block/") && !tokens[0].contains("/dev/block/mtdblock") && tokens[1].contains("/mnt") && !tokens[1].contains("/secure") && !tokens[1].contains("/mnt/asec")) {
					File f = new File(tokens[1]);
					if (f.exists() && f.isDirectory() && f.canRead() && f.canWrite()) {
						Log.e(TAG, "---> " + tokens[1]);
						list.add(tokens[1]);
					}
				}
			}
		} catch (FileNotFoundException e) {
			;
		} catch (IOException e) {
			;
		} finally {
			if (bufReader != null)
				try {
					bufReader.close();
				} catch (IOException e) {
					;
				}
		}
		// Callers always get at least one element, so an empty result is shown as this text
		// instead of a path.
		if (list.size() == 0)
			list.add("sdcard not found");

		String[] retval = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			retval[i] = list.get(i);
		}
		return retval;
	}
}
