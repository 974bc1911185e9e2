/*
 * Stand-in for the native emulator core behind libepsxe: a plain Robolectric shadow that keeps
 * what the app tells it and answers with it. It emulates nothing: runiso records the image and
 * waits until quit; a quit while no image runs changes nothing, so the image can run again.
 */
package stubs;

import com.dorronex.dorroNex.libepsxe;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(libepsxe.class)
public class ShadowLibepsxe {

	public volatile String bios, iso;
	public volatile int slot, saveSlot, saveMode;
	public volatile boolean running;
	/** How many times runiso was called, and loadtmpsnap. */
	public volatile int runs, snapLoads;
	/** Buttons held per pad: set by setPadDataDown, cleared by setPadDataUp. */
	public final int[] pads = new int[2];
	/** [pad][stick] = {x, y} */
	public final int[][][] sticks = new int[2][2][2];
	/** {pad, x, y, b0, b1, b2} */
	public final int[] gun = new int[6];
	public final int[] padMode = new int[2], padAnalogMode = new int[2];
	public int glOptions, savedGlOptions;
	public int frameSkip, frameLimit, playerMode, splitMode, orientation, soundLatency;
	public int w, h, ratio;

	@Implementation
	protected synchronized void runiso(String biosPath, String isoPath, int slot) {
		bios = biosPath;
		iso = isoPath;
		this.slot = slot;
		runs++;
		running = true;
		try {
			while (running)
				wait();
		} catch (InterruptedException e) {
		}
		running = false;
	}

	@Implementation
	protected synchronized void quit() {
		running = false;
		notifyAll();
	}

	@Implementation
	protected void loadtmpsnap() {
		snapLoads++;
	}

	@Implementation
	protected void setwh(int w, int h, int ratio) {
		this.w = w;
		this.h = h;
		this.ratio = ratio;
	}

	@Implementation
	protected void setSaveMode(int mode) {
		saveMode = mode;
	}

	@Implementation
	protected void setsslot(int slot) {
		saveSlot = slot;
	}

	@Implementation
	protected int setSplitMode(int mode) {
		return splitMode = mode;
	}

	@Implementation
	protected int setPlayerMode(int mode) {
		return playerMode = mode;
	}

	@Implementation
	protected int setFrameSkip(int skip) {
		return frameSkip = skip;
	}

	@Implementation
	protected int setFrameLimit(int limit) {
		return frameLimit = limit;
	}

	@Implementation
	protected int setscreenorientation(int orientation) {
		return this.orientation = orientation;
	}

	@Implementation
	protected int setSoundLatency(int latency) {
		return soundLatency = latency;
	}

	@Implementation
	protected void setpadmode(int pad, int mode) {
		padMode[pad] = mode;
	}

	@Implementation
	protected void setpadanalogmode(int pad, int mode) {
		padAnalogMode[pad] = mode;
	}

	@Implementation
	protected void setPadDataDown(int pad1, int pad2) {
		pads[0] |= pad1;
		pads[1] |= pad2;
	}

	@Implementation
	protected void setPadDataUp(int pad1, int pad2) {
		pads[0] &= ~pad1;
		pads[1] &= ~pad2;
	}

	@Implementation
	protected void setpadanalog(int pad, int stick, int x, int y) {
		sticks[pad][stick][0] = x;
		sticks[pad][stick][1] = y;
	}

	@Implementation
	protected void setGunData(int pad, int x, int y, int b0, int b1, int b2) {
		int[] data = {pad, x, y, b0, b1, b2};
		System.arraycopy(data, 0, gun, 0, 6);
	}

	@Implementation
	protected void gpusetoptiongl(int enable, int option) {
		if (enable != 0)
			glOptions |= option;
		else
			glOptions &= ~option;
	}

	@Implementation
	protected void gpusaveoptiongl(int options) {
		savedGlOptions = options;
	}

	@Implementation
	protected int gpugetoptiongl() {
		return glOptions;
	}
}
