package com.squareup.server;

/** The answer to an item image upload: the uploaded image's URL. */
public class ItemImageUploadResponse extends SimpleResponse {
  public final String image_url;

  public ItemImageUploadResponse(boolean success, String image_url) {
    super(success);
    this.image_url = image_url;
  }
}
