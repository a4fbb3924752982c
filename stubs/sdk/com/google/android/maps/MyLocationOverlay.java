/*
 * Stand-in for com.google.android.maps.MyLocationOverlay (Google Maps v1 add-on): follows the
 * device position through android.location.LocationManager and the heading through the
 * orientation sensor, and draws them on the map.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MyLocationOverlay extends Overlay implements LocationListener, SensorEventListener {
    private final MapView mapView;
    private final LocationManager locationManager;
    private final SensorManager sensorManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Location lastFix;
    private boolean compassEnabled;
    private float azimuth;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.mapView = mapView;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Listens to every enabled provider except the passive one, starting from the newest last
     * known fix. Returns false when no provider is enabled.
     */
    public synchronized boolean enableMyLocation() {
        boolean listening = false;
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            locationManager.requestLocationUpdates(provider, 0L, 0f, this);
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (lastFix == null || known.getTime() > lastFix.getTime())) {
                lastFix = known;
            }
            listening = true;
        }
        return listening;
    }

    public synchronized void disableMyLocation() {
        locationManager.removeUpdates(this);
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

    public GeoPoint getMyLocation() {
        Location fix = lastFix;
        return fix == null ? null : new GeoPoint((int) (fix.getLatitude() * 1e6),
                (int) (fix.getLongitude() * 1e6));
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        if (!shadow) {
            Location fix = lastFix;
            if (fix != null) {
                drawMyLocation(canvas, mapView, fix, getMyLocation(), when);
            }
            if (compassEnabled) {
                drawCompass(canvas, azimuth);
            }
        }
        return false;
    }

    /**
     * A blue dot with a pale circle as wide as the fix's accuracy.
     */
    protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix,
            GeoPoint myLocation, long when) {
        Point p = mapView.getProjection().toPixels(myLocation, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x302080ff);
        canvas.drawCircle(p.x, p.y,
                mapView.getProjection().metersToEquatorPixels(lastFix.getAccuracy()), paint);
        paint.setColor(0xff2080ff);
        canvas.drawCircle(p.x, p.y, 6, paint);
    }

    /**
     * A needle in the top left corner pointing north.
     */
    protected void drawCompass(Canvas canvas, float bearing) {
        canvas.save();
        canvas.rotate(-bearing, 40, 40);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffd02020);
        canvas.drawRect(38, 16, 42, 40, paint);
        paint.setColor(0xff606060);
        canvas.drawRect(38, 40, 42, 64, paint);
        canvas.restore();
    }

    public void onLocationChanged(Location location) {
        lastFix = location;
        mapView.postInvalidate();
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onSensorChanged(SensorEvent event) {
        azimuth = event.values[0];
        mapView.postInvalidate();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
