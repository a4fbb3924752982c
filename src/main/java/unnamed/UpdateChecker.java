package unnamed;

/**
 * Whether the running version check was started automatically. An automatic check stays silent
 * when there is nothing new and offers each version only once; a check the user asked for always
 * answers.
 */
public class UpdateChecker
{
    private static boolean autoCheck = true;

    public static void setAutoCheck(boolean autoCheck)
    {
        UpdateChecker.autoCheck = autoCheck;
    }

    static boolean isAutoCheck()
    {
        return autoCheck;
    }
}
