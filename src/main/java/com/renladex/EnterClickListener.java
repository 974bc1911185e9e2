/*
 * Closes the startup screen when its enter image is tapped, without changing any preference.
 */
package com.renladex;

import android.view.View;

class EnterClickListener implements View.OnClickListener {

	final DialogStartup owner;

	EnterClickListener(DialogStartup activity) {
		owner = activity;
	}

	@Override
	public void onClick(View view) {
		owner.finish();
	}
}
