package com.squareup.qrcodegenerator

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

/**
 * This [Module] can be used to initialize a new instance of a [QrCodeGenerator].
 */
@Module
abstract class QrCodeGeneratorModule {
  /**
   * Internal, but marked PublishedApi so public inline code can reference it.
   */
  @Binds
  @PublishedApi
  internal abstract fun bindRealQrCodeGenerator(
    realQrCodeGenerator: RealQrCodeGenerator
  ): QrCodeGenerator
}
