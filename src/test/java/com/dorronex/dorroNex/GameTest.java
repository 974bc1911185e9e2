package com.dorronex.dorroNex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.renladex.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import stubs.ShadowLibepsxe;

/**
 * The game screen at 800x480. Under Robolectric the GLSurfaceView's own GL thread dies at its
 * first EGL call after surfaceChanged (no EGL natives here: it prints an UnsatisfiedLinkError).
 * GLSurfaceView's waits end once that thread has exited, so the touch rules and the core's thread
 * run on; the renderer is driven directly with a GL10 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Set by start and cleared by stop; core keeps the last value whenever a start shows no view.
	 */
	ActivityController<dorroNex> controller;
	dorroNex game;
	dorroNexViewGLext view;
	ShadowLibepsxe core;
	String plugin;

	@Before
	public void plugin() throws Exception {
		// Mark storage as mounted before installPlugin, which places the plugin under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		plugin = installPlugin();
	}

	/** The GPU plugin in place and named by gpuPref, as after its download. */
	static String installPlugin() throws IOException {
		File plugin = new File(Environment.getExternalStorageDirectory(), "libopenglplugin.so");
		plugin.getParentFile().mkdirs();
		// Files.copy without REPLACE_EXISTING throws when the target exists, so call this once per
		// test. The plugin.so system property must name a readable file.
		Files.copy(Paths.get(System.getProperty("plugin.so")), plugin.toPath());
		// commit writes synchronously, so the activity built next reads gpuPref.
		prefs().putString("gpuPref", plugin.getPath()).commit();
		return plugin.getPath();
	}

	/** An unpacked image of the right size, so the launcher unpacks nothing. */
	static File placeImage() throws IOException {
		File iso = new File(Environment.getExternalStorageDirectory(), "dorronex/isos/GTA2.bin");
		iso.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(iso, "rw")) {
			// Same length as the unpacked image LauncherTest expects. The launcher's size check
			// treats it as complete and starts no extraction.
			f.setLength(79318848);
		}
		return iso;
	}

	/**
	 * The game screen's view with its surface at 800x480, as the device would size it, once the core
	 * runs the image (a quit before that would be lost); null when not shown.
	 */
	static dorroNexViewGLext surface(dorroNex game) throws InterruptedException {
		// The game view is the first child of the content frame. It is null when the activity
		// finished without showing it.
		dorroNexViewGLext view = (dorroNexViewGLext) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		if (view != null) {
			// With no real surface here, the holder callbacks are driven by hand: created first,
			// then changed with the size.
			view.surfaceCreated(view.getHolder());
			view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, 800, 480);
			ShadowLibepsxe core = Shadow.extract(view.dorroNexLib);
			// Waits at most 250 × 20 ms = 5 s. If the core never runs, the view is returned anyway
			// and the test's asserts decide.
			for (int i = 0; i < 250 && !core.running; i++)
				Thread.sleep(20);
		}
		return view;
	}

	@After
	public void stop() {
		// Destroying the surface stops the core; after stop, core.running reads false.
		if (view != null)
			view.surfaceDestroyed(view.getHolder());
		view = null;
	}

	static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Starts the game with the given preferences (key, value pairs) and an 800x480 surface. */
	void start(Intent intent, Object... keyValues) throws InterruptedException {
		// Ends the previous game first, so a second start in one test does not leave its core
		// running.
		stop();
		SharedPreferences.Editor e = prefs();
		// keyValues must alternate key and value. An odd count throws
		// ArrayIndexOutOfBoundsException, and a value that is not Integer, Float or String throws
		// ClassCastException.
		for (int i = 0; i < keyValues.length; i += 2) {
			String k = (String) keyValues[i];
			Object v = keyValues[i + 1];
			if (v instanceof Integer) e.putInt(k, (Integer) v);
			else if (v instanceof Float) e.putFloat(k, (Float) v);
			else e.putString(k, (String) v);
		}
		e.commit();
		// setup runs create, start and resume. The surface still has to be given by surface().
		controller = Robolectric.buildActivity(dorroNex.class, intent).setup();
		game = controller.get();
		view = surface(game);
		// On a null view, core keeps the previous game's shadow.
		if (view != null)
			core = Shadow.extract(view.dorroNexLib);
	}

	void touch(int action, int x, int y) {
		// Single-pointer event; down time and event time are 0 because the touch rules here read
		// only action and position.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void newGameRunsTheImageAndTouchesReachTheCore() throws Exception {
		File iso = placeImage();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.OnNewGameClick(null);
		Intent intent = shadowOf(main).getNextStartedActivity();

		// A plugin path that does not exist: no game view, the activity finishes and sends the
		// user to pick a GPU plugin.
		start(intent, "gpuPref", "/none/libopenglplugin.so");
		assertNull(view);
		assertTrue(game.isFinishing());
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(FileChooser.class.getName(), chooser.getComponent().getClassName());
		assertEquals("SELECT_GPU", chooser.getStringExtra("com.dorronex.dorroNex.fcMode"));

		// Same intent again, now with the installed plugin.
		start(intent, "gpuPref", plugin);
		assertEquals(iso.getPath(), core.iso);
		assertTrue(core.bios.endsWith("dorronex/bios/bios.bin"));
		assertEquals(800, core.w);
		// triangle, the top button of the right cluster (224x248 at the bottom right)
		touch(MotionEvent.ACTION_DOWN, 688, 272);
		assertEquals(0x10, core.pads[0]);
		touch(MotionEvent.ACTION_UP, 688, 272);
		assertEquals(0, core.pads[0]);
		// the menu turns the tools bar on: the fourth of its nine cells flips GL option bit 14,
		// the last turns the bar off
		game.openOptionsMenu();
		Menu menu = shadowOf(game).getOptionsMenu();
		assertEquals(4, menu.size());
		assertEquals(game.getString(com.karadev.gta2.R.string.menu_tools), menu.getItem(0).getTitle());
		shadowOf(game).clickMenuItem(dorroNex.MENU_TOOLS);
		tap(340, 30);
		assertEquals(1 << 14, core.glOptions);
		// the third cell steps the field at bits 3..5 through 1..6, and the seventh tap clears it
		for (int i = 0; i < 7; i++)
			tap(290, 30);
		assertEquals(1 << 14, core.glOptions);
		// Once the bar is off, the tap at 340 no longer reaches the cell, and glOptions stays
		// unchanged.
		tap(640, 30);
		tap(340, 30);
		assertEquals(1 << 14, core.glOptions);

		stop();
		assertFalse(core.running);
	}

	@Test
	public void comingBackRunsTheImageAgainFromTheSavedState() throws Exception {
		start(new Intent());
		// Pausing asks the core to save state (saveMode 1) before the surface goes away.
		controller.pause();
		assertEquals(1, core.saveMode);
		view.surfaceDestroyed(view.getHolder());
		assertFalse(core.running);
		controller.resume();
		// Resume loads the snapshot once. The new surface then starts a second run.
		assertEquals(1, core.snapLoads);
		surface(game);
		assertTrue(core.running);
		assertEquals(2, core.runs);
	}

	@Test
	public void analogStickAndGun() throws Exception {
		// Pad mode 4 with the sixth extra button set to code 10 (the combo checked below).
		start(new Intent(), "inputPadModePref", "4", "Pad1Status1", 1, "inputExtrasPref6", "10");
		tap(506, 459); // the analog button turns the sticks on
		assertEquals(1, core.padAnalogMode[0]);
		// left stick, 222x222 at the bottom left: the touch maps to -128..127 on each axis
		touch(MotionEvent.ACTION_DOWN, 37, 443);
		// x 37 is 37/222 of the way across, about -86 on -128..127. y 443 is 185 px below the box
		// top at 258, about 84.
		assertArrayEquals(new int[] { -86, 84 }, core.sticks[0][0]);
		// dragged off its box (right of it, above it) the stick stays at the edges
		touch(MotionEvent.ACTION_MOVE, 300, 100);
		assertArrayEquals(new int[] { 127, -128 }, core.sticks[0][0]);
		touch(MotionEvent.ACTION_UP, 300, 100);
		// Lifting the finger recentres the stick.
		assertArrayEquals(new int[] { 0, 0 }, core.sticks[0][0]);
		// with the sticks on, the sixth extra button still holds its combo while touched
		int[] r = view.virtualPadPos[28];
		touch(MotionEvent.ACTION_DOWN, (r[0] + r[2]) / 2, (r[1] + r[3]) / 2);
		assertEquals(0x30, core.pads[0]);

		// gun: the 4:3 middle is the trigger and aims, the left margin has two buttons
		start(new Intent(), "inputPadModePref", "3");
		touch(MotionEvent.ACTION_DOWN, 400, 240);
		assertArrayEquals(new int[] { 0, 269, 136, 1, 0, 0 }, core.gun);
		touch(MotionEvent.ACTION_UP, 400, 240);
		touch(MotionEvent.ACTION_DOWN, 40, 100);
		// Only the button field changes; the aim stays where the last trigger touch put it.
		assertArrayEquals(new int[] { 0, 269, 136, 0, 1, 0 }, core.gun);
	}

	@Test
	public void stickyStateSlotAndComboExtras() throws Exception {
		start(new Intent(), "Pad1Status1", 1, "inputExtrasPref1", "20", "inputExtrasPref2", "7",
				"inputExtrasPref3", "2", "inputExtrasPref6", "10");
		tap(31, 159); // sticky square holds until the next tap
		assertEquals(0x80, core.pads[0]);
		tap(31, 159);
		assertEquals(0, core.pads[0]);
		// Extra 2 is code 7, so slot 12 (codes 5..9 add 5). The view also records the slot for its
		// screenshot.
		tap(95, 159); // codes 5..9 pick state slots 10..14
		assertEquals(12, core.saveSlot);
		assertEquals(12, view.screenshot);
		// Extra 3 is code 2, so slot 2.
		tap(159, 159); // codes 0..4 pick that slot
		assertEquals(2, core.saveSlot);
		// the sixth extra button, at the right end of the row, holds its combo while touched
		touch(MotionEvent.ACTION_DOWN, 640, 159);
		assertEquals(0x30, core.pads[0]);
		touch(MotionEvent.ACTION_UP, 640, 159);
		assertEquals(0, core.pads[0]);
	}

	@Test
	public void twoPlayersSplitTheScreen() throws Exception {
		// Player mode 10 is two players; pads then holds one entry per player.
		start(new Intent(), "inputPlayerModePref", "10");
		assertEquals(1, view.emu_split_mode); // landscape: one pad per half, top half turned
		touch(MotionEvent.ACTION_DOWN, 688, 376);
		assertArrayEquals(new int[] { 0x10, 0 }, core.pads);
		touch(MotionEvent.ACTION_UP, 688, 376);
		touch(MotionEvent.ACTION_DOWN, 112, 104);
		assertArrayEquals(new int[] { 0, 0x10 }, core.pads);
		touch(MotionEvent.ACTION_UP, 112, 104);
		// a lifted finger releases every button of both pads
		for (int i = 0; i < 40; i++) {
			int[] r = view.virtualPadPos[i];
			// A negative left edge marks a slot with no button on screen; it is skipped.
			if (r[0] < 0)
				continue;
			touch(MotionEvent.ACTION_DOWN, (r[0] + r[2]) / 2, (r[1] + r[3]) / 2);
			assertNotEquals("slot " + i, 0, core.pads[0] | core.pads[1]);
			touch(MotionEvent.ACTION_UP, (r[0] + r[2]) / 2, (r[1] + r[3]) / 2);
			assertArrayEquals("slot " + i, new int[] { 0, 0 }, core.pads);
		}
		// the menu picks the split
		shadowOf(game).clickMenuItem(dorroNex.MENU_SPLITV);
		assertEquals(0, view.emu_split_mode);
		// From here on a touch on the bottom half drives the second pad.
		shadowOf(game).clickMenuItem(dorroNex.MENU_SPLITH2); // crossed: each half drives the other pad
		touch(MotionEvent.ACTION_DOWN, 688, 376);
		assertArrayEquals(new int[] { 0, 0x10 }, core.pads);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes images as the device does
	public void rendererDrawsThePadWithSprites() throws Exception {
		File skin = new File(Environment.getExternalStorageDirectory(), "skin.png");
		// Three bytes that no decoder reads as an image.
		Files.write(skin.toPath(), new byte[] { 1, 2, 3 });
		start(new Intent(), "inputPaintPadModePref", "4", "inputSkinPref", skin.getPath());
		List<String> calls = new ArrayList<>();
		float[] quad = new float[16];
		// The proxy logs every GL call by name. It copies the first vertex array it is given, the
		// d-pad's, through duplicate() so the buffer's position is left as it was. The array needs
		// at least 16 floats, or get throws BufferUnderflowException.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			if (m.getName().equals("glVertexPointer") && !calls.contains("glVertexPointer"))
				((FloatBuffer) a[3]).duplicate().get(quad);
			calls.add(m.getName());
			// null suits the void GL10 calls. A GL10 method with a primitive return type would
			// throw NullPointerException here on unboxing.
			return null;
		});
		// Checked before and after the renderer runs, so drawing leaves the layout as the view set
		// it.
		sixthBesideFifthInVerticalSplit(); // as the view lays it out
		dorroNexRendererGLext renderer = new dorroNexRendererGLext(view);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 800, 480);
		renderer.onDrawFrame(gl);
		// a skin that is no image: the default pad is drawn
		assertEquals(0, view.emu_pad_draw_mode[0]);
		sixthBesideFifthInVerticalSplit();
		// eight pad elements and the FPS text
		assertEquals(9, Collections.frequency(calls, "glDrawElements"));
		// the d-pad, 228x228 centred on (114, 114): corners (0, 0) and (228, 228)
		assertArrayEquals(new float[] { 0, 0, 228, 228 }, new float[] { quad[0], quad[1], quad[8], quad[9] }, 0);
	}

	/** Two players split vertically: the sixth small button sits right beside the fifth, on screen. */
	void sixthBesideFifthInVerticalSplit() {
		float[] off = view.padOffScreenLan2V, size = view.padSizeScreenLan2V;
		// Fifth and sixth elements sit at pairs 8..9 and 10..11. The fifth's centre plus half its
		// size equals the sixth's centre minus half its size, exactly (delta 0).
		assertEquals(off[8] + size[8] / 2, off[10] - size[10] / 2, 0);
	}
}
