/*
 * Tracks one photo upload for the upload page. It holds a target id, a running flag that keeps
 * start from launching a second task, and the current task so cancel can stop it. Only cancel or
 * setRunning clears the flag; a task that ends normally leaves it set here.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageUploadPhoto;

public class UploadPhotoController {
    private UploadPhotoController(PageUploadPhoto t, byte ignored) {
        activity = t;
        running = false;
    }

    public UploadPhotoController(PageUploadPhoto t) {
        this(t, (byte) 0);
    }

    final PageUploadPhoto activity;
    private PhotoUploadTask uploadTask;
    private boolean running;
    private int targetId;

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int id) {
        this.targetId = id;
    }

    /**
     * <br/>功能简述:设置本任务状态：运行/结束
     *
     * @param b true 运行，false 停止
     */
    public void setRunning(boolean b) {
        running = b;
    }

    /**
     * <br/>功能简述:执行上传图片任务。
     *
     * @param page 上传图片页
     */
    public void start(PageUploadPhoto page) {
        if (running) {
            return;
        }
        running = true;
        uploadTask = new PhotoUploadTask(page);
        // The task is given the page passed to start, not the activity field.
        uploadTask.execute(new Void[0]);
    }

    /**
     * <br/>功能简述: 手动中断任务
     */
    public void cancel() {
        // Does nothing when idle, when no task exists or when the task has already finished.
        // Otherwise it clears the flag and interrupts the task.
        if (running == false || uploadTask == null) {
            return;
        } else if (uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        running = false;
        uploadTask.cancel(true);
        uploadTask = null;
    }
}
