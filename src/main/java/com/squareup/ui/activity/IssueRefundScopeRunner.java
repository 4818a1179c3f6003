package com.squareup.ui.activity;

import com.squareup.dagger.SingleIn;
import com.squareup.ui.buyer.emv.pinpad.PinPresenter;
import com.squareup.ui.main.PosContainer;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Runs the refund of one bill while its {@link IssueRefundScope} lives. Of the refund's screens,
 * only the PIN pad of a card-present refund ({@link RefundPinDialog}) is built so far: the amount,
 * itemization, card-presence, done and error screens it would also drive are still parked.
 */
@SingleIn(IssueRefundScope.class)
public class IssueRefundScopeRunner implements Scoped {
  private final PosContainer container;

  /**
   * The refund's PIN pad shows the digits itself; no card reader of this build takes a refund PIN
   * yet, so leaving the pad (submit, skip, cancel, or losing focus) only closes it.
   */
  private final PinPresenter.PinListener pinListener = new PinPresenter.PinListener() {
    @Override public void onPinEntered(int buttonId) {
    }

    @Override public void onClear() {
    }

    @Override public void onSubmit() {
      closePinPad();
    }

    @Override public void onSkip() {
      closePinPad();
    }

    @Override public void onCancel() {
      closePinPad();
    }

    @Override public void onFocusLost() {
      closePinPad();
    }
  };

  @Inject IssueRefundScopeRunner(PosContainer container) {
    this.container = container;
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onExitScope() {
  }

  PinPresenter.PinListener getPinListener() {
    return pinListener;
  }

  private void closePinPad() {
    container.goBackPast(RefundPinDialog.class);
  }
}
