/*
 * Declares a Retrofit upload that PUTs a single, possibly null, multipart image part to an item's
 * image path, which always ends in .jpg.
 */
package com.squareup.server;

import androidx.annotation.Nullable;

import shadow.okhttp3.MultipartBody;
import shadow.retrofit2.http.Multipart;
import shadow.retrofit2.http.PUT;
import shadow.retrofit2.http.Part;
import shadow.retrofit2.http.Path;

public interface ImageService {
  /**
   * File type is hardcoded to "jpg".
   */
  @Multipart
  @PUT("/1.0/images/item/{id}.jpg")
  SimpleStandardResponse<ItemImageUploadResponse> upload(@Path("id") String id,
      @Part @Nullable MultipartBody.Part image);
}
