/*
 * Receives the parsed UploadSignatureReply of one signature upload.
 */
package com.jaldator.library.images.callback;

import com.jaldator.library.images.uploadsignature.UploadSignatureReply;

public interface UploadSignatureCallback {

	void getUploadSignatureReply(UploadSignatureReply reply);
}
