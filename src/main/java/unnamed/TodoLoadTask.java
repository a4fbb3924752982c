package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageVenueTodo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page (20) of the user's to-dos at PageVenueTodo's venue and hands it to TodoData.
 */
public class TodoLoadTask extends AsyncTask<Void, Void, InCommonResult> {

    final TodoData data;
    final PageVenueTodo activity;
    private int page;
    private String url;
    private Exception error;

    public TodoLoadTask(TodoData data, PageVenueTodo activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        PageVenueTodo.showProgress(activity);
        page = PageVenueTodo.getPageIndex(activity);
        List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
        params.add(new SortableNameValuePair("do", "getUserToDoList"));
        params.add(new SortableNameValuePair("userID", String.valueOf(Settings.getUserId())));
        params.add(new SortableNameValuePair("poiID", String.valueOf(data.getPoiId())));
        params.add(new SortableNameValuePair("page", String.valueOf(page)));
        params.add(new SortableNameValuePair("pageSize", String.valueOf(20)));
        url = QKApiUtil.buildUrl(params);
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        try {
            return PageVenueTodo.getImageManager(activity).loadTips(url, false, false,
                    PageVenueTodo.getLoadingFlag(activity));
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        data.onLoaded(result, error, page);
    }

    @Override
    protected void onCancelled() {
        data.onCancelled();
    }
}
