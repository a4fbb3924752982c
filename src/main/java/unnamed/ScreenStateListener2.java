package unnamed;

/**
 * Told by ScreenStateMonitor2 when the screen turns on or off.
 */
public interface ScreenStateListener2 {

    public void onScreenOn();
    public void onScreenOff();
}
