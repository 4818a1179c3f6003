package com.squareup.payment.transform;

import androidx.annotation.Nullable;

import com.squareup.checkout.Cart;
import com.squareup.checkout.CartItem;
import com.squareup.checkout.Discount;
import com.squareup.checkout.util.ItemizationEvents;
import com.squareup.payment.Order;
import com.squareup.protos.client.Employee;
import com.squareup.util.BigDecimals;
import com.squareup.util.Preconditions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action2;

/**
 * DiscountMatcher for {@link com.squareup.checkout.Discount}s that can only be applied to
 * single items. Strategy:
 *
 * <ol>
 *   <li>If the discount was already applied to an item, remove it, unless it is still the
 *       most expensive matching item.</li>
 *   <li>If there is a single most expensive matching item, apply the discount to it.</li>
 *   <li>If there is a single most expensive matching item, that has a quantity > 1, split off one
 *       of the items from the others, and apply the discount to it.
 * </ol>
 */
@SuppressWarnings("deprecation")
@Deprecated
public class OnlyOneItemDiscountMatcher implements Action2<Integer, CartItem> {

  /**
   * Two-phase use: call() runs once per cart item to collect state, then apply() edits the cart.
   * State is never reset, so one instance holds the result of a single pass.
   */
  private final Discount discount;
  private final List<Integer> indexesWithDiscount = new ArrayList<Integer>();

  @Nullable private Integer bestMatchIndex;
  @Nullable private CartItem bestMatchItem;

  public OnlyOneItemDiscountMatcher(Discount discount) {
    // Rejects discounts that can apply to more than one item.
    Preconditions.checkState(discount.canOnlyBeAppliedToOneItem(), //
        "OnlyItemItemDiscountMatcher discount cannot be applied to only one item");
    this.discount = discount;
  }

  @Override public void call(Integer index, CartItem item) {
    // Every index already carrying the discount is recorded, eligible or not, so stale
    // applications can be removed later.
    if (item.appliedDiscounts().containsKey(discount.id())) {
      indexesWithDiscount.add(index);
    }

    if (isBetterMatching(item)) {
      bestMatchItem = item;
      bestMatchIndex = index;
    }
  }

  /**
   * Ties at equal price keep the earlier item, except that quantity exactly one beats a quantity
   * above one, and an item already carrying the discount beats one without it.
   */
  private boolean isBetterMatching(CartItem item) {
    if (!discount.isItemEligible(item)) {
      return false;
    }

    if (bestMatchItem == null) {
      // First item we found, has to be the best match so far
      return true;
    }

    if (bestMatchItem.isLessExpensiveThan(item)) {
      // This item is more expensive
      return true;
    }

    if (bestMatchItem.isAsExpensiveAs(item)) {
      if (BigDecimals.greaterThan(bestMatchItem.quantity, BigDecimal.ONE)
          && BigDecimals.equalsIgnoringScale(item.quantity, BigDecimal.ONE)) {
        // The match we have has a quantity > 1, but this has a quantity of one, so prefer this
        return true;
      }

      // Prefer an item that already has the discount
      if (item.appliedDiscounts().containsKey(discount.id())) {
        return true;
      }
    }

    return false;
  }

  public void apply(final Order order, final Cart.Builder builder) {
    apply(order, builder, null);
  }

  public void apply(final Order order, final Cart.Builder builder, final Employee employee) {
    if (!indexesWithDiscount.isEmpty()) {
      // One or more items has the discount applied. Remove it.
      if (bestMatchIndex != null) {
        // bestMatchIndex is an Integer, so remove(Object) drops it by value. For example, with [2,
        // 5] and best match 5 the list becomes [2]; an int would remove by position.
        indexesWithDiscount.remove(bestMatchIndex); // Remove best match from list, don't remove.
      }

      // Each remaining item loses both the discount and its add events.
      for (Integer index : indexesWithDiscount) {
        builder.replaceItem(index,
            builder2 -> builder2.removeAppliedDiscount(discount.id).removeDiscountAddEvents(discount.id));
      }
    }

    // Apply to most appropriate item if it wasn't already applied
    if (bestMatchItem != null) {
      // With no eligible item, bestMatchItem stays null and only the removals above happen.
      if (BigDecimals.greaterThan(bestMatchItem.quantity, BigDecimal.ONE)) {
        // The best match has a quantity of > 1, so split one off to apply the discount to
        if (bestMatchItem.appliedDiscounts().containsKey(discount.id())) {
          // Currently applied to the entire set, so remove it
          builder.replaceItem(bestMatchIndex,
              builder2 -> builder2.removeAppliedDiscount(discount.id).removeDiscountAddEvents(
                  discount.id));
        }

        // Split off one of the items
        order.splitItem(bestMatchIndex, null, BigDecimal.ONE);

        // Apply the discount to the single matching item
        builder.replaceItem(bestMatchIndex, builder2 -> {
          builder2.addAppliedDiscount(discount);
          // An add event is recorded only when an employee is given; the two-argument apply passes
          // null.
          if (employee != null) builder2.addEvent(ItemizationEvents.discountAddEvent(employee, discount.id()));
          return builder2;
        });
      } else if (BigDecimals.equalsIgnoringScale(bestMatchItem.quantity, BigDecimal.ONE) && //
          !bestMatchItem.appliedDiscounts().containsKey(discount.id())) {
        // Apply the discount to the single matching item
        builder.replaceItem(bestMatchIndex, builder2 -> {
          // Quantity exactly one with the discount already present needs no change. A quantity
          // below one is only handled when the item has the discount, and then it is removed.
          builder2.addAppliedDiscount(discount);
          if (employee != null) builder2.addEvent(ItemizationEvents.discountAddEvent(employee, discount.id()));
          return builder2;
        });
      } else if (BigDecimals.lessThan(bestMatchItem.quantity, BigDecimal.ONE) //
          && bestMatchItem.appliedDiscounts().containsKey(discount.id())) {
        // The set has a quantity of less than one, remove the discount
        builder.replaceItem(bestMatchIndex,
            builder2 -> builder2.removeAppliedDiscount(discount.id).removeDiscountAddEvents(
                discount.id));
      }
    }
  }
}
