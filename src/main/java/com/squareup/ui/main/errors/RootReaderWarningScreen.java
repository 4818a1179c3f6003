/*
 * A deprecated navigation key for a card reader warning screen whose only state is one
 * ReaderWarningParameters value. Every convenience constructor fills a
 * ReaderWarningParameters.Builder and hands the result to the single-argument constructor, which
 * stores it. doWriteToParcel writes that value as one Parcelable and CREATOR reads it back, so the
 * screen can be rebuilt after its state is saved. The nested Dagger subcomponent extends the
 * ReaderWarningView component and exposes a set of RootScreenHandler types, and ParentComponent is
 * how an enclosing component hands that subcomponent out.
 */
package com.squareup.ui.main.errors;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.squareup.cardreader.CardReaderDispatch;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.ModalBodyScreen;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;

import dagger.Subcomponent;

/**
 * Displays card reader warnings.
 */
@WithComponent(RootReaderWarningScreen.Component.class)
@Deprecated
public class RootReaderWarningScreen extends InMainActivityScope implements
    ReaderWarningScreen, LayoutScreen, HasSpot, ModalBodyScreen {

  /**
   * Reads exactly the one Parcelable that doWriteToParcel writes, using the
   * ReaderWarningParameters class loader; changing only one side breaks rebuilding a saved screen.
   */
  public static final Parcelable.Creator<RootReaderWarningScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        ReaderWarningParameters initialParameters =
            in.readParcelable(ReaderWarningParameters.class.getClassLoader());
        return new RootReaderWarningScreen(initialParameters);
      });

  @Override public int screenLayout() {
    return R.layout.reader_warning_view;
  }

  /**
   * Returns Spots.BELOW for every context; the argument is not consulted.
   */
  @Override public @NonNull Spot getSpot(Context context) {
    return Spots.BELOW;
  }

  private final ReaderWarningParameters initialParameters;

  public RootReaderWarningScreen(ReaderWarningType warningType) {
    this(new ReaderWarningParameters.Builder().warningType(warningType).build());
  }

  public RootReaderWarningScreen(ReaderWarningType warningType, GlyphTypeface.Glyph glyph, int title,
      int message) {
    this(new ReaderWarningParameters.Builder().warningType(warningType)
        .glyph(glyph)
        .titleId(title)
        .messageId(message)
        .build());
  }

  /**
   * readerInfo must be non-null because getCardReaderId is called on it directly; the card reader
   * id is the only thing taken from it.
   */
  public RootReaderWarningScreen(ReaderWarningType warningType, GlyphTypeface.Glyph glyph, int title,
      int message, CardReaderInfo readerInfo) {
    this(new ReaderWarningParameters.Builder().warningType(warningType)
        .glyph(glyph)
        .titleId(title)
        .messageId(message)
        .cardReaderId(readerInfo.getCardReaderId())
        .build());
  }

  /**
   * Passes a null url, which resolves to the five-argument String constructor below, so no user
   * interaction message is set.
   */
  public RootReaderWarningScreen(ReaderWarningType warningType, GlyphTypeface.Glyph glyph,
      String localizedTitle, String localizedMessage) {
    this(warningType, glyph, localizedTitle, localizedMessage, null);
  }

  /**
   * Like the String constructor below, but also carries a user interaction message next to the
   * url.
   */
  public RootReaderWarningScreen(ReaderWarningType warningType, GlyphTypeface.Glyph glyph,
      String localizedTitle, String localizedMessage, String url,
      CardReaderDispatch.UserInteractionMessage userInteractionMessage) {
    this(new ReaderWarningParameters.Builder().warningType(warningType)
        .glyph(glyph)
        .localizedTitle(localizedTitle)
        .localizedMessage(localizedMessage)
        .userInteractionMessage(userInteractionMessage)
        .url(url)
        .build());
  }

  public RootReaderWarningScreen(ReaderWarningType warningType, GlyphTypeface.Glyph glyph,
      int title, int message, String url,
      CardReaderDispatch.UserInteractionMessage userInteractionMessage) {
    this(new ReaderWarningParameters.Builder().warningType(warningType)
        .glyph(glyph)
        .titleId(title)
        .messageId(message)
        .userInteractionMessage(userInteractionMessage)
        .url(url)
        .build());
  }

  public RootReaderWarningScreen(ReaderWarningType warningType, GlyphTypeface.Glyph glyph,
      String localizedTitle, String localizedMessage, String url) {
    this(new ReaderWarningParameters.Builder().warningType(warningType)
        .glyph(glyph)
        .localizedTitle(localizedTitle)
        .localizedMessage(localizedMessage)
        .url(url)
        .build());
  }

  @Override public ReaderWarningParameters getInitialParameters() {
    return initialParameters;
  }

  /**
   * Every other constructor ends up here; this value is what getInitialParameters returns and what
   * gets written to the Parcel.
   */
  public RootReaderWarningScreen(ReaderWarningParameters initialParameters) {
    this.initialParameters = initialParameters;
  }

  /**
   * The name holds only the class name and the warning type, so two screens that differ only in
   * title or message get the same name; warningType must be non-null or name() throws.
   */
  @Override public String getName() {
    return getClass().getSimpleName() + "{warningType=" + initialParameters.warningType.name() + "}";
  }

  @Override public void doWriteToParcel(Parcel out, int flags) {
    out.writeParcelable(getInitialParameters(), flags);
  }

  /**
   * Always true, for every warning type.
   */
  @Override public boolean getHideMaster() {
    return true;
  }

  /**
   * Scoped to this screen through SingleIn and also carries the presenter's shared scope; each
   * accessor returns one handler type from RootScreenHandler.
   */
  @Subcomponent
  @SingleIn(RootReaderWarningScreen.class)
  @ReaderWarningPresenter.SharedScope
  @Deprecated
  public interface Component extends ReaderWarningView.Component {
    RootScreenHandler.GenericReaderWarningScreenHandler genericReaderWarning();
    RootScreenHandler.PaymentDeclinedScreenHandler paymentDeclined();
    RootScreenHandler.DeviceUnsupportedScreenHandler deviceUnsupported();
    RootScreenHandler.SecureSessionFailedHandler secureSessionFailed();
    RootScreenHandler.PostFwupDisconnectScreenHandler postFwupDisconnect();
    RootScreenHandler.LibraryLoadingErrorHandler libraryLoadingError();
    RootScreenHandler.TamperErrorScreenHandler tamperError();
    RootScreenHandler.R6LowBatteryScreenHandler r6LowBattery();
    RootScreenHandler.R12LowBatteryScreenHandler r12LowBattery();
    RootScreenHandler.DipRequiredRootScreenHandler dipRequired();
    RootScreenHandler.R12BlockingUpdateScreenHandler r12BlockingUpdate();
    RootScreenHandler.FirmwareUpdateErrorScreenHandler firmwareUpdateError();
    RootScreenHandler.DisableNfcWarningScreenHandler disableNfcWarning();
    RootScreenHandler.UpdateRegisterScreenHandler updateRegister();
    RootScreenHandler.TalkBackEnabledScreenHandler talkbackEnabled();
    RootScreenHandler.GenericFailedScreenHandler genericFailed();
  }

  /**
   * Implemented by an enclosing component so it can create this screen's Component.
   */
  @Deprecated
  public interface ParentComponent {
    Component rootReaderWarningScreenComponent();
  }
}
