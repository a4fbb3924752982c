/*
 * Loads PNG bitmaps from the app's assets folder "image/" and shares them among owner keys by
 * reference counting. acquire caches each bitmap by image id and records which ids each key has
 * taken, adding one reference per distinct key. release drops all of a key's references. When a
 * bitmap's count reaches zero, release recycles it, removes it from the cache and clears the
 * matching ImageRequestManager entry. The three maps describe the same ownership, so each key's
 * acquire calls are balanced by a single release of that key.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quararex.qieke.QKApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AssetsBitmapLoader {
    /**
     * Maps image id to its decoded Bitmap. The value is null when decoding failed.
     */
    private HashMap bitmapCache = new HashMap();
    /**
     * Maps owner key to the list of distinct image ids that key has acquired.
     */
    private HashMap pageImages = new HashMap();
    /**
     * Maps image id to the number of distinct keys currently holding it.
     */
    private HashMap refCounts = new HashMap();

    /**
     * Opens "image/<id>.png" from the assets. On any failure, such as a missing asset or a bad
     * image, it logs the error and returns null.
     */
    private Bitmap loadAssetBitmap(String imageId) {
        Bitmap bitmap = null;
        Logger.getInstance().debug("AssetsBitmapLoader", "load Advance Image :" + imageId);
        try {
            InputStream is = QKApplication.getAppContext().getAssets().open("image/" + imageId + ".png");
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().error("AssetsBitmapLoader", "load assets image error:" + imageId);
        }
        return bitmap;
    }

    public Bitmap acquire(Object key, String imageId) {
        // An empty id is only logged; the lookup and load still go ahead with it.
        if (TextUtils.isEmpty(imageId)) {
            Logger.getInstance().error("AssetsBitmapLoader", "load assets image error,name is" + imageId);
        }

        Bitmap b = (Bitmap) bitmapCache.get(imageId);
        // A cached null counts as a miss, so an image that failed to decode is tried again on
        // every acquire.
        if (b == null) {
            b = loadAssetBitmap(imageId);
            bitmapCache.put(imageId, b);
        }

        ArrayList pagePics = (ArrayList) pageImages.get(key);
        boolean needRef = false;
        // A key's first acquire of an id adds one reference, and repeats add none. Example: key A
        // acquires "x" twice. The first call lists "x" and sets its count to 1. The second call
        // finds "x" already listed, so the count stays 1.
        if (pagePics == null) {
            pagePics = new ArrayList();
            pagePics.add(imageId);
            pageImages.put(key, pagePics);
            needRef = true;
        } else if (!pagePics.contains(imageId)) {
            pagePics.add(imageId);
            needRef = true;
        }

        if (needRef) {
            if (refCounts.containsKey(imageId)) {
                int value = ((Integer) refCounts.get(imageId)).intValue();
                refCounts.put(imageId, value + 1);
            } else {
                refCounts.put(imageId, 1);
            }
        }

        // May return null if the asset could not be decoded.
        return b;
    }

    public void release(Object key) {
        Logger.getInstance().debug("AssetsBitmapLoader", "total image num is" + bitmapCache.size());
        if (key != null) {
            ArrayList pagePics = (ArrayList) pageImages.get(key);
            if (pagePics != null) {
                Iterator it = pagePics.iterator();
                while (it.hasNext()) {
                    String imageId = (String) it.next();
                    // The count is unboxed without a null check. acquire creates a count for every
                    // id it lists under a key, so one exists here.
                    int value = ((Integer) refCounts.get(imageId)).intValue();
                    value--;
                    // Example: "x" is held by keys A and B, so its count is 2. Releasing A stores
                    // 1 and keeps the bitmap. Releasing B then reaches 0, which recycles the
                    // bitmap and removes it.
                    if (value <= 0) {
                        //release
                        Bitmap b = (Bitmap) bitmapCache.get(imageId);
                        if(b != null) {
                            // Recycling frees the pixel memory, so any view still holding this
                            // Bitmap can no longer draw it.
                            b.recycle();
                        }
                        refCounts.remove(imageId);
                        bitmapCache.remove(imageId);
                        // We need clean up cache of ImageRequestManager.
                        ImageRequestManager.getInstance().removeCacheEntry(imageId);
                        Logger.getInstance().error("AssetsBitmapLoader", "release image key =" + imageId);
                    } else {
                        //just update ref count
                        refCounts.put(imageId, value);
                    }
                }
            }

            // The key is removed even when it had no list. A null key skips all of this.
            pageImages.remove(key);
            Logger.getInstance().debug("AssetsBitmapLoader", "total image num is" + bitmapCache.size());
            Set keySet = pageImages.keySet();
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                Logger.getInstance().debug("AssetsBitmapLoader", "store page is" + it.next());
            }
        }
    }
}
