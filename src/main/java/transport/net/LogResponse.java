/*
 * Holds how long to wait before the next request, as parsed from a JSON object. parse scans
 * top-level names and returns as soon as nextRequestWaitMillis appears, skipping every other
 * field. A missing field gives an IOException, and the reader is closed on every path.
 */
package transport.net;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogResponse
{
	public final long nextRequestWaitMillis;
	
	public LogResponse(long mills)
	{
		nextRequestWaitMillis = mills;
	}
	
	public static LogResponse parse(BufferedReader reader) throws IOException
	{
		JsonReader jr = new JsonReader(reader);
		try
		{
			jr.beginObject();
			while (jr.hasNext())
			{
				String name = jr.nextName();
				if (name.equals("nextRequestWaitMillis"))
				{
					// Accepts the value as a string or a number, so "1500" and 1500 both give
					// 1500. A non-numeric string throws NumberFormatException.
					if (jr.peek() == JsonToken.STRING)
					{
						return new LogResponse(Long.parseLong(jr.nextString()));
					}
					else
					{
						return new LogResponse(jr.nextLong());
					}
				}
				else
				{
					jr.skipValue();
				}
			}
			// Also reached for an empty object such as {}.
			throw new IOException("Response is missing nextRequestWaitMillis field.");
		}
		finally
		{
			// Closing the JsonReader also closes the wrapped BufferedReader.
			jr.close();
		}
	}

	@Override
	public final boolean equals(Object other)
	{
		if (other == this) return true;
		if (other instanceof  LogResponse)
		{
			LogResponse r = (LogResponse)other;
			return nextRequestWaitMillis == r.nextRequestWaitMillis;
		}
		else
		{
			return false;
		}
	}

	@Override
	public final int hashCode()
	{
		// Folds the high 32 bits into the low ones, then XORs with 1000003. For example, 1000
		// hashes to 1000 ^ 1000003 = 999851.
		return (int) (nextRequestWaitMillis ^ (nextRequestWaitMillis >>> 32)) ^ 1000003;
	}

	@Override
	public final String toString()
	{
		return "LogResponse{nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
	}
}
