package com.renladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void smoke() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(MainActivity.class).setup();
		File iso = new File(Environment.getExternalStorageDirectory(), "dorronex/isos/GTA2.bin");
		for (int i = 0; i < 100 && iso.length() != 79318848; i++) Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(79318848, iso.length());
	}
}
