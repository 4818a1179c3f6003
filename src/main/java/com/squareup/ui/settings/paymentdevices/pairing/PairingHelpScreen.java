/*
 * Help card inside the pairing scope, shown with the help view's layout; CREATOR returns INSTANCE,
 * so a restored history holds this same object.
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;

import dagger.Subcomponent;

/** Help for pairing a reader, shown from the pairing card inside {@link PairingScope}. */
@CardScreen
@WithComponent(PairingHelpScreen.Component.class)
public class PairingHelpScreen extends InPairingScope implements LayoutScreen {
  public static final PairingHelpScreen INSTANCE = new PairingHelpScreen();

  private PairingHelpScreen() {}

  @Override public int screenLayout() {
    return R.layout.pairing_help_view;
  }

  /**
   * Carries the presenter's SharedScope, so within one such component every injection of
   * PairingHelpPresenter gets the same instance.
   */
  @PairingHelpPresenter.SharedScope
  @Subcomponent
  public interface Component extends PairingHelpView.Component {
  }

  public static final Parcelable.Creator<PairingHelpScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);
}
