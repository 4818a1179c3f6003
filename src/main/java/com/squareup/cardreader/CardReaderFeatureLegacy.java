package com.squareup.cardreader;

import androidx.annotation.Nullable;

import com.squareup.cardreader.lcr.CardreaderNativeInterface;
import com.squareup.cardreader.lcr.CrCardreaderType;
import com.squareup.cardreader.lcr.CrCommsVersionResult;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.tarkin.AssetUpdateRequest;

import javax.inject.Inject;

import shadow.timber.log.Timber;

/**
 * The native reader of one reader scope: the backend makes it, and its callbacks (comms version,
 * reader ready) go to the listener. The other features are built on {@link #getCardreader()}.
 */
@SingleIn(CardReaderScope.class)
public class CardReaderFeatureLegacy implements CardReaderFeature {
  /** Hears the native reader's connection: comms version and rate, ready, audio timeout. */
  public interface CardReaderFeatureListener {
    void onCommsVersionAcquired(CrCommsVersionResult result,
        AssetUpdateRequest.CommsProtocolVersion commsVersion,
        AssetUpdateRequest.CommsProtocolVersion alternateVersion);

    void onCommsRateUpdated(ReaderEventLogger.CommsRate oldRate);

    void onReaderReady(CrCardreaderType type);

    void onAudioConnectionTimeout();
  }

  private final LcrBackend lcrBackend;
  private final TimerApiLegacy timerApi;
  private final CardreaderNativeInterface cardreaderNative;
  private CardReaderFeatureListener listener;
  private volatile @Nullable CardReaderPointer cardreader;

  @Inject public CardReaderFeatureLegacy(LcrBackend lcrBackend, TimerApiLegacy timerApi,
      CardreaderNativeInterface cardreaderNative) {
    this.lcrBackend = lcrBackend;
    this.timerApi = timerApi;
    this.cardreaderNative = cardreaderNative;
  }

  /** Makes the native reader on the backend, then tells the backend it exists. */
  public void initializeCardreader(CardReaderFeatureListener listener) {
    this.listener = listener;
    cardreader = lcrBackend.initialize(timerApi.getTimerConfig(), listener, this);
    lcrBackend.cardReaderInitialized();
  }

  /** Null before initializeCardreader and after resetCardreader. */
  public @Nullable CardReaderPointer getCardreader() {
    return cardreader;
  }

  /** Frees the native reader, then the backend under it. */
  public void resetCardreader() {
    CardReaderPointer pointer = cardreader;
    cardreader = null;
    if (pointer != null) {
      cardreaderNative.cr_cardreader_term(pointer.getId());
      cardreaderNative.cr_cardreader_free(pointer.getId());
      lcrBackend.resetBackend();
    }
  }

  public void forgetCardReader() {
    lcrBackend.forgetReader();
  }

  public void powerOnReader() {
    lcrBackend.powerOnReader();
  }

  @Override public void onReaderReady(int readerType) {
    listener.onReaderReady(CrCardreaderType.swigToEnum(readerType));
  }

  @Override public void onReaderError() {
    Timber.w("Card reader reported an error");
  }

  @Override public void reportError(int endPoint, String message) {
    Timber.w("Card reader error at endpoint %d: %s", endPoint, message);
  }

  @Override public void onCommsVersionAcquired(int resultValue, int transportVersion,
      int appVersion, int endpointVersion) {
    AssetUpdateRequest.CommsProtocolVersion version =
        new AssetUpdateRequest.CommsProtocolVersion.Builder()
            .transport(transportVersion)
            .app(appVersion)
            .ep(endpointVersion)
            .build();
    // The library reports one version; there is no alternate one.
    listener.onCommsVersionAcquired(CrCommsVersionResult.swigToEnum(resultValue), version, null);
  }

  @Override public void onRpcCallbackRecvd() {
    // The library's RPC answers need nothing from the app.
  }
}
