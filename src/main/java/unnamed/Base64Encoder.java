package unnamed;

/**
 * Base64 encoder behind Base642.encode. Flags: 1 no '=' padding, 2 no line breaks, 4 CRLF line
 * breaks, 8 URL-safe alphabet ('-' and '_'). Lines hold 76 characters (57 input bytes), and the
 * last line also ends with a break.
 */
class Base64Encoder extends Base64Coder {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] ALPHABET_URL_SAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    private static final int LINE_GROUPS = 19;

    final boolean doPadding;
    final boolean doNewline;
    final boolean useCrlf;
    private final byte[] alphabet;

    // Input bytes waiting for a full group of three, and the groups on the current line.
    private final byte[] tail = new byte[3];
    private int tailLen;
    private int lineGroups;

    Base64Encoder(int flags, byte[] output) {
        this.output = output;
        doPadding = (flags & 1) == 0;
        doNewline = (flags & 2) == 0;
        useCrlf = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? ALPHABET : ALPHABET_URL_SAFE;
    }

    /**
     * Encodes len bytes of input into output from position on. Up to two bytes are held back for
     * the next call unless finish is set, which also ends the last line.
     */
    boolean encode(byte[] input, int offset, int len, boolean finish) {
        for (int p = offset; p < offset + len; p++) {
            tail[tailLen++] = input[p];
            if (tailLen == 3) {
                writeGroup(3);
            }
        }
        if (finish) {
            if (tailLen > 0) {
                writeGroup(tailLen);
            }
            if (doNewline && lineGroups > 0) {
                writeNewline();
            }
        }
        return true;
    }

    private void writeGroup(int count) {
        int v = (tail[0] & 0xff) << 16;
        if (count > 1) v |= (tail[1] & 0xff) << 8;
        if (count > 2) v |= tail[2] & 0xff;
        output[position++] = alphabet[(v >> 18) & 0x3f];
        output[position++] = alphabet[(v >> 12) & 0x3f];
        if (count > 1) {
            output[position++] = alphabet[(v >> 6) & 0x3f];
        } else if (doPadding) {
            output[position++] = '=';
        }
        if (count > 2) {
            output[position++] = alphabet[v & 0x3f];
        } else if (doPadding) {
            output[position++] = '=';
        }
        tailLen = 0;
        if (++lineGroups == LINE_GROUPS && doNewline) {
            writeNewline();
        }
    }

    private void writeNewline() {
        if (useCrlf) {
            output[position++] = '\r';
        }
        output[position++] = '\n';
        lineGroups = 0;
    }
}
