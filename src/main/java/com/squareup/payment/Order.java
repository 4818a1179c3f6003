package com.squareup.payment;

import com.squareup.checkout.Cart;
import com.squareup.checkout.CartItem;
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
import java.util.List;
import java.util.UUID;

/**
 * The cart of a sale: its items, each with its own discounts and taxes, in one currency. What the
 * buyer owes is the sum of the items' totals.
 */
public class Order {
  private final CurrencyCode currencyCode;
  private final Cart.Builder cartBuilder = new Cart.Builder();

  public Order(CurrencyCode currencyCode) {
    this.currencyCode = currencyCode;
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
}
