/*
 * Holds one guide row's child views, looked up once when the row is inflated and reused when the
 * row is recycled, plus the adapter that owns it.
 */
package unnamed;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class GuideItemHolder
{
	final GuideImageAdapter owner;
	ImageView image;
	RelativeLayout synLayout;
	LinearLayout synContainer;
	CheckBox checkBox;
	Button syncButton;

	GuideItemHolder( GuideImageAdapter guideimageadapter)
	{
		owner = guideimageadapter;
	}
}
