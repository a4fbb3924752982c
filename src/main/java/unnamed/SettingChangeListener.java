package unnamed;

/**
 * Told the result code of a user command started by ErrorCodes.startTask; 0 is success.
 */
public interface SettingChangeListener {
    void onSettingChanged(int code);
}
