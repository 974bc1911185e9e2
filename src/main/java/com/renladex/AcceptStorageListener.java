/*
 * Handles the positive button of the low-space dialog by setting the activity's storageAllowed
 * flag to true.
 */
package com.renladex;

import android.content.DialogInterface;

class AcceptStorageListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	AcceptStorageListener(MainActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.storageAllowed = true;
	}
}
