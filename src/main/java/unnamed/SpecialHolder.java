/*
 * Keeps one special row's child views for reuse across recycling, plus its owner and a position
 * field that the private constructor sets to -1.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SpecialHolder
{
	View layout;
	ImageView image;
	final SpecialAdapter owner;
	TextView distanceView;
	TextView nameView;
	TextView contentView;
	TextView addressView;
	View otherInfoLayout;
	TextView priceView;
	TextView oldPriceView;
	TextView sourceView;
	int position;

    SpecialHolder(SpecialAdapter adapter)
    {
        this(adapter, (byte) 0);
    }
	private SpecialHolder( SpecialAdapter specialadapter, byte byte0)
	{
		owner = specialadapter;
		position = -1;
	}
}
