/*
 * Dagger bindings scoped to one card reader (CardReaderScope): one passthrough object per native
 * interface, and feature wrappers that combine a native interface with a Provider of the reader
 * pointer. It also declares the qualifiers that pick the dedicated LCR executor and the Squid
 * touch-reporting scheduler. The nested Real module holds the constants, timer and log bindings
 * that are backed by the native layer. Shared per-reader state, such as the secure session
 * revocation state, exists once per scope, so every feature in one reader sees the same instance.
 */
package com.squareup.cardreader;

import android.app.Application;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.squareup.cardreader.dagger.IsReaderSdkAppForDipper;
import com.squareup.cardreader.lcr.AudioBackendNativeInterface;
import com.squareup.cardreader.lcr.AudioBackendNativePassthrough;
import com.squareup.cardreader.lcr.BleBackendNativeInterface;
import com.squareup.cardreader.lcr.BleBackendNativePassthrough;
import com.squareup.cardreader.lcr.CardreaderNativeInterface;
import com.squareup.cardreader.lcr.CardreaderNativePassthrough;
import com.squareup.cardreader.lcr.CoredumpFeatureNativeInterface;
import com.squareup.cardreader.lcr.CoredumpFeatureNativePassthrough;
import com.squareup.cardreader.lcr.EventlogFeatureNativeInterface;
import com.squareup.cardreader.lcr.EventlogFeatureNativePassthrough;
import com.squareup.cardreader.lcr.FirmwareUpdateFeatureNativeInterface;
import com.squareup.cardreader.lcr.FirmwareUpdateFeatureNativePassthrough;
import com.squareup.cardreader.lcr.LogNativeInterface;
import com.squareup.cardreader.lcr.LogNativePassthrough;
import com.squareup.cardreader.lcr.PaymentFeatureNativeInterface;
import com.squareup.cardreader.lcr.PaymentFeatureNativePassthrough;
import com.squareup.cardreader.lcr.PowerFeatureNativeInterface;
import com.squareup.cardreader.lcr.PowerFeatureNativePassthrough;
import com.squareup.cardreader.lcr.SecureSessionFeatureNativeInterface;
import com.squareup.cardreader.lcr.SecureSessionFeatureNativePassthrough;
import com.squareup.cardreader.lcr.SecureTouchFeatureNativeInterface;
import com.squareup.cardreader.lcr.SecureTouchFeatureNativePassthrough;
import com.squareup.cardreader.lcr.SystemFeatureNativeInterface;
import com.squareup.cardreader.lcr.SystemFeatureNativePassthrough;
import com.squareup.cardreader.lcr.TamperFeatureNativeInterface;
import com.squareup.cardreader.lcr.TamperFeatureNativePassthrough;
import com.squareup.cardreader.lcr.TimerNativeInterface;
import com.squareup.cardreader.lcr.TimerNativePassthrough;
import com.squareup.cardreader.lcr.UserInteractionFeatureNativeInterface;
import com.squareup.cardreader.lcr.UserInteractionFeatureNativePassthrough;
import com.squareup.dagger.SingleIn;
import com.squareup.ms.Minesweeper;
import com.squareup.ms.MinesweeperTicket;
import com.squareup.securetouch.TouchReporting;
import com.squareup.thread.executor.MainThread;
import com.squareup.tmn.TmnTimings;
import com.squareup.util.Res;

import dagger.Binds;
import dagger.Provides;

import io.reactivex.Scheduler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;
import javax.inject.Qualifier;

@dagger.Module
public abstract class LcrModule {
  /**
   * Kept in its own nested module, so these native-backed constants, timer and log bindings are
   * included separately from the rest of this module.
   */
  @dagger.Module
  public abstract static class Real {
    /**
     * Aliases CardReaderConstants to the native implementation, one instance per reader scope.
     */
    @Binds
    @SingleIn(CardReaderScope.class)
    abstract CardReaderConstants provideCardReaderConstants(NativeCardReaderConstants nativeCardReaderConstants);

    @Provides
    @SingleIn(CardReaderScope.class)
    static TimerApiLegacy provideTimerApi(@LCR ExecutorService executorService,
                                          TimerNativeInterface timerNative) {
      return new TimerApiLegacy(executorService, timerNative);
    }

    /**
     * Wraps the per-reader native log interface in the native log bridge.
     */
    @Provides @SingleIn(CardReaderScope.class)
    static CardReaderLogBridge provideCardReaderLoggerInterface(LogNativeInterface nativeLogService) {
      return new CardReaderLogBridge.CardReaderNativeLogBridge(nativeLogService);
    }

  }

  /**
   * Qualifier for the dedicated executor the native layer runs on.
   */
  @Qualifier
  @Target({ ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD })
  public @interface LCR {
  }

  /**
   * Qualifier for the dedicated scheduler used for Squid touch reporting.
   */
  @Qualifier
  @Target({ ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD })
  public @interface SquidTouchReporting {
  }

  /**
   * Unlike LCR and SquidTouchReporting, this qualifier has runtime retention, so it stays visible
   * to reflection.
   */
  @Qualifier
  @Retention(RetentionPolicy.RUNTIME)
  public @interface NativeLoggingEnabled {
  }

  /**
   * Unscoped and nullable: each request asks the reader feature for its pointer at that moment and
   * may get null. This is why the features below take a Provider<CardReaderPointer> and resolve it
   * when used rather than at construction.
   */
  @Provides @Nullable
  static CardReaderPointer provideCardReaderPointer(CardReaderFeatureLegacy cardReaderFeature) {
    return cardReaderFeature.getCardreader();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static CoreDumpFeatureLegacy provideCoreDumpFeature(Provider<CardReaderPointer> cardReaderPointerProvider,
                                                      CoredumpFeatureNativeInterface coredumpFeatureNative) {
    return new CoreDumpFeatureLegacy(cardReaderPointerProvider, coredumpFeatureNative);
  }

  /**
   * Receives the same scoped SecureSessionRevocationState as
   * provideSecureSessionRevocationFeature, so revocation decisions and the session feature share
   * one state per reader.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static SecureSessionFeatureLegacy provideSecureSessionFeature(Application application,
      Provider<CardReaderPointer> cardReaderPointerProvider, CardReaderInfo readerInfo,
      MinesweeperTicket serverStartTicketNonce, SecureSessionFeatureNativeInterface secureSessionFeatureNativeInterface, SecureSessionRevocationState secureSessionRevocationState, @IsReaderSdkAppForDipper boolean isReaderSdkAppForDipper) {
    return new SecureSessionFeatureLegacy(cardReaderPointerProvider, readerInfo, serverStartTicketNonce, secureSessionFeatureNativeInterface, secureSessionRevocationState, isReaderSdkAppForDipper);
  }

  /**
   * Arguments are passed in a different order from the parameters: the revocation state comes
   * second and res comes last.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static SecureSessionRevocationFeature provideSecureSessionRevocationFeature(
      Provider<Minesweeper> minesweeperProvider, Res res,
      SecureSessionRevocationState secureSessionRevocationState) {
    return new SecureSessionRevocationFeature(minesweeperProvider, secureSessionRevocationState, res);
  }

  /**
   * One instance per reader scope; the secure session and revocation features both read and write
   * it.
   */
  @Provides @SingleIn(CardReaderScope.class) static SecureSessionRevocationState provideSecureSessionRevocationState() {
    return new SecureSessionRevocationState();
  }

  /**
   * Wraps the application's Resources for per-reader use, for example by the revocation feature.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static Res provideRes(Application application) {
    Resources resources = application.getResources();
    return new Res.RealRes(resources);
  }

  /**
   * Only the SQUID native binaries get the working secure touch feature, which uses the LCR
   * executor and the separate touch-reporting scheduler. For example, a manufacturer of "Square"
   * with a non-hodor product selects SQUID, while NONE or POS get the NoOp implementation.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static SecureTouchFeatureInterface provideSecureTouchCardReaderFeature(
      Provider<CardReaderPointer> cardReaderPointerProvider,
      SecureTouchFeatureNativeInterface secureTouchFeatureNative,
      TouchReporting touchReporting,
      @LCR ExecutorService executor,
      NativeBinaries nativeBinaries,
      @LcrModule.SquidTouchReporting Scheduler touchReportingScheduler) {
    return nativeBinaries == NativeBinaries.SQUID
        ? new SecureTouchFeatureLegacy(cardReaderPointerProvider,
        secureTouchFeatureNative, touchReporting, executor, touchReportingScheduler)
        : new SecureTouchFeatureInterface.NoOp();
  }

  /**
   * The pointer provider given to PaymentFeatureV2 throws IllegalStateException on any call, so
   * this instance works only along paths that never ask it for a reader pointer.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static PaymentFeatureV2 providePaymentFeatureDelegate(PaymentFeatureDelegateSender and1MsiFrontendSender) {
    CardreaderPointerProvider cardreaderPointerProvider = () -> {
      throw new IllegalStateException("Fake cardreader pointer for "
          + "LegacyCardreaders - this should not be called!");
    };
    return new PaymentFeatureV2(and1MsiFrontendSender, cardreaderPointerProvider);
  }

  /**
   * The legacy payment feature receives the scoped PaymentFeatureV2 above, so both payment paths
   * share one V2 instance per reader.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static PaymentFeatureLegacy providePaymentFeature(
      Provider<CardReaderPointer> cardReaderPointerProvider, CardReaderInfo cardReaderInfo,
      CardReaderListeners cardReaderListeners, MainThread mainThread,
      PaymentFeatureNativeInterface paymentFeatureNativeInterface,
      TmnTimings tmnTimings, PaymentFeatureV2 paymentFeatureApi) {
    return new PaymentFeatureLegacy(cardReaderPointerProvider, cardReaderInfo,
        cardReaderListeners, paymentFeatureNativeInterface, mainThread, tmnTimings, paymentFeatureApi);
  }

  /**
   * The power, system, tamper, user-interaction and event-log features below follow one shape: a
   * lazily resolved reader pointer plus that feature's native interface, one instance per reader
   * scope.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static PowerFeatureLegacy providePowerFeature(Provider<CardReaderPointer> cardReaderPointerProvider,
                                                PowerFeatureNativeInterface powerFeatureNative) {
    return new PowerFeatureLegacy(cardReaderPointerProvider, powerFeatureNative);
  }

  @Provides @SingleIn(CardReaderScope.class)
  static SystemFeatureLegacy provideSystemFeature(Provider<CardReaderPointer> cardReaderPointerProvider,
      SystemFeatureNativeInterface systemFeatureNative) {
    return new SystemFeatureLegacy(cardReaderPointerProvider, systemFeatureNative);
  }

  @Provides @SingleIn(CardReaderScope.class)
  static TamperFeatureLegacy provideTamperFeature(Provider<CardReaderPointer> cardReaderPointerProvider,
                                                  TamperFeatureNativeInterface tamperFeatureNative) {
    return new TamperFeatureLegacy(cardReaderPointerProvider, tamperFeatureNative);
  }

  @Provides @SingleIn(CardReaderScope.class)
  static UserInteractionFeatureLegacy provideUserInteractionFeature(Provider<CardReaderPointer> cardReaderPointerProvider,
                                                                    UserInteractionFeatureNativeInterface userInteractionFeatureNative) {
    return new UserInteractionFeatureLegacy(cardReaderPointerProvider, userInteractionFeatureNative);
  }

  @Provides @SingleIn(CardReaderScope.class)
  static EventLogFeatureLegacy provideEventLogFeature(Provider<CardReaderPointer> cardReaderPointerProvider,
                                                      EventlogFeatureNativeInterface eventlogFeatureNative) {
    return new EventLogFeatureLegacy(cardReaderPointerProvider, eventlogFeatureNative);
  }

  /**
   * Each native interface from here on is a new passthrough per reader scope, so all features and
   * bindings of one reader that ask for an interface share a single instance.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static CardreaderNativeInterface provideCardreaderNative() {
    return new CardreaderNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static AudioBackendNativeInterface provideAudioBackendNative() {
    return new AudioBackendNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static SystemFeatureNativeInterface provideSystemFeatureNative() {
    return new SystemFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static TamperFeatureNativeInterface provideTamperFeatureNative() {
    return new TamperFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static LogNativeInterface provideLogNative() {
    return new LogNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static FirmwareUpdateFeatureNativeInterface provideFirmwareUpdateFeatureNative() {
    return new FirmwareUpdateFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static CoredumpFeatureNativeInterface provideCoredumpFeatureNative() {
    return new CoredumpFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static PowerFeatureNativeInterface providePowerFeatureNative() {
    return new PowerFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static EventlogFeatureNativeInterface provideEventlogFeatureNative() {
    return new EventlogFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static PaymentFeatureNativeInterface providePaymentFeatureNative() {
    return new PaymentFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static SecureSessionFeatureNativeInterface provideSecureSessionFeatureNative() {
    return new SecureSessionFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static SecureTouchFeatureNativeInterface provideSecureTouchFeatureNativeInterface() {
    return new SecureTouchFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static UserInteractionFeatureNativeInterface provideUserInteractionnFeatureNative() {
    return new UserInteractionFeatureNativePassthrough();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static BleBackendNativeInterface provideBleBackendNative() {
    return new BleBackendNativePassthrough();
  }

  /**
   * Consumed by provideTimerApi in the Real module together with the LCR executor.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static TimerNativeInterface provideTimerNative() {
    return new TimerNativePassthrough();
  }
}
