/*
 * Opens the brand detail page for a tapped brand cell, reading the Brand from the view's tag and
 * passing its id and name as extras; views with no tag are ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageBrandDetail;
import com.quararex.qieke.basetype.Brand;

class BrandClickListener3 implements View.OnClickListener {
    final BrandAdapter adapter;

    BrandClickListener3(BrandAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            Brand temp = (Brand) view.getTag();
            Logger.getInstance().verbose(BrandAdapter.TAG, "temp : " + temp.id);

            // The adapter's activity is the launching context.
            Intent intent = new Intent(adapter.activity, PageBrandDetail.class);
            intent.putExtra("BRAND_ID", temp.id);
            intent.putExtra("brand_name", temp.name);
            adapter.activity.startActivity(intent);
        }
    }

}
