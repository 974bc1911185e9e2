package com.dorronex.dorroNex;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a game's cover from <ext>/dorronex/covers/<code>.png, or the no_image placeholder.
 */
public class ImageLoader {
	public ImageLoader(Context context) {
	}

	public void DisplayImage(String code, ImageView imageView) {
	}
}
