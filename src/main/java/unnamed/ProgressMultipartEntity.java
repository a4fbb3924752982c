/*
 * Multipart HTTP body that reports upload progress: writeTo wraps the destination stream in a
 * ProgressOutputStream, so the listener receives running byte totals while the parent class writes
 * the parts.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * MultipartEntity with upload progress tracking
 */
public class ProgressMultipartEntity extends MultipartEntity {
	private static final String TAG = ProgressMultipartEntity.class
			.getSimpleName();

	/**
	 * Handed to a new ProgressOutputStream on each writeTo call, so the reported count restarts at
	 * zero on every write of the entity.
	 */
	private final ProgressListener listener;

	public ProgressMultipartEntity(final HttpMultipartMode mode,
			final String boundary, final Charset charset,
			final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;

	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new ProgressOutputStream(outstream, listener));
	}
}
