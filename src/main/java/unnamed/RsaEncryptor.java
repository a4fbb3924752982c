/*
 * Encrypts a string with an RSA public key held as Base64 text in a static field, and returns the
 * ciphertext as Base64. Each encrypt call decodes the current key string by hand into X.509 bytes,
 * builds the key with KeyFactory, and encrypts the UTF-8 bytes as a single PKCS#1 v1.5 block.
 * configure replaces the key and version that later calls read.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {
    private static String publicKey;
    private static String version;

    static {
        publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKbvFymmp9d+5IcfoNBUy62tQ8mjJNzn2qGEJ5EblgG26OJfLgvpCccI/N45BGNoidbob5JrU8yJZc28dAe7d6UCAwEAAQ==";
        version = "1.0.0";
    }

    public static String getVersion() {
        return version;
    }

    public static String encrypt(String plainText) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // doFinal throws IllegalBlockSizeException when these bytes exceed one block, which is the
        // key size in bytes minus 11.
        byte[] plainData = plainText.getBytes("UTF-8");
        String keyStr = publicKey;
        // Key text whose length is not a multiple of four is rejected with an unchecked exception
        // before any decoding.
        if (keyStr.length() % 4 != 0) {
            throw new RuntimeException("valid   Base64   codes   have   a   multiple   of   4   characters ");
        }
        // Three bytes per four characters, less one per trailing '='; a 12-character key ending in
        // '==' matches both checks and gives 9 - 2 = 7 bytes.
        int arrLen = (keyStr.length() / 4) * 3;
        if (keyStr.endsWith("==")) {
            arrLen--;
        }
        if (keyStr.endsWith("=")) {
            arrLen--;
        }
        byte[] keyData = new byte[arrLen];
        byte[] temp = new byte[4];
        int keyIndex = 0;
        // Decode the Base64 key four characters at a time; unknown characters count as 0
        for (int i = 0; i < keyStr.length(); i++) {
            char ch = keyStr.charAt(i);
            int indexOf = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ".indexOf(ch);
            byte b = (byte) indexOf;

            if (b == -1) {
                b = 0;
            }
            temp[i % 4] = b;
            // At every fourth character the group is packed into up to three bytes; the length
            // checks stop the last, padded group from writing past arrLen.
            if (i % 4 == 3) {
                int i2 = keyIndex + 1;
                keyData[keyIndex] = (byte) ((temp[0] << 2) | (temp[1] >>> 4));
                if (i2 < keyData.length) {
                    keyIndex = i2 + 1;
                    keyData[i2] = (byte) (((temp[1] & 15) << 4) | (temp[2] >>> 2));
                    if (keyIndex < keyData.length) {
                        i2 = keyIndex + 1;
                        keyData[keyIndex] = (byte) ((temp[2] << 6) | temp[3]);
                    }
                }
                keyIndex = i2;
            }
        }
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyData);
        PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(x509KeySpec);
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, pubKey);
        // The ciphertext bytes are returned as Base64 text without line breaks.
        return Base642.encodeToString(cipher.doFinal(plainData), 2);
    }

    /**
     * Not synchronized; a null key makes the next encrypt throw NullPointerException at the length
     * check.
     */
    public static void configure(String key, String ver) {
        publicKey = key;
        version = ver;
    }
}
