package unnamed;

/**
 * Told when an item of a CommonRadioDialog is tapped; the selection is already stored.
 */
public interface SelectionListener {
    void onItemSelected();
}
