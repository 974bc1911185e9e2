package com.dorronex.dorroNex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renladex.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ShadowLibepsxe;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	MainActivity main;
	dorroNexPreferences screen;

	@Before
	public void openFromTheSettingsButton() throws Exception {
		// The placed image lets MainActivity start without unpacking.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GameTest.placeImage();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.OnSettingClick(null);
		screen = Robolectric.buildActivity(dorroNexPreferences.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void settingsButtonShowsEveryEntry() {
		File ext = Environment.getExternalStorageDirectory();

		List<String> opens = new ArrayList<>();
		ListView list = screen.getListView();
		ListAdapter items = list.getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			Preference item = (Preference) items.getItem(i);
			// Only entries with an intent open another screen. Clicking each records where it
			// goes.
			if (item.getIntent() != null) {
				shadowOf(list).performItemClick(i);
				Intent next = shadowOf(screen).getNextStartedActivity();
				opens.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("com.dorronex.dorroNex.fcMode"));
			}
		}
		// In list order. The pad editor is opened without fcMode, so it reads null.
		assertEquals(Arrays.asList("com.dorronex.dorroNex.FileChooser SELECT_ISO",
				"com.dorronex.dorroNex.FileChooser SELECT_GPU", "com.dorronex.dorroNex.FileChooser SELECT_MEMCARD",
				"com.dorronex.dorroNex.dorroNexPadEditor null"), opens);
		// the paths MainActivity stored are shown
		assertEquals(ext + "/dorronex/isos", screen.findPreference("isoPath").getSummary());
		assertEquals(ext + "/dorronex/bios/bios.bin", screen.findPreference("biosPref").getSummary());
	}

	@Test
	public void aChangedSettingReachesTheNextGame() throws Exception {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("inputPlayerModePref".equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				shadowOf(list).performItemClick(i);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is stored as "10", the value the core gets as playerMode.
		shadowOf(choices).clickOnItem(1); // two players
		// the list's own dismiss is posted to the dialog's window, which Robolectric leaves unrun
		choices.dismiss();
		// Runs the dismiss and the preference change posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		GameTest.installPlugin();
		main.OnNewGameClick(null);
		dorroNexViewGLext view = GameTest.surface(Robolectric.buildActivity(dorroNex.class, shadowOf(main).getNextStartedActivity()).setup().get());
		assertEquals(10, ((ShadowLibepsxe) Shadow.extract(view.dorroNexLib)).playerMode);
		view.surfaceDestroyed(view.getHolder());
	}
}
