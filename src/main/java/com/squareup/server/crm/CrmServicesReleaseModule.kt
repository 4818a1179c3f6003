/*
 * Release wiring that includes the main module and binds each unqualified CRM service type to its
 * @RealService instance, so injecting RolodexService or DialogueService yields the real client.
 */
package com.squareup.server.crm

import com.squareup.api.RealService

import dagger.Binds
import dagger.Module

@Module(includes = [
  CrmServicesMainModule::class
])
abstract class CrmServicesReleaseModule {
  @Binds
  abstract fun bindRolodexService(
    @RealService realService: RolodexService
  ): RolodexService

  @Binds
  abstract fun bindDialogueService(
    @RealService realService: DialogueService
  ): DialogueService
}
