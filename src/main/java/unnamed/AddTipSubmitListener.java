package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.quararex.uvanmobile.PageAddTip;

import java.io.ByteArrayOutputStream;

/**
 * Submit button of PageAddTip: takes the chosen photo, if any, as JPEG bytes and starts an
 * AddTipTask, unless one is still running.
 */
public class AddTipSubmitListener implements View.OnClickListener {

    final PageAddTip page;

    public AddTipSubmitListener(PageAddTip page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AddTipTask running = PageAddTip.getTipTask(page);
        if (running != null && running.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        Bitmap photo = PageAddTip.getBitmap(page);
        if (photo != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            PageAddTip.setImageBytes(page, out.toByteArray());
        } else {
            PageAddTip.setImageBytes(page, null);
        }
        PageAddTip.setTipTask(page, new AddTipTask(page)).execute();
    }
}
