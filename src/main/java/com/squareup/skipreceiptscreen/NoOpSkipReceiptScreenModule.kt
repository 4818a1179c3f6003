/*
 * Dagger module that supplies NoOpSkipReceiptScreenSettings wherever SkipReceiptScreenSettings is
 * injected.
 */
package com.squareup.skipreceiptscreen

import com.squareup.ui.settings.signatureAndReceipt.SkipReceiptScreenSettings
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic

@Module
object NoOpSkipReceiptScreenModule {
  /**
   * JvmStatic lets Dagger call this provider statically on the object.
   */
  @Provides @JvmStatic @PublishedApi
  internal fun provideSkipReceiptScreenSettings(): SkipReceiptScreenSettings {
    return NoOpSkipReceiptScreenSettings
  }
}
