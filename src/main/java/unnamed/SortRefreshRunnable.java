/*
 * Runs on the adapter's handler thread and refreshes the sort list through notifyAdapterChanged,
 * which keeps the current selection.
 */
package unnamed;

class SortRefreshRunnable implements Runnable {
    final SpecialSortAdapter adapter;

    SortRefreshRunnable(SpecialSortAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        this.adapter.notifyAdapterChanged();
    }
}
