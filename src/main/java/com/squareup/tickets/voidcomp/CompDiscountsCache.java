/*
 * Supplies comp reasons from the local catalog: readDataFromCogsLocal loads the catalog's comp
 * discounts for the CogsCache base class, and getReasons maps what getAll returns to names.
 */
package com.squareup.tickets.voidcomp;

import com.squareup.cogs.Cogs;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.models.CatalogDiscount;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** The catalog's comp discounts; their names are the comp reasons offered. */
@SingleIn(LoggedInScope.class) public class CompDiscountsCache extends CogsCache<CatalogDiscount> {

  @Inject CompDiscountsCache(Cogs cogs) {
    super(cogs);
  }

  @Override public List<String> getReasons() {
    // One name per discount, in getAll order; duplicate names are kept, and the list is empty when
    // there are no discounts.
    List<String> reasons = new ArrayList<>();
    for (CatalogDiscount discount : getAll()) {
      reasons.add(discount.object().name);
    }
    return reasons;
  }

  @Override protected List<CatalogDiscount> readDataFromCogsLocal(Catalog.Local catalog) {
    return catalog.readCompDiscounts();
  }
}
