/*
 * Guard around NearbyPoiMapLoadTask that lets only one load start until stopLoading or
 * setLoading(false) clears the loading flag.
 */
package unnamed;

import com.quararex.qieke.PageNearbyPOIMap;

public class NearbyPoiLoader
{
	private boolean loading;
	private NearbyPoiMapLoadTask task;
	final PageNearbyPOIMap page;

    public NearbyPoiLoader(PageNearbyPOIMap page)
	{
        this.page = page;
		loading = false;
	}

	public void setLoading(boolean loading)
    {
		this.loading = loading;
	}

	public void startLoading(PageNearbyPOIMap page)
	{
		if (!loading)
		{
			loading = true;
			task = new NearbyPoiMapLoadTask(page);
            // An AsyncTask can execute only once, so each start builds a new task.
            task.execute(new Void[0]);
		}
	}

	public void stopLoading()
	{
		if (loading && task != null)
		{
			loading = false;
            task.cancel(true);
            task = null;
		}
	}
}
