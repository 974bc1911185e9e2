package com.dorronex.dorroNex;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The pad editor's GL view: holds the layout being edited and saves it.
 */
class dorroNexPadEditor$dorroNexPadEditorGL extends GLSurfaceView implements SaveEvent {
	int nButtons = 20;
	int mode = 0;
	float[][] padSizeScreenLan = new float[2][40];
	float[][] padOffScreenLan = new float[2][40];
	float[][] padScreenResize = new float[2][20];
	int[][] padScreenStatus = new int[2][20];
	int[] padScreenExtra = {19, 19, 19, 19, 19, 19};
	int padScreenSelected = -1;
	int mWidth = 800;
	int mHeight = 480;
	Context mContext;
	dorroNexReadPreferences mePSXeReadPreferences;
	int initvirtualPad = 0;

	dorroNexPadEditor$dorroNexPadEditorGL(Context context) {
		super(context);
		mContext = context;
	}

	void resetPadValues() {
	}

	public void saveEvent() {
	}
}
