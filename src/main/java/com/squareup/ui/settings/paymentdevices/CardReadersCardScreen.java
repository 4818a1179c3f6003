/*
 * Declares the card that lists card readers, and its presenter. The single INSTANCE is also what
 * the parcel creator returns, so a restored card is the same object. While its scope lives, the
 * presenter follows the oracle's reader states and hands each full set to the attached view.
 * Tapping a reader opens its detail card by address, and connect opens the pairing screen. The up
 * button first lets a pending API reader settings request handle the cancel.
 */
package com.squareup.ui.settings.paymentdevices;

import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.api.ApiReaderSettingsController;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.ui.settings.paymentdevices.pairing.ReaderSdkR12PairingScreen;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Res;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/**
 * The card screen listing the card readers. Singleton: CREATOR returns INSTANCE.
 */
@CardScreen
@WithComponent(CardReadersCardScreen.Component.class)
public final class CardReadersCardScreen extends InMainActivityScope implements LayoutScreen {
  /**
   * This is the only instance, since the constructor is private.
   */
  public static final CardReadersCardScreen INSTANCE = new CardReadersCardScreen();

  public static final Parcelable.Creator<CardReadersCardScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private CardReadersCardScreen() {
  }

  @Override public int screenLayout() {
    return R.layout.card_readers_card_view;
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
    Component cardReadersCard();
  }

  @SingleIn(CardReadersCardScreen.class) @Subcomponent
  public interface Component {
    void inject(CardReadersCardView view);
  }

  /**
   * Lists the readers the oracle knows, with their state; connecting a reader opens the pairing
   * card. Leaving the card ends an API reader settings request.
   */
  @SingleIn(CardReadersCardScreen.class)
  public static class Presenter extends ViewPresenter<CardReadersCardView> {
    private final CardReaderOracle cardReaderOracle;
    private final ApiReaderSettingsController apiReaderSettingsController;
    private final Flow flow;
    private final Res res;

    @Inject Presenter(CardReaderOracle cardReaderOracle,
        ApiReaderSettingsController apiReaderSettingsController, Flow flow, Res res) {
      this.cardReaderOracle = cardReaderOracle;
      this.apiReaderSettingsController = apiReaderSettingsController;
      this.flow = flow;
      this.res = res;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      // The subscription is tied to the scope, not the view. Sets of states that arrive while no
      // view is attached are dropped.
      MortarScopesRx1.unsubscribeOnExit(scope, cardReaderOracle.readerStates().subscribe(states -> {
        if (hasView()) getView().showReaders(states);
      }));
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      // The up button shows the list title and goes through onUpPressed rather than straight back.
      getView().getActionBar().setConfig(new MarinActionBar.Config.Builder()
          .setUpButtonTextBackArrow(res.getString(R.string.square_readers))
          .showUpButton(this::onUpPressed)
          .build());
    }

    void onUpPressed() {
      // If the API reader settings controller handles the cancel and returns true, flow does not
      // go back here. Otherwise it goes back one screen.
      if (!apiReaderSettingsController.handleReaderSettingsCanceled()) flow.goBack();
    }

    void onReaderClicked(ReaderState state) {
      // Replaces the screen with a new detail card that holds only the address. The detail card
      // then follows live state for that address itself.
      flow.set(new CardReaderDetailCardScreen(state.cardReaderAddress));
    }

    void onConnectReaderClicked() {
      // Opens the pairing screen through its singleton.
      flow.set(ReaderSdkR12PairingScreen.INSTANCE);
    }
  }
}
