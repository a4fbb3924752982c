/*
 * Opens the brand detail page for the brand this row was bound to. The brand id is always passed
 * as an extra, and the name and logo URL are added only when present.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageBrandDetail;
import com.quararex.qieke.basetype.Brand;

class BrandClickListener2 implements View.OnClickListener {
    final BrandListAdapter outer;
    final Brand brand;

    BrandClickListener2(BrandListAdapter outer, Brand brand) {
        this.outer = outer;
        this.brand = brand;
    }

    @Override
    public void onClick(View v) {
        // An id of 0 counts as no brand, so the click only logs a warning and starts no page.
        if (brand.id == 0) {
            Logger.getInstance().warn(BrandListAdapter.TAG, "invalid brand id");
        } else {
            Intent intent = new Intent(outer.activity, PageBrandDetail.class);
            Bundle data = new Bundle();
            data.putInt("BRAND_ID", brand.id);
            // A null or empty name or logo is left out of the bundle, so those keys are absent
            // from the extras rather than holding empty strings.
            if (!TextUtils.isEmpty(brand.name)) {
                data.putString("brand_name", brand.name);
            }
            if (!TextUtils.isEmpty(brand.imageUrl)) {
                data.putString("brand_logo", brand.imageUrl);
            }
            intent.putExtras(data);
            outer.activity.startActivity(intent);
        }
    }
}
