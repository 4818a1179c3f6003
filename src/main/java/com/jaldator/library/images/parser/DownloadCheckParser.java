/*
 * Turns a download-check reply JSON object into a DownloadCheckReply. getDownloadCheckReply passes
 * the error text, the response object and the reply to Utility.getResposneData. Then, when the
 * "datablock" string holds a JSON object, it copies file format, type and image data through
 * getDownloadCheck. Without a response object it builds an error reply from the error text
 * instead.
 */
package com.jaldator.library.images.parser;

import com.jaldator.library.images.downloadcheck.DownloadCheckReply;
import com.jaldator.library.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses the Download Check reply JSON into DownloadCheckReply values
 */

public class DownloadCheckParser {

	private String tag = DownloadCheckParser.class.getSimpleName();

	public DownloadCheckReply getDownloadCheckReply(JSONObject responseObject, String error) throws Exception {
		DownloadCheckReply reply = new DownloadCheckReply();
		try {
			if (responseObject != null) {
				Utility.getResposneData(error, responseObject, reply);
				// A missing "datablock" key throws here and surfaces as a JSONException. A
				// datablock that is JSON null leaves only what getResposneData set.
				if (!responseObject.getString("datablock").equals("null")) {
					Object jsonObject = new JSONTokener(responseObject.getString("datablock")).nextValue();
					if (jsonObject instanceof JSONObject) {
						/******* Creating the Object for datablock ********/
						JSONObject datablockObject = new JSONObject(responseObject.getString("datablock"));
						reply = getDownloadCheck(datablockObject, reply);
					} else {
						reply = getDownloadCheck(null, reply);
					}
				}
			} else {
				// A null response object means no parsable reply, so the error text becomes the
				// description under response code "2".
				reply.setResponse("Error");
				reply.setResponsecode("2");
				reply.setDescription(error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// This is rethrown with the description set so far as the message, so the original
			// exception message is lost.
			throw new JSONException(reply.getDescription());
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(reply.getDescription());
		}
		return reply;
	}

	/**
	 * Function to get Download Check values from json object
	 * 
	 * @param datablockObject - datablock of the reply, may be null
	 * @param reply - Download Check values to set.
	 * @return the given reply
	 */
	private DownloadCheckReply getDownloadCheck(JSONObject datablockObject, DownloadCheckReply reply) {
		try {
			// A field is copied only when present and not JSON null. A missing key throws and
			// skips the later fields, so with fileformat present and filetype absent, only
			// fileformat is set.
			if (datablockObject != null && !datablockObject.getString("fileformat").equals("null")) {
				reply.setFileformat(datablockObject.getString("fileformat"));
			}
			if (datablockObject != null && !datablockObject.getString("filetype").equals("null")) {
				reply.setFiletype(datablockObject.getString("filetype"));
			}
			if (datablockObject != null && !datablockObject.getString("imagedata").equals("null")) {
				reply.setImagedata(datablockObject.getString("imagedata"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reply;
	}
}
