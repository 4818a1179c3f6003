/*
 * Builds one vertical section of a bill history screen for a single related bill, a refund or an
 * exchange: a state title, a timestamp, a reason row, returned and purchased line items, payment
 * rows and receipt rows. The constructor has the BillHistoryView component inject the fields
 * first, then inflates the layout and fills its container in a fixed order. Each add* helper
 * appends rows built by BillHistoryRowFactory. Feature flags choose between per-itemization and
 * cart-level discount rows, and decide whether surcharge rows appear. The employee name is filled
 * in later, once the view is attached, from a lookup by token that is disposed when the view is
 * detached.
 */
package com.squareup.ui.activity.billhistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.checkout.CartItem;
import com.squareup.checkout.OrderDestination;
import com.squareup.checkout.Surcharge;
import com.squareup.dagger.Components;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.logging.RemoteLog;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTextView;
import com.squareup.money.MoneyMath;
import com.squareup.payment.OrderVariationNames;
import com.squareup.permissions.Employee;
import com.squareup.permissions.Employees;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.DiscountLineItem;
import com.squareup.protos.client.bills.FeeLineItem;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.client.bills.Refund;
import com.squareup.protos.client.bills.ReturnSurchargeLineItem;
import com.squareup.protos.client.bills.ReturnTipLineItem;
import com.squareup.protos.client.bills.RoundingAdjustmentLineItem;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.payment.RefundHistoryState;
import com.squareup.server.payment.RelatedBillHistory;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Cards;
import com.squareup.text.Formatter;
import com.squareup.ui.account.view.LineRow;
import com.squareup.util.RefundReasonsHelperKt;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.util.Times;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.ShorteningTextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.com.squareup.Card;

/**
 * Displays a single related bill (e.g. a refund or exchange) of a given BillHistory.
 */
@SuppressLint("ViewConstructor")
public class RelatedBillHistorySection extends LinearLayout {

  /**
   * These fields are written by component.inject in the constructor and are null until then, so no
   * code that runs earlier may use them.
   */
  @Inject AccountStatusSettings settings;
  @Inject Formatter<Money> moneyFormatter;
  @Inject Res resources;
  @Inject Employees employees;
  @Inject Provider<Locale> localeProvider;
  @Inject BillHistoryRowFactory billHistoryRowFactory;
  @Inject Features features;

  /**
   * Both formatters come from the device's date and time settings and are used only by
   * createRefundTimestamp.
   */
  private final DateFormat timeFormatter;
  private final DateFormat dayFormatter;

  /**
   * Kept after construction because onAttachedToWindow and getTextForRefundState read it after the
   * constructor argument is gone.
   */
  private final RelatedBillHistory relatedBill;
  private final ShorteningTextView employeeNameView;
  /**
   * Taken from the parent bill's total and used as the currency of the zero starting value when
   * returned tips are summed.
   */
  private final CurrencyCode currencyCode;

  /**
   * isNoSale is passed unchanged to every row helper; the payment rows instead ask billHistory
   * itself whether it is a no sale.
   */
  public RelatedBillHistorySection(Context context, BillHistory billHistory,
      RelatedBillHistory relatedBillHistory, boolean isNoSale) {
    super(context, null);
    setOrientation(LinearLayout.VERTICAL);

    BillHistoryView.Component component =
        Components.component(context, BillHistoryView.Component.class);
    // Must run before the title, reason and row helpers below, since they all read resources,
    // features or billHistoryRowFactory.
    component.inject(this);

    // Inflating with this as the root attaches the layout's children to this view, so the findById
    // calls below depend on this step.
    inflate(context, R.layout.bill_history_related_bill_section, this);
    employeeNameView = Views.findById(this, R.id.related_bill_employee);
    currencyCode = billHistory.total.currency_code;
    timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
    dayFormatter = android.text.format.DateFormat.getDateFormat(context);
    relatedBill = relatedBillHistory;

    MarketTextView refundTitle = Views.findById(this, R.id.refund_title);
    String titleText = getTextForRefundState();
    refundTitle.setText(titleText);

    MarketTextView refundTimestamp = Views.findById(this, R.id.related_bill_timestamp);
    refundTimestamp.setText(createRefundTimestamp(relatedBillHistory));

    LinearLayout container = Views.findById(this, R.id.related_bill_container);

    container.addView(createReason(relatedBillHistory));

    // Returned items are drawn only when the related bill has them. Seats default to an empty list
    // when the cart has no feature details.
    if (relatedBillHistory.getReturnedLineItems() != null) {
      List<Cart.FeatureDetails.Seating.Seat> seats = billHistory.cart.feature_details != null
          ? OrderDestination.seatsFromFeatureDetails(billHistory.cart.feature_details)
          : Collections.emptyList();

      // Passed on as the flag for the tip rows; it needs both the auto-gratuity feature and an
      // auto gratuity on the parent order.
      boolean displayTips = features.isEnabled(Features.Feature.CAN_SEE_AUTO_GRATUITY)
          && billHistory.order.getAutoGratuity() != null;
      addRefundedItemization(relatedBillHistory.getReturnedLineItems(), container,
          isNoSale, seats, displayTips);
    }

    if (relatedBillHistory.getPurchaseLineItems() != null) {
      addPurchasedItemization(relatedBillHistory.getPurchaseLineItems(), container, isNoSale);

    }

    // createPayments returns null when there is neither a gift card destination nor any tender, so
    // there is nothing to add in that case.
    List<View> paymentRows = createPayments(billHistory, relatedBillHistory);
    if (paymentRows != null) {
      for (View paymentRow : paymentRows) {
        container.addView(paymentRow);
      }
    }

    // Adds one receipt row per tender of the related bill. The factory may return null, and those
    // rows are skipped.
    if (relatedBillHistory.getTenders() != null) {
      for (Tender tender : relatedBillHistory.getTenders()) {
        TenderHistory tenderHistory =
            TenderHistory.fromHistoricalTender(tender, relatedBillHistory.getBillId());
        View paymentRow = billHistoryRowFactory.createReceiptRow(getContext(), billHistory.pending,
            tenderHistory.receiptNumber);
        if (paymentRow != null) {
          container.addView(paymentRow);
        }
      }
    }
  }

  /**
   * For each return line the rows are appended in this order: items, discounts, fees, surcharges
   * (flag-gated), tips, then rounding. The discount, fee and rounding rows are marked as returns.
   */
  private void addRefundedItemization(List<Cart.ReturnLineItems> returnLineItems,
      LinearLayout container, boolean isNoSale,
      List<Cart.FeatureDetails.Seating.Seat> seats, boolean autoGratuity) {
    for (Cart.ReturnLineItems returnLine : returnLineItems) {
      addReturnedItemizationRows(returnLine.return_itemization, container, isNoSale, seats);
      if (features.isEnabled(Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS)) {
        addReturnedSplitDiscountRows(returnLine.return_itemization, container, isNoSale);
      } else {
        addDiscountRows(returnLine.discount_line_item, container, isNoSale, true);
      }
      addFeeLineItemRows(returnLine.fee_line_item, container, isNoSale, true);
      if (features.isEnabled(Features.Feature.CAN_SEE_AUTO_GRATUITY)) {
        addReturnedSurchargeLineItemsRows(returnLine.return_surcharge_line_item, container,
            isNoSale, resources);
      }
      addTipRows(returnLine.return_tip_line_item, container, autoGratuity);
      addRoundingAdjustmentLineItemRow(returnLine.rounding_adjustment,
          container, isNoSale, true);
    }
  }

  /**
   * Same order as for returned lines but with rows not marked as returns, and with no surcharge or
   * tip rows.
   */
  private void addPurchasedItemization(Cart.LineItems purchaseLineItems,
      LinearLayout container, boolean isNoSale) {
    addPurchasedItemizationRows(purchaseLineItems.itemization, container, isNoSale);
    if (features.isEnabled(Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS)) {
      addPurchasedSplitDiscountRows(purchaseLineItems.itemization, container, isNoSale);
    } else {
      addDiscountRows(purchaseLineItems.discount, container, isNoSale, false);
    }
    addFeeLineItemRows(purchaseLineItems.fee, container, isNoSale, false);
    addRoundingAdjustmentLineItemRow(purchaseLineItems.rounding_adjustment,
        container, isNoSale, false);
  }

  /**
   * A null or empty list adds nothing. Each surcharge proto becomes a Surcharge and then one row.
   */
  private void addReturnedSurchargeLineItemsRows(List<ReturnSurchargeLineItem> returnSurchargeLineItems,
      LinearLayout container, boolean isNoSale, Res resources) {
    if (returnSurchargeLineItems == null || returnSurchargeLineItems.isEmpty()) {
      return;
    }
    for (ReturnSurchargeLineItem surchargeLine : returnSurchargeLineItems) {
      Surcharge surcharge = Surcharge.fromProto(surchargeLine.surcharge_line_item);
      View surchargeRow = billHistoryRowFactory.createReturnSurchargeRow(surcharge, resources,
          isNoSale, getContext());
      container.addView(surchargeRow);
    }
  }

  /**
   * Sums the applied money of every returned tip, starting from zero in the parent bill's
   * currency, and adds at most one row. For example, tips of 200 and 300 give a single row for
   * 500, which createReturnedTip then shows as -500. A total of zero adds no row.
   */
  private void addTipRows(List<ReturnTipLineItem> returnTipLineItems,
      LinearLayout container, boolean isReturn) {
    if (returnTipLineItems.isEmpty()) return;
    Money totalTips = new Money(0L, currencyCode);
    for (ReturnTipLineItem returnTip : returnTipLineItems) {
      totalTips = MoneyMath.sum(totalTips, returnTip.tip_line_item.amounts.applied_money);
    }
    if (!MoneyMath.isZero(totalTips)) {
      container.addView(createReturnedTip(totalTips, isReturn));
    }
  }

  /**
   * Only itemizations that have a source itemization id pair, or that are backed by a custom
   * amount, get a row. Others are skipped, as are rows the factory returns as null.
   */
  private void addReturnedItemizationRows(
      List<Cart.ReturnLineItems.ReturnItemization> returnItemizations,
      LinearLayout container, boolean isNoSale,
      List<Cart.FeatureDetails.Seating.Seat> seats) {
    for (Cart.ReturnLineItems.ReturnItemization returnItemization : returnItemizations) {
      Itemization.Configuration.BackingType type = returnItemization.itemization.configuration
          .backing_type;
      if (returnItemization.source_itemization_id_pair != null
          || type == Itemization.Configuration.BackingType.CUSTOM_AMOUNT) {
        View returnRow = createReturnedItemRow(returnItemization, isNoSale, seats);
        if (returnRow != null) {
          container.addView(returnRow);
        }
      }
    }
  }

  /**
   * Each itemization is rebuilt as a CartItem, and the factory may return several rows for it, all
   * of which are added in order.
   */
  private void addPurchasedItemizationRows(List<Itemization> items, LinearLayout container,
      boolean isNoSale) {
    for (Itemization itemization : items) {
      CartItem cartItem = new CartItem.Builder()
          .fromItemizationHistory(itemization, resources, OrderVariationNames.INSTANCE).build();
      for (BillHistoryEntryRow view : billHistoryRowFactory.createItemizationRows(getContext(),
          cartItem, isNoSale, null)) {
        container.addView(view);
      }
    }
  }

  /**
   * A null list adds no rows. isReturn is passed through so the factory can tell returned
   * discounts from purchased ones.
   */
  private void addDiscountRows(List<DiscountLineItem> discounts,
      LinearLayout container, boolean isNoSale, boolean isReturn) {
    if (discounts != null) {
      for (DiscountLineItem discount : discounts) {
        container.addView(createDiscountRow(discount, isNoSale, isReturn));
      }
    }
  }

  /**
   * Used when discounts are stored per itemization. Each itemization's selected-option discounts
   * become rows marked as returns, and itemizations with no selected options or discounts add
   * nothing.
   */
  private void addReturnedSplitDiscountRows(
      List<Cart.ReturnLineItems.ReturnItemization> returnItemizations,
      LinearLayout container, boolean isNoSale) {
    for (Cart.ReturnLineItems.ReturnItemization returnItemization : returnItemizations) {
      if (returnItemization.itemization.configuration.selected_options != null
          && returnItemization.itemization.configuration.selected_options.discount != null) {
        for (DiscountLineItem discount : returnItemization.itemization.configuration.selected_options
            .discount) {
          container.addView(createDiscountRow(discount, isNoSale, true));
        }
      }
    }
  }

  /**
   * Purchased counterpart of the split discount rows, with rows not marked as returns.
   */
  private void addPurchasedSplitDiscountRows(List<Itemization> items, LinearLayout container,
      boolean isNoSale) {
    for (Itemization itemization : items) {
      if (itemization.configuration.selected_options != null
          && itemization.configuration.selected_options.discount != null) {
        for (DiscountLineItem discount : itemization.configuration.selected_options.discount) {
          container.addView(createDiscountRow(discount, isNoSale, false));
        }
      }
    }
  }

  /**
   * A null list adds no rows; otherwise there is one row per fee, in list order.
   */
  private void addFeeLineItemRows(List<FeeLineItem> fees,
      LinearLayout container, boolean isNoSale, boolean isReturn) {
    if (fees != null) {
      for (FeeLineItem feeLineItem : fees) {
        container.addView(createFeeRow(feeLineItem, isNoSale, isReturn));
      }
    }
  }

  /**
   * A related bill line without a rounding adjustment adds nothing.
   */
  private void addRoundingAdjustmentLineItemRow(RoundingAdjustmentLineItem roundingLineItem,
      LinearLayout container, boolean isNoSale, boolean isReturn) {
    if (roundingLineItem == null) {
      return;
    }
    container.addView(createRoundingAdjustmentRow(roundingLineItem, isNoSale, isReturn));
  }

  /**
   * The employee lookup starts only while the view is attached, and the subscription is disposed
   * on detach, so a late result cannot write into a detached view.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    Rx2Views.disposeOnDetach(this,
        () -> employees.maybeOneEmployeeByToken(relatedBill.getEmployeeToken())
            .subscribe(this::setEmployeeNameFromMaybe));
  }

  /**
   * Runs only when the lookup emits an employee; otherwise the name view keeps whatever visibility
   * the layout gives it.
   */
  private void setEmployeeNameFromMaybe(Employee employee) {
    employeeNameView.setText(createEmployeeFullName(employee));
    employeeNameView.setShortText(createEmployeeShortName(employee));
    employeeNameView.setVisibility(VISIBLE);
  }

  /**
   * Both name parts are uppercased in the injected locale, and a non-breaking space is appended.
   */
  private CharSequence createEmployeeFullName(Employee employee) {
    Locale locale = localeProvider.get();
    return Phrase.from(getContext(), R.string.uppercase_receipt_detail_refund_giver)
        .put("firstname", employee.firstName.toUpperCase(locale))
        .put("lastname", employee.lastName.toUpperCase(locale))
        .format() + "\u00a0"; // append non-breaking space so it doesn't wrap
  }

  /**
   * The short form keeps the first name and only the first letter of the last name, both
   * uppercased, and falls back to the first name alone when the last name is empty.
   */
  private CharSequence createEmployeeShortName(Employee employee) {
    Locale locale = localeProvider.get();
    if (Strings.isEmpty(employee.lastName)) {
      // Make sure the name isn't empty if there's no last name.
      return employee.firstName.toUpperCase(locale) + "\u00a0";
    }

    return Phrase.from(getContext(), R.string.uppercase_receipt_detail_refund_giver)
        .put("firstname", employee.firstName.toUpperCase(locale))
        .put("lastname", String.valueOf(employee.lastName.toUpperCase(locale).charAt(0)))
        .format() + "\u00a0"; // append non-breaking space so it doesn't wrap
  }

  /**
   * Returns null when the creation time is missing or cannot be parsed as ISO 8601. Otherwise it
   * formats the date and time with the device's formats.
   */
  private CharSequence createRefundTimestamp(RelatedBillHistory relatedBill) {
    if (relatedBill.getCreatedAt() == null) {
      return null;
    }
    Date timestampDate = Times.tryParseIso8601Date(relatedBill.getCreatedAt());
    if (timestampDate == null) {
      return null;
    }

    return Phrase.from(getContext(), R.string.uppercase_receipt_detail_refund_timestamp)
        .put("date", dayFormatter.format(timestampDate))
        .put("time", timeFormatter.format(timestampDate))
        .format();
  }

  /**
   * Converts every tender of the related bill, tagged with the related bill's id; with no tenders
   * it returns an empty list.
   */
  private List<TenderHistory> getTenderHistoriesForSale(RelatedBillHistory relatedBillHistory) {
    List<TenderHistory> altTenderList = new ArrayList<>();
    if (relatedBillHistory.getTenders() == null) {
      return altTenderList;
    }
    for (Tender tender : relatedBillHistory.getTenders()) {
      altTenderList
          .add(TenderHistory.fromHistoricalTender(tender, relatedBillHistory.getBillId()));
    }
    return altTenderList;
  }

  /**
   * Keeps only tenders of the parent bill that appear in the refund money map, in the order
   * getAllRelatedTenders returns them. The id set stops a tender seen twice from producing two
   * rows.
   */
  private List<TenderHistory> getTenderHistoriesForRefund(BillHistory billHistory,
      RelatedBillHistory relatedBillHistory) {
    List<TenderHistory> altTenderList = new ArrayList<>();
    Set<String> tenderIdsAdded = new HashSet<>();
    for (TenderHistory tenderHistory : billHistory.getAllRelatedTenders()) {
      // for each tender, verify that the related refund has a refund amount for this tender,
      // and check that we haven't already added this tender.
      if (relatedBillHistory.getTendersRefundMoney().containsKey(tenderHistory.id)
          && !tenderIdsAdded.contains(tenderHistory.id)) {
        altTenderList.add(tenderHistory);
        tenderIdsAdded.add(tenderHistory.id);
      }
    }
    return altTenderList;
  }

  /**
   * Returns the refunded amount for the tender id, negated and formatted; for example a refund of
   * 500 is formatted as -500. Returns an empty string when the map is null or has no entry for the
   * id.
   */
  private String getRefundedMoneyAsString(RelatedBillHistory relatedBillHistory, String id) {
    return relatedBillHistory.getTendersRefundMoney() != null && relatedBillHistory
        .getTendersRefundMoney().get(id) != null ? moneyFormatter
        .format(MoneyMath.negate(relatedBillHistory.getTendersRefundMoney().get(id))).toString() : "";
  }

  /**
   * Refunds take their tenders from the parent bill, and sales take them from the related bill. A
   * gift card destination gives a single row built from the first tender. Otherwise there is one
   * row per tender: a sale shows the tender amount, a refund shows the negated refunded amount,
   * and a refund of a no-sale bill shows no amount. With no tenders the method returns null.
   */
  private List<View> createPayments(BillHistory billHistory,
      RelatedBillHistory relatedBillHistory) {
    List<TenderHistory> altTenderList;
    if (relatedBillHistory.isRefund()) {
      altTenderList = getTenderHistoriesForRefund(billHistory, relatedBillHistory);
    } else {
      altTenderList = getTenderHistoriesForSale(relatedBillHistory);
    }

    List<View> paymentRows = new ArrayList<>();
    Refund.Destination.GiftCardDestination giftCardDestination =
        relatedBillHistory.getDestination() != null
            ? relatedBillHistory.getDestination().gift_card_destination : null;
    if (giftCardDestination != null) {
      TenderHistory returnTender = altTenderList.get(0);
      String money = getRefundedMoneyAsString(relatedBillHistory, returnTender.id);
      paymentRows.add(new LineRow.Builder(getContext())
          .setWeight(MarketFont.Weight.MEDIUM)
          .setGlyph(GlyphTypeface.Glyph.GIFT_CARD_SMALL)
          .setTitle(getGiftCardDescription(giftCardDestination.gift_card_pan_suffix))
          .setValue(money)
          .setValueWeight(MarketFont.Weight.MEDIUM)
          .setNote(returnTender.getNote())
          .build());
    } else if (altTenderList != null && !altTenderList.isEmpty()) {
      for (int i = 0; i < altTenderList.size(); i++) {
        TenderHistory tender = altTenderList.get(i);
        CharSequence amount = null;
        if (!relatedBillHistory.isRefund()) {
          amount = moneyFormatter.format(tender.amount);
        } else if (!billHistory.isNoSale()) {
          // refund, any non-no-sale sale
          amount = getRefundedMoneyAsString(relatedBillHistory, tender.id);
        }
        paymentRows.add(new LineRow.Builder(getContext())
            .setWeight(MarketFont.Weight.MEDIUM)
            .setGlyph(tender.getBrandedTenderGlyphGlyph())
            .setTitle(tender.getDescription(resources))
            .setValue(amount)
            .setValueWeight(MarketFont.Weight.MEDIUM)
            .setNote(tender.getNote())
            .build());
      }
    } else {
      return null;
    }

    return paymentRows;
  }

  /**
   * Exchanges show the plain exchange text, or the reason inserted into the exchange-with-reason
   * phrase. Refunds show the plain refund text, or a name that RefundReasonsHelperKt builds from
   * the reason option and text. A blank reason always selects the plain text.
   */
  private View createReason(RelatedBillHistory relatedBillHistory) {
    final String reason;
    if (relatedBillHistory.isExchange()) {
      reason = Strings.isBlank(relatedBillHistory.getReason()) ?
          resources.getString(R.string.exchange)
          : resources.phrase(R.string.exchange_with_reason)
          .put("reason", relatedBillHistory.getReason())
          .format()
          .toString();
    } else {
      reason = Strings.isBlank(relatedBillHistory.getReason()) ?
          getContext().getString(R.string.refund) : RefundReasonsHelperKt.getReasonName(
          relatedBillHistory.getReasonOption(),
          relatedBillHistory.getReason(),
          resources,
          false);
    }

    final GlyphTypeface.Glyph glyph = relatedBillHistory.isExchange()
        ? GlyphTypeface.Glyph.REFUNDED : GlyphTypeface.Glyph.REFUNDED;

    return new LineRow.Builder(getContext())
        .setGlyph(glyph)
        .setTitle(reason)
        .setWeight(MarketFont.Weight.MEDIUM)
        .build();
  }

  /**
   * Seats are passed so the rebuilt CartItem can carry seat information from the parent bill's
   * cart.
   */
  private View createReturnedItemRow(final Cart.ReturnLineItems.ReturnItemization returnItemization,
      boolean isNoSale,
      final List<Cart.FeatureDetails.Seating.Seat> seats) {
    final CartItem cartItem =
        CartItem.fromRefundedItemization(returnItemization, resources, seats);

    return billHistoryRowFactory.createRefundItemization(getContext(), cartItem, isNoSale, null);
  }

  /**
   * isReturn decides whether the factory draws the discount as returned or as purchased.
   */
  private View createDiscountRow(DiscountLineItem discount, boolean isNoSale, boolean isReturn) {
    return billHistoryRowFactory.createDiscountLineItem(getContext(), discount, isNoSale, isReturn);
  }

  private View createFeeRow(FeeLineItem fee, boolean isNoSale, boolean isReturn) {
    return billHistoryRowFactory.createFeeLineItem(getContext(), fee, isNoSale, isReturn);
  }

  private View createReturnedTip(Money tipAmount, boolean isNoSale) {
    // Returned tips are shown as negative amounts.
    tipAmount = MoneyMath.negate(tipAmount);
    return billHistoryRowFactory.createTipRow(getContext(), tipAmount, isNoSale);
  }

  /**
   * The row is built by the factory's Swedish rounding adjustment method, with isReturn passed
   * through.
   */
  private View createRoundingAdjustmentRow(RoundingAdjustmentLineItem roundingLineItem,
      boolean isNoSale, boolean isReturn) {
    return billHistoryRowFactory.createSwedishRoundingAdjustmentRow(getContext(), roundingLineItem,
        isNoSale, isReturn);
  }

  /**
   * Failed and rejected states give the refund-failed title, and pending and requested give
   * refund-pending, for exchanges too. The remaining listed states and a null state give the plain
   * exchange or refund title. Any other value is logged as a warning and also falls back to the
   * plain title.
   */
  private String getTextForRefundState() {
    RefundHistoryState refundHistoryState = relatedBill.getRefundHistoryState();
    String state = relatedBill.isExchange() ? resources.getString(
        R.string.uppercase_exchange) : resources.getString(R.string.uppercase_refund);
    if (refundHistoryState == null) {
      return state;
    }

    switch (refundHistoryState) {
      case FAILED:
      case REJECTED:
        return resources.getString(R.string.uppercase_refund_failed);
      case PENDING:
      case REQUESTED:
        return resources.getString(R.string.uppercase_refund_pending);
      case APPROVED:
      case COMPLETED:
      case NEW:
      case SUCCESS:
      case UNKNOWN:
        return state;
      default:
        RemoteLog
            .w(new IllegalArgumentException("Unknown refund state: " + refundHistoryState));
    }
    return state;
  }

  /**
   * Shows the gift card brand together with the unmasked suffix digits.
   */
  private String getGiftCardDescription(String gftCardPanSuffix) {
    return Cards.formattedBrandAndUnmaskedDigits(resources, Card.Brand.SQUARE_GIFT_CARD_V2,
        gftCardPanSuffix);
  }
}
