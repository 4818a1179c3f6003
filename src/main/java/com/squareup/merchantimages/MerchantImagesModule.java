package com.squareup.merchantimages;

/**
 * The merchant's images (item photos, curated images) in the logged-in scope. Empty: no caller
 * shows a binding of it.
 */
@dagger.Module
public abstract class MerchantImagesModule {
}
