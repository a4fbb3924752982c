package unnamed;

/**
 * Callback receiving one int when a tab is selected.
 */
public interface TabSelectionListener {
    void onTabSelected(int i);
}
