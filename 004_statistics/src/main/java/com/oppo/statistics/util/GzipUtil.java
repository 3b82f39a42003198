package com.oppo.statistics.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip helpers between Strings and byte arrays. Empty or null input gives null in both directions.
 */
public class GzipUtil {

	/**
	 * 对数据进行gzip压缩
	 * 
	 * @param data
	 *            要压缩的字符串
	 * @return 压缩后的字节数组，数据为空时返回null
	 */
	public static byte[] compress(String data) {
		if (data == null || data.length() == 0) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip;
		try {
			gzip = new GZIPOutputStream(out);
			// Both this call and out.toString() in decompress use the platform default charset. A
			// round trip keeps the text only under the same default.
			gzip.write(data.getBytes());
			gzip.close();
		} catch (IOException e) {
			// The IOException leaves unchanged and unchecked, even though compress declares no
			// throws.
			throw sneakyThrow(e);
		}
		return out.toByteArray();

	}

	/**
	 * gzip解压
	 * 
	 * @param data
	 *            要解压的字节数组
	 * @return 解压后的字符串，数据为空时返回null
	 * @throws IOException
	 */
	public static String decompress(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			return null;
		}

		// Create output stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Create input stream.
		ByteArrayInputStream in = new ByteArrayInputStream(data);

		// Input without a gzip header throws IOException here.
		GZIPInputStream gzip = new GZIPInputStream(in);

		byte[] buffer = new byte[256];
		int n;

		// Transfer decompressed bytes to the output stream.
		try {
			while ((n = gzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			gzip.close();
		}

		// Convert and return a string.
		return out.toString();

	}

	// 将受检异常原样抛出，不包装也不声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast is erased at runtime, so the original checked exception propagates. The
		// declared return type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}
