/*
 * Supplies an UpdateCustomerFlow through Dagger's Factory interface. get takes one instance each
 * from the features, update-flow and edit-flow providers and passes them to
 * UpdateCustomerModule.bindUpdateCustomerFlow. The static bindUpdateCustomerFlow can be called
 * directly with ready instances, and create is an alternative to the constructor.
 */
package com.squareup.ui.crm.flow;

import com.squareup.settings.server.Features;
import com.squareup.ui.crm.edit.RealEditCustomerFlow;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UpdateCustomerModule_BindUpdateCustomerFlowFactory implements Factory<UpdateCustomerFlow> {
  private final Provider<Features> featuresProvider;

  private final Provider<RealUpdateCustomerFlow> updateFlowProvider;

  private final Provider<RealEditCustomerFlow> editFlowProvider;

  public UpdateCustomerModule_BindUpdateCustomerFlowFactory(
      Provider<Features> featuresProvider,
      Provider<RealUpdateCustomerFlow> updateFlowProvider,
      Provider<RealEditCustomerFlow> editFlowProvider) {
    this.featuresProvider = featuresProvider;
    this.updateFlowProvider = updateFlowProvider;
    this.editFlowProvider = editFlowProvider;
  }

  @Override
  public UpdateCustomerFlow get() {
    // All three providers are asked on every call, before the module method runs.
    return bindUpdateCustomerFlow(featuresProvider.get(), updateFlowProvider.get(), editFlowProvider.get());
  }

  public static UpdateCustomerModule_BindUpdateCustomerFlowFactory create(
      Provider<Features> featuresProvider,
      Provider<RealUpdateCustomerFlow> updateFlowProvider,
      Provider<RealEditCustomerFlow> editFlowProvider) {
    return new UpdateCustomerModule_BindUpdateCustomerFlowFactory(featuresProvider, updateFlowProvider, editFlowProvider);
  }

  public static UpdateCustomerFlow bindUpdateCustomerFlow(Features features,
      RealUpdateCustomerFlow updateFlow, RealEditCustomerFlow editFlow) {
    // A null from the module method throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(UpdateCustomerModule.bindUpdateCustomerFlow(features, updateFlow, editFlow), "Cannot return null from a non-@Nullable @Provides method");
  }
}
