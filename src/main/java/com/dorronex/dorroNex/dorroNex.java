package com.dorronex.dorroNex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.karadev.gta2.R;

import java.io.File;

/**
 * The game screen: applies the saved settings to the GL view and runs the image from the intent.
 * Its menu turns the tools bar on or off and picks the split of two players.
 */
public class dorroNex extends Activity {
	static final int MENU_TOOLS = 1;
	/**
	 * The split ids must stay consecutive, because the split mode is the id minus MENU_SPLITV.
	 */
	static final int MENU_SPLITV = 2;
	static final int MENU_SPLITH1 = 3;
	static final int MENU_SPLITH2 = 4;

	private dorroNexViewGLext mdorroNexView;
	private dorroNexReadPreferences mdorroNexReadPreferences;
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String isoName = getIntent().getStringExtra("com.dorronex.dorroNex.isoName");
		int isoSlot = getIntent().getIntExtra("com.dorronex.dorroNex.isoSlot", 0);
		mdorroNexReadPreferences = new dorroNexReadPreferences(this);

		// Without the GPU plugin nothing can be drawn: the file chooser offers its download.
		String gpuPath = mdorroNexReadPreferences.getPref("gpuPref", "");
		if (!new File(gpuPath).exists()) {
			Log.e("dorronex", "gpu plugin not found: " + gpuPath);
			Intent intent = new Intent(this, FileChooser.class);
			intent.putExtra("com.dorronex.dorroNex.fcMode", "SELECT_GPU");
			startActivity(intent);
			// Leaves mdorroNexView null; onPause and onResume check for that.
			finish();
			return;
		}

		mdorroNexView = new dorroNexViewGLext(this);
		mdorroNexView.setePSXeLib(new libepsxe());

		// 0 landscape, 1 portrait, 3 reverse landscape
		int orientation = getIntPref("screenOrientationPref", "0");
		// the orientation picks the split of two players, and the player mode must be set before
		// the pad modes, which apply in one-player mode only
		mdorroNexView.setscreenorientation(orientation);
		mdorroNexView.setplayermode(getIntPref("inputPlayerModePref", "1"));
		mdorroNexView.setinputpadtype(getIntPref("inputPadTypePref", "0"), getIntPref("inputPadType2Pref", "0"));
		mdorroNexView.setinputpadmode(getIntPref("inputPadModePref", "1"), getIntPref("inputPadMode2Pref", "1"), 0, 0);
		int paint = getIntPref("inputPaintPadModePref", "1");
		// Both players get the same paint pad mode.
		mdorroNexView.setinputpaintpadmode(paint, paint);
		// Parsed as a float, unlike the other settings.
		mdorroNexView.setinputalpha(Float.parseFloat(mdorroNexReadPreferences.getPref("inputAlphaPref", "0.6")));
		int vibrate = getIntPref("inputVibratePref", "0");
		// Both players get the same vibration setting.
		mdorroNexView.setinputvibration(vibrate, vibrate);
		mdorroNexView.setframeskip(getIntPref("cpuFrameSkipPref", "0"));
		mdorroNexView.setshowfps(getIntPref("cpuShowFPSPref", "1"));
		mdorroNexView.setscreenratio(getIntPref("screenRatioPref", "0"));
		mdorroNexView.setvideofilter(getIntPref("videoFilterPref", "0"));
		mdorroNexView.setvideofilterhw(getIntPref("videoFilterhwPref", "0"));
		mdorroNexView.setvideodither(getIntPref("videoDitherPref", "0"));
		mdorroNexView.setsoundlatency(getIntPref("soundLatencyPref", "0"));
		mdorroNexView.setinputskinname(mdorroNexReadPreferences.getPref("inputSkinPref", "/sdcard/skin.png"));

		mdorroNexView.setIsoName(isoName, isoSlot, gpuPath);
		setContentView(mdorroNexView);
	}

	/**
	 * Settings are stored as strings and parsed here, so defValue must be a whole number too.
	 */
	private int getIntPref(String key, String defValue) {
		return Integer.parseInt(mdorroNexReadPreferences.getPref(key, defValue));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mdorroNexView != null)
			mdorroNexView.onPause();
		// Only set here, so the first onResume after onCreate does not restore a snapshot.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the state the core saved on pause is loaded back before the image runs again
		if (paused && mdorroNexView != null)
			mdorroNexView.setsnaprestoring(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_TOOLS, Menu.NONE, R.string.menu_tools);
		menu.add(Menu.NONE, MENU_SPLITV, Menu.NONE, R.string.menu_splitv);
		menu.add(Menu.NONE, MENU_SPLITH1, Menu.NONE, R.string.menu_splith1);
		menu.add(Menu.NONE, MENU_SPLITH2, Menu.NONE, R.string.menu_splith2);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_TOOLS:
			mdorroNexView.toggletools();
			return true;
		case MENU_SPLITV:
		case MENU_SPLITH1:
		case MENU_SPLITH2:
			// vertical 0, horizontal 1, horizontal crossed 2
			mdorroNexView.setsplitmode(item.getItemId() - MENU_SPLITV);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
