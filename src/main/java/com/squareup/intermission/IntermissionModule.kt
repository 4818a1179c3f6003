/*
 * Dagger binding that supplies RealIntermissionHelper wherever an IntermissionHelper is injected.
 */
package com.squareup.intermission

import dagger.Binds
import dagger.Module

@Module
abstract class IntermissionModule {
  @Binds
  abstract fun bindIntermission(
    realIntermissionHelper: RealIntermissionHelper
  ): IntermissionHelper
}
