/*
 * Shows a fullscreen augmented-reality screen by stacking an OpenGL ARSurfaceView, an ARCameraView
 * and a UI layer holding a location label in one RelativeLayout. onCreate gives the AR engine the
 * screen size and this activity, and picks the accelerometer and orientation sensors. onResume
 * registers the surface view as their listener and renders continuously. onPause stops rendering,
 * unregisters the listener and removes the surface view from the layout, so each later onResume
 * builds a new one. refreshUI lets any thread ask the UI layer to redraw.
 */
package com.quararex.uvanmobile;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.ar.ARCameraView;
import com.quararex.uvanmobile.ar.ARSurfaceView;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;

public class PagePOIARMode extends PagePOI implements Constants {
	public static final int MODE_AR = 0;
	public static final int MODE_LIST = 1;
	public static final int MESSAGE_GET_LOCATION = 1;
	public static final int MENU_ID_REFRESH = 0;
	public static final int MENU_ID_MODE = 1;
	public static final int MENU_ID_SEARCH = 2;
	public static final int MENU_ID_FILTER = 3;
	public static final int MENU_ID_ADDPOI = 4;
	public static final int MENU_ID_SETTING = 5;

	public static String TAG = "PageAugmentedReality";

	private RelativeLayout m_arLayer;
	private RelativeLayout m_uiLayer;
	private ARSurfaceView m_ARSurfaceView;

	/**
	 * Static, so each new instance's onCreate replaces the camera view that every instance sees.
	 */
	static ARCameraView m_cameraView;
	private SensorManager m_SensorManager;
	Sensor m_accSensor;
	Sensor m_oreitationSensor;
	LocalHandler m_handler;

	/**
	 * True until the first onResume, which then reuses the surface view made in onCreate instead
	 * of building one.
	 */
	private boolean firstInitARMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		firstInitARMode = true;
		m_titleProgressBar = new ProgressBar(this);
		m_mode = MODE_AR;

		/***************** sensor *******************************/
		m_SensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		m_handler = new LocalHandler(new LocalCallBack());

		// getSensorList returns the sensors of one type; the first of each type is used.
		m_accSensor = (Sensor) m_SensorManager.getSensorList(
				Sensor.TYPE_ACCELEROMETER).get(0);
		m_oreitationSensor = (Sensor) m_SensorManager.getSensorList(
				Sensor.TYPE_ORIENTATION).get(0);

		// Pixel width, height and density of the default display go to the AR engine.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		m_AREngine.setScreenSize(metric.widthPixels, metric.heightPixels, metric.density);

		m_AREngine.setAcitivity(this);

		m_ARSurfaceView = new ARSurfaceView(this);
		m_cameraView = new ARCameraView(this);

		setContentView(R.layout.pagear_armode_layout);
		
		/* for AR camera we need to put the ARCameraView on the PageAR layout */
		m_arLayer = (RelativeLayout) findViewById(R.id.pagear_armode_layout);
		// Child order is surface view, then camera view, then the UI layer added last.
		m_arLayer.addView(m_ARSurfaceView);
		m_arLayer.addView(m_cameraView);
		
		m_uiLayer = new RelativeLayout(this){

			@Override
			protected void dispatchDraw(Canvas canvas) {
				// When the engine's device mode is 3, children are drawn rotated 90 degrees
				// counterclockwise about the bottom-left corner, then shifted down by the width,
				// so a child point (x, y) lands at (y + width - height, height - x).
				if(m_AREngine.getDeviceMode() == 3 ){
					int step = 0;
					int width = getWidth();
					int height = getHeight();
					canvas.rotate(-90, step, height);
					canvas.translate(step, width);
				}
				super.dispatchDraw(canvas);
			}
		};
		
		m_uiLayer.setBackgroundColor(getResources().getColor(R.color.bg_color_transparent));

		TextView emptyTV = new TextView(this);
		emptyTV.setBackgroundColor(getResources().getColor(R.color.bg_color_transparent));

		m_tvLocation = new TextView(this);
		m_tvLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location,0,0,0);
		m_tvLocation.setBackgroundColor(getResources().getColor(R.color.bg_color_location));
		m_tvLocation.setTextColor(getResources().getColor(R.color.bg_color_black));
		m_tvLocation.setText(s_locationInfo);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// The label spans the full width at the bottom of the UI layer.
		m_uiLayer.addView(m_tvLocation, lp);
		// Fills the whole layer and comes after the label in child order.
		m_uiLayer.addView(emptyTV, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		
		/* for AR ui */
		m_arLayer.addView(m_uiLayer);
	}

	/**
	 * The lifecycle overrides from here to onStart only call the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		/* Re-create the ARSurfaceView removed in onPause */
		if (!firstInitARMode) {
			// Inserting at the camera view's index puts the new surface view just before it, as in
			// onCreate.
			m_ARSurfaceView = new ARSurfaceView(this);
			m_arLayer.addView(m_ARSurfaceView, m_arLayer.indexOfChild(m_cameraView));
		}
		// Cleared after the check, so only the first resume skips rebuilding.
		firstInitARMode = false;
		
		m_ARSurfaceView.onResume();
		m_ARSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		boolean result = m_SensorManager.registerListener(m_ARSurfaceView,
				m_accSensor, SensorManager.SENSOR_DELAY_GAME);
		// With the OR, result is true if either sensor registration succeeded; it is only logged.
		result |= m_SensorManager.registerListener(m_ARSurfaceView,
				m_oreitationSensor, SensorManager.SENSOR_DELAY_GAME);

		m_ARSurfaceView.setVisibility(View.VISIBLE);
		m_cameraView.setVisibility(View.VISIBLE);

		Log.i("SENSOR", "regist sensor " + result);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Rendering is paused and set to on-demand before the listener for both sensors is
		// dropped.
		m_ARSurfaceView.onPause();
		m_ARSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		m_SensorManager.unregisterListener(m_ARSurfaceView);
		
		/* Remove the ARSurfaceView; it is re-created in onResume */
		m_arLayer.removeView(m_ARSurfaceView);
	}

	/**
	 * Callable from any thread; the redraw runs dispatchDraw again, so the rotation follows the
	 * engine's current device mode.
	 */
	public void refreshUI(){
        runOnUiThread(new Runnable() {
            public void run() {
            	m_uiLayer.postInvalidate();
            }
        });
	}
}
