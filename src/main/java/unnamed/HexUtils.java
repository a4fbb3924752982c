package unnamed;

public class HexUtils {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private HexUtils() {
	}

	/**
	 * Two lower-case hex digits per byte, high nibble first; {0x0f, 0xa0} gives "0fa0".
	 */
	public static String toHexString(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = DIGITS[(bytes[i] >>> 4) & 0x0F];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
		}
		return new String(out);
	}
}
