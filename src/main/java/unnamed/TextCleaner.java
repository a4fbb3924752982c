/*
 * Strips every line feed from a string and returns null or empty input unchanged.
 */
package unnamed;

import android.text.TextUtils;

public class TextCleaner {
    public static String removeNewlines(String str) {
        if (!TextUtils.isEmpty(str))
            str = str.replaceAll("\n", "");
        return str;
    }
}
