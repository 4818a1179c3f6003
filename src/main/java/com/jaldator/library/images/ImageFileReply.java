/*
 * Adds the image file's format, type and data, all strings, to the common ImageReply fields, with
 * plain getters and setters.
 */
package com.jaldator.library.images;

/** A reply that carries an image file. */
public class ImageFileReply extends ImageReply {

	private String fileformat;
	private String filetype;
	private String imagedata;

	public String getFileformat() { return fileformat; }
	public void setFileformat(String fileformat) { this.fileformat = fileformat; }
	public String getFiletype() { return filetype; }
	public void setFiletype(String filetype) { this.filetype = filetype; }
	public String getImagedata() { return imagedata; }
	public void setImagedata(String imagedata) { this.imagedata = imagedata; }
}
