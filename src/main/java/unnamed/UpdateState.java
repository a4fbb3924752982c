package unnamed;

/**
 * True while a version check is under way, so a second check is not started meanwhile.
 */
public class UpdateState
{
    public static boolean running = false;
}
