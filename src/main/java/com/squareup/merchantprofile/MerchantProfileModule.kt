/*
 * Binds RealMerchantProfileUpdater as the MerchantProfileUpdater interface and as one of the
 * logged-in Scoped entries.
 */
package com.squareup.merchantprofile

import com.squareup.ForLoggedIn
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import kotlin.PublishedApi
import shadow.mortar.Scoped

@Module
abstract class MerchantProfileModule {

  @Binds @IntoSet @ForLoggedIn @PublishedApi
  internal abstract fun bindUpdaterIntoLoggedIn(realUpdater: RealMerchantProfileUpdater): Scoped

  @Binds @PublishedApi
  internal abstract fun bindProfileUpdater(realUpdater: RealMerchantProfileUpdater): MerchantProfileUpdater
}
