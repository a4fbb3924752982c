/*
 * Runnable that calls notifyDataSetChanged on the adapter, so a refresh can be posted to a
 * handler.
 */
package unnamed;

/**
 * 用于刷新界面
 */
class NotifyDataRunnable
  implements Runnable
{
final FilmEventListAdapter adapter;

NotifyDataRunnable(FilmEventListAdapter flea)
{
	  this.adapter = flea;
}

  public void run()
  {
    adapter.notifyDataSetChanged();
  }
}
