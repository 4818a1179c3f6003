package com.squareup.payment;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.checkoutflow.datamodels.payment.PaymentConfig;
import com.squareup.checkout.Discount;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyMath;
import com.squareup.payment.tender.BaseCardTender;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.AddTender;
import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.AddedTender;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.common.Money;
import com.squareup.queue.CancelTask;
import com.squareup.queue.CaptureTask;
import com.squareup.queue.DeclineReceipt;
import com.squareup.queue.EmailReceipt;
import com.squareup.queue.EmailReceiptById;
import com.squareup.queue.LocalPaymentsQueueTask;
import com.squareup.queue.SmsReceipt;
import com.squareup.queue.SmsReceiptById;
import com.squareup.queue.Tasks;
import com.squareup.queue.crm.AttachContactPostPaymentTask;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.queue.bills.CompleteBill;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.bills.BillCreationService;
import com.squareup.thread.Main;
import com.squareup.thread.Rpc;
import com.squareup.user.UserToken;
import com.squareup.util.Percentage;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import shadow.okio.ByteString;
import shadow.retrofit.RetrofitError;

/**
 * The bill a sale paid with one tender starts (Transaction.startSingleTenderBillPayment): a new
 * bill of the sale's order, with the tip and the tender added to it. A tender writes its proto
 * when it is added. Card tenders are authorized by the server (an AddTenders call, with the card
 * data); the bill is then completed by the CompleteBill task the payment flow's task provider
 * makes. E-money tenders cannot be promoted: no e-money reader flow is in the build.
 * The server calls go through a strategy: online by default; a single-tender bill whose tender is
 * taken on the device (cash, other) is captured by {@link BillPaymentLocalStrategy}, which queues
 * the AddTenders and CompleteBill for later.
 */
public class SingleTenderBillPayment extends BillPayment {
  /** The bill's ids: the client's, then with the server's id once the server has the bill. */
  private IdPair billId =
      new IdPair.Builder().client_id(UUID.randomUUID().toString()).build();
  private final Date createdAt = new Date();
  private final OrderSnapshot order;
  private Money amountDue;
  private final PaymentFlowTaskProvider taskProvider;
  private final BillCreationService billCreationService;
  private final Scheduler rpcScheduler;
  private final Scheduler mainScheduler;
  private final TenderInEdit tenderInEdit;
  private final RetrofitQueue tasks;
  private final String merchantToken;
  private final BillPaymentLocalStrategy.Factory localStrategyFactory;
  private final BackgroundCaptor backgroundCaptor;
  private BillPaymentStrategy strategy = new OnlineStrategy();
  private final PublishSubject<StandardReceiver.SuccessOrFailure<AddTendersResponse>>
      authorizations = PublishSubject.create();
  private final rx.subjects.PublishSubject<AddedTender> addedTenders =
      rx.subjects.PublishSubject.create();
  private final List<BaseTender> capturedTenders = new ArrayList<>();
  private final Set<BaseTender> flushedTenders = new LinkedHashSet<>();
  private BaseTender lastAddedTender;
  private Cart firstAddTenderRequestCart;
  private Money tip;
  private Percentage tipPercentage;
  private boolean authorizationRequested;

  SingleTenderBillPayment(Factory factory, Order order) {
    this.order = order.snapshot();
    this.amountDue = order.getAmountDue();
    Money zero = MoneyBuilder.of(0L, amountDue.currency_code);
    this.taskProvider =
        factory.taskProviderFactory.create(new PaymentConfig(billId, amountDue, zero, amountDue));
    this.billCreationService = factory.billCreationService;
    this.rpcScheduler = factory.rpcScheduler;
    this.mainScheduler = factory.mainScheduler;
    this.tenderInEdit = factory.tenderInEdit;
    this.tasks = factory.tasks;
    this.merchantToken = factory.merchantToken;
    this.localStrategyFactory = factory.localStrategyFactory;
    this.backgroundCaptor = factory.backgroundCaptor;
  }

  @Override public Order getOrder() {
    return order;
  }

  /** The amount due follows the order, so the coupon takes its value off what is left to pay. */
  @Override public Order applyCoupon(Coupon coupon, boolean discountApplicationIdEnabled) {
    order.addDiscount(new Discount.Builder(coupon, discountApplicationIdEnabled).build());
    amountDue = order.getAmountDue();
    return order;
  }

  /** For the tender last added or captured, with the payment's customer. */
  @Override public void enqueueAttachContactTask() {
    BaseTender tender = hasLastAddedTender() ? lastAddedTender
        : capturedTenders.isEmpty() ? null : capturedTenders.get(capturedTenders.size() - 1);
    if (tender == null) return;
    tender.setCustomerId(getCustomerId());
    strategy.enqueueAttachContactTask(tender);
  }

  @Override public void enqueueLastReceipt(BaseTender tender) {
    strategy.enqueueLastReceipt(this, tender);
  }

  @Override protected TenderInEdit tenderInEdit() {
    return tenderInEdit;
  }

  @Override public IdPair getBillId() {
    return billId;
  }

  @Override public boolean isSingleTender() {
    return true;
  }

  @Override public Set<BaseTender> getFlushedTenders() {
    return Collections.unmodifiableSet(flushedTenders);
  }

  @Override public Money getRemainingAmountDue() {
    Money due = amountDue;
    for (BaseTender tender : capturedTenders) {
      due = MoneyMath.subtract(due, tender.getAmount());
    }
    return due;
  }

  /** The same as {@link #getRemainingAmountDue}, which is not bounded at zero here. */
  @Override public Money getUnboundedRemainingAmountDue() {
    return getRemainingAmountDue();
  }

  @Override public List<BaseTender> getCapturedTenders() {
    return Collections.unmodifiableList(capturedTenders);
  }

  @Override public boolean hasLastAddedTender() {
    return lastAddedTender != null;
  }

  /** The tender last added to the bill and still on it; throws when there is none. */
  public BaseTender requireLastAddedTender() {
    return Preconditions.nonNull(lastAddedTender, "lastAddedTender");
  }

  @Override public void dropCapturedTender(BaseTender tender) {
    capturedTenders.remove(tender);
    flushedTenders.remove(tender);
  }

  @Override public void dropLastAddedTender(boolean fromCancel) {
    if (lastAddedTender != null) strategy.onDropTender(lastAddedTender);
    lastAddedTender = null;
  }

  @Override public void promoteEmoneyTender(ByteString cardData, Money amount,
      CardTender.Card.FelicaBrand brand, @StringRes int brandDisplay) {
    throw new UnsupportedOperationException("No e-money reader flow is in the build");
  }

  /** Emits the answer to the next {@link #authorize}, on the main thread. */
  @Override public Observable<StandardReceiver.SuccessOrFailure<AddTendersResponse>>
      prepareToAuthorize() {
    return authorizations.take(1);
  }

  /**
   * Sends the last added tender to the server (AddTenders) on the RPC thread. An accepted tender
   * takes the server's proto and counts as flushed to the bill; the answer goes to
   * {@link #prepareToAuthorize}'s subscribers, and each added tender to
   * {@link #onAddTendersResponse}'s. An authorization is kept as the last one (voided should the
   * app die before capture) and starts the auto-capture timers.
   */
  @Override public void authorize() {
    BaseTender tender = requireLastAddedTender();
    authorizationRequested = true;
    AddTendersRequest request = addTendersRequest(tender);

    Single.fromCallable(() -> strategy.addTenders(request))
        .map(SingleTenderBillPayment::successOrFailure)
        .onErrorReturn(SingleTenderBillPayment::failure)
        .subscribeOn(rpcScheduler)
        .observeOn(mainScheduler)
        .subscribe(result -> {
          if (result instanceof StandardReceiver.SuccessOrFailure.HandleSuccess) {
            AddTendersResponse response =
                ((StandardReceiver.SuccessOrFailure.HandleSuccess<AddTendersResponse>) result)
                    .getResponse();
            if (response.bill_id_pair != null) billId = response.bill_id_pair;
            for (AddedTender added : response.tender) {
              if (added.tender != null) tender.setTender(added.tender);
              addedTenders.onNext(added);
            }
            flushedTenders.add(tender);
            backgroundCaptor.writeLastAuth(this,
                Collections.singletonList(tender.getIdPair()), false);
            backgroundCaptor.startAutoCaptureOnAuth(this);
          } else {
            backgroundCaptor.onFailedAuth(this);
          }
          authorizations.onNext(result);
        });
  }

  private AddTendersRequest addTendersRequest(BaseTender tender) {
    AddTender.Builder addTender = new AddTender.Builder().tender(tender.requireTender());
    if (tender instanceof BaseCardTender) {
      addTender.payment_instrument(((BaseCardTender) tender).getPaymentInstrument());
    }
    AddTendersRequest request = new AddTendersRequest.Builder()
        .bill_id_pair(billId)
        .cart(order.getCartProtoForBill(tender.getTotal(), tender.getTip(),
            SwedishRounding.getDifference(getRemainingAmountDue())))
        .add_tender(Collections.singletonList(addTender.build()))
        .build();
    if (firstAddTenderRequestCart == null) firstAddTenderRequestCart = request.cart;
    return request;
  }

  /**
   * A single-tender bill's tender taken on the device goes to the local strategy, unless its cart
   * needs the server to authorize (the strategy refuses it, and the bill stays online).
   */
  @Override public void capture(boolean userInitiated) throws InvalidKeyException {
    BaseTender tender = requireLastAddedTender();
    if (isSingleTender() && tender.isLocalTender() && !flushedTenders.contains(tender)
        && strategy.canExitStrategy()) {
      BillPaymentLocalStrategy local = localStrategyFactory.create();
      try {
        local.addTenders(addTendersRequest(tender));
        flushedTenders.add(tender);
        strategy = local;
      } catch (IllegalStateException refused) {
        // A gift card or invoice cart: authorized online.
      }
    }
    strategy.doCapture(this, userInitiated);
  }

  @Override public CaptureTask createCaptureTask(boolean userInitiated) {
    return taskProvider.createCaptureTask(userInitiated, flushedTenders, createdAt, order, billId,
        "", capturedTenders);
  }

  /** Voids the tenders the server authorized on this bill. */
  @Override public CancelTask createCancelTask(CancelBillRequest.CancelBillType type) {
    return taskProvider.cancelTenders(billId, type, merchantToken, capturedTenders,
        Collections.emptySet(), flushedTenders);
  }

  @Override public LocalPaymentsQueueTask getLocalAddAndCaptureTask(boolean userInitiated,
      AddTendersRequest request) {
    List<BaseTender> captured = new ArrayList<>(capturedTenders);
    if (hasLastAddedTender() && !captured.contains(lastAddedTender)) captured.add(lastAddedTender);
    return taskProvider.getLocalQueueTask(request, userInitiated, flushedTenders, createdAt, order,
        billId, "", captured);
  }

  private static StandardReceiver.SuccessOrFailure<AddTendersResponse> successOrFailure(
      AddTendersResponse response) {
    if (response.status != null && Boolean.TRUE.equals(response.status.success)) {
      return new StandardReceiver.SuccessOrFailure.HandleSuccess<>(response);
    }
    return new StandardReceiver.SuccessOrFailure.ShowFailure<>(
        new ReceivedResponse.Okay.Rejected<>(response));
  }

  /** A call that failed: the server's HTTP status when it answered, else a network error. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static StandardReceiver.SuccessOrFailure<AddTendersResponse> failure(Throwable error) {
    ReceivedResponse received = ReceivedResponse.Error.NetworkError.INSTANCE;
    if (error instanceof RetrofitError && ((RetrofitError) error).getResponse() != null) {
      int status = ((RetrofitError) error).getResponse().getStatus();
      received = status >= 500
          ? new ReceivedResponse.Error.ServerError(status)
          : new ReceivedResponse.Error.ClientError<AddTendersResponse>(null, status);
    }
    return new StandardReceiver.SuccessOrFailure.ShowFailure<AddTendersResponse>(received);
  }

  @Override public rx.Observable<AddedTender> onAddTendersResponse() {
    return addedTenders;
  }

  @Override public Cart getFirstAddTenderRequestCart() {
    return firstAddTenderRequestCart;
  }

  /**
   * The task that completes the bill with the tenders flushed to it, made once by the payment
   * flow's task provider.
   */
  @Override public CompleteBill getCompleteBill() {
    CompleteBill completeBill = taskProvider.completeBill();
    if (completeBill == null) {
      completeBill = taskProvider.createCompleteBill(true, flushedTenders, createdAt, order,
          billId, "", capturedTenders);
    }
    return completeBill;
  }

  /** The in-flight tender with the tenders captured before it, for the bill that completes. */
  @Override public CompleteBill captureLastAddedTender() {
    BaseTender tender = requireLastAddedTender();
    if (MoneyMath.subtract(getRemainingAmountDue(), tender.getAmount()).amount > 0) return null;
    CompleteBill completeBill = taskProvider.completeBill();
    if (completeBill == null) {
      List<BaseTender> captured = new ArrayList<>(capturedTenders);
      if (!captured.contains(tender)) captured.add(tender);
      completeBill = taskProvider.createCompleteBill(true, flushedTenders, createdAt, order,
          billId, "", captured);
    }
    return completeBill;
  }

  @Override public BaseTender endLastAddedTender() {
    BaseTender tender = requireLastAddedTender();
    if (!capturedTenders.contains(tender)) capturedTenders.add(tender);
    lastAddedTender = null;
    return tender;
  }

  @Override public boolean hasRequestedAuthorization() {
    return authorizationRequested;
  }

  /** The last added tender was authorized (the server took it onto the bill) and not captured. */
  @Override public boolean canAutoCapture() {
    return hasLastAddedTender() && flushedTenders.contains(lastAddedTender)
        && !capturedTenders.contains(lastAddedTender);
  }

  /** The sale's total and the tip. */
  @Override public Money getTotal() {
    return tip == null ? amountDue : MoneyMath.sum(amountDue, tip);
  }

  /** Complete once the captured tenders cover the sale's total. */
  @Override public boolean isComplete() {
    return getRemainingAmountDue().amount <= 0;
  }

  /** No AddTenders answer comes for this bill (see above), so none says to send the receipt. */
  @Override public boolean shouldAutoSendReceipt() {
    return false;
  }

  /** The tip on the bill, or null while none is set. */
  @Override public Money getTip() {
    return tip;
  }

  /** Sets the tip on the bill, and on its last added tender. */
  @Override public void setTip(Money tip, @Nullable Percentage percentage) {
    this.tip = tip;
    this.tipPercentage = percentage;
    if (lastAddedTender != null) lastAddedTender.setTip(tip, percentage);
  }

  /** Builds the tender, which writes its proto, and adds it to the bill. */
  @Override public BaseTender addTender(BaseTender.Builder tender) {
    lastAddedTender = tender.build();
    if (tip != null) lastAddedTender.setTip(tip, tipPercentage);
    lastAddedTender.writeTender(new Date());
    return lastAddedTender;
  }

  /** Card tenders are authorized by the server; the others are not. */
  @Override public boolean shouldCallAuthOnTender(BaseTender tender) {
    return tender instanceof BaseCardTender;
  }

  /** Sends each tender to the server at once: AddTenders to authorize, CompleteBill to capture. */
  private class OnlineStrategy implements BillPaymentStrategy {
    @Override public void onDropTender(BaseTender tender) {
    }

    @Override public AddTendersResponse addTenders(AddTendersRequest request) {
      return billCreationService.addTenders(request, null);
    }

    /** The queued CompleteBill now owns the capture: the timers stop. */
    @Override public void doCapture(BillPayment parent, boolean reliableAuth) {
      CompleteBill completeBill = parent.captureLastAddedTender();
      if (completeBill != null) {
        tasks.add(completeBill);
        backgroundCaptor.stopAutoCapture();
      }
    }

    @Override public boolean hasOfflineTenders() {
      return false;
    }

    /** The receipt task for the tender's payment, known by its server id. */
    @Override public void enqueueLastReceipt(BillPayment parent, BaseTender tender) {
      BaseTender.ReceiptDestinationType type = tender.getReceiptDestinationType();
      if (type == null) return;
      String paymentId = tender.getIdPair().server_id;
      String dest = tender.getReceiptDestination();
      switch (type) {
        case SMS:
          tasks.add(new SmsReceipt.Builder().paymentId(paymentId).phone(dest).build());
          break;
        case EMAIL:
          tasks.add(new EmailReceipt.Builder().paymentId(paymentId).email(dest).build());
          break;
        case SMS_ID:
          tasks.add(new SmsReceiptById.Builder().paymentId(paymentId).phoneId(dest).build());
          break;
        case EMAIL_ID:
          tasks.add(new EmailReceiptById.Builder().paymentId(paymentId).emailId(dest).build());
          break;
        case DECLINE:
          tasks.add(new DeclineReceipt.Builder().paymentId(paymentId).build());
          break;
      }
    }

    @Override public boolean canExitStrategy() {
      return true;
    }

    @Override public void enqueueAttachContactTask(BaseTender tender) {
      String contactId = tender.getCustomerId();
      // A blank contact id queues no attach task.
      if (!Strings.isBlank(contactId)) {
        tasks.add(new AttachContactPostPaymentTask(contactId, merchantToken));
      }
    }
  }

  /** Makes the bill payments of a logged-in session. */
  public static final class Factory {
    private final PaymentFlowTaskProvider.Factory taskProviderFactory;
    private final BillCreationService billCreationService;
    private final Scheduler rpcScheduler;
    private final Scheduler mainScheduler;
    private final TenderInEdit tenderInEdit;
    private final RetrofitQueue tasks;
    private final String merchantToken;
    private final BillPaymentLocalStrategy.Factory localStrategyFactory;
    private final BackgroundCaptor backgroundCaptor;

    @Inject Factory(PaymentFlowTaskProvider.Factory taskProviderFactory,
        BillCreationService billCreationService, @Rpc Scheduler rpcScheduler,
        @Main Scheduler mainScheduler, TenderInEdit tenderInEdit, @Tasks RetrofitQueue tasks,
        @UserToken String merchantToken, BillPaymentLocalStrategy.Factory localStrategyFactory,
        BackgroundCaptor backgroundCaptor) {
      this.taskProviderFactory = taskProviderFactory;
      this.billCreationService = billCreationService;
      this.rpcScheduler = rpcScheduler;
      this.mainScheduler = mainScheduler;
      this.tenderInEdit = tenderInEdit;
      this.tasks = tasks;
      this.merchantToken = merchantToken;
      this.localStrategyFactory = localStrategyFactory;
      this.backgroundCaptor = backgroundCaptor;
    }

    /** A bill payment of the order's total. */
    public SingleTenderBillPayment create(Order order) {
      return new SingleTenderBillPayment(this, order);
    }

    /** A bill payment of the order's total that takes more than one tender. */
    public SingleTenderBillPayment createSplitTender(Order order) {
      return new SplitTenderBillPayment(this, order);
    }
  }
}
