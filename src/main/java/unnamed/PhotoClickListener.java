/*
 * Opens a photo page and waits for its result. With no photo bitmap yet, it starts
 * PagePhotoTranslucent with request code 1; otherwise it starts PageUploadPhoto with request code
 * 2. Both get the venue name and PAGE_COME_FROM 1. The venue id goes as an int to the first and as
 * a String to the second, so each receiver must read the matching type.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageCheckIn;
import com.quararex.qieke.PagePhotoTranslucent;
import com.quararex.qieke.PageUploadPhoto;

public class PhotoClickListener implements View.OnClickListener {
    
    final PageCheckIn page;
    
    public PhotoClickListener(PageCheckIn page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        
        if (PageCheckIn.getPhotoBitmap(page) == null){
            intent = new Intent(page, PagePhotoTranslucent.class);
            intent.putExtra("venue_id", PageCheckIn.getVenueId(page));
            intent.putExtra("venue_name", PageCheckIn.getVenueName(page));
            intent.putExtra("PAGE_COME_FROM", 1);
            page.startActivityForResult(intent, 1);
        }else{
            intent = new Intent(page, PageUploadPhoto.class);
            intent.putExtra("venue_id", String.valueOf(PageCheckIn.getVenueId(page)));
            intent.putExtra("venue_name", PageCheckIn.getVenueName(page));
            intent.putExtra("PAGE_COME_FROM", 1);
            page.startActivityForResult(intent, 2);
        }
    }
    
}
