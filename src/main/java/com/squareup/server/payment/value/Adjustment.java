/*
 * Immutable value for one price adjustment on a payment: its identity, type, two money amounts,
 * calculation phase, inclusion type, name, percentage, optional coupon token and per-item child
 * adjustments. The constructor sets every field once, and the getters read them. The only logic is
 * in getInclusionType, which falls back to ADDITIVE when no inclusion type was given. equals and
 * hashCode compare through that fallback, so a null inclusion type and an explicit ADDITIVE count
 * as the same.
 */
package com.squareup.server.payment.value;

import androidx.annotation.Nullable;

import com.squareup.api.items.Fee;
import com.squareup.protos.common.Money;
import com.squareup.util.Objects;
import com.squareup.util.Percentage;

import java.util.List;

public class Adjustment {
  private final String id;
  private final String type;
  private final String typeId;
  private final Money amount;
  private final int calculationPhase;
  private final Fee.InclusionType inclusionType;
  private final String name;
  private final Percentage percentage;
  private final Money applied;
  private final List<ItemizedAdjustment> childAdjustments;
  private final @Nullable String couponToken;

  /**
   * The two Money parameters sit apart: applied is fourth and amount is ninth, so passing them in
   * swapped order still compiles but stores each in the other's field.
   */
  public Adjustment(String id, String type, String typeId, Money applied, int calculationPhase,
      Fee.InclusionType inclusionType, String name, Percentage percentage, Money amount,
      List<ItemizedAdjustment> childAdjustments, @Nullable String couponToken) {
    this.applied = applied;
    this.childAdjustments = childAdjustments;
    this.calculationPhase = calculationPhase;
    this.id = id;
    this.inclusionType = inclusionType;
    this.name = name;
    this.percentage = percentage;
    this.amount = amount;
    this.type = type;
    this.typeId = typeId;
    this.couponToken = couponToken;
  }

  public String getId() {
    return id;
  }

  public Fee.InclusionType getInclusionType() {
    // When the stored value is null, the inner test against INCLUSIVE cannot match, so the result
    // is ADDITIVE; a non-null value is returned unchanged.
    return (inclusionType != null) ? inclusionType : (inclusionType == Fee.InclusionType.INCLUSIVE)
        ? Fee.InclusionType.INCLUSIVE : Fee.InclusionType.ADDITIVE;
  }

  /**
   * Returns the stored value as given, which may be null, without the ADDITIVE fallback.
   */
  @Deprecated public Fee.InclusionType getRawInclusionType() {
    return inclusionType;
  }

  public String getType() {
    return type;
  }

  public Money getApplied() {
    return applied;
  }

  public String getName() {
    return name;
  }

  public Percentage getPercentage() {
    return percentage;
  }

  public String getTypeId() {
    return typeId;
  }

  public int getCalculationPhase() {
    return calculationPhase;
  }

  public Money getAmount() {
    return amount;
  }

  public String getCouponToken() {
    return couponToken;
  }

  public List<ItemizedAdjustment> getChildAdjustments() {
    return childAdjustments;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Adjustment that = (Adjustment) o;

    // childAdjustments is not compared, so two adjustments that differ only in their child lists
    // are equal.
    return
        Objects.equal(this.applied, that.applied)
      && Objects.equal(this.calculationPhase, that.calculationPhase)
      && Objects.equal(this.id, that.id)
      && Objects.equal(this.getInclusionType(), that.getInclusionType())
      && Objects.equal(this.name, that.name)
      && Objects.equal(this.percentage, that.percentage)
      && Objects.equal(this.amount, that.amount)
      && Objects.equal(this.type, that.type)
      && Objects.equal(this.typeId, that.typeId)
      && Objects.equal(this.couponToken, that.couponToken);
  }

  /**
   * Hashes a subset of the fields that equals compares (amount and childAdjustments are left out),
   * so equal adjustments still get equal hashes.
   */
  @Override public int hashCode() {
    return Objects.hashCode(
        applied,
        calculationPhase,
        id,
        getInclusionType(),
        name,
        percentage,
        type,
        typeId,
        couponToken);
  }

  @Override public String toString() {
    // Prints the stored inclusion type, so a null shows as null here even though getInclusionType
    // reports ADDITIVE.
    return "Adjustment{"
        + "applied_money=" + applied
        + ", calculation_phase=" + calculationPhase
        + ", id='" + id
        + "', inclusion_type=" + inclusionType
        + ", name='" + name
        + "', percentage=" + percentage
        + ", type='" + type
        + "', type_id='" + typeId
        + "', coupon_token=" + couponToken
        + "}";
  }
}
