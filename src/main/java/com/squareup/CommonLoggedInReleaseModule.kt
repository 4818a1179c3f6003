/*
 * Dagger module for the logged-in release graph. It combines the shared logged-in module with the
 * production modules for payment, printing, tender capture and removal, sales reports, online
 * store and multipass auth, and it chooses which image downloader factory the graph uses.
 */
package com.squareup

import com.squareup.api.multipassauth.MultiPassAuthServiceReleaseModule
import com.squareup.customreport.data.SalesReportDataReleaseModule
import com.squareup.merchantimages.SingleImagePicassoFactory
import com.squareup.onlinestore.api.OnlineStoreServiceReleaseModule
import com.squareup.payment.PaymentModule
import com.squareup.print.RegisterPrintModule
import com.squareup.server.tenders.ReleaseCaptureTendersModule
import com.squareup.server.tenders.ReleaseRemoveTenderServiceModule
import dagger.Binds
import dagger.Module

@Module(
    includes = [
      CommonLoggedInModule::class,
      MultiPassAuthServiceReleaseModule::class,
      OnlineStoreServiceReleaseModule::class,
      PaymentModule.Prod::class,
      RegisterPrintModule.Prod::class,
      SalesReportDataReleaseModule::class,
      ReleaseCaptureTendersModule::class,
      ReleaseRemoveTenderServiceModule::class
    ]
)
abstract class CommonLoggedInReleaseModule {
  /**
   * Any request for SingleImagePicassoFactory.DownloaderFactory gets the OkHttp3 downloader
   * factory, so the graph must be able to provide that class itself.
   */
  @Binds
  abstract fun provideSingleImagePicassoDownloaderFactory(
    factory: SingleImagePicassoFactory.OkHttp3DownloaderFactory
  ): SingleImagePicassoFactory.DownloaderFactory
}
