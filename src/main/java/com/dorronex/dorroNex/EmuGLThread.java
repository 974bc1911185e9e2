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
		// TODO(game screen): run view.mIsoName / view.mIsoSlot on view.dorroNexLib until done
	}

	public void requestStop() {
		done = true;
	}

	public void FlipGL() {
		view.requestRender();
	}
}
