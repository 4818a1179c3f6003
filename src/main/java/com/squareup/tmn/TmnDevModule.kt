/*
 * Binds MiryoWorkerDelayer to DevMiryoWorkerDelayer wherever this module is installed.
 */
package com.squareup.tmn

import dagger.Binds
import dagger.Module

@Module
internal abstract class TmnDevModule {
  @Binds internal abstract fun provideMiryoWorkerDelayer(
    miryoWorkerDelayer: DevMiryoWorkerDelayer
  ): MiryoWorkerDelayer
}
