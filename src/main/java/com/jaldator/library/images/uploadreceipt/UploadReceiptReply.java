/*
 * Reply type for a receipt upload; it adds nothing to the common image reply fields.
 */
package com.jaldator.library.images.uploadreceipt;

import com.jaldator.library.images.ImageReply;

public class UploadReceiptReply extends ImageReply {
}
