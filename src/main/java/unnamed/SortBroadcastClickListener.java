/*
 * Click handler for a second-level sort row. It marks the row selected, queues a refresh that
 * keeps that selection, and broadcasts the sort_changed action with the item's kind, typeId,
 * subTypeId, timespan and the row position.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.basetype.SpeType;

class SortBroadcastClickListener implements View.OnClickListener {
    final SpecialSortAdapter adapter;
    final int position;
    final SpeType item;

    SortBroadcastClickListener(SpecialSortAdapter adapter, int position, SpeType item)
    {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        this.adapter.selectedIndex = this.position;
        // postNotifyChanged is used because notifyDataSetChanged would reset selectedIndex to -1.
        this.adapter.postNotifyChanged();
        Intent intent = new Intent("com.quararex.qieke.intent.action.sort_changed");
        intent.putExtra("special_kind", this.item.kind);
        intent.putExtra("special_type_id", this.item.typeId);
        intent.putExtra("special_sub_type_id", this.item.subTypeId);
        intent.putExtra("special_time_span", this.item.timespan);
        intent.putExtra("adapter_select_index", this.position);
        this.adapter.activity.sendBroadcast(intent);
    }
}
