package com.squareup.payment;

import com.squareup.checkout.Cart;
import com.squareup.checkout.Adjustment;
import com.squareup.checkout.CartItem;
import com.squareup.checkout.DiningOption;
import com.squareup.checkout.Discount;
import com.squareup.checkout.ReturnCart;
import com.squareup.checkout.Surcharge;
import com.squareup.checkout.Tax;
import com.squareup.checkout.util.ItemizationEvents;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyMath;
import com.squareup.protos.client.Employee;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.util.Preconditions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The cart of a sale: its items, each with its own discounts and taxes, in one currency. What the
 * buyer owes is the sum of the items' totals.
 */
public class Order {
  private final CurrencyCode currencyCode;
  private final Cart.Builder cartBuilder = new Cart.Builder();
  private final OrderSeatingHandler seatingHandler;
  private final Date timestamp;
  private Date timestampForReprint;

  public Order(CurrencyCode currencyCode) {
    this.currencyCode = currencyCode;
    this.seatingHandler = new OrderSeatingHandler(null);
    this.timestamp = new Date();
  }

  /** A copy of {@code source} as it stands now: its items, seating and times. */
  protected Order(Order source) {
    this.currencyCode = source.currencyCode;
    this.seatingHandler = new OrderSeatingHandler(source.seatingHandler.getSeating());
    this.timestamp = source.timestamp;
    this.timestampForReprint = source.timestampForReprint;
    for (CartItem item : source.getItems()) {
      cartBuilder.addItem(item);
    }
  }

  /** A frozen copy of this order, as the printouts take it. */
  public OrderSnapshot snapshot() {
    return new OrderSnapshot(this);
  }

  /** When this order was started. */
  public Date timestampAsDate() {
    return timestamp;
  }

  /** The time a reprint of the order's tickets shows; set before each reprint. */
  public Date requireTimestampForReprint() {
    return Preconditions.nonNull(timestampForReprint, "timestampForReprint");
  }

  public void setTimestampForReprint(Date timestampForReprint) {
    this.timestampForReprint = timestampForReprint;
  }

  /** The items not voided; none is locked (sent to the kitchen) in this cart, so all of them. */
  public List<CartItem> getNotVoidedUnlockedItems() {
    List<CartItem> items = new ArrayList<>();
    for (CartItem item : getItems()) {
      if (!item.isVoided()) items.add(item);
    }
    return items;
  }

  /** The items not voided and locked (sent to the kitchen): none, as this cart locks no item. */
  public List<CartItem> getNotVoidedLockedItems() {
    return Collections.emptyList();
  }

  /** The employee who rang the order up: null, as this cart records none. */
  public String getEmployeeToken() {
    return null;
  }

  /** The open ticket's note: null, as this cart is not an open ticket. */
  public String getOpenTicketNote() {
    return null;
  }

  /** The order's dining option: null, as this cart carries none. */
  public DiningOption getDiningOption() {
    return null;
  }

  /** The order's name (its open ticket's): null, as this cart is not an open ticket. */
  public String getDisplayName() {
    return null;
  }

  /** The server's identifier of the order: null, as this cart is not saved as an order. */
  public String orderIdentifierOrNull() {
    return null;
  }

  public CurrencyCode getCurrencyCode() {
    return currencyCode;
  }

  /** The cart as it stands now. */
  public Cart getCart() {
    return cartBuilder.build();
  }

  public List<CartItem> getItems() {
    return cartBuilder.getCurrentItems();
  }

  /** Adds {@code item} after the items already in the cart. */
  public void pushItem(CartItem item) {
    cartBuilder.addItem(item);
  }

  /** The items' totals (discounts taken off, additive taxes added); zero for an empty cart. */
  public Money getAmountDue() {
    Money due = MoneyBuilder.of(0L, currencyCode);
    for (CartItem item : getItems()) {
      due = MoneyMath.sum(due, item.total());
    }
    return due;
  }

  /**
   * Splits {@code quantity} off the item at {@code index}: that item becomes two items (the one of
   * {@code quantity} at {@code index}, the rest right after it), each with a new id pair, the
   * original's history and a split event naming both, recorded for {@code employee} (may be null).
   */
  public void splitItem(int index, Employee employee, BigDecimal quantity) {
    CartItem original = getItems().get(index);
    BigDecimal rest = original.quantity.subtract(quantity);
    Preconditions.checkState(rest.signum() > 0, "Cannot split %s off a quantity of %s", quantity,
        original.quantity);
    CartItem first = original.buildUpon().idPair(newIdPair()).quantity(quantity).build();
    CartItem second = original.buildUpon().idPair(newIdPair()).quantity(rest).build();
    Itemization.Event split = ItemizationEvents.splitEvent(employee, first, second, null);
    cartBuilder.setItem(index, ItemizationEvents.itemWithEvent(first, split));
    cartBuilder.addItem(index + 1, ItemizationEvents.itemWithEvent(second, split));
  }

  private static IdPair newIdPair() {
    return new IdPair.Builder().client_id(UUID.randomUUID().toString()).build();
  }

  /**
   * The discounts and additive taxes of the items that are not voided, each once with what it
   * applied over all of them: discounts as negative amounts (what they took off), taxes as
   * positive ones.
   */
  public List<OrderAdjustment> getOrderAdjustments() {
    Map<String, Adjustment> adjustments = new LinkedHashMap<>();
    Map<String, Long> amounts = new LinkedHashMap<>();
    for (CartItem item : getItems()) {
      if (item.isVoided()) continue;
      for (Map.Entry<Adjustment, Long> entry : item.appliedAdjustmentAmounts().entrySet()) {
        Adjustment adjustment = entry.getKey();
        long amount = adjustment instanceof Discount ? -entry.getValue() : entry.getValue();
        adjustments.put(adjustment.id, adjustment);
        Long sum = amounts.get(adjustment.id);
        amounts.put(adjustment.id, sum == null ? amount : sum + amount);
      }
    }
    List<OrderAdjustment> result = new ArrayList<>();
    for (Map.Entry<String, Adjustment> entry : adjustments.entrySet()) {
      Money applied = MoneyBuilder.of(amounts.get(entry.getKey()), currencyCode);
      Adjustment adjustment = entry.getValue();
      result.add(adjustment instanceof Discount
          ? OrderAdjustment.fromDiscount((Discount) adjustment, applied)
          : OrderAdjustment.fromTax((Tax) adjustment, applied));
    }
    return result;
  }

  /** The order's surcharges: this cart carries none (surcharges are not in this build). */
  public List<Surcharge> getSurcharges() {
    return Collections.emptyList();
  }

  /**
   * What {@code surcharge} adds before taxes: its fixed amount, else its percentage of the items'
   * totals.
   */
  public Money getSurchargeBaseAmount(Surcharge surcharge) {
    Long amount = surcharge.amount();
    if (amount != null) return MoneyBuilder.of(amount, currencyCode);
    BigDecimal percentage = surcharge.percentage();
    if (percentage == null) return MoneyBuilder.of(0L, currencyCode);
    long base = getAmountDue().amount;
    return MoneyBuilder.of(percentage.multiply(BigDecimal.valueOf(base))
        .divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).longValue(), currencyCode);
  }

  public OrderSeatingHandler getSeatingHandler() {
    return seatingHandler;
  }

  /** The items given back in this sale; null, as this cart carries no returns. */
  public ReturnCart getReturnCart() {
    return null;
  }

  public boolean hasReturn() {
    return getReturnCart() != null;
  }
}
