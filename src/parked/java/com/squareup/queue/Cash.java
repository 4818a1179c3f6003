package com.squareup.queue;

import com.squareup.RegisterGsonProvider;
import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.billhistory.model.CashTenderHistory;
import com.squareup.money.MoneyBuilder;
import com.squareup.payment.OrderTaskHelper;
import com.squareup.print.LocalTenderCache;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.server.payment.AdjusterMessages;
import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.CashMessage;
import com.squareup.server.payment.CreatePaymentResponse;
import com.squareup.server.payment.ItemModel;
import com.squareup.server.payment.ItemizationMessage;
import com.squareup.server.payment.PaymentService;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;
import com.squareup.tickets.Tickets;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.util.Times;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Records a payment in cash.
 */
@Deprecated
public class Cash implements LocalPaymentRetrofitTask {

  private static final long serialVersionUID = 0L;

  // BEGIN Task parameters
  private final Money changeMoney;
  private final String receiptNote;
  private final Money tenderedMoney;
  private final Money totalMoney;
  private final Money taxMoney;

  /**
   * Not final: filled lazily from the legacy JSON in {@link #getAdjustments()}.
   */
  private List<AdjustmentMessage> adjustmentList;

  /**
   * Not final: filled lazily from the legacy JSON in {@link #getItemizations()}.
   */
  private List<ItemizationMessage> itemizationList;

  private String uuid;
  private final long time;
  // END Task parameters
  private final List<ItemModel> itemsModel;

  private final String adjustments;
  private final String itemizations;
  private final com.squareup.Money total;
  private final com.squareup.Money tendered;
  private final com.squareup.Money change;
  private final com.squareup.Money tax;
  private String ticketId;

  @Inject transient Tickets tickets;
  @Inject @Tasks transient RetrofitQueue taskQueue;
  @Inject transient LocalTenderCache localTenderCache;
  @Inject transient PaymentService paymentService;
  @Inject @LastLocalPaymentServerId transient LocalSetting<String> lastLocalPaymentServerId;

  Cash(Money changeMoney, String receiptNote, Money tenderedMoney, Money totalMoney, Money taxMoney,
      List<AdjustmentMessage> adjustmentList, List<ItemizationMessage> itemizationList, String uuid,
      long time, List<ItemModel> items, String ticketId) {
    this(changeMoney, receiptNote, tenderedMoney, totalMoney, taxMoney,
        adjustmentList == null ? Collections.<AdjustmentMessage>emptyList() : adjustmentList,
        itemizationList == null ? Collections.<ItemizationMessage>emptyList() : itemizationList,
        uuid, time, items, null, null, ticketId);
  }

  /**
   * Builds a task with {@link #itemsModel} set to {@code null} and the adjustments and
   * itemizations kept as JSON, as in legacy tasks.
   */
  static Cash legacyForTesting(Money changeMoney, String receiptNote, Money tenderedMoney,
      Money totalMoney, Money taxMoney, List<AdjustmentMessage> adjustmentList,
      List<ItemizationMessage> itemizationList, String uuid, long time) {
    return new Cash(changeMoney, receiptNote, tenderedMoney, totalMoney, taxMoney, null, null, uuid,
        time, null, RegisterGsonProvider.gson().toJson(adjustmentList),
        RegisterGsonProvider.gson().toJson(itemizationList), null);
  }

  private Cash(Money changeMoney, String receiptNote, Money tenderedMoney, Money totalMoney,
      Money taxMoney, List<AdjustmentMessage> adjustmentList,
      List<ItemizationMessage> itemizationList, String uuid, long time, List<ItemModel> items,
      String adjustments, String itemizations, String ticketId) {
    this.changeMoney = changeMoney;
    this.receiptNote = receiptNote;
    this.tenderedMoney = tenderedMoney;
    this.totalMoney = totalMoney;
    this.taxMoney = taxMoney;
    this.adjustmentList = adjustmentList;
    this.itemizationList = itemizationList;
    this.uuid = Preconditions.nonBlank(uuid, "uuid");
    this.time = time;
    this.itemsModel = items;
    this.adjustments = adjustments;
    this.itemizations = itemizations;
    this.ticketId = ticketId;
    this.change = null;
    this.tax = null;
    this.total = null;
    this.tendered = null;
  }

  @Override public String getUuid() {
    return uuid;
  }

  @Override public Money getTotal() {
    return com.squareup.Money.launderMoney(totalMoney, total);
  }

  public Date getTimestamp() {
    return new Date(time);
  }

  public Money getTax() {
    Money tax = com.squareup.Money.launderMoney(taxMoney, this.tax);
    return tax == null ? MoneyBuilder.of(0L, CurrencyCode.USD) : tax;
  }

  @Override public List<AdjustmentMessage> getAdjustments() {
    // This handles the fact that tasks enqueued in old SPOS clients have
    // null adjustment lists but have adjustment Json.
    if (adjustmentList == null) {
      if (Strings.isBlank(adjustments)) {
        adjustmentList = Collections.emptyList();
      } else {
        adjustmentList =
            RegisterGsonProvider.gson().fromJson(adjustments, Itemize.adjustmentListType());
      }
    }
    return adjustmentList;
  }

  @Override public List<ItemizationMessage> getItemizations() {
    // This handles the fact that tasks enqueued in old SPOS clients have
    // null itemization lists but have itemization Json.
    if (itemizationList == null) {
      if (Strings.isBlank(itemizations)) {
        itemizationList = Collections.emptyList();
      } else {
        itemizationList =
            RegisterGsonProvider.gson().fromJson(itemizations, Itemize.itemizationListType());
      }
    }
    return itemizationList;
  }

  public Money getChange() {
    return com.squareup.Money.launderMoney(changeMoney, change);
  }

  public String getReceiptNote() {
    return receiptNote;
  }

  public Money getSwedishRounding() {
    for (AdjustmentMessage adjustment : getAdjustments()) {
      if (adjustment.type.equals("swedish_rounding")) return adjustment.amount_money;
    }

    return MoneyBuilder.of(0L, getTendered().currency_code);
  }

  public Money getTendered() {
    return com.squareup.Money.launderMoney(tenderedMoney, tendered);
  }

  @Override public long getTime() {
    return time;
  }

  @Override public void execute(final SquareCallback<SimpleResponse> callback) {
    lastLocalPaymentServerId.set("");

    CashMessage message = createMessage();

    paymentService.cash(message, new SquareCallback<CreatePaymentResponse>() {
      @Override public void call(CreatePaymentResponse response) {
        try {
          String serverId = response.getPaymentId();
          localTenderCache.setLast(uuid, response.receipt_number, serverId);
          lastLocalPaymentServerId.set(serverId);
        } finally {
          if (ticketId != null && response.isSuccessful()) {
            tickets.updateTerminalId(ticketId, new IdPair(response.getPaymentId(), uuid));
          }
          callback.call(response);
        }
      }

      @Override public void sessionExpired() {
        callback.sessionExpired();
      }

      @Override public void clientError(CreatePaymentResponse response,
          int statusCode) {
        callback.clientError(response, statusCode);
      }

      @Override public void serverError(int statusCode) {
        callback.serverError(statusCode);
      }

      @Override public void networkError() {
        callback.networkError();
      }

      @Override public void unexpectedError(Throwable ex) {
        callback.unexpectedError(ex);
      }
    });
  }

  public CashMessage createMessage() {
    return new CashMessage(
        getTotal().amount,
        getTendered().amount,
        getChange().amount,
        getTax().amount, // taxAmount
        getAdjustments(),
        getItemizations(),
        receiptNote,
        uuid,
        Times.asIso8601(new Date(time)),
        getTendered().currency_code.name(),
        false,
        itemsModel);
  }

  @Override public BillHistory asBill(Res res) {
    List tenders = new ArrayList<>();
    tenders.add(new CashTenderHistory.Builder() //
        .id(getUuid()) //
        .amount(getTotal()) //
        .timestamp(getTimestamp()) //
        .tenderedAmount(tenderedMoney) //
        .changeAmount(changeMoney) //
        .build());

    return new BillHistory.Builder(BillHistoryId.forPayment(getUuid()),
        tenders,
        OrderTaskHelper.orderSnapshotForTask(this),
        null,
        new Date(getTime()),
        Bills.createBillNote(AdjusterMessages.fromItemizationMessages(getItemizations()), res),
        null,
        true).build();
  }

  @Override public String toString() {
    return "Cash{" +
        "change=" + getChange() +
        ", receiptNote='" + receiptNote + '\'' +
        ", currency=" + getTendered().currency_code +
        ", tendered=" + getTendered() +
        ", total=" + getTotal() +
        ", adjustmentList=" + Arrays.deepToString(getAdjustments().toArray()) +
        ", itemizationList=" + Arrays.deepToString(getItemizations().toArray()) +
        ", uuid='" + uuid + '\'' +
        ", time=" + time +
        '}';
  }

  @Override public String getTicketId() {
    return ticketId;
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }

  // Task contains no PII to be redacted, so return this instance.
  @Override public Object secureCopyWithoutPIIForLogs() {
    return this;
  }
}
