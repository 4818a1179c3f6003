/*
 * Types a receipt-download reply; it adds nothing to ImageFileReply.
 */
package com.jaldator.library.images.downloadreceipt;

import com.jaldator.library.images.ImageFileReply;

public class DownloadReceiptReply extends ImageFileReply {
}
