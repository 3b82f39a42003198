/*
 * Compresses a string into an in-memory gzip byte array and restores it. Both directions use the
 * platform default charset through getBytes() and toString(), so a round trip keeps the text only
 * under the same charset. Null or empty input returns null.
 */
package com.oppo.statistics.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	public static byte[] compress(final String vCompress) {
		if (vCompress == null || vCompress.length() == 0) {
			return null;
		}
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final GZIPOutputStream gzip = new GZIPOutputStream(baos);
			gzip.write(vCompress.getBytes());
			// close() finishes the deflater and writes the gzip trailer into baos, so toByteArray
			// must come after it.
			gzip.close();
			return baos.toByteArray();
		} catch (final Throwable th) {
			// Rethrows the original Throwable, such as an IOException, without wrapping it, so
			// compress needs no throws clause.
			throw sneakyThrow(th);
		}
	}

	public static String decompress(final byte[] vDecompress)
	throws IOException {
		if (vDecompress == null || vDecompress.length == 0) {
			return null;
		}

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayInputStream in = new ByteArrayInputStream(vDecompress);
		final GZIPInputStream gunzip = new GZIPInputStream(in);
		final byte[] buffer = new byte[256];
		int n;
		try {
			// read returns -1 at end of stream, which ends the loop, and only the n bytes actually
			// read are copied each time.
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			gunzip.close();
		}

		return out.toString();
	}

	// 不声明受检异常而直接重新抛出原异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
