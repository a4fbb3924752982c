/*
 * Registered on every section adapter by SeparatedListAdapter.addSection; any section's onChanged
 * re-notifies the combined list so its positions are recomputed.
 */
package unnamed;

import android.database.DataSetObserver;

class ForwardingDataSetObserver extends DataSetObserver {
    final SeparatedListAdapter owner;

    ForwardingDataSetObserver(SeparatedListAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged()
    {
        this.owner.notifyDataSetChanged();
    }
}
