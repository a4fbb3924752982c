/*
 * Shows an options dialog for a long-pressed special, identifying it to the dialog by a
 * specialId#poiId string together with the adapter's source info.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.Special;

class SpecialLongClickListener2 implements View.OnLongClickListener {
    final SpecialAdapter2 adapter;

    final Special special;

    SpecialLongClickListener2(SpecialAdapter2 adapter, Special special) {
        this.adapter = adapter;
        this.special = special;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean handled = false;
        if (special.specialId > 0) {
            // The venue id is clamped to 0 when not positive; e.g. special 123 with no venue gives
            // 123#0.
            String st = String.valueOf(special.specialId) + "#" + String.valueOf(special.poiId > 0 ? special.poiId : 0);
            new AlertDialogHelper(adapter.activity, adapter.handler, st, adapter.sourceType, adapter.sourceName).show2();
            handled = true;
        }
        // False when specialId is not positive, so the long press is not consumed.
        return handled;
    }

}
