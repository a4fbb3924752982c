package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 over text fed in with update. digest and hexDigest end the hash; the object starts over
 * afterwards.
 */
public class Md5Hash {
    private final MessageDigest md5;

    public Md5Hash() {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the bytes of text in the given charset.
     */
    public void update(String text, String charsetName) throws UnsupportedEncodingException {
        md5.update(text.getBytes(charsetName));
    }

    public byte[] digest() {
        return md5.digest();
    }

    /**
     * The digest as 32 lower-case hex digits.
     */
    public String hexDigest() {
        return HexUtils.toHexString(digest());
    }
}
