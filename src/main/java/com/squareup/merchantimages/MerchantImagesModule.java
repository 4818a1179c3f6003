package com.squareup.merchantimages;

import dagger.Binds;

/**
 * The merchant's images in the logged-in scope: the curated image, loaded through its own Picasso
 * whose disk cache is downloaded over OkHttp.
 */
@dagger.Module
public abstract class MerchantImagesModule {
  @Binds abstract CuratedImage bindCuratedImage(RealCuratedImage curatedImage);

  @Binds abstract SingleImagePicassoFactory.DownloaderFactory bindDownloaderFactory(
      SingleImagePicassoFactory.OkHttp3DownloaderFactory factory);
}
