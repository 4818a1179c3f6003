/*
 * Describes the customer profile screen in the CRM scope: it supplies the layout, the analytics
 * name and a coordinator, and it reports itself as non-persistent. The coordinator is not built
 * here. It is fetched from the nested Dagger subcomponent found through the view, so the view must
 * sit where that component is registered. The component extends each profile section's component
 * interface, so those section views inject from the same screen-scoped graph.
 */
package com.squareup.ui.crm.v2;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.crm.v2.profile.ActivityListSectionView;
import com.squareup.ui.crm.v2.profile.FrequentItemsSectionView;
import com.squareup.ui.crm.v2.profile.LoyaltySectionView;
import com.squareup.ui.crm.v2.profile.PersonalInformationSectionModuleV2;
import com.squareup.ui.crm.v2.profile.ProfileAttachmentsSectionView;
import com.squareup.ui.crm.v2.profile.RewardsSectionView;

import dagger.Subcomponent;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@SuppressLint("ParcelCreator")
@WithComponent(ViewCustomerDetailScreen.Component.class)
public final class ViewCustomerDetailScreen extends InCrmScope
    implements CustomersAppletDetailScreen, LayoutScreen, CoordinatorProvider, MaybePersistent {

  public ViewCustomerDetailScreen(CrmScope parent) {
    super(parent);
  }

  /**
   * Finds this screen's Component from the view's context and asks it for the coordinator.
   */
  @Override public @Nullable Coordinator provideCoordinator(@NonNull View view) {
    return Components.component(view, ViewCustomerDetailScreen.Component.class).coordinator();
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_V2_DIRECTORY_CUSTOMER_PROFILE;
  }

  @Override public int screenLayout() {
    return R.layout.crm_v2_view_customer;
  }

  /**
   * The screen holds no state beyond its parent scope and opts out of persistence.
   */
  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * Scoped once per screen, with bindings from PersonalInformationSectionModuleV2. Because it
   * extends the errors-bar and section components, one instance can inject every profile section
   * in the layout.
   */
  @SingleIn(ViewCustomerDetailScreen.class)
  @Subcomponent(modules = PersonalInformationSectionModuleV2.class)
  @ErrorsBarPresenter.SharedScope
  public interface Component extends ErrorsBarView.Component, ActivityListSectionView.Component,
      ProfileAttachmentsSectionView.Component, LoyaltySectionView.Component,
      RewardsSectionView.Component, FrequentItemsSectionView.Component {
    /**
     * Gives the profile's coordinator to provideCoordinator.
     */
    ViewCustomerCoordinator coordinator();

    ViewCustomerCoordinator.Runner runner();
  }
}
