package unnamed;

/**
 * Held by AutoLoadRefreshListView to hear of a pull-to-refresh.
 */
public interface RefreshListener {
}
