package com.squareup.ui.activity;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.activity.refund.IssueRefundCoordinator;
import com.squareup.activity.refund.RefundData;
import com.squareup.activity.refund.TenderDetails;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.buyer.emv.pinpad.PinPresenter;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.RegisterTreeKey;

import io.reactivex.Observable;

import javax.inject.Inject;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Runs the refund of one bill while its {@link IssueRefundScope} lives. Of the refund's screens,
 * the PIN pad of a card-present refund ({@link RefundPinDialog}) and the main screen
 * ({@link IssueRefundScreen}, whose coordinator binds no view yet) are built: the itemization,
 * card-presence, done and error screens it would also drive are still parked.
 */
@SingleIn(IssueRefundScope.class)
public class IssueRefundScopeRunner
    implements Scoped, IssueRefundCoordinator.IssueRefundEventHandler {
  private final PosContainer container;
  /**
   * The refund as edited so far. Only a refund resumed with its data (an exchange's) has any: the
   * residual bill request that would start one from its bill is not in the tree yet.
   */
  private final BehaviorRelay<RefundData> screenData = BehaviorRelay.create();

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
    IssueRefundScope key = ContainerTreeKey.get(scope);
    if (key.inProgressRefundData != null) screenData.accept(key.inProgressRefundData);
  }

  public Observable<RefundData> screenData() {
    return screenData;
  }

  /** The typed amount of one tender's refund replaces that tender's details. */
  @Override public void onTenderDetailChanged(TenderDetails tenderDetail) {
    screenData.accept(screenData.getValue().copyWithTenderDetails(tenderDetail));
  }

  @Override public void onExitScope() {
  }

  /**
   * Opens the refund of {@code bill} over {@code parentKey}, as the card that refunds it; the
   * employee who authorized it (or null) and whether restocking is skipped go with it.
   */
  public static void startIssueRefundFlow(BillHistory bill,
      @Nullable String authorizedEmployeeToken, RegisterTreeKey parentKey, Flow flow,
      boolean skipsRestock) {
    flow.set(new IssueRefundScope(parentKey, bill, authorizedEmployeeToken, skipsRestock, null));
  }

  PinPresenter.PinListener getPinListener() {
    return pinListener;
  }

  private void closePinPad() {
    container.goBackPast(RefundPinDialog.class);
  }
}
