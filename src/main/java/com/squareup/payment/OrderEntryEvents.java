package com.squareup.payment;

import com.squareup.checkout.CartItem;

/** Events the order entry posts on the bad bus. */
public final class OrderEntryEvents {
  private OrderEntryEvents() {
  }

  /** What kind of cart entry changed: an item, or the cart's discounts or taxes as a whole. */
  public enum ItemType {
    ITEM, DISCOUNT, TAX
  }

  /** How the cart entry changed. */
  public enum ItemChangeType {
    ADD, EDIT, DELETE
  }

  /** The cart entry that changed (for discounts and taxes, no single item), and how. */
  public static final class ItemStatus {
    public final CartItem item;
    public final ItemType itemType;
    public final ItemChangeType changeType;

    public ItemStatus(CartItem item, ItemType itemType, ItemChangeType changeType) {
      this.item = item;
      this.itemType = itemType;
      this.changeType = changeType;
    }
  }

  /** The cart of the current transaction changed; status says what, null when not one entry. */
  public static final class CartChanged {
    public final ItemStatus status;

    public CartChanged(ItemStatus status) {
      this.status = status;
    }
  }
}
