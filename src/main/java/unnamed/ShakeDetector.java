package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer between register and unregister, and calls the listener once per
 * shake. Readings are sampled every 100 ms; a change of the summed axes faster than 1500 per
 * second counts as a shake, and shakes closer than 1 s apart count once.
 */
public class ShakeDetector implements SensorEventListener {
    private static final int SPEED_THRESHOLD = 1500;
    private static final long SAMPLE_INTERVAL = 100L;
    private static final long SHAKE_INTERVAL = 1000L;

    private final SensorManager sensorManager;
    private SearchCallback listener;
    private long lastSampleTime;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing on a device without an accelerometer.
     */
    public void register() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            lastSampleTime = 0L;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The first reading after register only sets the starting point.
        if (lastSampleTime == 0L) {
            lastSampleTime = now;
        } else if (now - lastSampleTime >= SAMPLE_INTERVAL) {
            long diff = now - lastSampleTime;
            float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diff * 10000;
            lastSampleTime = now;
            if (speed > SPEED_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
                lastShakeTime = now;
                if (listener != null) {
                    listener.onSearch();
                }
            }
        } else {
            return;
        }
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
