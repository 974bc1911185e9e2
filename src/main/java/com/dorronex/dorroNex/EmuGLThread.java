package com.dorronex.dorroNex;

/**
 * The game's thread: runs the image stored by setIsoName on the core until requestStop.
 */
class EmuGLThread extends Thread {

	private final dorroNexViewGLext view;
	private volatile boolean done;

	EmuGLThread(dorroNexViewGLext view) {
		this.view = view;
	}

	@Override
	public void run() {
		String bios = new dorroNexReadPreferences(view.mContext).getPref("biosPref", "");
		// runiso returns only when the core is told to quit
		if (!done)
			view.dorroNexLib.runiso(bios, view.mIsoName, view.mIsoSlot);
	}

	/**
	 * Sets done before quit, so a thread that has not yet reached the check in run skips runiso,
	 * and a runiso already running is told to return.
	 */
	public void requestStop() {
		done = true;
		view.dorroNexLib.quit();
	}

	// the core calls this when a frame is ready
	public void FlipGL() {
		view.requestRender();
	}
}
