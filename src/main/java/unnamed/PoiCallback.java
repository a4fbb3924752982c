package unnamed;

/**
 * Called by AlertDialogHelper when the positive button of its message dialog is pressed.
 */
public interface PoiCallback {
    void onConfirm();
}
