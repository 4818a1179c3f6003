/*
 * Sends body as JSON by POST and returns the reply body as UTF-8 text, including for error
 * statuses. One timeout in seconds applies to both connect and read.
 */
package com.jaldator.library.connection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts a JSON body and returns the reply body as text. */
public class HttpClientRequest {

	public String getHttpPostResponse(String url, Object body, int timeoutSec) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Seconds become milliseconds: for example 30 gives 30000 ms. A value of 0 means
			// HttpURLConnection waits without limit.
			connection.setConnectTimeout(timeoutSec * 1000);
			connection.setReadTimeout(timeoutSec * 1000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				// String.valueOf writes a null body as the text null and any other object as its
				// toString.
				out.write(String.valueOf(body).getBytes(StandardCharsets.UTF_8));
			}
			// Codes of 400 and above read the error stream, which can be null, hence the null
			// check in the loop.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while (in != null && (read = in.read(buffer)) > 0)
				reply.write(buffer, 0, read);
			return reply.toString("UTF-8");
		} finally {
			// Runs even when writing or reading throws, so the connection is always released.
			connection.disconnect();
		}
	}
}
