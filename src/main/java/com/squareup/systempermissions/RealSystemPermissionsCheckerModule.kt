package com.squareup.systempermissions

import dagger.Binds
import dagger.Module

/** Permission checks go to the platform through [RealSystemPermissionsChecker]. */
@Module
abstract class RealSystemPermissionsCheckerModule {
  @Binds @PublishedApi internal abstract fun bindSystemPermissionsChecker(
    checker: RealSystemPermissionsChecker
  ): SystemPermissionsChecker
}
