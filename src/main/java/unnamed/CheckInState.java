/*
 * Holds check-in list state for one PageVenueCheckIn: the last result split into five lists, a
 * page number, a hasMore flag, and a loading flag that guards the single CheckInFetchTask.
 * loadCheckIns starts a task only when not already loading. cancelLoad stops an unfinished task
 * and clears the flag. setResult needs a non-null result, because it reads all five fields at
 * once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueCheckIn;

import java.util.ArrayList;

public class CheckInState {
	final PageVenueCheckIn venueCheckIn;
	private CheckInFetchTask checkInTask;

	public CheckInState(PageVenueCheckIn venueCheckIn) {
		super();
		this.venueCheckIn = venueCheckIn;

		//初始化
		loading = false;
		hasMore = true;
		result = null;
		loading = false;
		listOne = null;
		listTwo = null;
		listThree = null;
		listFour = null;
		listFive = null;
	}

	private CheckInUserList result;
	private boolean loading;// 签到用户处于加载过程中
	private boolean hasMore;// 是否还存在更多的签到用户
	private int page;

	private ArrayList listOne;
	private ArrayList listTwo;
	private ArrayList listThree;
	private ArrayList listFour;
	private ArrayList listFive;
	
	
	public CheckInUserList getResult() {
		return result;
	}

	/**
	 * Stores the result and copies out its five list references; a null argument throws
	 * NullPointerException on the first copy.
	 */
	public void setResult(CheckInUserList result) {
		this.result = result;
		
		listOne = this.result.me;
		listTwo = this.result.friends;
		listThree = this.result.others;
		listFour = this.result.friendsHereBefore;
		listFive = this.result.othersHereBefore;
	}

	/**
	 * CheckInFetchTask sends this number as the poiID request parameter.
	 */
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 获取已加载的我。
	 * 
	 * @return 当前的 listOne。
	 */
	public ArrayList getMyCheckIns() {
		return listOne;
	}


	/**
	 * 获取已加载的朋友。
	 * 
	 * @return 当前的 listTwo。
	 */
	public ArrayList getFriendCheckIns() {
		return listTwo;
	}

	/**
	 * 获取已加载的其他人。
	 * 
	 * @return 当前的 listThree。
	 */
	public ArrayList getOtherCheckIns() {
		return listThree;
	}

	/**
	 * 获取之前签到的好友。
	 * 
	 * @return 当前的 listFour。
	 */
	public ArrayList getFriendPastCheckIns() {
		return listFour;
	}

	/**
	 * 获取之前签到的其他人。
	 * 
	 * @return 当前的 listFive。
	 */
	public ArrayList getOtherPastCheckIns() {
		return listFive;
	}


	/**
	 * 切换关联地点。
	 * 
	 * @param venueCheckIn
	 *            新地点。
	 */
	public void attachVenue(PageVenueCheckIn venueCheckIn) {
		if (checkInTask != null) {
			checkInTask.attachVenue(venueCheckIn);
		}
	}

	/**
	 * 决定用户列表是否正在加载过程中。
	 * 
	 * @param loading
	 *            true:正在加载;false:非正在加载。
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * 查看用户列表是否正在加载过程中。
	 * 
	 * @return 返回当前的 loading 状态。
	 */
	public boolean isLoading() {
		return loading;
	}

	/**
	 * 查看用户列表是否还有更多的用户。
	 * 
	 * @return true:还有更多的用户;false:没有更多的用户。
	 */
	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * 确定用户列表是否还有更多的用户。
	 * 
	 * @param hasMore
	 *            true:用户列表还有更多的用户;false:没有更多的用户。
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * 加载签到用户列表。
	 */
	public void loadCheckIns(PageVenueCheckIn venueCheckIn) {
		// A call while loading is ignored, so no new task starts until setLoading(false) or
		// cancelLoad clears the flag.
		if (loading) {
			return;
		}

		loading = true;
		// The new task reports to the argument passed in, not to the venueCheckIn field.
		checkInTask = new CheckInFetchTask(venueCheckIn);
		checkInTask.execute();
	}

	/**
	 * 取消加载签到用户列表。
	 */
	public void cancelLoad() {
		if (!loading) {
			return;
		}

		if (checkInTask != null) {
			// A FINISHED task is kept and loading stays as it is; only a pending or running task
			// is cancelled with interrupt and dropped.
			if (checkInTask.getStatus() != AsyncTask.Status.FINISHED) {
				loading = false;
				checkInTask.cancel(true);
				checkInTask = null;
			}
		}
	}
	

}
