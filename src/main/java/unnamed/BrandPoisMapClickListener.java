/*
 * When the list holds venues, opens a map of them around the last known location, capped at the
 * first 20. With 25 venues, entries 0 to 19 are copied into a new list; with 12, the page's own
 * list is passed unchanged.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageBrandPoisList;
import com.quararex.qieke.basetype.QKLocation;

import java.util.ArrayList;

public class BrandPoisMapClickListener implements View.OnClickListener {
	final PageBrandPoisList list;

	public BrandPoisMapClickListener(PageBrandPoisList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		if (PageBrandPoisList.getPois(list) != null && PageBrandPoisList.getPois(list).size() > 0) {
			QKLocation location = QKLocation.copyLastKnown();
			ArrayList destList = new ArrayList(0);
			if (PageBrandPoisList.getPois(list).size() > 20) {
				destList.addAll(PageBrandPoisList.getPois(list).subList(0, 20));
				MapLauncher.openMap(list, location, destList, 3);
			} else
				MapLauncher.openMap(list, location, PageBrandPoisList.getPois(list), 3);
		}
	}
}
