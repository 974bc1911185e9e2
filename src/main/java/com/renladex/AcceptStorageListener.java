package com.renladex;

import android.content.DialogInterface;

/**
 * Lets the app continue despite low space; storageAllowed is already true by default.
 */
class AcceptStorageListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	AcceptStorageListener(MainActivity paramMainActivity) {
		owner = paramMainActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		owner.storageAllowed = true;
	}
}
