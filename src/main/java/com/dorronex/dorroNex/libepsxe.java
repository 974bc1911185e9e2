package com.dorronex.dorroNex;

/**
 * Binding to the native emulator core.
 */
public class libepsxe {

	static {
		// Runs once, when the class is first used; if the library cannot be loaded, every native
		// method below is unusable.
		System.loadLibrary("epsxe");
	}

	// runs the image on the core until quit; the core calls FlipGL for each frame
	public native void runiso(String biosPath, String isoPath, int slot);

	/**
	 * Ends the core's run, so a runiso call in progress can return.
	 */
	public native void quit();

	public native void setwh(int w, int h, int ratio);

	public native void setSaveMode(int mode);

	public native void loadtmpsnap();

	public native void setsslot(int slot);

	public native int setSplitMode(int mode);

	public native int setPlayerMode(int mode);

	public native int setFrameSkip(int skip);

	public native int setFrameLimit(int limit);

	public native int setscreenorientation(int orientation);

	public native int setSoundLatency(int latency);

	public native void setFilterhw(int filter);

	public native void setDithering(int dither);

	public native void setpadmode(int pad, int mode);

	public native void setpadanalogmode(int pad, int mode);

	public native void setPadDataDown(int pad1, int pad2);

	public native void setPadDataUp(int pad1, int pad2);

	public native void setpadanalog(int pad, int stick, int x, int y);

	public native void setGunData(int pad, int x, int y, int b0, int b1, int b2);

	public native void gpusetoptiongl(int enable, int option);

	public native void gpusaveoptiongl(int options);

	public native int gpugetoptiongl();

	public native int getFPS();

	public native void openglresize(int w, int h);

	/**
	 * Takes the player mode, orientation, split mode and ratio on every call rather than keeping
	 * them in the core.
	 */
	public native void openglrender(int playerMode, int orientation, int splitMode, int ratio);
}
