package com.renladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.karadev.gta2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Paths;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private File ext;

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ext = Environment.getExternalStorageDirectory();
	}

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private SharedPreferences prefs(MainActivity activity) {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/** Lets the worker threads run until the progress dialog is gone. */
	private void awaitExtraction(MainActivity activity) throws InterruptedException {
		// Waits at most 600 × 50 ms = 30 s. Idling the main looper runs the dismiss the workers
		// post to it.
		for (int i = 0; i < 600 && activity.progressDialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.progressDialog.isShowing());
	}

	/**
	 * Depth first, parent before children; returns the first match or null.
	 */
	private static View find(View view, java.util.function.Predicate<View> wanted) {
		if (wanted.test(view))
			return view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), wanted);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Button button(MainActivity activity, int text) {
		String label = activity.getString(text);
		// Found by label. A missing button returns null and the caller's click throws
		// NullPointerException.
		return (Button) find(activity.findViewById(android.R.id.content), v -> v instanceof Button && label.equals(((Button) v).getText().toString()));
	}

	/** Runs action and returns the status it passed to System.exit, or fails if it did not exit. */
	private static int exitStatusOf(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything, so restoring the previous manager still works. Newer
		// JDKs refuse setSecurityManager unless run with -Djava.security.manager=allow.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// Strips the five characters "exit " to leave the status.
			return Integer.parseInt(e.getMessage().substring(5));
		} finally {
			System.setSecurityManager(previous);
		}
		fail("the app did not end");
		return -1;
	}

	@Test
	public void firstStartPreparesFoldersAndUnpacksTheImage() throws Exception {
		MainActivity activity = launch();

		// shown at once; the worker may already have dismissed it while the activity came up
		ProgressDialog progress = activity.progressDialog;
		assertTrue(ShadowDialog.getShownDialogs().contains(progress));
		assertEquals(activity.getString(R.string.progress_title), shadowOf(progress).getTitle().toString());
		awaitExtraction(activity);

		File iso = new File(ext, "dorronex/isos/GTA2.bin");
		assertEquals(79318848, iso.length());
		byte[] head = new byte[27];
		try (RandomAccessFile in = new RandomAccessFile(iso, "r")) {
			in.readFully(head);
			in.seek(iso.length() - 1);
			// The last byte is read to confirm the file was written out to its full length.
			assertEquals(0, in.read());
		}
		assertEquals("BOOT = cdrom:\\SLPS_013.00;1", new String(head, "US-ASCII"));
		// The archive is deleted once unpacked.
		assertFalse(new File(ext, "dorronex/isos/GTA2.7z").exists());
		// 524288 bytes = 512 KiB.
		assertEquals(524288, new File(ext, "dorronex/bios/bios.bin").length());
		assertTrue(new File(ext, "dorronex/cheats/SLPS_013.00.txt").length() > 0);
		assertEquals(new File(ext, "dorronex/isos").getPath(), prefs(activity).getString("isoPath", null));
		assertEquals(new File(ext, "dorronex/bios/bios.bin").getPath(), prefs(activity).getString("biosPref", null));
	}

	@Test
	public void packageCheckMarksTheRateButton() {
		// the expected package name is a hidden string that is not decoded, so it never matches
		assertEquals("trans", ((Button) launch().findViewById(R.id.crotate)).getText().toString());
	}

	@Test
	public void anImageCutShortIsUnpackedAgainAndAWrongBiosReplaced() throws Exception {
		awaitExtraction(launch());
		File iso = new File(ext, "dorronex/isos/GTA2.bin");
		// Truncating the image and the BIOS makes the next launch redo both.
		try (RandomAccessFile out = new RandomAccessFile(iso, "rw")) {
			out.setLength(1000);
		}
		File bios = new File(ext, "dorronex/bios/bios.bin");
		try (RandomAccessFile out = new RandomAccessFile(bios, "rw")) {
			out.setLength(10);
		}

		MainActivity again = launch();
		assertTrue(ShadowDialog.getShownDialogs().contains(again.progressDialog));
		awaitExtraction(again);
		assertEquals(79318848, iso.length());
		assertEquals(524288, bios.length());

		// a complete image is left alone
		assertNull(launch().progressDialog);
	}

	@Test
	public void storageNotMountedShowsAnErrorWhoseOkEndsTheApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity activity = launch();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.msg_sdcard), shadowOf(dialog).getMessage().toString());
		// No folders are made while storage is missing.
		assertFalse(new File(ext, "dorronex").exists());
		assertEquals(0, exitStatusOf(() -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
	}

	@Test
	public void tooLittleSpaceAsksWhetherToGoOn() {
		// a card with no free space at all
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc/self"));
		MainActivity activity = launch();

		AlertDialog dialog = null;
		// ProgressDialog extends AlertDialog, so it is excluded; the last other alert is kept.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown instanceof AlertDialog && !(shown instanceof ProgressDialog))
				dialog = (AlertDialog) shown;
		assertEquals(activity.getString(R.string.msg_sdcard2), shadowOf(dialog).getMessage().toString());
		AlertDialog asked = dialog;
		// The negative button ends the app with status 0.
		assertEquals(0, exitStatusOf(() -> {
			asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		// The positive button allows going on despite the space and closes the dialog.
		asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.storageAllowed);
		assertFalse(asked.isShowing());
	}

	@Test
	public void startupPromptFromTheThirdRunUntilRated() {
		// Runs 1 and 2 show no prompt; the count is stored, reaching 3 on the third.
		for (int run = 1; run <= 2; run++)
			assertNull(shadowOf(launch()).getNextStartedActivity());
		MainActivity third = launch();
		Intent prompt = shadowOf(third).getNextStartedActivity();
		assertEquals(DialogStartup.class.getName(), prompt.getComponent().getClassName());
		assertEquals(3, prefs(third).getInt("RunCount", 0));

		DialogStartup enter = Robolectric.buildActivity(DialogStartup.class, prompt).setup().get();
		// Entering only closes the prompt. It comes back on the next launch.
		enter.findViewById(R.id.enter).performClick();
		assertTrue(enter.isFinishing());
		assertNull(shadowOf(enter).getNextStartedActivity());
		assertEquals(DialogStartup.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());

		DialogStartup rate = Robolectric.buildActivity(DialogStartup.class, prompt).setup().get();
		// Rating opens the store entry and stops the prompt for later launches.
		rate.findViewById(R.id.rate).performClick();
		Intent market = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, market.getAction());
		assertEquals("bazaar://details?id=com.karadev.gta2", market.getDataString());
		assertTrue(rate.isFinishing());
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}

	@Test
	public void newGameStartsTheEmulatorWithTheImageThenHints() throws Exception {
		MainActivity activity = launch();
		button(activity, R.string.main_newgame).performClick();

		Intent game = shadowOf(activity).getNextStartedActivity();
		String image = new File(ext, "dorronex/isos/GTA2.bin").getPath();
		assertEquals("com.dorronex.dorroNex.dorroNex", game.getComponent().getClassName());
		assertEquals(image, game.getStringExtra("com.dorronex.dorroNex.isoName"));
		assertEquals("0", game.getStringExtra("com.dorronex.dorroNex.gui"));

		// Waits at most 250 × 100 ms = 25 s for the hint toast the game start posts.
		for (int i = 0; i < 250 && ShadowToast.shownToastCount() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("برای ورود به بازی"));
	}

	@Test
	public void dontShowMainStartsTheGameAtOnce() {
		MainActivity first = launch();
		// With DontShowMain set, the next launch skips the main screen and finishes.
		prefs(first).edit().putBoolean("DontShowMain", true).commit();

		MainActivity activity = launch();
		assertEquals("com.dorronex.dorroNex.dorroNex", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsRateAndOtherAppsButtons() {
		MainActivity activity = launch();
		button(activity, R.string.main_settings).performClick();
		assertEquals("com.dorronex.dorroNex.dorroNexPreferences", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.crotate).performClick();
		assertEquals("bazaar://details?id=com.karadev.gta2", shadowOf(activity).getNextStartedActivity().getDataString());
		// Opening the store page from the rate button also turns the startup prompt off.
		assertFalse(prefs(activity).getBoolean("showStartUp", true));

		button(activity, R.string.main_other).performClick();
		assertEquals("bazaar://collection?slug=by_author&aid=author0001", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
