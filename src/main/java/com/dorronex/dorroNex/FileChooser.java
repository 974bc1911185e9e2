package com.dorronex.dorroNex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.karadev.gta2.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Chooses an image to play (game list or file browser), a GPU plugin or a memory card folder.
 */
public class FileChooser extends Activity {
	// the boot line is looked for in this many bytes at the start of an image
	static final int BOOT_SEARCH = 64 * 1024;
	/**
	 * 128 KB is 1024 frames of 128 bytes. create_memcard writes frames 0 to 35 and frame 63, and
	 * leaves the rest zero.
	 */
	static final int MEMCARD_SIZE = 128 * 1024;
	// how deep a rescan with subfolders goes (a bound against linked folder loops)
	static final int SCAN_DEPTH = 8;

	File currentDir;
	/**
	 * 1 shows the game list and 2 the file browser; action_gamelist and action_filebrowser keep it
	 * in step.
	 */
	int browserMode = 1;
	String fcMode = "SELECT_ISO";
	FileDescArrayAdapter adapterdesc;
	FileArrayAdapter adapter;
	String sdcardname = "";
	String locale = "";
	/**
	 * 1 scans currentDir only, 2 scans currentDir down to SCAN_DEPTH, and 3 scans external storage
	 * and removable devices down to SCAN_DEPTH.
	 */
	int reloadMode = 1;
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		locale = Locale.getDefault().getLanguage();
		Intent intent = getIntent();
		String mode = intent.getStringExtra("com.dorronex.dorroNex.fcMode");
		if (mode != null)
			fcMode = mode;
		String bm = intent.getStringExtra("com.dorronex.dorroNex.browserMode");
		// The mode extras arrive as strings holding numbers.
		if (bm != null)
			browserMode = Integer.parseInt(bm);
		String rm = intent.getStringExtra("com.dorronex.dorroNex.reloadMode");
		if (rm != null)
			reloadMode = Integer.parseInt(rm);

		File ext = Environment.getExternalStorageDirectory();
		String path = intent.getStringExtra("com.dorronex.dorroNex.isoPath");
		if (fcMode.equals("SELECT_ISO")) {
			if (path == null)
				path = PreferenceManager.getDefaultSharedPreferences(this).getString("isoPath", ext.getAbsolutePath());
		} else {
			// plugins and memory cards are files to browse, not games
			browserMode = 2;
			if (path == null) {
				// The plugin or memory card folder is created, so a first visit lists an empty
				// folder instead of falling back to the storage root.
				path = new File(ext, fcMode.equals("SELECT_GPU") ? "dorronex/plugins" : "dorronex/memcards").getAbsolutePath();
				new File(path).mkdirs();
			}
		}
		currentDir = new File(path);
		// A path that is not a folder falls back to the external storage root.
		if (!currentDir.isDirectory())
			currentDir = ext;

		setContentView(R.layout.list_view);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int idx, long id)
			{
				onItemPicked(idx);
			}
		});
		list.setOnItemLongClickListener(new ItemLongClickListener(this));

		boolean iso = fcMode.equals("SELECT_ISO");
		setButton(R.id.action_gamelist, iso, new GameListClickListener(this));
		setButton(R.id.action_filebrowser, iso, new FileBrowserClickListener(this));
		setButton(R.id.action_rescan, iso, new RescanClickListener(this));
		setButton(R.id.action_downloadgpu, fcMode.equals("SELECT_GPU"), new DownloadGpuClickListener(this, isX86(), this));
		setButton(R.id.action_addmemcard, fcMode.equals("SELECT_MEMCARD"), new SdcardNameClickListener(this));

		if (browserMode == 1)
			action_gamelist();
		else
			action_filebrowser();
	}

	private void setButton(int id, boolean shown, View.OnClickListener l)
	{
		View b = findViewById(id);
		b.setVisibility(shown ? View.VISIBLE : View.GONE);
		b.setOnClickListener(l);
	}

	/**
	 * 1 on an x86 ABI, otherwise 0; the GPU download dialog receives it as a number.
	 */
	private static int isX86()
	{
		String abi = Build.CPU_ABI;
		return abi != null && abi.startsWith("x86") ? 1 : 0;
	}

	static boolean isImage(String name)
	{
		String n = name.toLowerCase();
		return n.endsWith(".bin") || n.endsWith(".iso") || n.endsWith(".img");
	}

	// images to play, plugins (.so) to use, any file in the memory card folder
	private boolean usable(String name)
	{
		if (fcMode.equals("SELECT_ISO"))
			return isImage(name);
		if (fcMode.equals("SELECT_GPU"))
			return name.endsWith(".so");
		return true;
	}

	/**
	 * idx indexes whichever adapter the current browserMode put on the list. Picking a file in
	 * SELECT_MEMCARD mode does nothing.
	 */
	private void onItemPicked(int idx)
	{
		if (browserMode == 1) {
			OptionDesc o = adapterdesc.getItem(idx);
			startGame(o.getPath(), o.getSlot());
			return;
		}
		File f = new File(adapter.getItem(idx).getPath());
		if (f.isDirectory()) {
			currentDir = f;
			fill(f);
		} else if (fcMode.equals("SELECT_ISO")) {
			startGame(f.getAbsolutePath(), 0);
		} else if (fcMode.equals("SELECT_GPU")) {
			Intent settingsActivity = new Intent(this, dorroNexPreferences.class);
			settingsActivity.putExtra("com.dorronex.dorroNex.gpuName", f.getAbsolutePath());
			startActivity(settingsActivity);
			finish();
		}
	}

	private void startGame(String path, int slot)
	{
		Intent game = new Intent(this, dorroNex.class);
		game.putExtra("com.dorronex.dorroNex.isoName", path);
		game.putExtra("com.dorronex.dorroNex.isoSlot", slot);
		startActivity(game);
		// Finishing removes the chooser, so Back from the game does not return to it.
		finish();
	}

	// the file browser: folders first, then the files this mode can use, ".." on top
	private void fill(File dir)
	{
		setTitle(dir.getAbsolutePath());
		List<Option> dirs = new ArrayList<Option>();
		List<Option> files = new ArrayList<Option>();
		// listFiles gives null for an unreadable folder, which then shows only the ".." row.
		File[] entries = dir.listFiles();
		if (entries != null) {
			for (File f : entries) {
				String n = f.getName();
				if (f.isDirectory())
					dirs.add(new Option(n, getString(R.string.file_folder), f.getAbsolutePath()));
				else if (usable(n))
					files.add(new Option(n, f.length() / 1024 + " KB", f.getAbsolutePath()));
			}
		}
		Collections.sort(dirs);
		Collections.sort(files);
		// Folders come first, then files, each group sorted by name ignoring case.
		dirs.addAll(files);
		// A root folder has no parent, so it gets no ".." row.
		if (dir.getParentFile() != null)
			dirs.add(0, new Option("..", getString(R.string.file_back), dir.getParent()));
		adapter = new FileArrayAdapter(this, this, R.layout.file_simple, dirs);
		list.setAdapter(adapter);
	}

	void action_gamelist()
	{
		browserMode = 1;
		setTitle(R.string.file_gamelist);
		List<File> roots = new ArrayList<File>();
		if (reloadMode == 3) {
			roots.add(Environment.getExternalStorageDirectory());
			for (String d : new GetRemovableDevice(this).getDirectories()) {
				File f = new File(d);
				// File.equals compares paths, so a removable directory that is the same path as
				// external storage is not scanned twice.
				if (f.isDirectory() && !roots.contains(f))
					roots.add(f);
			}
		} else {
			roots.add(currentDir);
		}
		Map<String, String[]> ginfo = readGameInfo();
		List<OptionDesc> games = new ArrayList<OptionDesc>();
		// Level 0 scans the root itself only; the other modes descend SCAN_DEPTH folders.
		for (File root : roots)
			scan(root, reloadMode == 1 ? 0 : SCAN_DEPTH, ginfo, games);
		Collections.sort(games);
		adapterdesc = new FileDescArrayAdapter(this, this, this, R.layout.file_view, games);
		list.setAdapter(adapterdesc);
	}

	void action_filebrowser()
	{
		browserMode = 2;
		fill(currentDir);
	}

	/**
	 * Each kept line has exactly 6 '|' fields, keyed by field 0, and lines starting with '#' are
	 * skipped. The -1 limit keeps trailing empty fields, so "A|B||C|D|" still counts 6. On a read
	 * error the entries read so far are returned.
	 */
	private Map<String, String[]> readGameInfo()
	{
		Map<String, String[]> m = new HashMap<String, String[]>();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.ginfo), "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				String[] t = line.split("\\|", -1);
				if (!line.startsWith("#") && t.length == 6)
					m.put(t[0], t);
			}
			r.close();
		} catch (IOException e) {
			Log.e("dorronex", "ginfo: " + e);
		}
		return m;
	}

	// images in dir and, down to `levels` folders deep, in its subfolders
	private void scan(File dir, int levels, Map<String, String[]> ginfo, List<OptionDesc> games)
	{
		File[] entries = dir.listFiles();
		if (entries == null)
			return;
		for (File f : entries) {
			if (f.isDirectory()) {
				if (levels > 0)
					scan(f, levels - 1, ginfo, games);
			} else if (isImage(f.getName())) {
				String code = bootCode(f);
				// An image with no boot code, or a code missing from ginfo, is listed under its
				// file name, with code "" when there is none.
				String[] g = code == null ? null : ginfo.get(code);
				if (g != null)
					games.add(new OptionDesc(f.getAbsolutePath(), 0, g[1], code, g[2], f.getName(), g[3], g[4], g[5]));
				else
					games.add(new OptionDesc(f.getAbsolutePath(), 0, f.getName(), code == null ? "" : code, "", f.getName(), "", "", ""));
			}
		}
	}

	// the code named by the boot line ("BOOT = cdrom:\SLPS_013.00;1") near the start of an image
	static String bootCode(File f)
	{
		// Reads at most 64 KB, or the whole file if it is shorter; the cast is safe because the
		// size is at most 65536.
		byte[] buf = new byte[(int) Math.min(BOOT_SEARCH, f.length())];
		try {
			InputStream in = new FileInputStream(f);
			int n = 0, r;
			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// the stream ends.
			while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0)
				n += r;
			in.close();
		} catch (IOException e) {
			return null;
		}
		// ISO-8859-1 maps each byte to exactly one char, so string indices equal byte offsets.
		String s = new String(buf, Charset.forName("ISO-8859-1"));
		int b = s.indexOf("BOOT");
		while (b >= 0) {
			int c = s.indexOf("cdrom:", b);
			int end = c < 0 ? -1 : s.indexOf(';', c);
			// Accepts the match only if "=" with spaces is all that lies between "BOOT" and
			// "cdrom:", and ';' comes within 80 chars of "BOOT"; otherwise the search moves to the
			// next "BOOT".
			if (end > 0 && end - b < 80 && s.substring(b + 4, c).trim().equals("=")) {
				String p = s.substring(c + 6, end);
				// Drops everything up to the last backslash: "\SLPS_013.00" gives "SLPS_013.00".
				// With no backslash, lastIndexOf gives -1 and the whole text is kept.
				return p.substring(p.lastIndexOf('\\') + 1).trim().toUpperCase();
			}
			b = s.indexOf("BOOT", b + 4);
		}
		return null;
	}

	void action_rescan()
	{
		final DialogInterface.OnClickListener[] reload = {
			new ReloadIsoListener1(this), new ReloadIsoListener2(this), new ReloadIsoListener3(this)
		};
		String[] choices = {
			getString(R.string.file_rescansdcard), getString(R.string.file_rescansdcardall),
			getString(R.string.file_rescansdcardexternal)
		};
		new AlertDialog.Builder(this)
			.setTitle(R.string.file_rescansdcardask)
			.setItems(choices, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// which is the tapped row, so reload and choices must stay in the same order.
					reload[which].onClick(dialog, which);
				}
			})
			.setNegativeButton(R.string.file_cancel, new NoOpDialogListener(this))
			.show();
	}

	void getsdcardname()
	{
		EditText input = new EditText(this);
		input.setText(sdcardname);
		new AlertDialog.Builder(this)
			.setTitle(R.string.file_creatememcard)
			.setMessage(R.string.file_creatememcardfile)
			.setView(input)
			.setPositiveButton(R.string.file_ok, new CreateMemcardClickListener(this, input))
			.setNegativeButton(R.string.file_cancel, new ClearSdcardNameListener(this))
			.show();
	}

	void alertdialog_downloadgpu(int x86, Context context)
	{
		new AlertDialog.Builder(context)
			.setTitle(R.string.file_downloadgpu)
			.setMessage(R.string.file_oglmsg)
			.setPositiveButton(R.string.file_oglyes, new DownloadOglPluginClickListener(this, context, x86))
			.setNegativeButton(R.string.file_oglno, new NoOpDialogListener(this))
			.show();
	}

	void alertdialog_shortcut(String path, int slot, String name, String code)
	{
		EditText input = new EditText(this);
		input.setText(name);
		new AlertDialog.Builder(this)
			.setTitle(R.string.file_createshortcut)
			.setMessage(R.string.file_wantcreateshortcut)
			.setView(input)
			.setPositiveButton(R.string.file_shortcutsmall, new Shortcut64ClickListener(this, path, slot, input, code))
			.setNeutralButton(R.string.file_shortcutlarge, new Shortcut128ClickListener(this, path, slot, input, code))
			.setNegativeButton(R.string.file_shortcutcancel, new NoOpDialogListener(this))
			.show();
	}

	void addShortcut(String path, int slot, String name, String code, int size)
	{
		Intent game = new Intent(getApplicationContext(), dorroNex.class);
		game.setAction(Intent.ACTION_MAIN);
		game.putExtra("com.dorronex.dorroNex.isoName", path);
		game.putExtra("com.dorronex.dorroNex.isoSlot", slot);

		Bitmap icon = null;
		File cover = ImageLoader.coverFile(code);
		// An empty code never uses a cover.
		if (code.length() > 0 && cover.isFile())
			icon = BitmapFactory.decodeFile(cover.getAbsolutePath());
		// decodeFile returns null for a file it cannot decode, and the app icon is used instead.
		if (icon == null)
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

		Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, game);
		add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// size is the shortcut icon's edge in pixels.
		add.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(icon, size, size, true));
		sendBroadcast(add);
	}

	// a formatted, empty memory card: header frame "MC", 15 free directory frames,
	// 20 unused broken-sector frames, a write test frame (a copy of the header) and 15 empty blocks
	void create_memcard(String path)
	{
		File f = new File(path);
		// An existing file is never overwritten; the only sign of this is the log line.
		if (f.exists()) {
			Log.e("dorronex", "memcard exists: " + path);
			return;
		}
		byte[] mc = new byte[MEMCARD_SIZE];
		mc[0] = 'M';
		mc[1] = 'C';
		// Frames 1 to 15 are directory frames and 16 to 35 form the broken-sector list.
		for (int i = 1; i < 36; i++) {
			int o = i * 128;
			if (i < 16) {
				mc[o] = (byte) 0xa0;			// block free
			} else {
				mc[o] = mc[o + 1] = mc[o + 2] = mc[o + 3] = (byte) 0xff;	// no broken sector
			}
			mc[o + 8] = mc[o + 9] = (byte) 0xff;	// no next block
		}
		// Runs after all frames are filled, because byte 127 of each frame is the XOR of its bytes
		// 0 to 126.
		for (int i = 0; i < 36; i++) {
			byte x = 0;
			for (int j = 0; j < 127; j++)
				x ^= mc[i * 128 + j];
			mc[i * 128 + 127] = x;
		}
		// Copies frame 0 after the checksums, so frame 63 also carries the checksum.
		System.arraycopy(mc, 0, mc, 63 * 128, 128);
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(mc);
			out.close();
		} catch (IOException e) {
			Log.e("dorronex", "memcard: " + e);
		}
		// Refreshes the listing even when the write failed.
		fill(currentDir);
	}
}
