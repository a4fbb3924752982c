/*
 * Drives the AR scene on the GL thread through the GLSurfaceView renderer callbacks.
 * onSurfaceCreated fetches the AREngine singleton, sets fixed GL state and rebuilds the engine's
 * objects: POI objects in chunks of fifty, then a two-state button. onSurfaceChanged sets the
 * viewport and a perspective frustum and hands the same matrix to the engine. Each onDrawFrame
 * applies the engine's rotations and vertical offset, then lets the engine update and render.
 */
package com.quararex.uvanmobile.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.quararex.uvanmobile.PagePOIARMode;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.POI;
import com.quararex.uvanmobile.basetype.UVANLocation;
import com.quararex.uvanmobile.core.Constants;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer, Constants {

	public static String TAG = "GLRenderer";
	private float mAngle;

	PagePOIARMode m_context;

	private boolean m_isFirstInit = true;

	private AREngine m_AREngine;

	public GLRenderer(Context context) {
		m_context = (PagePOIARMode) context;
		m_isFirstInit = true;
	}

	/**
	 * preTime starts at 0, so the first logged FPS value is near zero; two frames in the same
	 * millisecond divide by zero and log Infinity.
	 */
	long currentTime = System.currentTimeMillis();
	long preTime = 0;

	public void onDrawFrame(GL10 gl) {
		currentTime = System.currentTimeMillis();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Rotations apply in Z, X, Y order and the translation comes last, so the offset moves
		// along the already rotated Y axis; reordering these changes the view.
		gl.glRotatef(m_AREngine.getRotateZ(), 0.0f, 0.0f, 1.0f);
		gl.glRotatef(m_AREngine.getRotateX(), 1.0f, 0.0f, 0.0f);
		gl.glRotatef(m_AREngine.getRotateY(), 0.0f, 1.0f, 0.0f);
		gl.glTranslatef(0, m_AREngine.getTransferY(), 0);

		// update and render run after the modelview matrix is set, so objects drawn by the engine
		// inherit this camera transform.
		m_AREngine.update();
		m_AREngine.render();

		if ( UVANConfig.DBG_SHOW_FPS ) {
			Log.i( "FPS", "fps = "+ 1000.0f / (currentTime - preTime));
		}
		preTime = currentTime;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Viewport setup.
		gl.glViewport(0, 0, width, height);

		m_AREngine.setScreenSize(width, height, m_AREngine.getDensity());

		// Setup projection matrix.
		float ratio = (float) height / width;
		// The frustum half-width at the near plane is 0.57 and the half-height scales by
		// height/width; e.g. 480x800 gives ratio 1.667, top 0.95, bottom -0.95, left -0.57, right
		// 0.57.
		float fieldOfView = 0.57f;
		float nearPlane = 1;
		float farPlane = 3000;

		float right = fieldOfView;
		float left = -right;
		float top = ratio * fieldOfView;
		float bottom = -top;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(left, right, bottom, top, nearPlane, farPlane);

		// Built from the same numbers as glFrustumf so the engine's copy of the projection matches
		// what GL uses.
		float[] projectionMatrix = new float[16];
		Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top,
				nearPlane, farPlane);
		m_AREngine.setProjectionMatrix(projectionMatrix);

	}

	/**
	 * GLSurfaceView calls this before onSurfaceChanged and onDrawFrame, which rely on m_AREngine
	 * being assigned here.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d(TAG, "onSurfaceCreated");
		m_AREngine = AREngine.getInstance();
		m_AREngine.setGLEnvironment(gl);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Setup Gouraud Shading.
		gl.glShadeModel(GL10.GL_SMOOTH);

		// Setup textures.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// To disable the hidden face.
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);

		// Clearing to zero alpha leaves undrawn pixels transparent on the translucent surface.
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		
		// addARObject adds to whatever the engine already holds, so clearing first stops objects
		// from an earlier surface piling up beside the rebuilt ones.
		m_AREngine.clearARObjects();

		if (!UVANConfig.USE_DEMO_POI_DATA) {
			ArrayList<POI> tempPOIList = POIManager.getInstance()
					.getPOIList();
			if (tempPOIList != null) {
				// POIs are split into chunks, one AR object per chunk
				final int POINumPerObject = 50;
				// Chunk count is rounded up; e.g. 120 POIs give 120/50 = 2 plus one for the
				// remainder 20, so three objects take sublists [0,50), [50,100) and [100,120). An
				// empty list gives no objects.
				int objectNum = tempPOIList.size() / POINumPerObject;
				if (tempPOIList.size() % POINumPerObject != 0)
					objectNum++;

				for (int index = 0; index < objectNum; ++index) {
					POIARObject obj = new POIARObject(gl,
							UVANLocation.getLastKnownLocation());
					m_AREngine.addARObject(obj);
					int subListLen;
					if (index < objectNum - 1) {
						subListLen = POINumPerObject;
					} else {
						subListLen = tempPOIList.size() - POINumPerObject
								* (objectNum - 1);
					}
					List<POI> subList = tempPOIList.subList(
							POINumPerObject * index, POINumPerObject
									* index + subListLen);
					obj.load(subList);
					obj.prepare();
				}
			}

			ARButton button = new ARButton(gl);
			m_AREngine.addARObject(button);

			Bitmap btnBitmap = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.pagear_button_listmode);
			button.setBitmap(btnBitmap);
			// The bitmap is split into a top half and a bottom half, passed as the two button
			// rects.
			button.setButtonUVRect(new Rect(0, 0, btnBitmap.getWidth(),
					btnBitmap.getHeight() / 2), new Rect(0,
					btnBitmap.getHeight() / 2, btnBitmap.getWidth(),
					btnBitmap.getHeight()));

			int screenWidth = m_AREngine.getSceneWidth() / 2;
			int screenHeight = m_AREngine.getSceneHeight() / 2;
			int btnPaddingY = 20;
			int buttonWidth = btnBitmap.getWidth();
			int buttonHeight = btnBitmap.getHeight() / 2;
			// Button size is half the bitmap height and its full width, scaled by 1.5 above 480
			// scene width and 0.75 below 400; e.g. a 100x120 bitmap gives 100x60, or 150x90 at
			// width 720.
			if (m_AREngine.getSceneWidth() > 480) {
				buttonWidth = (int) (buttonWidth * 1.5);
				buttonHeight = (int) (buttonHeight * 1.5);
			} else if (m_AREngine.getSceneWidth() < 400) {
				buttonWidth = (int) (buttonWidth * 0.75);
				buttonHeight = (int) (buttonHeight * 0.75);
			}

			// Rect 0 has its right edge at half the scene width and its top 20 below half the
			// scene height, with bottom numerically smaller than top; rect 1 uses the same layout
			// with half width and half height swapped.
			button.setPosition(0, new Rect(screenWidth - buttonWidth,
					screenHeight - btnPaddingY, screenWidth,
					screenHeight - buttonHeight - btnPaddingY));
			button.setPosition(1, new Rect(screenHeight - buttonWidth,
					screenWidth - btnPaddingY, screenHeight, screenWidth
							- buttonHeight - btnPaddingY));
			button.prepare();

		}
	}

}
