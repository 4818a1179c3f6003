/*
 * Card-layer screen key for editing an item's details. It is placed below the current screen and
 * shown with the configure-item detail layout. Each public constructor wraps its arguments in a
 * new ConfigureItemScope, built either from a working item or from an item index, and the private
 * constructor passes that scope to the parent class. When parcelled, the inherited
 * configureItemPath is written after the parent's data, and CREATOR reads a ConfigureItemScope
 * back to rebuild the screen. The nested Dagger subcomponent supplies injections for the detail
 * view and the action bar.
 */
package com.squareup.configure.item;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinActionBarModule;
import com.squareup.marin.widgets.MarinActionBarView;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

@WithComponent(AppointmentConfigureItemDetailScreen.Component.class)
@CardScreen
public class AppointmentConfigureItemDetailScreen extends InConfigureItemScope implements LayoutScreen, HasSpot {

  /**
   * Private, so that every public path first builds the scope and then funnels through here.
   */
  private AppointmentConfigureItemDetailScreen(ConfigureItemScope parent) {
    super(parent);
  }

  public AppointmentConfigureItemDetailScreen(RegisterTreeKey parent, WorkingItem workingItem) {
    this(new ConfigureItemScope(parent, workingItem));
  }

  public AppointmentConfigureItemDetailScreen(
      RegisterTreeKey parent,
      int itemIndex
  ) {
    this(new ConfigureItemScope(parent, itemIndex));
  }

  @Override public int screenLayout() {
    return R.layout.configure_item_detail_view;
  }

  @Override @NonNull public Spot getSpot(Context context) {
    return Spots.BELOW;
  }

  @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
    super.doWriteToParcel(outputParcel, flags);
    // CREATOR reads a ConfigureItemScope back at this point, so the written value and the cast
    // below must stay in step.
    outputParcel.writeParcelable(configureItemPath, flags);
  }

  public static final Parcelable.Creator<AppointmentConfigureItemDetailScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(inputParcel -> new AppointmentConfigureItemDetailScreen(
          (ConfigureItemScope) inputParcel.readParcelable(ConfigureItemScope.class.getClassLoader())
      ));

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.SELLER_FLOW_CONFIGURE_ITEM_DETAIL;
  }

  /**
   * Reuses the detail screen presenter's shared scope and its
   * GreaterThanZeroAmountValidationModule, with bindings kept for the life of this screen key.
   */
  @ConfigureItemDetailScreen.Presenter.SharedScope @Subcomponent(modules = {
      MarinActionBarModule.class,
      ConfigureItemDetailScreen.GreaterThanZeroAmountValidationModule.class
  }) @SingleIn(AppointmentConfigureItemDetailScreen.class) @MarinActionBarModule.SharedScope
  public interface Component extends MarinActionBarView.Component, ConfigureItemDetailView.Component {
  }
}
