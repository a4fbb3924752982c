/*
 * On click, asks the photo page to start picking an image through pickImage.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePhotoTranslucent;

public class PickPhotoClickListener implements View.OnClickListener {

    final PagePhotoTranslucent page;

    public PickPhotoClickListener(PagePhotoTranslucent page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {

        PagePhotoTranslucent.pickImage(page);
    }

}
