/*
 * Signs a string with HMAC-SHA1 and returns the digest as hex text. Key and value are both encoded
 * as US-ASCII, so characters outside that set become '?' before signing.
 */
package unnamed;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
	public static String hmacSha1(String value, String key) {
		try {
			// Get an hmac_sha1 key from the raw key bytes
			byte[] keyBytes = key.getBytes("US-ASCII");
			SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

			// Get an hmac_sha1 Mac instance and initialize with the signing key
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);

			// Compute the hmac on input data bytes
			byte[] rawHmac = mac.doFinal(value.getBytes("US-ASCII"));

			// Convert raw bytes to Hex
			String hexBytes = HexUtils.toHexString(rawHmac);

			return hexBytes;
		} catch (Exception e) {
			// Any failure, such as a missing algorithm or an unusable key, is wrapped in a
			// SignatureException and thrown unchecked via sneakyThrow, so callers need no throws
			// clause.
			throw sneakyThrow(new SignatureException("Failed to generate HMAC : "
					+ e.getMessage()));
		}
	}

	// Throws the checked exception without declaring it in the method signature
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the checked exception propagates unchanged.
		throw (T) thrown;
	}
}
