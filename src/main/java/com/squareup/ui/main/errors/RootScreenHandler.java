package com.squareup.ui.main.errors;

import androidx.annotation.StringRes;

import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;
import com.squareup.sdk.reader.api.R;

import javax.inject.Inject;

import static com.squareup.ui.main.errors.WarningScreenButtonConfig.ButtonBehaviorType.DISMISS;

/**
 * What a root reader warning screen shows for one kind of warning, and what leaving it does. The
 * request's parameters come first: a glyph, vector, title or message they carry replaces the
 * handler's own. Every handler leaves the warning (GoBackAfterWarning) on its button and on back.
 */
public abstract class RootScreenHandler {
  private final GoBackAfterWarning goBackAfterWarning;
  @StringRes private final int titleId;
  @StringRes private final int messageId;

  RootScreenHandler(GoBackAfterWarning goBackAfterWarning, @StringRes int titleId,
      @StringRes int messageId) {
    this.goBackAfterWarning = goBackAfterWarning;
    this.titleId = titleId;
    this.messageId = messageId;
  }

  /** The handler of {@code warningType}'s warnings, from the screen's component. */
  static RootScreenHandler forWarningType(RootReaderWarningScreen.Component component,
      ReaderWarningType warningType) {
    switch (warningType) {
      case GENERIC_ERROR:
      case FALLBACK_SCHEME:
        return component.genericReaderWarning();
      case FIRMWARE_UPDATE_ERROR:
        return component.firmwareUpdateError();
      case POST_REBOOTING_FWUP_DISCONNECT:
        return component.postFwupDisconnect();
      case LIBRARY_LOAD_ERROR:
        return component.libraryLoadingError();
      case DIP_REQUIRED_DURING_FALLBACK_SCREEN:
        return component.dipRequired();
      case PAYMENT_DECLINED:
        return component.paymentDeclined();
      case PAYMENT_CANCELED:
        return component.genericFailed();
      case R6_LOW_BATTERY:
        return component.r6LowBattery();
      case R12_LOW_BATTERY:
        return component.r12LowBattery();
      case R12_BLOCKING_UPDATE:
        return component.r12BlockingUpdate();
      default:
        throw new IllegalArgumentException("No handler for warning type " + warningType);
    }
  }

  /** What the screen shows for {@code params}. */
  public WarningScreenData screenData(ReaderWarningParameters params) {
    WarningScreenData.Builder data = new WarningScreenData.Builder();
    if (params.vectorId != null) {
      data.vector(params.vectorId);
    } else if (params.glyph != null) {
      data.glyph(params.glyph);
    }
    if (params.localizedTitle != null) {
      data.title(params.localizedTitle);
    } else {
      data.title(params.titleId != 0 ? params.titleId : titleId);
    }
    if (params.localizedMessage != null) {
      data.message(params.localizedMessage);
    } else {
      data.message(params.messageId != 0 ? params.messageId : messageId);
    }
    return data.defaultButton(DISMISS, R.string.ok).build();
  }

  /** The screen's button: leaves the warning. */
  public void onDefaultButtonClicked() {
    goBackAfterWarning.goBack();
  }

  /** Back leaves the warning too; it is always handled. */
  public boolean onBackPressed() {
    goBackAfterWarning.goBack();
    return true;
  }

  /** A reader error that the request describes. */
  public static class GenericReaderWarningScreenHandler extends RootScreenHandler {
    @Inject public GenericReaderWarningScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_generic_title, R.string.reader_warning_generic_message);
    }
  }

  /** The card was declined. */
  public static class PaymentDeclinedScreenHandler extends RootScreenHandler {
    @Inject public PaymentDeclinedScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_payment_declined_title, R.string.reader_warning_payment_declined_message);
    }
  }

  /** The reader does not work with this device. */
  public static class DeviceUnsupportedScreenHandler extends RootScreenHandler {
    @Inject public DeviceUnsupportedScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_device_unsupported_title, R.string.reader_warning_device_unsupported_message);
    }
  }

  /** The reader could not open a secure session. */
  public static class SecureSessionFailedHandler extends RootScreenHandler {
    @Inject public SecureSessionFailedHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_secure_session_failed_title, R.string.reader_warning_secure_session_failed_message);
    }
  }

  /** The reader disconnected to restart after a firmware update. */
  public static class PostFwupDisconnectScreenHandler extends RootScreenHandler {
    @Inject public PostFwupDisconnectScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_post_fwup_disconnect_title, R.string.reader_warning_post_fwup_disconnect_message);
    }
  }

  /** The card reader libraries failed to load. */
  public static class LibraryLoadingErrorHandler extends RootScreenHandler {
    @Inject public LibraryLoadingErrorHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_library_loading_error_title, R.string.reader_warning_library_loading_error_message);
    }
  }

  /** The reader reports that it was tampered with. */
  public static class TamperErrorScreenHandler extends RootScreenHandler {
    @Inject public TamperErrorScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_tamper_error_title, R.string.reader_warning_tamper_error_message);
    }
  }

  /** The chip reader's battery is critically low. */
  public static class R6LowBatteryScreenHandler extends RootScreenHandler {
    @Inject public R6LowBatteryScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_r6_low_battery_title, R.string.reader_warning_r6_low_battery_message);
    }
  }

  /** The contactless and chip reader's battery is critically low. */
  public static class R12LowBatteryScreenHandler extends RootScreenHandler {
    @Inject public R12LowBatteryScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_r12_low_battery_title, R.string.reader_warning_r12_low_battery_message);
    }
  }

  /** A chip card was swiped: it must be inserted. */
  public static class DipRequiredRootScreenHandler extends RootScreenHandler {
    @Inject public DipRequiredRootScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_dip_required_title, R.string.reader_warning_dip_required_message);
    }
  }

  /** The reader needs an update before it takes payments. */
  public static class R12BlockingUpdateScreenHandler extends RootScreenHandler {
    @Inject public R12BlockingUpdateScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_r12_blocking_update_title, R.string.reader_warning_r12_blocking_update_message);
    }
  }

  /** The reader's firmware update failed. */
  public static class FirmwareUpdateErrorScreenHandler extends RootScreenHandler {
    @Inject public FirmwareUpdateErrorScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_firmware_update_error_title, R.string.reader_warning_firmware_update_error_message);
    }
  }

  /** The device's own NFC interferes with the reader. */
  public static class DisableNfcWarningScreenHandler extends RootScreenHandler {
    @Inject public DisableNfcWarningScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_disable_nfc_title, R.string.reader_warning_disable_nfc_message);
    }
  }

  /** The app must be updated to keep using the reader. */
  public static class UpdateRegisterScreenHandler extends RootScreenHandler {
    @Inject public UpdateRegisterScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_update_app_title, R.string.reader_warning_update_app_message);
    }
  }

  /** TalkBack is on, which the reader's PIN entry does not work with. */
  public static class TalkBackEnabledScreenHandler extends RootScreenHandler {
    @Inject public TalkBackEnabledScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_talkback_enabled_title, R.string.reader_warning_talkback_enabled_message);
    }
  }

  /** The payment failed or was canceled. */
  public static class GenericFailedScreenHandler extends RootScreenHandler {
    @Inject public GenericFailedScreenHandler(GoBackAfterWarning goBackAfterWarning) {
      super(goBackAfterWarning, R.string.reader_warning_generic_failed_title, R.string.reader_warning_generic_failed_message);
    }
  }
}
