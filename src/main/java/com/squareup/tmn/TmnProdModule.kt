/*
 * Dagger module that supplies ProdMiryoWorkerDelayer wherever MiryoWorkerDelayer is injected.
 */
package com.squareup.tmn

import dagger.Binds
import dagger.Module

@Module
abstract class TmnProdModule {

  @Binds
  internal abstract fun provideMiryoWorkerDelayer(
    miryoWorkerDelayer: ProdMiryoWorkerDelayer
  ): MiryoWorkerDelayer
}
