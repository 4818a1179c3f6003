/*
 * Runs one upload-signature request in the background and delivers an UploadSignatureReply to the
 * caller's callback. doInBackground posts the parameters from Utility.addReqParamOnPostURL to the
 * url within the timeout. It returns either the response text or, on any exception, that
 * exception's message. onPostExecute parses this on the UI thread through
 * getUploadSignatureReplyObject and UploadSignatureParser, attaches the sent and received data
 * when JaldaTor.debug is set, and invokes replyCallback once. startService replaces the url and
 * executes the task, which an AsyncTask permits only once.
 */
package com.jaldator.library.images.async;

import android.os.AsyncTask;

import com.jaldator.library.JaldaTor;
import com.jaldator.library.connection.HttpClientRequest;
import com.jaldator.library.images.callback.UploadSignatureCallback;
import com.jaldator.library.images.parser.UploadSignatureParser;
import com.jaldator.library.images.uploadsignature.UploadSignatureReply;
import com.jaldator.library.images.uploadsignature.UploadSignatureRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadSignatureAsync extends AsyncTask<Void, Void, String> {

	private String tag = UploadSignatureAsync.class.getSimpleName();
	private UploadSignatureRequest request = null;
	private String url = null;
	/**
	 * This default is always overwritten by the constructor's timeout argument.
	 */
	private int timeout = 60;
	private UploadSignatureCallback replyCallback;

	public UploadSignatureAsync(UploadSignatureRequest request, String url, UploadSignatureCallback replyCallback, int timeout) {
		this.url = url;
		this.replyCallback = replyCallback;
		this.request = request;
		this.timeout = timeout;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String reply = null;
		try {
			HttpClientRequest httpClientRequest = new HttpClientRequest();
			reply = httpClientRequest.getHttpPostResponse(url, com.jaldator.library.utility.Utility.addReqParamOnPostURL(request), timeout);
		} catch (NullPointerException e) {
			e.printStackTrace();
			reply = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			reply = e.getMessage();
		}
		return reply;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		UploadSignatureReply reply = null;
		// No text at all means no parsing: the callback receives null.
		if (result != null) {
			try {
				reply = getUploadSignatureReplyObject(result);
			} catch (Exception e) {
				replyCallback.getUploadSignatureReply(reply);
				return;
			}

			try {
				// The request parameters are built again for the debug copy. Errors in this block
				// are swallowed so the final callback is never skipped.
				if (JaldaTor.debug && com.jaldator.library.utility.Utility.addReqParamOnPostURL(request) != null) {
					reply.setSentdata(com.jaldator.library.utility.Utility.addReqParamOnPostURL(request).toString());
					reply.setRecvdata(result);
				}
			} catch (Exception e) {
			}
		}
		replyCallback.getUploadSignatureReply(reply);
	}

	public void startService(String url) {
		this.url = url;
		execute();
	}

	/**
	 * Converts the JSON response string to a reply object
	 *
	 * @param responsedata - raw response from the server
	 * @return the parsed reply
	 * @throws Exception
	 */
	private UploadSignatureReply getUploadSignatureReplyObject(String responsedata) throws Exception {
		UploadSignatureParser parser = new UploadSignatureParser();
		UploadSignatureReply reply = null;
		try {
			JSONObject replyObject = null;
			/******* Parsing the string to JSon Object *********/
			Object replyString = new JSONTokener(responsedata).nextValue();
			if (replyString instanceof JSONObject) {
				replyObject = new JSONObject(responsedata);
				// The real reply is itself JSON text stored as a string under "reply". The text
				// "null", which is what getString gives for a JSON null, becomes a null object,
				// and a missing key throws into the catch below.
				String rep = replyObject.getString("reply");
				if (rep != null && !rep.equals("null"))
					replyObject = new JSONObject(rep);
				else
					replyObject = null;
			}
			reply = parser.getUploadSignatureReply(replyObject, responsedata);
		} catch (JSONException e) {
			e.printStackTrace();
			// The error is turned into an error reply from the exception message, so callers get a
			// reply object rather than an exception.
			reply = getUploadSignatureError(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = getUploadSignatureError(e.getMessage());
		}
		return reply;
	}

	/**
	 * Builds an error reply from the given message
	 *
	 * @param error - error message
	 * @return the error reply
	 * @throws Exception
	 */
	public UploadSignatureReply getUploadSignatureError(String error) throws Exception {
		UploadSignatureParser parser = new UploadSignatureParser();
		return parser.getUploadSignatureReply(null, error);
	}
}
