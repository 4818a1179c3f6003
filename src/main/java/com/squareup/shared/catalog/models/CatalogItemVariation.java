package com.squareup.shared.catalog.models;

import com.squareup.api.items.Intermission;
import com.squareup.api.items.ItemOptionValueForItemVariation;
import com.squareup.api.items.ItemVariation;
import com.squareup.api.sync.ObjectWrapper;
import java.util.List;

/** A catalog item variation object backed by an ItemVariation message. */
public final class CatalogItemVariation extends CatalogObject<ItemVariation> {

  public CatalogItemVariation(ObjectWrapper backingObject) {
    super(backingObject);
  }

  /** The token of the variation's measurement unit; null when it is sold by the item. */
  public String getCatalogMeasurementUnitToken() {
    return object().measurement_unit_token;
  }

  /** The id of the item this variation belongs to. */
  public String getItemId() {
    return object().item_id;
  }

  /** Whether the seller tracks this variation's stock. */
  public boolean isInventoryTracked() {
    return Boolean.TRUE.equals(object().track_inventory);
  }

  /** The option values (one per item option) that make this variation. */
  public List<ItemOptionValueForItemVariation> getAllItemOptionValues() {
    return object().item_option_values;
  }

  @Override public String getMerchantCatalogObjectToken() {
    return object().catalog_object_reference == null
        ? null
        : object().catalog_object_reference.catalog_object_token;
  }

  /** Edits a copy of a variation's service duration (milliseconds) and intermissions. */
  public static final class Builder {
    private final ItemVariation.Builder variation;

    public Builder(CatalogItemVariation variation) {
      this.variation = variation.object().newBuilder();
    }

    public long getDuration() {
      return variation.service_duration == null ? 0L : variation.service_duration;
    }

    public void setDuration(long durationMillis) {
      variation.service_duration(durationMillis);
    }

    public List<Intermission> getIntermissions() {
      return variation.intermissions;
    }

    public void setIntermissions(List<Intermission> intermissions) {
      variation.intermissions(intermissions);
    }
  }
}
