package com.jaldator.library.images.uploadsignature;

import com.jaldator.library.images.ImageFileReply;

/** The image to upload for a transaction: its gate id and the file fields. */
public class UploadSignatureRequest extends ImageFileReply {

	private String gateid;

	public String getGateid() { return gateid; }
	public void setGateid(String gateid) { this.gateid = gateid; }
}
