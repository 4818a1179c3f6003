/*
 * Adds the device id updater and the session validator to the @ForMainActivity set of Scoped
 * objects.
 */
package com.squareup.api.multipassauth

import com.squareup.ForMainActivity

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet

import shadow.mortar.Scoped

@Module
internal abstract class MultipassMainActivityScopeModule {
  @Binds
  @IntoSet
  @ForMainActivity
  internal abstract fun bindMultipassDeviceIdUpdater(realShowMultipassDeviceIdOnceConnected: RealMultipassDeviceIdUpdater): Scoped

  @Binds
  @IntoSet
  @ForMainActivity
  internal abstract fun bindMultipassSessionValidator(realMultipassSessionValidator: RealMultipassSessionValidator): Scoped
}
