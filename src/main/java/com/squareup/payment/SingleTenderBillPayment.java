package com.squareup.payment;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.money.MoneyMath;
import com.squareup.payment.tender.BaseCardTender;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.AddedTender;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.common.Money;
import com.squareup.queue.bills.CompleteBill;
import com.squareup.receiving.StandardReceiver;
import com.squareup.util.Percentage;
import com.squareup.util.Preconditions;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import shadow.okio.ByteString;

/**
 * The bill a sale paid with one tender starts (Transaction.startSingleTenderBillPayment): a new
 * bill of the sale's total, with the tip and the tenders added to it. Card tenders are
 * authorized by the server; other tenders (cash, other) are recorded without it. The built tree
 * has no way yet to send a tender to the server (no tender writes its proto), so authorizing,
 * completing the bill and promoting an e-money tender throw.
 */
public class SingleTenderBillPayment extends BillPayment {
  private final IdPair billId =
      new IdPair.Builder().client_id(UUID.randomUUID().toString()).build();
  private final Money amountDue;
  private final List<BaseTender> capturedTenders = new ArrayList<>();
  private final Set<BaseTender> flushedTenders = new LinkedHashSet<>();
  private BaseTender lastAddedTender;
  private Money tip;
  private Percentage tipPercentage;

  /** A bill of {@code amountDue}, the sale's total. */
  public SingleTenderBillPayment(Money amountDue) {
    this.amountDue = amountDue;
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

  @Override public void dropLastAddedTender(boolean fromCancel) {
    lastAddedTender = null;
  }

  @Override public void promoteEmoneyTender(ByteString cardData, Money amount,
      CardTender.Card.FelicaBrand brand, @StringRes int brandDisplay) {
    throw new UnsupportedOperationException("No e-money tender can be sent to the server yet");
  }

  @Override public Observable<StandardReceiver.SuccessOrFailure<AddTendersResponse>>
      prepareToAuthorize() {
    throw new UnsupportedOperationException("No tender can be sent to the server yet");
  }

  @Override public void authorize() {
    throw new UnsupportedOperationException("No tender can be sent to the server yet");
  }

  /** No AddTenders request is sent for this bill, so no answer comes. */
  @Override public rx.Observable<AddedTender> onAddTendersResponse() {
    return rx.Observable.never();
  }

  @Override public Cart getFirstAddTenderRequestCart() {
    return null;
  }

  @Override public CompleteBill getCompleteBill() {
    throw new UnsupportedOperationException("No bill can be completed on the server yet");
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

  @Override public void setTip(Money tip, @Nullable Percentage percentage) {
    this.tip = tip;
    this.tipPercentage = percentage;
  }

  @Override public BaseTender addTender(BaseTender.Builder tender) {
    lastAddedTender = tender.build();
    return lastAddedTender;
  }

  /** Card tenders are authorized by the server; the others are not. */
  @Override public boolean shouldCallAuthOnTender(BaseTender tender) {
    return tender instanceof BaseCardTender;
  }
}
