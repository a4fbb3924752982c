/*
 * Base64 encoding and decoding. Each method sizes an output buffer, runs a Base64Encoder or
 * Base64Decoder over the whole input in one final pass, and returns exactly the bytes produced.
 * The flags go straight to the coder, which decides padding, line breaks and CRLF.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class Base642 {
    public static byte[] decode(String str, int flags) {
        // getBytes uses the platform default charset.
        byte[] input = str.getBytes();
        int len = input.length;
        // len*3/4 is the largest output possible, for example 8 characters give 6 bytes. The
        // result is trimmed below when padding or skipped characters made the output shorter.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len*3/4]);
        if (!decoder.decode(input, 0, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        
        byte[] temp;
        if (decoder.position == decoder.output.length) temp = decoder.output;
        else {
            temp = new byte[decoder.position];
            System.arraycopy(decoder.output, 0, temp, 0, decoder.position);
        }
        return temp;
    }
    
    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
    
    public static byte[] encode(byte[] input, int flags) {
        int len = input.length;
        Base64Encoder coder = new Base64Encoder(flags, null);
        
        // Example: 5 input bytes give 5/3*4 = 4. With padding, the remainder of 2 adds 4, for 8.
        // Without padding it adds 3, for 7.
        int output_len = len/3*4;
        if (coder.doPadding) {
            if (len%3 > 0) output_len += 4;
        } else {
            switch (len%3) {
                case 1: output_len += 2;
                break;
                case 2: output_len += 3;
                break;
            }
        }
        // Example: 58 bytes give (57/57)+1 = 2 line breaks, which add 4 bytes with CRLF or 2
        // without.
        if (coder.doNewline && len > 0) {
            // one line break per 57 input bytes
            output_len += (((len-1)/57)+1) * (coder.useCrlf ? 2 : 1);
        }
        
        coder.output = new byte[output_len];
        coder.encode(input, 0, len, true);
        assert coder.position == output_len;
        return coder.output;
    }

    private Base642() {}
}
