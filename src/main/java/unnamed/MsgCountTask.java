package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMainTabGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the counts of new messages, comments and notices for the tab group's badges.
 */
public class MsgCountTask extends AsyncTask<Void, Void, MsgCountResult> {

    private PageMainTabGroup tabGroup;

    private Exception error;

    public MsgCountTask(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    protected MsgCountResult doInBackground(Void... params) {
        MsgCountResult result;
        try {
            List<SortableNameValuePair> list = new ArrayList<SortableNameValuePair>();
            list.add(new SortableNameValuePair("do", "getUserCount"));
            result = ImageRequestManager.getInstance().getUserCount(QKApiUtil.buildUrl(list));
        } catch (Exception e) {
            error = e;
            result = new MsgCountResult();
        }
        return result;
    }

    @Override
    protected void onPostExecute(MsgCountResult result) {
        if (tabGroup != null) {
            PageMainTabGroup.handleUrlResult(tabGroup, result, error);
            tabGroup = null;
        }
    }

    @Override
    protected void onCancelled() {
        tabGroup = null;
        super.onCancelled();
    }
}
