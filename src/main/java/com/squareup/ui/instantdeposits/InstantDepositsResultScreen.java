/*
 * Screen key for the instant deposit result card. It carries the requested deposit amount, names
 * the layout to inflate, and declares the subcomponent that injects the view; isPersistent returns
 * false.
 */
package com.squareup.ui.instantdeposits;

import android.annotation.SuppressLint;

import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.activity.InActivityAppletScope;

import dagger.Subcomponent;

@SuppressLint("ParcelCreator")
@CardScreen
@WithComponent(InstantDepositsResultScreen.Component.class)
public final class InstantDepositsResultScreen extends InActivityAppletScope
    implements LayoutScreen, MaybePersistent {

  /**
   * Read by the presenter in onLoad to title the card before any result arrives.
   */
  public final Money depositAmount;

  public InstantDepositsResultScreen(Money depositAmount) {
    this.depositAmount = depositAmount;
  }

  @Override public int screenLayout() {
    return R.layout.instant_deposits_result_view;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * Shares the presenter's scope annotation, so injecting a view through this component yields
   * that scoped presenter.
   */
  @SingleIn(InstantDepositsResultScreen.class)
  @Subcomponent public interface Component {
    void inject(InstantDepositsResultView view);
  }
}
