package com.dorronex.dorroNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.karadev.gta2.R;
import com.renladex.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.DownloadHost;

/**
 * GPU plugin download from the chooser, with DownloadHost running for the stored case and not
 * started for the failing one.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	FileChooser chooser;
	File plugins;

	@Before
	public void gpuChooser() {
		// Storage must read as mounted before the chooser is built, as it is built here for every
		// test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		plugins = new File(Environment.getExternalStorageDirectory(), "dorronex/plugins");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooser.class)
				.putExtra("com.dorronex.dorroNex.fcMode", "SELECT_GPU");
		chooser = Robolectric.buildActivity(FileChooser.class, intent).setup().get();
	}

	/** The download dialog's OK, then wait until the task has dismissed its progress dialog. */
	void download() throws InterruptedException {
		// AsyncTasks run one at a time: let this one not wait for the 20 s hint tasks of earlier tests
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		chooser.findViewById(R.id.action_downloadgpu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the OK click posted, so the latest dialog is the download's progress dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls for at most 200 × 50 ms = 10 s; idling the main looper lets the finished task
		// dismiss its dialog.
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void downloadStoresThePlugin() throws Exception {
		DownloadHost.start();
		try {
			download();
		} finally {
			DownloadHost.stop();
		}
		// libopenglplugin.so, or libopenglplugin_intel.so where the device is x86
		File plugin = plugins.listFiles()[0];
		// A single stored file is expected, whichever of the two names it has, byte for byte equal
		// to the plugin.so file.
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("plugin.so"))), Files.readAllBytes(plugin.toPath()));
		assertTrue(chooser.isFinishing());
		dorroNexPreferences screen = Robolectric.buildActivity(dorroNexPreferences.class,
				shadowOf(chooser).getNextStartedActivity()).setup().get();
		assertEquals(plugin.getPath(), PreferenceManager.getDefaultSharedPreferences(screen).getString("gpuPref", null));
		assertEquals(plugin.getPath(), screen.findPreference("gpuPref").getSummary());

		// New game now starts the game screen with that plugin loaded
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A null view is enough to start a new game.
		main.OnNewGameClick(null);
		dorroNex game = Robolectric.buildActivity(dorroNex.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertFalse(game.isFinishing());
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof dorroNexViewGLext);
	}

	@Test
	public void unreachableHostStoresNothing() throws Exception {
		// No host is started, so the download fails and nothing may be stored or started.
		download();
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertFalse(chooser.isFinishing());
		assertEquals(0, plugins.list().length);
	}
}
