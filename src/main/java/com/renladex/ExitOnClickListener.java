/*
 * Ends the whole process with System.exit(0) when the OK button of the missing-storage error
 * dialog is pressed.
 */
package com.renladex;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	ExitOnClickListener(MainActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
