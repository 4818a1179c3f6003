/*
 * Binds the untagged LinkDebitCardService to the @RealService instance from the included main
 * module, so release builds use the real endpoints.
 */
package com.squareup.debitcard

import com.squareup.api.RealService
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module(includes = [LinkDebitCardServiceMainModule::class])
abstract class LinkDebitCardServiceReleaseModule {
  @Binds @PublishedApi
  internal abstract fun provideLinkDebitCardService(@RealService realService: LinkDebitCardService): LinkDebitCardService
}
