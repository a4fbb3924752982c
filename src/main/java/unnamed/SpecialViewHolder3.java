/*
 * Caches the views of one special row so getView can rebind a recycled row without finding them
 * again; SpecialImageCallback3 checks the picture's tag through it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.widget.CustomTextView;

class SpecialViewHolder3 {
    final SpecialAdapter2 adapter;

    View background;

    ImageView discountIcon;

    TextView discountText;

    TextView distance;

    ImageView pic;

    CustomTextView titleDoubleLine;

    TextView statInfo;

    TextView title;

    TextView venueName;

    SpecialViewHolder3(SpecialAdapter2 adapter) {
        this.adapter = adapter;
    }
}
