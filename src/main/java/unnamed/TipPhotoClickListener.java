/*
 * Opens the gallery for one tip's photo. onClick builds a single Photo from the tip's fields and
 * sends it to PageGallery, wrapped in a Venue.Photos list, under the "GRIDVIEW_IMG_LIST" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageGallery;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.basetype.Tip;
import com.quararex.qieke.basetype.Venue;

import java.util.ArrayList;

class TipPhotoClickListener implements View.OnClickListener {
	final Tip tip;
	final TipListAdapter adapter;
	TipPhotoClickListener(TipListAdapter adapter, Tip tip){
		this.adapter = adapter;
		this.tip = tip;
	}
	@Override
	public void onClick(View v) {
		 //从tips中获取图片数据
        Photo aPhoto = new Photo();
        aPhoto.poiId = tip.poiId;
        aPhoto.photoId = tip.photoId;
        aPhoto.comeFrom = 1;
        aPhoto.bigImgUrl = tip.bigImgUrl;
        aPhoto.userId = tip.userId;
        aPhoto.targetId = tip.feedId;
        aPhoto.nickName = tip.nickName;
        aPhoto.time = tip.time;
        
        // Capacity is 1 because the gallery list holds just this one photo.
        ArrayList<Photo> arrayList = new ArrayList<Photo>(1);
        arrayList.add(aPhoto);
        Venue.Photos photolist = new Venue.Photos();
        photolist.photos = arrayList;
		Intent intent = new Intent(adapter.activity,PageGallery.class);
		intent.putExtra("GRIDVIEW_IMG_LIST", photolist);
		adapter.activity.startActivity(intent);
	}

}
