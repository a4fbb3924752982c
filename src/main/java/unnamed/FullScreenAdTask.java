package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.basetype.Notice;
import com.quararex.qieke.basetype.QKLocation;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Asks once a day for the full screen ad (ad slot 1, sized to the screen). The first notice with an
 * image is kept in the prefs that PageMainTabGroup reads on start, and its image is loaded into the
 * cache, since the ad is shown only once its image is cached.
 */
public class FullScreenAdTask extends AsyncTask<Void, Void, EntryResult> {

    private PageMainTabGroup tabGroup;

    private Exception error;

    private String url;

    public FullScreenAdTask(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    protected void onPreExecute() {
        if (tabGroup != null) {
            QKLocation location = QKLocation.copyLastKnown();
            DisplayMetrics metrics = tabGroup.getResources().getDisplayMetrics();
            url = QKApiUtil.getAdsUrl(location.getLatitudeText(), location.getLongitudeText(),
                    TypeCodeMapper.codeForType(1), location.getAccuracyText(), 1, 0, 0,
                    metrics.widthPixels, metrics.heightPixels);
        }
    }

    @Override
    protected EntryResult doInBackground(Void... params) {
        EntryResult result;
        try {
            result = ImageRequestManager.getInstance().getNotices(url);
        } catch (Exception e) {
            error = e;
            result = new EntryResult();
        }
        return result;
    }

    @Override
    protected void onPostExecute(EntryResult result) {
        if (tabGroup == null) {
            return;
        }
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(tabGroup);
            SharedPreferences.Editor editor = PageMainTabGroup.getPrefs(tabGroup).edit();
            editor.putString("FULL_SCREEN_ADS_REQUEST_DATE", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            if (result.response.isCode100() && result.data != null) {
                for (Notice notice : result.data) {
                    if (notice.hasImage()) {
                        editor.putString("FULL_SCREEN_ADS_IMG_URL", notice.imgUrl);
                        editor.putString("FULL_SCREEN_ADS_REDIRECT_URL", notice.url);
                        editor.putLong("FULL_SCREEN_ADS_EXPIRE_TIME", notice.endTime);
                        editor.putInt("FULL_SCREEN_ADS_SHOW_COUNT", notice.displayTimes);
                        PageMainTabGroup.setTaskC(tabGroup, new ImageLoadTask()).execute(notice.imgUrl);
                        break;
                    }
                }
            }
            editor.commit();
        }
        if (error != null) {
            Logger.getInstance().error(PageMainTabGroup.getLogTag(), error);
            error = null;
        }
        tabGroup = null;
    }

    @Override
    protected void onCancelled() {
        tabGroup = null;
        super.onCancelled();
    }
}
