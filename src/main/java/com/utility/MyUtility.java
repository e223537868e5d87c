/*
 * Shared singleton that makes one HTTP request per call with 5-second connect and read timeouts
 * and reads the whole body into memory as UTF-8 text. A non-200 status or any exception gives the
 * empty string, so callers cannot tell a failure from an empty body. The connection is
 * disconnected in finally on every path.
 */
package com.utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Process-wide HTTP helper for the background threads; request returns the response body as
 * UTF-8 text, or "" when the request fails.
 */
public class MyUtility {
	private static final MyUtility instance = new MyUtility();
	public static MyUtility Instance() {
		return instance;
	}

	public String request(String method, String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at end of stream; only len bytes are written because the rest of the
			// buffer may hold stale data.
			while ((len = is.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
