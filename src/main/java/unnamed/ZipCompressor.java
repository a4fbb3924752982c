/*
 * Compresses a string as UTF-8 into an in-memory zip holding a single entry named "0", and can
 * encode the result as text with Base642.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
	public static final byte[] zipToBytes(String message) {
		// Stays null for null input or when writing fails; errors are printed, not thrown.
		byte[] array = null;
		if (message != null) {
			ZipOutputStream zos = null;
			ByteArrayOutputStream bais = null;
			try {
				bais = new ByteArrayOutputStream();
				zos = new ZipOutputStream(bais);
				ZipEntry entry = new ZipEntry("0");
				zos.putNextEntry(entry);
				zos.write(message.getBytes("utf-8"));
				zos.closeEntry();
				// finish writes the zip's closing directory, so the bytes must be taken after it,
				// not just after closeEntry.
				zos.finish();
				array = bais.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (zos != null) {
					try {
						zos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return array;
	}

	public static String zipAndEncode(String message) {
		String back = null;
		if (message == null) {
			back = null;
		} else {
			// Null input gives null; otherwise the result is the encoded text, or the empty string
			// if encoding throws.
			back = "";
			try {
				back = Base642.encodeToString(zipToBytes(message), 10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return back;
	}
}
