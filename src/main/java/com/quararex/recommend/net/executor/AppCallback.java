package com.quararex.recommend.net.executor;

import java.util.Map;

/** Receives the result of a task: its map holds "tasktype", "errcode" (1 = ok) and what the task adds. */
public interface AppCallback
{
  public void onResult(Map paramMap);
}
