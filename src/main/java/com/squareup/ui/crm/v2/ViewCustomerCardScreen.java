/*
 * Declares the card screen that shows a customer's profile inside a CrmScope. It names the layout
 * and analytics view, reports itself as not persistent, and gets its coordinator from a Dagger
 * subcomponent found through the view. That subcomponent is scoped to this screen, installs the
 * personal-information module and extends the error bar's and each profile section view's
 * components, so those views inject from the same graph.
 */
package com.squareup.ui.crm.v2;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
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

@CardScreen
@WithComponent(ViewCustomerCardScreen.Component.class)
@SuppressLint("ParcelCreator")
public final class ViewCustomerCardScreen extends InCrmScope implements LayoutScreen,
    CoordinatorProvider, MaybePersistent {

  /**
   * The screen keeps only its parent CrmScope and adds no state of its own.
   */
  public ViewCustomerCardScreen(CrmScope parentScope) {
    super(parentScope);
  }

  /**
   * Looks up the Component attached to the view and returns the coordinator it provides.
   */
  @Nullable @Override public Coordinator provideCoordinator(@NonNull View view) {
    return Components.component(view, Component.class).coordinator();
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_V2_DIRECTORY_CUSTOMER_PROFILE_CARD;
  }

  @Override public int screenLayout() {
    return R.layout.crm_v2_view_customer;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @SingleIn(ViewCustomerCardScreen.class)
  @Subcomponent(
      modules = PersonalInformationSectionModuleV2.class
  )
  @ErrorsBarPresenter.SharedScope
  public interface Component extends ErrorsBarView.Component,
      ActivityListSectionView.Component, ProfileAttachmentsSectionView.Component,
      LoyaltySectionView.Component, RewardsSectionView.Component,
      FrequentItemsSectionView.Component {

    ViewCustomerCoordinator coordinator();

    /**
     * Exposes the coordinator's Runner binding directly from the component.
     */
    ViewCustomerCoordinator.Runner runner();
  }
}
