/*
 * Holds three process-wide boolean switches as static fields with plain getters and setters. Each
 * starts false when the class loads and keeps the last value set until the process ends.
 */
package unnamed;

public class FeatureFlags {

    private static boolean firstFlag = false;
    private static boolean secondFlag = false;
    private static boolean thirdFlag = false;
    
    public static boolean getFirstFlag() {
        return firstFlag;
    }

    public static void setFirstFlag(boolean value) {
        firstFlag = value;

    }
    
    public static boolean getSecondFlag() {
        return secondFlag;
    }

    public static void setSecondFlag(boolean value) {
        secondFlag = value;

    }
    
    public static boolean getThirdFlag() {
        return thirdFlag;
    }

    public static void setThirdFlag(boolean value) {
        thirdFlag = value;

    }
}
