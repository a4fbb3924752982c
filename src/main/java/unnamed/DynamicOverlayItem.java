/*
 * Builds a map marker bitmap for one Dynamic: a pin background scaled to 52x58 dp, with the item's
 * avatar drawn into an inner square on top of it. The avatar comes from the ImageRequestManager
 * cache when the item has an icon35 key that is cached, and otherwise from the "blank_boy" bitmap.
 * The finished bitmap becomes the item's marker, anchored so that its bottom center sits on the
 * item's point.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.uvanmobile.R;

/**
 * Overlay item for a Dynamic, drawn as a map pin with its icon on top.
 */
public class DynamicOverlayItem extends OverlayItem {
    private Dynamic dynamic = null;

    public DynamicOverlayItem(GeoPoint point, Dynamic dynamic, Context context){
        super(point, dynamic.poiName, dynamic.address);
        this.dynamic = dynamic;
        
        // Marker size in dp, converted to pixels below with the screen density; for example 52 dp
        // at density 1.5 gives 78 px.
        int width = 52;
        int height = 58;
        
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        
        width = dipToPx(width, dm.density);
        height = dipToPx(height, dm.density);
        
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(bmp);
        
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        
        //draw back bg icon
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_map_icon_single);
        Rect src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
        RectF dst = new RectF(0, 0, dipToPx(52, dm.density), dipToPx(58, dm.density));
        
        canvas.drawBitmap(bg, src, dst, paint);
        
        //draw forward avatar
        Bitmap avatar;
        // An empty or null icon35 skips the cache lookup, and a key that is not cached yet also
        // falls back to the default avatar, so building the marker does not wait for a download.
        if (TextUtils.isEmpty(dynamic.icon35)) {
            avatar = ImageRequestManager.getInstance().loadBitmap("blank_boy", true);
		} else {
			LazyImage ci = ImageRequestManager.getInstance().getCacheEntry(dynamic.icon35);

			if (ci != null) {
				avatar = ci.getBitmap();
			} else {
				avatar = ImageRequestManager.getInstance().loadBitmap("blank_boy", true);
			}
		}
        
        // When no avatar bitmap is available the marker shows only the background pin.
        if(avatar != null){
	        src = new Rect(0, 0, avatar.getWidth(), avatar.getHeight());
	        // The avatar fills the square from (9,12) to (43,46) dp, 34 dp on each side, inside
	        // the pin.
	        Rect dst2 = new Rect(dipToPx(9, dm.density), dipToPx(12, dm.density), dipToPx(43, dm.density), dipToPx(46, dm.density));
	        canvas.drawBitmap(avatar, src, dst2, paint);
        }
        
        BitmapDrawable drawable = new BitmapDrawable(bmp);
        // These bounds put the bitmap's bottom center at the origin, which is drawn at the item's
        // point; a 78x87 px bitmap spans -39 to 39 across and -87 to 0 down.
        drawable.setBounds(-width / 2, -height, width / 2, 0);
        
        setMarker(drawable);
     

    }
    
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 1.5, 9 dp gives 13.5
     * + 0.5 = 14 px.
     */
    private static int dipToPx(int value, float density) {
		return (int) ((value * density) + 0.5f);
	}
}
