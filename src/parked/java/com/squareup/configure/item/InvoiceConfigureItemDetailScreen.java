/*
 * Defines a card-style screen for an item's detail view, inflating configure_item_detail_view and
 * sliding in below the current screen. Each instance wraps a ConfigureItemScope, built from a
 * parent RegisterTreeKey plus either a WorkingItem or an item index, and saves that scope to a
 * Parcel so it can be restored. Its Dagger Component adds the action bar module and binds the item
 * amount validator to AtLeastZeroAmountValidator.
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

import dagger.Binds;
import dagger.Subcomponent;

@WithComponent(InvoiceConfigureItemDetailScreen.Component.class)
@CardScreen
public class InvoiceConfigureItemDetailScreen extends InConfigureItemScope
    implements LayoutScreen, HasSpot {
  /**
   * Restoring reads one ConfigureItemScope parcelable with its own class loader and hands it to
   * the private constructor, so it must match the value doWriteToParcel writes after the
   * superclass's data.
   */
  public static final Parcelable.Creator<InvoiceConfigureItemDetailScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(p -> new InvoiceConfigureItemDetailScreen(
          (ConfigureItemScope) p.readParcelable(ConfigureItemScope.class.getClassLoader())));

  private InvoiceConfigureItemDetailScreen(ConfigureItemScope path) {
    super(path);
  }

  /**
   * This constructor and the next build the scope from the parent key plus either a working item
   * or an item index.
   */
  public InvoiceConfigureItemDetailScreen(RegisterTreeKey configureItemPath,
      WorkingItem workingItem) {
    super(new ConfigureItemScope(configureItemPath, workingItem));
  }

  public InvoiceConfigureItemDetailScreen(RegisterTreeKey configureItemPath, int itemIndex) {
    super(new ConfigureItemScope(configureItemPath, itemIndex));
  }

  @Override public int screenLayout() {
    return R.layout.configure_item_detail_view;
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.BELOW;
  }

  /**
   * The superclass data is written first, and configureItemPath comes last, where CREATOR expects
   * it.
   */
  @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
    super.doWriteToParcel(outputParcel, flags);
    outputParcel.writeParcelable(configureItemPath, flags);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.SELLER_FLOW_CONFIGURE_ITEM_DETAIL;
  }

  /**
   * The component is scoped to this screen, so its scoped bindings live as long as the screen
   * does.
   */
  @SingleIn(InvoiceConfigureItemDetailScreen.class)
  @MarinActionBarModule.SharedScope
  @Subcomponent(modules = {
      MarinActionBarModule.class,
      AtLeastZeroAmountValidationModule.class
  })
  @ConfigureItemDetailScreen.Presenter.SharedScope
  public interface Component extends MarinActionBarView.Component, ConfigureItemDetailView.Component {
  }

  @dagger.Module
  public static abstract class AtLeastZeroAmountValidationModule {
    /**
     * Any code that injects ItemAmountValidator under this component gets an
     * AtLeastZeroAmountValidator.
     */
    @Binds
    public abstract ConfigureItemDetailScreen.ItemAmountValidator provideItemAmountValidator(
        AtLeastZeroAmountValidator validator);
  }
}
