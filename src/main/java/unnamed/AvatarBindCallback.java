/*
 * Bitmap callback that shows a loaded bitmap in the given ImageView and resizes the view's width
 * to suit that bitmap before making the view visible.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.qieke.PageOtherUser;

public class AvatarBindCallback
    implements BitmapLoadCallback
{
	final PageOtherUser context;
    final ImageView view;

	public AvatarBindCallback(PageOtherUser context, ImageView imageview)
	{
        this.context = context;
        view = imageview;
	}

	public void onImageLoaded(Bitmap bitmap, String s)
	{
		view.setImageBitmap(bitmap);
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)view.getLayoutParams();
		// Height is kept as laid out and ScreenUtil.scaleWidth derives the new width from it and
		// the bitmap; the cast requires the view to sit in a LinearLayout.
		layoutparams.width = ScreenUtil.scaleWidth(layoutparams.height, bitmap);
		view.setLayoutParams(layoutparams);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * A reset is ignored, so the view keeps the last bitmap it showed.
	 */
	public void onImageReset()
	{ }
}
