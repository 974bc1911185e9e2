package com.dorronex.dorroNex;

/**
 * Settings and input calls that the game activity and the emulator core make on the game view.
 */
interface dorroNexView {

	/**
	 * Coordinates are whole ints, so a caller holding float touch positions must convert them
	 * before queueing.
	 */
	void queueMotionEvent(int action, int x, int y, int id);

	void onAutosave(int flag);

	void setsplitmode(int i);

	void setinputvibration(int i, int j);

	void setsnaprestoring(boolean load);

	void setscreenblackbands(int value);

	void setscreenratio(int ratio);

	void setvideofilterhw(int i);

	void setvideofilter(int i);

	void setvideodither(int i);

	void setscreendepth(int depth);

	void setinputpaintpadmode(int leftpaint, int rightpaint);

	void setinputalpha(float f);

	/**
	 * All four pad modes go in one call, two digital and two analog, so every pad is set together.
	 */
	void setinputpadmode(int mode1, int mode2, int mode1Anal, int mode2Anal);

	void setinputpadtype(int type, int type2);

	void setinputskinname(String skin);

	void setinputpadmodeanalog(int i);

	void setfps(int i);

	void setframeskip(int i);

	void setscreenorientation(int i);

	void setshowfps(int i);

	void setsoundlatency(int value);

	void setplayermode(int i);

	void toggletools();

	void toggleframelimit();

	void setdebugstring(String string);

	void setdebugstring2(String string);

	void setSaveslot(int i);

	void setanalogdebug(int lx, int ly, int rx, int ry);

	void setlicense(boolean lic);

	void setIsoName(String isoname, int saveslot, String lib_path);

	/**
	 * Hands the view the binding to the native core.
	 */
	void setePSXeLib(libepsxe dorroNexLib);
}
