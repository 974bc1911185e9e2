package com.dorronex.dorroNex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.karadev.gta2.R;

import java.io.File;

/**
 * Shows a game's cover from <ext>/dorronex/covers/<code>.png, or the no_image placeholder.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	static File coverFile(String code)
	{
		// The code is used as the file name exactly as given.
		return new File(Environment.getExternalStorageDirectory(), "dorronex/covers/" + code + ".png");
	}

	public void displayImage(String code, ImageView imageView) {
		Bitmap bmp = null;
		// A null or empty code shows the placeholder without touching storage.
		if (code != null && code.length() > 0) {
			File f = coverFile(code);
			if (f.isFile())
				bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
		}
		// A cover that fails to decode also ends up as the placeholder.
		if (bmp != null)
			imageView.setImageBitmap(bmp);
		else
			imageView.setImageResource(R.drawable.no_image);
	}
}
