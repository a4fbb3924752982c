/*
 * Confirms use of a special that needs no auth key. The confirm button starts the use task for the
 * stored special and POI with key 0, and the task manager ignores the call while a use task is
 * busy.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;

class SpecialUseNoAuthListener implements DialogInterface.OnClickListener {
	final SpecialDetailHandler handler;
	
	final Special special;
	
	final POI poi;
	
	SpecialUseNoAuthListener(SpecialDetailHandler handler, Special special, POI poi) {
		this.handler = handler;
		
		this.special = special;
		
		this.poi = poi;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PageSpecialDetail.getTaskManager(handler.detail).startUse(handler.detail, special.specialId, poi.poiId, 0);
	}
}
