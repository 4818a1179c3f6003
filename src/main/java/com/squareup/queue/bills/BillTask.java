package com.squareup.queue.bills;

import androidx.annotation.Nullable;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyMath;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.CompleteBillResponse;
import com.squareup.protos.common.Money;
import com.squareup.queue.PendingPayment;
import com.squareup.queue.RpcThreadTask;
import com.squareup.queue.TransactionTasksComponent;
import com.squareup.server.SimpleResponse;
import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.ItemizationMessage;
import com.squareup.tickets.Tickets;
import com.squareup.util.Res;

import java.util.List;

import javax.inject.Inject;

/** A task that sends a bill of the sale with the given (open) ticket to the server. */
public abstract class BillTask
    extends RpcThreadTask<CompleteBillResponse, TransactionTasksComponent>
    implements PendingPayment {
  /** The open ticket the bill was taken from, or null. */
  @Nullable protected final String ticketId;

  @Inject transient Tickets tickets;

  BillTask(@Nullable String ticketId) {
    this.ticketId = ticketId;
  }

  public abstract IdPair getBillId();

  /** The open ticket the bill was taken from, or null. */
  public String getTicketId() {
    return ticketId;
  }

  /**
   * The server's status decides; a response with no status counts by its success flag. A bill
   * taken from an open ticket gives the ticket the bill's id once the server has it.
   */
  @Override protected SimpleResponse handleResponseOnMainThread(CompleteBillResponse response) {
    SimpleResponse result = response.status != null
        ? new SimpleResponse(response.status)
        : new SimpleResponse(Boolean.TRUE.equals(response.success));
    if (ticketId != null && result.isSuccessful() && response.bill_id_pair != null) {
      tickets.updateTerminalId(ticketId, response.bill_id_pair);
    }
    return result;
  }

  public abstract Money getTotal();

  public abstract List<ItemizationMessage> getItemizations();

  public abstract List<AdjustmentMessage> getAdjustments();

  /** When the bill was completed, in epoch milliseconds. */
  public abstract long getTime();

  /** The bill as transaction history shows it. */
  @Override public abstract BillHistory asBill(Res res);

  /**
   * The tenders must charge what the cart totals, and carry its tip. A null tip is not checked;
   * a cart without a tip has a tip of zero.
   */
  static void sanityCheck(Cart cart, Money totalCharged, @Nullable Money tip) {
    Money total = cart.amounts.total_money;
    if (!MoneyMath.isEqual(total, totalCharged)) {
      throw new IllegalArgumentException(
          "Tenders charge " + totalCharged + " on a cart of " + total);
    }
    if (tip != null) {
      Money cartTip = cart.amounts.tip_money;
      if (!MoneyMath.isEqual(tip, cartTip == null ? MoneyBuilder.of(0L, tip.currency_code) : cartTip)) {
        throw new IllegalArgumentException("Tenders tip " + tip + ", the cart tip is " + cartTip);
      }
    }
  }
}
