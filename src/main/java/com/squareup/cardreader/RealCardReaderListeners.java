/*
 * Keeps the listener currently set for each card reader callback kind, a set of BLE pairing
 * listeners, and the event streams that card reader code publishes into and other code subscribes
 * to. Each single-listener field starts at the shared placeholder, and its unset method puts the
 * placeholder back, so a getter returns null only after a setter was passed null. The publish
 * methods push values into relays, and the matching Observable methods hand those same relays to
 * subscribers. Of the publish methods, only those for dipper and card reader data events check
 * that they run on the Android main thread.
 */
package com.squareup.cardreader;

import com.jakewharton.rxrelay.PublishRelay;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.dipper.events.CardReaderDataEvent;
import com.squareup.dipper.events.DipperEvent;
import com.squareup.dipper.events.TmnEvent;
import com.squareup.securetouch.SecureTouchFeatureEvent;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public class RealCardReaderListeners implements CardReaderListeners {
  /**
   * RxJava 1 relays only deliver events published after a subscriber joins, so a late subscriber
   * misses earlier dipper events.
   */
  private final PublishRelay<DipperEvent> dipperEventRelay = PublishRelay.create();
  private final PublishRelay<CardReaderDataEvent> cardReaderDataEventRelay = PublishRelay.create();
  /**
   * RxJava 2 relay, unlike the two above; paymentFeatureMessages() wraps it with hide() so
   * subscribers cannot cast it back and publish.
   */
  private final com.jakewharton.rxrelay2.PublishRelay<PaymentFeatureMessageWrapper>
      paymentFeatureMessages = com.jakewharton.rxrelay2.PublishRelay.create();
  private final com.jakewharton.rxrelay2.PublishRelay<TmnEvent>
      tmnEventRelay = com.jakewharton.rxrelay2.PublishRelay.create();

  private final com.jakewharton.rxrelay2.PublishRelay<SecureTouchFeatureEvent>
      secureTouchEventRelay = com.jakewharton.rxrelay2.PublishRelay.create();

  /**
   * BehaviorRelay replays the latest value to each new subscriber; with no initial value,
   * subscribers see nothing until publishSecureTouchEnabled or publishSecureTouchDisabled is first
   * called.
   */
  private final BehaviorRelay<Boolean> isSecureTouchEnabledRelay = BehaviorRelay.create();

  /**
   * A copy-on-write set lets listeners be added or removed while another thread iterates it,
   * without a ConcurrentModificationException; a set also ignores adding the same listener twice.
   */
  Set<BlePairingListener> blePairingListeners = new CopyOnWriteArraySet<>();
  /**
   * Every single-listener field starts at the same placeholder, so callers can call the returned
   * listener without a null check.
   */
  LibraryLoadErrorListener libraryLoadErrorListener = UnsetCardReaderListeners.UNSET_LISTENER;
  CardReaderStatusListener cardReaderStatusListener = UnsetCardReaderListeners.UNSET_LISTENER;
  FirmwareUpdater.Listener firmwareUpdateListener = UnsetCardReaderListeners.UNSET_LISTENER;
  MagSwipeListener magSwipeListener = UnsetCardReaderListeners.UNSET_LISTENER;
  EmvListener emvListener = UnsetCardReaderListeners.UNSET_LISTENER;
  NfcListener nfcListener = UnsetCardReaderListeners.UNSET_LISTENER;
  PaymentCompletionListener paymentCompletionListener = UnsetCardReaderListeners.UNSET_LISTENER;
  PinRequestListener pinRequestListener = UnsetCardReaderListeners.UNSET_LISTENER;
  ReaderEventLogger readerEventLogger = UnsetCardReaderListeners.UNSET_LISTENER;

  RealCardReaderListeners() {
  }

  @Override public MagSwipeListener getMagSwipeListener() {
    return magSwipeListener;
  }

  @Override public void setMagSwipeListener(MagSwipeListener magSwipeListener) {
    this.magSwipeListener = magSwipeListener;
  }

  @Override public void unsetMagSwipeListener() {
    // Restores the placeholder rather than null, keeping the getter's result callable.
    magSwipeListener = UnsetCardReaderListeners.UNSET_LISTENER;
  }

  @Override public CardReaderStatusListener getCardReaderStatusListener() {
    return cardReaderStatusListener;
  }

  @Override public void setCardReaderStatusListener(CardReaderStatusListener cardReaderListener) {
    this.cardReaderStatusListener = cardReaderListener;
  }

  @Override public void unsetCardReaderStatusListener() {
    cardReaderStatusListener = UnsetCardReaderListeners.UNSET_LISTENER;
  }

  @Override public EmvListener getEmvListener() {
    return emvListener;
  }

  @Override public void setEmvListener(EmvListener emvListener) {
    this.emvListener = emvListener;
  }

  @Override public void unsetEmvListener() {
    this.emvListener = UnsetCardReaderListeners.UNSET_LISTENER;
  }

  @Override public NfcListener getNfcListener() {
    return nfcListener;
  }

  @Override public void setNfcListener(NfcListener nfcListener) {
    this.nfcListener = nfcListener;
  }

  @Override public void unsetNfcListener() {
    this.nfcListener = UnsetCardReaderListeners.UNSET_LISTENER;
  }

  @Override public PaymentCompletionListener getPaymentCompletionListener() {
    return paymentCompletionListener;
  }

  @Override public void setPaymentCompletionListener(
      PaymentCompletionListener paymentCompletionListener) {
    this.paymentCompletionListener = paymentCompletionListener;
  }

  @Override public void unsetPaymentCompletionListener() {
    this.paymentCompletionListener = UnsetCardReaderListeners.UNSET_LISTENER;
  }

  @Override public PinRequestListener getPinRequestListener() {
    return pinRequestListener;
  }

  @Override public void setPinRequestListener(PinRequestListener pinRequestListener) {
    this.pinRequestListener = pinRequestListener;
  }

  @Override public void unsetPinRequestListener() {
    this.pinRequestListener = UnsetCardReaderListeners.UNSET_LISTENER;
  }

  @Override public FirmwareUpdater.Listener getFirmwareUpdateListener() {
    return firmwareUpdateListener;
  }

  @Override public void setFirmwareUpdateListener(FirmwareUpdater.Listener firmwareUpdateListener) {
    this.firmwareUpdateListener = firmwareUpdateListener;
  }

  @Override public void unsetFirmwareUpdateListener() {
    this.firmwareUpdateListener = UnsetCardReaderListeners.UNSET_LISTENER;
  }

  @Override public LibraryLoadErrorListener getLibraryLoadErrorListener() {
    return libraryLoadErrorListener;
  }

  @Override public void setLibraryLoadErrorListener(
      LibraryLoadErrorListener libraryLoadErrorListener) {
    this.libraryLoadErrorListener = libraryLoadErrorListener;
  }

  @Override public void unsetLibraryLoadErrorListener() {
    this.libraryLoadErrorListener = UnsetCardReaderListeners.UNSET_LISTENER;
  }

  @Override public Set<BlePairingListener> getBlePairingListeners() {
    // We don't want anyone who just got access to the BlePairingListeners
    // to be able to change its contents.
    return Collections.unmodifiableSet(blePairingListeners);
  }

  @Override
  public void addBlePairingListener(BlePairingListener blePairingListener) {
    blePairingListeners.add(blePairingListener);
  }

  @Override
  public void removeBlePairingListener(BlePairingListener blePairingListener) {
    // Removing a listener that was never added leaves the set unchanged.
    blePairingListeners.remove(blePairingListener);
  }

  @Override public void setReaderEventLogger(ReaderEventLogger readerEventLogger) {
    this.readerEventLogger = readerEventLogger;
  }

  @Override public ReaderEventLogger getReaderEventLogger() {
    return readerEventLogger;
  }

  @Override public Observable<DipperEvent> dipperEvents() {
    // The relay itself is returned as the Observable; new subscribers only receive events
    // published after they subscribe.
    return dipperEventRelay;
  }

  @Override public Observable<CardReaderDataEvent> cardReaderDataEvents() {
    return cardReaderDataEventRelay;
  }

  @Override public io.reactivex.Observable<TmnEvent> tmnEvents() {
    return tmnEventRelay;
  }

  @Override
  public void logPaymentFeatureEvent(ReaderEventLogger.PaymentFeatureEvent paymentFeatureEvent) {
    // Goes to whichever logger is currently set, which is the placeholder until
    // setReaderEventLogger is called.
    readerEventLogger.logPaymentFeatureEvent(paymentFeatureEvent);
  }

  public void publishTmnEvent(TmnEvent tmnEvent) {
    // No main-thread check here; subscribers are called synchronously on the publishing thread.
    tmnEventRelay.accept(tmnEvent);
  }

  public void publishDipperEvent(DipperEvent dipperEvent) {
    // Enforces the main thread before publishing, so subscribers always receive dipper events on
    // that thread.
    AndroidMainThreadEnforcer.checkMainThread();
    dipperEventRelay.call(dipperEvent);
  }

  public void publishCardReaderDataEvent(CardReaderDataEvent dipperEvent) {
    AndroidMainThreadEnforcer.checkMainThread();
    cardReaderDataEventRelay.call(dipperEvent);
  }

  @Override public io.reactivex.Observable<SecureTouchFeatureEvent> secureTouchEvents() {
    return secureTouchEventRelay;
  }

  @Override public io.reactivex.Observable<Boolean> isSecureTouchEnabled() {
    // A new subscriber immediately gets the most recent enabled or disabled value, if one was
    // published.
    return isSecureTouchEnabledRelay;
  }

  @Override public io.reactivex.Observable<PaymentFeatureMessageWrapper> paymentFeatureMessages() {
    return paymentFeatureMessages.hide();
  }

  public void publishSecureTouchEvent(@NotNull SecureTouchFeatureEvent secureTouchFeatureEvent) {
    secureTouchEventRelay.accept(secureTouchFeatureEvent);
  }

  public void publishSecureTouchEnabled() {
    // Publishing true or false replaces the value replayed to later subscribers.
    isSecureTouchEnabledRelay.accept(true);
  }

  public void publishSecureTouchDisabled() {
    isSecureTouchEnabledRelay.accept(false);
  }

  public void publishPaymentFeatureMessage(PaymentFeatureMessageWrapper message) {
    paymentFeatureMessages.accept(message);
  }
}
