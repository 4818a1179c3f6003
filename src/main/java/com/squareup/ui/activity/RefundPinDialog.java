/*
 * Describes a PIN-entry dialog card in the refund flow that holds the PIN pad parameters and
 * reports itself as not persistent. Its nested module supplies the PinPresenter for the refund
 * scope, built from a new star group message presenter, the resources wrapped in an Observable,
 * and the pin listener obtained from the scope runner.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;

import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogCardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.buyer.emv.pinpad.PinPresenter;
import com.squareup.ui.buyer.emv.pinpad.StarGroupMessagePresenter;
import com.squareup.util.Res;

import dagger.Provides;

import io.reactivex.Observable;

@DialogCardScreen(PinPresenter.Factory.class)
@SuppressLint("ParcelCreator")
public class RefundPinDialog extends InIssueRefundScope
    implements PaymentExempt, MaybePersistent, PinPresenter.PinScreen {
  /**
   * Returned unchanged by params() for the PIN presenter.
   */
  private final PinPresenter.Params params;

  public RefundPinDialog(PinPresenter.Params params, IssueRefundScope parent) {
    super(parent);
    this.params = params;
  }

  @Override public PinPresenter.Params params() {
    return params;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * Each binding is annotated SingleIn(IssueRefundScope), so one PinPresenter, star group
   * presenter and listener are shared within a refund scope instance.
   */
  @dagger.Module
  public static class RefundPinDialogModule {
    @SingleIn(IssueRefundScope.class)
    @Provides PinPresenter pinPresenter(StarGroupMessagePresenter starGroupPresenter, Res res,
        PinPresenter.PinListener pinListener) {
      // Observable.just emits this one Res instance and then completes.
      return new PinPresenter(starGroupPresenter, Observable.just(res), pinListener);
    }

    @SingleIn(IssueRefundScope.class)
    @Provides StarGroupMessagePresenter starGroupPresenter() {
      return new StarGroupMessagePresenter();
    }

    @SingleIn(IssueRefundScope.class)
    @Provides PinPresenter.PinListener pinListener(IssueRefundScopeRunner runner) {
      return runner.getPinListener();
    }
  }
}
