package com.dorronex.dorroNex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.karadev.gta2.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a game's cover from <ext>/dorronex/covers/<code>.png, or the no_image placeholder.
 * Covers are kept in a small memory cache, the least recently shown dropped first.
 */
public class ImageLoader {
	private static final int CACHE_SIZE = 16;
	private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(CACHE_SIZE, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
		{
			return size() > CACHE_SIZE;
		}
	};

	public ImageLoader(Context context) {
	}

	static File coverFile(String code)
	{
		return new File(Environment.getExternalStorageDirectory(), "dorronex/covers/" + code + ".png");
	}

	public void DisplayImage(String code, ImageView imageView) {
		Bitmap bmp = cache.get(code);
		if (bmp == null && code != null && code.length() > 0) {
			File f = coverFile(code);
			if (f.isFile())
				bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (bmp != null)
				cache.put(code, bmp);
		}
		if (bmp != null)
			imageView.setImageBitmap(bmp);
		else
			imageView.setImageResource(R.drawable.no_image);
	}
}
