/*
 * Carries one completed bill through the task queue: the CompleteBillRequest proto plus the
 * itemization, adjustment and tender messages that describe it. The constructor checks the
 * request's tender totals against the cart before it stores anything. The injected service, ledger
 * manager and dangling-auth fields are filled in afterwards by the members injector. Bill history
 * is built by pairing each Tender with the CompleteTender of the same client id through a lazily
 * built map, and the completion date parsed from the request drives both that history and getTime.
 * A redacted copy serves store-and-forward, and equality covers only the four payload fields.
 */
package com.squareup.queue.bills;

import androidx.annotation.Nullable;

import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.checkoutflow.datamodels.payment.DanglingAuth;
import com.squareup.logging.RemoteLog;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyMath;
import com.squareup.payment.DanglingPayment;
import com.squareup.payment.OrderTaskHelper;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteTender;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.queue.EnqueueableTask;
import com.squareup.server.bills.BillCreationService;
import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.ItemizationMessage;
import com.squareup.util.Objects;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import com.squareup.util.Times;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Task to sync a complete bill.
 */
public abstract class AbstractCompleteBillTask extends BillTask implements EnqueueableTask {
  /**
   * Marked transient, so Java serialization skips them; they hold nothing until the members
   * injector sets them.
   */
  @Inject transient BillCreationService service;
  @Inject transient TransactionLedgerManager transactionLedgerManager;
  @Inject @DanglingPayment transient DanglingAuth danglingAuth;

  public final CompleteBillRequest request;
  public final List<ItemizationMessage> itemizations;
  public final List<AdjustmentMessage> adjustments;
  public final List<Tender> tenders;
  public final String clientId;

  /**
   * Amount already paid on the bill outside the request's tenders; when non-null it is added to
   * the tender total before the cart check.
   */
  @Nullable public final Money paymentConfigAmountPaidOnBill;
  /**
   * Lookup from tender client id to CompleteTender, built on first use by requireCompleteTenders;
   * being transient, it is rebuilt after deserialization.
   */
  private transient Map<String, CompleteTender> completeTenders;

  AbstractCompleteBillTask(
      CompleteBillRequest request,
      List<ItemizationMessage> itemizations,
      List<AdjustmentMessage> adjustments,
      List<Tender> tenders,
      String ticketId,
      String clientId,
      @Nullable Money paymentConfigAmountPaidOnBill) {
    super(ticketId);
    this.clientId = clientId;
    this.paymentConfigAmountPaidOnBill = paymentConfigAmountPaidOnBill;
    // The check runs before any payload field is assigned, using only the constructor arguments.
    sanityCheckCompleteBillRequest(request, paymentConfigAmountPaidOnBill);
    this.request = request;
    this.itemizations = itemizations;
    this.adjustments = adjustments;
    this.tenders = tenders;
  }

  /**
   * Totals every tender's charged money and tip and hands them to sanityCheck along with the cart.
   * For example, tenders charging 5.00 and 3.00 with a 1.00 tip on the first, plus 2.00 paid on
   * the bill, give a total of 10.00 and a tip of 1.00.
   */
  private static void sanityCheckCompleteBillRequest(CompleteBillRequest request,
      @Nullable Money paymentConfigAmountPaidOnBill) {
    // Starting at zero in the cart's currency keeps the sum in that currency even when the tender
    // list is empty, which yields a total of zero.
    Money totalCharged = MoneyBuilder.of(0L, request.cart.amounts.total_money.currency_code);
    Money tip = null;
    boolean noCompleteTenderDetails = true;
    CurrencyCode currencyCode = request.cart.amounts.total_money.currency_code;

    for (CompleteTender tender : request.tender) {
      totalCharged = MoneyMath.sum(totalCharged, tender.amounts.total_charged_money);
      tip = MoneyMath.sumNullSafe(tip, tender.amounts.tip_money);
      // Stays true only while every tender seen so far has null complete_details.
      noCompleteTenderDetails &= tender.complete_details == null;
    }

    // With no complete details and no tip anywhere, the tip becomes zero instead of null; tip
    // stays null only when some tender has details and none reports a tip.
    if (noCompleteTenderDetails && tip == null) {
      tip = MoneyBuilder.of(0L, currencyCode);
    }

    if (paymentConfigAmountPaidOnBill != null) {
      totalCharged = MoneyMath.sum(totalCharged, paymentConfigAmountPaidOnBill);
    }

    sanityCheck(request.cart, totalCharged, tip);
  }

  /**
   * Redacts the request and each tender through their Wire adapters and passes null for the client
   * id; itemizations and adjustments are passed on unchanged.
   */
  public CompleteBill secureCopyWithoutPIIForStoreAndForwardPayments() {
    List<Tender> securedTenders = new ArrayList<>();
    for (Tender tender : tenders) {
      securedTenders.add(Tender.ADAPTER.redact(tender));
    }
    return new CompleteBill(
        CompleteBillRequest.ADAPTER.redact(request),
        itemizations,
        adjustments,
        securedTenders,
        ticketId,
        null,
        paymentConfigAmountPaidOnBill);
  }

  @Override public IdPair getBillId() {
    return request.bill_id_pair;
  }

  @Override public Money getTotal() {
    return request.cart.amounts.total_money;
  }

  @Override public List<ItemizationMessage> getItemizations() {
    return itemizations;
  }

  @Override public List<AdjustmentMessage> getAdjustments() {
    return adjustments;
  }

  public List<Tender> getTenders() {
    return tenders;
  }

  public String getClientId() {
    return request.bill_id_pair.client_id;
  }

  /**
   * Parses the completion date on every call, so an unparseable date surfaces here as a
   * RuntimeException.
   */
  @Override public long getTime() {
    return getCompletionDate().getTime();
  }

  public CompleteBillRequest getCompleteBillRequest() {
    return request;
  }

  @Override public void logEnqueued(TransactionLedgerManager manager) {
    manager.logCompleteBillEnqueued(request);
  }

  /**
   * LinkedHashMap keeps the request's tender order; if two tenders share a client id, the later
   * one replaces the earlier.
   */
  private Map<String, CompleteTender> requireCompleteTenders() {
    if (completeTenders == null) {
      completeTenders = new LinkedHashMap<>();
      for (CompleteTender tender : request.tender) {
        completeTenders.put(tender.tender_id_pair.client_id, tender);
      }
    }
    return completeTenders;
  }

  @Override public BillHistory asBill(Res res) {
    return asBillBuilder(res).build();
  }

  public BillHistory.Builder asBillBuilder(Res res) {
    return asBillBuilder(res, BillHistoryId.forBillIdPair(request.bill_id_pair));
  }

  /**
   * Each entry in the tenders field needs a CompleteTender with the same client id in the request,
   * because its amounts are read without a null check. An unparseable tip percentage is logged and
   * leaves the percentage null, and the tender is still added. The bill-level tip comes from the
   * cart, not from a sum over tenders.
   */
  public BillHistory.Builder asBillBuilder(Res res, BillHistoryId billId) {
    // This local list shadows the tenders field, which is why the loop reads the field as
    // this.tenders.
    List<TenderHistory> tenders = new ArrayList<>();
    Map<String, CompleteTender> completeTenders = requireCompleteTenders();
    for (Tender tender : this.tenders) {

      CompleteTender completedTender =
          completeTenders.get(tender.tender_id_pair.client_id);
      CompleteTender.Amounts amounts = completedTender.amounts;

      Percentage tipPercentage = null;
      if (amounts.tip_percentage != null) {
        try {
          tipPercentage = Percentage.fromString(amounts.tip_percentage);
        } catch (NumberFormatException e) {
          RemoteLog.w(e, "Unable to parse tip percentage " + amounts.tip_percentage);
        }
      }

      tenders.add(
          TenderHistory.fromTender(tender, billId.getId(), amounts.tip_money,
              amounts.total_charged_money, tipPercentage));
    }

    Money tipMoney = request.cart.amounts.tip_money;
    BillHistory.ItemizationsNote note = Bills.createBillNoteFromCart(request.cart, res);

    return new BillHistory.Builder(
        billId, tenders, OrderTaskHelper.orderSnapshotForTask(this, res), tipMoney, getCompletionDate(),
        note, null, true).setCart(request.cart);
  }

  private Date getCompletionDate() {
    try {
      return Times.parseIso8601Date(request.dates.completed_at.date_string);
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Compares only request, itemizations, adjustments and tenders; ticket id, clientId and the
   * paid-on-bill amount are ignored, the same four fields hashCode uses.
   */
  @Override public boolean equals(Object o) {
    if (!(o instanceof AbstractCompleteBillTask)) {
      return false;
    }
    AbstractCompleteBillTask task = (AbstractCompleteBillTask) o;
    return request.equals(task.request)
        && itemizations.equals(task.itemizations)
        && adjustments.equals(task.adjustments)
        && tenders.equals(task.tenders);
  }

  @Override public int hashCode() {
    return Objects.hashCode(request, itemizations, adjustments, tenders);
  }
}
