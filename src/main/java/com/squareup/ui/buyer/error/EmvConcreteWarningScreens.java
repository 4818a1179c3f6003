package com.squareup.ui.buyer.error;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.main.errors.WarningScreenButtonConfig;
import com.squareup.ui.main.errors.WarningScreenData;
import com.squareup.util.Res;

/**
 * The warnings an EMV payment shows when the card cannot be read as dipped: the card came out
 * during the payment, the chip failed and the card must go in again, or the chip cannot be used
 * and the card must be swiped. Each keeps taking the card while it shows; its button cancels the
 * payment.
 */
public final class EmvConcreteWarningScreens {
  private EmvConcreteWarningScreens() {
  }

  private static WarningScreenData.Builder cancellingWarning() {
    return new WarningScreenData.Builder()
        .glyph(GlyphTypeface.Glyph.CIRCLE_WARNING)
        .defaultButton(WarningScreenButtonConfig.ButtonBehaviorType.EMV_SESSION_CANCEL_PAYMENT,
            R.string.cancel);
  }

  /** The card was removed before the payment finished. */
  @WithComponent.FromFactory(SwipeDipTapEmvWarningScreen.ComponentFactory.class)
  public static final class CardRemovedDuringPayment extends SwipeDipTapEmvWarningScreen {
    public static final Parcelable.Creator<CardRemovedDuringPayment> CREATOR =
        ContainerTreeKey.PathCreator.fromParcel(in -> new CardRemovedDuringPayment(
            in.readParcelable(EmvScope.class.getClassLoader())));

    public CardRemovedDuringPayment(EmvScope parentScope) {
      super(parentScope);
    }

    @Override protected WarningScreenData getInitialScreenData(Res res) {
      return cancellingWarning()
          .title(R.string.emv_card_removed_title)
          .message(R.string.emv_card_removed_msg)
          .build();
    }
  }

  /** The chip could not be read: the card goes in again. */
  @WithComponent.FromFactory(SwipeDipTapEmvWarningScreen.ComponentFactory.class)
  public static final class ReinsertCard extends SwipeDipTapEmvWarningScreen {
    public static final Parcelable.Creator<ReinsertCard> CREATOR =
        ContainerTreeKey.PathCreator.fromParcel(in -> new ReinsertCard(
            in.readParcelable(EmvScope.class.getClassLoader())));

    public ReinsertCard(EmvScope parentScope) {
      super(parentScope);
    }

    @Override protected WarningScreenData getInitialScreenData(Res res) {
      return cancellingWarning()
          .title(R.string.emv_card_error_title)
          .message(R.string.emv_card_error_message)
          .build();
    }
  }

  /** The chip cannot be used at all: the card is swiped instead. */
  @WithComponent.FromFactory(SwipeDipTapEmvWarningScreen.ComponentFactory.class)
  public static final class EmvTechnicalFallback extends SwipeDipTapEmvWarningScreen {
    public static final Parcelable.Creator<EmvTechnicalFallback> CREATOR =
        ContainerTreeKey.PathCreator.fromParcel(in -> new EmvTechnicalFallback(
            in.readParcelable(EmvScope.class.getClassLoader())));

    public EmvTechnicalFallback(EmvScope parentScope) {
      super(parentScope);
    }

    @Override protected WarningScreenData getInitialScreenData(Res res) {
      return cancellingWarning()
          .title(R.string.emv_fallback_title)
          .message(R.string.emv_request_swipe_activity_search_message)
          .build();
    }
  }
}
