/*
 * Handles the negative button of the low-space dialog by ending the whole process through
 * System.exit(0).
 */
package com.renladex;

import android.content.DialogInterface;

class DeclineStorageListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	DeclineStorageListener(MainActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
		owner.storageAllowed = false;
	}
}
