package com.squareup.checkout;

import androidx.annotation.Nullable;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.DiscountLineItem;
import com.squareup.protos.client.bills.FeeLineItem;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.util.Res;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One item in the cart: its itemization id pair, the variation sold, its category and the history
 * of events (creation, comps, voids, splits, discounts) recorded on it. Immutable; changes go
 * through {@link #buildUpon()}.
 */
public final class CartItem {
  public final IdPair idPair;
  public final List<Itemization.Event> events;
  public final OrderVariation selectedVariation;
  private final String categoryId;
  /** The discounts applied to this item, by id. */
  public final Map<String, Discount> appliedDiscounts;
  /** The taxes applied to this item, by id. */
  public final Map<String, Tax> appliedTaxes;
  /**
   * For an item rebuilt from a bill's itemization: the amount (in the smallest unit of its
   * currency) each applied discount and tax applied to it on that bill, by adjustment id; null
   * otherwise.
   */
  public final Map<String, Long> itemizedAdjustmentAmountsFromTransactionsHistoryById;

  private CartItem(Builder builder) {
    this.idPair = builder.idPair;
    this.events = Collections.unmodifiableList(new ArrayList<>(builder.events));
    this.selectedVariation = builder.selectedVariation;
    this.categoryId = builder.categoryId;
    this.appliedDiscounts = Collections.unmodifiableMap(new LinkedHashMap<>(builder.appliedDiscounts));
    this.appliedTaxes = Collections.unmodifiableMap(new LinkedHashMap<>(builder.appliedTaxes));
    this.itemizedAdjustmentAmountsFromTransactionsHistoryById =
        builder.itemizedAdjustmentAmountsFromTransactionsHistoryById == null ? null
            : Collections.unmodifiableMap(
                new LinkedHashMap<>(builder.itemizedAdjustmentAmountsFromTransactionsHistoryById));
  }

  /** The id of the item's catalog category; null when it has none. */
  public String categoryId() {
    return categoryId;
  }

  /** True when the latest comp or uncomp event on this item is a comp. */
  public boolean isComped() {
    for (int i = events.size() - 1; i >= 0; i--) {
      Itemization.Event.EventType type = events.get(i).event_type;
      if (type == Itemization.Event.EventType.COMP) return true;
      if (type == Itemization.Event.EventType.UNCOMP) return false;
    }
    return false;
  }

  /** True when a void event was recorded on this item. */
  public boolean isVoided() {
    for (Itemization.Event event : events) {
      if (event.event_type == Itemization.Event.EventType.VOID) return true;
    }
    return false;
  }

  /** A builder holding this item's values, to make a changed copy. */
  public Builder buildUpon() {
    return new Builder(this);
  }

  public static final class Builder {
    private IdPair idPair;
    private final List<Itemization.Event> events = new ArrayList<>();
    private OrderVariation selectedVariation = OrderVariation.CUSTOM_ITEM_VARIATION;
    private String categoryId;
    private final Map<String, Discount> appliedDiscounts = new LinkedHashMap<>();
    private final Map<String, Tax> appliedTaxes = new LinkedHashMap<>();
    @Nullable private Map<String, Long> itemizedAdjustmentAmountsFromTransactionsHistoryById;

    /** A new item (a custom amount until a variation is selected), with a new random client id. */
    public Builder() {
      this.idPair = new IdPair.Builder().client_id(UUID.randomUUID().toString()).build();
    }

    private Builder(CartItem item) {
      this.idPair = item.idPair;
      this.events.addAll(item.events);
      this.selectedVariation = item.selectedVariation;
      this.categoryId = item.categoryId;
      this.appliedDiscounts.putAll(item.appliedDiscounts);
      this.appliedTaxes.putAll(item.appliedTaxes);
      this.itemizedAdjustmentAmountsFromTransactionsHistoryById =
          item.itemizedAdjustmentAmountsFromTransactionsHistoryById;
    }

    /**
     * Fills this builder from an itemization being returned: its id pair, events and selected
     * variation (named by {@code namer}), and the discounts and taxes of its line items that are
     * not deleted, each with the amount it applied to the itemization on the bill.
     */
    public Builder fromItemizationForReturn(Itemization itemization, Res res,
        OrderVariationNamer namer, boolean discountApplicationIdEnabled) {
      idPair(itemization.itemization_id_pair);
      events.clear();
      events.addAll(itemization.event);
      appliedDiscounts.clear();
      appliedTaxes.clear();
      itemizedAdjustmentAmountsFromTransactionsHistoryById = new LinkedHashMap<>();

      Itemization.Configuration.SelectedOptions options =
          itemization.configuration == null ? null : itemization.configuration.selected_options;
      if (options == null) {
        return this;
      }
      if (options.item_variation_details != null) {
        selectedVariation(OrderVariation.of(options.item_variation_details,
            namer.displayName(res, options.item_variation_details), null));
      }
      for (DiscountLineItem lineItem : options.discount) {
        if (Boolean.TRUE.equals(lineItem.write_only_deleted)) continue;
        Discount discount = new Discount.Builder(lineItem, selectedVariation.getIdOrNull(),
            discountApplicationIdEnabled).build();
        appliedDiscounts.put(discount.id, discount);
        itemizedAdjustmentAmountsFromTransactionsHistoryById.put(discount.id,
            lineItem.amounts.applied_money.amount);
      }
      for (FeeLineItem lineItem : options.fee) {
        if (Boolean.TRUE.equals(lineItem.write_only_deleted)) continue;
        Tax tax = Tax.Builder.from(lineItem).build();
        appliedTaxes.put(tax.id, tax);
        itemizedAdjustmentAmountsFromTransactionsHistoryById.put(tax.id,
            lineItem.amounts.applied_money.amount);
      }
      return this;
    }

    public Builder selectedVariation(OrderVariation selectedVariation) {
      this.selectedVariation = selectedVariation;
      return this;
    }

    public Builder categoryId(String categoryId) {
      this.categoryId = categoryId;
      return this;
    }

    public Builder idPair(IdPair idPair) {
      this.idPair = idPair;
      return this;
    }

    /** Appends {@code event} after the events already recorded. */
    public Builder addEvent(Itemization.Event event) {
      this.events.add(event);
      return this;
    }

    public CartItem build() {
      return new CartItem(this);
    }
  }
}
