/*
 * Hosts the translucent OpenGL surface of the AR view and turns touch and sensor input into calls
 * on the shared AREngine singleton. Up and cancel events are handled directly in onTouch. All
 * other events go through a GestureDetector: its onDown snapshots the engine's rotation and
 * vertical offset, and its onScroll adds the drag displacement to that snapshot. Accelerometer and
 * orientation readings are forwarded to the engine unchanged.
 */
package com.quararex.uvanmobile.ar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.uvanmobile.core.Constants;

public class ARSurfaceView extends GLSurfaceView implements View.OnTouchListener,
		GestureDetector.OnGestureListener, SensorEventListener ,Constants{

	AREngine            m_AREngine;
	/**
	 * Engine rotation and offset captured in onDown; onScroll measures from the gesture start, so
	 * these must be set before any scroll is applied.
	 */
	float       m_RotatingSrcY;
	float       m_TransferSrcY;
    private static final float ANGLE_PER_PIXEL = 0.2f;

    private static final String TAG = "ARSurfaceView";
    
	public ARSurfaceView(Context context) {
		super(context);

		// Asks for 8 bits per colour and alpha channel, a 16-bit depth buffer and no stencil; the
		// alpha channel is what lets the translucent holder format show transparent pixels.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(new GLRenderer(context));
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		m_GestureDetector = new GestureDetector(this);

		m_AREngine = AREngine.getInstance();
		m_AREngine.setGLSurfaceView(this);
		this.setOnTouchListener(this);
		this.setLongClickable(true);
	}

	GestureDetector m_GestureDetector;

	public boolean onTouch(View v, MotionEvent event) {
		boolean re = false;

		// Up and cancel never reach the gesture detector. Up reports the last touch position and
		// sets touch state 3, cancel sets state 0, and both consume the event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			m_AREngine.onTouch(event.getX(), event.getY());
			m_AREngine.setTouchState( 3 );
			re = true;
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			 m_AREngine.setTouchState( 0 );
			 re = true;
		}else{
			re = m_GestureDetector.onTouchEvent(event);
		}
		return re;
	}
	

	public boolean onDown(MotionEvent e) {
		m_TransferSrcY = m_AREngine.getTransferY();
		m_RotatingSrcY = m_AREngine.getFixedRotateY();
		m_AREngine.stopMoving();
		m_AREngine.onTouch(e.getX(), e.getY());
		m_AREngine.setTouchState( 1 );

		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float deltaRotation = 0;
		float deltaTransfer = 0;
		// The drag axes depend on how the device is being held
		switch ( m_AREngine.getDeviceMode()) {
		case 1:
			// Deltas run from the first down event e1 to the current event e2, not from the
			// previous scroll step, so each call recomputes the total; e.g. in mode 1 a drag from
			// x=300 to x=250 gives (300-250)*0.2 = 10 degrees of rotation.
			deltaRotation = ( e1.getX() - e2.getX() ) * ANGLE_PER_PIXEL;
			deltaTransfer = e1.getY() - e2.getY();
			break;
		case 2:
			deltaRotation = ( e2.getX() - e1.getX() ) * ANGLE_PER_PIXEL;
			deltaTransfer = e2.getY() - e1.getY();
			break;
		case 3:
			deltaRotation = ( e2.getY() - e1.getY() ) * ANGLE_PER_PIXEL;
			deltaTransfer = e1.getX() - e2.getX();
			break;
		case 4:
			deltaRotation = ( e1.getY() - e2.getY() ) * ANGLE_PER_PIXEL;
			deltaTransfer = e2.getX() - e1.getX();
			break;
		}
		// With a mode outside 1 to 4 both deltas stay 0, so this restores the values captured in
		// onDown.
		m_AREngine.setFixedRotateY( m_RotatingSrcY + deltaRotation );
		m_AREngine.setDesTransferY( m_TransferSrcY + deltaTransfer );
		m_AREngine.onTouch(e2.getX(), e2.getY());
		m_AREngine.setTouchState( 2 );
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Only accelerometer and orientation events reach the engine; other sensor types fall through
	 * the switch.
	 */
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			m_AREngine.setAccelerateValue(event.values);
			break;
		case Sensor.TYPE_ORIENTATION:
			m_AREngine.setOrietationValue(event.values );
			break;
		}
		
	}
}
