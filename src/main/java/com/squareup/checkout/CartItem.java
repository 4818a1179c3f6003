package com.squareup.checkout;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Itemization;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * One item in the cart: its itemization id pair and the history of events (creation, comps,
 * voids, splits, discounts) recorded on it. Immutable; changes go through {@link #buildUpon()}.
 */
public final class CartItem {
  public final IdPair idPair;
  public final List<Itemization.Event> events;

  private CartItem(Builder builder) {
    this.idPair = builder.idPair;
    this.events = Collections.unmodifiableList(new ArrayList<>(builder.events));
  }

  /** A builder holding this item's values, to make a changed copy. */
  public Builder buildUpon() {
    return new Builder(this);
  }

  public static final class Builder {
    private IdPair idPair;
    private final List<Itemization.Event> events = new ArrayList<>();

    /** A new item, with a new random client id. */
    public Builder() {
      this.idPair = new IdPair.Builder().client_id(UUID.randomUUID().toString()).build();
    }

    private Builder(CartItem item) {
      this.idPair = item.idPair;
      this.events.addAll(item.events);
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
