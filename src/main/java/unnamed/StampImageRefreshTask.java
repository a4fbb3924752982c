/*
 * Copies cached bitmaps into the check-in result page's stamp views once they are ready. Each
 * stamp ImageView whose tag holds a cache key gets its bitmap from the image cache. Its tag is
 * then cleared so it is not filled again. Views whose image is not cached yet keep their key for
 * the next run.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.quararex.qieke.PageCheckInResult;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class StampImageRefreshTask implements Runnable {
    final PageCheckInResult page;
    public StampImageRefreshTask(PageCheckInResult page) {
        this.page = page;
    }
	@Override
	public void run() {
        if ( PageCheckInResult.getStampViews(page) != null
                && PageCheckInResult.getStampViews(page).size() != 0 ) {
            for (View v: (ArrayList<View>) PageCheckInResult.getStampViews(page) ) {
                ImageView stampView = (ImageView)v.findViewById(R.id.stamp);
                // The tag must be a String key, or the cast throws ClassCastException.
                if ( stampView.getTag() != null ) {
                    String cks = (String)stampView.getTag();
                    LazyImage entry = ImageRequestManager.getInstance().getCacheEntry(cks);
                    if ( entry != null ) {
                        stampView.setImageBitmap(
                                entry.getBitmap());
                        stampView.setTag(null);
                        stampView.invalidate();
                    }
                }
            }
        }
	}

}
