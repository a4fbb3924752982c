/*
 * Builds a map overlay item for a Dynamic, with a marker bitmap put together in the constructor. A
 * background is scaled to fill the canvas, and the Dynamic's cached head image, or a fallback
 * image, is drawn inside it. All sizes are given in dp and turned into pixels with
 * BaiduMixedOverlay.dpToPx using the screen density. The finished drawable is anchored at its
 * bottom centre.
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

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.uvanmobile.R;

public class BaiduDynamicItem extends OverlayItem {

    private Dynamic dynamic;

    public BaiduDynamicItem(GeoPoint point, Dynamic dynamic, Context context) {
        super( point, dynamic.poiName, dynamic.address );
        this.dynamic = dynamic;
        float density = context.getResources().getDisplayMetrics().density;

        // The marker canvas is 52×58 dp. At density 1.5 that is 78×87 px, because 52·1.5+0.5
        // truncates to 78 and 58·1.5+0.5 truncates to 87.
        int w = BaiduMixedOverlay.dpToPx( 52, density );
        int h = BaiduMixedOverlay.dpToPx( 58, density );
        Bitmap image = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( image );

        Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
        paint.setAntiAlias( true );
        paint.setDither( true );
        paint.setFilterBitmap( true );

        Bitmap background = BitmapFactory.decodeResource( context.getResources(), R.drawable.ic_map_icon_single );
        // This source rectangle covers the whole background bitmap, so the drawBitmap call below
        // stretches it over the full w×h canvas.
        Rect dst = new Rect( 0, 0, background.getWidth(), background.getHeight() );
        RectF dstf = new RectF( 0, 0, w, h );
        canvas.drawBitmap( background, dst, dstf, paint );

        Bitmap icon;
        // The cached image for icon35 is used when one exists. An empty icon35 or a cache miss
        // falls back to the 'blank_boy' bitmap.
        if (TextUtils.isEmpty(dynamic.icon35)) {
            icon = ImageRequestManager.getInstance().loadBitmap(
                    "blank_boy", true);
        } else {
            LazyImage entry = ImageRequestManager.getInstance().getCacheEntry(dynamic.icon35);
            if ( entry != null ) {
                icon = entry.getBitmap();
            } else {
                icon = ImageRequestManager.getInstance().loadBitmap(
                        "blank_boy", true);
            }
        }

        // Draw head
        if ( icon != null ) {
            // icon can still be null if the chosen source returned none; in that case only the
            // background is drawn.
            Rect src = new Rect( 0, 0, icon.getWidth(), icon.getHeight() );
            
            // The head area runs from (9,12) to (43,46) dp, a 34 dp square. At density 1.5 it
            // becomes (14,18)-(65,69) px.
            Rect dstLandscape = new Rect(BaiduMixedOverlay.dpToPx(9, density), BaiduMixedOverlay.dpToPx(12, density),
                    BaiduMixedOverlay.dpToPx(43, density), BaiduMixedOverlay.dpToPx(46, density)); 
            
            canvas.drawBitmap( icon, src, dstLandscape, paint );
        }

        Drawable marker = new BitmapDrawable( image );
        // These bounds centre the bitmap above the item's point, so its bottom middle sits on the
        // location. For example, 78×87 px gives (-39,-87,39,0).
        marker.setBounds( -w / 2, -h, w / 2, 0 );
        setMarker( marker );

    }

}
