/*
 * Click listener that opens PageMall when the special's isMall is set and PageVenue otherwise. It
 * always passes venue_id and SPECIAL_ID, and passes venue_name and venue_address only when they
 * are not empty.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.PageVenue;
import com.quararex.qieke.basetype.Special;

class SpecialClickListener implements View.OnClickListener
{
	final SpecialAdapter adapter;
	final Special special;

	SpecialClickListener( SpecialAdapter specialadapter, Special special1)
	{
		adapter = specialadapter;
		special = special1;
	}

	public void onClick(View view)
	{
		Intent intent;
        if(special.isMall)
		{
			intent = new Intent( adapter.activity, PageMall.class);
		} else
		{
			intent = new Intent( adapter.activity, PageVenue.class);
		}
        Bundle bundle = new Bundle();
		bundle.putInt("venue_id", special.poiId);
		// An empty or null name or address is left out of the bundle rather than stored.
		if(!TextUtils.isEmpty(special.poiName))
			bundle.putString("venue_name", special.poiName);
		if(!TextUtils.isEmpty(special.address))
			bundle.putString("venue_address", special.address);
		bundle.putInt("SPECIAL_ID", special.specialId);
		intent.putExtras(bundle);
		adapter.activity.startActivity(intent);
	}
}
