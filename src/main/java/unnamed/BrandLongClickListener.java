/*
 * Handles a long press on a brand row by showing a dialog built from the adapter's activity,
 * handler, page type and title, plus the brand id as a string.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.Brand;

class BrandLongClickListener implements View.OnLongClickListener {
    final BrandListAdapter outer;
    final Brand brand;

    BrandLongClickListener(BrandListAdapter outer, Brand brand) {
        this.outer = outer;
        this.brand = brand;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean longClickHandled = false;
        // Only positive ids open the dialog; otherwise false is returned, so the press is not
        // consumed.
        if (brand.id > 0) {
            String brandId = String.valueOf(brand.id);
            new AlertDialogHelper(
                    outer.activity, outer.handler, brandId, outer.pageType, outer.pageTitle).show2();
            longClickHandled = true;
        }
        return longClickHandled;
    }
}
