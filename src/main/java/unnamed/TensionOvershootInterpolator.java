package unnamed;

import android.view.animation.Interpolator;

/**
 * Interpolator computing ((T + 1)(t - 1) + T)(t - 1)² + 1 for tension T; it runs from 0 to 1 and
 * overshoots past 1 near the end when T is positive.
 */
public class TensionOvershootInterpolator implements Interpolator {
    private float tension;

    public TensionOvershootInterpolator() {
        this.tension = 1.3f;
    }

    public void setTension(int tension) {
        // A positive argument divides the default, so 2 gives 0.65; zero or a negative value
        // restores 1.3.
        this.tension = tension > 0 ? 1.3f / ((float) tension) : 1.3f;
    }

    public void resetTension() {
        // Zero tension leaves (t - 1)³ + 1, a plain ease-out with no overshoot.
        this.tension = 0.0f;
    }

    @Override
    public float getInterpolation(float paramFloat) {
        // With T = 1.3 and t = 0.5: (2.3 × -0.5 + 1.3) × 0.25 + 1 = 1.0375.
        float interpolatorValue = (((tension + 1.0f) * (paramFloat - 1.0f)) + tension) * ((paramFloat - 1.0f) * (paramFloat - 1.0f));
        return interpolatorValue + 1.0f;
    }
}
