package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageSpecialList;

/**
 * Loads one page of the specials list or of the group-buy list of a {@link PageSpecialList} and
 * hands the result back to it.
 */
public class SpecialListLoadTask extends AsyncTask<Void, Void, InCommonResult> {

    private PageSpecialList page;

    private final int listType;

    private final boolean[] hasNext = new boolean[1];

    private String url;

    private boolean firstPage;

    private Exception error;

    public SpecialListLoadTask(PageSpecialList page, int listType) {
        this.page = page;
        this.listType = listType;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {
            return;
        }
        if (listType == PageSpecialList.LIST_TYPE_SPECIAL) {
            firstPage = PageSpecialList.getSpecialsPage(page) == 0;
            url = PageSpecialList.loadSpecials(page, hasNext);
        } else {
            firstPage = PageSpecialList.getGroupBuyPage(page) == 0;
            url = PageSpecialList.loadGroupBuy(page, hasNext);
        }
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        if (page == null) {
            return null;
        }
        try {
            // The first page is kept in the cache, where the next visit shows it before the reply.
            return ImageRequestManager.getInstance().getSpecialList(url, hasNext, false, firstPage);
        } catch (Exception e) {
            error = e;
            return new InCommonResult();
        }
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        if (page == null) {
            return;
        }
        if (listType == PageSpecialList.LIST_TYPE_SPECIAL) {
            PageSpecialList.handleSpecialsResult(page, result, error, hasNext);
        } else {
            PageSpecialList.handleGroupBuyResult(page, result, error, hasNext);
        }
        PageSpecialList.fillPlaceholders(page);
        page = null;
    }

    @Override
    protected void onCancelled() {
        if (page == null) {
            return;
        }
        if (listType == PageSpecialList.LIST_TYPE_SPECIAL) {
            PageSpecialList.finishSpecialsLoading(page);
        } else {
            PageSpecialList.finishGroupBuyLoading(page);
        }
        page = null;
        super.onCancelled();
    }
}
