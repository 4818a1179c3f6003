package com.squareup.checkout;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Itemization;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

  private CartItem(Builder builder) {
    this.idPair = builder.idPair;
    this.events = Collections.unmodifiableList(new ArrayList<>(builder.events));
    this.selectedVariation = builder.selectedVariation;
    this.categoryId = builder.categoryId;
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

    /** A new item (a custom amount until a variation is selected), with a new random client id. */
    public Builder() {
      this.idPair = new IdPair.Builder().client_id(UUID.randomUUID().toString()).build();
    }

    private Builder(CartItem item) {
      this.idPair = item.idPair;
      this.events.addAll(item.events);
      this.selectedVariation = item.selectedVariation;
      this.categoryId = item.categoryId;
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
