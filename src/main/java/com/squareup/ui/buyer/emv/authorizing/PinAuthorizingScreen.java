/*
 * A screen key parented on the EMV scope that shows the emv_progress_view layout, whose view gets
 * this screen's Presenter through the Component and the Module's binding. It parcels the EMV scope
 * and the contactless flag, and CREATOR rebuilds the key from them. The Presenter reads the flag
 * from the scope's key on entering the scope and sets the spinner's message each time the view
 * loads.
 */
package com.squareup.ui.buyer.emv.authorizing;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerAmountTextProvider;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.buyer.emv.InEmvScope;
import com.squareup.ui.buyer.emv.progress.AbstractEmvProgressPresenter;
import com.squareup.ui.buyer.emv.progress.EmvProgressView;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.SubscriptionsKt;

import dagger.Binds;
import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.MortarScope;

/**
 * Shows a spinner once the PIN block has gone to the reader, while the payment is authorized. A
 * dipped card must stay in the reader; a tapped one is already gone, so no prompt is shown for it.
 */
@WithComponent(PinAuthorizingScreen.Component.class)
public final class PinAuthorizingScreen extends InEmvScope implements LayoutScreen, PaymentExempt {
  /**
   * Reads the parcel in the same order doWriteToParcel writes it: the EMV scope first, then the
   * flag as an int.
   */
  public static final Parcelable.Creator<PinAuthorizingScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        EmvScope parentScope = parcel.readParcelable(EmvScope.class.getClassLoader());
        // Only 1 reads as contactless; any other int reads as a dip.
        boolean isContactless = parcel.readInt() == 1;
        return new PinAuthorizingScreen(parentScope, isContactless);
      });

  final boolean isContactless;

  public PinAuthorizingScreen(EmvScope parentScope, boolean isContactless) {
    super(parentScope);
    this.isContactless = isContactless;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Written after the superclass's data and before the flag, matching the order CREATOR reads.
    dest.writeParcelable(emvPath, flags);
    dest.writeInt(isContactless ? 1 : 0);
  }

  @Override public int screenLayout() {
    return R.layout.emv_progress_view;
  }

  @dagger.Module
  public abstract static class Module {
    /**
     * Binding the abstract presenter to this screen's Presenter is what makes EmvProgressView,
     * injected through this Component, drive this screen.
     */
    @Binds
    abstract AbstractEmvProgressPresenter provideAbstractEmvProgressPresenter(Presenter presenter);
  }

  @Subcomponent(modules = Module.class)
  @SingleIn(PinAuthorizingScreen.class)
  public interface Component extends EmvProgressView.Component {
  }

  @SingleIn(PinAuthorizingScreen.class)
  public static class Presenter extends AbstractEmvProgressPresenter {
    private final EmvScope.Runner emvRunner;

    @Inject Presenter(EmvScope.Runner emvRunner, BuyerAmountTextProvider textProvider) {
      super(textProvider);
      this.emvRunner = emvRunner;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      // RegisterTreeKey.get returns the key this scope was built for, which carries the
      // isContactless flag read from the parcel or constructor.
      PinAuthorizingScreen screen = RegisterTreeKey.get(scope);
      if (!screen.isContactless) {
        // unsubscribeOnExit ties the subscription to this scope, so card presence updates stop
        // once the screen's scope is destroyed.
        SubscriptionsKt.unsubscribeOnExit(
            emvRunner.cardPresenceRequired().subscribe(required -> {
              // The runner's stream can emit while no view is attached, so the prompt is only
              // updated when one is; its second argument is whether the card must stay in.
              if (hasView()) getView().showCardRemovalPrompt(true, required);
            }),
            scope);
      }
    }

    @Override public void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      // Set on every load after super.onLoad, so a recreated view shows the message again.
      getView().setSpinnerMessageText(R.string.buyer_authorizing);
    }

    /** The authorization is under way: back does nothing. */
    @Override public boolean onBackPressed() {
      return true;
    }
  }
}
