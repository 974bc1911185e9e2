/*
 * Stand-in for the device's home screen: the app's host here is Robolectric, and this driver is the
 * part of the host that starts the app. It mounts the card (as a phone with one would), starts the
 * download host's stand-in (DownloadHost), starts an activity (default the launcher, MainActivity)
 * with optional extras, lets the looper run for a while, and prints what the screen shows: visible
 * texts, open dialogs, toasts, notifications, the activity it started next, the app's files on the
 * card and its preferences. It saves a PNG of each screen. Launching again in the same run is a user opening the app again (Robolectric keeps files
 * and preferences only within one run).
 *
 * mvn -q test -Dtest=AppDriver [-Dactivity=com.renladex.MainActivity] [-Dlaunches=1] [-Dseconds=5]
 *     [-Dextras=key=value,...] [-Dints=key=value,...]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			DownloadHost.start();
		} catch (IllegalStateException e) {
			System.out.println("download host not started: " + e.getMessage());
		}
		String activityName = System.getProperty("activity", "com.renladex.MainActivity");
		int launches = Integer.getInteger("launches", 1);
		long seconds = Long.getLong("seconds", 5);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent().setClassName(context, activityName);
		for (String[] pair : pairs(System.getProperty("extras", "")))
			intent.putExtra(pair[0], pair[1]);
		for (String[] pair : pairs(System.getProperty("ints", "")))
			intent.putExtra(pair[0], Integer.parseInt(pair[1]));

		for (int launch = 1; launch <= launches; launch++) {
			ShadowDialog.reset();
			Activity activity = Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity.class), intent).setup().get();
			System.out.println("== launch " + launch + ": " + activityName);
			show(activity, "at start", "screen-" + launch + "a.png");
			for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			shadowOf(Looper.getMainLooper()).idle();
			show(activity, "after " + seconds + " s", "screen-" + launch + "b.png");
		}
		DownloadHost.stop();
	}

	private static List<String[]> pairs(String text) {
		List<String[]> pairs = new ArrayList<>();
		for (String pair : text.split(","))
			if (pair.contains("="))
				pairs.add(pair.split("=", 2));
		return pairs;
	}

	private static void show(Activity activity, String when, String png) throws Exception {
		System.out.println("-- " + when);
		System.out.println("screen: " + texts(activity.getWindow().getDecorView()));
		List<Dialog> open = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing())
				open.add(dialog);
			System.out.println("dialog" + (dialog.isShowing() ? ": " : " (closed): ") + texts(dialog.getWindow().getDecorView()));
		}
		if (ShadowToast.shownToastCount() > 0)
			System.out.println("toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications())
			System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		Intent next = shadowOf(activity).peekNextStartedActivity();
		if (next != null)
			System.out.println("started next: " + next + (next.getExtras() == null ? "" : " " + asMap(next)));
		System.out.println("finishing: " + activity.isFinishing());
		List<String> files = new ArrayList<>();
		list(new File(Environment.getExternalStorageDirectory(), "dorronex"), files);
		System.out.println("files: " + files);
		System.out.println("preferences: " + new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(activity).getAll()));
		System.out.println("png: " + save(activity.getWindow().getDecorView(), open, new File("target", png)));
	}

	private static TreeMap<String, Object> asMap(Intent intent) {
		TreeMap<String, Object> map = new TreeMap<>();
		for (String key : intent.getExtras().keySet())
			map.put(key, intent.getExtras().get(key));
		return map;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	private static void list(File file, List<String> files) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			java.util.Arrays.sort(children);
			for (File child : children)
				list(child, files);
		} else if (file.exists())
			files.add(file.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()) + " " + file.length());
	}

	/** Draws the activity's window and each open dialog centred over it. */
	private static String save(View decor, List<Dialog> dialogs, File png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		decor.draw(canvas);
		for (Dialog dialog : dialogs) {
			View window = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png.getPath();
	}
}
