/*
 * Connects a native secure-touch PIN pad feature with on-device touch reporting and a UI-side
 * listener. `initialize` creates the native handle, passing this object to the native initializer,
 * and stores the listener. Incoming requests such as `disableSquidTouchDriver`,
 * `showSecureTouchPinPad`, pin pad events and `hideSecureTouchPinPad` become listener callbacks.
 * Application events such as keypad layout and start requests become native calls posted to
 * `lcrExecutor`. `mostRecentSpeTouchDriverRequest` is shared state that lets native notifications
 * through only while the latest driver request is a disable. `subs` holds pending touch-reporting
 * subscriptions until `reset` clears them, and `initialize` must run before any other method
 * because they all use `secureTouch` or `listener`.
 */
package com.squareup.cardreader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.cardreader.lcr.CrSecureTouchPinTry;
import com.squareup.cardreader.lcr.CrSecureTouchResult;
import com.squareup.cardreader.lcr.CrsStmAccessibilityPinPadConfig;
import com.squareup.cardreader.lcr.CrsStmAccessibilityPinPadType;
import com.squareup.cardreader.lcr.CrsStmDisableSquidTouchDriverResult;
import com.squareup.cardreader.lcr.CrsStmHidePinPadResult;
import com.squareup.cardreader.lcr.CrsStmPinPadButtonInfo;
import com.squareup.cardreader.lcr.CrsStmPinPadConfigType;
import com.squareup.cardreader.lcr.CrsStmPinPadEventId;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_secure_touch_mode_feature_t;
import com.squareup.cardreader.lcr.SecureTouchFeatureNativeInterface;
import com.squareup.logging.RemoteLog;
import com.squareup.securetouch.AccessibilityKeypadCenter;
import com.squareup.securetouch.AccessibilityKeypadType;
import com.squareup.securetouch.InitiateSecureTouch;
import com.squareup.securetouch.KeypadAccessibilityPressed;
import com.squareup.securetouch.KeypadClearPressed;
import com.squareup.securetouch.KeypadDeletePressed;
import com.squareup.securetouch.KeypadDigitPressed;
import com.squareup.securetouch.KeypadInvalidAction;
import com.squareup.securetouch.PinFirstTry;
import com.squareup.securetouch.PinLastTry;
import com.squareup.securetouch.PinRetry;
import com.squareup.securetouch.SecureKey;
import com.squareup.securetouch.SecureTouchAccessibilityKeypadActive;
import com.squareup.securetouch.SecureTouchApplicationEvent;
import com.squareup.securetouch.SecureTouchFeatureEvent;
import com.squareup.securetouch.SecureTouchFeatureNativeListener;
import com.squareup.securetouch.SecureTouchKeypadActive;
import com.squareup.securetouch.SecureTouchPinEntryState;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.securetouch.SecureTouchPoint;
import com.squareup.securetouch.SecureTouchRect;
import com.squareup.securetouch.SecureTouchUserCancelled;
import com.squareup.securetouch.SecureTouchUserDone;
import com.squareup.securetouch.TouchReporting;
import com.squareup.securetouch.TouchReportingEvent;
import com.squareup.securetouch.TouchReportingResult;
import com.squareup.util.Preconditions;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import shadow.timber.log.Timber;

class SecureTouchFeatureLegacy implements SecureTouchFeatureInterface, SecureTouchFeature {
  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  private final SecureTouchFeatureNativeInterface nativeFeature;
  private final TouchReporting touchReporting;
  /**
   * Assigned only in initialize, and every callback below calls it without a null check.
   */
  private SecureTouchFeatureNativeListener listener;
  // tracks the request from SPE to either enable or disable secure touch requests
  // this helps to avoid sending messages to LCR that have already been superseded
  private AtomicReference<SpeTouchDriverRequest> mostRecentSpeTouchDriverRequest =
      new AtomicReference<>(SpeTouchDriverRequest.NONE);
  // thread which the lcr library requires all method calls be made on
  private final ExecutorService lcrExecutor;
  // scheduler the TouchReporting requests are subscribed on
  private final Scheduler squidInterfaceScheduler;
  // composite disposable containing the pending disable / enable touch driver requests,
  // cleared on reset
  private CompositeDisposable subs = new CompositeDisposable();
  /**
   * Native handle returned by secure_touch_initialize; it stays null until initialize, and
   * initialize uses that null to refuse a second call.
   */
  private SWIGTYPE_p_cr_secure_touch_mode_feature_t secureTouch;

  SecureTouchFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      SecureTouchFeatureNativeInterface nativeFeature, TouchReporting touchReporting,
      ExecutorService lcrExecutor, Scheduler squidInterfaceScheduler) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.nativeFeature = nativeFeature;
    this.touchReporting = touchReporting;
    this.lcrExecutor = lcrExecutor;
    this.squidInterfaceScheduler = squidInterfaceScheduler;
  }

  /**
   * Throws IllegalStateException if a handle already exists. The card reader id is read from the
   * provider at this moment, not when the object is constructed.
   */
  @Override public void initialize(@NonNull SecureTouchFeatureNativeListener listener) {
    Preconditions.checkState(secureTouch == null, "SecureTouchFeature already initialized!");
    Timber.d("SecureTouchFeature: initialize");
    this.listener = listener;
    this.secureTouch =
        nativeFeature.secure_touch_initialize(cardReaderPointerProvider.get().getId(), this);
  }

  /**
   * Disposes pending touch-reporting subscriptions, so an enable or disable whose Single has not
   * yet emitted never runs its consumer. clear, unlike dispose, leaves subs usable for later
   * requests. Neither the recorded driver request nor the native handle is reset.
   */
  @Override public void reset() {
    subs.clear();
  }

  /**
   * Only keypad-active and initiate events are handled; any other event type throws
   * IllegalStateException.
   */
  @Override public void onSecureTouchApplicationEvent(SecureTouchApplicationEvent event) {
    if (event instanceof SecureTouchKeypadActive) {
      onSecureTouchKeypadActive((SecureTouchKeypadActive) event);
    } else if (event instanceof InitiateSecureTouch) {
      Timber.d("InitiateSecureTouch");
      onInitiateSecureTouch();
    } else {
      throw new IllegalStateException("SecureTouchFeature: No handler for " + event);
    }
  }

  /**
   * The request is recorded before subscribing so that the LCR notification in the consumer can
   * check it. For example, if disable is followed by enable before the disable Single emits, the
   * listener still gets secureTouchEnabled, but the LCR success result is skipped and logged.
   */
  @Override public void disableSquidTouchDriver() {
    Timber.d("SecureTouchFeature: SPE says disableSquidTouchDriver");
    mostRecentSpeTouchDriverRequest.set(SpeTouchDriverRequest.DISABLE_TOUCH_DRIVER);
    subscribeToReportingSingle(touchReporting.disableTouchReporting(), disabled -> {
      Timber.d("SecureTouchFeature: disableTouchReporting => %s", disabled);
      // A non-SUCCESS result throws inside the consumer, so neither the listener nor LCR is told
      // anything.
      Preconditions.checkState(disabled.getResult() == TouchReportingResult.SUCCESS,
          "Failed to disable touch reporting!");
      listener.secureTouchEnabled();
      notifyLcrIfMostRecentTouchDriverRequestIsDisable("disable_squid_touch_driver_result",
          () -> {
            CrsStmDisableSquidTouchDriverResult result = new CrsStmDisableSquidTouchDriverResult();
            result.setError_code(
                (short) CrSecureTouchResult.CR_SECURE_TOUCH_MODE_FEATURE_RESULT_SUCCESS.swigValue());
            Timber.d("SecureTouchFeature: Calling LCR disable_squid_touch_driver_result");
            nativeFeature.cr_secure_touch_mode_feature_disable_squid_touch_driver_result(
                secureTouch, result);
          });
    });
  }

  /**
   * Setting ENABLE closes the gate for any LCR notification still queued from an earlier disable.
   * On success nothing is reported back to the native side; only the result is checked.
   */
  @Override public void enableSquidTouchDriver() {
    Timber.d("SecureTouchFeature: SPE says enableSquidTouchDriver");
    mostRecentSpeTouchDriverRequest.set(SpeTouchDriverRequest.ENABLE_TOUCH_DRIVER);
    subscribeToReportingSingle(touchReporting.enableTouchReporting(), enabled -> {
      Timber.d("SecureTouchFeature: enableTouchReporting => %s", enabled);
      Preconditions.checkState(enabled.getResult() == TouchReportingResult.SUCCESS,
          "Failed to enable touch reporting!");
    });
  }

  /**
   * Converts the native try value to an entry state, for example RETRY becomes PinRetry, and asks
   * the listener for a hardware PIN. NONE is treated like FIRST, and any other value throws
   * IllegalArgumentException.
   */
  @Override public void showSecureTouchPinPad(@Nullable CardInfo cardInfo, int pinTryValue) {
    CrSecureTouchPinTry pinTry = CrSecureTouchPinTry.swigToEnum(pinTryValue);
    Timber.d("SecureTouchFeature: SPE says showSecureTouchPinPad: %s", pinTry);

    SecureTouchPinEntryState pinEntryState;
    switch (pinTry) {
      case CR_SECURE_TOUCH_MODE_PIN_TRY_NONE:
        Timber.d("Received pin try NONE. Seems strange but non-fatal. Treating it as 'first try'.");
        pinEntryState = PinFirstTry.INSTANCE;
        break;
      case CR_SECURE_TOUCH_MODE_PIN_TRY_FIRST:
        pinEntryState = PinFirstTry.INSTANCE;
        break;
      case CR_SECURE_TOUCH_MODE_PIN_TRY_RETRY:
        pinEntryState = PinRetry.INSTANCE;
        break;
      case CR_SECURE_TOUCH_MODE_PIN_TRY_FINAL:
        pinEntryState = PinLastTry.INSTANCE;
        break;
      default:
        throw new IllegalArgumentException("Unknown value: " + pinTry);
    }

    listener.hardwarePinRequested(new SecureTouchPinRequestData(pinEntryState));
  }

  /**
   * Only the 1-9 pad type maps to KeypadOneThroughNine; every other center type, including
   * unexpected values, maps to KeypadZero.
   */
  @Override public void onSecureTouchAccessibilityPinPadCenter(int x, int y, int centerTypeValue) {
    CrsStmAccessibilityPinPadType centerType =
        CrsStmAccessibilityPinPadType.swigToEnum(centerTypeValue);
    Timber.d("SecureTouchFeature: SPE says onSecureTouchAccessibilityPinPadCenter: %s", centerType);

    AccessibilityKeypadType keypadType =
        centerType == CrsStmAccessibilityPinPadType.CRS_STM_ACCESSIBILITY_PIN_PAD_1_9
            ? AccessibilityKeypadType.KeypadOneThroughNine
            : AccessibilityKeypadType.KeypadZero;
    listener.secureTouchFeatureEvent(new AccessibilityKeypadCenter(new SecureTouchPoint(x, y), keypadType));
  }

  /**
   * The listener is always told secure touch is off. LCR is told the pad is hidden only if the
   * latest driver request is still disable.
   */
  @Override public void hideSecureTouchPinPad() {
    Timber.d("SecureTouchFeature: SPE says hideSecureTouchPinPad");
    listener.secureTouchDisabled();
    notifyLcrIfMostRecentTouchDriverRequestIsDisable("pin_pad_is_hidden", () -> {
      Timber.d("SecureTouchFeature: Calling LCR pin_pad_is_hidden");
      nativeFeature.cr_secure_touch_mode_pin_pad_is_hidden(secureTouch,
          new CrsStmHidePinPadResult());
    });
  }

  /**
   * Treats any keepalive failure as fatal, whatever the failure count.
   */
  @Override public void onSecureTouchKeepaliveFailed(int failures) {
    throw new IllegalStateException("Secure Touch native keepalive failed. Let us all die now.");
  }

  /**
   * TOUCH_DOWN raises UnhandledPinPadEvent, which is caught here and only logged, so the listener
   * receives nothing for it. Unexpected ids throw IllegalStateException out of this method.
   */
  @Override public void onSecureTouchPinPadEvent(int buttonEventValue) {
    Timber.d("SecureTouchFeature: SPE says pin pad event occurred: %s",
        CrsStmPinPadEventId.swigToEnum(buttonEventValue));

    try {
      listener.secureTouchFeatureEvent(
          pinPadEventToKeyPressEvent(CrsStmPinPadEventId.swigToEnum(buttonEventValue)));
    } catch (UnhandledPinPadEvent e) {
      Timber.d(e.getMessage());
    }
  }

  /**
   * Posted to lcrExecutor because the lcr library needs its calls on that thread. Unlike the other
   * LCR calls, it is not gated on the driver request.
   */
  private void onInitiateSecureTouch() {
    Timber.d("SecureTouchFeature: Calling LCR start_secure_touch");
    lcrExecutor.execute(() -> nativeFeature.cr_secure_touch_mode_feature_start_secure_touch(secureTouch));
  }

  /**
   * Sends each button rectangle the app provided to LCR, then the accessibility config if there is
   * one, then the pad type. Each send is queued only while the latest request is disable.
   */
  private void onSecureTouchKeypadActive(SecureTouchKeypadActive keypadActive) {
    Map<SecureKey, SecureTouchRect> keypadCoordinates = keypadActive.getCoordinates();
    Timber.d("SecureTouchFeature: Keypad visible: " + keypadCoordinates);
    // Each id below MAX is converted to its enum and then to a key; ids whose key has no rectangle
    // in the map are skipped.
    for (int i = 0; i < CrsStmPinPadEventId.CRS_STM_EVENT_BUTTON_ID_MAX.swigValue(); i++) {
      SecureKey key = forStmButton(CrsStmPinPadEventId.swigToEnum(i));
      if (keypadCoordinates.containsKey(key)) {
        SecureTouchRect secureTouchRect = keypadCoordinates.get(key);
        CrsStmPinPadButtonInfo buttonInfo = new CrsStmPinPadButtonInfo();
        buttonInfo.setButton_id(i);
        // The rect becomes an origin and a size. For example, left 10, top 20, right 110, bottom
        // 80 gives x_start 10, y_start 20, x_size 100, y_size 60. The casts to short wrap values
        // above 32767.
        buttonInfo.setX_start((short) secureTouchRect.getLeft());
        buttonInfo.setY_start((short) secureTouchRect.getTop());
        buttonInfo.setX_size((short) (secureTouchRect.getRight() - secureTouchRect.getLeft()));
        buttonInfo.setY_size((short) (secureTouchRect.getBottom() - secureTouchRect.getTop()));
        notifyLcrIfMostRecentTouchDriverRequestIsDisable("regular_set_button_location",
            () -> nativeFeature.cr_secure_touch_mode_feature_regular_set_button_location(secureTouch,
                buttonInfo));
      }
    }

    boolean isAccessibility = keypadActive instanceof SecureTouchAccessibilityKeypadActive;
    // For the accessibility pad, only the right and bottom of the keypad area are sent, as maxima.
    // Border width and digit radius come from the accessibility event itself.
    if (isAccessibility) {
      SecureTouchRect secureTouchRect =
          keypadCoordinates.get(SecureKey.AccessibilityKeypadArea);
      CrsStmAccessibilityPinPadConfig config = new CrsStmAccessibilityPinPadConfig();
      config.setX_max(secureTouchRect.getRight());
      config.setY_max(secureTouchRect.getBottom());
      SecureTouchAccessibilityKeypadActive accessibilityKeypad =
          (SecureTouchAccessibilityKeypadActive) keypadActive;
      config.setBorder_width(accessibilityKeypad.getKeypadBorderSize());
      config.setCenter_button_radius(accessibilityKeypad.getKeypadDigitRadius());
      notifyLcrIfMostRecentTouchDriverRequestIsDisable("set_accessibility_configs",
          () -> nativeFeature.cr_secure_touch_mode_feature_set_accessibility_configs(secureTouch,
              config));
    }

    // Queued after the button locations and accessibility config, telling LCR whether the regular
    // or the accessibility layout was configured.
    final CrsStmPinPadConfigType pinPadType = isAccessibility
        ? CrsStmPinPadConfigType.CRS_STM_PINPAD_CONFIG_ACCESS
        : CrsStmPinPadConfigType.CRS_STM_PINPAD_CONFIG_REGULAR;
    notifyLcrIfMostRecentTouchDriverRequestIsDisable("sent_pinpad_configs", () -> {
      Timber.d("SecureTouchFeature: Calling LCR sent_pinpad_configs");
      nativeFeature.cr_secure_touch_mode_feature_sent_pinpad_configs(secureTouch, pinPadType);
    });

    Timber.d("SecureTouchFeature: Done sending coordinates");
  }

  /**
   * Runs the Single on squidInterfaceScheduler and keeps its disposable in subs so reset can
   * cancel it. Only a success consumer is supplied.
   */
  private <T extends TouchReportingEvent> void subscribeToReportingSingle(
      Single<T> single, Consumer<? super T> onNext) {
    subs.add(single
        .subscribeOn(squidInterfaceScheduler)
        .subscribe(onNext));
  }

  /**
   * The check happens twice. The first check avoids queuing work once an enable has arrived. The
   * second, on the LCR thread, catches an enable that arrives while the task waits in the queue,
   * e.g. disable, task queued, enable, task runs and is skipped.
   */
  private void notifyLcrIfMostRecentTouchDriverRequestIsDisable(String message, Runnable runnable) {
    // checked once before posting to the LCR thread and again on it
    Runnable runOnLcrThread =
        () -> runIfCurrentTouchDriverRequestIsDisable(runnable, message);
    runIfCurrentTouchDriverRequestIsDisable(() -> {
      lcrExecutor.execute(runOnLcrThread);
    }, message);
  }

  /**
   * NONE and ENABLE both skip the runnable. Each skip is reported as a remote warning carrying the
   * message name.
   */
  private void runIfCurrentTouchDriverRequestIsDisable(Runnable runnable, String message) {
    if (mostRecentSpeTouchDriverRequest.get() == SpeTouchDriverRequest.DISABLE_TOUCH_DRIVER) {
      runnable.run();
    } else {
      RemoteLog.w(new SkippingNotifyLcrException(message));
    }
  }

  /**
   * Three different error conditions (out of bounds, too many touches, invalid button) all map to
   * the same generic KeypadInvalidAction.Error.
   */
  private SecureTouchFeatureEvent pinPadEventToKeyPressEvent(CrsStmPinPadEventId eventId)
      throws UnhandledPinPadEvent {
    switch (eventId) {
      case CRS_STM_EVENT_ACCESS_OUT_OF_BOUNDS:
      case CRS_STM_EVENT_TOO_MANY_TOUCHES:
      case CRS_STM_EVENT_BUTTON_INVALID:
        return KeypadInvalidAction.Error.INSTANCE;
      case CRS_STM_EVENT_BUTTON_ACCESSIBILITY:
        return KeypadAccessibilityPressed.INSTANCE;
      case CRS_STM_EVENT_BUTTON_DONE:
        return SecureTouchUserDone.INSTANCE;
      case CRS_STM_EVENT_BUTTON_GENERIC_NUMBER:
        return KeypadDigitPressed.INSTANCE;
      case CRS_STM_EVENT_BUTTON_CLEAR:
        return KeypadClearPressed.INSTANCE;
      case CRS_STM_EVENT_BUTTON_BACKSPACE:
        return KeypadDeletePressed.INSTANCE;
      case CRS_STM_EVENT_SWIPE_CANCEL:
        return SecureTouchUserCancelled.SecureTouchUserSwipeCancelled.INSTANCE;
      case CRS_STM_EVENT_BUTTON_CANCEL:
        return SecureTouchUserCancelled.SecureTouchUserButtonCancelled.INSTANCE;
      case CRS_STM_EVENT_TOO_MANY_DIGITS:
        return KeypadInvalidAction.TooManyDigits.INSTANCE;
      case CRS_STM_EVENT_TOO_FEW_DIGITS:
        return KeypadInvalidAction.TooFewDigits.INSTANCE;
      case CRS_STM_EVENT_TOUCH_DOWN:
        // TODO(RA-37026): Handle touch down
        throw new UnhandledPinPadEvent("TODO(RA-37026): Handle pin pad event TOUCH_DOWN");
      default:
        throw new IllegalStateException("Received unexpected keypad event: " + eventId);
    }
  }

  // maps the event's position in CrsStmPinPadEventId to the key it stands for
  private static SecureKey forStmButton(CrsStmPinPadEventId eventId) {
    // Switches on the enum ordinal, not its swig value. Ordinals 0-9 map to digits; 10 to 14 map
    // to Done, Cancel, Clear, Delete and Accessibility; any other ordinal throws.
    switch (eventId.ordinal()) {
      case 0:
        return SecureKey.Zero;
      case 1:
        return SecureKey.One;
      case 2:
        return SecureKey.Two;
      case 3:
        return SecureKey.Three;
      case 4:
        return SecureKey.Four;
      case 5:
        return SecureKey.Five;
      case 6:
        return SecureKey.Six;
      case 7:
        return SecureKey.Seven;
      case 8:
        return SecureKey.Eight;
      case 9:
        return SecureKey.Nine;
      case 14:
        return SecureKey.Accessibility;
      case 10:
        return SecureKey.Done;
      case 11:
        return SecureKey.Cancel;
      case 13:
        return SecureKey.Delete;
      case 12:
        return SecureKey.Clear;
      default:
        throw new IllegalStateException("Don't have this button: " + eventId.toString());
    }
  }

  /**
   * Only DISABLE_TOUCH_DRIVER lets queued LCR notifications run.
   */
  enum SpeTouchDriverRequest {
    NONE, // the default state, before SPE has asked to enable or disable the touch driver
    ENABLE_TOUCH_DRIVER,
    DISABLE_TOUCH_DRIVER;
  }

  /**
   * Never thrown; it is built only to carry the skipped message and a stack trace into the remote
   * warning.
   */
  private class SkippingNotifyLcrException extends Exception {
    SkippingNotifyLcrException(String message) {
      super("RA-35999: Skipping message to LCR: " + message);
    }
  }
}
