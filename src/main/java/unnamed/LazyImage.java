/*
 * Holds image data either as a ready object or as raw bytes. Bytes are converted on first access
 * and the result is cached, so later calls return it directly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class LazyImage {
	private int kind; // 1: object, 2: bytes
	private Object object;
	private byte[] bytes;

	public LazyImage(Object object) {
		this.kind = 1;
		this.object = object;
	}

	public LazyImage(byte[] bytes) {
		this.kind = 2;
		this.bytes = bytes;
	}

	public Object getObject() {
		return object;
	}
	
	public Bitmap getBitmap() {
		if (kind == 1) {
			return object instanceof Bitmap ? (Bitmap) object : null;
		} else {
			try {
				// decodeByteArray returns null for bytes it cannot decode; the state still
				// switches to object, so later calls also return null.
				object = BitmapFactory
						.decodeByteArray(bytes, 0, bytes.length);
			} catch (OutOfMemoryError e) {
				return null;
			}
			bytes = null;
			kind = 1;
			return (Bitmap) object;
		}
	}

	public String getString() {
		if (kind == 1) {
			return object instanceof String ? (String) object : null;
		} else {
			object = new String(bytes);
			bytes = null;
			kind = 1;
			return (String) object;
		}
	}
}
