package unnamed;

import android.app.Activity;
import android.view.View;

import com.quararex.uvanmobile.UVANApplication;

/**
 * The title button of a screen that stands on its own (not a tab of the main screen) leads back to
 * the main screen.
 */
public class TitleClickListener implements View.OnClickListener {

    final Activity activity;

    public TitleClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UVANApplication.startMainPage(activity);
    }
}
