package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageSpecialList;

/**
 * Runs at most one specials load and one group-buy load of a {@link PageSpecialList} at a time.
 */
public class SpecialListLoader {

    private final PageSpecialList page;

    private SpecialListLoadTask specialsTask;

    private SpecialListLoadTask groupBuyTask;

    private boolean specialsLoading = false;

    private boolean groupBuyLoading = false;

    public SpecialListLoader(PageSpecialList page) {
        this.page = page;
    }

    public void setSpecialsLoading(boolean loading) {
        specialsLoading = loading;
    }

    public void setGroupBuyLoading(boolean loading) {
        groupBuyLoading = loading;
    }

    /**
     * Starts loading the specials page the activity is at, unless a load is running.
     */
    public void startSpecials() {
        if (!specialsLoading) {
            specialsLoading = true;
            specialsTask = new SpecialListLoadTask(page, PageSpecialList.LIST_TYPE_SPECIAL);
            specialsTask.execute();
        }
    }

    public void startGroupBuy() {
        if (!groupBuyLoading) {
            groupBuyLoading = true;
            groupBuyTask = new SpecialListLoadTask(page, PageSpecialList.LIST_TYPE_GROUP_BUY);
            groupBuyTask.execute();
        }
    }

    public void cancelSpecials() {
        if (specialsLoading && specialsTask != null && specialsTask.getStatus() != AsyncTask.Status.FINISHED) {
            specialsLoading = false;
            specialsTask.cancel(true);
            specialsTask = null;
        }
    }

    public void cancelGroupBuy() {
        if (groupBuyLoading && groupBuyTask != null && groupBuyTask.getStatus() != AsyncTask.Status.FINISHED) {
            groupBuyLoading = false;
            groupBuyTask.cancel(true);
            groupBuyTask = null;
        }
    }
}
