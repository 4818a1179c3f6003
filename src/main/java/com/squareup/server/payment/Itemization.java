package com.squareup.server.payment;

import com.squareup.protos.common.Money;

/**
 * One itemization of a payment as the server reports it (read only): the variation sold, its price
 * and the unit its quantity is counted in. OrderVariation.ofFixedForReadOnly reads it.
 */
public class Itemization {
  public final String item_variation_id;
  public final String item_variation_name;
  private final Money price_money;
  private final String unit_name;
  private final String unit_abbreviation;
  private final int quantity_precision;

  public Itemization(String item_variation_id, String item_variation_name, Money price_money,
      String unit_name, String unit_abbreviation, int quantity_precision) {
    this.item_variation_id = item_variation_id;
    this.item_variation_name = item_variation_name;
    this.price_money = price_money;
    this.unit_name = unit_name;
    this.unit_abbreviation = unit_abbreviation;
    this.quantity_precision = quantity_precision;
  }

  public Money getPriceMoney() {
    return price_money;
  }

  public String getUnitName() {
    return unit_name;
  }

  public String getUnitAbbreviation() {
    return unit_abbreviation;
  }

  public int getQuantityPrecision() {
    return quantity_precision;
  }
}
