package unnamed;

/**
 * Called by a title bar's back button before its activity finishes.
 */
public interface ActionCallback {
    void onAction();
}
