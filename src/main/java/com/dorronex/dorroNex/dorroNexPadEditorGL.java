package com.dorronex.dorroNex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

/**
 * The pad editor's GL view: holds the layout being edited and saves it.
 * Slot 0 is the tools bar, slots 1..13 are the game view's elements 0..12 and slots 14..19 its
 * extra buttons 14..19. Positions are centres, X from the left edge and Y from the bottom edge.
 */
class dorroNexPadEditorGL extends GLSurfaceView implements SaveEvent {
	/**
	 * Slot i's width and height, and its x and y, sit at index i*2 and i*2+1 of the 40-float
	 * arrays.
	 */
	int nButtons = 20;
	int mode = 0;
	/**
	 * Row 0 is digital and row 1 analog, matching the "" and "Analog" keys in saveEvent.
	 */
	float[][] padSizeScreenLan = new float[2][40];
	float[][] padOffScreenLan = new float[2][40];
	float[][] padScreenResize = new float[2][20];
	int[][] padScreenStatus = new int[2][20];
	int[] padScreenExtra = {19, 19, 19, 19, 19, 19};
	int padScreenSelected = -1;
	/**
	 * Used by resetPadValues and to flip touch Y, so they must match the view's size.
	 */
	int mWidth = 800;
	int mHeight = 480;
	Context mContext;
	dorroNexReadPreferences mePSXeReadPreferences;
	int initvirtualPad = 0;

	// finger position of the last touch event while an element is dragged
	private boolean dragging = false;
	private float lastX, lastY;

	dorroNexPadEditorGL(Context context) {
		super(context);
		mContext = context;
		setRenderer(new dorroNexPadEditorRenderer(this));
	}

	/**
	 * Fills row `mode` with the game view's default layout (resetPad1Values) for the current size,
	 * and puts the tools bar at the top centre.
	 */
	void resetPadValues() {
		float padResize;
		// Scale by width: a width of 1024 gives 1.35, so the 508x60 tools bar becomes 685.8x81.
		if (mWidth <= 600)
			padResize = 0.8f;
		else if (mWidth <= 800)
			padResize = 1.0f;
		else if (mWidth <= 1280)
			padResize = 1.35f;
		else if (mWidth <= 1500)
			padResize = 1.5f;
		else
			padResize = 1.8f;

		// Width and height pairs, one per slot, before scaling.
		float[] def = {508,60, 228,228,224,248,66,50,66,62,64,60,64,60,64,60,64,60,53,41,64,60,64,60,222,222,222,222, 64,64,64,64,64,64,64,64,64,64,64,64};
		float[] s = padSizeScreenLan[mode];
		for (int i = 0; i < 40; i++)
			s[i] = def[i] * padResize;

		float w = mWidth, h = mHeight;
		// Centre pairs per slot. The 30 and 40 pixel gaps are not scaled by padResize.
		float[] pos = {
				w/2, h - s[1]/2,
				s[2]/2, s[3]/2,
				w - s[4]/2, s[5]/2,
				w/2 - s[6] - 30, s[7]/2,
				w/2 + 30, s[9]/2,
				s[10]/2, h - s[11]/2,
				s[12]/2 + s[10], h - s[13]/2,
				w - s[14]/2, h - s[15]/2,
				w - s[16]/2 - s[14], h - s[17]/2,
				w/2 + s[8] + 40, s[19]/2,
				s[20]/2 + s[12] + s[10], h - s[21]/2,
				w - s[22]/2 - s[14] - s[16], h - s[23]/2,
				s[24]/2, s[25]/2,
				w - s[26]/2, s[27]/2,
				s[28]/2, h - s[29]/2 - s[12]*2,
				s[30]/2 + s[28], h - s[31]/2 - s[12]*2,
				s[32]/2 + s[28] + s[30], h - s[33]/2 - s[12]*2,
				w - s[34]/2, h - s[35]/2 - s[12]*2,
				w - s[36]/2 - s[34], h - s[37]/2 - s[12]*2,
				w - s[38]/2 - s[34] - s[36], h - s[39]/2 - s[12]*2
		};
		// analog mode: the d-pad and the right stick sit small in the middle
		if (mode == 1) {
			// Paired with the 0.76 resize set below for slots 1 and 13, these put their inner
			// edges on the vertical centre line.
			pos[2] = w/2 - (s[2]/2)*0.76f;
			pos[3] = h/2;
			pos[26] = w/2 + (s[26]/2)*0.76f;
			pos[27] = h/2;
		}
		System.arraycopy(pos, 0, padOffScreenLan[mode], 0, 40);

		// findPad skips any status with bit 2 set, so the digital row's slots 10 to 13 cannot be
		// picked by touch.
		int[][] status = {
				{1, 1,1,1,1,1,1,1,1,1,2,2,2,2, 0,0,0,0,0,0},
				{1, 0,1,1,1,1,1,1,1,1,0,0,1,0, 0,0,0,0,0,0}
		};
		System.arraycopy(status[mode], 0, padScreenStatus[mode], 0, 20);
		for (int i = 0; i < 20; i++)
			padScreenResize[mode][i] = (mode == 1 && (i == 1 || i == 13)) ? 0.76f : 1;
	}

	/**
	 * The topmost element that is not hidden under (x, y), y from the bottom edge, or -1.
	 */
	private int findPad(float x, float y) {
		// Searches from the last slot down, so a later slot wins where elements overlap.
		for (int i = nButtons - 1; i >= 0; i--) {
			if ((padScreenStatus[mode][i] & 2) == 2)
				continue;
			float w = padSizeScreenLan[mode][i*2] * padScreenResize[mode][i] / 2;
			float h = padSizeScreenLan[mode][i*2 + 1] * padScreenResize[mode][i] / 2;
			if (Math.abs(x - padOffScreenLan[mode][i*2]) <= w && Math.abs(y - padOffScreenLan[mode][i*2 + 1]) <= h)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// Flips Y so it counts from the bottom edge like the stored positions.
		float y = mHeight - event.getY();

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			int pad = findPad(x, y);
			dragging = false;
			// Touching the tools bar keeps padScreenSelected, so the menu acts on the previous
			// pick. A touch on empty space sets -1.
			if (pad == 0) {
				// the tools bar opens the menu and keeps the selection for it
				((Activity) mContext).openOptionsMenu();
			} else {
				padScreenSelected = pad;
				dragging = pad > 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Moves by the finger's change since the last event. lastX and lastY are also set
				// on ACTION_DOWN, so the first move is measured from the down point.
				padOffScreenLan[mode][padScreenSelected*2] += x - lastX;
				padOffScreenLan[mode][padScreenSelected*2 + 1] += y - lastY;
			}
			break;
		default:
			// Up, cancel and any other action end the drag.
			dragging = false;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/**
	 * Writes both rows under the keys the renderer, dorroNexViewGLext and dorroNexReadPreferences
	 * read: Pad1Status{i}, Pad1SizeX/Y{i}, Pad1PosX/Y{i}, Pad1Resize{i}, with "Analog" before the
	 * number for row 1.
	 */
	public void saveEvent() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		String[] row = {"", "Analog"};
		for (int m = 0; m < 2; m++) {
			for (int i = 0; i < nButtons; i++) {
				editor.putInt("Pad1Status" + row[m] + i, padScreenStatus[m][i]);
				editor.putFloat("Pad1SizeX" + row[m] + i, padSizeScreenLan[m][i*2]);
				editor.putFloat("Pad1SizeY" + row[m] + i, padSizeScreenLan[m][i*2 + 1]);
				editor.putFloat("Pad1PosX" + row[m] + i, padOffScreenLan[m][i*2]);
				editor.putFloat("Pad1PosY" + row[m] + i, padOffScreenLan[m][i*2 + 1]);
				editor.putFloat("Pad1Resize" + row[m] + i, padScreenResize[m][i]);
			}
		}
		// Both rows are written, even if only one was edited; commit stores them before returning.
		editor.commit();
	}
}
