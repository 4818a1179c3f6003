/*
 * Records a payment taken with an other tender type and, when run, posts it through
 * PaymentService.otherTender, saving the server id and receipt number it gets back. The
 * constructor fixes all the sale data. createMessage turns that data into the request, and asBill
 * turns it into a BillHistory. A private copy constructor gives a redacted version for logs. The
 * transient services are set through inject, which must run before execute.
 */
package com.squareup.queue;

import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.billhistory.model.OtherTenderHistory;
import com.squareup.payment.OrderTaskHelper;
import com.squareup.print.LocalTenderCache;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.common.Money;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.server.account.protos.OtherTenderType;
import com.squareup.server.payment.AdjusterMessages;
import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.CreatePaymentResponse;
import com.squareup.server.payment.ItemModel;
import com.squareup.server.payment.ItemizationMessage;
import com.squareup.server.payment.OtherTenderMessage;
import com.squareup.server.payment.PaymentService;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;
import com.squareup.tickets.Tickets;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.Times;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

@Deprecated
public class OtherTenderTask implements LocalPaymentRetrofitTask {
  private static final long serialVersionUID = 0L;

  public final OtherTenderType tenderType;
  public final String tenderNote;
  public final Money tipMoney;
  public final String receiptNote;
  public final Money totalMoney;
  public final Money taxMoney;
  public final List<AdjustmentMessage> adjustmentList;
  public final List<ItemizationMessage> itemizationList;
  public final String uuid;
  public final long time;
  /**
   * Sent only in the request and set to null in the log copy.
   */
  private final List<ItemModel> itemsModel;
  /**
   * Optional. When non-null, a successful response updates that ticket's terminal id.
   */
  public final String ticketId;

  @Inject transient LocalTenderCache localTenderCache;
  @LastLocalPaymentServerId @Inject transient LocalSetting<String> lastLocalPaymentServerId;
  @Inject transient PaymentService paymentService;
  @Tasks @Inject transient RetrofitQueue taskQueue;
  @Inject transient Tickets tickets;

  OtherTenderTask(OtherTenderType tenderType,
      String tenderNote,
      String receiptNote,
      Money totalMoney,
      Money taxMoney,
      List<AdjustmentMessage> adjustmentList,
      List<ItemizationMessage> itemizationList,
      String uuid,
      long time,
      Money tipMoney,
      List<ItemModel> itemsModel,
      String ticketId) {
    this.tenderType = tenderType;
    this.tenderNote = tenderNote;
    this.tipMoney = tipMoney;
    this.receiptNote = receiptNote;
    this.totalMoney = totalMoney;
    this.taxMoney = taxMoney;
    // Null lists become empty lists, so getters, createMessage and toString never see null here.
    this.adjustmentList = adjustmentList == null ? Collections.<AdjustmentMessage>emptyList() : adjustmentList;
    this.itemizationList =
        itemizationList == null ? Collections.<ItemizationMessage>emptyList() : itemizationList;
    // A blank uuid fails here, because it keys the tender cache entry, the bill history and the
    // ticket's id pair.
    this.uuid = Preconditions.nonBlank(uuid, "uuid");
    this.time = time;
    this.itemsModel = itemsModel;
    this.ticketId = ticketId;
  }

  @Override public String getUuid() {
    return uuid;
  }

  @Override public long getTime() {
    return time;
  }

  @Override public Money getTotal() {
    return totalMoney;
  }

  @Override public List<ItemizationMessage> getItemizations() {
    return itemizationList;
  }

  @Override public List<AdjustmentMessage> getAdjustments() {
    return adjustmentList;
  }

  @Override public void execute(final SquareCallback<SimpleResponse> callback) {
    // Clear the last server id before the request is sent.
    lastLocalPaymentServerId.set("");
    OtherTenderMessage message = createMessage();
    paymentService.otherTender(message, new SquareCallback<CreatePaymentResponse>() {

      @Override public void call(CreatePaymentResponse response) {
        // Any exception while saving to the cache still reaches the finally block, so the ticket
        // update and the caller's callback still run.
        try {
          String serverId = response.getPaymentId();
          localTenderCache.setLast(uuid, response.receipt_number, serverId);
          lastLocalPaymentServerId.set(serverId);
        } finally {
          // The ticket is touched only when the task has a ticket id and the response reports
          // success.
          if (ticketId != null) {
            if (response.isSuccessful()) {
              // Update the ticket's terminal id once the payment succeeded.
              tickets.updateTerminalId(ticketId, new IdPair(response.getPaymentId(), uuid));
            }
          }
          // Forwarded last, after local state has been updated.
          callback.call(response);
        }
      }

      // The remaining outcomes pass straight to the caller without changing local state, so the
      // setting stays blank.
      @Override public void sessionExpired() {
        callback.sessionExpired();
      }

      @Override public void clientError(CreatePaymentResponse response, int statusCode) {
        callback.clientError(response, statusCode);
      }

      @Override public void serverError(int statusCode) {
        callback.serverError(statusCode);
      }

      @Override public void networkError() {
        callback.networkError();
      }

      @Override public void unexpectedError(Throwable throwable) {
        callback.unexpectedError(throwable);
      }
    });
  }

  public OtherTenderMessage createMessage() {
    // A null tip becomes 0, and a tipMoney amount of 150 sends 150. totalMoney and taxMoney must
    // be non-null, since their fields are read directly.
    long tip = tipMoney != null ? tipMoney.amount.longValue() : 0;
    return new OtherTenderMessage(totalMoney.amount,
        taxMoney.amount,
        adjustmentList,
        itemizationList,
        receiptNote,
        uuid,
        Times.asIso8601(new Date(time)),
        totalMoney.currency_code.name(),
        false,
        tenderType,
        tenderNote,
        itemsModel,
        tip);
  }

  @Override public BillHistory asBill(Res res) {
    // Holds one OtherTenderHistory covering the whole total, keyed by the task uuid.
    List tenderHistories = new ArrayList<>();
    Date paidDate = new Date(time);
    tenderHistories.add(
        new OtherTenderHistory.Builder()
            .id(uuid)
            .amount(totalMoney)
            .timestamp(paidDate)
            .name(tenderType.tender_name)
            .note(tenderNote)
            .tenderType(tenderType.tender_type.intValue())
            .build()
    );

    // The bill is keyed by the payment uuid, and its note is built from the itemizations converted
    // to adjusters.
    return new BillHistory.Builder(BillHistoryId.forPayment(uuid), tenderHistories,
        OrderTaskHelper.orderSnapshotForTask(this), tipMoney, paidDate,
        Bills.createBillNote(AdjusterMessages.fromItemizationMessages(getItemizations()), res), null, true)
        .build();
  }

  @Override public String toString() {
    return "OtherTender{"
        + ", tenderType=" + tenderType.tender_name
        + ", tenderNote=" + tenderNote
        + ", receiptNote='" + receiptNote + '\''
        + ", currency=" + totalMoney.currency_code
        + ", total=" + totalMoney
        + ", tip=" + tipMoney
        + ", adjustmentList=" + Arrays.deepToString(adjustmentList.toArray())
        + ", itemizationList=" + Arrays.deepToString(itemizationList.toArray())
        + ", uuid='" + uuid + '\''
        + ", time=" + time
        + '}';
  }

  private OtherTenderTask(OtherTenderTask otherTenderTask) {
    this.tipMoney = otherTenderTask.tipMoney;
    this.tenderType = otherTenderTask.tenderType;
    // A note that is present becomes a fixed marker and an absent one stays null, so logs show
    // whether a note existed without showing its text.
    this.tenderNote = otherTenderTask.tenderNote != null ? "REDACTED_tenderNote" : null;
    this.receiptNote = otherTenderTask.receiptNote != null ? "REDACTED_receiptNote" : null;
    this.totalMoney = otherTenderTask.totalMoney;
    this.taxMoney = otherTenderTask.taxMoney;
    this.adjustmentList = otherTenderTask.adjustmentList;
    this.itemizationList = otherTenderTask.itemizationList;
    this.uuid = otherTenderTask.uuid;
    this.time = otherTenderTask.time;
    // The item models are dropped from the log copy altogether.
    this.itemsModel = null;
    this.ticketId = otherTenderTask.ticketId;
  }

  /**
   * Returns a new redacted instance and leaves this task unchanged.
   */
  @Override public Object secureCopyWithoutPIIForLogs() {
    return new OtherTenderTask(this);
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }

  @Override public String getTicketId() {
    return ticketId;
  }
}
