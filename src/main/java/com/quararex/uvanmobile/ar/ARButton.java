/*
 * Draws a two-state textured button as a screen-space quad, and closes the current activity when
 * the button is released. Callers set the bitmap, the normal and pressed UV rectangles and the
 * landscape and portrait positions. prepare() then creates the texture once, builds the UV data
 * from the rectangles and copies both arrays into direct buffers. update() reads the shared
 * engine's touch state, maps the touch into the centred orthographic space and tests it against
 * the quad's two triangles to set the pressed flag. render() picks the vertex block by device
 * orientation and the UV block by that flag; a release (touch state 3) inside the quad finishes
 * the engine's activity.
 */
package com.quararex.uvanmobile.ar;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;
import android.util.Log;

import com.quararex.uvanmobile.basetype.POI;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.util.Util;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.opengles.GL10;

public class ARButton extends ARObject implements Constants, Observer{
	/**
	 * Mode values double as block indexes: setPosition multiplies them by 12 to write the first or
	 * the second half of the vertex array.
	 */
	public static final int ARBUTTON_MODE_LANDSCAPE = 0;
	public static final int ARBUTTON_MODE_PORTRIT = 1;

	/**
	 * Engine singleton resolved once when the class loads; every button reads touch, orientation
	 * and scene size from it.
	 */
	private static AREngine s_AREngine = AREngine.getInstance();
	private Paint s_paint = null;
	/**
	 * Rectangles in texture pixels for the two states; createTexture divides them by the
	 * power-of-two texture edge, so they must be set before prepare() creates the texture.
	 */
	Rect m_rectNormal;
	Rect m_rectPressed;
	Rect m_rectNormalInScreen;
	Rect m_rectPressedInScreen;
	
	/**
	 * Written by update() from the last hit test and read by render() to choose the pressed UV
	 * block; reset to false before each test while a touch is active.
	 */
	boolean isPressed;

	// OpenGL data
	private float[] m_wrappedVertexArray = null;
	/**
	 * Same layout as the vertex array: two 12-float blocks of six x,y pairs, normal state at 0-11
	 * and pressed state at 12-23.
	 */
	private float[] m_wrappedUVArray = null;
	
	/**
	 * Direct buffers created in prepare(); render() only moves their position to select a 12-float
	 * block, so prepare() must run before the first render().
	 */
	private FloatBuffer m_VertexBuffer;
	private FloatBuffer m_UVBuffer;

	/**
	 * Zero means no texture has been generated yet; prepare() tests this to create the texture
	 * only once.
	 */
	private int[] m_textureID  = new int[1];

	/**
	 * Edge of the square texture, a power of two, set by createTexture.
	 */
	int m_textureSize = 0;
	// POI data
	ArrayList<POI> m_storePOIList;

	Bitmap m_buttonBackground;
	
	private float[] m_selfProjectVertexArray;
	private FloatBuffer m_selfProjectVertexBuffer;
	
	/**
	 * Constructor
	 */
	ARButton(GL10 gl) {
		super(gl);
		// The fields are still null here, so this always allocates 24 floats: two blocks of six
		// vertices with two coordinates each.
		if (m_wrappedVertexArray == null) {
			m_wrappedVertexArray = new float[24];
			m_wrappedUVArray = new float[24];
		}

		if (s_paint == null) {
			s_paint = new Paint();
		}
		m_VertexBuffer = null;
		m_UVBuffer = null;
		m_selfProjectVertexArray = new float[32];
	}

	/**
	 * @see com.quararex.uvanmobile.ar.ARObject#free()
	 */
	@Override
	public void free() {
		
	}

	/**
	 * @see com.quararex.uvanmobile.ar.ARObject#load(java.lang.Object)
	 */
	@Override
	public void load(Object data) {
		
	}

	@Override
	public void render() {
		m_gl.glEnable(GL10.GL_TEXTURE_2D);
		m_gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureID[0]);
		
		float rotate = 0;
		// getDeviceMode reports a device lying flat as portrait up, so a flat device also takes
		// the portrait branch.
		if(s_AREngine.getDeviceMode() == AREngine.DEVICE_MODE_PORTRAIT_UP
				|| s_AREngine.getDeviceMode() == AREngine.DEVICE_MODE_PORTRAIT_DOWN ) {
			// Portrait draws from the second block (6 pairs × 2 floats = 12) and rotates the model
			// view 90 degrees about z to match.
			m_VertexBuffer.position(6 * 2);
			rotate = 90;
		} else {
			m_VertexBuffer.position(0);
		}
			
		// Pressed selects the UV block at 12, which createTexture fills from the pressed
		// rectangle.
		if(isPressed) {
			m_UVBuffer.position(6 * 2);
		} else {
			m_UVBuffer.position(0);
		}
		
		m_gl.glMatrixMode(GL10.GL_PROJECTION);
		m_gl.glPushMatrix();
        m_gl.glLoadIdentity();
        // Projection centred on the origin: for a 720×1200 scene x runs -360..360 and y -600..600,
        // the same space that update() converts touches into.
        m_gl.glOrthof(-s_AREngine.getSceneWidth()/2, s_AREngine.getSceneWidth()/2,
        		-s_AREngine.getSceneHeight()/2, s_AREngine.getSceneHeight()/2, -10, 1000);
        
        m_gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Both matrices are pushed and popped again below, so drawing the button leaves the
        // transforms of other objects untouched.
        m_gl.glPushMatrix();
        m_gl.glLoadIdentity();
        m_gl.glRotatef(rotate, 0, 0, 1);
        
        m_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_VertexBuffer);
        m_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_UVBuffer);
        // Six vertices from the current buffer positions are the two triangles of one block.
        m_gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
        
        m_gl.glMatrixMode(GL10.GL_PROJECTION);
        m_gl.glPopMatrix();
        m_gl.glMatrixMode(GL10.GL_MODELVIEW);
        m_gl.glPopMatrix();
	}

	/**
	 * @see com.quararex.uvanmobile.ar.ARObject#prepare()
	 */
	@Override
	public void prepare() {
		// Buffers are allocated once; later prepare() calls reuse them.
		if (m_VertexBuffer == null) {
			m_VertexBuffer = Util.getDirectFloatBuffer(24);
			m_UVBuffer = Util.getDirectFloatBuffer(24);
		}
		
		// Rewinds both buffers, which render() may have moved to 12, so the puts below write from
		// the start.
		m_VertexBuffer.position(0);
		m_UVBuffer.position(0);
		
		// The texture is created only once. Without a bitmap the texture stays empty and the UV
		// array keeps its initial zeros.
		if(m_textureID[0] == 0)
        {
			m_gl.glGenTextures(1, m_textureID, 0);	
			
			m_gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureID[0]);
			if(m_buttonBackground != null) {
				createTexture(m_buttonBackground);			
			}
        }
		
		// Copies the current arrays into the buffers; a later setPosition only reaches the GPU
		// data after another prepare().
		m_VertexBuffer.put(m_wrappedVertexArray);
		m_UVBuffer.put(m_wrappedUVArray);
	}
	
	/**
	 * Uses an orthographic projection with its origin at the top left and y growing downward,
	 * unlike render(). Lines are drawn in magenta only when pointLoopCount is positive.
	 */
	private void renderTouchInteraction() {
		m_gl.glMatrixMode(GL10.GL_PROJECTION);
		m_gl.glPushMatrix();
        m_gl.glLoadIdentity();
        m_gl.glOrthof(0, s_AREngine.getSceneWidth(), s_AREngine.getSceneHeight(), 0, -10, 1000);
        
        m_gl.glMatrixMode(GL10.GL_MODELVIEW);
        m_gl.glPushMatrix();
        m_gl.glLoadIdentity();
        float [] sm = s_AREngine.getSceneMatrix(); 
        int halfWidth = s_AREngine.getSceneWidth()/2;
        int halfHeight = s_AREngine.getSceneHeight()/2;
        
		int pointLoopCount = 0;
        	
		m_gl.glColor4f(1.0f, 0.0f, 1.0f, 1.0f);
        m_gl.glDisable(GL10.GL_TEXTURE_2D);
		if(pointLoopCount > 0) {
			m_selfProjectVertexBuffer = FloatBuffer.wrap(m_selfProjectVertexArray);
			m_gl.glColor4f(1.0f, 0.0f, 1.0f, 1.0f);
			m_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_selfProjectVertexBuffer);
			m_gl.glDrawArrays(GL10.GL_LINES, 0, pointLoopCount * 8);
		}
		// Restores texturing, and below resets the colour to white, so later drawing is not tinted
		// by this pass.
		m_gl.glEnable(GL10.GL_TEXTURE_2D);
        
        m_gl.glPopMatrix();
        m_gl.glMatrixMode(GL10.GL_PROJECTION);
        m_gl.glPopMatrix();
        m_gl.glMatrixMode(GL10.GL_MODELVIEW);
        m_gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * Stores the given objects themselves, not copies; changing them after prepare() has built the
	 * UVs does not affect the texture coordinates.
	 */
	public void setButtonUVRect(Rect aStateNormal, Rect aStatePressed) {
		m_rectPressed = aStatePressed;
		m_rectNormal = aStateNormal;
	}
	
	/**
	 * Any other mode value is ignored. The vertices run left-top, left-bottom, right-bottom, then
	 * right-bottom, right-top, left-top, which splits the rectangle into two triangles along a
	 * diagonal. For example, mode 1 gives offset 12, so rect.left lands at index 12 and rect.top
	 * at 13.
	 */
	public void setPosition(int mode, Rect rect) {
		if(mode == ARBUTTON_MODE_LANDSCAPE || mode == ARBUTTON_MODE_PORTRIT) {
			int offset = mode * 12;
			m_wrappedVertexArray[0 + offset] = rect.left;
			m_wrappedVertexArray[1 + offset] = rect.top;
			m_wrappedVertexArray[2 + offset] = rect.left;
			m_wrappedVertexArray[3 + offset] = rect.bottom;
			m_wrappedVertexArray[4 + offset] = rect.right;
			m_wrappedVertexArray[5 + offset] = rect.bottom;
		
			m_wrappedVertexArray[6 + offset] = rect.right;
			m_wrappedVertexArray[7 + offset] = rect.bottom;
			m_wrappedVertexArray[8 + offset] = rect.right;
			m_wrappedVertexArray[9 + offset] = rect.top;
			m_wrappedVertexArray[10+ offset] = rect.left;
			m_wrappedVertexArray[11+ offset] = rect.top;
		}
	}
	
	/**
	 * Allocates a square RGBA texture whose edge is the bitmap's longer side rounded up to a power
	 * of two, and uploads the bitmap into its top-left corner. It then builds the UVs by dividing
	 * the pixel rectangles by that edge. Example: a 100×60 bitmap gives maxEdge 100, the loop
	 * doubles 1 up to 128, and a rectangle left of 64 becomes u = 0.5.
	 */
	private void createTexture(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		int maxEdge;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			maxEdge = bitmap.getWidth();
		}
		else {
			maxEdge = bitmap.getHeight();
		}
		
		m_textureSize = 1;
		// A bitmap with no pixels leaves the edge at 1 and returns without uploading or building
		// UVs.
		if (maxEdge <= 0) {
			return;
		}	
		// round the texture size up to a power of two
		while(m_textureSize < maxEdge) {
			m_textureSize <<= 1;
		}
		
		// Passing null allocates storage of the full power-of-two size; texSubImage2D then fills
		// only the bitmap's area, and the rest of the square stays undefined.
		m_gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, m_textureSize, m_textureSize, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_SHORT_4_4_4_4, null);
		GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);

		m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		
		m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
		
		// REPLACE makes texel colour override the current glColor when the quad is drawn.
		m_gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_REPLACE);
		
		float reverseTextureSize = 1.0f / m_textureSize;
		// build UV array
		m_wrappedUVArray[0] = m_rectNormal.left * reverseTextureSize;
		m_wrappedUVArray[1] = m_rectNormal.top * reverseTextureSize;
		m_wrappedUVArray[2] = m_rectNormal.left * reverseTextureSize;
		m_wrappedUVArray[3] = m_rectNormal.bottom * reverseTextureSize;
		m_wrappedUVArray[4] = m_rectNormal.right * reverseTextureSize;
		m_wrappedUVArray[5] = m_rectNormal.bottom * reverseTextureSize;
		
		m_wrappedUVArray[6] = m_rectNormal.right * reverseTextureSize;
		m_wrappedUVArray[7] = m_rectNormal.bottom * reverseTextureSize;
		m_wrappedUVArray[8] = m_rectNormal.right * reverseTextureSize;
		m_wrappedUVArray[9] = m_rectNormal.top * reverseTextureSize;
		m_wrappedUVArray[10] = m_rectNormal.left * reverseTextureSize;
		m_wrappedUVArray[11] = m_rectNormal.top * reverseTextureSize;
		
		m_wrappedUVArray[12] = m_rectPressed.left * reverseTextureSize;
        m_wrappedUVArray[13] = m_rectPressed.top * reverseTextureSize;
        m_wrappedUVArray[14] = m_rectPressed.left * reverseTextureSize;
        m_wrappedUVArray[15] = m_rectPressed.bottom * reverseTextureSize;
        m_wrappedUVArray[16] = m_rectPressed.right * reverseTextureSize;
        m_wrappedUVArray[17] = m_rectPressed.bottom * reverseTextureSize;
        
        m_wrappedUVArray[18] = m_rectPressed.right * reverseTextureSize;
        m_wrappedUVArray[19] = m_rectPressed.bottom * reverseTextureSize;
        m_wrappedUVArray[20] = m_rectPressed.right * reverseTextureSize;
        m_wrappedUVArray[21] = m_rectPressed.top * reverseTextureSize;
        m_wrappedUVArray[22] = m_rectPressed.left * reverseTextureSize;
        m_wrappedUVArray[23] = m_rectPressed.top * reverseTextureSize;
	}
	
	/**
	 * @see com.quararex.uvanmobile.ar.ARObject#update()
	 */
	@Override
	public void update() {
		// A state of 0 means no touch, and the hit test is skipped; state 3 additionally triggers
		// the release action below.
		int touchState = s_AREngine.getTouchState();
		if(touchState != 0) {
			int touchX = s_AREngine.getTouchX();
			int touchY = s_AREngine.getTouchY();
			
			int bias = 0;
			int touchXinOpenGL;
			int touchYinOpenGL;
			if(s_AREngine.getDeviceMode() == AREngine.DEVICE_MODE_LANDSCAPE_LEFT
					|| s_AREngine.getDeviceMode() == AREngine.DEVICE_MODE_LANDSCAPE_RIGHT) {
				// In landscape the touch moves to the centred space by subtracting half the scene
				// size, and y is flipped because screen y grows downward.
				touchXinOpenGL = s_AREngine.getTouchX() - s_AREngine.getSceneWidth()/2;
				touchYinOpenGL = -s_AREngine.getTouchY() + s_AREngine.getSceneHeight()/2;
				bias = 0;
			} else {
				// In portrait the axes are swapped to match the 90-degree rotation in render(),
				// and the portrait block (bias 12) is tested. Example: for a 720×1200 scene, a
				// touch at (100, 300) gives x = -300 + 600 = 300 and y = -100 + 360 = 260.
				touchXinOpenGL = -s_AREngine.getTouchY() + s_AREngine.getSceneHeight()/2;
				touchYinOpenGL = -s_AREngine.getTouchX() + s_AREngine.getSceneWidth()/2;
				bias = 12;
			}
				
			Log.d("Touch", "touchX=" + touchXinOpenGL + "\t touchY=" + touchYinOpenGL);
			float [] triangle = new float[6];
			
			isPressed = false;
			// i * 6 picks the first or the second triangle of the chosen block; a hit in either
			// marks the button pressed.
			for(int i = 0; i < 2; i++) {
				System.arraycopy(m_wrappedVertexArray, i * 6 + bias, triangle, 0, 6);
				if (Util.isInTriangle(triangle, touchXinOpenGL, touchYinOpenGL)) {
					isPressed = true;
					break;
				}
			}
			// A release inside the quad sets the engine's touch state back to 0, so the same
			// release is not handled again, and finishes the activity.
			if(touchState == 3) {
				if(isPressed) {
					s_AREngine.setTouchState(0);
					s_AREngine.getActivity().finish();
					isPressed = false;
				}
			}
		}
	}

	/**
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object data) {
	}

	/**
	 * Read only when prepare() first creates the texture; a bitmap set after that does not change
	 * the texture.
	 */
	public void setBitmap(Bitmap bitmap) {
		m_buttonBackground = bitmap;
	}

}
