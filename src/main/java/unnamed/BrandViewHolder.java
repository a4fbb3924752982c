/*
 * Holds the views of one inflated brand row. It is stored as the row's tag so BrandListAdapter can
 * rebind a recycled row without looking its views up again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.widget.CustomTextView;

class BrandViewHolder {
    ImageView picView;
    ImageView discountIcon;
    TextView discountText;
    ImageView roundIcon;
    CustomTextView doubleLineTitle;
    TextView titleView;
    TextView venueNameView;
    TextView statView;
    TextView distanceView;
    View contentBackground;

    final BrandListAdapter outer;

    BrandViewHolder(BrandListAdapter outer) {
        this.outer = outer;
    }
}
