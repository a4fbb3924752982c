/*
 * Runs CacheManager.clearAll on an AsyncTask background thread and logs any exception it throws,
 * so the task always completes with a null result.
 */
package unnamed;

import android.os.AsyncTask;

class ClearCacheTask extends AsyncTask {

  private CacheManager manager;

  @Override
  protected Object doInBackground(Object[] params) {
    return runClear();
  }

  public ClearCacheTask(CacheManager manager) {
    this.manager = manager;
  }

  protected Void runClear() {
    try {
      manager.clearAll();
    } catch (Exception e) {
      Logger.getInstance().error(CacheManager.TAG, e);
    }
    return null;
  }
}
