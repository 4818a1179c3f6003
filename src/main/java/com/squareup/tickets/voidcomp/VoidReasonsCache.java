/*
 * Supplies void reasons from the local catalog: readDataFromCogsLocal loads the catalog's void
 * reasons for the CogsCache base class, and getReasons maps what getAll returns to names.
 */
package com.squareup.tickets.voidcomp;

import com.squareup.cogs.Cogs;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.models.CatalogVoidReason;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** The catalog's void reasons, by name. */
@SingleIn(LoggedInScope.class) public class VoidReasonsCache extends CogsCache<CatalogVoidReason> {

  @Inject VoidReasonsCache(Cogs cogs) {
    super(cogs);
  }

  @Override public List<String> getReasons() {
    // One name per reason, in getAll order; duplicates are kept, and the list is empty when there
    // are none.
    List<String> reasons = new ArrayList<>();
    for (CatalogVoidReason reason : getAll()) {
      reasons.add(reason.getName());
    }
    return reasons;
  }

  @Override protected List<CatalogVoidReason> readDataFromCogsLocal(Catalog.Local catalog) {
    return catalog.readVoidReasons();
  }
}
