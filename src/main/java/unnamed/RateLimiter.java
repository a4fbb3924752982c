/*
 * Static 60-second gate for login requests: shouldRefresh passes and stamps the time only when at
 * least 60000 ms have gone by since the last stamp, and reset clears the stamp so the next call
 * passes.
 */
package unnamed;

public class RateLimiter
{

    public RateLimiter()
    {
    }

    public static boolean shouldRefresh()
    {
        long l1 = System.currentTimeMillis();
        if(l1 - lastRequestTime >= 60000L)
        {
            lastRequestTime = l1;
            return true;
        } else
        {
            return false;
        }
    }

    public static void reset()
    {
        if(NetworkTypeChecker.isNotEmpty(AppInitializer.getSavedToken()))
        {
            AppInitializer.setSavedToken(AppInitializer.getSavedToken());
            AppInitializer.setSavedUser("");
        }
        lastRequestTime = 0L;
    }

    private static long lastRequestTime = 0L;

}
