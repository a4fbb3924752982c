/*
 * Caches the three cell views of a brand grid row and their image views, so a recycled row skips
 * the lookups; the byte argument is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

class BrandViewHolder2 {
    final BrandAdapter adapter;

    ImageView imageOne;

    ImageView imageThree;

    ImageView imageTwo;

    View itemOne;

    View itemThree;

    View itemTwo;

    BrandViewHolder2(BrandAdapter adapter) {
        this(adapter, (byte) 0);
    }

    private BrandViewHolder2(BrandAdapter adapter, byte unused) {
        this.adapter = adapter;
    }
}
