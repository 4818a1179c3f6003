// Stands in for the pricing library's adjuster (com.squareup.calc.Adjuster), which no registry serves:
// it applies a cart's discounts, taxes and surcharges to its items, phase by phase.
package com.squareup.calc;

import com.squareup.calc.constants.CalculationPhase;
import com.squareup.calc.constants.CalculationPriority;
import com.squareup.calc.constants.InclusionType;
import com.squareup.calc.constants.RoundingType;
import com.squareup.calc.order.Adjustment;
import com.squareup.calc.order.Item;
import com.squareup.calc.order.Surcharge;
import com.squareup.calc.util.CalculationHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Prices a cart. Each item's enabled discounts apply in phase order (amounts, then percentages),
 * high priority first within a phase, each on what the earlier ones left and never more than
 * that; a percentage discount stops at its cap. The enabled additive taxes then add their rate of
 * the discounted amount (plus what discounts that are no tax basis took off); the inclusive taxes
 * are the part of that amount their rates make up (of P with inclusive rates R: P R / (1 + R),
 * shared by rate, the last one taking what rounding leaves). A comped or voided item is priced at
 * nothing. Surcharges follow: a SURCHARGE_PHASE one is its rate of the items after discounts, a
 * SURCHARGE_TOTAL_PHASE one its rate of all before it (items with taxes, earlier surcharges with
 * theirs); each surcharge's taxes add their rate of it. Every product rounds to a whole minor unit
 * by the rounding type.
 */
public final class Adjuster {
  private final RoundingType roundingType;
  private final Map<Item, AdjustedItem> adjustedItems = new IdentityHashMap<>();
  private final Map<String, Long> surchargeAmounts = new LinkedHashMap<>();
  private final Map<String, Map<String, Long>> surchargeTaxes = new LinkedHashMap<>();
  private long total;
  private long taxes;
  private long discounts;
  private long surcharges;

  public Adjuster(List<? extends Item> items, List<? extends Surcharge> surcharges,
      RoundingType roundingType) {
    this.roundingType = roundingType;
    long discounted = 0L;
    for (Item item : items) {
      AdjustedItem adjusted = adjust(item);
      adjustedItems.put(item, adjusted);
      long itemDiscounted = discountedAmount(item, adjusted);
      discounted += itemDiscounted;
      discounts += adjusted.getBaseAmount() - itemDiscounted;
      total += adjusted.getTotalAmount();
      for (Adjustment tax : item.appliedTaxes().values()) {
        taxes += adjusted.getAppliedAmount(tax.id());
      }
    }
    List<Surcharge> byPhase = new ArrayList<>(surcharges);
    Collections.sort(byPhase, (a, b) -> a.phase().compareTo(b.phase()));
    for (Surcharge surcharge : byPhase) {
      long base = surcharge.phase() == CalculationPhase.SURCHARGE_TOTAL_PHASE ? total : discounted;
      long amount = surcharge.percentage() != null
          ? round(surcharge.percentage().multiply(BigDecimal.valueOf(base)))
          : surcharge.amount() == null ? 0L : surcharge.amount();
      Map<String, Long> applied = new LinkedHashMap<>();
      long added = amount;
      for (Adjustment tax : surcharge.appliedTaxes().values()) {
        if (tax.percentage() == null) continue;
        long taxAmount = round(tax.percentage().multiply(BigDecimal.valueOf(amount)));
        applied.put(tax.id(), taxAmount);
        taxes += taxAmount;
        added += taxAmount;
      }
      surchargeAmounts.put(surcharge.id(), amount);
      surchargeTaxes.put(surcharge.id(), applied);
      this.surcharges += amount;
      total += added;
    }
  }

  /** {@code item} as priced: its base, what each adjustment applied, and its total. */
  public AdjustedItem getAdjustedItemFor(Item item) {
    return adjustedItems.get(item);
  }

  /** What the surcharge of this id adds before its taxes. */
  public long getSurchargeAmount(String surchargeId) {
    Long amount = surchargeAmounts.get(surchargeId);
    return amount == null ? 0L : amount;
  }

  /** What each tax on the surcharge of this id adds to it, by tax id. */
  public Map<String, Long> getSurchargeTaxAmounts(String surchargeId) {
    Map<String, Long> amounts = surchargeTaxes.get(surchargeId);
    return amounts == null ? Collections.<String, Long>emptyMap() : amounts;
  }

  /** The items' totals and the surcharges with their taxes. */
  public long getTotal() {
    return total;
  }

  /** The additive and inclusive taxes of the items and the taxes of the surcharges. */
  public long getTotalCollectedForAllTaxes() {
    return taxes;
  }

  /** What the discounts (and comps and voids) took off the items. */
  public long getTotalCollectedForAllDiscounts() {
    return discounts;
  }

  /** The surcharges before their taxes. */
  public long getTotalCollectedForAllSurcharges() {
    return surcharges;
  }

  private AdjustedItem adjust(Item item) {
    long base = CalculationHelper.itemBaseAmount(item);
    Map<String, Long> applied = new LinkedHashMap<>();
    long amount = 0L;
    long taxBasisAddBack = 0L;
    if (!item.isComped() && !item.isVoided()) {
      amount = base;
      for (Adjustment discount : sortedForCalculation(item.appliedDiscounts().values())) {
        long off = Math.min(amount, discountOff(item, discount, amount));
        applied.put(discount.id(), off);
        amount -= off;
        if (!discount.taxBasis()) taxBasisAddBack += off;
      }
    }
    long taxBasis = amount + taxBasisAddBack;
    long additive = 0L;
    BigDecimal inclusiveRates = BigDecimal.ZERO;
    List<Adjustment> inclusive = new ArrayList<>();
    for (Adjustment tax : item.appliedTaxes().values()) {
      if (!tax.enabled()) continue;
      if (tax.inclusionType() == InclusionType.INCLUSIVE) {
        if (tax.percentage() == null) {
          applied.put(tax.id(), fixedAmount(item, tax));
        } else {
          inclusive.add(tax);
          inclusiveRates = inclusiveRates.add(tax.percentage());
        }
        continue;
      }
      long taxAmount = tax.percentage() != null
          ? round(tax.percentage().multiply(BigDecimal.valueOf(taxBasis)))
          : fixedAmount(item, tax);
      applied.put(tax.id(), taxAmount);
      additive += taxAmount;
    }
    if (!inclusive.isEmpty()) {
      BigDecimal divisor = BigDecimal.ONE.add(inclusiveRates);
      long included = BigDecimal.valueOf(taxBasis).multiply(inclusiveRates)
          .divide(divisor, 0, roundingType.roundingMode()).longValueExact();
      for (int i = 0; i < inclusive.size(); i++) {
        Adjustment tax = inclusive.get(i);
        long share = i == inclusive.size() - 1 ? included
            : BigDecimal.valueOf(taxBasis).multiply(tax.percentage())
                .divide(divisor, 0, roundingType.roundingMode()).longValueExact();
        applied.put(tax.id(), share);
        included -= share;
      }
    }
    return new AdjustedItem(item, base, applied, amount + additive);
  }

  private static long discountedAmount(Item item, AdjustedItem adjusted) {
    long amount = adjusted.getTotalAmount();
    for (Adjustment tax : item.appliedTaxes().values()) {
      if (tax.enabled() && tax.inclusionType() == InclusionType.ADDITIVE) {
        amount -= adjusted.getAppliedAmount(tax.id());
      }
    }
    return amount;
  }

  private long discountOff(Item item, Adjustment discount, long amount) {
    if (discount.percentage() != null) {
      long off = round(discount.percentage().multiply(BigDecimal.valueOf(amount)));
      return discount.maxAmount() == null ? off : Math.min(off, discount.maxAmount());
    }
    return fixedAmount(item, discount);
  }

  /** A fixed adjustment's amount, once per unit of quantity where it applies per unit. */
  private static long fixedAmount(Item item, Adjustment adjustment) {
    if (adjustment.amount() == null) return 0L;
    return adjustment.amountAppliesPerItemQuantity()
        ? CalculationHelper.itemPriceTimesItemQuantity(adjustment.amount(), item.quantity())
        : adjustment.amount();
  }

  private long round(BigDecimal value) {
    return value.setScale(0, roundingType.roundingMode()).longValueExact();
  }

  /** The enabled discounts by phase, then high priority first; otherwise as applied. */
  private static List<Adjustment> sortedForCalculation(Iterable<? extends Adjustment> discounts) {
    List<Adjustment> sorted = new ArrayList<>();
    for (Adjustment discount : discounts) {
      if (discount.enabled()) sorted.add(discount);
    }
    Collections.sort(sorted, (a, b) -> {
      int byPhase = a.phase().compareTo(b.phase());
      if (byPhase != 0) return byPhase;
      return Integer.compare(rank(a.priority()), rank(b.priority()));
    });
    return sorted;
  }

  private static int rank(CalculationPriority priority) {
    return priority == CalculationPriority.HIGH ? 0 : 1;
  }
}
