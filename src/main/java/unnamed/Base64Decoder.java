package unnamed;

/**
 * Base64 decoder behind Base642.decode. Characters outside the alphabet (line breaks, spaces)
 * are skipped; flag 8 selects the URL-safe alphabet. Padding is optional, but if present it must
 * be complete, and nothing but skipped characters may follow it.
 */
class Base64Decoder extends Base64Coder {
    private static final int SKIP = -1;
    private static final int EQUALS = -2;

    private final boolean urlSafe;

    // 0-3: characters of the current group seen; 4: one '=' seen where two are due; 5: input
    // complete; 6: malformed input.
    private int state;
    private int value;

    Base64Decoder(int flags, byte[] output) {
        this.output = output;
        urlSafe = (flags & 8) != 0;
    }

    private int valueOf(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == (urlSafe ? '-' : '+')) return 62;
        if (c == (urlSafe ? '_' : '/')) return 63;
        if (c == '=') return EQUALS;
        return SKIP;
    }

    /**
     * Decodes len characters of input into output from position on. Returns false, now and on
     * every later call, once the input is found malformed; finish checks that the input ends on
     * a complete group.
     */
    boolean decode(byte[] input, int offset, int len, boolean finish) {
        for (int p = offset; p < offset + len && state != 6; p++) {
            int d = valueOf(input[p] & 0xff);
            if (d == SKIP) {
                continue;
            }
            switch (state) {
            case 0:
            case 1:
                state = d >= 0 ? state + 1 : 6;
                value = (value << 6) | d;
                break;
            case 2:
                if (d >= 0) {
                    value = (value << 6) | d;
                    state = 3;
                } else {
                    output[position++] = (byte) (value >> 4);
                    state = 4;
                }
                break;
            case 3:
                if (d >= 0) {
                    value = (value << 6) | d;
                    output[position++] = (byte) (value >> 16);
                    output[position++] = (byte) (value >> 8);
                    output[position++] = (byte) value;
                    value = 0;
                    state = 0;
                } else {
                    output[position++] = (byte) (value >> 10);
                    output[position++] = (byte) (value >> 2);
                    state = 5;
                }
                break;
            case 4:
                state = d == EQUALS ? 5 : 6;
                break;
            default:
                state = 6;
                break;
            }
        }
        if (state == 6) {
            return false;
        }
        if (finish) {
            if (state == 1 || state == 4) {
                state = 6;
                return false;
            }
            if (state == 2) {
                output[position++] = (byte) (value >> 4);
            } else if (state == 3) {
                output[position++] = (byte) (value >> 10);
                output[position++] = (byte) (value >> 2);
            }
            state = 5;
        }
        return true;
    }
}
