package com.squareup.cogs;

import com.squareup.shared.catalog.models.CatalogObject;
import java.util.Collection;
import java.util.Collections;

/**
 * Posted when catalog objects changed: those updated and those deleted, which are left empty
 * when several update batches came before the event.
 */
public final class CatalogUpdateEvent {
  private final Collection<? extends CatalogObject<?>> updated;
  private final Collection<? extends CatalogObject<?>> deleted;
  private final boolean hasMultipleUpdateBatches;

  public CatalogUpdateEvent(Collection<? extends CatalogObject<?>> updated,
      Collection<? extends CatalogObject<?>> deleted, boolean hasMultipleUpdateBatches) {
    this.updated = updated;
    this.deleted = deleted;
    this.hasMultipleUpdateBatches = hasMultipleUpdateBatches;
  }

  /** A change that names no objects. */
  public CatalogUpdateEvent(boolean hasMultipleUpdateBatches) {
    this(Collections.emptyList(), Collections.emptyList(), hasMultipleUpdateBatches);
  }

  public Collection<? extends CatalogObject<?>> getUpdated() {
    return updated;
  }

  public Collection<? extends CatalogObject<?>> getDeleted() {
    return deleted;
  }

  public boolean hasMultipleUpdateBatches() {
    return hasMultipleUpdateBatches;
  }
}
