package com.dorronex.dorroNex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renladex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	@Test
	public void settingsButtonShowsEveryEntry() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File ext = Environment.getExternalStorageDirectory();
		// an image of the right size, so the launcher unpacks nothing
		File iso = new File(ext, "dorronex/isos/GTA2.bin");
		iso.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(iso, "rw")) {
			f.setLength(79318848);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.OnSettingClick(null);
		dorroNexPreferences screen = Robolectric.buildActivity(dorroNexPreferences.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		List<String> keys = new ArrayList<>();
		List<String> opens = new ArrayList<>();
		ListView list = screen.getListView();
		ListAdapter items = list.getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			Preference item = (Preference) items.getItem(i);
			if (item.getKey() != null)
				keys.add(item.getKey());
			if (item.getIntent() != null) {
				shadowOf(list).performItemClick(i);
				Intent next = shadowOf(screen).getNextStartedActivity();
				opens.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("com.dorronex.dorroNex.fcMode"));
			}
		}
		assertEquals(Arrays.asList("isoPath", "biosPref", "gpuPref", "inputPlayerModePref", "inputPadTypePref",
				"inputPadType2Pref", "inputPadModePref", "inputPadMode2Pref", "inputPaintPadModePref", "inputAlphaPref",
				"inputVibratePref", "inputSkinPref", "inputExtrasPref1", "inputExtrasPref2", "inputExtrasPref3",
				"inputExtrasPref4", "inputExtrasPref5", "inputExtrasPref6", "cpuFrameSkipPref", "cpuShowFPSPref",
				"screenOrientationPref", "screenRatioPref", "videoFilterPref", "videoFilterhwPref", "videoDitherPref",
				"soundLatencyPref"), keys);
		assertEquals(Arrays.asList("com.dorronex.dorroNex.FileChooser SELECT_ISO",
				"com.dorronex.dorroNex.FileChooser SELECT_GPU", "com.dorronex.dorroNex.FileChooser SELECT_MEMCARD",
				"com.dorronex.dorroNex.dorroNexPadEditor null"), opens);
		// the paths MainActivity stored are shown
		assertEquals(ext + "/dorronex/isos", screen.findPreference("isoPath").getSummary());
		assertEquals(ext + "/dorronex/bios/bios.bin", screen.findPreference("biosPref").getSummary());
	}
}
