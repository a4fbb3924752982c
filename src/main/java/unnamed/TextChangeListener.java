package unnamed;

/**
 * Told when a TextChangeEditText draws text that differs from what it drew before.
 */
public interface TextChangeListener {
    void onTextChanged();
}
