/*
 * Describes the PIN pad dialog for an EMV payment and wires its presenters. The constructor packs
 * the skip, retry and card flags into one PinPresenter.Params, and PinPresenter reads them back
 * through params() when it enters the screen's scope. The module builds one
 * StarGroupMessagePresenter and one PinPresenter per screen scope. It feeds the PIN presenter a
 * stream of Res built from the buyer's locale override, so the pad's text follows the buyer's
 * language.
 */
package com.squareup.ui.buyer.emv.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardInfo;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogCardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.buyer.RequiresBuyerInteraction;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.buyer.emv.InEmvScope;
import com.squareup.util.Res;

import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;

import io.reactivex.Observable;

@RequiresBuyerInteraction
@WithComponent(PinPadDialogScreen.Component.class)
@DialogCardScreen(PinPresenter.Factory.class)
public final class PinPadDialogScreen extends InEmvScope implements PinPresenter.PinScreen, PaymentExempt {
  /**
   * Reads the fields in the order doWriteToParcel writes them. Card info is never parcelled, so a
   * restored screen passes null and the presenter hides the card line.
   */
  public static final Parcelable.Creator<PinPadDialogScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(in ->
      new PinPadDialogScreen((EmvScope) in.readParcelable(EmvScope.class.getClassLoader()), in.readInt() == 1,
          null, in.readInt() == 1, in.readInt() == 1));

  private final PinPresenter.Params params;

  public PinPadDialogScreen(EmvScope parentScope, boolean canSkip, @Nullable CardInfo cardInfo,
      boolean isFinalRetry, boolean isRetry) {
    super(parentScope);
    params = new PinPresenter.Params(cardInfo, canSkip, isFinalRetry, isRetry);
  }

  @Override
  public PinPresenter.Params params() {
    return params;
  }

  @Override
  protected void doWriteToParcel(Parcel out, int flags) {
    super.doWriteToParcel(out, flags);
    out.writeParcelable(emvPath, flags);
    out.writeInt(params.canSkip ? 1 : 0);
    out.writeInt(params.isFinalRetry ? 1 : 0);
    out.writeInt(params.isRetry ? 1 : 0);
  }

  @Module
  public static class PinScreenModule {

    @Provides
    @SingleIn(PinPadDialogScreen.class)
    StarGroupMessagePresenter starGroupPresenter() {
      return new StarGroupMessagePresenter();
    }

    @Provides
    @SingleIn(PinPadDialogScreen.class)
    PinPresenter pinPresenter(StarGroupMessagePresenter starGroupPresenter,
        PinPresenter.PinListener pinListener, BuyerLocaleOverride buyerLocaleOverride) {
      // Each new locale override is mapped to its Res, and the presenter redraws its text on every
      // emission.
      Observable<Res> resStream = buyerLocaleOverride.localeOverrideFactory().map(
          LocaleOverrideFactory::getRes);
      return new PinPresenter(starGroupPresenter, resStream, pinListener);
    }
  }

  /**
   * Extends PinPresenter.Component, so one component can inject PinView and whatever
   * StarGroupMessageView.Component declares, and both share this scope's single presenters.
   */
  @SingleIn(PinPadDialogScreen.class)
  @Subcomponent(modules = PinScreenModule.class)
  public interface Component extends PinPresenter.Component {
  }
}
