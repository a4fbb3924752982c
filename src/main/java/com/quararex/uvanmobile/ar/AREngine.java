/*
 * Keeps the shared AR state in a singleton created on first use: smoothed orientation angles and
 * vertical offset, the combined projection and view matrix, screen size and density, the latest
 * touch, and the list of drawable objects. Sensor callbacks set only target values.
 * setAccelerateValue derives pitch, a snapped roll and the device mode from gravity, and
 * setOrietationValue combines heading with the fixed offsets into a yaw target. Each update()
 * moves the current values 5% toward their targets, rebuilds the scene matrix and then updates the
 * objects, while render() draws the objects in insertion order.
 */
package com.quararex.uvanmobile.ar;

import android.app.Activity;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import com.quararex.uvanmobile.PagePOIARMode;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.POI;
import com.quararex.uvanmobile.core.Constants;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class AREngine implements Constants {
	
	private static AREngine m_AREngine = null;
	public static final String TAG = "POIManager";
	public static final int NO_TOUCH_POINT  = -1;
	public static final boolean DBG_TOUCH_EVENT = false;
	/**
	 * Pitch limits in radians, compared with the tilt that setAccelerateValue computes from
	 * gravity with acos.
	 */
	public static final float CAMERA_PITCH_LIMIT_TOP = 2.199115f;
	public static final float CAMERA_PITCH_LIMIT_BUTTOM = 1.5707964f;

	// 区域数目
	public final static int AREA_NUMBER = 6; 
	
	// the max POI count
	public final static int MAX_POI_COUNT = 80;
	
	private static float m_transferDstY = 0;
	private static float m_transferY = 0;
	/**
	 * Current smoothed angles: index 0 is yaw (getRotateY), 1 is pitch (getRotateX) and 2 is roll
	 * (getRotateZ). The Dst array holds the targets they move toward.
	 */
	private static float m_sensorValue[] = new float[3]; // 储存三维传感器的值
	private static float m_sensorDstValue[] = new float[3]; // 储存三维传感器的值

	private static float m_acceleratorValue[] = new float[3]; // 储存三维加速器的值
	private static float m_orientationValue[] = new float[3]; // 储存三维方向传感器的值

	/**
	 * Offset derived from gravity in setAccelerateValue; both it and m_fixedRotate are added to
	 * the compass heading in updateOrietationValue.
	 */
	private static float m_fixedOrientation = 0;
	private static float m_fixedRotate = 0;

	private static ArrayList<POI> m_recievedPOIList;
	
	private static Activity m_activity;
	private static GL10 m_gl;
	
	/**
	 * Touch state 0 means no touch; ARButton treats 3 as a release.
	 */
	private int m_touchState = 0;
	private int m_touchX = 10;
	private int m_touchY = 10;
	
	// basic AR params
	private static float m_screenDensity;
	private static int m_screenPixelWidth;
	private static int m_screenPixelHeight;
	/**
	 * Projection times model view, rebuilt by every update() and returned by getSceneMatrix.
	 */
	private static float[] m_final_matrix = new float[16];

	private static float[] m_projection_matrix = new float[16];

	/**
	 * Fraction of the remaining gap covered per update(): with current 0 and target 100, one
	 * update gives 5 and a second gives 9.75.
	 */
	public static final float FILTERING_FACTOR = 0.05f;
	public final static float LOCATION_UNKNOWN = -9999.0f;
	public final static int k_EARTH_AVG_RADIUS = 6371000; // in meter

	
	/**
	 * Starts as lying flat, which getDeviceMode reports as portrait up.
	 */
	private static int m_deviceMode = AREngine.DEVICE_MODE_LIES_FLAT;
	public static final int DEVICE_MODE_LIES_FLAT = 0;
	public static final int DEVICE_MODE_LANDSCAPE_LEFT = 1;
	public static final int DEVICE_MODE_LANDSCAPE_RIGHT = 2;
	public static final int DEVICE_MODE_PORTRAIT_UP = 3;
	public static final int DEVICE_MODE_PORTRAIT_DOWN = 4;
	
	ARSurfaceView m_arSurfaceView;

	ArrayList<ARObject> m_ARObjList;
	/**
	 * Constructor
	 */
	private AREngine() {
		
		m_arSurfaceView = null;

		m_ARObjList = null;
	}
	
	public static final float POI_MIN_REFRESH_DISTANCE = 0.05f;
	
	/**
	 * get instance
	 * @return the shared engine
	 */
	public static AREngine getInstance() {
		// The first call creates the engine; every later call returns that same object.
		if(m_AREngine == null) {
			m_AREngine = new AREngine();
		}
		return m_AREngine;
	}

	public final void onTouch(float x, float y) {
		// Touch coordinates are scaled by density, like getSceneWidth and getSceneHeight, so
		// touches and scene sizes use the same units.
		m_touchX = (int) (x * m_screenDensity);
		m_touchY = (int) (y * m_screenDensity);
	}
	
	public final void setTouchState(int aTouchState) {
		m_touchState = aTouchState;
	}
	
	public final void setScreenSize(int aWidth, int aHeight, float aDensity) {
		m_screenPixelWidth = aWidth;
		m_screenPixelHeight = aHeight;
		
		m_screenDensity = aDensity;
	}
	
	public final void setAcitivity(Activity aActivity) {
		m_activity = aActivity;
	}
	
	public final Activity getActivity() {
		return m_activity;
	}
	
	public final float getDensity() {
		return m_screenDensity;
	}
	
	public void setGLEnvironment(GL10 aGL) {
		m_gl = aGL;
	}

	public void setGLSurfaceView(ARSurfaceView arSurfaceView) {
		m_arSurfaceView = arSurfaceView;
	}

	/**
	 * 更新数据
	 */
	public void update() {
		// Exponential smoothing toward the targets; the targets are chosen elsewhere within 180
		// degrees of the current value, so turns take the short way.
		m_sensorValue[0] = m_sensorValue[0] * (1 - FILTERING_FACTOR) + m_sensorDstValue[0]* (FILTERING_FACTOR);
		m_sensorValue[1] = m_sensorValue[1] * (1 - FILTERING_FACTOR) + m_sensorDstValue[1]* (FILTERING_FACTOR);
		m_sensorValue[2] = m_sensorValue[2] * (1 - FILTERING_FACTOR) + m_sensorDstValue[2]* (FILTERING_FACTOR);
		m_transferY = m_transferY * (1 - FILTERING_FACTOR) + m_transferDstY	* (FILTERING_FACTOR);

		// The combined matrix is rebuilt on every update, so the scene follows the sensors
		// whether or not a touch is active.
		float[] modelview_matrix = new float[16];
		// rotateM and translateM multiply on the right, so a vertex is translated first, then
		// rotated about y, then x, then z, and finally projected.
		Matrix.setIdentityM(modelview_matrix, 0);

		Matrix.rotateM(modelview_matrix, 0, getRotateZ(), 0, 0, 1);
		Matrix.rotateM(modelview_matrix, 0, getRotateX(), 1, 0, 0);
		Matrix.rotateM(modelview_matrix, 0, getRotateY(), 0, 1, 0);

		Matrix.translateM(modelview_matrix, 0, 0, getTransferY(), 0);
		Matrix.multiplyMM(m_final_matrix, 0, m_projection_matrix,0, modelview_matrix, 0);
		
		if(m_ARObjList != null) {
			int size = m_ARObjList.size();
			// Objects are updated from the last added to the first; render() walks them in the
			// opposite, insertion order.
			for(int i = size - 1; i >= 0; i--) {
				ARObject object = m_ARObjList.get(i);
				object.update();
			}
		}		
	}
	
	/**
	 * 渲染OpenGL场景
	 */
	public void render() {
		if(m_ARObjList != null) {
			for(ARObject object : m_ARObjList) {
				object.render();
			}
		}
	}

	/**
	 * 设置方向数据
	 * 
	 * @param aValue
	 */

	public void setOrietationValue(float aValue[]) {
		System.arraycopy(aValue, 0, m_orientationValue, 0, 3);
		m_orientationValue = aValue.clone();
		// Picks among the roll target and the target ±360 the one nearest the current roll.
		// Example: current 350, target 10: 370 is 20 away against 340, so the target becomes 370.
		if(Math.abs(m_sensorDstValue[2] + 360 - m_sensorValue[2]) <
				Math.abs(m_sensorDstValue[2] - m_sensorValue[2])) {
			m_sensorDstValue[2] = m_sensorDstValue[2] + 360;
		} else if(Math.abs(m_sensorDstValue[2] - 360 - m_sensorValue[2]) <
				Math.abs(m_sensorDstValue[2] - m_sensorValue[2]) ){
			m_sensorDstValue[2] = m_sensorDstValue[2] - 360;
		} else {
			m_sensorDstValue[2] = m_sensorDstValue[2];
		}
		updateOrietationValue();
	}
	
	/**
	 * 设置加速度数据
	 * 
	 * @param aValue
	 */

	public void setAccelerateValue(float aValue[]) {
		System.arraycopy(aValue, 0, m_acceleratorValue, 0, 3);
		float lengthG = (float)Math.sqrt(m_acceleratorValue[0] * m_acceleratorValue[0] + m_acceleratorValue[1] * m_acceleratorValue[1] + m_acceleratorValue[2] * m_acceleratorValue[2]);
		// Angle between gravity and the device z axis, from 0 to π radians.
		float rotateXangle = (float) (Math.acos(m_acceleratorValue[2] / lengthG));
		if(UVANConfig.DEBUG) {
			Log.i("rotateX","angle = " + rotateXangle);
		}

		// Below the bottom limit the pitch target clamps to 0 and above the top limit to -90;
		// between them it is the radian difference in degrees. Example: an angle of 1.8 gives
		// (1.5707964 - 1.8) × 180 / π ≈ -13.1.
		if(rotateXangle < CAMERA_PITCH_LIMIT_BUTTOM) {
			m_sensorDstValue[1] = 0;
		} else if(rotateXangle > CAMERA_PITCH_LIMIT_TOP) {
			m_sensorDstValue[1] = -90;
		} else {
			m_sensorDstValue[1] = (float) ((CAMERA_PITCH_LIMIT_BUTTOM - rotateXangle ) * 180 / Math.PI);
		}
				
		// Only for tilts between π/6 and 5π/6 radians are roll and device mode recomputed; outside
		// that band the previous values stay.
		if(rotateXangle < Math.PI/6 || rotateXangle > 5*Math.PI/6) {	
		} else {
			// Keeps the divisor in the atan below away from zero.
			if( Math.abs(m_acceleratorValue[1]) < 0.0001 ) {
				m_acceleratorValue[1] = 0.0001f;
			}
			
			// get projection angle
			float angle = (float) Math.atan(m_acceleratorValue[0] / m_acceleratorValue[1]);
			float a = Math.abs(angle);
			if( angle > 0 ) {
				if( m_acceleratorValue[1] > 0 ) {
					m_fixedOrientation = (float) (angle * 180 / Math.PI);
				} else {
					m_fixedOrientation = (float) (angle * 180 / Math.PI) + 180;
				}
			} else {
				if( m_acceleratorValue[0] > 0 ) {
					m_fixedOrientation = (float) (angle * 180 / Math.PI) + 180;
				} else {
					m_fixedOrientation = 360 + (float) (angle * 180 / Math.PI);
				}
			}
			
			// get rotate angle and fix fixed accurate 
			if( a < Math.PI/4 ) {
				if( m_acceleratorValue[1] > 0 ) {
					setDeviceMode(DEVICE_MODE_PORTRAIT_UP);
					m_sensorDstValue[2] = 90;
				} else {
					setDeviceMode(DEVICE_MODE_PORTRAIT_DOWN);
					m_sensorDstValue[2] = 270;
				}
			} else {
				if( m_acceleratorValue[0] > 0 ) {
					setDeviceMode(DEVICE_MODE_LANDSCAPE_LEFT);
					m_sensorDstValue[2] = 0;
				} else {
					setDeviceMode(DEVICE_MODE_LANDSCAPE_RIGHT);
					m_sensorDstValue[2] = 180;
				}
			}	

		}
		updateOrietationValue();
	}
	
	/**
	 * The yaw target is heading plus both fixed offsets, reduced with %, which keeps a negative
	 * sum negative. The current yaw is first normalised to 0..360, and the target is then shifted
	 * by ±360 when that brings it closer. Example: current 5, angle 355: -5 is 10 away against
	 * 350, so the target is -5.
	 */
	private void updateOrietationValue() {
			float rotateAngle = 0;
			rotateAngle = m_fixedOrientation + m_orientationValue[0] + m_fixedRotate;
			rotateAngle = rotateAngle % 360;
			
			while(m_sensorValue[0] >= 360) {
				m_sensorValue[0] -= 360;
			}
			
			while(m_sensorValue[0] < 0) {
				m_sensorValue[0] += 360;
			}
						
			if(Math.abs(rotateAngle + 360 - m_sensorValue[0]) <
					Math.abs(rotateAngle - m_sensorValue[0])) {
				m_sensorDstValue[0] = rotateAngle + 360;
			} else if(Math.abs(rotateAngle - 360 - m_sensorValue[0]) <
					Math.abs(rotateAngle - m_sensorValue[0]) ){
				m_sensorDstValue[0] = rotateAngle - 360;
			} else {
				m_sensorDstValue[0] = rotateAngle;
			}
			
			if(UVANConfig.DEBUG) {
				Log.i("North","north: " + m_orientationValue[0] + "fixed north: " + m_sensorDstValue[0] + "fixed value = " + m_fixedOrientation);
			}
	}
	
	/**
	 * 设置修正后的水平旋转
	 * 
	 * @param aValue
	 */
	public void setFixedRotateY(float aValue) {
		// Takes effect at the next sensor callback, which recomputes the yaw target.
		m_fixedRotate = aValue;
	}
	
	/**
	 * Only sets the target; update() moves the offset toward it gradually.
	 */
	public void setDesTransferY(float aY) {
		m_transferDstY = aY;
	}
	
	public float getRotateX() {
		final boolean isEmulator = Build.MODEL.equals("sdk");
		return isEmulator ? m_sensorValue[1] : m_sensorValue[1];
	}
	
	public float getRotateY() {
		return m_sensorValue[0];
	}

	/**
	 * 获取Y方向旋转的修正值
	 * 
	 * @return
	 */
	public float getFixedRotateY() {
		return m_fixedRotate;
	}
	
	public float getRotateZ() {
		return m_sensorValue[2];
	}
	
	public float getTransferY() {
		return m_transferY;
	}
	
	/**
	 * Sets every target to its current value, so update() holds the view still until a sensor
	 * callback sets new targets.
	 */
	public void stopMoving() {
		m_transferDstY = m_transferY;
		for(int i = 0; i < 3; i++) {
			m_sensorDstValue[i] = m_sensorValue[i];
		}
	}
	
	public void setProjectionMatrix(float[] aMatrix) {
		// Copies aMatrix.length floats, so an array longer than 16 makes arraycopy throw.
		System.arraycopy(aMatrix, 0, m_projection_matrix, 0, aMatrix.length);
	}

	public void revertGLContext() {
	}

	public void refresh() {
	}
	
	public void addARObject(ARObject object) {
		// The list is created on first add; the same object can be added twice and is then updated
		// and rendered twice.
		if(m_ARObjList == null) {
			m_ARObjList = new ArrayList<ARObject>();
		}
		m_ARObjList.add(object);
	}

	public void clearARObjects() {
		// Calls free() on every object and then empties the list, keeping the list object for
		// later adds.
		if(m_ARObjList != null) {
			for(ARObject object : m_ARObjList) {
				object.free();
			}
			m_ARObjList.clear();
		}
	}

	/**
	 * @return the m_touchState
	 */
	public int getTouchState() {
		return m_touchState;
	}

	/**
	 * @return the m_touchX
	 */
	public final int getTouchX() {
		return m_touchX;
	}

	/**
	 * @return the m_touchY
	 */
	public final int getTouchY() {
		return m_touchY;
	}

	/**
	 * @return the screen pixel width scaled by the density
	 */
	public final int getSceneWidth() {
		// Example: a width of 480 pixels at density 1.5 gives a scene width of 720.
		return (int) (m_screenPixelWidth * m_screenDensity);
	}

	/**
	 * @return the screen pixel height scaled by the density
	 */
	public final int getSceneHeight() {
		return (int) (m_screenPixelHeight * m_screenDensity);
	}

	/**
	 * @return the m_final_matrix
	 */
	public final float[] getSceneMatrix() {
		return m_final_matrix;
	}
	
	public final int getDeviceMode() {
		if( m_deviceMode == DEVICE_MODE_LIES_FLAT ) return AREngine.DEVICE_MODE_PORTRAIT_UP;
		else return m_deviceMode;
	}
	
	/**
	 * Casts the stored activity, so setAcitivity must first receive a PagePOIARMode. Every call
	 * refreshes that UI, even when the mode does not change.
	 */
	public final void setDeviceMode(int mode) {
		m_deviceMode = mode;
		((PagePOIARMode)m_activity).refreshUI();
	}

}
