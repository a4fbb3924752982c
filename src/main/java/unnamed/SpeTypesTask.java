package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.basetype.QKLocation;

/**
 * Loads the special sort types (getTypes) for the tab group's sort panel.
 */
public class SpeTypesTask extends AsyncTask<Void, Void, InCommonResult> {

    private PageMainTabGroup tabGroup;

    private Exception error;

    private String url;

    public SpeTypesTask(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    protected void onPreExecute() {
        if (tabGroup != null) {
            url = PageMainTabGroup.buildLocationQuery(tabGroup, QKLocation.copyLastKnown());
        }
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        InCommonResult result;
        try {
            result = ImageRequestManager.getInstance().getSpeTypes(url, false, true);
        } catch (Exception e) {
            error = e;
            result = new InCommonResult();
        }
        return result;
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        if (tabGroup != null) {
            PageMainTabGroup.handleSortResult(tabGroup, result, error);
            tabGroup = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (tabGroup != null) {
            PageMainTabGroup.stopSessionTracker(tabGroup);
            tabGroup = null;
        }
        super.onCancelled();
    }
}
