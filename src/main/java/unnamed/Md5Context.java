/*
 * Plain state holder with four int state words set to fixed starting values, a long count and a
 * 64-byte buffer. The copy constructor copies each element, so it shares no arrays with ctx.
 */
package unnamed;

class Md5Context {
    int state[] = new int[(4)];
    long count = (0);
    byte buffer[] = new byte[(64)];

    public Md5Context() {
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }

    public Md5Context(Md5Context ctx) {
        this();

        for (int i = 0; i < buffer.length; i++)
            buffer[i] = ctx.buffer[i];
        for (int i = 0; i < state.length; i++)
            state[i] = ctx.state[i];

        count = ctx.count;
    }
}
