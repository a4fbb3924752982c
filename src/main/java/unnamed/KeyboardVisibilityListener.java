package unnamed;

/**
 * Told by KeyboardDetectorLinearLayout, on each measure pass, whether the soft keyboard is up.
 */
public interface KeyboardVisibilityListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
