/*
 * Card screen key for reviewing a customer before merging, nested under whichever RegisterTreeKey
 * it is given. Its component is not created fresh: it is obtained from the shared customer profile
 * component in an ancestor scope, adds PersonalInformationSectionModuleV2, and exposes the
 * coordinator. Only parentKey is written to the parcel, and CREATOR reads it back. The contact
 * itself comes from the Runner rather than from this key.
 */
package com.squareup.ui.crm.cards;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.v2.profile.PersonalInformationSectionModuleV2;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.mortar.MortarScope;

@CardScreen @WithComponent.FromFactory(ReviewCustomerForMergingScreen.ComponentFactory.class)
public class ReviewCustomerForMergingScreen extends RegisterTreeKey
    implements LayoutScreen, CoordinatorProvider, PaymentExempt {

  /**
   * Reads back the parent key that doWriteToParcel writes after the superclass data; the order
   * must match.
   */
  public static final Parcelable.Creator<ReviewCustomerForMergingScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        RegisterTreeKey parent = in.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new ReviewCustomerForMergingScreen(parent);
      });

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_REVIEW_CUSTOMER;
  }

  @Override public int screenLayout() {
    return R.layout.crm_review_customer_for_merging_view;
  }

  public interface Runner {
    Contact getContactForReviewCustomerForMergingScreen();
    void mergeContact(Contact contact);
    void cancelReviewCustomerForMergingScreen();
  }

  /**
   * Returned as this key's parent and the only field parceled.
   */
  private final RegisterTreeKey parentKey;

  public ReviewCustomerForMergingScreen(final RegisterTreeKey parentKey) {
    this.parentKey = parentKey;
  }

  @Override public RegisterTreeKey getParentKey() {
    return parentKey;
  }

  @Nullable @Override
  public Coordinator provideCoordinator(@NonNull View view) {
    // Looks up Component from the view's scope, so it only works after ComponentFactory has
    // supplied it for this screen.
    return Components.component(view, Component.class).coordinator();
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(parentKey, flags);
  }

  @SingleIn(ReviewCustomerForMergingScreen.class)
  @Subcomponent(modules = { PersonalInformationSectionModuleV2.class })
  public interface Component {
    ReviewCustomerForMergingCoordinator coordinator();
  }

  public static class ComponentFactory implements WithComponent.Factory {
    @Nullable @Override public Object create(MortarScope parentScope, ContainerTreeKey treeKey) {
      // Requires a SharedCustomerProfileComponent in the parent scope chain and asks it for this
      // screen's component, so the screen shares that component's bindings.
      return Components.componentInParent(parentScope, CrmScope.SharedCustomerProfileComponent.class)
              .reviewCustomerForMergingScreen();
    }
  }

}
