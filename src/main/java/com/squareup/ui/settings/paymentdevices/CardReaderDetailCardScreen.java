/*
 * Declares the card for one card reader, keyed by the reader's address, and the presenter behind
 * it. The screen is parcelled as just that address. On entering scope the presenter reads the
 * address back from the screen key and subscribes to the oracle's reader states for the life of
 * the scope. It passes the matching state to the view whenever one is attached. Forgetting a
 * reader removes it from the hub, from Bluetooth pairing and from stored readers, then leaves the
 * card.
 */
package com.squareup.ui.settings.paymentdevices;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Res;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/**
 * The card screen with one card reader's details, which the reader list opens for a reader: its
 * state and battery, and forgetting it.
 */
@CardScreen
@WithComponent(CardReaderDetailCardScreen.Component.class)
public final class CardReaderDetailCardScreen extends InMainActivityScope implements LayoutScreen {
  /**
   * Rebuilds the screen from the single string that doWriteToParcel writes, so the two must read
   * and write the same type in the same order.
   */
  public static final Parcelable.Creator<CardReaderDetailCardScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(
          parcel -> new CardReaderDetailCardScreen(parcel.readString()));

  /**
   * Matches the reader in the hub, in Bluetooth pairing and in stored readers. It must not be
   * null, because the presenter calls equals on it.
   */
  final String cardReaderAddress;

  public CardReaderDetailCardScreen(String cardReaderAddress) {
    this.cardReaderAddress = cardReaderAddress;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    dest.writeString(cardReaderAddress);
  }

  @Override public int screenLayout() {
    return R.layout.card_reader_detail_card_view;
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
    /**
     * Lets the parent scope create this card's subcomponent.
     */
    Component cardReaderDetailCard();
  }

  @SingleIn(CardReaderDetailCardScreen.class) @Subcomponent
  public interface Component {
    /**
     * Sets the view's presenter field. The view calls this from its constructor.
     */
    void inject(CardReaderDetailCardView view);
  }

  /** Shows the reader's state as the oracle reports it; forgetting it drops it everywhere. */
  @SingleIn(CardReaderDetailCardScreen.class)
  public static class Presenter extends ViewPresenter<CardReaderDetailCardView> {
    private final CardReaderOracle cardReaderOracle;
    private final CardReaderHub cardReaderHub;
    private final StoredCardReaders storedCardReaders;
    private final BluetoothUtils bluetoothUtils;
    private final Flow flow;
    private final Res res;
    /**
     * Set in onEnterScope, so it is null until the scope is entered. onForgetClicked depends on
     * that having happened.
     */
    private String cardReaderAddress;

    @Inject Presenter(CardReaderOracle cardReaderOracle, CardReaderHub cardReaderHub,
        StoredCardReaders storedCardReaders, BluetoothUtils bluetoothUtils, Flow flow, Res res) {
      this.cardReaderOracle = cardReaderOracle;
      this.cardReaderHub = cardReaderHub;
      this.storedCardReaders = storedCardReaders;
      this.bluetoothUtils = bluetoothUtils;
      this.flow = flow;
      this.res = res;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      CardReaderDetailCardScreen screen = ContainerTreeKey.get(scope);
      cardReaderAddress = screen.cardReaderAddress;
      // The subscription ends when the scope exits, not when the view detaches. States that arrive
      // while no view is attached are skipped by the hasView check.
      MortarScopesRx1.unsubscribeOnExit(scope, cardReaderOracle.readerStates().subscribe(states -> {
        for (ReaderState state : states) {
          // Each emission is a whole set of states, and only the state whose address matches this
          // card is shown. For example, of states for two readers, only this reader's state
          // reaches the view.
          if (hasView() && cardReaderAddress.equals(state.cardReaderAddress)) {
            getView().showReader(state);
          }
        }
      }));
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      // The up button is labelled with the readers list title and goes back one screen.
      getView().getActionBar().setConfig(new MarinActionBar.Config.Builder()
          .setUpButtonTextBackArrow(res.getString(R.string.square_readers))
          .showUpButton(flow::goBack)
          .build());
    }

    /**
     * The connected reader drops its bond and its graph, the phone its pairing, and the device
     * its record of the reader; back to the list.
     */
    void onForgetClicked() {
      // Every hub reader with this address is told to forget. If no hub reader matches, the loop
      // does nothing and only the next two steps apply.
      for (CardReader cardReader : cardReaderHub.getCardReaders()) {
        if (cardReaderAddress.equals(cardReader.getCardReaderInfo().getAddress())) {
          cardReader.forget();
        }
      }
      bluetoothUtils.unpairDevice(cardReaderAddress);
      storedCardReaders.removeStoredReader(cardReaderAddress);
      // Goes back to the list only after all three removals.
      flow.goBack();
    }
  }
}
