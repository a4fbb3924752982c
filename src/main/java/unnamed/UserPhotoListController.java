/*
 * Holds the loaded photos and total count for the user photo page and runs at most one load task
 * at a time. start is ignored while the running flag is set. cancel stops an unfinished task and
 * clears the flag, and setRunning is the only other way to change it.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageUserPhotoList;

import java.util.ArrayList;

/**
 * 用户图片页控制中心
 * <p>
 * 启动加载用户图片任务
 */
public class UserPhotoListController {
    public ArrayList getPhotos() {
        return photos;
    }

    public boolean isEmpty() {
        // A null list and an empty list both count as empty, so isEmpty is true before anything
        // has been set.
        return photos == null || photos.isEmpty();
    }

    public void setPhotos(ArrayList p) {
        photos = p;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int t) {
        totalCount = t;
    }

    public void setRunning(boolean b) {
        running = b;
    }

    public void start(PageUserPhotoList page) {
        if (running) {
            return;
        }
        running = true;
        loadTask = new UserPhotoListTask(page);
        loadTask.execute(new Void[0]);
    }

    /**
     * 停止请求图片任务
     */
    public void cancel() {
        // Does nothing when idle, when no task exists or when the task has finished. Otherwise it
        // clears the flag and interrupts the task.
        if (running == false || loadTask == null) {
            return;
        } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        running = false;
        loadTask.cancel(true);
        loadTask = null;
    }

    /* 数据集 */
    private ArrayList photos = null;

    private int totalCount;

    /* 运行状态 */
    private boolean running = false;

    /* 处理任务 */
    private UserPhotoListTask loadTask;
}
