/*
 * Represents one chosen item variation on an order line, backed by a catalog ItemVariation proto,
 * by read-only DisplayDetails from a saved itemization, or by both. The static factories build it
 * from catalog objects, itemization configuration, protos or a server itemization, and all of them
 * go through the package-private constructor. That constructor requires at least one backing
 * source and derives price, duration, transition time and intermissions once. Price questions
 * prefer the ItemVariation and fall back to DisplayDetails. Quantity precision comes from an
 * optional mutable QuantityUnit override, otherwise from the unit display data.
 */
package com.squareup.checkout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.api.items.Intermission;
import com.squareup.api.items.ItemVariation;
import com.squareup.api.items.PricingType;
import com.squareup.orders.model.Order.QuantityUnit;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.client.bills.Itemization.Configuration.SelectedOptions.ItemVariationDetails.BackingDetails;
import com.squareup.protos.client.bills.Itemization.Configuration.SelectedOptions.ItemVariationDetails.DisplayDetails;
import com.squareup.protos.client.bills.Itemization.Configuration.SelectedOptions.ItemVariationDetails.GiftCardDetails;
import com.squareup.protos.common.Money;
import com.squareup.quantity.ItemQuantities;
import com.squareup.quantity.UnitDisplayData;
import com.squareup.resources.FixedText;
import com.squareup.resources.ResourceString;
import com.squareup.resources.TextModel;
import com.squareup.sdk.reader.api.R;
import com.squareup.shared.catalog.connectv2.models.CatalogMeasurementUnit;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.utils.Dineros;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import java.util.Collections;
import java.util.List;

import org.threeten.bp.Duration;

public class OrderVariation {
  /**
   * Variation for custom items: variable pricing with no id, name or price, so isVariablePriced is
   * true and getPrice returns null.
   */
  public static final ItemVariation CUSTOM_ITEM_ITEM_VARIATION = new ItemVariation.Builder()
      .pricing_type(PricingType.VARIABLE_PRICING)
      .ordinal(0)
      .id(null)
      .name(null)
      .price(null)
      .build();

  /**
   * Shared instance built on that proto; its display name is null, so getDisplayNameOrDefault
   * yields the default itemization name resource.
   */
  public static final OrderVariation CUSTOM_ITEM_VARIATION =
      new OrderVariation(CUSTOM_ITEM_ITEM_VARIATION, null, null, null, null, null);

  /**
   * Takes the underlying proto from the catalog wrapper and converts the optional measurement unit
   * to a QuantityUnit; no display or gift card details are attached.
   */
  public static OrderVariation of(CatalogItemVariation catalogItemVariation,
      @Nullable CatalogMeasurementUnit measurementUnit,
      @Nullable UnitDisplayData unitDisplayData,
      String displayName) {
    Preconditions.nonNull(catalogItemVariation, "catalogVariation");
    CatalogItemVariation itemVariation = catalogItemVariation;

    return new OrderVariation(itemVariation.object(), null, null,
        ItemQuantities.toQuantityUnit(measurementUnit), unitDisplayData, displayName);
  }

  /**
   * Builds from a saved itemization's configuration; the display and gift card details pass
   * through unchanged.
   */
  public static OrderVariation of(Itemization.Configuration.SelectedOptions.ItemVariationDetails variationDetails,
      String displayName,
      @Nullable UnitDisplayData unitDisplayData) {
    Preconditions.nonNull(variationDetails, "variationDetails");
    ItemVariation backingVariation = null;
    QuantityUnit quantityUnit = null;
    BackingDetails backingDetails = variationDetails.write_only_backing_details;
    DisplayDetails displayDetails = variationDetails.read_only_display_details;
    GiftCardDetails giftCardDetails = variationDetails.gift_card_details;
    // Backing details supply both the proto and the quantity unit; without them the result is
    // display-only, and the constructor check fails if display details are also absent.
    if (backingDetails != null) {
      backingVariation = backingDetails.item_variation;
      quantityUnit = backingDetails.measurement_unit;
    }
    return new OrderVariation(backingVariation, displayDetails, giftCardDetails, quantityUnit,
        unitDisplayData, displayName);
  }

  /**
   * No quantity unit is set here, so setQuantityPrecisionOverride fails its state check on the
   * result.
   */
  public static OrderVariation of(ItemVariation itemVariation,
      String displayName,
      @Nullable UnitDisplayData unitDisplayData) {
    Preconditions.nonNull(itemVariation, "variation");
    return new OrderVariation(itemVariation, null, null, null, unitDisplayData, displayName);
  }

  /**
   * Builds a fixed-price variation from a server itemization: the id must be non-blank, a missing
   * name defaults to an empty name, and the price must be non-null before conversion; the unit
   * name, abbreviation and precision form the display data.
   */
  public static OrderVariation ofFixedForReadOnly(
      com.squareup.server.payment.Itemization readOnlyItemization) {
    return forReadOnly(new ItemVariation.Builder().id(
        Preconditions.nonBlank(readOnlyItemization.item_variation_id, "id"))
            .name(Strings.valueOrDefault(readOnlyItemization.item_variation_name, ""))
            .price(Dineros.toDinero(Preconditions.nonNull(readOnlyItemization.getPriceMoney(), "price")))
            .pricing_type(PricingType.FIXED_PRICING)
            .ordinal(0)
            .build(),
        UnitDisplayData
            .of(readOnlyItemization.getUnitName(), readOnlyItemization.getUnitAbbreviation(),
                readOnlyItemization.getQuantityPrecision()));
  }

  /**
   * With no unit data, the constructor substitutes empty data, so isUnitPriced is false.
   */
  public static OrderVariation forReadOnly(ItemVariation variation) {
    return forReadOnly(variation, null);
  }

  /**
   * The variation's own name becomes the display name.
   */
  public static OrderVariation forReadOnly(ItemVariation variation,
      @Nullable UnitDisplayData unitDisplayData) {
    Preconditions.nonNull(variation, "variation");
    return new OrderVariation(variation, null, null, null, unitDisplayData, variation.name);
  }

  /**
   * Null when only display details back this variation, in which case getId and
   * hasUserConfiguredName throw.
   */
  private final ItemVariation itemVariation;
  private final String displayName;
  /**
   * Read-only details from a saved itemization; price and pricing type come from here only when
   * itemVariation is null.
   */
  private final Itemization.Configuration.SelectedOptions.ItemVariationDetails.DisplayDetails displayDetails;
  /**
   * Computed once at construction; getPrice hides it for variable-priced variations.
   */
  private final Money cachedPrice;
  /**
   * Never null after construction, because the constructor replaces null with empty data.
   */
  private final UnitDisplayData unitDisplayData;

  /**
   * When set, its precision takes the place of the unit display data's precision.
   */
  @Nullable private QuantityUnit quantityUnitOverride;

  /**
   * The quantity unit from which precision overrides are built.
   */
  @Nullable private final QuantityUnit quantityUnit;

  /**
   * Mutable through setGiftCardDetails and part of equals and hashCode.
   */
  private GiftCardDetails giftCardDetails;
  // Appointments fields
  private Duration duration;
  /**
   * Derived from the proto at construction and replaceable through setters; not part of equals or
   * hashCode.
   */
  private List<Intermission> intermissions;
  private Duration transitionTime;

  /**
   * Every factory funnels here; the checkState guarantees that the price and pricing branches
   * below always have one source to read.
   */
  OrderVariation(@Nullable ItemVariation itemVariation,
      @Nullable DisplayDetails displayDetails,
      GiftCardDetails giftCardDetails,
      @Nullable QuantityUnit quantityUnit,
      @Nullable UnitDisplayData unitDisplayData,
      String displayName) {
    Preconditions.checkState(itemVariation != null || displayDetails != null,
        "At least one of itemVariation or displayDetails must be non-null");
    this.itemVariation = itemVariation;
    this.displayDetails = displayDetails;
    this.giftCardDetails = giftCardDetails;
    this.quantityUnit = quantityUnit;
    this.displayName = displayName;
    // Proto times are milliseconds, so a service_duration of 1800000 becomes 30 minutes; a missing
    // proto or value gives a zero duration.
    this.duration = itemVariation != null && itemVariation.service_duration != null
        ? Duration.ofMillis(itemVariation.service_duration) : Duration.ofMillis(0);
    this.transitionTime = itemVariation != null && itemVariation.transition_time != null
        ? Duration.ofMillis(itemVariation.transition_time) : Duration.ofMillis(0);
    this.intermissions = itemVariation == null ? Collections.emptyList()
        : itemVariation.intermissions;
    // When both sources exist, the proto's price wins over the display details' price_money.
    this.cachedPrice = itemVariation != null ? Dineros.toMoney(itemVariation.price)
        : displayDetails.price_money;
    this.unitDisplayData = unitDisplayData == null ? UnitDisplayData.empty() : unitDisplayData;
  }

  /**
   * True only when the proto's name is non-empty; the CUSTOM_ITEM_VARIATION proto has a null name
   * and so yields false.
   */
  public boolean hasUserConfiguredName() {
    if (itemVariation == null) {
      throw new IllegalStateException("Insufficient data to determine hasUserConfiguredName, "
          + "variation " + displayName + " only backed by a DisplayDetail! Why do you even care?");
    }

    return !Strings.isEmpty(itemVariation.name);
  }

  public ItemVariation getItemVariation() {
    return itemVariation;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Callers needing text get the fixed name when present, otherwise the localized default item
   * name.
   */
  public TextModel getDisplayNameOrDefault() {
    return displayName != null
        ? new FixedText<>(displayName)
        : new ResourceString(R.string.default_itemization_name);
  }

  public DisplayDetails getDisplayDetails() {
    return displayDetails;
  }

  /**
   * Null for variable pricing, even if a cached price exists.
   */
  @Nullable public Money getPrice() {
    if (isVariablePriced()) {
      return null;
    }
    return cachedPrice;
  }

  /**
   * An active override wins outright: an override with precision 2 gives 2 whatever the unit data
   * says, and an override without precision gives 0 rather than falling back.
   */
  public int getQuantityPrecision() {
    if (quantityUnitOverride != null) {
      return quantityUnitOverride.precision == null ? 0 : quantityUnitOverride.precision;
    }

    return unitDisplayData.getQuantityPrecision();
  }

  /** Overrides the quantity precision, based on the current quantity unit. */
  public void setQuantityPrecisionOverride(int precision) {
    Preconditions.checkState(quantityUnit != null, "QuantityUnit is null. "
        + "We won't create an override if there's nothing to override.");

    setQuantityUnitOverride(quantityUnit.newBuilder().precision(precision).build());
  }

  @Nullable public QuantityUnit getQuantityUnit() {
    return quantityUnit;
  }

  public void setQuantityUnitOverride(@Nullable QuantityUnit quantityUnitOverride) {
    this.quantityUnitOverride = quantityUnitOverride;
  }

  @Nullable public QuantityUnit getQuantityUnitOverride() {
    return quantityUnitOverride;
  }

  /**
   * Clears the quantityUnitOverride.
   */
  public void clearQuantityUnitOverride() {
    quantityUnitOverride = null;
  }

  /**
   * Depends only on the unit display data, not on whether a quantity unit is set.
   */
  public boolean isUnitPriced() {
    return !unitDisplayData.isEmpty();
  }

  public String getUnitName() {
    return unitDisplayData.getUnitName();
  }

  public String getUnitAbbreviation() {
    return unitDisplayData.getUnitAbbreviation();
  }

  @NonNull public Duration getDuration() {
    return duration;
  }

  @NonNull public Duration getTransitionTime() {
    return transitionTime;
  }

  @NonNull public List<Intermission> getIntermissions() {
    return intermissions;
  }

  public void setDuration(@NonNull Duration duration) {
    this.duration = duration;
  }

  public void setIntermissions(@NonNull List<Intermission> intermissions) {
    this.intermissions = intermissions;
  }

  /**
   * Display-only variations are variable when price_money is null; proto-backed ones are variable
   * when the type says so or the price is null, so a fixed-type proto without a price still counts
   * as variable.
   */
  public boolean isVariablePriced() {
    if (itemVariation == null) {
      return displayDetails.price_money == null;
    } else {
      return itemVariation.pricing_type == PricingType.VARIABLE_PRICING
          || itemVariation.price == null;
    }
  }

  public boolean isFixedPriced() {
    return !isVariablePriced();
  }

  public GiftCardDetails getGiftCardDetails() {
    return giftCardDetails;
  }

  public void setGiftCardDetails(GiftCardDetails giftCardDetails) {
    this.giftCardDetails = giftCardDetails;
  }

  /**
   * Null-tolerant counterpart of getId for display-only variations.
   */
  public String getIdOrNull() {
    return itemVariation == null ? null : itemVariation.id;
  }

  /**
   * Throws instead of returning null so that callers needing a catalog id fail early.
   */
  public String getId() {
    if (itemVariation == null) {
      throw new IllegalStateException("Insufficient data to determine id, "
          + "variation " + displayName + " only backed by a DisplayDetail!");
    }
    return itemVariation.id;
  }

  /**
   * Price goes through getPrice, so variable-priced variations print null.
   */
  @Override public String toString() {
    return "OrderModifier{"
        + "name='" + getDisplayName() + '\''
        + ", price=" + getPrice() + '\''
        + ", unit=" + unitDisplayData
        + '}';
  }

  /**
   * Compares display details, display name, proto, gift card details and unit data; instances that
   * differ only in appointment fields, quantity units or override are equal.
   */
  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    OrderVariation that = (OrderVariation) o;

    return (displayDetails == null ? that.displayDetails == null
        : displayDetails.equals(that.displayDetails)) && (displayName == null
        ? that.displayName == null : displayName.equals(that.displayName)) && (itemVariation == null
        ? that.itemVariation == null : itemVariation.equals(that.itemVariation)) && (giftCardDetails
        == null ? that.giftCardDetails == null : giftCardDetails.equals(that.giftCardDetails))
        && (unitDisplayData == null
        ? that.unitDisplayData == null
        : unitDisplayData.equals(that.unitDisplayData));
  }

  /**
   * Hashes the same five fields that equals compares, which keeps the two consistent.
   */
  @Override public int hashCode() {
    int result = itemVariation != null ? itemVariation.hashCode() : 0;
    result = 31 * result + (displayDetails != null ? displayDetails.hashCode() : 0);
    result = 31 * result + (giftCardDetails != null ? giftCardDetails.hashCode() : 0);
    result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
    result = 31 * result + (unitDisplayData != null ? unitDisplayData.hashCode() : 0);
    return result;
  }
}
