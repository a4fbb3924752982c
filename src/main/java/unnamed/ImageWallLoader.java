/*
 * Holds the image wall's loaded list and its load task. startLoad starts a task only while loading
 * is false. Nothing in this class clears loading when a task finishes, so cancelLoad or setLoading
 * must reset it before another load can start.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageImageWall;

import java.util.ArrayList;

public class ImageWallLoader {

	private ArrayList list = null;
	private int count;
	private boolean loading = false;
	private ImageWallLoadTask loadTask;

	public ArrayList getList() {
		return list;
	}
	
	/**
	 * Returns false as soon as one VenuePhotos entry has photos; a null list, or one with no such
	 * entries, counts as done.
	 */
	public boolean isAllDone() {
		if(list != null) {
			for(BaseResult br : (ArrayList<BaseResult>)list) {
				if(br instanceof VenuePhotos) {
					VenuePhotos vp = (VenuePhotos) br;
					if(vp != null && !vp.hasNoPhotos()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLoading(boolean grabbing) {
		this.loading = grabbing;
	}
	
	public void startLoad(PageImageWall imageWall) {
    if (!loading) {
      loading = true;
      loadTask = new ImageWallLoadTask(imageWall);
      loadTask.execute();
    }
  }
	
  public void cancelLoad() {
    // Does nothing when no load is active or the task has already finished, and then loading is
    // left as it was.
    if (loading && loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
      loading = false;
      loadTask.cancel(true);
      loadTask = null;
    }
  }

}
