/*
 * Types a check-download reply; it adds nothing to ImageFileReply.
 */
package com.jaldator.library.images.downloadcheck;

import com.jaldator.library.images.ImageFileReply;

public class DownloadCheckReply extends ImageFileReply {
}
