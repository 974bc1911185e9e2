package com.dorronex.dorroNex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.karadev.gta2.R;

/**
 * The on-screen pad editor: shows the pad full screen; its menu (also opened by a tap on the tools
 * bar) switches digital/analog, resizes and shows/disables the selected element, resets and saves.
 */
public class dorroNexPadEditor extends Activity {
	static final int MENU_SWAP = 1;
	static final int MENU_BIGGER = 2;
	static final int MENU_SMALLER = 3;
	static final int MENU_TOGGLE = 4;
	static final int MENU_RESTORE = 5;
	static final int MENU_SAVE = 6;

	dorroNexPadEditorGL padEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		padEditor = new dorroNexPadEditorGL(this);
		setContentView(padEditor);
	}

	@Override
	protected void onPause() {
		super.onPause();
		padEditor.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		padEditor.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SWAP, Menu.NONE, R.string.padedit_swap);
		menu.add(Menu.NONE, MENU_BIGGER, Menu.NONE, R.string.padedit_bigger);
		menu.add(Menu.NONE, MENU_SMALLER, Menu.NONE, R.string.padedit_smaller);
		menu.add(Menu.NONE, MENU_TOGGLE, Menu.NONE, R.string.padedit_toggle);
		menu.add(Menu.NONE, MENU_RESTORE, Menu.NONE, R.string.padedit_restore);
		menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.padedit_save);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Read before the switch, so every action uses the row and selection current at the moment
		// of the tap.
		int mode = padEditor.mode;
		int sel = padEditor.padScreenSelected;
		switch (item.getItemId()) {
		case MENU_SWAP:
			// Flips between row 0 (digital) and row 1 (analog). The selection is cleared, so
			// resize and toggle do nothing until a new element is touched.
			padEditor.mode ^= 1;
			padEditor.padScreenSelected = -1;
			return true;
		case MENU_RESTORE:
			padEditor.resetPadValues();
			return true;
		case MENU_SAVE:
			padEditor.saveEvent();
			return true;
		}
		// the rest act on the selected element (the tools bar is never selected)
		if (sel < 1)
			return super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_BIGGER:
			// Steps of 0.1, capped at 2.0 here and at 0.5 below.
			padEditor.padScreenResize[mode][sel] = Math.min(2.0f, padEditor.padScreenResize[mode][sel] + 0.1f);
			return true;
		case MENU_SMALLER:
			padEditor.padScreenResize[mode][sel] = Math.max(0.5f, padEditor.padScreenResize[mode][sel] - 0.1f);
			return true;
		case MENU_TOGGLE:
			// A status of 1 becomes 0; any other value, including 2 (which findPad skips), becomes
			// 1.
			padEditor.padScreenStatus[mode][sel] = padEditor.padScreenStatus[mode][sel] == 1 ? 0 : 1;
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
