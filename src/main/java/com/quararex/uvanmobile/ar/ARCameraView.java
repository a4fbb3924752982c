package com.quararex.uvanmobile.ar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview behind the AR scene. The camera is opened while the surface exists and released
 * when it goes away.
 */
public class ARCameraView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera m_camera = null;

	public ARCameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			m_camera = Camera.open();
		} catch (RuntimeException e) {
			m_camera = null;
		}
		if (m_camera == null) {
			return;
		}
		try {
			m_camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			m_camera.release();
			m_camera = null;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (m_camera != null) {
			m_camera.startPreview();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (m_camera != null) {
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
	}
}
