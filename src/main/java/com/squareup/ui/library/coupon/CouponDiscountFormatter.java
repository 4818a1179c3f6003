package com.squareup.ui.library.coupon;

import com.squareup.api.items.Discount;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;

import javax.inject.Inject;

/** Formats a coupon for the coupon and reward lists. */
public class CouponDiscountFormatter {
  private final Formatter<Money> moneyFormatter;

  @Inject public CouponDiscountFormatter(Formatter<Money> moneyFormatter) {
    this.moneyFormatter = moneyFormatter;
  }

  /** The coupon's name: the name of the discount it gives. */
  public String formatName(Coupon coupon) {
    return coupon.discount.name;
  }

  /**
   * The discount in the fewest characters, for a ribbon: its percentage ("10%") when it gives one,
   * else its amount ("$5.00"), else its name.
   */
  public String formatShortestDescription(Discount discount) {
    if (discount.percentage != null && !discount.percentage.isEmpty()) {
      return discount.percentage + "%";
    }
    if (discount.amount != null && discount.amount.cents != null) {
      Money amount = new Money(discount.amount.cents,
          CurrencyCode.valueOf(discount.amount.currency_code.name()));
      return moneyFormatter.format(amount).toString();
    }
    return discount.name;
  }
}
