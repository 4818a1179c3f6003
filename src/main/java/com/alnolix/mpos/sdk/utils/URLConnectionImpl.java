/*
 * Performs HTTP and HTTPS requests and file downloads on background AsyncTasks, and hands each
 * outcome to the caller's callback as an MCMResponse on the worker thread. Each of the four verb
 * methods starts a fresh RequestTask, which sends JSON headers plus the caller's headers, writes
 * an optional body and reads the input or error stream into the response text. downloadFile starts
 * a new DownloadTask only while the downloadTask field is null; that task streams the body into a
 * file and reports progress, and stopDownloadingFile disconnects its live connection and clears
 * the field. Both task types pick HTTPS or plain HTTP from the URL prefix and turn exceptions into
 * fixed result codes instead of throwing.
 */
package com.alnolix.mpos.sdk.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.alnolix.mpos.sdk.callbacks.MCMResponseCallback;
import com.alnolix.mpos.sdk.jni.FirmwareDownloadCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

public class URLConnectionImpl implements MCMRequestDelegate {

	/**
	 * The current download; while it is non-null, further downloadFile calls do nothing until the
	 * wrapper callback or stopDownloadingFile clears it.
	 */
	private DownloadTask downloadTask = null;

	/**
	 * Timeouts in milliseconds, passed to setReadTimeout and setConnectTimeout on every connection
	 * that either task type opens.
	 */
	private final int readTimeout;
	private final int connectTimeout;
	private static final String TAG = URLConnectionImpl.class.getSimpleName();

	/**
	 * Both checks must pass: the lower-cased host must contain "gateway.example" and the platform
	 * default verifier must accept the session. Because of the lower-casing, a host written in
	 * upper case still matches the substring test.
	 */
	private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(final String hostName, final SSLSession session) {
			final String lHostName = hostName.toLowerCase();
			return lHostName.contains("gateway.example")
					&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
		}
	};

	public URLConnectionImpl(final int connectionTimeout, final int readTimeout) {
		this.connectTimeout = connectionTimeout;
		this.readTimeout = readTimeout;
	}

	@Override
	public void delete(String path, HashMap<String, String> headers, MCMResponseCallback callback) {
		// Each call builds its own RequestTask, so requests run independently. A null body means
		// nothing is written.
		new RequestTask("DELETE", path, headers, null, callback).start();
	}

	@Override
	public void get(String path, HashMap<String, String> headers, MCMResponseCallback callback) {
		new RequestTask("GET", path, headers, null, callback).start();
	}

	@Override
	public void post(String path, HashMap<String, String> headers, String body, MCMResponseCallback callback) {
		new RequestTask("POST", path, headers, body, callback).start();
	}

	@Override
	public void put(String path, HashMap<String, String> headers, String body, MCMResponseCallback callback) {
		new RequestTask("PUT", path, headers, body, callback).start();
	}

	@Override
	public void downloadFile(String path, HashMap<String, String> headers, String filepath, MCMResponseCallback callback, FirmwareDownloadCallback firmwareDownloadCallback) {
		// A call made while a download is active is ignored, and its callback is never invoked.
		if (downloadTask == null) {

			// add a callback before calling the interface callback to
			// reference to the fact the download stopped
			MCMResponseCallback callbackWrapper = new MCMResponseCallback() {

				@Override
				public void done(MCMResponse response) {
					callback.done(response);
					// The field is cleared only if it still holds the task that owns this wrapper.
					// A task that was stopped and then replaced by a newer download therefore
					// cannot clear the newer one.
					if (downloadTask != null && downloadTask.callback == this) {
						downloadTask = null;
					}
				}
			};

			downloadTask = new DownloadTask("GET", path, headers, filepath, callbackWrapper, firmwareDownloadCallback);

			// On Honeycomb and later, plain execute runs tasks one after another.
			// executeOnExecutor with the thread pool lets the download run alongside RequestTasks
			// instead of queuing behind them.
			if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
				downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				downloadTask.execute();
			}
		}
	}

	@Override
	public void stopDownloadingFile() {
		if (downloadTask != null) {
			// disconnect immediately Terminate active connection
			if (downloadTask.httpsConnection != null) {
				// Disconnecting from the caller's thread makes a read in progress on the worker
				// fail, so the task finishes through its exception path with an error code. The
				// wrapper then finds the field already null and leaves it alone.
				downloadTask.httpsConnection.disconnect();
			} else if (downloadTask.httpConnection != null) {
				downloadTask.httpConnection.disconnect();
			}

			downloadTask = null;
		}
	}

	private final class DownloadTask extends AsyncTask<Object, Object, Object> {
		private final String method;
		private final String url;
		private final HashMap<String, String> headers;
		private final String filePath;
		private final MCMResponseCallback callback;
		private final FirmwareDownloadCallback progressCallback;

		/**
		 * These are volatile because the worker thread writes them in performHttps and
		 * performHttp, while stopDownloadingFile reads them from the caller's thread.
		 */
		volatile HttpsURLConnection httpsConnection;
		volatile HttpURLConnection httpConnection;

		DownloadTask(String method, String url, HashMap<String, String> headers, String filePath, MCMResponseCallback callback, FirmwareDownloadCallback progressCallback) {
			this.method = method;
			this.url = url;
			this.headers = headers;
			this.callback = callback;
			this.filePath = filePath;
			this.progressCallback = progressCallback;
		}

		@Override
		protected Object doInBackground(Object... params) {
			MCMResponse response;
			if (url.toLowerCase().startsWith("https")) {
				response = performHttps();
			} else {
				response = performHttp();
			}
			// The callback runs here on the background thread, not in onPostExecute, so callers
			// must move any UI work to the main thread themselves.
			callback.done(response);
			return null;
		}

		/**
		 * Only spaces are escaped; other characters pass through unchanged. headers must be
		 * non-null, because a null map throws inside the caller's try and ends as code 9994.
		 */
		private URLConnection openConnection2() throws MalformedURLException, IOException {
			// '%20' support for spaces in URL
			// A common mistake is to put a space character into your url, use %20 instead
			String safeUrl = url.replace(" ", "%20");
			URL urlObject = new URL(safeUrl);
			URLConnection result = urlObject.openConnection();
			result.setUseCaches(false);

			result.setReadTimeout(readTimeout);
			result.setConnectTimeout(connectTimeout);

			for (String key : headers.keySet()) {
				result.setRequestProperty(key, headers.get(key));
			}
			return result;
		}

		private void copyStream(URLConnection urlConnection, InputStream is, FileOutputStream fos, FirmwareDownloadCallback callback) throws IOException {
			byte[] buffer = new byte[4096];
			int bytesRead = 0;
			int oldTotalBytesRead = 0;
			int totalBytesRead = 0;

			// getContentLength returns -1 when the length is unknown. In that case the equality
			// check below never fires, and the last progress report may fall behind the final
			// total.
			int contentLength = urlConnection.getContentLength();

			while ((bytesRead = is.read(buffer)) > 0) {
				fos.write(buffer, 0, bytesRead);

				totalBytesRead += bytesRead;

				// Progress is reported on the first chunk, then after more than 50,000 new bytes,
				// and when the total reaches the content length. With full 4096-byte reads and a
				// length of 120000, reports come at 4096, 57344, 110592 and 120000.
				boolean needToJudgde = (oldTotalBytesRead == 0) || ((totalBytesRead - oldTotalBytesRead) > 50 * 1000);
				needToJudgde = needToJudgde || (totalBytesRead == contentLength);
				if (needToJudgde) {
					callback.firmwareDownloadInProgress(totalBytesRead, contentLength);

					oldTotalBytesRead = totalBytesRead;
				}
			}
		}

		private MCMResponse performHttps() {
			MCMResponseBuilder builder = new MCMResponseBuilder();
			FileOutputStream fos = null;
			InputStream is = null;

			try {

				// The connection is stored in the field rather than a local so stopDownloadingFile
				// can reach it. An "https" URL that opens some other connection type throws
				// ClassCastException, which ends as 9994.
				httpsConnection = (HttpsURLConnection) openConnection2();

				httpsConnection.setHostnameVerifier(hostnameVerifier);
				httpsConnection.setRequestMethod(method);

				is = httpsConnection.getInputStream();
				// The file is created only after getInputStream succeeds. An error status makes
				// getInputStream throw, so the result is 9995 and no file is written.
				fos = new FileOutputStream(new File(filePath));
				copyStream(httpsConnection, is, fos, progressCallback);

				int responseCode;
				try {
					// The code is read after the copy finishes. The catch repeats the call once,
					// and a second IOException reaches the outer handlers.
					responseCode = httpsConnection.getResponseCode();
				} catch (IOException e) {
					responseCode = httpsConnection.getResponseCode();
				}

				builder.setResponseCode(responseCode);
			} catch (MalformedURLException muex) {
				// Handlers are matched in order, and these subclasses of IOException come before
				// it so they keep their own codes; any new case must keep that order.
				builder.setResponseCode(9998);
			} catch (SocketTimeoutException ex) {
				builder.setResponseCode(9999);
			} catch (SSLHandshakeException sEx) {
				builder.setResponseCode(9997);
			} catch (IOException ioEx) {
				builder.setResponseCode(9995);
			} catch (java.lang.IllegalStateException ex) {
				builder.setResponseCode(9994);
			} catch (Exception ex) {
				builder.setResponseCode(9994);
			} finally {
				// This runs on success and failure alike. A failure while closing the streams
				// replaces whatever code was set earlier with 9994.
				if (httpsConnection != null) {
					httpsConnection.disconnect();
				}
				try {
					// The output file is closed but not removed, so after a failed transfer a
					// partial file can remain at filePath.
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception ex) {
					builder.setResponseCode(9994);
				}
			}
			return builder.createServerResponse();
		}

		private MCMResponse performHttp() {
			MCMResponseBuilder builder = new MCMResponseBuilder();
			FileOutputStream fos = null;
			InputStream is = null;

			try {
				httpConnection = (HttpURLConnection) openConnection2();

				httpConnection.setRequestMethod(method);

				is = httpConnection.getInputStream();
				fos = new FileOutputStream(new File(filePath));
				copyStream(httpConnection, is, fos, progressCallback);

				// Unlike the HTTPS path, the response code is read here with no second attempt.
				builder.setResponseCode(httpConnection.getResponseCode());
			} catch (MalformedURLException muex) {
				builder.setResponseCode(9998);
			} catch (SocketTimeoutException ex) {
				builder.setResponseCode(9999);
			} catch (ProtocolException pEx) {
				// setRequestMethod throws ProtocolException for a method it does not accept. The
				// HTTPS path has no such handler, so there the same exception ends as 9995.
				builder.setResponseCode(9996);
			} catch (IOException ioEx) {
				builder.setResponseCode(9995);
			} catch (Exception ex) {
				builder.setResponseCode(9994);
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception ex) {
					builder.setResponseCode(9994);
				}
			}
			return builder.createServerResponse();
		}
	}

	/**
	 * One request per instance. An AsyncTask can run only once, so start must be called exactly
	 * once on each object.
	 */
	private final class RequestTask extends AsyncTask<Object, Object, Object> {
		private final String method;
		private final String url;
		private final String body;
		private final HashMap<String, String> headers;
		private final MCMResponseCallback callback;

		RequestTask(String method, String url, HashMap<String, String> headers, String body, MCMResponseCallback callback) {
			this.method = method;
			this.url = url;
			this.headers = headers;
			this.callback = callback;
			this.body = body;
		}

		/**
		 * The annotation quiets the lint check for executeOnExecutor; the runtime SDK check below
		 * keeps older devices on execute.
		 */
		@TargetApi(11)
		public void start() {
			if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
				this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				this.execute();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			MCMResponse response;
			if (url.toLowerCase().startsWith("https")) {
				response = performHttps();
			} else {
				response = performHttp();
			}
			callback.done(response);
			return null;
		}

		private URLConnection openConnection3() throws MalformedURLException, IOException {
			// '%20' support for spaces in URL
			// A common mistake is to put a space character into your url, use %20 instead
			String safeUrl = url.replace(" ", "%20");

			URL urlObject = new URL(safeUrl);
			URLConnection result = urlObject.openConnection();
			result.setUseCaches(false);
			// The JSON defaults are set before the caller's headers, so a caller header with the
			// same name replaces them.
			result.setRequestProperty("Content-Type", "application/json");
			result.setRequestProperty("Accept", "application/json");

			result.setReadTimeout(readTimeout);
			result.setConnectTimeout(connectTimeout);

			for (String key : headers.keySet()) {
				result.setRequestProperty(key, headers.get(key));
			}
			return result;
		}

		/**
		 * readLine drops line terminators, so lines are joined with nothing between them: "a\nb"
		 * becomes "ab". A null stream, such as a missing error stream, throws here and ends as
		 * 9994.
		 */
		private String readStream(java.io.InputStream stream) throws IOException {
			BufferedReader streamReader = new BufferedReader(new InputStreamReader(stream));
			StringBuilder responseStrBuilder = new StringBuilder();
			String inputStr;
			while ((inputStr = streamReader.readLine()) != null) {
				responseStrBuilder.append(inputStr);
			}
			return responseStrBuilder.toString();
		}

		private MCMResponse performHttps() {
			MCMResponseBuilder builder = new MCMResponseBuilder();
			HttpsURLConnection httpsConnection = null;
			try {
				httpsConnection = (HttpsURLConnection) openConnection3();
				httpsConnection.setHostnameVerifier(hostnameVerifier);
				httpsConnection.setRequestMethod(method);

				// A null or empty body writes nothing, which is how GET and DELETE send no request
				// body. getBytes uses the platform default charset.
				if (!TextUtils.isEmpty(body)) {
					OutputStream os = httpsConnection.getOutputStream();
					os.write(body.getBytes());
					os.flush();
				}

				int responseCode;
				try {
					responseCode = httpsConnection.getResponseCode();
				} catch (IOException e) {
					responseCode = httpsConnection.getResponseCode();
				}
				// Codes below 400 read the input stream. Error codes read the error stream.
				InputStream iStream = (responseCode < HttpsURLConnection.HTTP_BAD_REQUEST) ? httpsConnection.getInputStream() : httpsConnection.getErrorStream();

				builder.setResponseCode(responseCode);
				builder.setResponse(readStream(iStream));
			} catch (MalformedURLException muex) {
				builder.setResponseCode(9998);
				// Every exception path leaves the response text null, so callers can tell these
				// outcomes apart from server replies only by the code.
				builder.setResponse(null);
			} catch (SocketTimeoutException ex) {
				builder.setResponseCode(9999);
				builder.setResponse(null);
			} catch (SSLHandshakeException sEx) {
				builder.setResponseCode(9997);
				builder.setResponse(null);
			} catch (IOException ioEx) {
				builder.setResponseCode(9995);
				builder.setResponse(null);
			} catch (java.lang.IllegalStateException ex) {
				builder.setResponseCode(9994);
				builder.setResponse(null);
			} catch (Exception ex) {
				builder.setResponseCode(9994);
				builder.setResponse(null);
			} finally {
				if (httpsConnection != null) {
					httpsConnection.disconnect();
				}
			}
			return builder.createServerResponse();
		}

		private MCMResponse performHttp() {
			MCMResponseBuilder builder = new MCMResponseBuilder();
			HttpURLConnection httpConnection = null;
			try {
				httpConnection = (HttpURLConnection) openConnection3();
				httpConnection.setRequestMethod(method);

				if (!TextUtils.isEmpty(body)) {
					OutputStream os = httpConnection.getOutputStream();
					os.write(body.getBytes());
					os.flush();
				}

				// getResponseCode sends the request if no body was written, so connect and timeout
				// failures can surface on this line.
				int responseCode = httpConnection.getResponseCode();
				InputStream iStream = (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) ? httpConnection.getInputStream() : httpConnection.getErrorStream();

				builder.setResponseCode(responseCode);
				builder.setResponse(readStream(iStream));
			} catch (MalformedURLException muex) {
				builder.setResponseCode(9998);
				builder.setResponse(null);
			} catch (SocketTimeoutException ex) {
				builder.setResponseCode(9999);
				builder.setResponse(null);
			} catch (ProtocolException pEx) {
				builder.setResponseCode(9996);
				builder.setResponse(null);
			} catch (IOException ioEx) {
				builder.setResponseCode(9995);
				builder.setResponse(null);
			} catch (Exception ex) {
				builder.setResponseCode(9994);
				builder.setResponse(null);
			} finally {
				if (httpConnection != null) {
					// Disconnecting releases the connection after the body has been read into a
					// String, so nothing in the returned MCMResponse depends on the open stream.
					httpConnection.disconnect();
				}
			}
			return builder.createServerResponse();
		}
	}
}
