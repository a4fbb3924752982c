package unnamed;

/**
 * Configuration for logging to android.util.Log.
 */
class LogConfig2
{
  /**
   * An android.util.Log tag.
   */
  String tag;
  
  /**
   * One of {@code android.util.Log.VERBOSE}, {@code android.util.Log.DEBUG},
   * {@code android.util.Log.INFO}, {@code android.util.Log.WARN},
   * {@code android.util.Log.ERROR}, or {@code android.util.Log.ASSERT}.
   */
  int level;
}
