/*
 * Click handler for a first-level sort row, with three outcomes chosen by the item.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.basetype.SpeType;

class SortOptionClickListener implements View.OnClickListener {
    final SpecialSortAdapter adapter;
    final SpeType item;
    final int position;

    SortOptionClickListener(SpecialSortAdapter adapter, SpeType item, int position)
    {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        // A type with subtypes posts message 14 with the row position. One whose icon is not -100
        // is selected and broadcast just like SortBroadcastClickListener does. Otherwise the
        // selection is cleared and empty message 22 is sent.
        if (this.item.hasSubTypes)
            this.adapter.handler.sendMessage(this.adapter.handler.obtainMessage(14, Integer.valueOf(this.position)));
        else if (this.item.icon != -100)
        {
            this.adapter.selectedIndex = this.position;
            this.adapter.postNotifyChanged();
            Intent intent = new Intent("com.quararex.qieke.intent.action.sort_changed");
            intent.putExtra("special_kind", this.item.kind);
            intent.putExtra("special_type_id", this.item.typeId);
            intent.putExtra("special_sub_type_id", this.item.subTypeId);
            intent.putExtra("special_time_span", this.item.timespan);
            intent.putExtra("adapter_select_index", this.position);
            this.adapter.activity.sendBroadcast(intent);
        }
        else
        {
            // Clearing selectedIndex posts no refresh here; rows lose their highlight the next
            // time they are bound.
            this.adapter.selectedIndex = -1;
            this.adapter.handler.sendEmptyMessage(22);
        }
    }
}
