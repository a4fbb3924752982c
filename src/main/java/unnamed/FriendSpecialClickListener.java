/*
 * Opens a special's detail page when a friend-special row is tapped. It copies specialId, poiId,
 * content, poiName and type from the FriendSpecial into a new Special and passes it, with the
 * adapter's activity, to SpecialNavigator.openSpecialDetail; no other fields are copied.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.FriendSpecial;
import com.quararex.qieke.basetype.Special;

class FriendSpecialClickListener implements View.OnClickListener {
    final FriendSpecialAdapter adapter;
    final FriendSpecial friendSpecial;

    FriendSpecialClickListener(final FriendSpecialAdapter adapter, final FriendSpecial friendSpecial) {
        this.adapter = adapter;
        this.friendSpecial = friendSpecial;
    }

    @Override
    public void onClick(View view) {
        Special special = new Special();
        special.specialId = friendSpecial.specialId;
        special.poiId = friendSpecial.poiId;
        special.content = friendSpecial.content;
        special.poiName = friendSpecial.poiName;
        special.type = friendSpecial.type;
        SpecialNavigator.openSpecialDetail(adapter.activity, special);
    }
}
