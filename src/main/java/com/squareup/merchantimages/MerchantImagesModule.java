package com.squareup.merchantimages;

import dagger.Binds;

/**
 * The merchant's images in the logged-in scope: the curated image, loaded through its own Picasso
 * whose disk cache is downloaded over OkHttp (CommonLoggedInReleaseModule binds that downloader).
 */
@dagger.Module
public abstract class MerchantImagesModule {
  @Binds abstract CuratedImage bindCuratedImage(RealCuratedImage curatedImage);
}
