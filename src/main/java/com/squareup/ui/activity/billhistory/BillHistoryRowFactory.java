package com.squareup.ui.activity.billhistory;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.CountryCode;
import com.squareup.checkout.CartItem;
import com.squareup.checkout.Surcharge;
import com.squareup.money.MoneyMath;
import com.squareup.payment.OrderAdjustment;
import com.squareup.protos.client.bills.DiscountLineItem;
import com.squareup.protos.client.bills.FeeLineItem;
import com.squareup.protos.client.bills.RoundingAdjustmentLineItem;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.util.Res;
import com.squareup.util.TaxBreakdown;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Makes the rows of a bill's history: its items, discounts, taxes, surcharges, tip, rounding and
 * totals. Amounts taken off (discounts, and whatever a return gives back) show as negative; the
 * amounts of a no-sale bill are left out.
 */
public class BillHistoryRowFactory {
  private final Res res;
  private final Formatter<Money> moneyFormatter;
  private final Provider<CountryCode> countryCodeProvider;

  @Inject public BillHistoryRowFactory(Res res, Formatter<Money> moneyFormatter,
      Provider<CountryCode> countryCodeProvider) {
    this.res = res;
    this.moneyFormatter = moneyFormatter;
    this.countryCodeProvider = countryCodeProvider;
  }

  /** The row of the tender's receipt number; null while the bill is pending or has none. */
  @Nullable public View createReceiptRow(Context context, boolean pending,
      @Nullable String receiptNumber) {
    if (pending || receiptNumber == null) return null;
    return row(context, res.phrase(R.string.receipt_number).put("number", receiptNumber).format(),
        null, null);
  }

  /** The item's row: its name and quantity, its tax labels (a VAT table's), and its total. */
  public List<BillHistoryEntryRow> createItemizationRows(Context context, CartItem item,
      boolean isTextTileMode, @Nullable String taxLabels) {
    return Collections.singletonList(
        row(context, itemTitle(item), taxLabels, moneyFormatter.format(item.total())));
  }

  /** A gift card item's rows, which check the card's balance when tapped. */
  public List<BillHistoryEntryRow> createGiftCardRows(Context context, CartItem item,
      View.OnClickListener onClick, boolean isTextTileMode) {
    List<BillHistoryEntryRow> rows = new ArrayList<>(
        createItemizationRows(context, item, isTextTileMode, null));
    for (BillHistoryEntryRow row : rows) row.setOnClickListener(onClick);
    return rows;
  }

  /** A returned item's row: what it gave back, negative; no amount for a no-sale bill. */
  public View createRefundItemization(Context context, CartItem item, boolean isNoSale,
      @Nullable String taxLabels) {
    return row(context, itemTitle(item), taxLabels,
        isNoSale ? null : moneyFormatter.format(MoneyMath.negate(item.total())));
  }

  public View createDiscountLineItem(Context context, DiscountLineItem discount, boolean isNoSale,
      boolean isReturn) {
    String name = discount.read_only_display_details == null ? null
        : discount.read_only_display_details.name;
    Money applied = discount.amounts == null ? null : discount.amounts.applied_money;
    return row(context, name, null, isNoSale || applied == null ? null
        : moneyFormatter.format(signed(MoneyMath.negate(applied), isReturn)));
  }

  public View createFeeLineItem(Context context, FeeLineItem fee, boolean isNoSale,
      boolean isReturn) {
    String name = fee.write_only_backing_details == null
        || fee.write_only_backing_details.fee == null ? null
        : fee.write_only_backing_details.fee.name;
    Money applied = fee.amounts == null ? null : fee.amounts.applied_money;
    return row(context, name, null,
        isNoSale || applied == null ? null : moneyFormatter.format(signed(applied, isReturn)));
  }

  public BillHistoryEntryRow createSubtotalRow(Context context, Money subtotal) {
    return row(context, res.getString(R.string.subtotal), null, moneyFormatter.format(subtotal));
  }

  /** The one tax row of a VAT table: its rates are in the table. */
  public BillHistoryEntryRow createTaxMultipleAdjustmentRow(Context context) {
    return row(context, res.getString(R.string.bill_history_taxes), null, null);
  }

  /** The tip's row; an auto gratuity's is named as the service charge it was. */
  public BillHistoryEntryRow createTipRow(Context context, Money tip, boolean isAutoGratuity) {
    return row(context, res.getString(isAutoGratuity ? R.string.bill_history_auto_gratuity
        : R.string.tip), null, moneyFormatter.format(tip));
  }

  public BillHistoryEntryRow createTotalRow(Context context, Money total) {
    return row(context, res.getString(R.string.total), null, moneyFormatter.format(total));
  }

  /** A discount or tax of the order, with what it applied to the whole order. */
  public BillHistoryEntryRow createAdjustmentRow(Context context, OrderAdjustment adjustment) {
    return row(context, adjustment.adjustment.name, null,
        moneyFormatter.format(adjustment.appliedMoney));
  }

  public BillHistoryEntryRow createSwedishRoundingAdjustmentRow(Context context,
      OrderAdjustment adjustment) {
    return row(context, res.getString(R.string.bill_history_rounding), null,
        moneyFormatter.format(adjustment.appliedMoney));
  }

  public View createSwedishRoundingAdjustmentRow(Context context,
      RoundingAdjustmentLineItem rounding, boolean isNoSale, boolean isReturn) {
    Money applied = rounding.amounts == null ? null : rounding.amounts.applied_money;
    return row(context, res.getString(R.string.bill_history_rounding), null,
        isNoSale || applied == null ? null : moneyFormatter.format(signed(applied, isReturn)));
  }

  public BillHistoryEntryRow createSurchargeRow(Context context, Surcharge surcharge) {
    return row(context, surcharge.formattedName(res, false, countryCodeProvider.get()), null,
        moneyFormatter.format(surcharge.getHistoricalAmount()));
  }

  /** A returned surcharge, negative. */
  public View createReturnSurchargeRow(Surcharge surcharge, Res res, boolean isNoSale,
      Context context) {
    return row(context, surcharge.formattedName(res, false, countryCodeProvider.get()), null,
        isNoSale ? null : moneyFormatter.format(MoneyMath.negate(surcharge.getHistoricalAmount())));
  }

  /** A rate of a VAT table: what it applied to and what it added. */
  public BillHistoryEntryRow createTaxBreakdownRow(Context context, String title,
      TaxBreakdown.IndividualTaxBreakdown breakdown) {
    CharSequence appliedTo = res.phrase(R.string.bill_history_tax_applied_to)
        .put("amount", moneyFormatter.format(breakdown.appliedToMoney))
        .format();
    return row(context, title, appliedTo, moneyFormatter.format(breakdown.appliedMoney));
  }

  private CharSequence itemTitle(CartItem item) {
    if (item.quantity == null || item.quantity.compareTo(java.math.BigDecimal.ONE) == 0) {
      return item.itemName;
    }
    return res.phrase(R.string.bill_history_item_quantity)
        .put("name", item.itemName == null ? "" : item.itemName)
        .put("quantity", item.quantity.stripTrailingZeros().toPlainString())
        .format();
  }

  /** A return gives back what a sale took, so its amounts change sign. */
  private static Money signed(Money money, boolean isReturn) {
    return isReturn ? MoneyMath.negate(money) : money;
  }

  private static BillHistoryEntryRow row(Context context, @Nullable CharSequence title,
      @Nullable CharSequence subtitle, @Nullable CharSequence amount) {
    BillHistoryEntryRow row = new BillHistoryEntryRow(context);
    row.setTitle(title);
    row.setSubtitle(subtitle);
    row.setAmount(amount);
    return row;
  }
}
