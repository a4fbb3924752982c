package unnamed;

public class ByteTransform {
	private ByteTransform() {
	} // don't instantiate

	public static byte[] encode(byte[] input, int flags) {
		int len = input.length;
		Base64Encoder encoder = new Base64Encoder(flags, null);

		// Every 3 input bytes become 4 output bytes. For 10 bytes that is 12, then 16 with padding
		// or 14 without. Newlines add one break of 1 or 2 bytes.
		int output_len = len / 3 * 4;

		// Bytes that are left over due to not being a concrete multiple of 3.
		int leftOver = len % 3;

		if (encoder.doPadding) {
			if (leftOver > 0) {
				output_len += 4;
			}
		} else {
			switch (leftOver) {
			case 1:
				output_len += 2;
				break;
			case 2:
				output_len += 3;
				break;
			default:
				break;
			}
		}

		// one line break per started line of 57 input bytes
		if (encoder.doNewline && len > 0) {
			output_len += (((len - 1) / 57) + 1)
					* (encoder.useCrlf ? 2 : 1);
		}

		encoder.output = new byte[output_len];
		encoder.encode(input, 0, len, true);

		// The computed size must match exactly what encode wrote.
		assert encoder.position == output_len;

		return encoder.output;
	}
}
