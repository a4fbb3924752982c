/*
 * Callbacks that data loaders use to drive a list's loading state, refresh, cache and loaded ids.
 */
package unnamed;

import java.util.ArrayList;

public abstract interface LoadStateListener
{
  public abstract void setLoadingState(boolean loaded);

  public abstract void refreshView();

  public abstract void clearCache();

  public abstract void setLoadedIds(ArrayList loadedIds);
}
