package com.dorronex.dorroNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.karadev.gta2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Game list, file browser, GPU and memory card modes of FileChooser, on files written to the
 * emulated external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
	static final String X = "com.dorronex.dorroNex.";
	/**
	 * SLPS_013.00 is the id the scan takes from this line; the cover file below and the listed
	 * title are keyed on it.
	 */
	static final String GTA = "BOOT = cdrom:\\SLPS_013.00;1";
	File ext, isos;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ext = Environment.getExternalStorageDirectory();
		isos = new File(ext, "dorronex/isos");
	}

	// a file with text written at offset `at`
	File file(File dir, String name, int at, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		// Zero bytes around the text; with at = 2000 and GTA's 27 characters the file is 2127
		// bytes. Text is written one byte per char.
		byte[] b = new byte[at + text.length() + 100];
		System.arraycopy(text.getBytes("ISO-8859-1"), 0, b, at, text.length());
		Files.write(f.toPath(), b);
		return f;
	}

	FileChooser start(String... kv) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FileChooser.class);
		// Key, value pairs, each key given the X prefix; an odd count throws on the last key.
		for (int k = 0; k < kv.length; k += 2)
			i.putExtra(X + kv[k], kv[k + 1]);
		return Robolectric.buildActivity(FileChooser.class, i).setup().get();
	}

	static ListView list(FileChooser fc) {
		return fc.findViewById(R.id.list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> names(FileChooser fc) {
		ListView l = list(fc);
		List<String> n = new ArrayList<>();
		for (int i = 0; i < l.getCount(); i++)
			n.add(text(l.getAdapter().getView(i, null, l), R.id.TextView01));
		return n;
	}

	static AlertDialog click(FileChooser fc, int button) {
		fc.findViewById(button).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Runs what the button posted to the main looper before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameListShowsImagesAndPickStartsGame() throws Exception {
		File gta = file(isos, "GTA2.bin", 2000, GTA);
		// other.iso has no boot line and is listed by file name; notes.txt holds one but is not
		// listed at all.
		file(isos, "other.iso", 0, "");
		file(isos, "notes.txt", 0, GTA);
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(file(new File(ext, "dorronex/covers"), "SLPS_013.00.png", 0, "")));
		Application app = RuntimeEnvironment.getApplication();
		// Here the folder comes from the isoPath preference, not from an extra.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isoPath", isos.getPath()).commit();
		FileChooser fc = start("fcMode", "SELECT_ISO");
		ListView l = list(fc);
		assertEquals(Arrays.asList("Grand Theft Auto 2", "other.iso"), names(fc));
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("Japan", text(row, R.id.TextView04));
		assertEquals(30, ((ImageView) row.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
		View unknown = l.getAdapter().getView(1, null, l);
		assertEquals("Unknown", text(unknown, R.id.TextView05));
		assertEquals(R.drawable.no_image, shadowOf(((ImageView) unknown.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		l.performItemClick(row, 0, 0);
		Intent game = shadowOf(fc).getNextStartedActivity();
		assertEquals(dorroNex.class.getName(), game.getComponent().getClassName());
		assertEquals(gta.getPath(), game.getStringExtra(X + "isoName"));
		// A game picked from the list starts in slot 0.
		assertEquals(0, game.getIntExtra(X + "isoSlot", -1));
	}

	@Test
	public void scanReadsTheBootLine() throws Exception {
		// a.bin's line, though found at 9000 and without spaces or backslash, still gives a title,
		// and so does b.img's lowercase id in a subfolder.
		file(isos, "a.bin", 9000, "BOOT=cdrom:SLPS_013.00;1");
		file(isos, "b.img", 0, "BOOT = cdrom:\\GAME\\slps_013.00;1");
		file(isos, "c.bin", FileChooser.BOOT_SEARCH, GTA);
		file(isos, "d.bin", 0, "BOOT = cdrom:\\SLUS_999.99;1");
		file(isos, "e.bin", 0, "BOOTX = cdrom:\\SLPS_013.00;1");
		// Without fcMode the chooser shows the game list.
		FileChooser fc = start("isoPath", isos.getPath());
		// A line starting at BOOT_SEARCH, an unknown id and BOOTX all leave the file name. Rows
		// are ordered by shown name with case ignored.
		assertEquals(Arrays.asList("c.bin", "d.bin", "e.bin", "Grand Theft Auto 2", "Grand Theft Auto 2"), names(fc));
	}

	@Test
	public void fileBrowserListsFoldersFirstAndNavigates() throws Exception {
		file(isos, "a.bin", 0, "");
		file(isos, "zdir/b.iso", 0, "");
		file(isos, "c.txt", 0, "");
		FileChooser fc = start("fcMode", "SELECT_ISO", "isoPath", isos.getPath());
		fc.findViewById(R.id.action_filebrowser).performClick();
		// ".." first, then folders, then image files; c.txt is not listed.
		assertEquals(Arrays.asList("..", "zdir", "a.bin"), names(fc));
		list(fc).performItemClick(null, 1, 0);
		assertEquals(Arrays.asList("..", "b.iso"), names(fc));
		list(fc).performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("..", "zdir", "a.bin"), names(fc));
		fc.findViewById(R.id.action_gamelist).performClick();
		// The game list leaves out b.iso in zdir.
		assertEquals(Arrays.asList("a.bin"), names(fc));
	}

	@Test
	public void rescanRestartsWithEachReloadMode() throws Exception {
		file(isos, "a.bin", 0, "");
		file(isos, "sub/b.bin", 0, "");
		file(ext, "c.img", 0, "");
		int[] found = {1, 2, 3};
		for (int k = 0; k < 3; k++) {
			FileChooser fc = start("fcMode", "SELECT_ISO", "isoPath", isos.getPath());
			// Choice k restarts the chooser with reloadMode k + 1.
			shadowOf(click(fc, R.id.action_rescan)).clickOnItem(k);
			Intent next = shadowOf(fc).getNextStartedActivity();
			assertEquals("" + (k + 1), next.getStringExtra(X + "reloadMode"));
			assertTrue(fc.isFinishing());
			FileChooser again = Robolectric.buildActivity(FileChooser.class, next).setup().get();
			// Mode 1 finds a.bin only, mode 2 adds sub/b.bin, mode 3 also c.img at the storage
			// root.
			assertEquals(found[k], list(again).getCount());
		}
	}

	@Test
	public void longPressMakesShortcut() throws Exception {
		File gta = file(isos, "GTA2.bin", 0, GTA);
		FileChooser fc = start("fcMode", "SELECT_ISO", "isoPath", isos.getPath());
		// Long press on the first row, then the neutral button makes the shortcut.
		list(fc).getOnItemLongClickListener().onItemLongClick(list(fc), null, 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent add = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
		assertEquals("Grand Theft Auto 2", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The shortcut icon is 128 px wide.
		assertEquals(128, ((Bitmap) add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
		Intent game = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(dorroNex.class.getName(), game.getComponent().getClassName());
		assertEquals(gta.getPath(), game.getStringExtra(X + "isoName"));
	}

	@Test
	public void gpuModePicksPlugin() throws Exception {
		File so = file(new File(ext, "dorronex/plugins"), "libgpu.so", 0, "");
		FileChooser fc = start("fcMode", "SELECT_GPU");
		assertEquals(Arrays.asList("..", "libgpu.so"), names(fc));
		list(fc).performItemClick(null, 1, 0);
		Intent prefs = shadowOf(fc).getNextStartedActivity();
		assertEquals(dorroNexPreferences.class.getName(), prefs.getComponent().getClassName());
		assertEquals(so.getPath(), prefs.getStringExtra(X + "gpuName"));
	}

	@Test
	public void memcardButtonCreatesCard() throws Exception {
		FileChooser fc = start("fcMode", "SELECT_MEMCARD");
		// The dialog's view is the EditText for the new card's name.
		AlertDialog d = click(fc, R.id.action_addmemcard);
		((EditText) shadowOf(d).getView()).setText("card1.mcd");
		press(d, AlertDialog.BUTTON_POSITIVE);
		File card = new File(ext, "dorronex/memcards/card1.mcd");
		// 131072 bytes, that is 1024 frames of 128 bytes.
		assertEquals(131072, card.length());
		assertEquals(Arrays.asList("..", "card1.mcd"), names(fc));
	}

	@Test
	public void memcardFormat() throws Exception {
		FileChooser fc = start("fcMode", "SELECT_MEMCARD");
		File card = new File(ext, "dorronex/memcards/m.mcr");
		fc.create_memcard(card.getPath());
		byte[] b = Files.readAllBytes(card.toPath());
		assertEquals("MC", new String(b, 0, 2, "ISO-8859-1"));
		// Each of the first 64 frames XORs to zero over its 128 bytes.
		for (int f = 0; f < 64; f++) {
			byte x = 0;
			for (int j = 0; j < 128; j++)
				x ^= b[f * 128 + j];
			assertEquals("checksum of frame " + f, 0, x);
		}
		// Frames 1 to 15 each start with 0xa0 and have 0xff at byte 8.
		for (int f = 1; f < 16; f++) {
			assertEquals((byte) 0xa0, b[f * 128]);
			assertEquals((byte) 0xff, b[f * 128 + 8]);
		}
		// Frame 63 is a copy of frame 0.
		assertArrayEquals(Arrays.copyOf(b, 128), Arrays.copyOfRange(b, 63 * 128, 64 * 128));
		// An existing file is not rewritten, so a 1-byte card stays 1 byte.
		Files.write(card.toPath(), new byte[] {1});
		fc.create_memcard(card.getPath());
		assertEquals(1, card.length());
	}
}
