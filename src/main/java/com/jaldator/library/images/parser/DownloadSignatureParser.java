/*
 * Fills a DownloadSignatureReply from a download-signature reply JSON object.
 * getDownloadSignatureReply hands the error text, the response object and the reply to
 * Utility.getResposneData. When "datablock" contains a JSON object, getDownloadSignature then
 * copies file format, type and image data into the same reply. A null response object instead
 * yields an error reply whose description is the error text.
 */
package com.jaldator.library.images.parser;

import com.jaldator.library.images.downloadsignature.DownloadSignatureReply;
import com.jaldator.library.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses the Download Signature reply JSON into DownloadSignatureReply values
 */

public class DownloadSignatureParser {

	private String tag = DownloadSignatureParser.class.getSimpleName();

	public DownloadSignatureReply getDownloadSignatureReply(JSONObject responseObject, String error) throws Exception {
		DownloadSignatureReply reply = new DownloadSignatureReply();
		try {
			if (responseObject != null) {
				Utility.getResposneData(error, responseObject, reply);
				// If "datablock" is missing, getString throws and the caller gets a JSONException.
				// A JSON null datablock returns the reply without file fields.
				if (!responseObject.getString("datablock").equals("null")) {
					Object jsonObject = new JSONTokener(responseObject.getString("datablock")).nextValue();
					if (jsonObject instanceof JSONObject) {
						/******* Creating the Object for datablock ********/
						JSONObject datablockObject = new JSONObject(responseObject.getString("datablock"));
						reply = getDownloadSignature(datablockObject, reply);
					} else {
						// A datablock that is not an object, such as a JSON array or plain text,
						// is passed as null and sets no fields.
						reply = getDownloadSignature(null, reply);
					}
				}
			} else {
				// The error text passed in becomes the description of an "Error" reply with code
				// "2".
				reply.setResponse("Error");
				reply.setResponsecode("2");
				reply.setDescription(error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The thrown message is the description set before the failure, not the JSON error
			// text.
			throw new JSONException(reply.getDescription());
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(reply.getDescription());
		}
		return reply;
	}

	/**
	 * Function to get Download Signature values from json object
	 * 
	 * @param datablockObject - datablock of the reply, may be null
	 * @param reply - Download Signature values to set.
	 * @return the given reply
	 */
	private DownloadSignatureReply getDownloadSignature(JSONObject datablockObject, DownloadSignatureReply reply) {
		try {
			// The fields are copied in order: format, type, then image data, each skipped when
			// JSON null. A missing key stops the rest, so a datablock with only fileformat sets
			// just that field.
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
