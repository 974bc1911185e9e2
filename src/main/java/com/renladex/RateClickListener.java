/*
 * Opens the rating page through DialogStartup, which also clears showStartUp, then closes the
 * startup screen.
 */
package com.renladex;

import android.view.View;

class RateClickListener implements View.OnClickListener {

	final DialogStartup owner;

	RateClickListener(DialogStartup activity) {
		owner = activity;
	}

	@Override
	public void onClick(View view) {
		owner.openRatePage();
		owner.finish();
	}
}
