/*
 * Hosts the emulator's OpenGL output and turns touches into pad button, analog stick and light-gun
 * input for the native library object held in dorroNexLib. Settings arrive through the
 * dorroNexView setters, which store a value and mostly forward it to the library, keeping whatever
 * value the library returns. On each surface size change, redoPads loads saved or default element
 * sizes and centres and converts them into per-slot hit boxes (virtualPadPos) with button masks
 * (virtualPadBit); virtualPadId records, per pointer id, the slot that pointer holds. Touches go
 * from dispatchTouchEvent or the int-based queueMotionEvent to touchscreenevent or
 * touchscreeneventgun, which rebuild the boxes first whenever initvirtualPad is 0. surfaceCreated
 * starts an EmuGLThread, and surfaceDestroyed joins it before calling quit on the library.
 */
package com.dorronex.dorroNex;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

/**
 * Many fields are package-private, so the renderer, which receives this instance in the
 * constructor, and other classes in the package can read layout and state directly. The slot
 * arrays are sized for two pads of 20 slots each plus spare room; one-player landscape uses slots
 * 0 to 28.
 */
class dorroNexViewGLext extends GLSurfaceView implements dorroNexView {

    /**
     * Holder from getHolder(), registered in the constructor with this view as a callback.
     */
    SurfaceHolder mHolder;
    /**
     * Every setter below that forwards a setting dereferences this field, so those setters also
     * depend on setePSXeLib having run.
     */
    libepsxe dorroNexLib;
    Context mContext;
    /**
     * Created on first use by redoPads or loadExtraButtons and then reused; it supplies saved pad
     * status, sizes, positions, scales and extra-button codes.
     */
    dorroNexReadPreferences mePSXeReadPreferences;
    String mIsoName;
    /**
     * Assigned only in surfaceCreated, so FlipGL depends on a surface having been created first;
     * each new surface gets a fresh thread.
     */
    private EmuGLThread mGLThread;

    /**
     * setfps does not change this; the gun handler compares it with 60 to choose between its two
     * vertical scales.
     */
    int mfps = 60;
    /**
     * The defaults equal the 800 by 480 reference size that the field initialisers below
     * hard-code; surfaceChanged replaces both with the real surface size.
     */
    int mWidth = 800;
    int mHeight = 480;

    final private static int BUTTON_DOWN = 1;
    final private static int NO_BUTTON_DOWN = 0;

    /**
     * Filled from Build.VERSION.SDK in surfaceCreated; until then it is 0, so queueMotionEvent
     * takes the manual getActionIndexEclair path.
     */
    private int osVersion;
    /**
     * The pointer index sits in bits 8 to 15 of the raw action: raw 0x0105 masks to 0x0100 and
     * shifts to index 1, while ACTION_MASK leaves 5, a secondary pointer going down.
     */
    public static final int ACTION_POINTER_INDEX_MASK = 0xff00;
    public static final int ACTION_POINTER_INDEX_SHIFT = 8;

    // 0: touchscreen, 1: hw buttons
    private final static int INPUT_TOUCHSCREEN = 0;
    private final static int INPUT_HWBUTTONS = 1;

    // Touchscreen vibration
    private int[] ts_vibration = { 0, 0 };

    // Emulator variables
    private int emu_enable_frameskip = 0;
    /**
     * Holds the frameskip value to put back when toggleframelimit turns frame limiting on again;
     * setframeskip and toggleframelimit keep it in step with the library's answer.
     */
    private int emu_enable_frameskip_tmp = 0;
    int emu_enable_printfps = 1;
    /**
     * 1 means one player; setplayermode stores whatever the library returns, and a value of 10
     * makes it choose a split layout. Any value other than 1 makes touchscreenevent scan 40 slots
     * for two pads.
     */
    int emu_player_mode = 1;
    /**
     * Selects the two-player layout in touchscreenevent: 0 rotated side-by-side halves, 1 stacked
     * halves, 2 stacked halves with the pad masks swapped.
     */
    int emu_split_mode = 0;
    @SuppressWarnings("unused")
    private int emu_enable_mme = 1;
    /**
     * 1 selects the portrait layout and turns stick input off; redoPads only loads saved
     * one-player layouts for 0 or 3.
     */
    int emu_screen_orientation = 0;
    int emu_screen_ratio = 0;
    @SuppressWarnings("unused")
    private int emu_pad_portrait = 0;
    int[] emu_pad_draw_mode = {1, 1};
    /**
     * Per-player pad mode: 3 routes touches to the gun handler, 4 enables the analog toggle slot
     * and the stick slots, and setinputpadmode clears the analog flag for 1.
     */
    int[] emu_pad_mode = {1, 1};
    /**
     * Per-player analog flag, 0 or 1; for player 1 it is mirrored into mode.
     */
    int[] emu_pad_mode_analog = {0, 0};
    float emu_input_alpha = 0.6f;
    /**
     * Row index, 0 or 1, into padSizeScreenLan, padOffScreenLan, padScreenStatus and
     * padScreenResize; row 1 is used while player 1's analog flag is on, so changing it needs a
     * layout rebuild.
     */
    int mode = 0;
    /**
     * 1 while frame limiting is on; toggleframelimit flips it and stores the library's reply.
     */
    int emu_enable_framelimit = 1;
    /**
     * Per-player input type; when both are 1 the touch paths do nothing, except in the int-based
     * queueMotionEvent while tools are shown. The handlers receive both packed as type[1]<<1 |
     * type[0], so types {0,1} give 2.
     */
    private int[] emu_pad_type = {0, 0};
    /**
     * 0 when player 1's type is 0, else 1; it indexes the per-player mode arrays in
     * touchscreenevent and, when equal to INPUT_TOUCHSCREEN, sets bit 16 of the one-player masks.
     */
    int emu_pad_type_selected = 0;
    @SuppressWarnings("unused")
    private int emu_video_filter = 0;
    private int emu_sound_latency = 0;
    /**
     * 1 while the nine-cell tools strip at the top of the screen is active; touches inside it go
     * to exec_tools.
     */
    int emu_enable_tools = 0;
    /**
     * Local copy of the GPU option bits: toggletools reloads it from the library and exec_tools
     * edits it alongside each gpusetoptiongl call.
     */
    int emu_opengl_options = 0;
    boolean license = true;

	/**
	 * Row 0 holds the screen positions of the left stick marker (x, y) and the right stick marker
	 * (x, y), with y counted up from the bottom as mHeight minus the touch y; the portrait layout
	 * sets them to -1.
	 */
	int[][] analog_values = {{0,0,0,0},{0,0,0,0}};

    int mIsoSlot = 0;

    int screenshot = 0;

    int gpuVersion = 0;
    int gpuVersionAdvise = 150;
    
    // skin variables
    String skinName = "/sdcard/skin.png";
    
    // Sticky Button
    int[] stickyButton = {0,0,0,0,0,0,0,0};

    // Default status of the buttons on the screen
    float padResize=1.0f;

    // Width and height of each pad element; row 0 is digital mode, row 1 is analog mode
    float[][] padSizeScreenLan = {
    		{228,228,224,248,66,50,66,62,64,60,64,60,64,60,64,60,53,41,64,60,64,60,222,222,222,222,71,71,64,64,64,64,64,64,64,64,64,64,64,64},
    		{228,228,224,248,66,50,66,62,64,60,64,60,64,60,64,60,53,41,64,60,64,60,222,222,222,222,71,71,64,64,64,64,64,64,64,64,64,64,64,64}
    		};
    /**
     * Element e's centre is at [2e] and [2e+1], with x from the left and y measured from the
     * bottom edge, because the layout code computes the top as mHeight - height/2 - centreY.
     * Element 0 has centre (114,114) and size 228, so at 800 by 480 it covers x 0..228 and y
     * 252..480, the bottom-left corner. resetPad1Values recomputes these rows from the real screen
     * size.
     */
    float[][] padOffScreenLan = {
    			{((padSizeScreenLan[0][0]/2)),((padSizeScreenLan[0][1]/2)),
    			(800-(padSizeScreenLan[0][2]/2)),((padSizeScreenLan[0][3]/2)),
    			(400-padSizeScreenLan[0][4]-30),((padSizeScreenLan[0][5]/2)),(400+30),
    			((padSizeScreenLan[0][7]/2)),((padSizeScreenLan[0][8]/2)),(480-(padSizeScreenLan[0][9]/2)),((padSizeScreenLan[0][10]/2)+padSizeScreenLan[0][8]),(480-(padSizeScreenLan[0][11]/2)),
    			(800-(padSizeScreenLan[0][12]/2)),(480-(padSizeScreenLan[0][13]/2)),
    			(800-(padSizeScreenLan[0][14]/2)-padSizeScreenLan[0][12]),(480-(padSizeScreenLan[0][15]/2)),(400+padSizeScreenLan[0][6]+40),
    			((padSizeScreenLan[0][17]/2)),(((padSizeScreenLan[0][18]/2))+padSizeScreenLan[0][10]+padSizeScreenLan[0][8]),(480-(padSizeScreenLan[0][19]/2)),
    			(800-(padSizeScreenLan[0][20]/2)-padSizeScreenLan[0][12]-padSizeScreenLan[0][14])  ,(480-(padSizeScreenLan[0][21]/2)),
    			((padSizeScreenLan[0][22]/2)) ,((padSizeScreenLan[0][23]/2)) ,(800-(padSizeScreenLan[0][24]/2)) ,((padSizeScreenLan[0][25]/2)) ,0 ,0,
    			((padSizeScreenLan[0][28]/2)),(480-(padSizeScreenLan[0][29]/2)-padSizeScreenLan[0][10]*2),
    			((padSizeScreenLan[0][30]/2)+padSizeScreenLan[0][28]),(480-(padSizeScreenLan[0][31]/2)-padSizeScreenLan[0][10]*2),
    			((padSizeScreenLan[0][32]/2)+padSizeScreenLan[0][28]+padSizeScreenLan[0][30]),(480-(padSizeScreenLan[0][33]/2)-padSizeScreenLan[0][10]*2),
    			(800-(padSizeScreenLan[0][34]/2)),(480-(padSizeScreenLan[0][35]/2)-padSizeScreenLan[0][10]*2),
    			(800-(padSizeScreenLan[0][36]/2)-padSizeScreenLan[0][34]),(480-(padSizeScreenLan[0][37]/2)-padSizeScreenLan[0][10]*2),
    			(800-(padSizeScreenLan[0][38]/2)-padSizeScreenLan[0][34]-padSizeScreenLan[0][36]),(480-(padSizeScreenLan[0][39]/2)-padSizeScreenLan[0][10]*2)
    			},
    			{(400-((padSizeScreenLan[1][0]/2)*0.76f)),(480/2),
				(800-(padSizeScreenLan[1][2]/2)),((padSizeScreenLan[1][3]/2)),
				(400-padSizeScreenLan[1][4]-30),((padSizeScreenLan[1][5]/2)),(400+30),
				((padSizeScreenLan[1][7]/2)),((padSizeScreenLan[1][8]/2)),(480-(padSizeScreenLan[1][9]/2)),((padSizeScreenLan[1][10]/2)+padSizeScreenLan[1][8]),(480-(padSizeScreenLan[1][11]/2)),
				(800-(padSizeScreenLan[1][12]/2)),(480-(padSizeScreenLan[1][13]/2)),
				(800-(padSizeScreenLan[1][14]/2)-padSizeScreenLan[1][12]),(480-(padSizeScreenLan[1][15]/2)),(400+padSizeScreenLan[1][6]+40),
				((padSizeScreenLan[1][17]/2)),(((padSizeScreenLan[1][18]/2))+padSizeScreenLan[1][10]+padSizeScreenLan[1][8]),(480-(padSizeScreenLan[1][19]/2)),
				(800-(padSizeScreenLan[1][20]/2)-padSizeScreenLan[1][12]-padSizeScreenLan[1][14])  ,(480-(padSizeScreenLan[1][21]/2)),
				((padSizeScreenLan[1][22]/2)) ,((padSizeScreenLan[1][23]/2)) ,(400+((padSizeScreenLan[1][24]/2)*0.76f)) ,(480/2) ,0 ,0,
				((padSizeScreenLan[1][28]/2)),(480-(padSizeScreenLan[1][29]/2)-padSizeScreenLan[1][10]*2),
				((padSizeScreenLan[1][30]/2)+padSizeScreenLan[1][28]),(480-(padSizeScreenLan[1][31]/2)-padSizeScreenLan[1][10]*2),
				((padSizeScreenLan[1][32]/2)+padSizeScreenLan[1][28]+padSizeScreenLan[1][30]),(480-(padSizeScreenLan[1][33]/2)-padSizeScreenLan[1][10]*2),
				(800-(padSizeScreenLan[1][34]/2)),(480-(padSizeScreenLan[1][35]/2)-padSizeScreenLan[1][10]*2),
				(800-(padSizeScreenLan[1][36]/2)-padSizeScreenLan[1][34]),(480-(padSizeScreenLan[1][37]/2)-padSizeScreenLan[1][10]*2),
				(800-(padSizeScreenLan[1][38]/2)-padSizeScreenLan[1][34]-padSizeScreenLan[1][36]),(480-(padSizeScreenLan[1][39]/2)-padSizeScreenLan[1][10]*2)
				},
	    	};

	// Status of the pad when it's drawn on the screen		
    int[][] padScreenStatus = {
    		{1,1,1,1,1,1,1,1,1,2,2,2,2,0,0,0,0,0,0,0},
    		{0,1,1,1,1,1,1,1,1,0,0,1,0,0,0,0,0,0,0,0}
    		};
       
    /**
     * Per-element scale applied around the element's centre by the one-player landscape layout; in
     * row 1, elements 0 and 12 are drawn at 0.76.
     */
    float[][] padScreenResize = {
    		{1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1},
    		{0.76f,1,1,1,1,1,1,1,1,1,1,1,0.76f,1,1,1,1,1,1,1}
    		};	

    // Extra button codes: 0-9 state slot actions, 10-17 button combos,
    // 18 frame limit toggle, 19 hidden, 20-27 sticky buttons
    int[] padScreenExtra = {19,19,19,19,19,19};
    int[] padScreenFunc = {0,0,0,0,0,0};// (0 Not ocupated- 1 Normal- 2 Combo)
    /**
     * 1 when at least one extra-button preference is not 19; only then does touchscreenevent check
     * the extra slots for actions.
     */
    int padScreenExtraEnabled = 0;
    /**
     * 1 when any extra button holds a combo code 10 to 17; touchscreenevent then widens its slot
     * scan so the combo slots can be pressed.
     */
    int padScreenExtraCombo = 0;

	/**
	 * resetPadAllValues resets these to the full width by half the height, centred at half the
	 * width and a quarter of the height.
	 */
	float[] padSizeScreenPor = {480, 400};

	float[] padOffScreenPor = {240, 200};

	/**
	 * Half-height element sizes for a stacked two-player layout at the 800 by 480 reference;
	 * resetPadAllValues scales them by padResize and recomputes the centres in padOffScreenLan2H
	 * against the real screen.
	 */
	float[] padSizeScreenLan2H = {
			228,114,
			224,124,
			66,25,
			66,31,
			64,30,
			64,30,
			64,30,
			64,30
			};

	float[] padOffScreenLan2H = {
			((padSizeScreenLan2H[0]/2)),((padSizeScreenLan2H[1]/2)),
			(800-(padSizeScreenLan2H[2]/2)),((padSizeScreenLan2H[3]/2)),
			(400-padSizeScreenLan2H[4]-30),((padSizeScreenLan2H[5]/2)),(400+30),((padSizeScreenLan2H[7]/2)),
			((padSizeScreenLan2H[8]/2)),(240-(padSizeScreenLan2H[9]/2)),((padSizeScreenLan2H[10]/2)+padSizeScreenLan2H[8]),(240-(padSizeScreenLan2H[11]/2)),
			(800-(padSizeScreenLan2H[12]/2)),(240-(padSizeScreenLan2H[13]/2)),(800-(padSizeScreenLan2H[14]/2)-padSizeScreenLan2H[12]),(240-(padSizeScreenLan2H[15]/2))
			};

	/**
	 * Sizes for the side-by-side two-player layout at 800 by 480; resetPadAllValues derives them
	 * from the screen aspect, and at 800 by 480 its formulas give these same numbers, such as
	 * 480*228/800 = 136 and 400*228/480 = 190.
	 */
	float[] padSizeScreenLan2V = {
			136,190,
			134,206,
			39,33,
			39,51,
			38,50,
			38,50,
			38,50,
			38,50
			};

	float[] padOffScreenLan2V = {
			((padSizeScreenLan2V[0]/2)),((padSizeScreenLan2V[1]/2)),
			(480-(padSizeScreenLan2V[2]/2)),((padSizeScreenLan2V[3]/2)),
			(240-padSizeScreenLan2V[4]-30),((padSizeScreenLan2V[5]/2)),(240+30),((padSizeScreenLan2V[7]/2)),
			((padSizeScreenLan2V[8]/2)),(400-(padSizeScreenLan2V[9]/2)),((padSizeScreenLan2V[10]/2)+padSizeScreenLan2V[8]),(400-(padSizeScreenLan2V[11]/2)),
			(480-(padSizeScreenLan2V[12]/2)),(400-(padSizeScreenLan2V[13]/2)),(480-(padSizeScreenLan2V[14]/2)-padSizeScreenLan2V[12]),(400-(padSizeScreenLan2V[15]/2))
			};

	// {pad element, left, top, right, bottom, button bits}
	int[][] virtualPad = {
		{5, 0      , 0      , 55  ,50, 0x00000001 }, {7, 0  , 0    , 55, 50, 0x00000002 },
		{4, 0      , 0      , 55  ,50, 0x00000004 }, {6, 0  , 0    , 55, 50, 0x00000008 },
		{1, 72     ,  0     ,  152 ,80 , 0x00000010 },
		{1, 140    , 83     ,  220 ,163 , 0x00000020 },
		{1, 72     , 164    ,  152 ,244 , 0x00000040 },
		{1, 0      , 83     ,  90  ,163 , 0x00000080 },
		{2, 0      , 0      , 57  ,50 , 0x00000100 },
		{9, 0      , 0      , 55  ,50, 0x00000200 },
		{10, 0     , 0      , 55  ,50, 0x00000400 },
		{3, 0       , 0     , 59  , 50  ,0x00000800 },   
		{0, 74       , 0     ,  148  , 74, 0x00001000 },
		{0, 148      , 74    ,  222  , 148 , 0x00002000 },
		{0, 74       , 148   ,  148  , 222 , 0x00004000 },
		{0, 0        , 74    ,  74   , 148 , 0x00008000 },
		{0, 0        , 0     , 74  , 74 , 0x00009000 },
		{0, 148     , 0     ,  222  , 74, 0x00003000 },
		{0, 148     , 148   ,  222  , 222 , 0x00006000 },
		{0, 0       , 148   ,  74   , 222 , 0x0000C000 },
		{11,0, 0, 222, 222, 0},
		{12,0, 0, 222, 222, 0},
		{8,0,0,53,41,0},
		{16,0,0,63,63,0},
		{17,0,0,63,63,0},
		{18,0,0,63,63,0},
		{19,0,0,63,63,0},
		{20,0,0,63,63,0},
		{21,0,0,63,63,0},

	};

	/**
	 * Portrait slot table with the same columns as virtualPad, in a 480 by 400 reference space
	 * that init_motionevent_1playerPortrait scales onto the lower half of the screen. Element -1
	 * marks a slot with no portrait button. The masks are written in decimal, so 36864 is 0x9000,
	 * the union of the 0x8000 and 0x1000 slots.
	 */
	int[][] virtualPadPort = {
			{0, 0      , 10     , 68   , 58 , 4 }, {0, 414 , 10   , 482, 58, 8 },
			{0, 70     , 10     , 138  , 58 , 1 }, {0, 344 , 10   , 412, 58, 2 },
			{0, 324    , 160    , 402  , 242 , 16 },
			{0, 404    , 224    , 482  , 306 , 32 },
			{0, 324    , 302    , 402  , 406 , 64 },
			{0, 248    , 224    , 326  , 306 , 128 },
			{0, 168    , 10     , 230  , 62 , 256 },
			{-1, 0     , 0      , 0    , 0, 512 },
			{-1, 0     , 0      , 0    , 0, 1024 },
			{0, 244     , 10    , 316  , 62  ,2048 },   
			{0, 74       , 106   ,  148  , 180, 4096 },
			{0, 148      , 180   ,  222  , 254, 8192 },
			{0, 74       , 254   ,  148  , 328, 16384 },
			{0, 0        , 180   ,  74   , 254, 32768 },
			{0, 0        , 106   , 74  , 180 , 36864 },
			{0, 148      , 106   ,  222    ,180, 12288 },
			{0, 148      , 254   ,  222    , 328 , 24576 },
			{0, 0        , 254   ,  74     , 328 , 49152 },
			{-1,0, 0, 222, 222, 0},
			{-1,0, 0, 222, 222, 0},
			{-1,0,0,53,41,0},
			{-1,0,0,63,63,0},
			{-1,0,0,63,63,0},
			{-1,0,0,63,63,0},
			{-1,0,0,63,63,0},
			{-1,0,0,63,63,0},
			{-1,0,0,63,63,0},

		};

	/**
	 * Per slot, the hit box as left, top, right, bottom in screen pixels with y from the top; a
	 * disabled slot holds -1 on every side, a box that no touch at a non-negative coordinate can
	 * fall in.
	 */
	int[][] virtualPadPos = new int[60][4];
	/**
	 * Per slot, the low 16 bits are the button mask and bit 16 picks the pad: set means the mask
	 * goes in the first argument of setPadDataDown/Up, clear means the second. For stick slots,
	 * the inverted bit 16 is the player index passed to setpadanalog.
	 */
	int[] virtualPadBit  = new int[60];
	/**
	 * Indexed by pointer id, not by slot: it holds the slot the pointer is pressing, or -1. The
	 * layout routines write -1 by slot index, which also clears the held slot for pointer ids with
	 * those numbers.
	 */
	int[] virtualPadId   = new int[60];

    // 1 once the virtual pad layout has been computed
    int initvirtualPad = 0;

    /**
     * Pressed state of the three gun zones (slot 0 aim area, slots 1 and 2 side areas) and the
     * last aim point; every setGunData call sends all five together.
     */
    int gunb0 = 0;
    int gunb1 = 0;
    int gunb2 = 0;
    int gunX = 0;
    int gunY = 0;

    // Debug texts and stick values that the renderer draws
    String debugString = "";
    String debugString2 = "";
    /**
     * Stored by setanalogdebug; the locals of the same names in init_motionevent_2playerV shadow
     * these and leave them unchanged.
     */
    int x1, y1, x2, y2;

    /**
     * Sets focus before installing the renderer, then registers this view as a holder callback so
     * the surface callbacks below run on this class.
     */
    public dorroNexViewGLext(Context context) {
        super(context);
        mContext = context;

        init();
        // GLSurfaceView accepts setRenderer only once, and it must come before the surface exists;
        // the renderer receives this view.
        setRenderer(new dorroNexRendererGLext(this));

        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    }

    /**
     * Logs one line per event with the action name, the pointer index for pointer down and up, and
     * each pointer's id and integer position; names covers action codes 0 to 9.
     */
    private void dumpEvent(MotionEvent event) {
        String names[] = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
        Log.e("epsxepad", sb.toString());
    }

    /**
     * Reads the pointer index by masking and shifting the raw action, for platform versions that
     * lack getActionIndex; raw 0x0205 gives 2.
     */
    public static int getActionIndexEclair(MotionEvent event) {
        return (ACTION_POINTER_INDEX_MASK & event.getAction()) >> ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Focus in touch mode lets key events reach this view.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Converts a platform touch event into handler calls. Down and up events describe one pointer,
     * found by actionIndex, while a move event carries no index, so every pointer is sent. The
     * raw, unmasked action is forwarded so the handlers can tell pointer indices apart.
     */
    private void queueMotionEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int actionIndex;
        if (osVersion >= Build.VERSION_CODES.FROYO)
            actionIndex = event.getActionIndex();
        else
            actionIndex = getActionIndexEclair(event);

        // Touch input is skipped entirely when both players' types are 1.
        if (emu_pad_type[0] != 1 || emu_pad_type[1] != 1) {
            int result = 0;
            // Pad touches are only sent when not in one-player mode or when either player's type
            // is 0; gun mode takes priority over that check.
            if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                if (emu_pad_mode[0] == 3)
                    result = touchscreeneventgun(event.getEventTime(), event.getAction(),
                            (int) event.getX(actionIndex), (int) event.getY(actionIndex),
                            event.getPressure(actionIndex), event.getSize(actionIndex), event.getDeviceId(),
                            event.getPointerId(actionIndex), emu_pad_type[1] << 1 | emu_pad_type[0]);
                else if (emu_player_mode != 1 || emu_pad_type[0] == 0 || emu_pad_type[1] == 0)
                    result = touchscreenevent(event.getEventTime(), event.getAction(),
                            (int) event.getX(actionIndex), (int) event.getY(actionIndex),
                            event.getPressure(actionIndex), event.getSize(actionIndex), event.getDeviceId(),
                            event.getPointerId(actionIndex), emu_pad_type[1] << 1 | emu_pad_type[0]);
            } else if (action == MotionEvent.ACTION_MOVE) {
                // In gun mode each pointer's return value replaces result, while pad mode adds
                // them; the handlers return 1 only for a fresh press, which a move is not, so this
                // sum stays 0.
                for (int p = 0; p < event.getPointerCount(); p++) {
                    if (emu_pad_mode[0] == 3)
                        result = touchscreeneventgun(event.getEventTime(), event.getAction(),
                                (int) event.getX(p), (int) event.getY(p),
                                event.getPressure(p), event.getSize(p), event.getDeviceId(),
                                event.getPointerId(p), emu_pad_type[1] << 1 | emu_pad_type[0]);
                    else if (emu_player_mode != 1 || emu_pad_type[0] == 0 || emu_pad_type[1] == 0)
                        result += touchscreenevent(event.getEventTime(), event.getAction(),
                                (int) event.getX(p), (int) event.getY(p),
                                event.getPressure(p), event.getSize(p), event.getDeviceId(),
                                event.getPointerId(p), emu_pad_type[1] << 1 | emu_pad_type[0]);
                }
            }
            // Vibrates for 35 ms when a handler reported a fresh press (1) and the first vibration
            // flag is on, or when the result is 2 and the second flag is on.
            if ((ts_vibration[0] == 1 && result == 1) || (ts_vibration[1] == 1 && result == 2))
                ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(35L);
        }
    }

    /**
     * Bypasses the normal touch dispatch: every event goes to queueMotionEvent, and returning true
     * keeps the whole gesture, including later moves and ups, coming to this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        queueMotionEvent(event);
        return true;
    }

    /**
     * Single-pointer entry used through the dorroNexView interface, with zero time, pressure, size
     * and device. Unlike the event version it also runs when tools are on, so the tools strip can
     * be tapped even when both pad types are 1, and a move is sent like any other action.
     */
    @Override
    public void queueMotionEvent(int action, int x, int y, int id) {
        int actionMasked = action & MotionEvent.ACTION_MASK;
        if (emu_pad_type[0] != 1 || emu_pad_type[1] != 1 || emu_enable_tools != 0) {
            int result = 0;
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN || actionMasked == MotionEvent.ACTION_POINTER_UP || actionMasked == MotionEvent.ACTION_UP
                    || actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_MOVE) {
                // The pad branch runs unless there is one player with both types nonzero, and runs
                // regardless of that when tools equal 1; the packed types are built in the other
                // operand order but give the same value.
                if (emu_pad_mode[0] == 3)
                    result = touchscreeneventgun(0L, action, x, y, 0.0f, 0.0f, 0, id, emu_pad_type[0] | emu_pad_type[1] << 1);
                else if (!(emu_player_mode == 1 && emu_pad_type[0] != 0 && emu_pad_type[1] != 0) || emu_enable_tools == 1)
                    result = touchscreenevent(0L, action, x, y, 0.0f, 0.0f, 0, id, emu_pad_type[0] | emu_pad_type[1] << 1);
            }
            if ((ts_vibration[0] == 1 && result == 1) || (ts_vibration[1] == 1 && result == 2))
                ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(35L);
        }
    }

    /**
     * Hands the buffer flip to the EmuGLThread started in surfaceCreated.
     */
    public void FlipGL() {
    	mGLThread.FlipGL();
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	  
    	Log.e("epsxeglext", "create surface");
        // The platform version is read once per surface; queueMotionEvent uses it to pick how to
        // read the pointer index.
        osVersion = Integer.parseInt(Build.VERSION.SDK);

        // A new EmuGLThread is started for each surface before super.surfaceCreated passes the
        // surface on to GLSurfaceView's own thread.
        mGLThread = new EmuGLThread(this);
        mGLThread.start();
        
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // The emulation thread is asked to stop and then joined, retrying on interrupt, so quit
        // below runs only after it has ended.
        mGLThread.requestStop();
        boolean retry = true;
        while (retry) {
            try {
                mGLThread.join();
                retry = false;
            } catch (InterruptedException e) {}
        }
        
        // stop() is called after the join, and anything it throws is swallowed.
        try {
        	mGLThread.stop();
        } catch (Exception e) {
        	
        }
        // Shuts the library down once the thread has ended.
        dorroNexLib.quit();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        Log.e("dorroNexView", "onSurfaceChanged");

        // The size is stored first because redoPads and the layout methods it calls read mWidth
        // and mHeight from the fields.
        mWidth = w;
        mHeight = h;

        redoPads(mWidth, mHeight);

	   	// The library gets the new size together with the ratio last stored by setscreenratio.
	   	dorroNexLib.setwh(mWidth, mHeight, emu_screen_ratio);
        super.surfaceChanged(holder, format, w, h);
    }

    /**
     * Does not call super.onPause, so GLSurfaceView's rendering thread is not paused here; the
     * only effect is asking the library for save mode 1.
     */
    @Override
    public void onPause() {
    	Log.e("dorronex", "epsxeview saving status");
	  	dorroNexLib.setSaveMode(1);
    }

    @Override
    public void onAutosave(int flag) {
    	Log.e("dorronex", "epsxeview autosaving status");
	  	dorroNexLib.setSaveMode(flag);
    }
   
	/**
	 * Runs the tools-strip cell under x. The strip is 508*padResize wide, centred, and cut into
	 * nine cells of step pixels; w is the touch x, and each branch tests the right edge of its
	 * cell. At 800 wide with padResize 1.0, step = 508/9 = 56 and st = 146, so x = 210 lands in
	 * cell 2 (202 < 210 <= 258). Since 9*56 = 504, the last four pixels of the strip match no
	 * cell.
	 */
	public void exec_tools(int w, int h)
	{
		int step = (int)(508*padResize/9);
		int st = (mWidth - (int)(508*padResize))/2;

		if((w <= (step*1)+st))
		{
			// The first argument of gpusetoptiongl is 0 when the bit is currently set and 1 when
			// it is clear, and the local xor flips the mirror to match, so the library and the
			// mirror toggle together.
			if((emu_opengl_options & (1<<12)) != 0)
				dorroNexLib.gpusetoptiongl(0, 1<<12);
			else
				dorroNexLib.gpusetoptiongl(1, 1<<12);
			
			emu_opengl_options ^= (1<<12);		

		}
		else if((w <= (step*2)+st))
		{
			// Cell 2 treats bits 0 to 2 as one group: any set bit turns the group off, otherwise
			// it becomes 0x0003.
			if((emu_opengl_options & 0x0007) != 0)
			{
				dorroNexLib.gpusetoptiongl(0, 0x0003);
				emu_opengl_options &= ~0x0007;
			}
			else				
			{
				dorroNexLib.gpusetoptiongl(1, 0x0003);
				emu_opengl_options &= ~0x0007;
				emu_opengl_options |= 0x0003;
			}				
		}
		else if((w <= (step*3)+st))
		{
			// Cell 3 steps the field in bits 3 to 5 through 0 to 6 and wraps: a field of 6 becomes
			// 7, which wraps to 0 and clears the bits; a field of 2 becomes 3 and sends 3<<3 =
			// 0x18.
			int tmp = ((emu_opengl_options >> 3) & 0x0007)+1;
			if(tmp == 7)
				tmp = 0;

			if(tmp == 0)
			{
				dorroNexLib.gpusetoptiongl(0, 0x0038);
				emu_opengl_options &= ~0x0038;
			}					
			else
			{				
				dorroNexLib.gpusetoptiongl(1, (tmp<<3));
				emu_opengl_options &= ~0x0038;
				emu_opengl_options |= (tmp<<3);
			}
		}
		else if((w <= (step*4)+st))
		{
			if((emu_opengl_options & (1<<14)) != 0)
				dorroNexLib.gpusetoptiongl(0, 1<<14);
			else
				dorroNexLib.gpusetoptiongl(1, 1<<14);
			
			emu_opengl_options ^= (1<<14);		
		}
		else if((w <= (step*5)+st))
		{
			if((emu_opengl_options & (1<<15)) != 0)
				dorroNexLib.gpusetoptiongl(0, 1<<15);
			else
				dorroNexLib.gpusetoptiongl(1, 1<<15);
			
			emu_opengl_options ^= (1<<15);		

		}
		else if((w <= (step*6)+st))
		{
			// Cell 6 tests bits 6 to 8 (0x01C0) but sends and sets only 0x00C0, so the group
			// switches between off and 0x00C0.
			if((emu_opengl_options & (0x01C0)) != 0)
			{
				dorroNexLib.gpusetoptiongl(0, 0x00C0);
				emu_opengl_options &= ~0x01C0;				
			}
			else
			{
				dorroNexLib.gpusetoptiongl(1, 0x00C0);
				emu_opengl_options &= ~0x01C0;
				emu_opengl_options |= 0x00C0;				
			}
		}
		else if((w <= (step*7)+st))
		{
			if((emu_opengl_options & (1<<13)) != 0)
				dorroNexLib.gpusetoptiongl(0, 1<<13);
			else
				dorroNexLib.gpusetoptiongl(1, 1<<13);

			emu_opengl_options ^= (1<<13);			
		}
		else if((w <= (step*8)+st))
		{
			// Cell 8 hands the current mirror to the library to save and shows a short
			// confirmation toast from a string resource.
			dorroNexLib.gpusaveoptiongl(emu_opengl_options);
			Toast.makeText(mContext, com.karadev.gta2.R.string.viewglext_restore, Toast.LENGTH_SHORT).show();
		}
		else if((w <= (step*9)+st))
		{
			// Cell 9 closes the tools strip.
			emu_enable_tools ^= 1;
		}
		
	}
	
	@Override
	public void setsplitmode(int i) {
		this.emu_split_mode = i;
        Log.e("dorronexView", "SplitMode = " + i);
        // The library may adjust the mode, so its reply is stored; clearing initvirtualPad makes
        // the next touch rebuild the layout for it.
        this.emu_split_mode = dorroNexLib.setSplitMode(emu_split_mode);
        initvirtualPad = 0;
	}
	
	@Override
	public void setinputvibration(int i, int j) {
		ts_vibration[0] = i;
		ts_vibration[1] = j;
        Log.e("dorronexView", "InputVibrate1 = " + i);
        Log.e("dorronexView", "InputVibrate2 = " + j);
	}
	
   @Override
   public void setsnaprestoring(boolean load) {
   	   	Log.e("dorronexView", "loadtmp_snap ");
   		dorroNexLib.loadtmpsnap();
   }
   
	@Override
	public void setscreenblackbands(int value) {
    	Log.e("dorronexView", "blackbands = " + value);
	}
	
	@Override
	public void setscreenratio(int ratio) {
    	Log.e("dorronexView", "Ratio = " + ratio);
	   	// Only stored; it reaches the library at the next surfaceChanged through setwh.
	   	this.emu_screen_ratio =  ratio;
	}
	
	@Override
	public void setvideofilterhw(int i) {
    	Log.e("dorronexView", "PSX Filter hw = " + i);
		dorroNexLib.setFilterhw(i);
	}
	
	@Override
	public void setvideofilter(int i) {
    	Log.e("dorronexView", "Filter = " + i);
		this.emu_video_filter = i;
	}

	@Override
	public void setvideodither(int i) {
    	Log.e("dorronexView", "PSX Dither = " + i);
		dorroNexLib.setDithering(i);
	}

	@Override
	public void setscreendepth(int depth) {
	}

	@Override
	public void setinputpaintpadmode(int leftpaint, int rightpaint) {
		this.emu_pad_draw_mode[0] = leftpaint;
		this.emu_pad_draw_mode[1] = rightpaint;

        Log.e("dorronexView", "PadMode " + leftpaint);
        Log.e("dorronexView", "PadMode2 " + rightpaint);
	}
	
	@Override
	public void setinputalpha(float f) {
		this.emu_input_alpha = f;
	}

	@Override
	public void setinputpadmode(int mode1, int mode2, int mode1Anal, int mode2Anal) {
		// Ignored unless there is one player. Modes are stored and sent for both pads first; the
		// analog flag follows mode*Anal for mode 4 and is cleared for mode 1, while other modes
		// keep the previous flag.
		if(emu_player_mode == 1)
		{
			this.emu_pad_mode[0] = mode1;
			this.emu_pad_mode[1] = mode2;
			dorroNexLib.setpadmode(0, mode1);
			dorroNexLib.setpadmode(1, mode2);
			
			// For player 1 the layout row mode follows the analog flag, so the landscape rebuild
			// below uses the matching tables.
			if(mode1 == 4)
			{
				emu_pad_mode_analog[0] = mode1Anal;
				this.mode = emu_pad_mode_analog[0];
				dorroNexLib.setpadanalogmode(0, emu_pad_mode_analog[0]);
			}
			else if(mode1 == 1)
			{
				emu_pad_mode_analog[0] = 0;
				this.mode = 0;
				dorroNexLib.setpadanalogmode(0, emu_pad_mode_analog[0]);
			}
			if(mode2 == 4)
			{
				emu_pad_mode_analog[1] = mode2Anal;
				dorroNexLib.setpadanalogmode(1, emu_pad_mode_analog[1]);
			}
			else if(mode2 == 1)
			{
				emu_pad_mode_analog[1] = 0;
				dorroNexLib.setpadanalogmode(1, emu_pad_mode_analog[1]);
			}
			if(mode1 == 4 || mode1 == 1)
				init_motionevent_1playerLandscape();
			else if(mode1 == 3)
			{
				// Gun mode forces player 1's analog flag and mode to 1 before the gun zones are
				// built.
				emu_pad_mode_analog[0] = 1;
				this.mode = emu_pad_mode_analog[0];
				dorroNexLib.setpadanalogmode(0, emu_pad_mode_analog[0]);		
				init_motionevent_1playerGun();		
			}
		    Log.e("dorronexView", "PadMode " + mode1);
		    Log.e("dorronexView", "PadMode2 " + mode2);
		}
	}

	@Override
	public void setinputpadtype(int type, int type2) {
		this.emu_pad_type[0] = type;
		this.emu_pad_type[1] = type2;

        Log.e("dorronexView", "PadType " + type);
        Log.e("dorronexView", "PadType2 " + type2);

		// emu_pad_type_selected is 0 only when player 1's type is 0.
		if(emu_pad_type[0] == 0)
			this.emu_pad_type_selected = 0;
		else
			this.emu_pad_type_selected = 1;
	}

	@Override
	public void setinputskinname(String skin) {
		this.skinName = skin;
    	Log.e("dorronexView", "skinName " + skin);
	}
	
	/**
	 * Flips the analog flag of pad i only in one-player mode with pad mode 4. Unlike the on-screen
	 * toggle, it leaves mode and the slot boxes as they are.
	 */
	@Override
	public void setinputpadmodeanalog(int i) {
		if(emu_player_mode == 1 && emu_pad_mode[i] == 4)
		{		
			emu_pad_mode_analog[i] ^= 1;
			dorroNexLib.setpadanalogmode(i, emu_pad_mode_analog[i]);
		}
	}

	@Override
	public void setfps(int i) {
	}

	@Override
	public void setframeskip(int i) {
		this.emu_enable_frameskip = i;
		emu_enable_frameskip_tmp = emu_enable_frameskip;
    	Log.e("dorronexView", "FrameSkip = " + emu_enable_frameskip);
		// The library's reply replaces the requested value, and emu_enable_frameskip_tmp is set
		// again so that toggleframelimit restores what the library accepted.
		emu_enable_frameskip = dorroNexLib.setFrameSkip(emu_enable_frameskip); 
		emu_enable_frameskip_tmp = emu_enable_frameskip;
	}

	@Override
	public void setscreenorientation(int i) {
    	Log.e("dorronexView", "Orientation = " + i);
    	// 3 is sent as 0; the stored orientation is the library's reply, not the argument.
    	if (i == 3) {
    		i = 0;
    	}
		emu_screen_orientation = dorroNexLib.setscreenorientation(i);
	}

	@Override
	public void setshowfps(int i) {
		this.emu_enable_printfps = i;
    	Log.e("dorronexView", "CpuShowFPS " + i);
	}

	@Override
	public void setsoundlatency(int value) {
		Log.e("dorronexView", "SoundLatency = " + value);
		emu_sound_latency = dorroNexLib.setSoundLatency(value);
	}

	@Override
	public void setplayermode(int i) { 
		this.emu_player_mode = i;
	    Log.e("dorronexView", "PlayerMode = " + emu_player_mode);
		emu_player_mode = dorroNexLib.setPlayerMode(emu_player_mode);
		// Player mode 10 picks the split from the stored orientation: landscape (0) gives stacked
		// halves, anything else side-by-side. The split is stored without a library call or a
		// layout reset.
		if(emu_player_mode == 10 && emu_screen_orientation == 0)
			this.emu_split_mode = 1; // Horizontal			
		else if(emu_player_mode == 10)
			this.emu_split_mode = 0; // Vertical			
	}

	
	/**
	 * Rebuilds all pad geometry for a new size. The parameters shadow the fields, but the helpers
	 * read the fields, so the fields must already hold the size, as surfaceChanged ensures.
	 * One-player layouts are built at once; two-player layouts are left for the first touch.
	 */
	public void redoPads(int mWidth, int mHeight)
	{

		if(mePSXeReadPreferences == null)
	   		mePSXeReadPreferences = new dorroNexReadPreferences(mContext);

		// Saved layouts are loaded only when the key Pad1Status1 exists, for one player in
		// orientation 0 or 3; a value of -1 from the reader is treated as no saved value.
		if(mePSXeReadPreferences.getPadStatus("Pad1Status1") != -1 && emu_player_mode == 1 && (emu_screen_orientation == 0 || emu_screen_orientation == 3))
		{	
			Log.e("epsxeviewgl", "loading pad info from preferences");

			// resetPad1Values writes only the row named by mode, so mode is set to 0 and then 1 to
			// reset both rows before saved values are applied, then restored; keys absent from
			// preferences keep these defaults.
			int _mode = mode;
			mode = 0;
			resetPad1Values();
			mode = 1;
			resetPad1Values();
			mode = _mode;
			
		    // Keys 1 to 13 map to elements 0 to 12 (index i-1), while keys 14 to 19 map to
		    // elements 14 to 19 (index i), so element 13 has no saved key. For example,
		    // Pad1Status14 goes to padScreenStatus[0][14].
		    for(int i=1; i<14; i++)
		    {
				int value = mePSXeReadPreferences.getPadStatus("Pad1Status" + i);
				if(value != -1)
					padScreenStatus[0][i-1] = value;
		    }
		    for(int i=14; i<20; i++)
		    {
				int value = mePSXeReadPreferences.getPadStatus("Pad1Status" + i);
				if(value != -1)
					padScreenStatus[0][i] = value;
		    }
		    
		    for(int i=1; i<14; i++)
		    {
				int value = mePSXeReadPreferences.getPadStatus("Pad1StatusAnalog" + i);
				if(value != -1)
					padScreenStatus[1][i-1] = value;
		    }
		    for(int i=14; i<20; i++)
		    {
				int value = mePSXeReadPreferences.getPadStatus("Pad1StatusAnalog" + i);
				if(value != -1)
					padScreenStatus[1][i] = value;
		    }
		    
		    // Only the X value is checked for -1; when it is present, the Y value is copied as
		    // read. Pad1SizeX14 writes padSizeScreenLan[0][28].
		    for(int i=1; i<14; i++)
		    {
		    	   float value = mePSXeReadPreferences.getPadSize("Pad1SizeX" + i);
		    	   float value2 = mePSXeReadPreferences.getPadSize("Pad1SizeY" + i);
				if(value != -1)
				{
				 	  padSizeScreenLan[0][2*(i-1) + 0] = value;
				 	  padSizeScreenLan[0][2*(i-1) + 1] = value2;
				}
		    }
		    for(int i=14; i<20; i++)
		    {
		    	   float value = mePSXeReadPreferences.getPadSize("Pad1SizeX" + i);
		    	   float value2 = mePSXeReadPreferences.getPadSize("Pad1SizeY" + i);
				if(value != -1)
				{
					padSizeScreenLan[0][2*(i) + 0] = value;
					padSizeScreenLan[0][2*(i) + 1] = value2;
				}
		    }

		    for(int i=1; i<14; i++)
		    {
		    	   float value = mePSXeReadPreferences.getPadSize("Pad1SizeXAnalog" + i);
		    	   float value2 = mePSXeReadPreferences.getPadSize("Pad1SizeYAnalog" + i);
				if(value != -1)
				{
				 	  padSizeScreenLan[1][2*(i-1) + 0] = value;
				 	  padSizeScreenLan[1][2*(i-1) + 1] = value2;
				}
		    }
		    for(int i=14; i<20; i++)
		    {
		    	   float value = mePSXeReadPreferences.getPadSize("Pad1SizeXAnalog" + i);
		    	   float value2 = mePSXeReadPreferences.getPadSize("Pad1SizeYAnalog" + i);
				if(value != -1)
				{
				 	  padSizeScreenLan[1][2*(i) + 0] = value;
				 	  padSizeScreenLan[1][2*(i) + 1] = value2;
				}
		    }
		    
		    // Saved positions are element centres in the same bottom-based form as
		    // padOffScreenLan.
		    for(int i=1; i<14; i++)
		    {
		    	   float value = mePSXeReadPreferences.getPadSize("Pad1PosX" + i);
		    	   float value2 = mePSXeReadPreferences.getPadSize("Pad1PosY" + i);
				if(value != -1)
				{
					padOffScreenLan[0][2*(i-1) + 0] = value;
					padOffScreenLan[0][2*(i-1) + 1] = value2;
				}
		    }
		    for(int i=14; i<20; i++)
		    {
	    	   float value = mePSXeReadPreferences.getPadSize("Pad1PosX" + i);
	    	   float value2 = mePSXeReadPreferences.getPadSize("Pad1PosY" + i);
				if(value != -1)
				{
					padOffScreenLan[0][2*(i) + 0] = value;
					padOffScreenLan[0][2*(i) + 1] = value2;
				}
		    }

		    for(int i=1; i<14; i++)
		    {
		    	   float value = mePSXeReadPreferences.getPadSize("Pad1PosXAnalog" + i);
		    	   float value2 = mePSXeReadPreferences.getPadSize("Pad1PosYAnalog" + i);
				if(value != -1)
				{
					padOffScreenLan[1][2*(i-1) + 0] = value;
					padOffScreenLan[1][2*(i-1) + 1] = value2;
				}
		    }
		    for(int i=14; i<20; i++)
		    {
		    	   float value = mePSXeReadPreferences.getPadSize("Pad1PosXAnalog" + i);
		    	   float value2 = mePSXeReadPreferences.getPadSize("Pad1PosYAnalog" + i);
				if(value != -1)
				{
					padOffScreenLan[1][2*(i) + 0] = value;
					padOffScreenLan[1][2*(i) + 1] = value2;
				}
		    }
		    
		    // Saved per-element scales follow the same key-to-element mapping.
		    for(int i=1; i<14; i++)
		    {
		    	  float value = mePSXeReadPreferences.getPadResize("Pad1Resize" + i);
					if(value != -1)
						padScreenResize[0][i-1] = value;
		    }
		    for(int i=14; i<20; i++)
		    {
		    	  float value = mePSXeReadPreferences.getPadResize("Pad1Resize" + i);
					if(value != -1)
						padScreenResize[0][i] = value;
		    }
		    
		    for(int i=1; i<14; i++)
		    {
		    	  float value = mePSXeReadPreferences.getPadResize("Pad1ResizeAnalog" + i);
					if(value != -1)
						padScreenResize[1][i-1] = value;
		    }
		    for(int i=14; i<20; i++)
		    {
		    	  float value = mePSXeReadPreferences.getPadResize("Pad1ResizeAnalog" + i);
					if(value != -1)
						padScreenResize[1][i] = value;
		    }
		    
		    // for THE extra buttons
		  	loadExtraButtons();
		}
		else
		{
			Log.e("epsxepadeditor", "setting default pad info");
			// Default Values
			int _mode = mode;
			mode = 0;
			resetPad1Values();
			mode = 1;
			resetPad1Values();
			mode = _mode;
		}

		// Resets padResize and the portrait and two-player tables for the current size in both
		// branches.
		resetPadAllValues();

 	  	initvirtualPad = 0;

    	// The one-player boxes are computed now for modes 1 and 4, portrait or landscape, and for
    	// gun mode 3; other cases wait for the lazy build in the touch handlers.
    	if(emu_player_mode == 1 && (emu_pad_mode[0] == 1 || emu_pad_mode[0] == 4))
    	{
    		if(emu_screen_orientation == 1)
    			init_motionevent_1playerPortrait();
    		else
    			init_motionevent_1playerLandscape();
    	}
    	else if(emu_player_mode == 1 && emu_pad_mode[0] == 3)
    		init_motionevent_1playerGun();
	}
	
	/**
	 * Builds one-player landscape hit boxes for slots 0 to 28 from virtualPad, the current mode
	 * row and the saved extras. A slot is active only when its element's status is 1; the others
	 * get -1 boxes and no bits.
	 */
	public void init_motionevent_1playerLandscape() {

	        for(int i=0; i<29; i++)
	        {
		      // Slots 23 to 28 are the six extra buttons, mapped to elements 14 to 19 by i-9, or
		      // disabled with -1 when the button's function is 0.
		      if(i>22 && i<29)
              {
		    	  // Combo codes set the slot's mask to the union of two button-slot bits: 10 gives
		    	  // 0x30 (slots 4 and 5), 11 0x90, 12 0xC0, 13 0x60, 14 0x50, 15 0xA0, 16 0xC
		    	  // (slots 2 and 3) and 17 0x3 (slots 0 and 1). Normal extras keep their table
		    	  // mask.
		    	  if(padScreenFunc[i-23] == 2)
		    	  {
		    		  if(padScreenExtra[i-23] == 10)
		    			  virtualPad[i][5] = 0x30;
		    		  else if(padScreenExtra[i-23] == 11)
		    			  virtualPad[i][5] = 0x90;
		    		  else if(padScreenExtra[i-23] == 12)
		    			  virtualPad[i][5] = 0xC0;		    		  
		    		  else if(padScreenExtra[i-23] == 13)
		    			  virtualPad[i][5] = 0x60;		    		  
		    		  else if(padScreenExtra[i-23] == 14)
		    			  virtualPad[i][5] = 0x50;		    		  
		    		  else if(padScreenExtra[i-23] == 15)
		    			  virtualPad[i][5] = 0xa0;
		    		  else if(padScreenExtra[i-23] == 16)
		    			  virtualPad[i][5] = 0xc;
		    		  else if(padScreenExtra[i-23] == 17)
		    			  virtualPad[i][5] = 0x3;
		    		  
		    		  virtualPad[i][0] = (i-9);		    		  		    
		    	  }
		    	  else if(padScreenFunc[i-23] == 1)
		    		  virtualPad[i][0] = (i-9);
		    	  else
		    		  virtualPad[i][0] = -1;		    		  		    
              }

		      if(virtualPad[i][0]!=-1 && padScreenStatus[mode][virtualPad[i][0]] == 1)
		      {
		    	  // offsetX and offsetY are the element's corner in bottom-based coordinates after
		    	  // scaling around the centre: the centre minus half the scaled size. The slot's
		    	  // table box is then scaled by padResize and the element scale and added to it.
		    	  int offsetX = (int)padOffScreenLan[mode][virtualPad[i][0]*2+0] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)]*padScreenResize[mode][virtualPad[i][0]]/2);
		    	  int offsetY = (int)padOffScreenLan[mode][virtualPad[i][0]*2+1] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]*padScreenResize[mode][virtualPad[i][0]]/2);

		    	  virtualPadPos[i][0] = offsetX + (int)(virtualPad[i][1]*padResize*padScreenResize[mode][virtualPad[i][0]]);
		    	  // Top-origin y for the slot: mHeight minus the scaled element height minus
		    	  // offsetY, plus the slot's scaled top. Element 0 at 800 by 480 with scales of 1
		    	  // gives 480 - 228 - 0 = 252, so slot 12 spans y 252 to 326 and x 74 to 148.
		    	  virtualPadPos[i][1] = (mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]*padScreenResize[mode][virtualPad[i][0]]) - offsetY) + (int)(virtualPad[i][2]*padResize*padScreenResize[mode][virtualPad[i][0]]);
		           
		    	  virtualPadPos[i][2] = offsetX + (int)(virtualPad[i][3]*padResize*padScreenResize[mode][virtualPad[i][0]]);
		    	  virtualPadPos[i][3] = (mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]*padScreenResize[mode][virtualPad[i][0]]) - offsetY) + (int)(virtualPad[i][4]*padResize*padScreenResize[mode][virtualPad[i][0]]);
		           
		    	  virtualPadBit[i] = virtualPad[i][5];
		 	
		           // Touchscreen input marks bit 16, sending the mask as the first argument of
		           // setPadDataDown/Up.
		           if(emu_pad_type_selected == INPUT_TOUCHSCREEN)
		        	   virtualPadBit[i] |= 0x10000;
		   													
		           virtualPadId[i]  = -1;

		           // calculating analog central position
		           if(i==20)
		           {
		        	   	// Stick marker rest position: the box centre, with y flipped to count from
		        	   	// the bottom.
		        	   	analog_values[0][0] = (virtualPadPos[i][2] - virtualPadPos[i][0])/2 + virtualPadPos[i][0];
		        	   	analog_values[0][1] = mHeight - ((virtualPadPos[i][3] - virtualPadPos[i][1])/2 + virtualPadPos[i][1]);
		           }
		           if(i==21)
		           {
		        	   analog_values[0][2] = (virtualPadPos[i][2] - virtualPadPos[i][0])/2 + virtualPadPos[i][0];
	        		   analog_values[0][3] = mHeight - ((virtualPadPos[i][3] - virtualPadPos[i][1])/2 + virtualPadPos[i][1]);
		           }
		      }
		      else
		      {
		           virtualPadBit[i] = 0;
		           virtualPadId[i]  = -1;
		           virtualPadPos[i][0] = -1;
		           virtualPadPos[i][1] = -1;
		           virtualPadPos[i][2] = -1;
		           virtualPadPos[i][3] = -1;
		      }
    	}
	    initvirtualPad = 1;
	}
	
	/**
	 * Builds portrait hit boxes for slots 0 to 22 from virtualPadPort and leaves slots 23 and up
	 * untouched; the stick slots have no portrait button.
	 */
	public void init_motionevent_1playerPortrait() {

        for(int i=0; i<23; i++)
		{
           if(virtualPadPort[i][0] == -1)
           {
           	virtualPadBit[i] = 0;
           	virtualPadId[i]  = -1;
           	virtualPadPos[i][0] = -1;
           	virtualPadPos[i][1] = -1;
           	virtualPadPos[i][2] = -1;
           	virtualPadPos[i][3] = -1;
           	continue;
           }           
           
	       // x scales from the 480-wide reference, and y maps 0..400 onto the lower half. At 480
	       // by 800, slot 4 (324,160) gets left 324 and top 400 + 160*400/400 = 560.
	       virtualPadPos[i][0] = (virtualPadPort[i][1]*mWidth)/480;
	       virtualPadPos[i][1] = mHeight/2 + (virtualPadPort[i][2]*(mHeight/2))/400;
	       virtualPadPos[i][2] = (virtualPadPort[i][3]*mWidth)/480;
	       virtualPadPos[i][3] = mHeight/2 + (virtualPadPort[i][4]*(mHeight/2))/400;
           
	       virtualPadBit[i] = virtualPadPort[i][5];
           
           if(emu_pad_type_selected == INPUT_TOUCHSCREEN)
        	   virtualPadBit[i] |= 0x10000; 												
           virtualPadId[i]  = -1;
           
           // no analog sticks in portrait mode
           if(i==20)
        	   analog_values[0][0] = analog_values[0][1] = -1;
           if(i==21)
        	   analog_values[0][2] = analog_values[0][3] = -1;
    	}

		initvirtualPad = 1;
	}

	/**
	 * Splits the screen into three gun zones: a centred 4:3 aim area as slot 0, and the left
	 * margin halved into slot 1 (top) and slot 2 (bottom). At 800 by 480 the aim area is 640 wide,
	 * spanning x 80 to 720, and the left margin is x 0 to 80; the right margin has no zone.
	 */
	public void init_motionevent_1playerGun() {

		// mHeight*4/3 multiplies before dividing: 480*4 = 1920, and 1920/3 = 640.
		virtualPadPos[0][0] = (mWidth - mHeight*4/3)/2;
	    virtualPadPos[0][1] = 0;
	    virtualPadPos[0][2] = ((mWidth - mHeight*4/3)/2) + mHeight*4/3;
	    virtualPadPos[0][3] = mHeight;
      
	    virtualPadBit[0] = 0x01;
		   
	    if(emu_pad_type_selected == INPUT_TOUCHSCREEN)
       	   virtualPadBit[0] |= 0x10000; 

		virtualPadId[0]  = -1;

	    virtualPadPos[1][0] = 0;
	    virtualPadPos[1][1] = 0;
	    virtualPadPos[1][2] = (mWidth - mHeight*4/3)/2;
	    virtualPadPos[1][3] = mHeight/2;
      
	    virtualPadBit[1] = 0x02;
		   
	    if(emu_pad_type_selected == INPUT_TOUCHSCREEN)
       	   virtualPadBit[1] |= 0x10000; 

		virtualPadId[1]  = -1;

	    virtualPadPos[2][0] = 0;
	    virtualPadPos[2][1] = mHeight/2;
	    virtualPadPos[2][2] = (mWidth - mHeight*4/3)/2;
	    virtualPadPos[2][3] = mHeight;
      
	    virtualPadBit[2] = 0x04;
		   
	    if(emu_pad_type_selected == INPUT_TOUCHSCREEN)
       	   virtualPadBit[2] |= 0x10000; 

		virtualPadId[2]  = -1;

        initvirtualPad = 1;
	}
	
	
	/**
	 * Stacks two pads: pad 1 in slots 0 to 19 is the landscape layout squeezed into the lower
	 * half, and pad 2 in slots 20 to 39 is the same layout turned half a turn into the upper half.
	 * It uses padSizeScreenLan and padOffScreenLan for the current mode without element scales,
	 * and covers only slots 0 to 19 of virtualPad, so there are no sticks or extras.
	 */
	public void init_motionevent_2playerH(int crossed) {

		// PAD 1
		for(int i=0; i<20; i++)
		{
		      if(virtualPad[i][0]==-1)
		      {
		    	  virtualPadBit[i] = 0;
		    	  virtualPadId[i]  = -1;
		    	  virtualPadPos[i][0] = -1;
		    	  virtualPadPos[i][1] = -1;
		    	  virtualPadPos[i][2] = -1;
		    	  virtualPadPos[i][3] = -1;
		    	  continue;
		      }
		      int offsetX = (int)padOffScreenLan[mode][virtualPad[i][0]*2+0] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)]/2);
		      int offsetY = (int)padOffScreenLan[mode][virtualPad[i][0]*2+1] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]/2);
		      
		      virtualPadPos[i][0] = offsetX + (int)(virtualPad[i][1]*padResize);
		      // The landscape top-origin y is halved and shifted down by mHeight/2. At 800 by 480,
		      // slot 12's landscape span 252..326 becomes 366..403.
		      virtualPadPos[i][1] = (((mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]) - offsetY) + (int)(virtualPad[i][2]*padResize)))/2 + mHeight/2;
		           
		      virtualPadPos[i][2] = offsetX + (int)(virtualPad[i][3]*padResize);
		      virtualPadPos[i][3] = (((mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]) - offsetY) + (int)(virtualPad[i][4]*padResize)))/2 + mHeight/2;
		           
		      // Pad 1 sets bit 16 whatever the input type.
		      virtualPadBit[i] = virtualPad[i][5];
		      virtualPadBit[i] |= 0x10000;
			   										
		      virtualPadId[i]  = -1;
		}

		// PAD 2
		for(int i=0; i<20; i++)
		{
		      if(virtualPad[i][0]==-1)
		      {
		    	  virtualPadBit[i+20] = 0;
		    	  virtualPadId[i+20]  = -1;
		    	  virtualPadPos[i+20][0] = -1;
		    	  virtualPadPos[i+20][1] = -1;
		    	  virtualPadPos[i+20][2] = -1;
		    	  virtualPadPos[i+20][3] = -1;
		    	  continue;
		      }

		      int offsetX = (int)padOffScreenLan[mode][virtualPad[i][0]*2+0] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)]/2);
		      int offsetY = (int)padOffScreenLan[mode][virtualPad[i][0]*2+1] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]/2);
		           				      
		      // Pad 2 mirrors x about the width and y about the middle, so its left comes from the
		      // table's right edge and its top from the table's bottom; slot 12 becomes x
		      // 652..726, y 77..114 at 800 by 480.
		      virtualPadPos[i+20][0] = mWidth - ((int)(virtualPad[i][3]*padResize) + offsetX);
		      virtualPadPos[i+20][1] = mHeight/2 - ((((mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]) - offsetY) + (int)(virtualPad[i][4]*padResize)))/2);
		           
		      virtualPadPos[i+20][2] = mWidth - (offsetX + (int)(virtualPad[i][1]*padResize));
		      virtualPadPos[i+20][3] = mHeight/2 - ((((mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]) - offsetY) + (int)(virtualPad[i][2]*padResize)))/2);
		           
		      // Pad 2 masks have bit 16 clear, so they go in the second argument of
		      // setPadDataDown/Up.
		      virtualPadBit[i+20] = virtualPad[i][5];
			   										
		      virtualPadId[i+20]  = -1;
		}
		
		// When crossed is 1, bit 16 is flipped on all 40 slots, which swaps which pad argument each half
		// feeds.
		if(crossed == 1)
		{
			for(int i=0; i<(2*20); i++)
			{
				virtualPadBit[i] ^= 0x10000;
			}
		}
		
		initvirtualPad = 1;
	}


	/**
	 * Places the landscape layout turned a quarter turn into each half of the screen: pad 1 in
	 * slots 0 to 19 on the right half, pad 2 in slots 20 to 39 on the left. Landscape x scales
	 * onto the screen height, and landscape y onto half the width.
	 */
	public void init_motionevent_2playerV() {

        for(int i=0; i<20; i++)
		{
		      if(virtualPad[i][0]==-1)
		      {
		    	  virtualPadBit[i] = 0;
		    	  virtualPadId[i]  = -1;
		    	  virtualPadPos[i][0] = -1;
		    	  virtualPadPos[i][1] = -1;
		    	  virtualPadPos[i][2] = -1;
		    	  virtualPadPos[i][3] = -1;
		    	  continue;
		      }
		      int offsetX = (int)padOffScreenLan[mode][virtualPad[i][0]*2+0] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)]/2);
		      int offsetY = (int)padOffScreenLan[mode][virtualPad[i][0]*2+1] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]/2);
		           
			  // At 800 by 480, slot 12 gives x1 = 74, y1 = 252, x4 = 148, y4 = 326, then y2 = 44,
			  // x2 = 210, y3 = 88 and x3 = 271. Pad 1's box is therefore x 610..671, y 392..436,
			  // and pad 2's is x 129..190, y 44..88.
			  int x1 = offsetX + (int)(virtualPad[i][1]*padResize);
			  int y1 = (int)(virtualPad[i][2]*padResize) + (mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]) - offsetY);
		          
		      int x4 = offsetX + (int)(virtualPad[i][3]*padResize);
		      int y4 = (int)(virtualPad[i][4]*padResize) + (mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]) - offsetY);

		      // rotate the landscape layout onto the right half of the screen
		      int y2 = (x1*mHeight/mWidth);
		      int x2 = ((y1*mWidth)/2)/mHeight;

		      int y3 = (x4*mHeight/mWidth);
		      int x3 = ((y4*mWidth)/2)/mHeight;

		      virtualPadPos[i][0] = (mWidth/2) + x2;
		      virtualPadPos[i][1] = (mHeight - y3);
		           
		      virtualPadPos[i][2] = (mWidth/2) + x3;
		      virtualPadPos[i][3] = (mHeight - y2);
		           
		      virtualPadBit[i] = virtualPad[i][5];
		      virtualPadBit[i] |= 0x10000;
			   										
		      virtualPadId[i]  = -1;
		}

        for(int i=0; i<20; i++)
		{
		      if(virtualPad[i][0]==-1)
		      {
		    	  virtualPadBit[i+20] = 0;
		    	  virtualPadId[i+20]  = -1;
		    	  virtualPadPos[i+20][0] = -1;
		    	  virtualPadPos[i+20][1] = -1;
		    	  virtualPadPos[i+20][2] = -1;
		    	  virtualPadPos[i+20][3] = -1;
		    	  continue;
		      }
		      int offsetX = (int)padOffScreenLan[mode][virtualPad[i][0]*2+0] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)]/2);
		      int offsetY = (int)padOffScreenLan[mode][virtualPad[i][0]*2+1] - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]/2);
		           
			  int x1 = offsetX + (int)(virtualPad[i][1]*padResize);
			  int y1 = (int)(virtualPad[i][2]*padResize) + (mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]) - offsetY);
		          
		      int x4 = offsetX + (int)(virtualPad[i][3]*padResize);
		      int y4 = (int)(virtualPad[i][4]*padResize) + (mHeight - (int)(padSizeScreenLan[mode][(virtualPad[i][0]*2)+1]) - offsetY);

		      // rotate the landscape layout onto the left half of the screen
		      int y2 = (x1*mHeight/mWidth);
		      int x2 = ((y1*mWidth)/2)/mHeight;

		      int y3 = (x4*mHeight/mWidth);
		      int x3 = ((y4*mWidth)/2)/mHeight;

		      virtualPadPos[i+20][0] = (mWidth/2) - x3;
		      virtualPadPos[i+20][1] = (y2);
		           
		      virtualPadPos[i+20][2] = (mWidth/2) - x2;
		      virtualPadPos[i+20][3] = (y3);
		           
		      virtualPadBit[i+20] = virtualPad[i][5];
			   										
		      virtualPadId[i+20]  = -1;
		}
		initvirtualPad = 1;
	}

	/**
	 * Recomputes row mode of padSizeScreenLan and padOffScreenLan for the current screen.
	 * padResize steps with width: up to 600 gives 0.8, up to 800 gives 1.0, up to 1280 gives 1.35,
	 * up to 1500 gives 1.5, and above that 1.8. At 1280 wide, element 0 becomes 228*1.35 = 307.8
	 * pixels.
	 */
	public void resetPad1Values()
	{
			if(mWidth <= 600)
				this.padResize = 0.8f;
			else if(mWidth > 600 && mWidth <= 800)
				this.padResize = 1.0f;
			else if(mWidth > 800 && mWidth <= 1280)
				this.padResize = 1.35f;
			else if(mWidth > 1280 && mWidth <= 1500)
				this.padResize = 1.5f;
			else
				this.padResize = 1.8f;
		      		
		   // Defaults at reference scale; both rows are computed, but only row mode is copied
		   // back.
		   float padDefSizeScreenLan[][] = {
		    		{228,228,224,248,66,50,66,62,64,60,64,60,64,60,64,60,53,41,64,60,64,60,222,222,222,222,71,71,64,64,64,64,64,64,64,64,64,64,64,64},
		    		{228,228,224,248,66,50,66,62,64,60,64,60,64,60,64,60,53,41,64,60,64,60,222,222,222,222,71,71,64,64,64,64,64,64,64,64,64,64,64,64}
		    		};
		   for(int i=0; i<20; i++)
           {
			   padSizeScreenLan[mode][2*i + 0] = padDefSizeScreenLan[mode][2*i + 0]*padResize;
			   padSizeScreenLan[mode][2*i + 1] = padDefSizeScreenLan[mode][2*i + 1]*padResize;
           }

		   // Centres are rebuilt from the new sizes and the real screen size, bottom-based like
		   // the field initialiser; in row 1, elements 0 and 12 sit on either side of the screen
		   // centre at 0.76 of their half width. mWidth/2 and mHeight/2 are integer divisions.
		   float padDefOffScreenLan[][] = {
					{((padSizeScreenLan[0][0]/2)),((padSizeScreenLan[0][1]/2)),
					(mWidth-(padSizeScreenLan[0][2]/2)),((padSizeScreenLan[0][3]/2)),
					(mWidth/2-padSizeScreenLan[0][4]-30),((padSizeScreenLan[0][5]/2)),(mWidth/2+30),
					((padSizeScreenLan[0][7]/2)),((padSizeScreenLan[0][8]/2)),(mHeight-(padSizeScreenLan[0][9]/2)),((padSizeScreenLan[0][10]/2)+padSizeScreenLan[0][8]),(mHeight-(padSizeScreenLan[0][11]/2)),
					(mWidth-(padSizeScreenLan[0][12]/2)),(mHeight-(padSizeScreenLan[0][13]/2)),
					(mWidth-(padSizeScreenLan[0][14]/2)-padSizeScreenLan[0][12]),(mHeight-(padSizeScreenLan[0][15]/2)),(mWidth/2+padSizeScreenLan[0][6]+40),
					((padSizeScreenLan[0][17]/2)),(((padSizeScreenLan[0][18]/2))+padSizeScreenLan[0][10]+padSizeScreenLan[0][8]),(mHeight-(padSizeScreenLan[0][19]/2)),
					(mWidth-(padSizeScreenLan[0][20]/2)-padSizeScreenLan[0][12]-padSizeScreenLan[0][14])  ,(mHeight-(padSizeScreenLan[0][21]/2)),
					((padSizeScreenLan[0][22]/2)) ,((padSizeScreenLan[0][23]/2)) ,(mWidth-(padSizeScreenLan[0][24]/2)) ,((padSizeScreenLan[0][25]/2)) ,0 ,0,
					((padSizeScreenLan[0][28]/2)),(mHeight-(padSizeScreenLan[0][29]/2)-padSizeScreenLan[0][10]*2),
					((padSizeScreenLan[0][30]/2)+padSizeScreenLan[0][28]),(mHeight-(padSizeScreenLan[0][31]/2)-padSizeScreenLan[0][10]*2),
					((padSizeScreenLan[0][32]/2)+padSizeScreenLan[0][28]+padSizeScreenLan[0][30]),(mHeight-(padSizeScreenLan[0][33]/2)-padSizeScreenLan[0][10]*2),
					(mWidth-(padSizeScreenLan[0][34]/2)),(mHeight-(padSizeScreenLan[0][35]/2)-padSizeScreenLan[0][10]*2),
					(mWidth-(padSizeScreenLan[0][36]/2)-padSizeScreenLan[0][34]),(mHeight-(padSizeScreenLan[0][37]/2)-padSizeScreenLan[0][10]*2),
					(mWidth-(padSizeScreenLan[0][38]/2)-padSizeScreenLan[0][34]-padSizeScreenLan[0][36]),(mHeight-(padSizeScreenLan[0][39]/2)-padSizeScreenLan[0][10]*2)
					},
					{(mWidth/2-((padSizeScreenLan[1][0]/2)*0.76f)),(mHeight/2),
					(mWidth-(padSizeScreenLan[1][2]/2)),((padSizeScreenLan[1][3]/2)),
					(mWidth/2-padSizeScreenLan[1][4]-30),((padSizeScreenLan[1][5]/2)),(mWidth/2+30),
					((padSizeScreenLan[1][7]/2)),((padSizeScreenLan[1][8]/2)),(mHeight-(padSizeScreenLan[1][9]/2)),((padSizeScreenLan[1][10]/2)+padSizeScreenLan[1][8]),(mHeight-(padSizeScreenLan[1][11]/2)),
					(mWidth-(padSizeScreenLan[1][12]/2)),(mHeight-(padSizeScreenLan[1][13]/2)),
					(mWidth-(padSizeScreenLan[1][14]/2)-padSizeScreenLan[1][12]),(mHeight-(padSizeScreenLan[1][15]/2)),(mWidth/2+padSizeScreenLan[1][6]+40),
					((padSizeScreenLan[1][17]/2)),(((padSizeScreenLan[1][18]/2))+padSizeScreenLan[1][10]+padSizeScreenLan[1][8]),(mHeight-(padSizeScreenLan[1][19]/2)),
					(mWidth-(padSizeScreenLan[1][20]/2)-padSizeScreenLan[1][12]-padSizeScreenLan[1][14])  ,(mHeight-(padSizeScreenLan[1][21]/2)),
					((padSizeScreenLan[1][22]/2)) ,((padSizeScreenLan[1][23]/2)) ,(mWidth/2+((padSizeScreenLan[1][24]/2)*0.76f)) ,(mHeight/2) ,0 ,0,
					((padSizeScreenLan[1][28]/2)),(mHeight-(padSizeScreenLan[1][29]/2)-padSizeScreenLan[1][10]*2),
					((padSizeScreenLan[1][30]/2)+padSizeScreenLan[1][28]),(mHeight-(padSizeScreenLan[1][31]/2)-padSizeScreenLan[1][10]*2),
					((padSizeScreenLan[1][32]/2)+padSizeScreenLan[1][28]+padSizeScreenLan[1][30]),(mHeight-(padSizeScreenLan[1][33]/2)-padSizeScreenLan[1][10]*2),
					(mWidth-(padSizeScreenLan[1][34]/2)),(mHeight-(padSizeScreenLan[1][35]/2)-padSizeScreenLan[1][10]*2),
					(mWidth-(padSizeScreenLan[1][36]/2)-padSizeScreenLan[1][34]),(mHeight-(padSizeScreenLan[1][37]/2)-padSizeScreenLan[1][10]*2),
					(mWidth-(padSizeScreenLan[1][38]/2)-padSizeScreenLan[1][34]-padSizeScreenLan[1][36]),(mHeight-(padSizeScreenLan[1][39]/2)-padSizeScreenLan[1][10]*2)
					}
		    	};

		   for(int i=0; i<20; i++)
           {
			   padOffScreenLan[mode][2*i + 0] = padDefOffScreenLan[mode][2*i + 0];
			   padOffScreenLan[mode][2*i + 1] = padDefOffScreenLan[mode][2*i + 1];
           }
		   
			// This resets padResize with four steps, topping out at 1.5; redoPads calls
			// resetPadAllValues afterwards, which sets the five-step value again.
			if(mWidth <= 600)
				padResize = 0.8f;
			else if(mWidth > 600 && mWidth <= 800)
				padResize = 1.0f;
			else if(mWidth > 800 && mWidth <= 1280)
				padResize = 1.35f;
			else
				padResize = 1.5f;
	    	
	}
	
	/**
	 * Resets padResize and the portrait, stacked and side-by-side tables from the current screen
	 * size, then marks the layout as needing a rebuild.
	 */
	public void resetPadAllValues()
	{
		// Default Values
		if(mWidth <= 600)
			padResize = 0.8f;
		else if(mWidth > 600 && mWidth <= 800)
			padResize = 1.0f;
		else if(mWidth > 800 && mWidth <= 1280)
			padResize = 1.35f;
		else if(mWidth > 1280 && mWidth <= 1500)
			padResize = 1.5f;
		else
			padResize = 1.8f;

    	float padDefSizeScreenPor[] = {
                mWidth          ,mHeight/2,
                };
    	
    	float padDefOffScreenPor[] = {
                mWidth/2          ,mHeight/4
                };

    	for(int i=0; i<1; i++)
        {
    		padSizeScreenPor[2*i + 0] = padDefSizeScreenPor[2*i + 0];
    		padSizeScreenPor[2*i + 1] = padDefSizeScreenPor[2*i + 1];
    		padOffScreenPor[2*i + 0] = padDefOffScreenPor[2*i + 0];
    		padOffScreenPor[2*i + 1] = padDefOffScreenPor[2*i + 1];
        }
    	
    	float padDefSizeScreenLan2H[] = {
					  228,114,224,124,
                		66,25,66,31,
                		64,30,64,30,
						64,30,64,30
                };

      	for(int i=0; i<8; i++)
        {
      		padSizeScreenLan2H[2*i + 0] = padDefSizeScreenLan2H[2*i + 0]*padResize;
      		padSizeScreenLan2H[2*i + 1] = padDefSizeScreenLan2H[2*i + 1]*padResize;
        }

      	float padDefOffScreenLan2H[] = {
                  ((padSizeScreenLan2H[0]/2)),((padSizeScreenLan2H[1]/2))  ,(mWidth-(padSizeScreenLan2H[2]/2)),((padSizeScreenLan2H[3]/2)),
                  (mWidth/2-padSizeScreenLan2H[4]-30),((padSizeScreenLan2H[5]/2)),(mWidth/2+30),((padSizeScreenLan2H[7]/2)),
                  ((padSizeScreenLan2H[8]/2)),(mHeight/2-(padSizeScreenLan2H[9]/2)),((padSizeScreenLan2H[10]/2)+padSizeScreenLan2H[8]),(mHeight/2-(padSizeScreenLan2H[11]/2)),
                  (mWidth-(padSizeScreenLan2H[12]/2)),(mHeight/2-(padSizeScreenLan2H[13]/2)),(mWidth-(padSizeScreenLan2H[14]/2)-padSizeScreenLan2H[12]),(mHeight/2-(padSizeScreenLan2H[15]/2)),
                };

      	for(int i=0; i<8; i++)
        {
      		padOffScreenLan2H[2*i + 0] = padDefOffScreenLan2H[2*i + 0];
      		padOffScreenLan2H[2*i + 1] = padDefOffScreenLan2H[2*i + 1];
        }

    	// Side-by-side sizes turn the landscape sizes a quarter turn: widths scale by height/width
    	// and heights by half-width/height, then both scale by padResize.
    	float padDefSizeScreenLan2V[] = {
				  (mHeight*228/mWidth   ),((mWidth/2)*228  /mHeight),(mHeight*224/mWidth   ),((mWidth/2)*248/mHeight),
        		   (mHeight*66/mWidth   ),((mWidth/2)*40/mHeight),(mHeight*66/mWidth  ),((mWidth/2)*62/mHeight),
                  (mHeight*64/mWidth   ),((mWidth/2)*60/mHeight),(mHeight*64/mWidth   ),((mWidth/2)*60/mHeight),
        		  (mHeight*64/mWidth   ),((mWidth/2)*60/mHeight),(mHeight*64/mWidth   ),((mWidth/2)*60/mHeight),
                };

		for(int i=0; i<8; i++)
    	{
			padSizeScreenLan2V[2*i + 0] = padDefSizeScreenLan2V[2*i + 0]*padResize;
			padSizeScreenLan2V[2*i + 1] = padDefSizeScreenLan2V[2*i + 1]*padResize;
    	}

		float padDefOffScreenLan2V[] = {
  				((padSizeScreenLan2V[0]/2)) ,((padSizeScreenLan2V[1]/2)) ,
  				(mHeight-(padSizeScreenLan2V[2]/2)) ,((padSizeScreenLan2V[3]/2)),
  				(mHeight/2-padSizeScreenLan2V[4]-30),((padSizeScreenLan2V[5]/2)),(mHeight/2+30),((padSizeScreenLan2V[7]/2)),
  				((padSizeScreenLan2V[8]/2)),(mWidth/2-(padSizeScreenLan2V[9]/2)),((padSizeScreenLan2V[10]/2)+padSizeScreenLan2V[8]),(mWidth/2-(padSizeScreenLan2V[11]/2)),
  				(mHeight-(padSizeScreenLan2V[12]/2)),(mWidth/2-(padSizeScreenLan2V[13]/2)),(mHeight-(padSizeScreenLan2V[14]/2)-padSizeScreenLan2V[12]),(mWidth/2-(padSizeScreenLan2V[15]/2)),
             };

	 	for(int i=0; i<8; i++)
		 {
			 padOffScreenLan2V[2*i + 0] = padDefOffScreenLan2V[2*i + 0];
			 padOffScreenLan2V[2*i + 1] = padDefOffScreenLan2V[2*i + 1];
		 }
		
	  	 initvirtualPad = 0;
	}

	@Override
	public void toggletools()
	{
		emu_enable_tools ^= 1;
		// Reloads the option mirror from the library each time, so exec_tools starts from the
		// library's current bits.
		this.emu_opengl_options = dorroNexLib.gpugetoptiongl();
		Log.e("dorronexView", "emu_opengl_options " + emu_opengl_options);
	}

	/**
	 * Turning the limit off first saves the frameskip value and sets frameskip to 0; turning it on
	 * restores the saved value. Each step stores the library's reply.
	 */
	@Override
	public void toggleframelimit()
	{
		if(emu_enable_framelimit == 1)
		{
			// Disable FRAMESKIP mode
			emu_enable_frameskip_tmp = this.emu_enable_frameskip;
			emu_enable_frameskip = 0;
			this.emu_enable_frameskip = dorroNexLib.setFrameSkip(emu_enable_frameskip); 
			// Disable FRAMELIMIT mode
			emu_enable_framelimit ^= 1;
			this.emu_enable_framelimit = dorroNexLib.setFrameLimit(emu_enable_framelimit);
		}
		else	
		{
			// Enable FRAMESKIP mode
			emu_enable_frameskip = emu_enable_frameskip_tmp;
			this.emu_enable_frameskip = dorroNexLib.setFrameSkip(emu_enable_frameskip); 	
			// Enable FRAMELIMIT mode
			emu_enable_framelimit ^= 1;
			this.emu_enable_framelimit = dorroNexLib.setFrameLimit(emu_enable_framelimit);
		}
	}
	
	@Override
	public void setdebugstring(String string) {
		debugString = string;
	}

	@Override
	public void setdebugstring2(String string) {
		debugString2 = string;
	}

	@Override
	public void setSaveslot(int i) {
		this.screenshot = i;
	}

	@Override
	public void setanalogdebug(int lx, int ly, int rx, int ry) {
		x1 = lx;
		y1 = ly;
		x2 = rx;
		y2 = ry;
	}

	@Override
	public void setlicense(boolean lic) {
		this.license = lic;

	}

	@Override
	public void setIsoName(String isoname, int saveslot, String lib_path) {
		this.mIsoName = isoname;
		this.mIsoSlot = saveslot;

    	// The native library must be loaded from lib_path before initPluginGL, whose native body
    	// comes from it; System.load needs an absolute path and throws UnsatisfiedLinkError when
    	// it cannot load.
    	System.load(lib_path); //load needed .so lib
    	this.initPluginGL(); //init PLUGIN GL
	}

	/**
	 * Must be set before the surface callbacks, which call dorroNexLib without a null check.
	 */
	@Override
	public void setePSXeLib(libepsxe dorroNexLib) {
		this.dorroNexLib = dorroNexLib;
		
	}
	
	/**
	 * Handles one pointer's pad touch and returns 1 for a fresh press on a slot, else 0. An up
	 * releases the slot held by that pointer. A down or move first checks the analog toggle, the
	 * tools strip and the extra-button actions, then scans the slots, releases the pointer's old
	 * slot and presses the first slot containing the point.
	 */
	public int touchscreenevent(long eventTime, int action, int x, int y,
			float pressure, float size, int device, int id, int padTypes) {
		int result = 0;
		int padMode=0, padMaxSize = 0;
		int maxsize;
		int pos;
		int padAnalog=0;
		int isActionMove=0;
		int extraButtonsCount = 0;		
		int touched = 0;
		
		// Two-player layouts keep pad 2 in slots 20 to 39.
		if(emu_player_mode == 1)
			maxsize = 20;
		else
			maxsize = 40;
			
		padMode = emu_pad_mode[emu_pad_type_selected];	
		padAnalog = emu_pad_mode_analog[emu_pad_type_selected];	

		// Stick slots 20 and 21 are scanned only when the selected pad is in mode 4 with analog
		// on.
		if(padMode == 4 && padAnalog == 1)
			padMaxSize = 2;

		// Disable analog for portrait mode
		if(emu_screen_orientation == 1)
			padMaxSize = 0;
        
        // Combo extra buttons are hit-tested only through the slot scan below, so the scan is
        // extended when combos exist. Landscape with analog scans 20 + 2 + 7 = 29 slots (0..28).
        // Without analog it scans 20 + 0 + 9 = 29.
        if(padScreenExtraCombo == 1)
        {
        	if(padMaxSize!=0)
        		extraButtonsCount = 7;
        	else
        		extraButtonsCount = 9;
        }

		// Builds the boxes on demand for the current player and split mode after any reset of
		// initvirtualPad.
		if(initvirtualPad == 0)
		{
			// Player Mode
			if(emu_player_mode == 1) // Player 1
			{		
				if(emu_screen_orientation == 1)
					init_motionevent_1playerPortrait();		
				else
					init_motionevent_1playerLandscape();					
			}	
			else // 2 Players	
			{
				// Vertical
				if(emu_split_mode == 0)
					init_motionevent_2playerV();
				else if(emu_split_mode == 1) // Horzontal
					init_motionevent_2playerH(0);
				else if(emu_split_mode == 2) // Horzontal Crossed
					init_motionevent_2playerH(1);				
			}
		}

		// A move is handled as a down with isActionMove set, which blocks the toggle, tools and
		// extra-button actions and keeps result at 0.
		if(action==MotionEvent.ACTION_MOVE)
		{
			isActionMove = 1;
			action = MotionEvent.ACTION_DOWN;
		}
		else
			isActionMove = 0;

		// Raw codes are compared, so pointer-down and pointer-up are recognised for pointer
		// indices 0, 1 and 2.
		if (action==MotionEvent.ACTION_POINTER_2_DOWN || action==MotionEvent.ACTION_POINTER_DOWN || action==MotionEvent.ACTION_POINTER_3_DOWN){ action=MotionEvent.ACTION_DOWN; }
		if (action==MotionEvent.ACTION_POINTER_2_UP || action==MotionEvent.ACTION_POINTER_UP || action==MotionEvent.ACTION_POINTER_3_UP){ action=MotionEvent.ACTION_UP; }

		// Remove prev piece of pad after finger has gone
		if(action==MotionEvent.ACTION_UP && virtualPadId[id] != -1)
		{
			pos = virtualPadId[id];

	    	// How a release is undone depends on the slot range. Below 20, and two-player slots
	    	// 20..39, are a button up. In one-player mode 20-21 recentre the stick to (0,0) and its
	    	// drawn centre, 23-28 are extra buttons, and slot 22 holds no state.
	    	if(pos < 20 || emu_player_mode != 1)
	    	{
	           // Bit 16 decides which argument carries the mask: a slot value of 0x10010 releases
	           // 0x10 as the first argument, and 0x00010 releases it as the second.
	           if((virtualPadBit[pos] & 0x10000) == (1<<16))
	              dorroNexLib.setPadDataUp(virtualPadBit[pos] & 0x0000FFFF, 0);
	           else
	              dorroNexLib.setPadDataUp(0, (virtualPadBit[pos] & 0x0000FFFF));
	    	}
	    	else if(pos < 22)
	    	{
		    	 // Touchscreen stick slots carry bit 16, so the player index is 1 ^ 1 = 0.
		    	 int i = ((virtualPadBit[pos] >> 16)&0x01)^0x01;
		    	 dorroNexLib.setpadanalog(i, pos-20, 0, 0);
		    	 
		           // calculating analog central position
		           if(pos==20)
		           {
		        	   	analog_values[0][0] = (virtualPadPos[pos][2] - virtualPadPos[pos][0])/2 + virtualPadPos[pos][0];
		        	   	analog_values[0][1] = mHeight - ((virtualPadPos[pos][3] - virtualPadPos[pos][1])/2 + virtualPadPos[pos][1]);
		           }
		           if(pos==21)
		           {
		        	   analog_values[0][2] = (virtualPadPos[pos][2] - virtualPadPos[pos][0])/2 + virtualPadPos[pos][0];
	        		   analog_values[0][3] = mHeight - ((virtualPadPos[pos][3] - virtualPadPos[pos][1])/2 + virtualPadPos[pos][1]);
		           }
			}			
	    	else if(pos > 22 && pos < 29) // extra buttons
	    	{
	           if((virtualPadBit[pos] & 0x10000) == (1<<16))
	              dorroNexLib.setPadDataUp(virtualPadBit[pos] & 0x0000FFFF, 0);
	           else
	              dorroNexLib.setPadDataUp(0, (virtualPadBit[pos] & 0x0000FFFF));
	    	}
			
			virtualPadId[id] = -1;
		}

		   if (action==MotionEvent.ACTION_DOWN)
		   {		
			   // Analog mode toggle button
		       if(emu_pad_mode[emu_pad_type_selected] == 4 && isActionMove == 0 && x >= virtualPadPos[22][0] && x <= virtualPadPos[22][2] && y >= virtualPadPos[22][1] && y <= virtualPadPos[22][3])
		       {
		    	   	 // Only a fresh press on slot 22 in mode 4 flips analog; mode and the
		    	   	 // landscape boxes follow, so the stick slots appear or vanish.
		    	   	 emu_pad_mode_analog[emu_pad_type_selected] ^= 1;
		    	   	 this.mode = emu_pad_mode_analog[emu_pad_type_selected];
		       			
				     dorroNexLib.setpadanalogmode(emu_pad_type_selected, emu_pad_mode_analog[emu_pad_type_selected]);
				     init_motionevent_1playerLandscape();		
		       }
		   
        // The tools strip is the 508*padResize-wide centred band at the top, 60*padResize tall; y
        // here is counted from the top.
        if(emu_enable_tools == 1 && isActionMove == 0 && x >= ((mWidth - (508*padResize))/2)  && x <= ((mWidth - (508*padResize))/2) + (508*padResize) && y >= 0 && y <= (60*padResize))
        	exec_tools(x,y);
        
		// Check if it's a extra button
        if(isActionMove == 0 && padScreenExtraEnabled == 1)
        	for(int i=0; i<6; i++)
        	{
        		// Only normal (function 1) extras act here, and only on a fresh press; combos are
        		// pressed through the slot scan.
        		if(padScreenFunc[i] == 1 && x >= virtualPadPos[23+i][0] && x <= virtualPadPos[23+i][2] && y >= virtualPadPos[23+i][1] && y <= virtualPadPos[23+i][3])
        		{
                    // Codes 0 to 4 go to setsslot unchanged; codes 5 to 9 go as 10 to 14 and are
                    // also stored with setSaveslot.
                    if(padScreenExtra[i] < 5)
                    	dorroNexLib.setsslot(padScreenExtra[i]);
                    else if(padScreenExtra[i] < 10)
                    {
                    	dorroNexLib.setsslot(padScreenExtra[i]+5);
                    	setSaveslot(padScreenExtra[i]+5);
                    }
                    else if(padScreenExtra[i] == 18)
                    {
                    	this.toggleframelimit();
                    } 
                    else if(padScreenExtra[i] == 20)
                    {
                    	// Codes 20 to 27 latch sticky entries 0 to 7 with masks 0x80, 0x40, 0x20,
                    	// 0x10, 0x4, 0x1, 0x8 and 0x2, which are the bits of slots 7, 6, 5, 4, 2,
                    	// 0, 3 and 1.
                    	this.toggleStickyButton(0, 0x0080);                    	
                    }
                    else if(padScreenExtra[i] == 21)
                    {
                    	this.toggleStickyButton(1, 0x0040);                    	
                    }
                    else if(padScreenExtra[i] == 22)
                    {
                    	this.toggleStickyButton(2, 0x0020);                    	
                    }
                    else if(padScreenExtra[i] == 23)
                    {
                    	this.toggleStickyButton(3, 0x0010);                    	
                    }
                    else if(padScreenExtra[i] == 24)
                    {
                    	this.toggleStickyButton(4, 0x0004);                    	
                    }
                    else if(padScreenExtra[i] == 25)
                    {
                    	this.toggleStickyButton(5, 0x0001);                    	
                    }
                    else if(padScreenExtra[i] == 26)
                    {
                    	this.toggleStickyButton(6, 0x0008);                    	
                    }
                    else if(padScreenExtra[i] == 27)
                    {
                    	this.toggleStickyButton(7, 0x0002);                    	
                    }
        		}
        	}

		   // Check if we touched any pad
		   for( int i=0; i<(maxsize+padMaxSize+extraButtonsCount); i++ )
		   {
			      // Bounds are inclusive, and the first slot containing the point wins, so
			      // overlapping boxes resolve to the lower index. A move that stays on the same
			      // slot releases and presses it again, or for a stick recentres and resets it.
			      if( (x>=virtualPadPos[i][0]) && (x<=virtualPadPos[i][2]) && (y>=virtualPadPos[i][1]) && (y<=virtualPadPos[i][3]) )
			      {
			         // Remove old pointer location first
			         if( virtualPadId[id] != -1 )
			         {
			        	    pos = virtualPadId[id];
	
			        	    // In one-player mode, slots from 20 up are not plain buttons: sticks
			        	    // recentre when analog is on, extras release, and slot 22 holds
			        	    // nothing.
			        	    if(pos >= 20 && emu_player_mode == 1)
			        	    {
			        			 if(pos < 22 && padMaxSize != 0)
			        			 {
			        				 int j = ((virtualPadBit[pos] >> 16)&0x01)^0x01;
			        				 dorroNexLib.setpadanalog(j, pos-20, 0, 0);
	  			        			 // calculating analog central position
		  					           if(pos==20)
		  					           {
		  					        	   	analog_values[0][0] = (virtualPadPos[pos][2] - virtualPadPos[pos][0])/2 + virtualPadPos[pos][0];
		  					        	   	analog_values[0][1] = mHeight - ((virtualPadPos[pos][3] - virtualPadPos[pos][1])/2 + virtualPadPos[pos][1]);
		  					           }
		  					           if(pos==21)
		  					           {
		  					        	   	analog_values[0][2] = (virtualPadPos[pos][2] - virtualPadPos[pos][0])/2 + virtualPadPos[pos][0];
		  				        		   	analog_values[0][3] = mHeight - ((virtualPadPos[pos][3] - virtualPadPos[pos][1])/2 + virtualPadPos[pos][1]);
		  					           }		
			        			 }
			        			 else if(pos > 22 && pos < 29) // extra buttons
						    	 {
							           if((virtualPadBit[pos] & 0x10000) == (1<<16))
						                  dorroNexLib.setPadDataUp(virtualPadBit[pos] & 0x0000FFFF, 0);
						               else
						                  dorroNexLib.setPadDataUp(0, (virtualPadBit[pos] & 0x0000FFFF));
						    	 }	    	                	
			        	    }
			        	    else
			        	    {
			        	 	   if((virtualPadBit[pos] & 0x10000) == (1<<16))
			        	 		   dorroNexLib.setPadDataUp(virtualPadBit[pos] & 0x0000FFFF, 0);
			        	 	   else
			        	 		   dorroNexLib.setPadDataUp(0, (virtualPadBit[pos] & 0x0000FFFF));
			        	    }
			         }
			         
			         // update new location
	             	 if(i >= 20 && emu_player_mode == 1)
	             	 {
			        	 if(i < 22 && padMaxSize!=0)
			        	 {
			    			 int boxWidth = virtualPadPos[i][2] - virtualPadPos[i][0];
			    			 int boxHeight = virtualPadPos[i][3] - virtualPadPos[i][1];
	        				 // Maps the touch within the stick box to 0..255 and then to
	        				 // -128..127. For example, on a 222-wide box, x = left + 111 gives
	        				 // 111*255/222 = 127, which becomes -1 when sent.
	        				 int analogX = ((x - virtualPadPos[i][0])*255)/boxWidth;
	        				 int analogY = ((y - virtualPadPos[i][1])*255)/boxHeight;
	        				 int j = ((virtualPadBit[i] >> 16)&0x01)^0x01;

              			 	// The marker follows the finger, with y flipped to count from the
              			 	// bottom.
              			 	if(i==20)
              			 	{
              			 		analog_values[0][0] = x;
              			 		analog_values[0][1] = mHeight - y;
              			 	}
              			 	if(i==21)
              			 	{
              			 		analog_values[0][2] = x;
              			 		analog_values[0][3] = mHeight - y;
              			 	}	
		        			 // Values are centred before sending: the left edge sends -128 and the
		        			 // right edge 255 - 128 = 127.
		        			 dorroNexLib.setpadanalog(j, i-20, (analogX-128) , (analogY-128));
			        	 }
			        	 else if(i > 22 && i < 29) // extra buttons
			        	 {
				           if((virtualPadBit[i] & 0x10000) == (1<<16))
				              dorroNexLib.setPadDataDown(0x0000FFFF & virtualPadBit[i], 0);
				           else
				              dorroNexLib.setPadDataDown(0, 0x0000FFFF & virtualPadBit[i]);
			        	 }
	             	 }
	             	 else
	             	 {
                       if( ((virtualPadBit[i] & 0x10000) == (1<<16)))
                    	   dorroNexLib.setPadDataDown(0x0000FFFF & virtualPadBit[i], 0);
                       else
                           dorroNexLib.setPadDataDown(0, 0x0000FFFF & virtualPadBit[i]);
	             	 }
				    // Remembers the slot so the next up or move from this pointer releases it.
				    virtualPadId[id] = i;

				    if(isActionMove == 0)
				    	result = 1;
				    touched = 1;
				    break;
			      }
		    }

			// Analog stick dragged outside its area
			if(emu_pad_mode[emu_pad_type_selected] == 4 && emu_pad_mode_analog[emu_pad_type_selected] == 1 && touched == 0 && (virtualPadId[id] == 20 || virtualPadId[id] == 21))
			{
				 // The stick keeps following a pointer that slid off its box: each axis is clamped
				 // to 0..255, and the marker is drawn at the clamped point.
				 pos = virtualPadId[id];
				 int boxWidth = virtualPadPos[pos][2] - virtualPadPos[pos][0];
				 int boxHeight = virtualPadPos[pos][3] - virtualPadPos[pos][1];
				 int i = ((virtualPadBit[pos] >> 16)&0x01)^0x01;

	   	    	 // A point left of the box gives 0, sent as -128; a point inside is scaled like a
	   	    	 // normal stick touch.
	   	    	 if(x<=virtualPadPos[pos][0])
	   	 			x = 0;
	   	    	 else if(x>=virtualPadPos[pos][2])
	   	 			x = 255;
	   	    	 else
	   	    	 {
		   			x-=virtualPadPos[pos][0];
        			x = (x*255)/boxWidth;
	   	    	 }
				 
	   	    	 if(y<=virtualPadPos[pos][1])
	   	    		y = 0;
	   	    	 else if(y>=virtualPadPos[pos][3])
	   	    		y =255;
	   	    	 else
	   	    	 {
	   	    		y-=virtualPadPos[pos][1];
        			y = (y*255)/boxHeight;
	   	    	 }
	   	    		
      			 if(pos==20)
      			 {
      			 	// x*boxWidth/255 maps the 0..255 value back to pixels: 255 on a 222-wide box
      			 	// gives 222, the right edge.
      			 	analog_values[0][0] = (x*boxWidth/255) + virtualPadPos[pos][0];
      			 	analog_values[0][1] = mHeight - ((y*boxHeight/255) + virtualPadPos[pos][1]);
      			 }
      			 if(pos==21)
      			 {
      			 	analog_values[0][2] = (x*boxWidth/255) + virtualPadPos[pos][0];
      			 	analog_values[0][3] = mHeight - ((y*boxHeight/255) + virtualPadPos[pos][1]);
      			 }
				 dorroNexLib.setpadanalog(i, pos-20, (x-128) , (y-128));
			}
	        
	        return result;
		   }
			
		    // Ups and any other action return 0.
		    return 0;

	}

	/**
	 * Gun counterpart of touchscreenevent: it tracks which of the three gun zones each pointer
	 * holds, keeps the pressed flags and aim point in fields, and sends them all with setGunData.
	 * Returns 1 for a fresh press in a zone, else 0.
	 */
	public int touchscreeneventgun(long eventTime, int action, int x, int y, float pressure, float size, int device, int id, int padTypes) {
		
		// Gun zones are built lazily, like the pad boxes.
		if(initvirtualPad == 0)
			init_motionevent_1playerGun();		

	   int pos;
	   int isActionMove = 0;

	   if (action==MotionEvent.ACTION_MOVE) { isActionMove = 1; action=MotionEvent.ACTION_DOWN; }
	   if (action==MotionEvent.ACTION_POINTER_2_DOWN || action==MotionEvent.ACTION_POINTER_DOWN || action==MotionEvent.ACTION_POINTER_3_DOWN) { action=MotionEvent.ACTION_DOWN; }
  	   if (action==MotionEvent.ACTION_POINTER_2_UP || action==MotionEvent.ACTION_POINTER_UP || action==MotionEvent.ACTION_POINTER_3_UP){ action=MotionEvent.ACTION_UP; }

		// Remove prev piece of pad after finger has gone
		if(action==MotionEvent.ACTION_UP && virtualPadId[id] != -1)
		{
			// Releasing clears that zone's flag and resends the last aim point.
			pos = virtualPadId[id];
		      
			if(pos < 3)
			{
			   if(pos == 1)
				   gunb1 = 0;
			   if(pos == 2)
				   gunb2 = 0;
			   if(pos == 0)
				   gunb0 = 0;
				dorroNexLib.setGunData(0, this.gunX, this.gunY, gunb0, gunb1, gunb2);
			}
			
			virtualPadId[id] = -1;
		}

		   if (action==MotionEvent.ACTION_DOWN)
		   {		
			   // check if we touched any pad
			for( int i=0; i<3; i++ )
			{
				if( (x>=virtualPadPos[i][0]) && (x<=virtualPadPos[i][2]) && (y>=virtualPadPos[i][1]) && (y<=virtualPadPos[i][3]) &&
				      (action==MotionEvent.ACTION_DOWN) )
				{
					// Remove old pointer location first
					if( virtualPadId[id] != -1 )
					{
						// A pointer moving between zones releases its old zone first.
						pos = virtualPadId[id];
	
						if(pos < 3)
						{
						   if(pos == 1)
							   gunb1 = 0;
						   if(pos == 2)
							   gunb2 = 0;
						   if(pos == 0)
							   gunb0 = 0;
							dorroNexLib.setGunData(0, this.gunX, this.gunY, gunb0, gunb1, gunb2);
						}
					}
	
					if(i < 3)
					{
						if(i == 1)
							gunb1 = 1;
						if(i == 2)
							gunb2 = 1;
						if(i == 0)
						{
							// Only the aim zone moves the aim point. At 800 by 480 the area starts
							// at x 80 and is 640 wide, so x = 400 gives gunX = 77 + 320*384/640 =
							// 269.
							gunb0 = 1;
							// map the 4:3 touch area to gun coordinates
							gunX = 77 + ((x - (mWidth - mHeight*4/3)/2)*384/(mHeight*4/3));
							// At 60, the default, y = 240 on a 480-high screen gives 25 +
							// 240*223/480 = 136; otherwise it gives 32 + 240*263/480 = 163.
							if(mfps == 60)
								gunY = 25 +(y*223/mHeight);
							else
								gunY = 32 +(y*263/mHeight);							
						}
						dorroNexLib.setGunData(0, this.gunX, this.gunY, gunb0, gunb1, gunb2);
					}
					virtualPadId[id] = i;
	
					// A move inside a zone returns 0, so it does not trigger vibration.
					return (isActionMove==0?1:0);
				}
			}
			
	    }

		return 0;
	}

	//Sticky button
	public void toggleStickyButton(int i, int buttonMaskShort) {
		// Each call flips the latch: the first sends a down for the mask and the next sends an up.
		// The mask is sent in the first argument whatever the pad type.
		stickyButton[i] ^= 1;
		
		if(stickyButton[i]==0)
		 	dorroNexLib.setPadDataUp((buttonMaskShort & 0x0000FFFF), 0);
		else
	 		dorroNexLib.setPadDataDown((buttonMaskShort & 0x0000FFFF), 0);
	}

    
    /**
     * Reads six extra-button codes from preferences for one player, and sets each slot's status
     * and function along with the enabled and combo flags used by the layout and touch code.
     */
    public void loadExtraButtons()
    {
 	   if(emu_player_mode == 1)
 	   {
		    if(mePSXeReadPreferences == null)
		    	mePSXeReadPreferences = new dorroNexReadPreferences(mContext);

    	  	// Both flags are rebuilt from scratch, so each load replaces the previous extra-button
    	  	// settings.
    	  	padScreenExtraCombo = 0;
    	  	padScreenExtraEnabled = 0;
            for(int i=0; i<6; i++)
            {
         	  int val = mePSXeReadPreferences.getPadExtra("inputExtrasPref" + (i + 1));
               // 19 hides the button (status 2 in both rows), and any other code shows it (status
               // 1) and enables the extra-button check. The extras are elements 14 to 19.
               if(val == 19)
               {
             	  padScreenStatus[0][i+14] = 2;
             	  padScreenStatus[1][i+14] = 2;
               }
               else
               {
            	   padScreenExtraEnabled = 1;
            	   padScreenStatus[0][i+14] = 1;
            	   padScreenStatus[1][i+14] = 1;
               }
         	  
         	  padScreenExtra[i] = val;
         	  
         	  // Codes below 10, 18, and 20 to 27 are normal buttons, 10 to 17 are combos, and any
         	  // other code, 19 included, gets function 0, which the landscape layout disables.
         	  if(padScreenExtra[i] < 5)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] < 10)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] < 18)
         	  {
         		  padScreenFunc[i] = 2;
         		  padScreenExtraCombo = 1;
         	  }
         	  else if(padScreenExtra[i] == 18)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] == 20)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] == 21)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] == 22)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] == 23)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] == 24)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] == 25)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] == 26)
         		  padScreenFunc[i] = 1;
         	  else if(padScreenExtra[i] == 27)
         		  padScreenFunc[i] = 1;
         	  else
         		  padScreenFunc[i] = 0;
            }
       }
    }
       
	/**
	 * Resolved from the library loaded in setIsoName; calling it before that load throws
	 * UnsatisfiedLinkError.
	 */
	public native void initPluginGL();
}
