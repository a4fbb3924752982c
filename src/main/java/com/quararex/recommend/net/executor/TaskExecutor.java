package com.quararex.recommend.net.executor;

import android.os.AsyncTask;
import android.os.Bundle;

import com.quararex.recommend.net.task.BaseTask;

public class TaskExecutor
{
  /** Runs the task with the params (null: the task's own); serial tasks run one after another. */
  public static void execute(BaseTask paramBaseTask, Bundle paramBundle, boolean paramBoolean)
  {
    if (paramBoolean)
      paramBaseTask.execute(new Object[] { paramBundle });
    else
      paramBaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] { paramBundle });
  }
}
