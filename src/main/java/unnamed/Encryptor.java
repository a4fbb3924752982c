package unnamed;

/**
 * Encodes an upload for the statistics service, which takes its records as Base64 text.
 */
class Encryptor {
    /**
     * The first length bytes of data as Base64 without line breaks.
     */
    static String encrypt(byte[] data, int length) {
        byte[] input = new byte[length];
        System.arraycopy(data, 0, input, 0, length);
        return Base642.encodeToString(input, 2);
    }
}
