/*
 * Types a signature-download reply; it adds nothing to ImageFileReply.
 */
package com.jaldator.library.images.downloadsignature;

import com.jaldator.library.images.ImageFileReply;

public class DownloadSignatureReply extends ImageFileReply {
}
