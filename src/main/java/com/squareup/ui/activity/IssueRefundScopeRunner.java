package com.squareup.ui.activity;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.activity.refund.CardPresentRefundScreenData;
import com.squareup.activity.refund.CreatorDetailsHelper;
import com.squareup.activity.refund.IssueRefundCoordinator;
import com.squareup.activity.refund.IssueRefundsRequests;
import com.squareup.activity.refund.RefundCardPresenceCoordinator;
import com.squareup.activity.refund.RefundData;
import com.squareup.activity.refund.RefundDoneCoordinator;
import com.squareup.activity.refund.RefundErrorCoordinator;
import com.squareup.activity.refund.RefundItemizationCoordinator;
import com.squareup.activity.refund.TenderDetails;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.calc.constants.RoundingType;
import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.protos.client.bills.GetResidualBillRequest;
import com.squareup.protos.client.bills.GetResidualBillResponse;
import com.squareup.protos.client.bills.IssueRefundsResponse;
import com.squareup.protos.common.Money;
import com.squareup.quantity.PerUnitFormatter;
import com.squareup.receiving.FailureMessage;
import com.squareup.receiving.FailureMessageFactory;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.bills.BillListService;
import com.squareup.settings.server.Features;
import com.squareup.thread.Main;
import com.squareup.thread.Rpc;
import com.squareup.ui.buyer.emv.pinpad.PinPresenter;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.user.UserToken;
import com.squareup.util.Res;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Runs the refund of one bill while its {@link IssueRefundScope} lives: asks the server for what of
 * the bill can still be refunded (its residual bill) and builds the {@link RefundData} from it, then
 * takes the items or amount picked on {@link RefundItemizationScreen} to the IssueRefunds call, and
 * shows its result ({@link IssueRefundDoneScreen} or {@link RefundFailureScreen}). The main screen
 * ({@link IssueRefundScreen}) binds no view, so the refund goes to the tenders as the
 * refund data splits it.
 */
@SingleIn(IssueRefundScope.class)
public class IssueRefundScopeRunner
    implements Scoped, IssueRefundCoordinator.IssueRefundEventHandler,
    RefundItemizationCoordinator.RefundItemizationEventHandler,
    RefundErrorCoordinator.RefundErrorEventRunner,
    ErrorOnRequestResidualBillScreen.ResidualBillClientErrorRunner,
    RefundDoneCoordinator.RefundDoneEventHandler,
    RefundCardPresenceCoordinator.RefundCardPresenceEventHandler {
  private final PosContainer container;
  private final Flow flow;
  private final BillListService billListService;
  private final FailureMessageFactory failureMessageFactory;
  private final TransactionsHistoryRefundHelper refundHelper;
  private final EmployeeManagement employeeManagement;
  private final PerUnitFormatter perUnitFormatter;
  private final Features features;
  private final Res res;
  private final String userToken;
  private final Scheduler rpcScheduler;
  private final Scheduler mainScheduler;
  /** The refund as edited so far. */
  private final BehaviorRelay<RefundData> screenData = BehaviorRelay.create();
  private final BehaviorRelay<CardPresentRefundScreenData> cardPresentData =
      BehaviorRelay.create();
  /** Why the last request failed. */
  private final BehaviorRelay<FailureMessage> failureMessage = BehaviorRelay.create();
  private final CompositeDisposable requests = new CompositeDisposable();
  private IssueRefundScope key;

  /**
   * The refund's PIN pad shows the digits itself; no card reader of this build takes a refund PIN,
   * so leaving the pad (submit, skip, cancel, or losing focus) only closes it.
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

  @Inject IssueRefundScopeRunner(PosContainer container, Flow flow,
      BillListService billListService, FailureMessageFactory failureMessageFactory,
      TransactionsHistoryRefundHelper refundHelper, EmployeeManagement employeeManagement,
      PerUnitFormatter perUnitFormatter, Features features, Res res, @UserToken String userToken,
      @Rpc Scheduler rpcScheduler, @Main Scheduler mainScheduler) {
    this.container = container;
    this.flow = flow;
    this.billListService = billListService;
    this.failureMessageFactory = failureMessageFactory;
    this.refundHelper = refundHelper;
    this.employeeManagement = employeeManagement;
    this.perUnitFormatter = perUnitFormatter;
    this.features = features;
    this.res = res;
    this.userToken = userToken;
    this.rpcScheduler = rpcScheduler;
    this.mainScheduler = mainScheduler;
  }

  @Override public void onEnterScope(MortarScope scope) {
    key = ContainerTreeKey.get(scope);
    if (key.inProgressRefundData != null) {
      screenData.accept(key.inProgressRefundData);
    } else {
      requestResidualBill();
    }
  }

  @Override public void onExitScope() {
    requests.clear();
  }

  public Observable<RefundData> screenData() {
    return screenData;
  }

  public Observable<CardPresentRefundScreenData> cardPresentData() {
    return cardPresentData;
  }

  @Override public Observable<FailureMessage> failureMessage() {
    return failureMessage;
  }

  /** The typed amount of one tender's refund replaces that tender's details. */
  @Override public void onTenderDetailChanged(TenderDetails tenderDetail) {
    screenData.accept(screenData.getValue().copyWithTenderDetails(tenderDetail));
  }

  @Override public void onRefundAmountChanged(Money amount) {
    screenData.accept(screenData.getValue().copyWithRefundAmount(amount));
  }

  @Override public void onSelectedItemIndicesChanged(List<Integer> indices) {
    screenData.accept(screenData.getValue().copyWithSelectedItemIndices(indices));
  }

  /**
   * A tender that must see its card again (a card-present refund) asks for it first; any other
   * refund is issued at once.
   */
  @Override public void onItemizationNext() {
    RefundData data = screenData.getValue();
    if (data.hasTenderRequiringCardAuthorization()) {
      cardPresentData.accept(
          CardPresentRefundScreenData.fromRefundData(data, GlyphTypeface.Glyph.HUD_CONTACTLESS,
              res));
      flow.set(new RefundCardPresenceScreen(key));
    } else {
      issueRefunds();
    }
  }

  /** No card reader of this build reads a card for a refund: leaving the prompt cancels it. */
  @Override public void cancelCardPresentRefund() {
    screenData.accept(screenData.getValue().copyClearingAuthorizationData());
    container.goBackPast(RefundCardPresenceScreen.class, RefundCardPresenceRetryScreen.class);
  }

  /** This runner makes no restock request: its errors are the refund's. */
  @Override public RefundErrorCoordinator.ItemizedRefundStage itemizedRefundStage() {
    return RefundErrorCoordinator.ItemizedRefundStage.REQUESTING_REFUND;
  }

  @Override public void dismissAfterClientError() {
    container.goBackPast(RefundFailureScreen.class);
  }

  @Override public void retryAfterClientError() {
    container.goBackPast(RefundFailureScreen.class);
    issueRefunds();
  }

  @Override public void cancelAfterError() {
    refundHelper.canceledRefundFlow();
    closeRefund();
  }

  @Override public void dismissAfterResidualBillClientError() {
    refundHelper.canceledRefundFlow();
    closeRefund();
  }

  @Override public void onRefundDone() {
    refundHelper.finishedRefundFlow();
    closeRefund();
  }

  /**
   * Opens the refund of {@code bill} over {@code parentKey}, as the card that refunds it; the
   * employee who authorized it (or null) and whether restocking is skipped go with it. Its first
   * screen waits for the residual bill.
   */
  public static void startIssueRefundFlow(BillHistory bill,
      @Nullable String authorizedEmployeeToken, RegisterTreeKey parentKey, Flow flow,
      boolean skipsRestock) {
    flow.set(new RefundItemizationScreen(true,
        new IssueRefundScope(parentKey, bill, authorizedEmployeeToken, skipsRestock, null)));
  }

  PinPresenter.PinListener getPinListener() {
    return pinListener;
  }

  private void requestResidualBill() {
    GetResidualBillRequest request = new GetResidualBillRequest.Builder()
        .bill_id_pair(key.bill.sourceBillId)
        .build();
    requests.add(billListService.getResidualBill(request).successOrFailure()
        .subscribeOn(rpcScheduler)
        .observeOn(mainScheduler)
        .subscribe(result -> result.handle(this::onResidualBill, failure -> {
          failureMessage.accept(failureMessageFactory.get(failure,
              R.string.cannot_process_refund_title,
              response -> new FailureMessage.Parts(response.status)));
          flow.set(new ErrorOnRequestResidualBillScreen(key));
        })));
  }

  private void onResidualBill(GetResidualBillResponse response) {
    // The client token is the IssueRefunds call's idempotency key: a retry resends the same one.
    screenData.accept(RefundData.fromResidualBill(key.authorizedEmployeeToken,
        UUID.randomUUID().toString(), key.bill, response, RoundingType.HALF_UP, res,
        perUnitFormatter, features.isEnabled(Features.Feature.GIFT_CARDS_REFUNDS),
        key.itemizationMaxReturnableQuantity));
  }

  private void issueRefunds() {
    RefundData data = screenData.getValue();
    requests.add(billListService.issueRefunds(IssueRefundsRequests.createIssueRefundRequest(
        userToken,
        CreatorDetailsHelper.forEmployeeToken(key.authorizedEmployeeToken,
            employeeManagement, res),
        data)).successOrFailure()
        .subscribeOn(rpcScheduler)
        .observeOn(mainScheduler)
        .subscribe(result -> result.handle(this::onRefundsIssued, this::onRefundsFailed)));
  }

  private void onRefundsIssued(IssueRefundsResponse response) {
    refundHelper.ingestRefundsResponse(key.bill, response);
    flow.set(new IssueRefundDoneScreen(key));
  }

  private void onRefundsFailed(ShowFailure<? extends IssueRefundsResponse> failure) {
    failureMessage.accept(failureMessageFactory.get(failure, R.string.cannot_process_refund_title,
        response -> new FailureMessage.Parts(response.status)));
    flow.set(new RefundFailureScreen(key));
  }

  private void closeRefund() {
    container.goBackPast(IssueRefundScope.class);
  }

  private void closePinPad() {
    container.goBackPast(RefundPinDialog.class);
  }
}
