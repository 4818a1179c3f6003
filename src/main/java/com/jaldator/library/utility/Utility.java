/*
 * Builds the JSON body for signature and receipt image uploads, and copies the common fields of a
 * JSON reply into an image reply.
 */
package com.jaldator.library.utility;

import com.jaldator.library.images.ImageFileReply;
import com.jaldator.library.images.ImageReply;
import com.jaldator.library.images.uploadreceipt.UploadReceiptRequest;
import com.jaldator.library.images.uploadsignature.UploadSignatureRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

	public static JSONObject addReqParamOnPostURL(UploadSignatureRequest request) throws JSONException {
		return imageParams(request.getGateid(), request);
	}

	public static JSONObject addReqParamOnPostURL(UploadReceiptRequest request) throws JSONException {
		return imageParams(request.getGateid(), request);
	}

	/**
	 * Both upload overloads share this builder, so the request body has the same four keys for
	 * either image kind.
	 */
	private static JSONObject imageParams(String gateid, ImageFileReply file) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("gateid", gateid);
		params.put("fileformat", file.getFileformat());
		params.put("filetype", file.getFiletype());
		params.put("imagedata", file.getImagedata());
		return params;
	}

	/** Fills the common reply fields; without a description in the JSON the error text stands. */
	public static void getResposneData(String error, JSONObject responseObject, ImageReply reply) throws JSONException {
		// getString throws JSONException when a key is absent, so if responsecode is missing, the
		// response has already been set on the reply.
		reply.setResponse(responseObject.getString("response"));
		reply.setResponsecode(responseObject.getString("responsecode"));
		reply.setDescription(responseObject.optString("description", error));
	}
}
