/*
 * Receives the parsed UploadReceiptReply of one receipt upload.
 */
package com.jaldator.library.images.callback;

import com.jaldator.library.images.uploadreceipt.UploadReceiptReply;

public interface UploadReceiptCallback {

	void getUploadReceiptReply(UploadReceiptReply reply);
}
