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
 * Shows a spinner while the card is being authorized. With {@code authorizeOnEnter} the screen
 * itself sends the tender in edit for authorization (a tap whose card data is in hand); otherwise
 * the reader is already authorizing (after a PIN, an application choice or a fallback swipe) and
 * the screen only waits for the EMV scope to move on.
 */
@WithComponent(EmvAuthorizingScreen.Component.class)
public final class EmvAuthorizingScreen extends InEmvScope implements LayoutScreen, PaymentExempt {
  public static final Parcelable.Creator<EmvAuthorizingScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        EmvScope parentScope = parcel.readParcelable(EmvScope.class.getClassLoader());
        boolean authorizeOnEnter = parcel.readInt() == 1;
        return new EmvAuthorizingScreen(parentScope, authorizeOnEnter);
      });

  final boolean authorizeOnEnter;

  public EmvAuthorizingScreen(EmvScope parentScope) {
    this(parentScope, false);
  }

  public EmvAuthorizingScreen(EmvScope parentScope, boolean authorizeOnEnter) {
    super(parentScope);
    this.authorizeOnEnter = authorizeOnEnter;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(emvPath, flags);
    dest.writeInt(authorizeOnEnter ? 1 : 0);
  }

  @Override public int screenLayout() {
    return R.layout.emv_progress_view;
  }

  @dagger.Module
  public abstract static class Module {
    @Binds
    abstract AbstractEmvProgressPresenter provideAbstractEmvProgressPresenter(Presenter presenter);
  }

  @Subcomponent(modules = Module.class)
  @SingleIn(EmvAuthorizingScreen.class)
  public interface Component extends EmvProgressView.Component {
  }

  @SingleIn(EmvAuthorizingScreen.class)
  public static class Presenter extends AbstractEmvProgressPresenter {
    private final EmvScope.Runner emvRunner;

    @Inject Presenter(EmvScope.Runner emvRunner, BuyerAmountTextProvider textProvider) {
      super(textProvider);
      this.emvRunner = emvRunner;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      // While authorizing, the prompt says whether the card must stay in the reader.
      SubscriptionsKt.unsubscribeOnExit(
          emvRunner.cardPresenceRequired().subscribe(required -> {
            if (hasView()) getView().showCardRemovalPrompt(true, required);
          }),
          scope);
      EmvAuthorizingScreen screen = RegisterTreeKey.get(scope);
      if (screen.authorizeOnEnter) {
        emvRunner.authorizeContactlessPayment();
      }
    }

    @Override public void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      getView().setSpinnerMessageText(R.string.buyer_authorizing);
    }

    /** The authorization is under way: back does nothing. */
    @Override public boolean onBackPressed() {
      return true;
    }
  }
}
