package com.renladex;

import android.view.View;

/**
 * Rating from the startup prompt also closes the prompt.
 */
class RateClickListener implements View.OnClickListener {

	final DialogStartup owner;

	RateClickListener(DialogStartup paramDialogStartup) {
		owner = paramDialogStartup;
	}

	@Override
	public void onClick(View paramView) {
		owner.openRatePage();
		owner.finish();
	}
}
