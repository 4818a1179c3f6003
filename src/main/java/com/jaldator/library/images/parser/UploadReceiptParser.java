package com.jaldator.library.images.parser;

import com.jaldator.library.images.uploadreceipt.UploadReceiptReply;
import com.jaldator.library.utility.Utility;

import org.json.JSONObject;

/** Parses the UploadReceipt reply JSON; a null object gives an error reply with the error text. */
public class UploadReceiptParser {

	public UploadReceiptReply getUploadReceiptReply(JSONObject responseObject, String error) throws Exception {
		UploadReceiptReply reply = new UploadReceiptReply();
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
