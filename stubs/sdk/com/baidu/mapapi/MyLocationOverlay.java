/*
 * Stand-in for com.baidu.mapapi.MyLocationOverlay (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): shows the heading from the orientation sensor while the compass is enabled.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MyLocationOverlay extends Overlay implements SensorEventListener {
    private final MapView mapView;
    private final SensorManager sensorManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean compassEnabled;
    private float azimuth;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.mapView = mapView;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Returns false when the device has no orientation sensor.
     */
    public synchronized boolean enableCompass() {
        Sensor sensor = sensorManager == null ? null
                : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        compassEnabled = sensor != null
                && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        return compassEnabled;
    }

    public synchronized void disableCompass() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        compassEnabled = false;
    }

    /**
     * A needle in the top left corner pointing north.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || !compassEnabled) {
            return;
        }
        canvas.save();
        canvas.rotate(-azimuth, 40, 40);
        paint.setColor(0xffd02020);
        canvas.drawRect(38, 16, 42, 40, paint);
        paint.setColor(0xff606060);
        canvas.drawRect(38, 40, 42, 64, paint);
        canvas.restore();
    }

    public void onSensorChanged(SensorEvent event) {
        azimuth = event.values[0];
        mapView.postInvalidate();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
