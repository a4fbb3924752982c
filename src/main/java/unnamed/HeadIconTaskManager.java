/*
 * Keeps at most one load, one upload and one decode task running for a PageUploadHeadIcon page.
 * Each start method checks its running flag, sets it and launches a new task. Each cancel method
 * cancels the current task only while the flag is set and the task has not finished. Flags are
 * cleared only by those cancels and by the setters, so if no caller clears a flag after its task
 * ends, the matching start method refuses to run again.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconTaskManager {
    final PageUploadHeadIcon page;

    private HeadIconLoadTask loadTask;

    private HeadIconUploadTask uploadTask;

    private ImageDecodeTask decodeTask;

    /**
     * True from startLoad until cancelLoad or setLoadRunning(false) clears it; while it is true,
     * startLoad does nothing.
     */
    private boolean loadRunning;

    private boolean uploadRunning;

    private boolean decodeRunning;

    /**
     * Stored and returned through getIntent and setIntent only; nothing in this class reads it.
     */
    private Intent intent;

    public HeadIconTaskManager(PageUploadHeadIcon uploadHeadIconPage) {
        this.page = uploadHeadIconPage;
        this.loadRunning = false;
        this.uploadRunning = false;
        this.decodeRunning = false;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intentValue) {
        intent = intentValue;
    }

    public void setLoadRunning(boolean loading) {
        loadRunning = loading;
    }

    public void setUploadRunning(boolean uploading) {
        uploadRunning = uploading;
    }

    public void setDecodeRunning(boolean decoding) {
        decodeRunning = decoding;
    }

    public void startLoad(PageUploadHeadIcon photoPage) {
        if (!loadRunning) {
            loadRunning = true;
            // An AsyncTask instance can execute only once, so each start builds a new task; it
            // uses the page passed in, not the stored field.
            loadTask = new HeadIconLoadTask(photoPage);
            loadTask.execute();
        }
    }

    public void cancelLoad() {
        if (loadRunning) {
            // Once the task has finished, the cancel is skipped and loadRunning stays true, so
            // only setLoadRunning(false) can enable startLoad again.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadRunning = false;
                loadTask.cancel(true);
                loadTask = null;
            }
        }
    }

    public void startUpload(PageUploadHeadIcon photoPage) {
        if (!uploadRunning) {
            uploadRunning = true;
            uploadTask = new HeadIconUploadTask(photoPage);
            uploadTask.execute();
        }
    }

    public void cancelUpload() {
        if (uploadRunning) {
            // The same rule applies as for loads: a finished upload task leaves uploadRunning set
            // until setUploadRunning(false) is called.
            if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                uploadRunning = false;
                uploadTask.cancel(true);
                uploadTask = null;
            }
        }
    }

    public void startDecode(PageUploadHeadIcon photoPage, Intent result) {
        if (!decodeRunning) {
            decodeRunning = true;
            decodeTask = new ImageDecodeTask(photoPage, result);
            decodeTask.execute();
        }
    }

    public void cancelDecode() {
        if (decodeRunning) {
            // ImageDecodeTask.onCancelled also calls setDecodeRunning(false), so the flag is
            // cleared twice when the cancel comes from here.
            if (decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
                decodeRunning = false;
                decodeTask.cancel(true);
                decodeTask = null;
            }
        }
    }
}
