/*
 * Binds RolodexServiceHelper to RealRolodexServiceHelper, with one instance per logged-in scope.
 */
package com.squareup.crm

import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import dagger.Binds
import dagger.Module

@Module
internal abstract class RolodexModule {
  /**
   * The merchant loader's server calls go through this single instance.
   */
  @Binds @SingleIn(LoggedInScope::class)
  internal abstract fun bindRolodexServiceHelper(
    helper: RealRolodexServiceHelper
  ): RolodexServiceHelper
}
