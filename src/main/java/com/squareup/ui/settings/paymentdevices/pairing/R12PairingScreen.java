/*
 * Singleton card screen that shows pairing_view and slides in below the current screen. Its
 * subcomponent carries PairingPresenter.SharedScope, so the pairing view and the confirmation
 * screen built from it share one presenter and its state.
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.settings.paymentdevices.PairingConfirmationScreen;

import dagger.Subcomponent;

/** Allows users to connect to a new card reader. */
@CardScreen
@WithComponent(R12PairingScreen.Component.class)
public class R12PairingScreen extends InPairingScope implements LayoutScreen, HasSpot {
  /**
   * Extending both parent interfaces lets this component create the pairing view and confirmation
   * screen components, which are tied to the same scoped presenter.
   */
  @Subcomponent(modules = R12PairingScreenModule.class)
  @PairingPresenter.SharedScope
  public interface Component
      extends PairingView.ParentComponent, PairingConfirmationScreen.ParentComponent {
  }

  public static final R12PairingScreen INSTANCE = new R12PairingScreen();

  private R12PairingScreen() {}

  @Override public int screenLayout() {
    return R.layout.pairing_view;
  }

  @NonNull
  @Override public Spot getSpot(Context context) {
    // Spots.BELOW is the placement used when this screen enters.
    return Spots.BELOW;
  }

  /**
   * Restores the singleton INSTANCE from a parcel.
   */
  public static final Parcelable.Creator<R12PairingScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);
}
