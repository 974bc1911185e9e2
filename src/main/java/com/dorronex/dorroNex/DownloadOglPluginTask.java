/*
 * Downloads the OpenGL plugin library into the plugins folder on external storage and shows its
 * progress in a modal dialog. The constructor opens the dialog, so the task must be built on the
 * UI thread. doInBackground picks the file name from the x86 flag, and downloadFile streams the
 * file while publishing percentages to onProgressUpdate. On success, onPostExecute opens the
 * preferences screen with the new plugin path and finishes the chooser. On failure it only
 * dismisses the dialog.
 */
package com.dorronex.dorroNex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.karadev.gta2.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadOglPluginTask extends AsyncTask<Integer, Integer, Integer>
{
	/**
	 * Opened in the constructor and dismissed in onPostExecute on both outcomes; it cannot be
	 * cancelled, so it stays up until the task ends.
	 */
	ProgressDialog dialog;
	/**
	 * Set in doInBackground and read again in onPostExecute to rebuild the same file name.
	 */
	int x86 = 0;
	private Context context;
	final FileChooser chooser;

	public DownloadOglPluginTask(final FileChooser fc, Context con)
	{
		this.chooser = fc;
		Log.e("DownloadOGLPluginTask", "start");
		context = con;
		dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.file_ogltitle);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL );
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.setCancelable(false);
		dialog.show();
	}

	private int downloadFile(String url, File outputFile)
	{
		// Stays -1 unless the whole stream was copied and the file closed, so any caught exception
		// reports failure.
		int res = -1;
		try {
			URL u = new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			// no request body: with output on, the platform's client would send a POST
			c.setDoOutput(false);
			c.connect();

			InputStream in = c.getInputStream();
			FileOutputStream f = new FileOutputStream(outputFile);

			byte[] buffer = new byte[1024];
			int len1 = 0;
			int total = c.getContentLength();
			// Avoids a division by zero in the percentage when the server reports zero length.
			if (total == 0)
				total = 1;
			int download = 0;
			while ((len1 = in.read(buffer)) > 0 ) {
				f.write(buffer,0, len1);
				download += len1;
				// Percentage of the reported length, for example 512 of 1024 bytes gives
				// 100*512/1024 = 50.
				publishProgress(100*download/total);
			}
			f.close();
			res = 0;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected Integer doInBackground(Integer... x)
	{
		String fileName = "libopenglplugin.so";
		// An argument of 1 selects the Intel file name and any other value keeps the default file.
		x86 = x[0];
		if (x86 == 1)
			fileName = "libopenglplugin_intel.so";
		Log.e("DownloadOGLPluginTask", "doInBackground");
		File outputFile = new File(Environment.getExternalStorageDirectory(), "/dorronex/plugins/" + fileName);
		String link = "https://downloads.example/files/" + fileName;
		return downloadFile(link, outputFile);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		Log.e("DownloadOGLPluginTask", "end");
		// 0 is downloadFile's only success code; every failure returns -1.
		if (result == 0) {
			String fileName = "libopenglplugin.so";
			if (x86 == 1)
				fileName = "libopenglplugin_intel.so";
			// Must match the output path built in doInBackground, because the preferences screen
			// is given this path as the plugin to use.
			String gpuName = Environment.getExternalStorageDirectory() + "/dorronex/plugins/" + fileName;

			// open the preferences to set the new gpu plugin
			Intent settingsActivity = new Intent(chooser, dorroNexPreferences.class);
			settingsActivity.putExtra("com.dorronex.dorroNex.gpuName",gpuName);
			chooser.startActivity(settingsActivity);
			// The dialog is dismissed before the chooser finishes, so it is not left attached to
			// an activity that has gone.
			dialog.dismiss();
			chooser.finish();
		} else {
			dialog.dismiss();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... downloadValue)
	{
		// Receives the single percentage passed by each publishProgress call.
		dialog.setProgress(downloadValue[0]);
	}
}
