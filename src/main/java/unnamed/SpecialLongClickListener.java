/*
 * Long-press handler for a special row. Specials with a positive id open a type-3 confirmation
 * dialog and consume the press. Its payload joins specialId, poiId and campaignId with "#". Others
 * return false.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

class SpecialLongClickListener implements View.OnLongClickListener {
    final SpecialListAdapter owner;
    final Special item;

    SpecialLongClickListener(SpecialListAdapter adapter, Special item) {
        this.owner = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
    	boolean result = false;
        if (item.specialId > 0) {
        	// Non-positive POI ids are sent as 0, e.g. specialId 12, poiId -1 and campaignId 4
        	// give "12#0#4".
        	int poiId = item.poiId > 0 ? item.poiId : 0;
        	String messageId = String.valueOf(item.specialId) + "#" + String.valueOf(poiId) + "#" + String.valueOf(item.campaignId);
            new AlertDialogHelper(this.owner.activity, this.owner.handler, messageId, 3, this.owner.activity.getString(R.string.me_special_del_tip)).show2();
            result = true;
        }
        return result;
    }
}
