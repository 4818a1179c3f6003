/*
 * Dagger module that supplies one UpdateCustomerFlow, chosen at injection time by a feature flag.
 */
package com.squareup.ui.crm.flow

import com.squareup.settings.server.Features
import com.squareup.ui.crm.edit.RealEditCustomerFlow
import com.squareup.updatecustomerapi.UpdateCustomerFlow
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic

@Module
object UpdateCustomerModule {
  @JvmStatic
  @Provides
  @PublishedApi
  internal fun bindUpdateCustomerFlow(
    features: Features,
    updateFlow: RealUpdateCustomerFlow,
    editFlow: RealEditCustomerFlow
  ): UpdateCustomerFlow =
      if (features.isEnabled(Features.Feature.CRM_REORDER_DEFAULT_PROFILE_FIELDS)) {
        // When CRM_REORDER_DEFAULT_PROFILE_FIELDS is on, callers get the edit flow in place of the
        // update flow. Both are injected either way.
        editFlow
      } else {
        updateFlow
      }
}
