/*
 * Dagger modules that bind each Rolodex loader interface to its Real implementation. Each loader
 * has its own module, which can be installed on its own.
 */
package com.squareup.crm

import com.squareup.dagger.SingleInMainActivity
import dagger.Binds
import dagger.Module

object RolodexLoaders {
  @Module
  abstract class MerchantLoaderModule {
    /**
     * The merchant and group loaders are single per main activity; the other three are shared
     * within their own SharedScope.
     */
    @Binds @SingleInMainActivity internal abstract fun bindRolodexMerchantLoader(
      merchantLoader: RealRolodexMerchantLoader
    ): RolodexMerchantLoader
  }

  @Module
  abstract class GroupLoaderModule {
    @Binds @SingleInMainActivity internal abstract fun bindRolodexGroupLoader(
      groupLoader: RealRolodexGroupLoader
    ): RolodexGroupLoader
  }

  @Module
  abstract class AttachmentLoaderModule {
    /**
     * Because this binding carries the loader's own scope, any component that installs this module
     * must be annotated with RolodexAttachmentLoader.SharedScope.
     */
    @Binds @RolodexAttachmentLoader.SharedScope internal abstract fun bindRolodexAttachmentLoader(
      attachmentLoader: RealRolodexAttachmentLoader
    ): RolodexAttachmentLoader
  }

  @Module
  abstract class RecentContactLoaderModule {
    @Binds @RolodexRecentContactLoader.SharedScope internal abstract fun bindRolodexRecentContactLoader(
       recentContactLoader: RealRolodexRecentContactLoader
    ): RolodexRecentContactLoader
  }

  @Module
  abstract class EventLoaderModule {
    @Binds @RolodexEventLoader.SharedScope internal abstract fun bindRolodexEventLoader(
      eventLoader: RealRolodexEventLoader
    ): RolodexEventLoader
  }
}
