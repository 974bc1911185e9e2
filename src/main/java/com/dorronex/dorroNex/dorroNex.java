package com.dorronex.dorroNex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

/**
 * The game screen: applies the saved settings to the GL view and runs the image from the intent.
 */
public class dorroNex extends Activity {

	private dorroNexViewGLext mePSXeView;
	private dorroNexReadPreferences mePSXeReadPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String isoName = getIntent().getStringExtra("com.dorronex.dorroNex.isoName");
		int isoSlot = getIntent().getIntExtra("com.dorronex.dorroNex.isoSlot", 0);
		mePSXeReadPreferences = new dorroNexReadPreferences(this);

		// Without the GPU plugin nothing can be drawn: the file chooser offers its download.
		String gpuPath = mePSXeReadPreferences.getPref("gpuPref", "");
		if (!new File(gpuPath).exists()) {
			Log.e("dorronex", "gpu plugin not found: " + gpuPath);
			Intent intent = new Intent(this, FileChooser.class);
			intent.putExtra("com.dorronex.dorroNex.fcMode", "SELECT_GPU");
			startActivity(intent);
			finish();
			return;
		}

		mePSXeView = new dorroNexViewGLext(this);
		mePSXeView.setePSXeLib(new libepsxe());

		// 0 landscape, 1 portrait, 3 reverse landscape
		int orientation = getIntPref("screenOrientationPref", "0");
		// the orientation picks the split of two players, and the player mode must be set before
		// the pad modes, which apply in one-player mode only
		mePSXeView.setscreenorientation(orientation);
		mePSXeView.setplayermode(getIntPref("inputPlayerModePref", "1"));
		mePSXeView.setinputpadtype(getIntPref("inputPadTypePref", "0"), getIntPref("inputPadType2Pref", "0"));
		mePSXeView.setinputpadmode(getIntPref("inputPadModePref", "1"), getIntPref("inputPadMode2Pref", "1"), 0, 0);
		int paint = getIntPref("inputPaintPadModePref", "1");
		mePSXeView.setinputpaintpadmode(paint, paint);
		mePSXeView.setinputalpha(Float.parseFloat(mePSXeReadPreferences.getPref("inputAlphaPref", "0.6")));
		int vibrate = getIntPref("inputVibratePref", "0");
		mePSXeView.setinputvibration(vibrate, vibrate);
		mePSXeView.setframeskip(getIntPref("cpuFrameSkipPref", "0"));
		mePSXeView.setshowfps(getIntPref("cpuShowFPSPref", "1"));
		mePSXeView.setscreenratio(getIntPref("screenRatioPref", "0"));
		mePSXeView.setvideofilter(getIntPref("videoFilterPref", "0"));
		mePSXeView.setvideofilterhw(getIntPref("videoFilterhwPref", "0"));
		mePSXeView.setvideodither(getIntPref("videoDitherPref", "0"));
		mePSXeView.setsoundlatency(getIntPref("soundLatencyPref", "0"));
		mePSXeView.setinputskinname(mePSXeReadPreferences.getPref("inputSkinPref", "/sdcard/skin.png"));

		mePSXeView.setIsoName(isoName, isoSlot, gpuPath);
		setContentView(mePSXeView);
	}

	private int getIntPref(String key, String defValue) {
		return Integer.parseInt(mePSXeReadPreferences.getPref(key, defValue));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mePSXeView != null)
			mePSXeView.onPause();
	}
}
