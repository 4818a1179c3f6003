/*
 * Holds one itemization's facts for the pricing engine, and can only be built through Builder
 * because the constructor is private. Each setter stores its value and returns the builder for
 * chaining. build() copies every field into a new object, leaving unset references null and
 * fractional false. Nothing here checks the values.
 */
package com.squareup.shared.pricing.engine.search;

import com.squareup.shared.pricing.models.ClientServerIds;
import com.squareup.shared.pricing.models.MonetaryAmount;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

/**
 * What the pricing engine knows of one itemization of a cart: what backs it (catalog item,
 * variation and category), its unit price with modifiers, quantity, ids, when it was added, and
 * the discounts already applied automatically or barred from it.
 */
public final class ItemizationDetails {
  /**
   * The kind of line the itemization is; the caller sets it, and nothing here derives it.
   */
  public enum BackingType {
    CUSTOM_AMOUNT,
    ITEMS_SERVICE_ITEM_VARIATION,
    CUSTOM_ITEM_VARIATION
  }

  private final BackingType backingType;
  private final String itemID;
  private final String variationID;
  private final String categoryID;
  private final boolean fractional;
  private final MonetaryAmount unitPrice;
  /**
   * Quantity is a BigDecimal, so fractional amounts such as 1.5 fit; the fractional flag is set
   * separately, and nothing ties the two.
   */
  private final BigDecimal quantity;
  private final ClientServerIds clientServerIds;
  private final Date addedAt;
  /**
   * Both sets are the instances handed to the builder, not copies: changing a set after build()
   * changes what this object holds.
   */
  private final Set<String> existingAutoDiscounts;
  private final Set<String> blacklistedDiscounts;

  /**
   * Reads the builder's fields at this moment, so reusing the builder after build() leaves objects
   * already built as they were, apart from shared mutable values such as the sets and the Date.
   */
  private ItemizationDetails(Builder builder) {
    this.backingType = builder.backingType;
    this.itemID = builder.itemID;
    this.variationID = builder.variationID;
    this.categoryID = builder.categoryID;
    this.fractional = builder.fractional;
    this.unitPrice = builder.unitPrice;
    this.quantity = builder.quantity;
    this.clientServerIds = builder.clientServerIds;
    this.addedAt = builder.addedAt;
    this.existingAutoDiscounts = builder.existingAutoDiscounts;
    this.blacklistedDiscounts = builder.blacklistedDiscounts;
  }

  public static final class Builder {
    private BackingType backingType;
    private String itemID;
    private String variationID;
    private String categoryID;
    private boolean fractional;
    private MonetaryAmount unitPrice;
    private BigDecimal quantity;
    private ClientServerIds clientServerIds;
    private Date addedAt;
    private Set<String> existingAutoDiscounts;
    private Set<String> blacklistedDiscounts;

    public Builder backingType(BackingType backingType) {
      this.backingType = backingType;
      return this;
    }

    public Builder itemID(String itemID) {
      this.itemID = itemID;
      return this;
    }

    public Builder variationID(String variationID) {
      this.variationID = variationID;
      return this;
    }

    public Builder categoryID(String categoryID) {
      this.categoryID = categoryID;
      return this;
    }

    public Builder fractional(boolean fractional) {
      this.fractional = fractional;
      return this;
    }

    public Builder unitPrice(MonetaryAmount unitPrice) {
      this.unitPrice = unitPrice;
      return this;
    }

    public Builder quantity(BigDecimal quantity) {
      this.quantity = quantity;
      return this;
    }

    public Builder clientServerIds(ClientServerIds clientServerIds) {
      this.clientServerIds = clientServerIds;
      return this;
    }

    public Builder addedAt(Date addedAt) {
      this.addedAt = addedAt;
      return this;
    }

    public Builder existingAutoDiscounts(Set<String> existingAutoDiscounts) {
      this.existingAutoDiscounts = existingAutoDiscounts;
      return this;
    }

    public Builder blacklistedDiscounts(Set<String> blacklistedDiscounts) {
      this.blacklistedDiscounts = blacklistedDiscounts;
      return this;
    }

    /**
     * Can be called more than once; each call makes a new object from the current settings.
     */
    public ItemizationDetails build() {
      return new ItemizationDetails(this);
    }
  }
}
