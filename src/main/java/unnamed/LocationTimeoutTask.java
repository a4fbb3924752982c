package unnamed;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.location.LocationActivity;

import java.util.TimerTask;

/**
 * Timer task that waits for a fix, falls back to the best or last known location, notifies the
 * handler once and then cancels itself.
 */
public class LocationTimeoutTask extends TimerTask {

	final LocationActivity activity;
	int timeouts2;

	public LocationTimeoutTask(LocationActivity activity) {
		this.activity = activity;
		// Two ticks per timeout unit: with getMaxCount 5 the counter starts at 10 and the fallback
		// runs on the 11th unlocated tick.
		timeouts2 = LocationActivity.getMaxCount(activity) * 2;
	}

	public void run() {
		timeouts2--;
		// 仍未定位
		if (QKLocation.isLastKnownStale()) {
			if (timeouts2 < 0) {
				// 获取最好位置,如果未定位，则使用旧位置
				LocationActivity.pickBestLocation();
				// 还是不能定位
				if (QKLocation.isLastKnownStale()) {
					// 刷新旧位置UI
					activity.refreshLocation();
				}
				// 通知主线程提示获取位置信息
				if (LocationActivity.getListener(activity) != null)
					LocationActivity.getListener(activity).sendEmptyMessage(
							LocationActivity.getStartValue(activity));
				// 停止当前timer task
				cancel();
			}
		}
		// 已经成功定位
		else {
			// 通知主线程提示获取位置信息
			if (LocationActivity.getListener(activity) != null)
				LocationActivity.getListener(activity).sendEmptyMessage(
						LocationActivity.getStartValue(activity));
			// 停止当前timer task
			cancel();
		}

	}

}
