package unnamed;

import android.os.AsyncTask;

/**
 * Runs CacheManager.cleanCache off the UI thread with the threshold given to execute.
 */
class CacheTrimTask extends AsyncTask<Long, Void, Void> {

  private CacheManager manager;

  public CacheTrimTask(CacheManager manager) {
    this.manager = manager;
  }

  @Override
  protected Void doInBackground(Long... params) {
    // cleanCache logs its own exceptions.
    manager.cleanCache(params[0]);
    return null;
  }
}
