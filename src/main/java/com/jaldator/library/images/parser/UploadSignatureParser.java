package com.jaldator.library.images.parser;

import com.jaldator.library.images.uploadsignature.UploadSignatureReply;
import com.jaldator.library.utility.Utility;

import org.json.JSONObject;

/** Parses the UploadSignature reply JSON; a null object gives an error reply with the error text. */
public class UploadSignatureParser {

	public UploadSignatureReply getUploadSignatureReply(JSONObject responseObject, String error) throws Exception {
		UploadSignatureReply reply = new UploadSignatureReply();
		if (responseObject != null) {
			Utility.getResposneData(error, responseObject, reply);
		} else {
			reply.setResponse("Error");
			reply.setResponsecode("2");
			reply.setDescription(error);
		}
		return reply;
	}
}
