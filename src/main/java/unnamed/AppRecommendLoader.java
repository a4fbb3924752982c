package unnamed;

import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.executor.TaskExecutor;
import com.quararex.recommend.parser.AppListTask;
import com.quararex.uvanmobile.PageAppRecommend;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loads the list of recommended apps for PageAppRecommend through the recommendation part's
 * AppListTask and hands it to the page. A cancelled load hands nothing.
 */
public class AppRecommendLoader implements AppCallback
{
	final PageAppRecommend page;
	private AppListTask task;

	public AppRecommendLoader(PageAppRecommend page)
	{
		this.page = page;
	}

	public boolean isRunning()
	{
		return this.task != null;
	}

	public void load()
	{
		this.task = new AppListTask(this.page, this);
		TaskExecutor.execute(this.task, null, false);
	}

	public void cancel()
	{
		if (this.task != null)
		{
			this.task.cancelTask();
			this.task = null;
		}
	}

	public void onResult(Map result)
	{
		// A cancelled task still reports; its load was dropped by cancel.
		if (this.task == null)
		{
			return;
		}
		this.task = null;
		PageAppRecommend.hideProgress(this.page);
		// errcode 1 is a list read; AppListTask has then made it the current list.
		if (Integer.valueOf(1).equals(result.get("errcode")))
		{
			this.page.updateApps(new ArrayList(RecommendConfig.getInstance().appList));
		}
		else
		{
			this.page.updateApps(null);
		}
	}
}
