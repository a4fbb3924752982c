package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.uvanmobile.PageTipDetail;

/**
 * A row of an older-version tip list opens the tip's detail screen.
 */
public class TipItemClickListener implements AdapterView.OnItemClickListener {

    final Activity activity;

    public TipItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TipItem tip = (TipItem) parent.getItemAtPosition(position);
        if (tip != null) {
            Intent intent = new Intent(activity, PageTipDetail.class);
            intent.putExtra("TIP_INFO", tip);
            activity.startActivity(intent);
        }
    }
}
