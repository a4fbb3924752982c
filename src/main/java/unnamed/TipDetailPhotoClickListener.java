package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageGallery;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.basetype.Venue;
import com.quararex.uvanmobile.PageTipDetail;

import java.util.ArrayList;

/**
 * The photo of PageTipDetail opens it in the gallery (request code 11); the gallery answers
 * RESULT_OK when the photo was deleted there.
 */
public class TipDetailPhotoClickListener implements View.OnClickListener {

    final PageTipDetail detail;

    public TipDetailPhotoClickListener(PageTipDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        TipItem tip = PageTipDetail.getTipInfo(detail);
        Photo photo = new Photo();
        photo.poiId = tip.poiId;
        photo.photoId = tip.photoId;
        photo.comeFrom = 1;
        photo.bigImgUrl = tip.photoUrl;
        photo.smallImgUrl = tip.photoThumbUrl;
        photo.userId = tip.userId;
        photo.targetId = tip.id;
        photo.nickName = tip.authorName;
        photo.time = tip.date;

        ArrayList<Photo> photos = new ArrayList<Photo>(1);
        photos.add(photo);
        Venue.Photos photoList = new Venue.Photos();
        photoList.photos = photos;
        Intent intent = new Intent(detail, PageGallery.class);
        intent.putExtra("GRIDVIEW_IMG_LIST", photoList);
        detail.startActivityForResult(intent, 11);
    }
}
