package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Turns text into its UTF-8 bytes, one char per byte, so it can be taken as ISO-8859-1 bytes.
 */
class TextEncoder {
    static String encode(String text) throws UnsupportedEncodingException {
        return new String(text.getBytes("UTF-8"), "ISO-8859-1");
    }
}
