/*
 * Shows the startup screen with two image buttons. One opens the app's store rating page and then
 * closes the screen; the other only closes it.
 */
package com.renladex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.karadev.gta2.R;

public class DialogStartup extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_startup);

		ImageView rate = (ImageView) findViewById(R.id.rate);
		rate.setOnClickListener(new RateClickListener(this));

		ImageView enter = (ImageView) findViewById(R.id.enter);
		enter.setOnClickListener(new EnterClickListener(this));

	}

	final void openRatePage() {
		String targetPackageName = getPackageName();
		// Tries the store app's deep link first; if starting that activity throws, the catch opens
		// the store's web page instead.
		try {
			startActivity(new Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=" + targetPackageName)));
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/app/" + targetPackageName + "/?l=fa")));
		}
		// Clearing showStartUp stops MainActivity from opening this screen on later runs.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("showStartUp", false).commit();
	}

}
