package com.dorronex.dorroNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;

import stubs.ShadowLibepsxe;

@RunWith(RobolectricTestRunner.class)
public class PadEditorTest {
	// the editor as the preferences entry opens it, with its surface at 800x480
	private static dorroNexPadEditor open() {
		// Opened by class with no extras, as the preferences entry does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), dorroNexPadEditor.class);
		dorroNexPadEditor a = Robolectric.buildActivity(dorroNexPadEditor.class, intent).setup().get();
		// Every GL call returns null. Only onSurfaceChanged is called, to size the editor at
		// 800x480.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, args) -> null);
		new dorroNexPadEditorRenderer(a.padEditor).onSurfaceChanged(gl, 800, 480);
		return a;
	}

	private static void touch(dorroNexPadEditor a, int action, float x, float y) {
		a.padEditor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void drag(dorroNexPadEditor a, float x, float y, float dx, float dy) {
		touch(a, MotionEvent.ACTION_DOWN, x, y);
		touch(a, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(a, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	private static dorroNexViewGLext game() {
		dorroNexViewGLext v = new dorroNexViewGLext(RuntimeEnvironment.getApplication());
		// A game view laid out at 800x480 without an activity, whose defaults the editor must
		// match.
		v.setePSXeLib(new libepsxe());
		v.redoPads(800, 480);
		return v;
	}

	@Test
	public void draggedButtonIsWhereTheGamePutsIt() throws Exception {
		dorroNexPadEditor a = open();
		// select (game element 2, slot 3) sits at (304, 25) from the bottom: touch y 455
		drag(a, 304, 455, 100, -200);
		shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_SAVE);

		// Copies the plugin; this test calls it only once, since a second copy would fail.
		GameTest.installPlugin();
		dorroNexViewGLext v = GameTest.surface(Robolectric.buildActivity(dorroNex.class).setup().get());
		ShadowLibepsxe core = Shadow.extract(v.dorroNexLib);
		// The dragged select at (404, 225) from the bottom is touch y 480 − 225 = 255. 0x100 is
		// select's bit in the pad word.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 404, 255, 0));
		assertEquals(0x100, core.pads[0]);
		v.surfaceDestroyed(v.getHolder());
	}

	@Test
	public void selectDragAndMenu() {
		dorroNexPadEditor a = open();
		dorroNexPadEditorGL e = a.padEditor;
		drag(a, 400, 240, 50, 50); // empty space: nothing selected, nothing moves
		// -1 means no element is selected.
		assertEquals(-1, e.padScreenSelected);
		// Touch y 366 is 480 − 114. Moving by (−14, +16) on screen gives x 100 and, counted from
		// the bottom, y 114 − 16 = 98.
		drag(a, 114, 366, -14, 16); // d-pad (slot 1) at (114, 114)
		assertEquals(1, e.padScreenSelected);
		assertEquals(100, e.padOffScreenLan[0][2], 0);
		assertEquals(98, e.padOffScreenLan[0][3], 0);

		assertNull(shadowOf(a).getOptionsMenu());
		// slot 10 there is hidden in digital mode: the tools bar under it opens the menu, keeping the selection
		touch(a, MotionEvent.ACTION_DOWN, 160, 30);
		assertNotNull(shadowOf(a).getOptionsMenu());
		assertEquals(1, e.padScreenSelected);
		// Enough clicks to reach each limit: the size is held at 2.0 above and 0.5 below.
		for (int i = 0; i < 12; i++)
			shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_BIGGER);
		assertEquals(2.0f, e.padScreenResize[0][1], 0);
		for (int i = 0; i < 20; i++)
			shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_SMALLER);
		assertEquals(0.5f, e.padScreenResize[0][1], 0.001);
		shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_TOGGLE);
		assertEquals(0, e.padScreenStatus[0][1]);
		// (100, 382) is the moved d-pad at (100, 98) from the bottom, now switched off.
		touch(a, MotionEvent.ACTION_DOWN, 100, 382); // a disabled element can still be picked
		shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_TOGGLE);
		assertEquals(1, e.padScreenStatus[0][1]);

		// Restore puts the selected element back at its default position and size.
		shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_RESTORE);
		assertEquals(114, e.padOffScreenLan[0][2], 0);
		assertEquals(1, e.padScreenResize[0][1], 0);
		// Swap turns to the analog layout (mode 1) and drops the selection.
		shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_SWAP);
		assertEquals(1, e.mode);
		assertEquals(-1, e.padScreenSelected);
	}

	@Test
	public void defaultsMatchTheGameAndSavedLayoutComesBack() {
		dorroNexPadEditor a = open();
		dorroNexPadEditorGL e = a.padEditor;
		dorroNexViewGLext v = game();
		// The editor keeps one extra slot in front, so editor slot el + 1 is game element el, in
		// both modes.
		for (int m = 0; m < 2; m++)
			for (int el = 0; el < 13; el++) {
				assertEquals(v.padOffScreenLan[m][2 * el], e.padOffScreenLan[m][2 * el + 2], 0);
				assertEquals(v.padOffScreenLan[m][2 * el + 1], e.padOffScreenLan[m][2 * el + 3], 0);
				assertEquals(v.padSizeScreenLan[m][2 * el + 1], e.padSizeScreenLan[m][2 * el + 3], 0);
				assertEquals(v.padScreenStatus[m][el], e.padScreenStatus[m][el + 1]);
				assertEquals(v.padScreenResize[m][el], e.padScreenResize[m][el + 1], 0);
			}

		drag(a, 304, 455, 100, -200);
		shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_SWAP);
		// Analog circle at (768, 448) from the bottom is touch y 32. The drag moves it to x 468,
		// pair [1][14..15].
		drag(a, 768, 32, -300, 0); // analog: circle (slot 7) at (768, 448)
		shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_BIGGER);
		shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_TOGGLE);
		shadowOf(a).clickMenuItem(dorroNexPadEditor.MENU_SAVE);

		// A fresh editor reads back the saved layout.
		dorroNexPadEditorGL r = open().padEditor;
		assertEquals(404, r.padOffScreenLan[0][6], 0);
		assertEquals(468, r.padOffScreenLan[1][14], 0);
		assertEquals(0, r.padScreenStatus[1][7]);
		assertArrayEquals(e.padOffScreenLan, r.padOffScreenLan);
		assertArrayEquals(e.padSizeScreenLan, r.padSizeScreenLan);
		assertArrayEquals(e.padScreenResize, r.padScreenResize);
		assertArrayEquals(e.padScreenStatus, r.padScreenStatus);
	}
}
