/*
 * Declares the single card-over-sheet screen that shows the shared pairing layout for R12 readers.
 * Its Dagger subcomponent is scoped to the pairing flow and joins the R12 pairing module with the
 * pairing scope module. One graph therefore backs the pairing view, the pairing confirmation
 * screen and the help screen, so their scoped objects are shared while the flow is open.
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardOverSheetScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.ui.settings.paymentdevices.PairingConfirmationScreen;

import dagger.Subcomponent;

@CardOverSheetScreen @WithComponent(ReaderSdkR12PairingScreen.Component.class)
public class ReaderSdkR12PairingScreen extends InMainActivityScope implements LayoutScreen {

  /**
   * The only instance, because the constructor is private.
   */
  public static final ReaderSdkR12PairingScreen INSTANCE = new ReaderSdkR12PairingScreen();
  /**
   * Unparceling returns INSTANCE rather than a new object, so a restored screen keeps the same
   * identity.
   */
  public static final Parcelable.Creator<ReaderSdkR12PairingScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private ReaderSdkR12PairingScreen() {
  }

  @Override public int screenLayout() {
    return R.layout.pairing_view;
  }

  /**
   * Scoped to PairingScope and the presenter's shared scope, so one set of pairing objects serves
   * all three child components listed below.
   */
  @SingleIn(PairingScope.class) @PairingPresenter.SharedScope
  @Subcomponent(modules = {
      R12PairingScreenModule.class,
      PairingScope.Module.class,
  })
  public interface Component extends
      PairingView.ParentComponent,
      PairingConfirmationScreen.ParentComponent,
      ReaderSdkPairingHelpScreen.ParentComponent {
  }

  /**
   * An enclosing graph must implement this to open the pairing subcomponent.
   */
  public interface ParentComponent {
    Component readerSdkR12PairingComponent();
  }
}
