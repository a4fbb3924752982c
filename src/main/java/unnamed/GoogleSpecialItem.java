/*
 * Builds a Google map overlay item for a Special, using its title and content as title and
 * snippet, and puts together its marker in the constructor. The background is stretched over a
 * 52×58 dp canvas. A type icon chosen from subTypeId through PoiUtils is drawn on top, or the
 * 'ic_poi_default' bitmap when no local bitmap is found. Running out of memory during this is
 * logged, and a static drawable is used instead.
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

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

public class GoogleSpecialItem extends OverlayItem {

    private Special special;
    private Context context;

    public GoogleSpecialItem(GeoPoint point, Special special, Context context) {
        super(point, special.title, special.content);
        this.special = special;
        this.context = context; 
        
        try {
            float density = context.getResources().getDisplayMetrics().density;
            // At density 1.5, 52 dp becomes 78 px and 58 dp becomes 87 px, since 52·1.5 + 0.5 =
            // 78.5 is truncated.
            int w = dpToPx( 52, density );
            int h = dpToPx( 58, density );
            Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas( image );
            
            Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
            paint.setAntiAlias( true );
            paint.setDither( true );
            paint.setFilterBitmap( true );
            
            Bitmap background = BitmapFactory.decodeResource( context.getResources(), R.drawable.ic_map_icon_single );
            // Source rectangle covering the full background, which is scaled into the whole
            // canvas.
            Rect dst = new Rect( 0, 0, background.getWidth(), background.getHeight() );
            RectF dstf = new RectF( 0, 0, dpToPx( 52, density ), dpToPx( 58, density ) );
            canvas.drawBitmap( background, dst, dstf, paint );
            
            String iconName = "ic_poi_default";
            // Only a positive subTypeId picks a type-specific name, and that same id is passed on
            // as firstLevelTypeId.
            if ( special.subTypeId > 0 ) {
                int subTypeId = special.subTypeId;
                int firstLevelTypeId = subTypeId;
                iconName = PoiUtils.iconNameForPoiType( firstLevelTypeId );
            }
            // A local bitmap is tried for the name; if it is null, the default icon is loaded
            // instead. If that is also null, no icon is drawn.
            Bitmap icon = ImageRequestManager.getInstance().loadLocalBitmap(this.context, iconName);
            if ( icon == null ) {
                icon = ImageRequestManager.getInstance().loadBitmap(
                                                                    "ic_poi_default", true);
            }

            // Draw type icon
            if ( icon != null ) {
                dst = new Rect( 0, 0, icon.getWidth(), icon.getHeight() );
                // At density 1.5 the icon area is (17,21)-(63,65) px, 46×44, and the icon is
                // scaled into it.
                Rect iconDst = new Rect( dpToPx( 11, density ), dpToPx( 14, density ), dpToPx( 42, density ), dpToPx( 43, density ) );
                canvas.drawBitmap( icon, dst, iconDst, paint );
            }
            
            Drawable marker = new BitmapDrawable( image );
            // Anchors the bitmap's bottom centre on the point: the bounds are (-39,-87,39,0) at
            // density 1.5.
            marker.setBounds( -w / 2, -h, w / 2, 0 );
            setMarker( marker );
            
        } catch ( OutOfMemoryError oe ) {
            // Throwables other than OutOfMemoryError are not caught. The log entry uses
            // GoogleSpecialOverlay's tag.
            Logger.getInstance().error(GoogleSpecialOverlay.TAG, oe);
           
            // Used without any bounds set here.
            Drawable icon = context.getResources().getDrawable( R.drawable.ic_baidu_map_poi );
            setMarker( icon );
        }
        
    }
    
    /**
     * Rounds to the nearest pixel for non-negative values.
     */
    private static int dpToPx(int dp, float density) {
        return (int) ((float) dp * density + 0.5f);
    }

}
