/*
 * Click handler for a special row. It passes the adapter's activity and the row's Special to
 * SpecialNavigator.openSpecialDetail.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.Special;

class SpecialClickListener2 implements View.OnClickListener {
    final SpecialListAdapter owner;
    final Special item;

    SpecialClickListener2(SpecialListAdapter adapter, Special item) {
        this.owner = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
    	SpecialNavigator.openSpecialDetail(this.owner.activity, item);
    }
}
