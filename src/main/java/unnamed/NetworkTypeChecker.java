package unnamed;

/**
 * Checks for the login module: whether a network state lets a login start, and text checks.
 */
class NetworkTypeChecker {

    /**
     * State 0 (NetworkInfoHelper: no network) blocks a login.
     */
    static boolean isBlocked(int networkState) {
        return networkState == NetworkInfoHelper.NONE;
    }

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
