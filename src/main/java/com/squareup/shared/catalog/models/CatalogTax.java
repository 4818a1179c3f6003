/*
 * Wraps a catalog ObjectWrapper whose fee message describes a tax, and provides a Builder for
 * making new or edited copies. Reads go through object(), and Wire.get replaces unset protobuf
 * fields with an empty string or a Fee default constant. The Builder holds two mutable builders,
 * one for the wrapper and one for the fee. Setters change only the fee builder, and build() copies
 * the finished fee into the wrapper before wrapping it, so edits take effect only when build() is
 * called.
 */
package com.squareup.shared.catalog.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.items.CalculationPhase;
import com.squareup.api.items.Fee;
import com.squareup.api.sync.ObjectId;
import com.squareup.api.sync.ObjectWrapper;
import com.squareup.shared.catalog.utils.Percentages;

import shadow.com.squareup.wire.Wire;

@ObjectiveCName("CTGCatalogTax")
public class CatalogTax extends CatalogObject<Fee> {

  public CatalogTax(ObjectWrapper backingObject) {
    super(backingObject);
  }

  /**
   * Returns null when the fee has no catalog object reference, instead of the empty string the
   * other string getters fall back to.
   */
  @Override public String getMerchantCatalogObjectToken() {
    return this.object().catalog_object_reference == null
        ? null
        : this.object().catalog_object_reference.catalog_object_token;
  }

  public String getName() {
    return Wire.get(this.object().name, "");
  }

  public boolean isEnabled() {
    return Wire.get(this.object().enabled, Fee.DEFAULT_ENABLED);
  }

  public boolean appliesForCustomTypes() {
    return Wire.get(this.object().applies_to_custom_amounts, Fee.DEFAULT_APPLIES_TO_CUSTOM_AMOUNTS);
  }

  /**
   * Reads the same field as appliesForCustomTypes, but an unset value reads as false here instead
   * of the Fee default.
   */
  public boolean appliesForCustomTypesOnIOS() {
    return Wire.get(this.object().applies_to_custom_amounts, false);
  }

  /**
   * Not defaulted, so this returns null when no percentage is set.
   */
  public String getPercentage() {
    return this.object().percentage;
  }

  public String getTypeId() {
    return Wire.get(this.object().fee_type_id, "");
  }

  /**
   * An unset inclusion type counts as Fee.DEFAULT_INCLUSION_TYPE, so the result also depends on
   * that default and not only on the stored value.
   */
  public boolean isInclusive() {
    return Fee.InclusionType.INCLUSIVE.equals(getInclusionType());
  }

  public Fee.InclusionType getInclusionType() {
    return Wire.get(this.object().inclusion_type, Fee.DEFAULT_INCLUSION_TYPE);
  }

  public CalculationPhase getCalculationPhase() {
    return Wire.get(this.object().calculation_phase, Fee.DEFAULT_CALCULATION_PHASE);
  }

  public String getAppliesToProductSet() {
    return this.object().applies_to_product_set == null
        ? null
        : this.object().applies_to_product_set.id;
  }

  /**
   * Joins name and id with no separator, e.g. name "VAT" and id "t1" give "VATt1"; the id keeps
   * taxes with equal names in a fixed order.
   */
  @Override public String getSortText() {
    return getName() + getId();
  }

  public Builder builder() {
    return new Builder(this);
  }

  public Fee.AdjustmentType getAdjustmentType() {
    return Wire.get(this.object().adjustment_type, Fee.DEFAULT_ADJUSTMENT_TYPE);
  }

  /**
   * The cast throws ClassCastException if the bytes decode to a catalog object of some other type.
   */
  public static CatalogTax fromByteArray(byte[] byteArray) {
    return (CatalogTax) CatalogObjectType.Adapter.objectFromByteArray(byteArray);
  }

  public static final class Builder {
    /**
     * Stays mutable until build(); its object id must match the fee builder's id.
     */
    private final com.squareup.api.sync.ObjectWrapper.Builder wrapper;
    private final com.squareup.api.items.Fee.Builder fee;

    /**
     * A new tax takes the fresh wrapper id into the fee and starts as an enabled TAX adjustment in
     * FEE_TOTAL_PHASE; other fields stay unset and read as Fee defaults.
     */
    public Builder() {
      this.wrapper = CatalogObjectType.TAX.createWrapper();
      this.fee = new Fee.Builder().id(this.wrapper.object_id.id).adjustment_type(
          Fee.AdjustmentType.TAX).calculation_phase(CalculationPhase.FEE_TOTAL_PHASE).enabled(true);
    }

    public Builder(CatalogTax existing) {
      // Works on a builder copy of the existing backing object, so setters here leave existing
      // unchanged.
      this.wrapper = existing.getBackingObject().newBuilder();
      this.fee = this.wrapper.fee.newBuilder();
    }

    public Builder setIdForTest(String idForTest) {
      // A wrapper with no object id gets an empty ObjectId first, so the id can be written into
      // both the wrapper and the fee and they stay equal.
      ObjectId id = Wire.get(this.wrapper.object_id, new ObjectId.Builder().build());
      this.wrapper.object_id = id.newBuilder().id(idForTest).build();
      this.fee.id(idForTest);
      return this;
    }

    public Builder setName(String name) {
      this.fee.name(name);
      return this;
    }

    public String getName() {
      return Wire.get(fee.name, "");
    }

    public Builder setPercentage(String percentage) {
      // null passes through and clears the percentage; any other value must pass
      // Percentages.validatePercentage, or the call throws before the builder changes.
      if (percentage != null && !Percentages.validatePercentage(percentage)) {
        throw new IllegalArgumentException(
            String.format("Percentage %s does not match the expected input format.", percentage));
      }

      this.fee.percentage(percentage);
      return this;
    }

    public String getPercentage() {
      return fee.percentage;
    }

    public Builder setFeeTypeId(String feeTypeId) {
      this.fee.fee_type_id(feeTypeId);
      return this;
    }

    public Builder setFeeTypeName(String feeTypeName) {
      this.fee.fee_type_name(feeTypeName);
      return this;
    }

    public Builder setCalculationPhase(CalculationPhase calculationPhase) {
      this.fee.calculation_phase(calculationPhase);
      return this;
    }

    public Builder setCalculationPhase(int calculationPhase) {
      // Takes the numeric wire value of the phase and maps it through CalculationPhase.fromValue.
      this.fee.calculation_phase(CalculationPhase.fromValue(calculationPhase));
      return this;
    }

    public Builder setInclusionType(Fee.InclusionType inclusionType) {
      this.fee.inclusion_type(inclusionType);
      return this;
    }

    public Builder setAppliesToProductSet(String productSetId) {
      // A null id clears the reference; otherwise the id is wrapped as a product-set ObjectId.
      if (productSetId == null) {
        this.fee.applies_to_product_set(null);
      } else {
        this.fee.applies_to_product_set(
            CatalogObjectType.PRODUCT_SET.wrapId(productSetId)
        );
      }
      return this;
    }

    public boolean hasInclusionType() {
      // Unlike getInclusionType, this tells an explicitly set value apart from the default.
      return fee.inclusion_type != null;
    }

    public Fee.InclusionType getInclusionType() {
      return Wire.get(fee.inclusion_type, Fee.DEFAULT_INCLUSION_TYPE);
    }

    public String getFeeTypeId() {
      return Wire.get(fee.fee_type_id, "");
    }

    public Builder setEnabled(boolean enabled) {
      this.fee.enabled(enabled);
      return this;
    }

    public boolean isEnabled() {
      return Wire.get(fee.enabled, Fee.DEFAULT_ENABLED);
    }

    public boolean appliesToCustomAmounts() {
      return Wire.get(fee.applies_to_custom_amounts, Fee.DEFAULT_APPLIES_TO_CUSTOM_AMOUNTS);
    }


    public Builder setAppliesToCustomAmounts(boolean appliesToCustomAmounts) {
      this.fee.applies_to_custom_amounts(appliesToCustomAmounts);
      return this;
    }

    public String getId() {
      // Returns "" when the wrapper has no object id or that id is null.
      return (this.wrapper.object_id == null || this.wrapper.object_id.id == null)
          ? ""
          : this.wrapper.object_id.id;
    }

    public CatalogTax build() {
      // Copies the current fee state into the wrapper; another build() after more setters gives a
      // new CatalogTax with the later state, while earlier results keep theirs.
      this.wrapper.fee(fee.build());
      return new CatalogTax(wrapper.build());
    }
  }
}
