package unnamed;

/**
 * Callback for a chosen hot word, given an int and a string.
 */
public interface HotWordSelectListener {
    void onHotWordSelected(int i, String str);
}
