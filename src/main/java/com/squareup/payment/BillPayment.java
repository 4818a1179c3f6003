package com.squareup.payment;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.payment.tender.BaseCardTender;
import com.squareup.payment.tender.BaseLocalTender;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.InstrumentTender;
import com.squareup.payment.tender.MagStripeTender;
import com.squareup.payment.tender.SmartCardTender;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.AddedTender;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.Tender;
import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.protos.common.Money;
import com.squareup.queue.LocalPaymentsQueueTask;
import com.squareup.queue.bills.CompleteBill;
import com.squareup.receiving.StandardReceiver;
import com.squareup.util.Percentage;

import io.reactivex.Observable;

import java.security.InvalidKeyException;
import java.util.List;
import java.util.Set;

import shadow.com.squareup.Card;
import shadow.okio.ByteString;

/** A payment made of one or more tenders on a bill, completed by a CompleteBill task. */
public abstract class BillPayment extends Payment
    implements CompletedPayment, RequiresAuthorization, RequiresCardAgreement {
  /** How the bill's tenders reach the server: at once (online), or later by a queued task. */
  public interface BillPaymentStrategy {
    void onDropTender(BaseTender tender);

    AddTendersResponse addTenders(AddTendersRequest request);

    void doCapture(BillPayment parent, boolean reliableAuth) throws InvalidKeyException;

    boolean hasOfflineTenders();

    void enqueueLastReceipt(BillPayment parent, BaseTender tender);

    boolean canExitStrategy();

    void enqueueAttachContactTask(BaseTender tender);
  }

  /** The task that adds the request's tender to the bill at the server and captures it. */
  public abstract LocalPaymentsQueueTask getLocalAddAndCaptureTask(boolean userInitiated,
      AddTendersRequest request);

  /** Captures the last added tender through the bill's strategy. */
  public abstract void capture(boolean userInitiated) throws InvalidKeyException;

  /** Queues the receipt the buyer chose for the tender (its receipt destination). */
  public abstract void enqueueLastReceipt(BaseTender tender);

  @Override public abstract IdPair getBillId();

  /** A bill payment is known by its bill's client id. */
  @Override public String getUniqueClientId() {
    return getBillId().client_id;
  }

  /** True when the bill takes a single tender, false for a split-tender bill. */
  public abstract boolean isSingleTender();

  /** The tenders already sent to the server for this bill. */
  public abstract Set<BaseTender> getFlushedTenders();

  /** What is still to be paid on the bill: its total less the tenders captured so far. */
  public abstract Money getRemainingAmountDue();

  /** The tenders completed on this bill so far, in the order they were added. */
  public abstract List<BaseTender> getCapturedTenders();

  /** What is left to pay, below zero when the captured tenders cover more than the bill. */
  public abstract Money getUnboundedRemainingAmountDue();

  /** True when a tender was added to the bill and is still on it. */
  public abstract boolean hasLastAddedTender();

  /** The tender last added to the bill and still on it; throws when there is none. */
  public abstract BaseTender requireLastAddedTender();

  /** Takes {@code tender}, captured before, off the bill: the seller cancelled that split. */
  public abstract void dropCapturedTender(BaseTender tender);

  /** True once a tender has been captured on this bill. */
  public boolean hasTendered() {
    return !getCapturedTenders().isEmpty();
  }

  /**
   * Takes the last added tender off the bill.
   *
   * @param fromCancel whether the buyer or seller cancelled it
   */
  public abstract void dropLastAddedTender(boolean fromCancel);

  /**
   * Adds the e-money tender in edit to the bill with the card data the reader read, the amount,
   * the card's brand and the brand's display name.
   */
  public abstract void promoteEmoneyTender(ByteString cardData, Money amount,
      CardTender.Card.FelicaBrand brand, @StringRes int brandDisplay);

  /** The server's answer to the next authorization; subscribe before calling authorize. */
  public abstract Observable<StandardReceiver.SuccessOrFailure<AddTendersResponse>>
      prepareToAuthorize();

  /** Sends the bill's added tenders to the server to be authorized. */
  public abstract void authorize();

  /** Each tender the server's answers to this bill's AddTenders requests carry. */
  public abstract rx.Observable<AddedTender> onAddTendersResponse();

  /** The cart of the bill's first AddTenders request, or null while none was made. */
  @Nullable public abstract Cart getFirstAddTenderRequestCart();

  /**
   * Sets the tip on the bill.
   *
   * @param percentage the percentage the tip was chosen as, or null for a tip that is not
   * percentage-based
   */
  public abstract void setTip(Money tip, @Nullable Percentage percentage);

  /** Builds the tender and adds it to the bill, as its last added tender; returns it. */
  public abstract BaseTender addTender(BaseTender.Builder tender);

  /** True when the tender, as added to this bill, is to be sent to the server to authorize. */
  public abstract boolean shouldCallAuthOnTender(BaseTender tender);

  /** The task that completes the bill, once the payment is complete. */
  public abstract CompleteBill getCompleteBill();

  /**
   * Captures the last added tender: once it covers what the bill still owes, returns the task that
   * completes the bill with it (to be queued); null while the bill still owes more.
   */
  public abstract CompleteBill captureLastAddedTender();

  /**
   * Ends the last added tender: it counts among the bill's captured tenders and is no longer in
   * flight. Returns it.
   */
  public abstract BaseTender endLastAddedTender();

  /** Whether the last added tender is a chip or contactless card tender not yet captured. */
  public boolean hasSmartCardTenderInFlight() {
    return hasLastAddedTender() && requireLastAddedTender() instanceof SmartCardTender
        && !getCapturedTenders().contains(requireLastAddedTender());
  }

  /** Whether the last added tender is a chip card tender not yet captured. */
  public boolean hasEmvTenderInFlight() {
    return hasSmartCardTenderInFlight();
  }

  /** The card of the last added tender; throws when that tender is no card tender. */
  public Card getCard() {
    return ((BaseCardTender) requireLastAddedTender()).getCard();
  }

  /** Whether the last added tender is a swiped card tender not yet captured. */
  public boolean hasMagStripeTenderInFlight() {
    return hasLastAddedTender() && requireLastAddedTender() instanceof MagStripeTender
        && !getCapturedTenders().contains(requireLastAddedTender());
  }

  /**
   * The amount the payment's tender covers: the last added tender's amount, or what is still due
   * while no tender is added.
   */
  @Override public Money getTenderAmount() {
    return hasLastAddedTender() ? requireLastAddedTender().getAmount() : getRemainingAmountDue();
  }

  /** Whether that tender holds the reader's data to capture it: the card approved it. */
  public boolean hasSmartCardTenderWithCaptureArgs() {
    return hasSmartCardTenderInFlight()
        && ((SmartCardTender) requireLastAddedTender()).hasSmartCardCaptureArgs();
  }

  /**
   * Takes the card tender in flight off the bill and adds the local tender (zero amount or cash)
   * in its place, as its last added tender: a coupon left nothing to pay.
   */
  public void replaceCardTenderWithZeroTender(BaseLocalTender.Builder tender) {
    dropLastAddedTender(false);
    addTender(tender);
  }

  /** The tender in flight, else the last captured one, as checkout logging names it. */
  @Override public CheckoutInformationEvent.TenderType getTenderTypeForLogging() {
    if (hasLastAddedTender()) return requireLastAddedTender().getTenderTypeForLogging();
    List<BaseTender> captured = getCapturedTenders();
    return captured.isEmpty() ? null
        : captured.get(captured.size() - 1).getTenderTypeForLogging();
  }

  /** A tender is in flight while the last added one is on the bill and not captured. */
  @Override public boolean hasTenderInFlight() {
    return hasLastAddedTender() && !getCapturedTenders().contains(requireLastAddedTender());
  }

  /** The tender in flight is a card tender. */
  @Override public boolean isCard() {
    return hasTenderInFlight() && requireLastAddedTender() instanceof BaseCardTender;
  }

  /** What the whole bill still owes once its captured tenders are taken off. */
  public Money getRemainingAmountOnTotalBill() {
    return getRemainingAmountDue();
  }

  /**
   * Whether the card tender in flight was authorized for less than it asked: the server's tender
   * came back with a smaller total.
   */
  public boolean hasPartialAuthCardTenderInFlight() {
    if (!hasTenderInFlight() || !(requireLastAddedTender() instanceof BaseCardTender)) {
      return false;
    }
    BaseTender tender = requireLastAddedTender();
    Tender proto = tender.requireTender();
    return proto.amounts != null && proto.amounts.total_money != null
        && proto.amounts.total_money.amount < tender.getAmount().amount;
  }

  /** The chip or contactless card tender in flight; throws when there is none. */
  public SmartCardTender requireSmartCardTenderInFlight() {
    if (!hasSmartCardTenderInFlight()) {
      throw new IllegalStateException("No smart card tender in flight");
    }
    return (SmartCardTender) requireLastAddedTender();
  }

  /** The tender in edit, which the promote methods take onto the bill. */
  protected abstract TenderInEdit tenderInEdit();

  /** Takes the swiped card tender in edit off the edit and adds it to the bill; returns it. */
  public MagStripeTender promoteMagStripeCardTender() {
    return (MagStripeTender) addTender(tenderInEdit().clearMagStripeTender());
  }

  /** Takes the card-on-file tender in edit off the edit and adds it to the bill; returns it. */
  public InstrumentTender promoteInstrumentTender() {
    return (InstrumentTender) addTender(tenderInEdit().clearInstrumentTender());
  }

  /** Takes the chip or contactless tender in edit off the edit and adds it to the bill. */
  public SmartCardTender promoteSmartCardTender() {
    return (SmartCardTender) addTender(tenderInEdit().clearSmartCardTender());
  }

  /** A bill payment is taken on this device, tender by tender. */
  @Override public boolean isLocalPayment() {
    return true;
  }
}
