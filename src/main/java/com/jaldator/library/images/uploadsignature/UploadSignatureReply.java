/*
 * Reply type for a signature upload; it adds nothing to the common image reply fields.
 */
package com.jaldator.library.images.uploadsignature;

import com.jaldator.library.images.ImageReply;

public class UploadSignatureReply extends ImageReply {
}
