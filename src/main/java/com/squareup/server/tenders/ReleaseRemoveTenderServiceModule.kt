/*
 * Binds the unqualified RemoveTenderService to the @RealService instance from
 * RemoveTenderServiceModule, which is included here so the binding has its source.
 */
package com.squareup.server.tenders

import com.squareup.api.RealService
import com.squareup.tenders.RemoveTenderService
import dagger.Binds
import dagger.Module

@Module(includes = [RemoveTenderServiceModule::class])
abstract class ReleaseRemoveTenderServiceModule {
  @Binds abstract fun bindTicketsService(@RealService service: RemoveTenderService): RemoveTenderService
}
