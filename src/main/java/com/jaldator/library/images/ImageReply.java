/*
 * Holds the status fields each image-service reply shares, as plain strings with getters and
 * setters. The upload parsers fill response, responsecode and description: "Error", "2" and the
 * error text when the reply JSON is null.
 */
package com.jaldator.library.images;

/** The fields every image-service reply carries. */
public class ImageReply {

	private String response;
	private String responsecode;
	private String description;
	private String sentdata;
	private String recvdata;

	public String getResponse() { return response; }
	public void setResponse(String response) { this.response = response; }
	public String getResponsecode() { return responsecode; }
	public void setResponsecode(String responsecode) { this.responsecode = responsecode; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getSentdata() { return sentdata; }
	public void setSentdata(String sentdata) { this.sentdata = sentdata; }
	public String getRecvdata() { return recvdata; }
	public void setRecvdata(String recvdata) { this.recvdata = recvdata; }
}
