/*
 * Renders an on-screen pad editor with OpenGL ES 1.x, drawing button sprites over a 4:3 frame and
 * outlining disabled and selected buttons. onSurfaceCreated loads three textures (tools, pad
 * buttons, extra buttons) and builds one TextureRegion and one single-sprite SpriteBatch per
 * button. onSurfaceChanged sets a pixel-space orthographic projection, stores the screen size in
 * the editor and fills the editor's per-mode status, size, position and resize arrays from
 * preferences or defaults. onDrawFrame then reads those arrays, plus editor.mode and
 * editor.padScreenSelected, every frame. GLSurfaceView calls these three callbacks in that order,
 * and drawing depends on the textures, batches and screen size set up by the first two.
 */
package com.dorronex.dorroNex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class dorroNexPadEditorRenderer implements GLSurfaceView.Renderer
{
	// device texture
	int mTexTools = -1;
	/**
	 * GL texture name for the landscape pad image, used by buttons 1 to 13; stays -1 until
	 * onSurfaceCreated.
	 */
	int mTexLan   = -1;
	/**
	 * GL texture name for the extra-buttons sheet, used by buttons 14 and up.
	 */
	int mTexExtra = -1;

	// text box
	private GLText glText;

	// map sprite
    SpriteBatch  	batchLan[];
	/**
	 * Per-button arrays indexed like the editor's button arrays, allocated in the constructor and
	 * filled in onSurfaceCreated.
	 */
	TextureRegion 	textureRgnLan[];
	/**
	 * Width and height of each button's source rectangle in texels, taken as x1-x0 and y1-y0 from
	 * the lookup tables.
	 */
	int				wTexLan[];
	int				hTexLan[];

	/**
	 * Read by the TextureRegion constructors straight after each loadTexture, so a texture's
	 * regions must be built before the next texture is loaded.
	 */
	int wTextmp, hTextmp;	// size of last texture loaded
	
    // buffer holding the vertices
    private FloatBuffer mFVertexBuffer;
    // buffer holding the indices
    private ShortBuffer mIndexBuffer;

    final dorroNexPadEditorGL editor;
	
	protected ShortBuffer shortBuffer = null;

    /**
     * Sizes the per-button arrays to editor.nButtons; their entries stay null until
     * onSurfaceCreated runs on the GL thread.
     */
    dorroNexPadEditorRenderer(dorroNexPadEditorGL theEditor)
    {
		editor = theEditor;

    	batchLan = new SpriteBatch[editor.nButtons];
    	textureRgnLan = new TextureRegion[editor.nButtons];
		wTexLan = new int[editor.nButtons];
		hTexLan = new int[editor.nButtons];
    	shortBuffer = null;
    }


	/**
	 * Generates a texture name, decodes the resource, copies it through a Matrix transform,
	 * uploads it with linear filtering and repeat wrapping, records its size in wTextmp/hTextmp
	 * and unbinds it.
	 */
	private int loadTexture( GL10 gl, Context context, int resource ) 
	{
		int textureId = newTextureID( gl );
		
		Matrix flip = new Matrix();
		flip.setTranslate(+1f, -1f);
		flip.postScale(1f, 1);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Turning off density scaling keeps the bitmap at its stored pixel size, so the texel
		// rectangles in onSurfaceCreated's tables line up whatever the screen density.
		options.inScaled = false;	// <-- important flag!
		
		Bitmap temp = BitmapFactory.decodeResource( context.getResources(), resource, options );
		
		Bitmap temp1 = Bitmap.createBitmap( temp, 0, 0, temp.getWidth(), temp.getHeight(), flip, true );
		temp.recycle();
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textureId );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		
		// Size is taken from the transformed copy that is actually uploaded.
		wTextmp = temp1.getWidth();
		hTextmp = temp1.getHeight();
		
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, temp1, 0 );

		// Unbinding leaves no texture bound, so later texture parameter calls cannot change this
		// one by accident.
		gl.glBindTexture( GL10.GL_TEXTURE_2D, 0 );

		return textureId;
	}
	
	
    /**
     * Asks GL for exactly one unused texture name and returns it.
     */
    private int newTextureID( GL10 gl )
    {
        int[] textures = new int[1];
        gl.glGenTextures( 1, textures, 0);
    	
    	return textures[0];
    }
    
    
	/**
	 * Outlines the centred 4:3 area of the screen. For example, at 1920x1080 the width is 1080*4/3
	 * = 1440 and the left edge is x = (1920-1440)/2 = 240.
	 */
	public void drawBackground( GL10 gl )
	{
		// 4x3
		float x = (editor.mWidth-editor.mHeight*4/3)/2;
		float w = editor.mHeight*4/3;


		// Four vertices of three floats at 4 bytes each gives 48 bytes; direct, native-order
		// buffers are reallocated on every call.
		ByteBuffer vbb = ByteBuffer.allocateDirect( 4 * 3 * 4 );

        // a float is 4 bytes, therefore we multiply the number if
        // vertices with 4.
        vbb.order( ByteOrder.nativeOrder() );
        mFVertexBuffer = vbb.asFloatBuffer();

        
        // Four short indices at 2 bytes each.
        ByteBuffer ibb = ByteBuffer.allocateDirect( 2 * 4 );
        ibb.order( ByteOrder.nativeOrder() );
        mIndexBuffer = ibb.asShortBuffer();

		// The vertices are bottom-right, top-right, bottom-left and top-left (the projection puts
		// y = 0 at the bottom), inset by 1 pixel so the lines at the screen edges are not clipped.
		float[] vertices = { x+w,1, 0,  x+w,editor.mHeight-1, 0,  x,1, 0,  x,editor.mHeight-1, 0 };
		
        // adding the vertices to our vertices buffer
        for ( int ix = 0; ix < 4; ++ix )
        {
        	for ( int jy = 0; jy < 3; ++jy )
        	{
	            mFVertexBuffer.put( vertices[ix*3+jy] );
        	}
        }
        
        // adding the indices to our indices buffer
        for ( short j = 0; j < 4; ++j )
        {
            mIndexBuffer.put( j );
        }
        
        // go to the beginning of the buffers
        mFVertexBuffer.position( 0 );
        mIndexBuffer.position( 0 );
	        

		// draw frame
		gl.glDisable( GL10.GL_TEXTURE_2D );
		
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		
		// specifies the location and data format for an array of vertex
		// coordinates to use when rendering.
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, mFVertexBuffer );
		
		// Loop 0-1-2-3 draws both vertical edges and the two diagonals, giving an X.
		gl.glDrawElements( GL10.GL_LINE_LOOP, 4, GL10.GL_UNSIGNED_SHORT, mIndexBuffer );

		// Drawing does not move the buffer position, so these puts overwrite indices 0 to 3 with
		// 2-0-1-3, which traces bottom, right, top and left: the outer rectangle.
		mIndexBuffer.put( (short) 2 );
		mIndexBuffer.put( (short) 0 );
		mIndexBuffer.put( (short) 1 );
		mIndexBuffer.put( (short) 3 );
        // go to the beginning of the index buffer
        mIndexBuffer.position( 0 );
		gl.glDrawElements( GL10.GL_LINE_LOOP, 4, GL10.GL_UNSIGNED_SHORT, mIndexBuffer );
		
		gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
		
		// Texturing is turned back on for later sprite drawing.
		gl.glEnable( GL10.GL_TEXTURE_2D );
	}

	/**
	 * Draws a red rectangle with an X over button ix in the current mode. The box is centred on
	 * padOffScreenLan and scaled by padScreenResize. For example, centre (300,200), size 100x80
	 * and resize 1.5 give w=150, h=120, x=225 and y=140.
	 */
	public void drawDisabled( GL10 gl, int ix )
	{
		gl.glColor4f( 1.0f, 0.0f, 0.0f, 1.0f );
		
		ByteBuffer vbb = ByteBuffer.allocateDirect( 4 * 3 * 4 );

        // a float is 4 bytes, therefore we multiply the number if
        // vertices with 4.
        vbb.order( ByteOrder.nativeOrder() );
        mFVertexBuffer = vbb.asFloatBuffer();

        ByteBuffer ibb = ByteBuffer.allocateDirect( 2 * 4 );
        ibb.order( ByteOrder.nativeOrder() );
        mIndexBuffer = ibb.asShortBuffer();

		float x, y, w, h;
		x = editor.padOffScreenLan[editor.mode][ix*2 + 0] - editor.padSizeScreenLan[editor.mode][ix*2 + 0]*editor.padScreenResize[editor.mode][ix]/2 ;
		y = editor.padOffScreenLan[editor.mode][ix*2 + 1] - editor.padSizeScreenLan[editor.mode][ix*2 + 1]*editor.padScreenResize[editor.mode][ix]/2;
		w = editor.padSizeScreenLan[editor.mode][ix*2 + 0]*editor.padScreenResize[editor.mode][ix];
		h = editor.padSizeScreenLan[editor.mode][ix*2 + 1]*editor.padScreenResize[editor.mode][ix];

		// Same vertex order as drawBackground, so the two loops below give the X and then the
		// outline; the (int) casts truncate the top y values.
		float[] vertices = { x+w-1,y+1,0,  x+w-1,(int) (y+h-1),0,  x+1,y+1,0,  x+1,(int) (y+h-1),0 };
		
        // adding the vertices to our vertices buffer
        for ( int iy = 0; iy < 4; ++iy )
        {
        	for ( int jz = 0; jz < 3; ++jz )
        	{
	            mFVertexBuffer.put( vertices[iy*3+jz] );
        	}
        }
        
        // adding the indices to our indices buffer
        for ( short j = 0; j < 4; ++j )
        {
            mIndexBuffer.put( j );
        }
        
        // go to the beginning of the buffers
        mFVertexBuffer.position( 0 );
        mIndexBuffer.position( 0 );
	        

		// draw hit box
		gl.glDisable( GL10.GL_TEXTURE_2D );
		
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		
		// specifies the location and data format for an array of vertex
		// coordinates to use when rendering.
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, mFVertexBuffer );
		
		gl.glDrawElements( GL10.GL_LINE_LOOP, 4, GL10.GL_UNSIGNED_SHORT, mIndexBuffer );

		mIndexBuffer.put( (short) 2 );
		mIndexBuffer.put( (short) 0 );
		mIndexBuffer.put( (short) 1 );
		mIndexBuffer.put( (short) 3 );
        // go to the beginning of the index buffer
        mIndexBuffer.position( 0 );
		gl.glDrawElements( GL10.GL_LINE_LOOP, 4, GL10.GL_UNSIGNED_SHORT, mIndexBuffer );
		
		gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glEnable( GL10.GL_TEXTURE_2D );
		// Colour goes back to opaque white so that later sprites are not tinted red.
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}

	/**
	 * Draws a green rectangle around button ix, using the same centred, resized box as
	 * drawDisabled.
	 */
	public void drawSelected( GL10 gl, int ix )
	{
		gl.glColor4f( 0.0f, 1.0f, 0.0f, 1.0f );
		
		ByteBuffer vbb = ByteBuffer.allocateDirect( 4 * 3 * 4 );

        // a float is 4 bytes, therefore we multiply the number if
        // vertices with 4.
        vbb.order( ByteOrder.nativeOrder() );
        mFVertexBuffer = vbb.asFloatBuffer();

        ByteBuffer ibb = ByteBuffer.allocateDirect( 2 * 4 );
        ibb.order( ByteOrder.nativeOrder() );
        mIndexBuffer = ibb.asShortBuffer();

		float x, y, w, h;
		x = editor.padOffScreenLan[editor.mode][ix*2 + 0] - editor.padSizeScreenLan[editor.mode][ix*2 + 0]*editor.padScreenResize[editor.mode][ix]/2 ;
		y = editor.padOffScreenLan[editor.mode][ix*2 + 1] - editor.padSizeScreenLan[editor.mode][ix*2 + 1]*editor.padScreenResize[editor.mode][ix]/2;
		w = editor.padSizeScreenLan[editor.mode][ix*2 + 0]*editor.padScreenResize[editor.mode][ix];
		h = editor.padSizeScreenLan[editor.mode][ix*2 + 1]*editor.padScreenResize[editor.mode][ix];

		// Vertices go around the perimeter (bottom-left, bottom-right, top-right, top-left), so a
		// single line loop draws the rectangle with no diagonals.
		float[] vertices = { x+1,y+1,0,  x+w-1,(int) (y+1),0,  x+w-1,y+h-1,0,  x+1,(int) (y+h-1),0 };
		
        // adding the vertices to our vertices buffer
        for ( int iy = 0; iy < 4; ++iy )
        {
        	for ( int jz = 0; jz < 3; ++jz )
        	{
	            mFVertexBuffer.put( vertices[iy*3+jz] );
        	}
        }
        
        // adding the indices to our indices buffer
        for ( short j = 0; j < 4; ++j )
        {
            mIndexBuffer.put( j );
        }
        
        // go to the beginning of the buffers
        mFVertexBuffer.position( 0 );
        mIndexBuffer.position( 0 );
	        

		// draw hit box
		gl.glDisable( GL10.GL_TEXTURE_2D );
		
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		
		// specifies the location and data format for an array of vertex
		// coordinates to use when rendering.
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, mFVertexBuffer );
		
		gl.glDrawElements( GL10.GL_LINE_LOOP, 4, GL10.GL_UNSIGNED_SHORT, mIndexBuffer );
		
		gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
		
		gl.glEnable( GL10.GL_TEXTURE_2D );
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}

	/**
	 * Prints "Mode: Digital" for mode 0 and "Mode: Analogic" for any other value, placed at the
	 * left edge of the 4:3 frame and 92 pixels below the top.
	 */
	public void drawTextMode( GL10 gl, int mode )
	{
		gl.glEnable( GL10.GL_TEXTURE_2D );
		// Alpha blending lets the glyph texture's transparent pixels show the background.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if ( mode == 0 )
		{
			glText.begin( 1.0f, 1.0f, 1.0f, 1.0f );
			// draw action
			glText.draw( "Mode: Digital", (editor.mWidth-editor.mHeight*4/3)/2, editor.mHeight - 92 );
			glText.end();
		}
		else
		{
			glText.begin( 1.0f, 1.0f, 1.0f, 1.0f );
			// draw action
			glText.draw( "Mode: Analogic", (editor.mWidth-editor.mHeight*4/3)/2, editor.mHeight - 92 );
			glText.end();
		}

		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable( GL10.GL_TEXTURE_2D );
	}


	/**
	 * Creates the preferences reader on first use, then reads inputExtrasPref1 to inputExtrasPref6
	 * into padScreenExtra. A stored value of 19 is skipped, so that slot keeps its current entry.
	 */
	public void loadExtraButtons( )
	{
		if ( editor.mePSXeReadPreferences == null )
			editor.mePSXeReadPreferences = new dorroNexReadPreferences( editor.mContext );
		
		int val;
		for ( int i = 0; i < 6; ++i )
		{
			// The value later picks a row of lan_extra, which has 32 cells, so stored values must
			// fall in 0 to 31.
			val = editor.mePSXeReadPreferences.getPadExtra( "inputExtrasPref"+(i+1) );
			if ( val != 19 )
				editor.padScreenExtra[i] = val;
		}		
	}

	/**
	 * Each frame clears the screen and draws the frame, the mode label and then the buttons in
	 * index order, so outlines drawn for a button sit on top of its own sprite.
	 */
	@Override
    public void onDrawFrame( GL10 gl )
	{
    	gl.glClear( GL10.GL_COLOR_BUFFER_BIT );
    	
    	// draw background
    	drawBackground( gl );
    	
    	// draw text with mode
    	drawTextMode( gl, editor.mode );

    	// draw pad
		gl.glEnable( GL10.GL_TEXTURE_2D );
		gl.glEnable( GL10.GL_BLEND );

		// blending
		gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );

		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
		for ( int i = 0; i < editor.nButtons; ++i )
		{
			// Bit value 2 in a button's status hides it in the current mode, so it gets neither a
			// sprite nor outlines.
			if ( (editor.padScreenStatus[editor.mode][i] & 2) == 2 ) // hidden buttons
				continue;
			
			// Button 0 uses the tools texture, 1 to 13 the pad texture and 14 and up the extras
			// texture, matching how the regions were built.
			if ( i < 1 ) // tools button
			{
				batchLan[i].beginBatch( mTexTools );
			}
			else if ( i < 14 ) // others buttons
			{
				batchLan[i].beginBatch( mTexLan );
			}			
			else
			{
				batchLan[i].beginBatch( mTexExtra );
			}
			
			batchLan[i].drawSprite(
					editor.padOffScreenLan[editor.mode][i*2 + 0], 
					editor.padOffScreenLan[editor.mode][i*2 + 1], 
					editor.padSizeScreenLan[editor.mode][i*2 + 0]*editor.padScreenResize[editor.mode][i], 
					editor.padSizeScreenLan[editor.mode][i*2 + 1]*editor.padScreenResize[editor.mode][i],
					textureRgnLan[i] );

			batchLan[i].endBatch();
			
			// Button 0 never gets a disabled or selected outline.
			if ( i > 0 )
			{
				// Any status other than exactly 1 gets the red overlay; hidden buttons were
				// already skipped above.
				if ( editor.padScreenStatus[editor.mode][i] != 1 )
					drawDisabled( gl, i );
				if ( editor.padScreenSelected == i )
					drawSelected( gl, i );
			}			
		}
		
		gl.glDisable( GL10.GL_BLEND );
		gl.glDisable( GL10.GL_TEXTURE_2D );
	}

	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height )
	{
		// Logs at error level on every surface change.
		Log.e( "dorroNexView", "onSurfaceChanged" );
		
    	// The screen size is stored before anything else, because drawBackground and drawTextMode
    	// read it on every frame.
    	editor.mWidth = width;
    	editor.mHeight = height;
    	
		gl.glViewport( 0, 0, width, height ); // Sets the current view port to the new size.
		
		gl.glMatrixMode( GL10.GL_PROJECTION ); // Select the projection matrix
		gl.glLoadIdentity(); // Reset the projection matrix
		
		// One unit per pixel with the origin at the bottom-left, which the sprite and outline
		// coordinates assume.
		gl.glOrthof( 0.0f,  (float) width, 0.0f, (float) height, 1.0f, -1.0f );
		
		
		// initalize values
		if ( editor.mePSXeReadPreferences == null )
			editor.mePSXeReadPreferences = new dorroNexReadPreferences( editor.mContext );
		
		int status;
		float val, valx, valy;
		// Saved layout is loaded only when Pad1Status0 returns something other than -1; otherwise
		// both modes are reset to defaults.
		if ( editor.mePSXeReadPreferences.getPadStatus( "Pad1Status0" ) != -1 )
		{
			Log.e( "epsxepadeditor", "loading pad info from preferences" );
			
			// resetPadValues is called with editor.mode set to 0 and then to 1, and the caller's
			// mode is restored, so both layouts start from defaults before saved values overwrite
			// them.
			int mode = editor.mode;
			editor.mode = 0;
			editor.resetPadValues( );
			editor.mode = 1;
			editor.resetPadValues( );
			editor.mode = mode;
			
			// Pad1Status
			for ( int i = 1; i < editor.nButtons; ++i )
			{
				status = editor.mePSXeReadPreferences.getPadStatus( "Pad1Status" + i );			
				if ( status != -1 )
				{
					editor.padScreenStatus[0][i] = status;
				}
			}
			for ( int i = 1; i < editor.nButtons; ++i )
			{
				status = editor.mePSXeReadPreferences.getPadStatus( "Pad1StatusAnalog" + i );
				if ( status != -1 )
				{
					editor.padScreenStatus[1][i] = status;
				}
			}
	
			// Pad1Size
			for ( int i = 1; i < editor.nButtons; ++i )
			{
				valx = editor.mePSXeReadPreferences.getPadSize( "Pad1SizeX" + i );
				valy = editor.mePSXeReadPreferences.getPadSize( "Pad1SizeY" + i );
	
				// Only the X value is tested against -1; when it passes, Y is copied without its
				// own check.
				if ( valx != -1 )
				{
					editor.padSizeScreenLan[0][i*2] 	= valx;
					editor.padSizeScreenLan[0][i*2 + 1] = valy;
				}
			}
			for ( int i = 1; i < editor.nButtons; ++i )
			{
				valx = editor.mePSXeReadPreferences.getPadSize( "Pad1SizeXAnalog" + i );
				valy = editor.mePSXeReadPreferences.getPadSize( "Pad1SizeYAnalog" + i );
	
				if ( valx != -1 )
				{
					editor.padSizeScreenLan[1][i*2] 	= valx;
					editor.padSizeScreenLan[1][i*2 + 1] = valy;
				}
			}
	
			// Pad1Pos
			for ( int i = 1; i < editor.nButtons; ++i )
			{
				// Positions are read through getPadSize, using the Pad1PosX and Pad1PosY keys.
				valx = editor.mePSXeReadPreferences.getPadSize( "Pad1PosX" + i );
				valy = editor.mePSXeReadPreferences.getPadSize( "Pad1PosY" + i );
	
				if ( valx != -1 )
				{
					editor.padOffScreenLan[0][i*2] 	= valx;
					editor.padOffScreenLan[0][i*2 + 1] = valy;
				}
			}
			for ( int i = 1; i < editor.nButtons; ++i )
			{
				valx = editor.mePSXeReadPreferences.getPadSize( "Pad1PosXAnalog" + i );
				valy = editor.mePSXeReadPreferences.getPadSize( "Pad1PosYAnalog" + i );
	
				if ( valx != -1 )
				{
					editor.padOffScreenLan[1][i*2] 	= valx;
					editor.padOffScreenLan[1][i*2 + 1] = valy;
				}

				Log.e( "values", "i " + i + " x " + valx );
				Log.e( "values", "i " + i + " y " + valy );
			}

			// Pad1Resize
			for ( int i = 1; i < editor.nButtons; ++i )
			{
				val = editor.mePSXeReadPreferences.getPadResize( "Pad1Resize" + i );
	
				if ( val != -1 )
				{
					editor.padScreenResize[0][i] 	= val;
				}
			}
			for ( int i = 1; i < editor.nButtons; ++i )
			{
				val = editor.mePSXeReadPreferences.getPadResize( "Pad1ResizeAnalog" + i );
				Log.e( "values", "i " + i + " val " + val );
	
				if ( val != -1 )
				{
					editor.padScreenResize[1][i] 	= val;
				}
			}
		}
		else // load defaults
		{
			Log.e( "epsxepadeditor", "setting default pad info" );
			
			int mode = editor.mode;
			editor.mode = 0;
			editor.resetPadValues( );
			editor.mode = 1;
			editor.resetPadValues( );
			editor.mode = mode;
		}
		
        editor.initvirtualPad = 0;
	}
	
	
	/**
	 * Loads the font and the three textures and builds each button's region and batch. This must
	 * happen before onDrawFrame uses batchLan and textureRgnLan.
	 */
	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		glText = new GLText( gl, editor.mContext.getAssets() );
	
		// Load the font from file (set size + padding), creates the texture map
		// NOTE: after a successful call to this the font is ready for rendering!
		glText.load( "Roboto-Regular.ttf", 28, 2, 2 );	// Create Font (Height: 28 Pixels / X+Y Padding 2 Pixels)
		
    	// Texel rectangles in landscapepadn, one row of x0, y0, x1, y1 per button. Row 0 is used
    	// for the tools texture instead. For example, row 1 (2, 1, 224, 225) gives a 222x224
    	// region.
    	final int lan[] = { // x0, y0, x1, y1
    			0, 0, 341, 50,
    			2, 1, 224, 225,
    			1, 238, 223, 486,
    			253, 8, 309, 52,
    			372, 4, 433, 56,
    			249, 80, 307, 132,
    			308, 80, 364, 132,
    			308, 144, 364, 196,
    			250, 144, 307, 196, 
    			254, 208, 297, 239,
    			365, 80, 421, 132,
    			365, 144, 422, 196,
    			289, 289, 511, 511,
    			289, 289, 511, 511
    	};
    	
    	// A grid of 32 cells, four across and eight down, each 64 texels wide; the last row ends
    	// at 511, not 512.
    	final int lan_extra[] = { // x0, y0, x1, y1
    			0, 0,		64, 64,
    			64, 0, 		128, 64,
    			128, 0, 	192, 64,
    			192, 0,		256, 64, 

    			0,   64,	64, 128,
    			64,  64, 	128, 128,
    			128, 64, 	192, 128,
    			192, 64,	256, 128, 

    			0,   128,	64, 192,
    			64,  128, 	128, 192,
    			128, 128, 	192, 192,
    			192, 128,	256, 192, 

    			0,   192,	64, 256,
    			64,  192, 	128, 256,
    			128, 192, 	192, 256,
    			192, 192,	256, 256, 

    			0,   256,	64, 320,
    			64,  256, 	128, 320,
    			128, 256, 	192, 320,
    			192, 256,	256, 320, 

    			0,   320,	64, 384,
    			64,  320, 	128, 384,
    			128, 320, 	192, 384,
    			192, 320,	256, 384, 

    			0,   384,	64, 448,
    			64,  384, 	128, 448,
    			128, 384, 	192, 448,
    			192, 384,	256, 448, 

    			0,   448,	64, 511,
    			64,  448, 	128, 511,
    			128, 448, 	192, 511,
    			192, 448,	256, 511, 

    	};
    	


    	// The tools texture is loaded first and its region is built right away, while
    	// wTextmp/hTextmp still hold its size.
    	mTexTools = loadTexture( gl, editor.mContext, com.karadev.gta2.R.drawable.tools );
    	
		// Only button 0 uses the tools texture.
		for ( int i = 0; i < 1; ++i )
		{
			wTexLan[i] = lan[i*4 + 2] - lan[i*4 + 0];
			hTexLan[i] = lan[i*4 + 3] - lan[i*4 + 1];
			textureRgnLan[i] = new TextureRegion( wTextmp, hTextmp, lan[i*4 + 0], lan[i*4 + 1], wTexLan[i], hTexLan[i] );
			batchLan[i] = new SpriteBatch( gl, 1 );
		}
		
		mTexLan = loadTexture( gl, editor.mContext, com.karadev.gta2.R.drawable.landscapepadn );
    	
		// Covers buttons 1 to nButtons-7. lan has 14 rows and the extras fill indices 14 to 19, so
		// this layout fits an nButtons of 20.
		for ( int i = 1; i < editor.nButtons-6; ++i )
		{
			wTexLan[i] = lan[i*4 + 2] - lan[i*4 + 0];
			hTexLan[i] = lan[i*4 + 3] - lan[i*4 + 1];
			textureRgnLan[i] = new TextureRegion( wTextmp, hTextmp, lan[i*4 + 0], lan[i*4 + 1], wTexLan[i], hTexLan[i] );
			batchLan[i] = new SpriteBatch( gl, 1 );
		}
    	
		// extras
		loadExtraButtons( );
		mTexExtra = loadTexture( gl, editor.mContext, com.karadev.gta2.R.drawable.extra_buttons );
		for ( int i = 0; i < 6; ++i )
		{
			// update values
			int val = editor.padScreenExtra[i];
			
			// The chosen cell number val selects the rectangle in lan_extra for button slot i+14.
			wTexLan[i+14] = lan_extra[val*4 + 2] - lan_extra[val*4 + 0];
			hTexLan[i+14] = lan_extra[val*4 + 3] - lan_extra[val*4 + 1];
			textureRgnLan[i+14] = new TextureRegion( wTextmp, hTextmp, lan_extra[val*4 + 0], lan_extra[val*4 + 1], wTexLan[i+14], hTexLan[i+14] );
			batchLan[i+14] = new SpriteBatch( gl, 1 );
		}
		
	}

}
