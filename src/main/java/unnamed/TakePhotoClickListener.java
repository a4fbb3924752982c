/*
 * On click, asks the photo page to launch the camera through startCamera.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePhotoTranslucent;

public class TakePhotoClickListener implements View.OnClickListener {

    final PagePhotoTranslucent page;

    public TakePhotoClickListener(PagePhotoTranslucent page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {

        PagePhotoTranslucent.startCamera(page);
    }

}
