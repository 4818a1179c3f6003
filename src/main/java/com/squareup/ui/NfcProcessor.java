package com.squareup.ui;

import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.payment.Transaction;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.common.Money;
import com.squareup.ui.main.SmartPaymentResultHandler;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.inject.Inject;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Routes contactless (NFC) reader events to whoever registered for them last, for as long as the
 * registering scope lives.
 */
@SingleInMainActivity
public class NfcProcessor implements NfcProcessorInterface, Scoped {
  /** Shows the warning screen of a failed contactless read. */
  /** Told why a contactless read failed, one call per kind of failure. */
  public interface NfcErrorHandler {
    void handleInterfaceUnavailable();

    void handleTryAnotherCard();

    void handleActionRequired();

    void handleUnlockDevice();

    void handleProcessingError();

    void handleCardDeclined();

    void handleCardBlocked();

    void handleCardTapAgain();

    void handleCollisionDetected();

    void handleLimitExceededTryAnotherCard();

    void handleLimitExceededInsertCard();

    void handleOnRequestTapCard();
  }

  public interface DisplaysWarningScreen {
    void showNfcWarningScreen(ContainerTreeKey screen);
  }

  /** Receives the authorization request of a tapped card. */
  public interface NfcAuthDelegate {
    void onNfcAuthorizationRequestReceived(NfcAuthData authData);
  }

  /** Takes over the payment completion listener while registered. */
  public interface NfcListenerOverrider {
    void setPaymentCompletionListener();

    void unsetPaymentCompletionListener();
  }

  /** Hears what the contactless readers' NFC fields do while monitoring. */
  public interface NfcStatusDisplay {
    void contactlessReaderReadyForPayment(CardReaderId cardReaderId);

    void contactlessReaderTimedOut(CardReaderId cardReaderId);

    void contactlessReaderAdded(CardReaderId cardReaderId);

    void contactlessReaderRemoved(CardReaderId cardReaderId);
  }

  private final CardReaderHub cardReaderHub;
  private final Transaction transaction;
  private NfcAuthDelegate nfcAuthDelegate;
  private NfcListenerOverrider nfcListenerOverrider;
  private SmartPaymentResultHandler smartPaymentResultDelegate;
  private NfcStatusDisplay nfcStatusDisplay;
  /** The contactless readers whose field this processor turned on. */
  private final Set<CardReaderId> fieldOn = new LinkedHashSet<>();

  private final CardReaderHub.CardReaderAttachListener attachListener =
      new CardReaderHub.CardReaderAttachListener() {
        @Override public void onCardReaderAdded(CardReader cardReader) {
          if (nfcStatusDisplay != null && isContactless(cardReader.getCardReaderInfo())) {
            nfcStatusDisplay.contactlessReaderAdded(cardReader.getId());
          }
        }

        @Override public void onCardReaderRemoved(CardReader cardReader) {
          fieldOn.remove(cardReader.getId());
          if (nfcStatusDisplay != null && isContactless(cardReader.getCardReaderInfo())) {
            nfcStatusDisplay.contactlessReaderRemoved(cardReader.getId());
          }
        }
      };

  @Inject public NfcProcessor(CardReaderHub cardReaderHub, Transaction transaction) {
    this.cardReaderHub = cardReaderHub;
    this.transaction = transaction;
  }

  /**
   * Turns the NFC field on: starts a payment for the tender amount due on each contactless reader
   * that is not in one. (Turning a timed-out field on again needs the reader's timeout
   * event, which nothing reports to this processor.)
   */
  public void startMonitoringWithAutoFieldRestart() {
    nfcStatusDisplay = null;
    turnFieldOn();
  }

  /** Turns the NFC field on as above, telling {@code display} what the fields do. */
  public void startMonitoring(NfcStatusDisplay display) {
    nfcStatusDisplay = display;
    turnFieldOn();
  }

  /**
   * Keeps monitoring on as the flow moves on: when fields are on, a contactless reader whose field
   * went off (its payment ended) gets it back, with the same display. Nothing starts when off.
   */
  public void continueMonitoring() {
    if (!fieldOn.isEmpty()) turnFieldOn();
  }

  /** Turns off the fields this processor turned on, canceling their payments. */
  public void stopMonitoringSoon() {
    nfcStatusDisplay = null;
    for (CardReaderId id : new ArrayList<>(fieldOn)) {
      CardReader reader = cardReaderHub.getCardReader(id);
      if (reader != null && reader.getCardReaderInfo().isInPayment()) reader.cancelPayment();
    }
    fieldOn.clear();
  }

  private void turnFieldOn() {
    Money amount = transaction.getTenderAmountDue();
    if (amount == null || amount.amount == null || amount.amount <= 0) return;
    for (CardReader reader : cardReaderHub.getCardReaders()) {
      CardReaderInfo info = reader.getCardReaderInfo();
      if (!isContactless(info) || info.isInPayment()) continue;
      // A card tender is tendered in full: the amount tendered is the amount to authorize.
      reader.startPayment(amount.amount, amount.amount);
      fieldOn.add(reader.getId());
      if (nfcStatusDisplay != null) nfcStatusDisplay.contactlessReaderReadyForPayment(reader.getId());
    }
  }

  /**
   * True when a contactless reader is connected and can take a payment: it holds a secure
   * session, no blocking firmware update runs on it and its battery is not dead.
   */
  public boolean areContactlessReadersReadyForPayments() {
    for (CardReader reader : cardReaderHub.getCardReaders()) {
      CardReaderInfo info = reader.getCardReaderInfo();
      if (isContactless(info) && info.isConnected() && info.hasSecureSession()
          && !info.isFirmwareUpdateBlocking() && !info.isBatteryDead()) {
        return true;
      }
    }
    return false;
  }

  /** Of the smart readers only the R12 takes taps. */
  private static boolean isContactless(CardReaderInfo info) {
    return info != null && info.getReaderType() == CardData.ReaderType.R12;
  }

  /** {@code delegate} gets the auth requests until it is unregistered. */
  public void registerNfcAuthDelegate(NfcAuthDelegate delegate) {
    nfcAuthDelegate = delegate;
  }

  public void unregisterNfcAuthDelegate(NfcAuthDelegate delegate) {
    if (nfcAuthDelegate == delegate) nfcAuthDelegate = null;
  }

  /** {@code delegate} gets the results of smart payments started here until it is unregistered. */
  public void registerSmartPaymentResultDelegate(SmartPaymentResultHandler delegate) {
    smartPaymentResultDelegate = delegate;
  }

  public void unregisterSmartPaymentResultDelegate(SmartPaymentResultHandler delegate) {
    if (smartPaymentResultDelegate == delegate) smartPaymentResultDelegate = null;
  }

  /** {@code delegate} gets the auth requests until {@code scope} exits. */
  public void registerNfcAuthDelegate(MortarScope scope, final NfcAuthDelegate delegate) {
    nfcAuthDelegate = delegate;
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onExitScope() {
        if (nfcAuthDelegate == delegate) nfcAuthDelegate = null;
      }
    });
  }

  /** {@code overrider} sets its completion listener now and unsets it when {@code scope} exits. */
  public void registerNfcListener(MortarScope scope, final NfcListenerOverrider overrider) {
    nfcListenerOverrider = overrider;
    overrider.setPaymentCompletionListener();
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onExitScope() {
        if (nfcListenerOverrider == overrider) {
          nfcListenerOverrider = null;
          overrider.unsetPaymentCompletionListener();
        }
      }
    });
  }

  /** Lives with the main activity scope; the registrations above end with their own scopes. */
  @Override public void onEnterScope(MortarScope scope) {
    cardReaderHub.addCardReaderAttachListener(attachListener);
  }

  @Override public void onExitScope() {
    cardReaderHub.removeCardReaderAttachListener(attachListener);
    nfcAuthDelegate = null;
    nfcListenerOverrider = null;
    smartPaymentResultDelegate = null;
  }
}
