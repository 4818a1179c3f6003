package com.squareup.ui.settings.paymentdevices.pairing;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardOverSheetScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;

import dagger.Subcomponent;

/**
 * Used to show help from the Reader SDK Pairing screen, using the Pairing Help view.
 */
@CardOverSheetScreen
@WithComponent(ReaderSdkPairingHelpScreen.Component.class)
public class ReaderSdkPairingHelpScreen extends InR12PairingScope
    implements LayoutScreen {

  public static final ReaderSdkPairingHelpScreen INSTANCE = new ReaderSdkPairingHelpScreen();

  private ReaderSdkPairingHelpScreen() {
    super(ReaderSdkR12PairingScreen.INSTANCE);
  }

  @Override public int screenLayout() {
    return R.layout.pairing_help_view;
  }

  /**
   * Made by the Reader SDK pairing screen's component, whose PairingScope.Module supplies the
   * pairing Runner that both screens share (Dagger refuses the module repeated here).
   */
  @SingleIn(ReaderSdkPairingHelpScreen.class)
  @PairingHelpPresenter.SharedScope
  @Subcomponent
  public interface Component extends PairingHelpView.Component {
  }

  public interface ParentComponent {
    Component readerSdkPairingHelpScreenComponent();
  }

  /**
   * Parcelling restores the single INSTANCE.
   */
  public static final Parcelable.Creator<ReaderSdkPairingHelpScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);
}
