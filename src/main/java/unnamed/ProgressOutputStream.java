/*
 * Output stream filter that counts the bytes passed through and reports the running total to a
 * listener after each write.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Proxy output stream that notifies of bytes written
 */
public class ProgressOutputStream extends FilterOutputStream {

	private final ProgressListener listener;
	/**
	 * Cumulative count across all writes on this stream.
	 */
	private long bytesWritten;

	public ProgressOutputStream(final OutputStream out,
			final ProgressListener listener) {
		super(out);
		this.listener = listener;
		bytesWritten = 0;
	}

	/**
	 * Splits writes into chunks of at most 5120 bytes so progress updates come often; for example
	 * len 12000 writes 5120, 5120 and 1760, reporting 5120, 10240 and 12000. A len of 0 writes and
	 * reports nothing.
	 */
	@Override
	public void write(byte[] buffer, int offset, int len) throws IOException {
		 
		// 默认为5k的块儿
		final int BUFFERED_SIZE = 5120;

		int byteRest = len;
		int curPos = offset;
		while (byteRest > 0) {
			int byteCurrent;

			byteCurrent = byteRest > BUFFERED_SIZE ? BUFFERED_SIZE : byteRest;

			out.write(buffer, curPos, byteCurrent);
			curPos += byteCurrent;
			byteRest -= byteCurrent;
			bytesWritten += byteCurrent;
			listener.onBytesWritten(bytesWritten);
		}
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		bytesWritten++;
		listener.onBytesWritten(bytesWritten);
	}
}
