/*
 * Clicking a photo in the user's photo grid opens the gallery at that position with the whole
 * photo list, and waits for a result with request code 1.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageGallery;
import com.quararex.qieke.PageUserPhotoList;

/**
 * 单击图片，可以查看并翻阅用户上传图片
 */
public class UserPhotoItemClickListener implements AdapterView.OnItemClickListener {
    public UserPhotoItemClickListener(PageUserPhotoList t) {
        activity = t;
    }

    final PageUserPhotoList activity;

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // AdapterView.INVALID_POSITION is -1, so such clicks are skipped. Position 0 opens the
        // first photo.
        if (position > -1) {
            Intent i = new Intent(activity, PageGallery.class);
            i.putExtra("GRIDVIEW_IMG_POSITION", position);
            i.putExtra("GRIDVIEW_IMG_LIST", PageUserPhotoList.getPhotoList(activity));
            activity.startActivityForResult(i, 1);
        }

    }
}
