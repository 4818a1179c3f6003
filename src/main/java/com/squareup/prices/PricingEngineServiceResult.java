/*
 * Immutable carrier of everything one pricing pass produced for an order: the order, the cart
 * discounts to take off, the catalog discounts keyed by id, the per-itemization application blocks
 * and the whole-purchase blocks. PricingEngineService fills a Builder step by step as each
 * asynchronous piece completes, then calls build once all pieces are in.
 * RealPricingEngineController reads the getters to change the transaction. Each object is held by
 * reference exactly as it was passed in.
 */
package com.squareup.prices;

import com.squareup.checkout.Discount;
import com.squareup.payment.Order;
import com.squareup.shared.catalog.models.CatalogDiscount;
import com.squareup.shared.pricing.engine.rules.ApplicationBlock;
import com.squareup.shared.pricing.engine.rules.ApplicationWholeBlock;
import com.squareup.shared.pricing.models.ClientServerIds;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class PricingEngineServiceResult {
  private final Order order;
  private final Set<Discount> cartDiscountsToRemove;
  private final Map<String, CatalogDiscount> catalogDiscounts;
  private final Map<ClientServerIds, List<ApplicationBlock>> blocks;
  private final List<ApplicationWholeBlock> wholeBlocks;

  /**
   * Private, so instances come only from Builder.build; any field the builder never set arrives
   * here as null.
   */
  private PricingEngineServiceResult(Order order, Set<Discount> cartDiscountsToRemove,
      Map<String, CatalogDiscount> catalogDiscounts,
      Map<ClientServerIds, List<ApplicationBlock>> blocks,
      List<ApplicationWholeBlock> wholeBlocks) {
    this.order = order;
    this.cartDiscountsToRemove = cartDiscountsToRemove;
    this.catalogDiscounts = catalogDiscounts;
    this.blocks = blocks;
    this.wholeBlocks = wholeBlocks;
  }

  public Order getOrder() {
    return order;
  }

  public Set<Discount> getCartDiscountsToRemove() {
    return cartDiscountsToRemove;
  }

  public Map<String, CatalogDiscount> getCatalogDiscounts() {
    return catalogDiscounts;
  }

  public Map<ClientServerIds, List<ApplicationBlock>> getBlocks() {
    return blocks;
  }

  public List<ApplicationWholeBlock> getWholeBlocks() {
    return wholeBlocks;
  }

  /**
   * Mutable and chained: each setter stores its argument and returns the same builder, so one
   * instance can travel through a series of zip steps. Build reads the current field values, so
   * calling it again after more setters yields a new result with the later values.
   */
  public static class Builder {
    private Order order;
    private Set<Discount> cartDiscountsToRemove;
    private Map<String, CatalogDiscount> catalogDiscounts;
    private Map<ClientServerIds, List<ApplicationBlock>> blocks;
    private List<ApplicationWholeBlock> wholeBlocks;

    public Builder setOrder(Order order) {
      this.order = order;
      return this;
    }

    public Builder setCartDiscountsToRemove(Set<Discount> cartDiscountsToRemove) {
      this.cartDiscountsToRemove = cartDiscountsToRemove;
      return this;
    }

    public Builder setCatalogDiscounts(Map<String, CatalogDiscount> catalogDiscounts) {
      this.catalogDiscounts = catalogDiscounts;
      return this;
    }

    public Builder setBlocks(Map<ClientServerIds, List<ApplicationBlock>> blocks) {
      this.blocks = blocks;
      return this;
    }

    public Builder setWholeBlocks(List<ApplicationWholeBlock> wholeBlocks) {
      this.wholeBlocks = wholeBlocks;
      return this;
    }

    public PricingEngineServiceResult build() {
      return new PricingEngineServiceResult(order, cartDiscountsToRemove, catalogDiscounts, blocks,
          wholeBlocks);
    }
  }
}
