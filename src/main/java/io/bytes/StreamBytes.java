/*
 * Reads an entire InputStream into one byte array. It fills a queue of chunks that grow in size,
 * then joins them at the exact total length. Reading stops at end of stream or at a cap of
 * 2147483639 bytes, beyond which it throws OutOfMemoryError.
 */
package io.bytes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Objects;

public abstract class StreamBytes
{
	static
	{
		new StreamBytesHelper();
	}

	/**
	 * Consumes the deque and expects every chunk but the last to be full. For example, chunks of
	 * 128 and 512 with size 300 give a copy of the first padded to 300, then 172 bytes from the
	 * second written at offset 128.
	 */
	public static byte[] joinChunks(ArrayDeque<byte[]> data, int size)
	{
		if (data.isEmpty())
		{
			return new byte[0];
		}
		byte[] first = data.remove();
		// A single chunk that is exactly full is returned as is, without copying.
		if (first.length == size)
		{
			return first;
		}
		int remaining = size - first.length;
		byte[] res = Arrays.copyOf(first, size);
		int offset = size;
		while (remaining > 0)
		{
			byte[] t = data.remove();
			int arrayLen = Math.min(remaining, t.length);
			// offset minus remaining is the next write position, since offset stays equal to size.
			System.arraycopy(t, 0, res, offset - remaining, arrayLen);
			remaining -= arrayLen;
		}
		return res;
	}

	public static byte[] readStream(InputStream stream) throws IOException
	{
		Objects.requireNonNull(stream);
		int initialBufSize = 8192;
		ArrayDeque<byte[]> data = new ArrayDeque(20);
		// highestOneBit(0) is 0, so the first buffer holds 128 bytes.
		int bufSize = Math.min(initialBufSize, Math.max(128, Integer.highestOneBit(0) * 2));
		int totalDataSize = 0;
		while (totalDataSize < 2147483639)
		{
		    // The last buffer is trimmed so the total never passes the cap.
		    byte[] buf = new byte[Math.min(bufSize, 2147483639 - totalDataSize)];
			data.add(buf);
			int bufDataSize;
			int read;
			// Reading repeats until the buffer is full, because read may return fewer bytes than
			// asked.
			for (bufDataSize = 0; bufDataSize < buf.length; bufDataSize += read)
			{
				read = stream.read(buf, bufDataSize, buf.length - bufDataSize);
				if (read == -1)
				{
					return joinChunks(data, totalDataSize + bufDataSize);
				}
			}
			totalDataSize += bufDataSize;
			// Sizes grow by four below 4096 and by two after that: 128, 512, 2048, 8192, 16384.
			long newBufSize = (long) bufSize * (long)(bufSize < 4096 ? 4 : 2);
			bufSize = com.google.common.primitives.a_2.e(newBufSize);
		}
		// At the cap, one extra read tells an exactly-capped stream apart from a longer one.
		if (stream.read() == -1)
		{
			return joinChunks(data, 2147483639);
		}
		else
		{
			throw new OutOfMemoryError("input is too large to fit in a byte array");
		}
	}
}
