/*
 * Waits twenty seconds off the UI thread, then shows a long toast hint on the UI thread.
 * MainActivity starts it right after it launches the game activity.
 */
package com.renladex;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

class DelayedHintTask extends AsyncTask<String, Void, String> {

	Context context;

	DelayedHintTask(Context context) {
		this.context = context;
	}

	protected String waitForDelay(String... params) {
		try {
			// 20000 ms is 20 seconds; an interrupt is only printed, and the hint is still shown
			// afterwards.
			Thread.sleep(20000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showHint(String result) {
		super.onPostExecute(result);

		try {
			Toast.makeText(context, "برای ورود به بازی دکمه ضربدر را  دو بار بزنید.", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected String doInBackground(String... params) {
		return waitForDelay(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showHint(result);
	}

}
