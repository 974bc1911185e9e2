/*
 * Renders the emulator picture through the native library and draws an on-screen touch pad over it
 * as textured sprites, along with FPS and license text. The GLSurfaceView calls onSurfaceCreated,
 * then onSurfaceChanged, then onDrawFrame on its GL thread. onSurfaceCreated loads the textures
 * for the active player and pad mode and builds one TextureRegion and SpriteBatch per pad slot.
 * onSurfaceChanged stores the surface size, sets a pixel projection, computes default pad sizes
 * and positions, overlays saved preferences, then calls the view's matching init_motionevent
 * method. All layout state lives in arrays on the parent view, which onDrawFrame reads every
 * frame.
 */
package com.dorronex.dorroNex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Build;
import android.util.Log;

import com.karadev.gta2.R;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds no layout data of its own; every size, offset, status and mode it reads or writes is a
 * field of the parent view.
 */
class dorroNexRendererGLext
        implements GLSurfaceView.Renderer {
    /**
     * Single batch for the portrait pad, created only when player mode is 1 and orientation is 1.
     */
    SpriteBatch batchPor;
    /**
     * Recreated on each onSurfaceCreated, because GL objects from an earlier context are not valid
     * in a new one.
     */
    private GLText glText;
    /**
     * Height of the portrait pad region in texture pixels; 400 - 0 = 400 with the rectangle in
     * onSurfaceCreated.
     */
    int hTexPor;
    /**
     * Height of the bitmap uploaded last by loadTexture or loadTextureFromFile. Each TextureRegion
     * built right after a load reads it, so a region must be made before the next texture is
     * loaded.
     */
    int hTextmp;
    /**
     * Region covering the 480 by 400 pixel block of the portrait pad texture.
     */
    TextureRegion textureRgnPor;
    /**
     * Width of the portrait pad region; 480 - 0 = 480.
     */
    int wTexPor;
    /**
     * Width counterpart of hTextmp, with the same rule that it belongs to the texture loaded last.
     */
    int wTextmp;
    /**
     * Shared state: modes, screen size, pad arrays, preferences reader and the native library
     * handle.
     */
    final dorroNexViewGLext view;
    /**
     * GL texture name of the portrait pad, or -1 while not loaded.
     */
    int mTexPor;
    /**
     * GL texture name of the landscape or gun pad. It stays -1 when draw mode 2 loads nothing.
     */
    int mTexLan;
    /**
     * GL texture name of the extra buttons sheet used for slots 14 and up, or -1 while not loaded.
     */
    int mTexExtra;
    /**
     * One batch per slot: 0 to 13 are pad pieces, 14 to 19 are the six extra buttons, 20 to 27 are
     * the alternate extra images drawn for sticky buttons.
     */
    SpriteBatch[] batchLan;
    /**
     * Region per slot, with the same indexing as batchLan.
     */
    TextureRegion[] textureRgnLan;
    /**
     * Region heights in texture pixels, computed as y2 - y1 from the rectangle tables.
     */
    int[] hTexLan;
    /**
     * Region widths in texture pixels, computed as x2 - x1.
     */
    int[] wTexLan;

    /**
     * Only plain arrays are allocated here, since no GL context exists yet; all textures and
     * batches are made in onSurfaceCreated.
     */
    dorroNexRendererGLext(dorroNexViewGLext parent) {
        view = parent;
        mTexPor = -1;
        mTexLan = -1;
        mTexExtra = -1;
        batchLan = new SpriteBatch[28];
        textureRgnLan = new TextureRegion[28];
        hTexLan = new int[28];
        wTexLan = new int[28];
    }

    /**
     * Decodes a drawable resource, copies it through a matrix and uploads it as a new 2D texture
     * with linear filtering and repeat wrapping. It records the size in wTextmp and hTextmp and
     * returns the texture name. It must run on the GL thread with a current context.
     */
    private int loadTexture(GL10 gl, Context context, int resId) {
        int textureId = newTextureID(gl);
        Matrix matrix = new Matrix();
        matrix.setTranslate(1.0F, -1.0F);
        matrix.postScale(1.0F, 1.0F);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps the bitmap at its stored pixel size, which the pixel
        // rectangles in onSurfaceCreated are measured in.
        options.inScaled = false;
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId, options);
        Bitmap transformed = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source is no longer needed once the transformed copy exists.
        source.recycle();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        // The size is captured here so that callers can build TextureRegions for this texture
        // straight after the call returns.
        this.wTextmp = transformed.getWidth();
        this.hTextmp = transformed.getHeight();
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, transformed, 0);
        // Unbinding leaves texture 0 bound, so later GL calls do not change this texture by
        // accident.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // texImage2D has given the pixels to GL, so the Java bitmap can be freed.
        transformed.recycle();
        return textureId;
    }

    /**
     * This works like loadTexture but decodes the bitmap at path; onSurfaceCreated checks that the
     * file exists before calling it. A file that is no image turns draw mode back to 0 (default
     * skin) and loads nothing.
     */
    private int loadTextureFromFile(GL10 gl, Context context, String path) {
        // decodeFile returns null when the file cannot be decoded as an image.
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            // onSurfaceCreated tests draw mode again after this call, so mode 0 then loads the
            // bundled default pad into mTexLan and replaces the -1 returned here.
            view.emu_pad_draw_mode[0] = 0;
            return -1;
        }
        // No texture name is generated before the decode succeeds, so a failed file leaves no
        // unused texture behind.
        int textureId = newTextureID(gl);
        Matrix matrix = new Matrix();
        matrix.setTranslate(1.0F, -1.0F);
        matrix.postScale(1.0F, 1.0F);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap transformed = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        // From here the upload is the same as in loadTexture, including the update of wTextmp and
        // hTextmp.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        this.wTextmp = transformed.getWidth();
        this.hTextmp = transformed.getHeight();
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, transformed, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        transformed.recycle();
        return textureId;
    }

    /**
     * Asks GL for one unused texture name and returns it. It needs the GL context current on this
     * thread.
     */
    private int newTextureID(GL10 gl) {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        return ids[0];
    }

    /**
     * Writes the two stick readings x1, y1, x2, y2 in white. The projection set in
     * onSurfaceChanged has its origin at the bottom left, so mHeight - 3 character heights is the
     * third text row from the top.
     */
    public void drawAnalogValues(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending, so the glyph edges from the font texture blend with the image
        // below them.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this.glText.begin(1.0F, 1.0F, 1.0F, 1.0F);
        this.glText.draw("lx " + view.x1 + " ly " + view.y1 + " rx " + view.x2 + " ry " + view.y2, 0.0F, view.mHeight - 3.0F * this.glText.getCharHeight());
        this.glText.end();
        // Blending and texturing are switched off again; each draw block in onDrawFrame switches
        // on what it needs itself.
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Shows view.debugString on the third text row from the top, the same row as drawAnalogValues,
     * so only one of the two should be in use at a time.
     */
    public void drawDebugString(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this.glText.begin(1.0F, 1.0F, 1.0F, 1.0F);
        this.glText.draw(view.debugString, 0.0F, view.mHeight - 3.0F * this.glText.getCharHeight());
        this.glText.end();
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Shows view.debugString2 one row below drawDebugString, four character heights from the top,
     * so both strings can be seen together.
     */
    public void drawDebugString2(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this.glText.begin(1.0F, 1.0F, 1.0F, 1.0F);
        this.glText.draw(view.debugString2, 0.0F, view.mHeight - 4.0F * this.glText.getCharHeight());
        this.glText.end();
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Prints Build.DEVICE at the bottom edge, 60 pixels in from the left.
     */
    public void drawDeviceName(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this.glText.begin(1.0F, 1.0F, 1.0F, 1.0F);
        this.glText.draw(Build.DEVICE, 60.0F, 0.0F);
        this.glText.end();
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Top text row shows the native library's FPS, a slash, then view.mfps.
     */
    public void drawFPS(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this.glText.begin(1.0F, 1.0F, 1.0F, 1.0F);
        this.glText.draw(String.valueOf(view.dorroNexLib.getFPS()) + "/" + view.mfps, 0.0F, view.mHeight - this.glText.getCharHeight());
        this.glText.end();
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Prints a fixed notice at the bottom edge, 60 pixels in from the left, at the same spot as
     * drawDeviceName.
     */
    public void drawLicense(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this.glText.begin(1.0F, 1.0F, 1.0F, 1.0F);
        this.glText.draw("License not validated yet. Read the documentation.", 60.0F, 0.0F);
        this.glText.end();
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Reads the six extra-button preferences and fills padScreenExtra, padScreenStatus for slots
     * 14 to 19 in both layout rows, and padScreenFunc. It does this only in player mode 1. Values
     * below 10, 18 and 20 to 27 get function 1; 10 to 17 get function 2 and set the combo flag; 19
     * and values above 27 get 0. For example, 12 gives function 2 and padScreenExtraCombo 1, and
     * 19 gives status 2 and function 0.
     */
    public void loadExtraButtons() {
        if (view.emu_player_mode == 1) {

            if (view.mePSXeReadPreferences == null) {
                // The preferences reader is created lazily, because this can run from
                // onSurfaceCreated before onSurfaceChanged has made it.
                view.mePSXeReadPreferences = new dorroNexReadPreferences(view.mContext);
            }
            // Both flags are cleared before the loop, so they reflect only the current preferences
            // and not an earlier call.
            view.padScreenExtraCombo = 0;
            view.padScreenExtraEnabled = 0;
            for (int i = 0; i < 6; i++) {
                int ret = view.mePSXeReadPreferences.getPadExtra("inputExtrasPref" + (i + 1));
                // Value 19 means no button in this slot. Status 2 hides it in both rows, and the
                // extra-button pass in onDrawFrame skips it.
                if (ret == 19) {
                    // Extra slot i sits at padScreenStatus index i + 14, after the 14 pad pieces.
                    view.padScreenStatus[0][i + 14] = 2;
                    view.padScreenStatus[1][i + 14] = 2;
                } else {
                    // A single non-19 value is enough to make onDrawFrame run the extra-button
                    // pass.
                    view.padScreenExtraEnabled = 1;
                    view.padScreenStatus[0][i + 14] = 1;
                    view.padScreenStatus[1][i + 14] = 1;
                }

                view.padScreenExtra[i] = ret;

                // Negative values also land in this branch and get function 1.
                if (view.padScreenExtra[i] < 5) {
                    view.padScreenFunc[i] = 1;

                } else if (view.padScreenExtra[i] < 10) {
                    view.padScreenFunc[i] = 1;
                } else if (view.padScreenExtra[i] < 18) {
                    view.padScreenFunc[i] = 2;
                    view.padScreenExtraCombo = 1;
                } else if (view.padScreenExtra[i] == 18) {
                    view.padScreenFunc[i] = 1;
                } else if (view.padScreenExtra[i] == 20) {
                    view.padScreenFunc[i] = 1;
                } else if (view.padScreenExtra[i] == 21) {
                    view.padScreenFunc[i] = 1;
                } else if (view.padScreenExtra[i] == 22) {
                    view.padScreenFunc[i] = 1;
                } else if (view.padScreenExtra[i] == 23) {
                    view.padScreenFunc[i] = 1;
                } else if (view.padScreenExtra[i] == 24) {
                    view.padScreenFunc[i] = 1;
                } else if (view.padScreenExtra[i] == 25) {
                    view.padScreenFunc[i] = 1;
                } else if (view.padScreenExtra[i] == 26) {
                    view.padScreenFunc[i] = 1;
                } else if (view.padScreenExtra[i] == 27) {
                    view.padScreenFunc[i] = 1;
                } else {
                    view.padScreenFunc[i] = 0;
                }

            }

        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // Native rendering runs before any overlay, so the pad sprites are drawn over the picture.
        view.dorroNexLib.openglrender(view.emu_player_mode, view.emu_screen_orientation, view.emu_split_mode, view.emu_screen_ratio);

        // In single-player portrait the whole pad is one sprite, placed at padOffScreenPor with
        // size padSizeScreenPor as set by resetPadAllValues. Blending is not enabled in this
        // branch.
        if (view.emu_player_mode == 1 && view.emu_screen_orientation == 1) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            this.batchPor.beginBatch(this.mTexPor);
            this.batchPor.drawSprite(view.padOffScreenPor[0], view.padOffScreenPor[1], view.padSizeScreenPor[0], view.padSizeScreenPor[1], this.textureRgnPor);
            this.batchPor.endBatch();
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        } else {

            // Single-player landscape draws only when draw mode is not 2 and the pad is not a
            // lightgun.
            if ((view.emu_player_mode == 1) && (view.emu_pad_draw_mode[0] != 2) && (view.emu_pad_mode[0] != 3)) {
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                // The current color's alpha scales the sprite alpha under GL ES 1's default
                // texture environment, so emu_input_alpha sets how see-through the pad is.
                gl.glColor4f(1.0F, 1.0F, 1.0F, view.emu_input_alpha);
                // Slots drawn: 8 by default; 9 for pad mode 4 with analog flag 0; 13 for pad mode
                // 4 with any other analog flag. For example, pad mode 4 with analog 1 runs slots 0
                // to 12, which includes both sticks 11 and 12.
                int padSlots = 8;

                if (view.emu_pad_mode[view.emu_pad_type_selected] == 4) {
                    if (view.emu_pad_mode_analog[view.emu_pad_type_selected] == 0) {
                        padSlots = 9;
                    } else {
                        padSlots = 13;
                    }
                }

                for (int i = 0; i < padSlots; i++) {
                    // view.mode picks the layout row (0 or 1) for status, offsets, sizes and
                    // resize factors. Only status 1 is drawn.
                    if (view.padScreenStatus[view.mode][i] == 1) {
                        this.batchLan[i].beginBatch(this.mTexLan);
                        // The x and y sizes are the pair at 2i and 2i + 1, each scaled by the
                        // slot's own resize factor.
                        this.batchLan[i].drawSprite(view.padOffScreenLan[view.mode][(i * 2 + 0)], view.padOffScreenLan[view.mode][(i * 2 + 1)],
                                view.padSizeScreenLan[view.mode][(i * 2 + 0)] * view.padScreenResize[view.mode][i], view.padSizeScreenLan[view.mode][(i * 2 + 1)] * view.padScreenResize[view.mode][(i)], this.textureRgnLan[i]);
                        this.batchLan[i].endBatch();

                        // Stick slots get a second sprite using region 13, placed at
                        // analog_values[0] pair i - 11. Its size is twice slot 13's base size
                        // (indices 26 and 27) times the stick's resize factor.
                        if (i == 11 || i == 12) { //analog
                            this.batchLan[i].beginBatch(this.mTexLan);
                            this.batchLan[i].drawSprite(view.analog_values[0][(i - 11) * 2], view.analog_values[0][(i - 11) * 2 + 1], 2 * (view.padSizeScreenLan[view.mode][26] * view.padScreenResize[view.mode][i]), 2 * (view.padSizeScreenLan[view.mode][27] * view.padScreenResize[view.mode][(i)]), this.textureRgnLan[13]);
                            this.batchLan[i].endBatch();
                        }
                    }

                }

                // Set by loadExtraButtons only when at least one of the six extras is not 19.
                if (view.padScreenExtraEnabled == 1) {
                    for (int i = 14; i < 20; i++) {
                        // Any status with bit 2 set, such as the 2 from loadExtraButtons, hides
                        // the extra slot.
                        if ((view.padScreenStatus[view.mode][i] & 2) != 2) {

                            // Values 20 and up index stickyButton by value - 20. When that entry
                            // is 1, the region at index value is drawn in place of the slot's own
                            // region. For example, value 22 with stickyButton[2] == 1 draws
                            // textureRgnLan[22], which was built from extraRegions entry 26.
                            if ((view.padScreenExtra[i - 14] >= 20) && (view.stickyButton[view.padScreenExtra[i - 14] - 20] == 1)) {

                                int sticky = view.padScreenExtra[i - 14];

                                this.batchLan[i].beginBatch(this.mTexExtra);
                                this.batchLan[i].drawSprite(view.padOffScreenLan[view.mode][(i * 2 + 0)], view.padOffScreenLan[view.mode][(i * 2 + 1)],
                                        view.padSizeScreenLan[view.mode][(i * 2 + 0)] * view.padScreenResize[view.mode][i], view.padSizeScreenLan[view.mode][(i * 2 + 1)] * view.padScreenResize[view.mode][(i)], this.textureRgnLan[sticky]);
                                this.batchLan[i].endBatch();

                            } else {

                                // Otherwise the slot's own region is drawn; onSurfaceCreated chose
                                // it from padScreenExtra.
                                this.batchLan[i].beginBatch(this.mTexExtra);
                                this.batchLan[i].drawSprite(view.padOffScreenLan[view.mode][(i * 2 + 0)], view.padOffScreenLan[view.mode][(i * 2 + 1)],
                                        view.padSizeScreenLan[view.mode][(i * 2 + 0)] * view.padScreenResize[view.mode][i], view.padSizeScreenLan[view.mode][(i * 2 + 1)] * view.padScreenResize[view.mode][(i)], this.textureRgnLan[i]);
                                this.batchLan[i].endBatch();

                            }
                        }
                    }
                }

                gl.glDisable(GL10.GL_BLEND);
                gl.glDisable(GL10.GL_TEXTURE_2D);
            } else if ((view.emu_pad_mode[0] == 3)) {//LIGHTGUN
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                gl.glColor4f(1.0F, 1.0F, 1.0F, view.emu_input_alpha);

                this.batchLan[0].beginBatch(this.mTexLan);
                this.batchLan[0].drawSprite((view.mWidth - (view.mHeight * 4 / 3)) / 4, (view.mHeight / 4) * 3, (view.mWidth - (view.mHeight * 4 / 3)) / 2, view.mHeight / 2, this.textureRgnLan[0]);
                this.batchLan[0].endBatch();

                this.batchLan[1].beginBatch(this.mTexLan);
                this.batchLan[1].drawSprite((view.mWidth - (view.mHeight * 4 / 3)) / 4, (view.mHeight / 4), (view.mWidth - (view.mHeight * 4 / 3)) / 2, view.mHeight / 2, this.textureRgnLan[1]);
                this.batchLan[1].endBatch();

                gl.glDisable(GL10.GL_BLEND);
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }

            // Two players with split mode 0 draw the 8-slot pad twice, each rotated 90 degrees to
            // face one short edge. The 2V layout from resetPadAllValues has its axes already
            // swapped for this.
            if ((view.emu_player_mode == 10) && (view.emu_split_mode == 0) && (view.emu_pad_draw_mode[0] != 2)) {

                // Push and pop keep the translate and rotate to this copy, so later drawing is not
                // rotated.
                gl.glPushMatrix();
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                gl.glColor4f(1.0F, 1.0F, 1.0F, view.emu_input_alpha);
                // Moving the origin to the right edge and then rotating +90 degrees makes local x
                // run up the screen and local y run leftward.
                gl.glTranslatef(view.mWidth, 0.0F, 0.0F);
                gl.glRotatef(90.0F, 0.0F, 0.0F, 1.0F);

                for (int i = 0; i < 8; i++) {
                    this.batchLan[i].beginBatch(this.mTexLan);
                    this.batchLan[i].drawSprite(view.padOffScreenLan2V[(i * 2 + 0)], view.padOffScreenLan2V[(i * 2 + 1)], view.padSizeScreenLan2V[(i * 2 + 0)], view.padSizeScreenLan2V[(i * 2 + 1)], this.textureRgnLan[i]);
                    this.batchLan[i].endBatch();
                }
                gl.glDisable(GL10.GL_BLEND);
                gl.glDisable(GL10.GL_TEXTURE_2D);
                gl.glPopMatrix();

                gl.glPushMatrix();
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                gl.glColor4f(1.0F, 1.0F, 1.0F, view.emu_input_alpha);
                // The second copy starts from the top-left corner and rotates -90 degrees, so it
                // faces the opposite edge of the first.
                gl.glTranslatef(0.0F, view.mHeight, 0.0F);
                gl.glRotatef(-90.0F, 0.0F, 0.0F, 1.0F);

                for (int i = 0; i < 8; i++) {
                    this.batchLan[i].beginBatch(this.mTexLan);
                    this.batchLan[i].drawSprite(view.padOffScreenLan2V[(i * 2 + 0)], view.padOffScreenLan2V[(i * 2 + 1)], view.padSizeScreenLan2V[(i * 2 + 0)], view.padSizeScreenLan2V[(i * 2 + 1)], this.textureRgnLan[i]);
                    this.batchLan[i].endBatch();
                }
                gl.glDisable(GL10.GL_BLEND);
                gl.glDisable(GL10.GL_TEXTURE_2D);
                // Split mode 1 in two-player mode, or split mode 2 whatever the player or draw
                // mode, draws one copy in the lower half and a mirrored one in the upper half.
                gl.glPopMatrix();
            } else if (((view.emu_player_mode == 10) && (view.emu_pad_draw_mode[0] != 2)
                    && (view.emu_split_mode == 1))
                    || (view.emu_split_mode == 2)) {
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                gl.glColor4f(1.0F, 1.0F, 1.0F, view.emu_input_alpha);

                for (int i = 0; i < 8; i++) {
                    this.batchLan[i].beginBatch(this.mTexLan);
                    this.batchLan[i].drawSprite(view.padOffScreenLan2H[(i * 2 + 0)], view.padOffScreenLan2H[(i * 2 + 1)], view.padSizeScreenLan2H[(i * 2 + 0)], view.padSizeScreenLan2H[(i * 2 + 1)], this.textureRgnLan[i]);
                    this.batchLan[i].endBatch();
                }
                gl.glDisable(GL10.GL_BLEND);
                gl.glDisable(GL10.GL_TEXTURE_2D);

                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                gl.glColor4f(1.0F, 1.0F, 1.0F, view.emu_input_alpha);

                for (int i = 0; i < 8; i++) {
                    this.batchLan[i].beginBatch(this.mTexLan);
                    // The copy is mirrored through the screen centre: mHeight / 2 - y + mHeight /
                    // 2 equals mHeight - y. For example, y 57 on a 1080-high screen becomes 1023,
                    // and x becomes mWidth - x. drawSpriteSwap draws these positions.
                    this.batchLan[i].drawSpriteSwap(view.mWidth - view.padOffScreenLan2H[(i * 2 + 0)], view.mHeight / 2 - view.padOffScreenLan2H[(i * 2 + 1)] + view.mHeight / 2, view.padSizeScreenLan2H[(i * 2 + 0)], view.padSizeScreenLan2H[(i * 2 + 1)], this.textureRgnLan[i]);
                    this.batchLan[i].endBatch();
                }
                gl.glDisable(GL10.GL_BLEND);
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }
        }

        // The FPS line is shown only in single-player mode, and only when it is enabled.
        if (view.emu_enable_printfps == 1 && view.emu_player_mode == 1) {
            drawFPS(gl);
        }


        // The notice is drawn again every frame for as long as view.license is false.
        if (!view.license) {
            drawLicense(gl);
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        Log.e("dorroNexView", "onSurfaceChanged");

        view.mWidth = w;
        view.mHeight = h;

        view.dorroNexLib.openglresize(w, h);

        gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Pixel projection with its origin at the bottom left and y going up, so all pad offsets
        // and sizes are in screen pixels.
        gl.glOrthof(0, w, 0, h, 1, -1);

        // The reader is needed below and in loadExtraButtons, so it is made here if
        // onSurfaceCreated has not made it.
        if (view.mePSXeReadPreferences == null) view.mePSXeReadPreferences = new dorroNexReadPreferences(view.mContext);


        // Defaults alone are used when nothing has been saved (Pad1Status1 returns -1), when not
        // in single-player mode, or when orientation is neither 0 nor 3.
        if ((view.mePSXeReadPreferences.getPadStatus("Pad1Status1") == -1)
                || (view.emu_player_mode != 1)
                || (view.emu_screen_orientation != 0
                && view.emu_screen_orientation != 3)) {

            Log.e("epsxepadeditor", "setting default pad info");

            // resetPad1Values writes only row view.mode, so mode is switched to 0 and then to 1 to
            // fill both rows, and then put back.
            int lastModeTmp = view.mode;
            view.mode = 0;
            resetPad1Values();
            view.mode = 1;
            resetPad1Values();
            view.mode = lastModeTmp;
        } else {
            Log.e("epsxeviewgl", "loading pad info from preferences");

            // Defaults are written first, so any preference that returns -1 below keeps its
            // default.
            int lastModeTmp = view.mode;
            view.mode = 0;
            resetPad1Values();
            view.mode = 1;
            resetPad1Values();
            view.mode = lastModeTmp;

            // Keys 1 to 13 map to slots 0 to 12, while keys 14 to 19 keep their own index. For
            // example, Pad1Status13 goes to slot 12 and Pad1Status14 to slot 14, so slot 13 always
            // keeps its default.
            for (int i = 1; i < 14; i++) {
                int ret = view.mePSXeReadPreferences.getPadStatus("Pad1Status" + i);
                if (ret != -1) {
                    view.padScreenStatus[0][i - 1] = ret;
                }
            }

            for (int i = 14; i < 20; i++) {
                int ret = view.mePSXeReadPreferences.getPadStatus("Pad1Status" + i);
                if (ret != -1) {
                    view.padScreenStatus[0][i] = ret;
                }
            }

            // The same mapping fills row 1 from the keys with Analog in their names.
            for (int i = 1; i < 14; i++) {
                int ret = view.mePSXeReadPreferences.getPadStatus("Pad1StatusAnalog" + i);
                if (ret != -1) {
                    view.padScreenStatus[1][i - 1] = ret;
                }
            }

            for (int i = 14; i < 20; i++) {
                int ret = view.mePSXeReadPreferences.getPadStatus("Pad1StatusAnalog" + i);
                if (ret != -1) {
                    view.padScreenStatus[1][i] = ret;
                }
            }

            // Sizes come in X and Y pairs stored at 2 * slot. Only the X value is compared with
            // -1; when it is present, both values are stored.
            for (int i = 1; i < 14; i++) {
                float ret = view.mePSXeReadPreferences.getPadSize("Pad1SizeX" + i);
                float ret2 = view.mePSXeReadPreferences.getPadSize("Pad1SizeY" + i);
                if (ret != -1) {
                    view.padSizeScreenLan[0][(i - 1) * 2] = ret;
                    view.padSizeScreenLan[0][(i - 1) * 2 + 1] = ret2;
                }
            }

            for (int i = 14; i < 20; i++) {
                float ret = view.mePSXeReadPreferences.getPadSize("Pad1SizeX" + i);
                float ret2 = view.mePSXeReadPreferences.getPadSize("Pad1SizeY" + i);
                if (ret != -1) {
                    view.padSizeScreenLan[0][(i) * 2] = ret;
                    view.padSizeScreenLan[0][(i) * 2 + 1] = ret2;
                }
            }

            for (int i = 1; i < 14; i++) {
                float ret = view.mePSXeReadPreferences.getPadSize("Pad1SizeXAnalog" + i);
                float ret2 = view.mePSXeReadPreferences.getPadSize("Pad1SizeYAnalog" + i);
                if (ret != -1) {
                    view.padSizeScreenLan[1][(i - 1) * 2] = ret;
                    view.padSizeScreenLan[1][(i - 1) * 2 + 1] = ret2;
                }
            }

            for (int i = 14; i < 20; i++) {
                float ret = view.mePSXeReadPreferences.getPadSize("Pad1SizeXAnalog" + i);
                float ret2 = view.mePSXeReadPreferences.getPadSize("Pad1SizeYAnalog" + i);
                if (ret != -1) {
                    view.padSizeScreenLan[1][(i) * 2] = ret;
                    view.padSizeScreenLan[1][(i) * 2 + 1] = ret2;
                }
            }

            // Positions are read through getPadSize too and go into padOffScreenLan with the same
            // pair layout and index mapping as the sizes.
            for (int i = 1; i < 14; i++) {
                float ret = view.mePSXeReadPreferences.getPadSize("Pad1PosX" + i);
                float ret2 = view.mePSXeReadPreferences.getPadSize("Pad1PosY" + i);
                if (ret != -1) {
                    view.padOffScreenLan[0][(i - 1) * 2] = ret;
                    view.padOffScreenLan[0][(i - 1) * 2 + 1] = ret2;
                }
            }

            for (int i = 14; i < 20; i++) {
                float ret = view.mePSXeReadPreferences.getPadSize("Pad1PosX" + i);
                float ret2 = view.mePSXeReadPreferences.getPadSize("Pad1PosY" + i);
                if (ret != -1) {
                    view.padOffScreenLan[0][(i) * 2] = ret;
                    view.padOffScreenLan[0][(i) * 2 + 1] = ret2;
                }
            }

            for (int i = 1; i < 14; i++) {
                float ret = view.mePSXeReadPreferences.getPadSize("Pad1PosXAnalog" + i);
                float ret2 = view.mePSXeReadPreferences.getPadSize("Pad1PosYAnalog" + i);
                if (ret != -1) {
                    view.padOffScreenLan[1][(i - 1) * 2] = ret;
                    view.padOffScreenLan[1][(i - 1) * 2 + 1] = ret2;
                }
            }

            for (int i = 14; i < 20; i++) {
                float ret = view.mePSXeReadPreferences.getPadSize("Pad1PosXAnalog" + i);
                float ret2 = view.mePSXeReadPreferences.getPadSize("Pad1PosYAnalog" + i);
                if (ret != -1) {
                    view.padOffScreenLan[1][(i) * 2] = ret;
                    view.padOffScreenLan[1][(i) * 2 + 1] = ret2;
                }
            }

            // Per-slot resize factors multiply the sizes at draw time; an unsaved slot keeps the
            // default set by resetPad1Values.
            for (int i = 1; i < 14; i++) {
                float ret = view.mePSXeReadPreferences.getPadResize("Pad1Resize" + i);
                if (ret != -1) {
                    view.padScreenResize[0][i - 1] = ret;
                }
            }

            for (int i = 14; i < 20; i++) {
                float ret = view.mePSXeReadPreferences.getPadResize("Pad1Resize" + i);
                if (ret != -1) {
                    view.padScreenResize[0][i] = ret;
                }
            }

            for (int i = 1; i < 14; i++) {
                float ret = view.mePSXeReadPreferences.getPadResize("Pad1ResizeAnalog" + i);
                if (ret != -1) {
                    view.padScreenResize[1][i - 1] = ret;
                }
            }

            for (int i = 14; i < 20; i++) {
                float ret = view.mePSXeReadPreferences.getPadResize("Pad1ResizeAnalog" + i);
                if (ret != -1) {
                    view.padScreenResize[1][i] = ret;
                }
            }

            // Runs after the status loops, so the 1 or 2 it sets for slots 14 to 19 in both rows
            // replaces any status loaded from Pad1Status14 to 19.
            loadExtraButtons();

        }

        // Portrait and two-player layouts are always recomputed from the new size; no preferences
        // are read for them.
        resetPadAllValues();
        view.initvirtualPad = 0;

        // Touch setup is chosen to match the drawn pad: pad modes 1 and 4 get portrait or
        // landscape by orientation, and pad mode 3 gets the gun layout. Other modes, and players
        // other than 1, get no call here.
        if (view.emu_player_mode == 1) {
            if ((view.emu_pad_mode[0] == 1) || (view.emu_pad_mode[0] == 4)) {
                if (view.emu_screen_orientation == 1) {
                    view.init_motionevent_1playerPortrait();
                } else {
                    view.init_motionevent_1playerLandscape();
                }
            } else if ((view.emu_pad_mode[0] == 3)) {
                view.init_motionevent_1playerGun();
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.glText = new GLText(gl, view.mContext.getAssets());
        this.glText.load("Roboto-Regular.ttf", 28, 2, 2);

        if (view.emu_player_mode == 1 && view.emu_screen_orientation == 1) {

            // The rectangle is x1, y1, x2, y2 in texture pixels; the region is 480 by 400.
            int[] portraitRegion = {0, 0, 480, 400};

            this.mTexPor = loadTexture(gl, view.mContext, R.drawable.portraitpad);

            this.wTexPor = (portraitRegion[2] - portraitRegion[0]);
            this.hTexPor = (portraitRegion[3] - portraitRegion[1]);

            // Built right after loadTexture, so wTextmp and hTextmp describe the portrait texture.
            this.textureRgnPor = new TextureRegion(this.wTextmp, this.hTextmp, portraitRegion[0], portraitRegion[1], this.wTexPor, this.hTexPor);
            this.batchPor = new SpriteBatch(gl, 1);

        } else if (view.emu_pad_mode[0] == 3) {

            // Two x1, y1, x2, y2 rectangles from the extra buttons sheet: 256,64 to 320,256 and
            // 320,64 to 384,256, each 64 by 192.
            int[] gunRegions = {256, 64, 320, 256, 320, 64, 384, 256};
            this.mTexLan = loadTexture(gl, view.mContext, R.drawable.extra_buttons);

            for (int i = 0; i < 2; i++) {
                this.wTexLan[i] = (gunRegions[(i * 4 + 2)] - gunRegions[(i * 4 + 0)]);
                this.hTexLan[i] = (gunRegions[(i * 4 + 3)] - gunRegions[(i * 4 + 1)]);

                this.textureRgnLan[i] = new TextureRegion(this.wTextmp, this.hTextmp, gunRegions[(i * 4 + 0)], gunRegions[(i * 4 + 1)], this.wTexLan[i], this.hTexLan[i]);
                this.batchLan[i] = new SpriteBatch(gl, 1);
            }
        } else {
            // 14 rectangles as x1, y1, x2, y2 into the landscape pad texture; slot i uses entries
            // 4i to 4i + 3. For example, slot 0 is 2,1 to 224,225, a 222 by 224 region.
            int[] padRegions = {2, 1, 224, 225, 1, 238, 223, 486, 253, 8, 309, 52, 372, 4, 433, 56, 249, 80, 307, 132, 308, 80, 364, 132, 308, 144, 364, 196, 250, 144, 307, 196, 254, 208, 297, 239, 365, 80, 421, 132, 365, 144, 422, 196, 289, 289, 511, 511, 289, 289, 511, 511, 420, 144, 491, 215};

            // 36 rectangles as x1, y1, x2, y2 on the extra buttons sheet: eight rows of four
            // 64-pixel cells from y 0 to 511 (entries 0 to 31), then four cells at x 256 (entries
            // 32 to 35).
            int[] extraRegions = {0, 0, 64, 64, 64, 0, 128, 64, 128, 0, 192, 64, 192, 0, 256, 64, 0, 64, 64, 128, 64, 64, 128, 128, 128, 64, 192, 128, 192, 64, 256, 128, 0, 128, 64, 192, 64, 128, 128, 192, 128, 128, 192, 192, 192, 128, 256, 192, 0, 192, 64, 256, 64, 192, 128, 256, 128, 192, 192, 256, 192, 192, 256, 256, 0, 256, 64, 320, 64, 256, 128, 320, 128, 256, 192, 320, 192, 256, 256, 320, 0, 320, 64, 384, 64, 320, 128, 384, 128, 320, 192, 384, 192, 320, 256, 384, 0, 384, 64, 448, 64, 384, 128, 448, 128, 384, 192, 448, 192, 384, 256, 448, 0, 448, 64, 511, 64, 448, 128, 511, 128, 448, 192, 511, 192, 448, 256, 511, 256, 0, 320, 64, 320, 0, 384, 64, 384, 0, 448, 64, 448, 0, 511, 64};

            // If the skin file does not exist or is no image, draw mode falls back to 0.
            if (view.emu_pad_draw_mode[0] == 4) {
                // skinName is the path of a user skin image and is used only in draw mode 4.
                File f = new File(view.skinName);
                if (f.exists())
                    this.mTexLan = loadTextureFromFile(gl, view.mContext, view.skinName);
                else
                    view.emu_pad_draw_mode[0] = 0; // default skin
            }

            // Draw modes 1, 0 and 3 pick a bundled pad texture. Mode 2, and mode 4 after a
            // successful file load, fall through and leave mTexLan as it is.
            if (view.emu_pad_draw_mode[0] == 1)
                this.mTexLan = loadTexture(gl, view.mContext, R.drawable.landscapepad);
            else if (view.emu_pad_draw_mode[0] == 0)
                this.mTexLan = loadTexture(gl, view.mContext, R.drawable.landscapepadn);
            else if (view.emu_pad_draw_mode[0] == 3)
                this.mTexLan = loadTexture(gl, view.mContext, R.drawable.landscapepadl);

            // These regions must be built before extra_buttons is loaded below, since that load
            // replaces wTextmp and hTextmp.
            for (int i = 0; i < 14; i++) {
                this.wTexLan[i] = (padRegions[(i * 4 + 2)] - padRegions[(i * 4 + 0)]);
                this.hTexLan[i] = (padRegions[(i * 4 + 3)] - padRegions[(i * 4 + 1)]);

                this.textureRgnLan[i] = new TextureRegion(this.wTextmp, this.hTextmp, padRegions[(i * 4 + 0)], padRegions[(i * 4 + 1)], this.wTexLan[i], this.hTexLan[i]);
                this.batchLan[i] = new SpriteBatch(gl, 1);
            }

            // Run before the extra regions are built, because padScreenExtra decides which
            // rectangle each extra slot shows.
            loadExtraButtons();

            // From here on wTextmp and hTextmp describe this sheet, which all regions 14 to 27
            // use.
            this.mTexExtra = loadTexture(gl, view.mContext, R.drawable.extra_buttons);

            for (int i = 0; i < 6; i++) {

                // Values from 24 up skip four entries, because entries 24 to 27 belong to slots 20
                // to 23. For example, value 25 becomes entry 29, which is 64,448 to 128,511, 64 by
                // 63.
                int entry = view.padScreenExtra[i];
                if (entry >= 24) entry += 4;

                this.wTexLan[i + 14] = (extraRegions[((entry) * 4 + 2)] - extraRegions[((entry) * 4 + 0)]);
                this.hTexLan[i + 14] = (extraRegions[((entry) * 4 + 3)] - extraRegions[((entry) * 4 + 1)]);

                this.textureRgnLan[i + 14] = new TextureRegion(this.wTextmp, this.hTextmp, extraRegions[((entry) * 4 + 0)], extraRegions[((entry) * 4 + 1)], this.wTexLan[i + 14], this.hTexLan[i + 14]);
                this.batchLan[i + 14] = new SpriteBatch(gl, 1);
            }

            // Slots 20 to 23 take entries 24 to 27, the row at y 384. onDrawFrame shows them for
            // sticky values 20 to 23.
            for (int i = 0; i < 4; i++) {
                this.wTexLan[i + 20] = (extraRegions[((i + 24) * 4 + 2)] - extraRegions[((i + 24) * 4 + 0)]);
                this.hTexLan[i + 20] = (extraRegions[((i + 24) * 4 + 3)] - extraRegions[((i + 24) * 4 + 1)]);

                this.textureRgnLan[i + 20] = new TextureRegion(this.wTextmp, this.hTextmp, extraRegions[((i + 24) * 4 + 0)], extraRegions[((i + 24) * 4 + 1)], this.wTexLan[i + 20], this.hTexLan[i + 20]);
                this.batchLan[i + 20] = new SpriteBatch(gl, 1);
            }

            // Slots 24 to 27 take entries 32 to 35, the column at x 256. onDrawFrame shows them
            // for sticky values 24 to 27.
            for (int i = 0; i < 4; i++) {
                this.wTexLan[i + 24] = (extraRegions[((i + 32) * 4 + 2)] - extraRegions[((i + 32) * 4 + 0)]);
                this.hTexLan[i + 24] = (extraRegions[((i + 32) * 4 + 3)] - extraRegions[((i + 32) * 4 + 1)]);

                this.textureRgnLan[i + 24] = new TextureRegion(this.wTextmp, this.hTextmp, extraRegions[((i + 32) * 4 + 0)], extraRegions[((i + 32) * 4 + 1)], this.wTexLan[i + 24], this.hTexLan[i + 24]);
                this.batchLan[i + 24] = new SpriteBatch(gl, 1);
            }
        }
    }

    /**
     * Chooses a scale from the width band, then fills row view.mode of padSizeScreenLan and
     * padOffScreenLan for 20 slots as x, y pairs. The bands are: up to 600 gives 0.8, up to 800
     * gives 1.0, up to 1280 gives 1.35, up to 1500 gives 1.5, and wider gives 1.8. For example,
     * width 1920 gives 1.8.
     */
    public void resetPad1Values() {
        if (view.mWidth <= 600) view.padResize = 0.8F;
        else if ((view.mWidth > 600) && (view.mWidth <= 800)) view.padResize = 1.0F;
        else if ((view.mWidth > 800) && (view.mWidth <= 1280)) view.padResize = 1.35F;
        else if ((view.mWidth > 1280) && (view.mWidth <= 1500)) view.padResize = 1.5F;
        else view.padResize = 1.8F;

        // Both rows hold the same base pixel sizes, one x, y pair per slot.
        float baseSizes[][] = {
                {228, 228, 224, 248, 66, 50, 66, 62, 64, 60, 64, 60, 64, 60, 64, 60, 53, 41, 64, 60, 64, 60, 222, 222, 222, 222, 71, 71, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64},
                {228, 228, 224, 248, 66, 50, 66, 62, 64, 60, 64, 60, 64, 60, 64, 60, 53, 41, 64, 60, 64, 60, 222, 222, 222, 222, 71, 71, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64}};

        // For example, at width 1280 slot 0 becomes 228 * 1.35 = 307.8 on each side.
        for (int i = 0; i < 20; i++) {
            view.padSizeScreenLan[view.mode][(i * 2 + 0)] = (baseSizes[view.mode][(i * 2 + 0)] * view.padResize);
            view.padSizeScreenLan[view.mode][(i * 2 + 1)] = (baseSizes[view.mode][(i * 2 + 1)] * view.padResize);
        }

        // Offsets are built from the sizes already scaled. Row 0 reads padSizeScreenLan[0] and row
        // 1 reads padSizeScreenLan[1], so a row is current only after its own sizes are refreshed.
        // Slots 14 to 19 stack above the top corner slots, shifted down by twice slot 5's width
        // (index 10). Row 1 places slots 0 and 12 near the centre. For example, at 1280 by 720
        // slot 0 sits at x 640 - 0.76 * 153.9 = 523.04, y 360.
        float defaultOffsets[][] = {
                {(view.padSizeScreenLan[0][0] / 2.0F), ((view.padSizeScreenLan[0][1]) / 2.0F),
                        (view.mWidth - view.padSizeScreenLan[0][2] / 2.0F), ((view.padSizeScreenLan[0][3]) / 2.0F),
                        (view.mWidth / 2 - view.padSizeScreenLan[0][4] - 30.0F), ((view.padSizeScreenLan[0][5]) / 2.0F),
                        (view.mWidth / 2 + 30), ((view.padSizeScreenLan[0][7]) / 2.0F),
                        (view.padSizeScreenLan[0][8] / 2.0F), (view.mHeight - view.padSizeScreenLan[0][9] / 2.0F),
                        (view.padSizeScreenLan[0][10] / 2.0F + view.padSizeScreenLan[0][8]), (view.mHeight - view.padSizeScreenLan[0][11] / 2.0F),
                        (view.mWidth - view.padSizeScreenLan[0][12] / 2.0F), (view.mHeight - view.padSizeScreenLan[0][13] / 2.0F),
                        (view.mWidth - view.padSizeScreenLan[0][14] / 2.0F - view.padSizeScreenLan[0][12]), (view.mHeight - view.padSizeScreenLan[0][15] / 2.0F),
                        (view.mWidth / 2 + 40 + view.padSizeScreenLan[0][6]), (view.padSizeScreenLan[0][17] / 2.0F),
                        (view.padSizeScreenLan[0][18] / 2.0F + view.padSizeScreenLan[0][10] + view.padSizeScreenLan[0][8]), (view.mHeight - view.padSizeScreenLan[0][19] / 2.0F),
                        (view.mWidth - (view.padSizeScreenLan[0][20] / 2.0F) - view.padSizeScreenLan[0][12] - view.padSizeScreenLan[0][14]), (view.mHeight - view.padSizeScreenLan[0][21] / 2.0F),
                        (view.padSizeScreenLan[0][22] / 2.0F), (view.padSizeScreenLan[0][23] / 2.0F),//left analog pad
                        (view.mWidth - (view.padSizeScreenLan[0][24]) / 2.0F), (view.padSizeScreenLan[0][25] / 2.0F),//right analog pad
                        (0.0F), (0.0F),
                        (view.padSizeScreenLan[0][28] / 2.0F), (view.mHeight - view.padSizeScreenLan[0][29] / 2.0F - view.padSizeScreenLan[0][10] * 2.0F),
                        (view.padSizeScreenLan[0][30] / 2.0F + view.padSizeScreenLan[0][28]), (view.mHeight - view.padSizeScreenLan[0][31] / 2.0F - view.padSizeScreenLan[0][10] * 2.0F),
                        (view.padSizeScreenLan[0][32] / 2.0F + view.padSizeScreenLan[0][28] + view.padSizeScreenLan[0][30]), (view.mHeight - view.padSizeScreenLan[0][33] / 2.0F - view.padSizeScreenLan[0][10] * 2.0F),
                        (view.mWidth - view.padSizeScreenLan[0][34] / 2.0F), (view.mHeight - view.padSizeScreenLan[0][35] / 2.0F - view.padSizeScreenLan[0][10] * 2.0F),
                        (view.mWidth - (view.padSizeScreenLan[0][36] / 2.0F) - view.padSizeScreenLan[0][34]), (view.mHeight - view.padSizeScreenLan[0][37] / 2.0F - view.padSizeScreenLan[0][10] * 2.0F),
                        (view.mWidth - (view.padSizeScreenLan[0][38] / 2.0F) - view.padSizeScreenLan[0][34] - view.padSizeScreenLan[0][36]), (view.mHeight - view.padSizeScreenLan[0][39] / 2.0F - view.padSizeScreenLan[0][10] * 2.0F)},
                {(view.mWidth / 2 - 0.76F * (view.padSizeScreenLan[1][0] / 2.0F)), (view.mHeight / 2),
                        (view.mWidth - view.padSizeScreenLan[1][2] / 2.0F), ((view.padSizeScreenLan[1][3]) / 2.0F),
                        (view.mWidth / 2 - view.padSizeScreenLan[1][4] - 30.0F), ((view.padSizeScreenLan[1][5]) / 2.0F),
                        (view.mWidth / 2 + 30), ((view.padSizeScreenLan[1][7]) / 2.0F),
                        (view.padSizeScreenLan[1][8] / 2.0F), (view.mHeight - view.padSizeScreenLan[1][9] / 2.0F),
                        (view.padSizeScreenLan[1][10] / 2.0F + view.padSizeScreenLan[1][8]), (view.mHeight - view.padSizeScreenLan[1][11] / 2.0F),
                        (view.mWidth - view.padSizeScreenLan[1][12] / 2.0F), (view.mHeight - view.padSizeScreenLan[1][13] / 2.0F),
                        (view.mWidth - view.padSizeScreenLan[1][14] / 2.0F - view.padSizeScreenLan[1][12]), (view.mHeight - view.padSizeScreenLan[1][15] / 2.0F),
                        (view.mWidth / 2 + 40 + view.padSizeScreenLan[1][6]), (view.padSizeScreenLan[1][17] / 2.0F),
                        (view.padSizeScreenLan[1][18] / 2.0F + view.padSizeScreenLan[1][10] + view.padSizeScreenLan[1][8]), (view.mHeight - view.padSizeScreenLan[1][19] / 2.0F),
                        (view.mWidth - (view.padSizeScreenLan[1][20] / 2.0F) - view.padSizeScreenLan[1][12] - view.padSizeScreenLan[1][14]), (view.mHeight - view.padSizeScreenLan[1][21] / 2.0F),
                        (view.padSizeScreenLan[1][22] / 2.0F), (view.padSizeScreenLan[1][23] / 2.0F),//left analog pad
                        (view.mWidth / 2 + 0.76F * (view.padSizeScreenLan[1][24] / 2.0F)), (view.mHeight / 2),//right analog pad
                        (0.0F), (0.0F),
                        (view.padSizeScreenLan[1][28] / 2.0F), (view.mHeight - view.padSizeScreenLan[1][29] / 2.0F - view.padSizeScreenLan[1][10] * 2.0F),
                        (view.padSizeScreenLan[1][30] / 2.0F + view.padSizeScreenLan[1][28]), (view.mHeight - view.padSizeScreenLan[1][31] / 2.0F - view.padSizeScreenLan[1][10] * 2.0F),
                        (view.padSizeScreenLan[1][32] / 2.0F + view.padSizeScreenLan[1][28] + view.padSizeScreenLan[1][30]), (view.mHeight - view.padSizeScreenLan[1][33] / 2.0F - view.padSizeScreenLan[1][10] * 2.0F),
                        (view.mWidth - view.padSizeScreenLan[1][34] / 2.0F), (view.mHeight - view.padSizeScreenLan[1][35] / 2.0F - view.padSizeScreenLan[1][10] * 2.0F),
                        (view.mWidth - (view.padSizeScreenLan[1][36] / 2.0F) - view.padSizeScreenLan[1][34]), (view.mHeight - view.padSizeScreenLan[1][37] / 2.0F - view.padSizeScreenLan[1][10] * 2.0F),
                        (view.mWidth - (view.padSizeScreenLan[1][38] / 2.0F) - view.padSizeScreenLan[1][34] - view.padSizeScreenLan[1][36]), (view.mHeight - view.padSizeScreenLan[1][39] / 2.0F - view.padSizeScreenLan[1][10] * 2.0F)}};

        // Only the row for the current mode is copied, so the other row of padOffScreenLan is left
        // alone.
        for (int i = 0; i < 20; i++) {
            view.padOffScreenLan[view.mode][(i * 2 + 0)] = defaultOffsets[view.mode][(i * 2 + 0)];
            view.padOffScreenLan[view.mode][(i * 2 + 1)] = defaultOffsets[view.mode][(i * 2 + 1)];
        }

    }

    /**
     * Repeats the width bands for padResize, then fills the portrait pad and the two-player 2H and
     * 2V layouts for 8 slots each. It does not read view.mode.
     */
    public void resetPadAllValues() {
        if (view.mWidth <= 600) view.padResize = 0.8F;
        else if ((view.mWidth > 600) && (view.mWidth <= 800)) view.padResize = 1.0F;
        else if ((view.mWidth > 800) && (view.mWidth <= 1280)) view.padResize = 1.35F;
        else if ((view.mWidth > 1280) && (view.mWidth <= 1500)) view.padResize = 1.5F;
        else view.padResize = 1.8F;

        int i = 0;

        // The portrait pad spans the full width and half the height, centred at a quarter of the
        // height, so it fills the lower half.
        float[] portraitSizes = {view.mWidth, view.mHeight / 2};
        float[] portraitOffsets = {view.mWidth / 2, view.mHeight / 4};

        while (i < 1) {
            view.padSizeScreenPor[(i * 2 + 0)] = portraitSizes[(i * 2 + 0)];
            view.padSizeScreenPor[(i * 2 + 1)] = portraitSizes[(i * 2 + 1)];
            view.padOffScreenPor[(i * 2 + 0)] = portraitOffsets[(i * 2 + 0)];
            view.padOffScreenPor[(i * 2 + 1)] = portraitOffsets[(i * 2 + 1)];
            i++;
        }


        // The 2H heights are roughly half the single-player ones (228 becomes 114), so each copy
        // fits in half the screen height.
        float[] baseSizes2H = {228, 114, 224, 124, 66, 25, 66, 31, 64, 30, 64, 30, 64, 30, 64, 30};
        for (i = 0; i < 8; i++) {
            view.padSizeScreenLan2H[(i * 2 + 0)] = (baseSizes2H[(i * 2 + 0)] * view.padResize);
            view.padSizeScreenLan2H[(i * 2 + 1)] = (baseSizes2H[(i * 2 + 1)] * view.padResize);
        }

        // y values are measured against mHeight / 2, so this copy stays in the lower half;
        // onDrawFrame mirrors it into the upper half.
        float[] offsets2H = {
                (view.padSizeScreenLan2H[0] / 2.0F), ((view.padSizeScreenLan2H[1]) / 2.0F),
                (view.mWidth - (view.padSizeScreenLan2H[2] / 2.0F)), ((view.padSizeScreenLan2H[3]) / 2.0F),
                (view.mWidth / 2 - view.padSizeScreenLan2H[4] - 30.0F), ((view.padSizeScreenLan2H[5]) / 2.0F),
                (view.mWidth / 2 + 30), ((view.padSizeScreenLan2H[7]) / 2.0F),
                (view.padSizeScreenLan2H[8] / 2.0F), (view.mHeight / 2 - (view.padSizeScreenLan2H[9] / 2.0F)),
                (view.padSizeScreenLan2H[10] / 2.0F + view.padSizeScreenLan2H[8]), (view.mHeight / 2 - (view.padSizeScreenLan2H[11] / 2.0F)),
                (view.mWidth - (view.padSizeScreenLan2H[12] / 2.0F)), (view.mHeight / 2 - (view.padSizeScreenLan2H[13] / 2.0F)),
                (view.mWidth - view.padSizeScreenLan2H[14] / 2.0F - view.padSizeScreenLan2H[12]), (view.mHeight / 2 - (view.padSizeScreenLan2H[15] / 2.0F))
        };

        for (i = 0; i < 8; i++) {
            view.padOffScreenLan2H[(i * 2 + 0)] = offsets2H[(i * 2 + 0)];
            view.padOffScreenLan2H[(i * 2 + 1)] = offsets2H[(i * 2 + 1)];
        }


        // Axes are swapped for the 90-degree rotation: local widths scale by mHeight / mWidth and
        // local heights by half the width over mHeight. For 1920x1080, slot 0 is about 1080 * 228
        // / 1920 = 128 by 960 * 228 / 1080 = 203, before padResize.
        float[] baseSizes2V = {
                view.mHeight * 228 / view.mWidth, view.mWidth / 2 * 228 / view.mHeight,
                view.mHeight * 224 / view.mWidth, view.mWidth / 2 * 248 / view.mHeight,
                view.mHeight * 66 / view.mWidth, view.mWidth / 2 * 40 / view.mHeight,
                view.mHeight * 66 / view.mWidth, view.mWidth / 2 * 62 / view.mHeight,
                view.mHeight * 64 / view.mWidth, view.mWidth / 2 * 60 / view.mHeight,
                view.mHeight * 64 / view.mWidth, view.mWidth / 2 * 60 / view.mHeight,
                view.mHeight * 64 / view.mWidth, view.mWidth / 2 * 60 / view.mHeight,
                view.mHeight * 64 / view.mWidth, view.mWidth / 2 * 60 / view.mHeight};
        for (i = 0; i < 8; i++) {
            view.padSizeScreenLan2V[(i * 2 + 0)] = (baseSizes2V[(i * 2 + 0)] * view.padResize);
            view.padSizeScreenLan2V[(i * 2 + 1)] = (baseSizes2V[(i * 2 + 1)] * view.padResize);
        }


        // Same pattern as offsets2H, with mHeight as the local x extent and mWidth / 2 as the
        // local y extent.
        float[] offsets2V = {
                (view.padSizeScreenLan2V[0] / 2), ((view.padSizeScreenLan2V[1]) / 2.0F),
                (view.mHeight - (view.padSizeScreenLan2V[2] / 2.0F)), ((view.padSizeScreenLan2V[3]) / 2.0F),
                (view.mHeight / 2 - view.padSizeScreenLan2V[4] - 30), ((view.padSizeScreenLan2V[5]) / 2.0F),
                (view.mHeight / 2 + 30), ((view.padSizeScreenLan2V[7]) / 2.0F),
                (view.padSizeScreenLan2V[8] / 2.0F), (view.mWidth / 2 - (view.padSizeScreenLan2V[9] / 2.0F)),
                (view.padSizeScreenLan2V[10] / 2.0F + view.padSizeScreenLan2V[8]), (view.mWidth / 2 - (view.padSizeScreenLan2V[11] / 2.0F)),
                (view.mHeight - (view.padSizeScreenLan2V[12] / 2.0F)), (view.mWidth / 2 - (view.padSizeScreenLan2V[13] / 2.0F)),
                (view.mHeight - view.padSizeScreenLan2V[14] / 2.0F - view.padSizeScreenLan2V[12]), (view.mWidth / 2 - (view.padSizeScreenLan2V[15] / 2.0F))};
        for (i = 0; i < 8; i++) {
            view.padOffScreenLan2V[(i * 2 + 0)] = offsets2V[(i * 2 + 0)];
            view.padOffScreenLan2V[(i * 2 + 1)] = offsets2V[(i * 2 + 1)];
        }

        // Cleared here and again by onSurfaceChanged right after this call.
        view.initvirtualPad = 0;

    }
}
