/*
 * Pair of strings with the creation time in milliseconds; the 0 assigned first is always
 * overwritten before the constructor returns.
 */
package unnamed;

public class StampedPair
{

    public StampedPair(String s, String s1)
    {
        timestamp = 0L;
        first = s;
        second = s1;
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getFirst()
    {
        return first;
    }

    public String getSecond()
    {
        return second;
    }

    private final String first;
    private final String second;
    private long timestamp;
}
