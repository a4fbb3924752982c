/*
 * A plain holder for a log tag and a priority level, with no behavior of its own.
 */
package unnamed;

class LogConfig
{
    String tag;
    int level;
}
