/*
 * Renders one bill's history into a BillHistoryView. show() puts a bill into a replaying relay.
 * onLoad subscribes to that relay, and for each bill it runs the update steps in a fixed order:
 * buttons, related bills, tenders, ticket data, items, loyalty, then showContent. With enhanced
 * transaction search on, tenders are first enriched with customer contacts off the relay, and a
 * loading state covers the wait. The gift card balance starter is bound to the view's failure
 * popup from onLoad until dropView. For GB and FR accounts, a tax breakdown is computed once per
 * render and shared by the item rows, the total section and the breakdown table.
 */
package com.squareup.ui.activity.billhistory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.CountryCode;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.calc.constants.CalculationPhase;
import com.squareup.checkout.CartItem;
import com.squareup.checkout.DiningOption;
import com.squareup.checkout.SubtotalType;
import com.squareup.checkout.Surcharge;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.itemsorter.ItemSorter;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.loyalty.PointsTermsFormatter;
import com.squareup.money.ForTaxPercentage;
import com.squareup.payment.OrderAdjustment;
import com.squareup.print.PrinterStation;
import com.squareup.print.PrinterStations;
import com.squareup.protos.client.bills.Tender;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.payment.RelatedBillHistory;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.ui.activity.ExchangesHost;
import com.squareup.ui.settings.tiles.TileAppearanceSettings;
import com.squareup.util.Clock;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.util.TaxBreakdown;
import com.squareup.util.Times;
import com.squareup.util.rx2.Rx2Views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.mortar.ViewPresenter;

@BillHistoryView.SharedScope
final class BillHistoryPresenter extends ViewPresenter<BillHistoryView> {

  /**
   * BehaviorRelay replays its latest value to new subscribers. A bill passed to show() before the
   * view loads is still rendered once onLoad subscribes, and a reattached view redraws the last
   * bill.
   */
  private final BehaviorRelay<BillHistory> billHistory = BehaviorRelay.create();

  private final Res res;
  private final AccountStatusSettings settings;
  private final GiftCardCheckBalanceStarter giftCardCheckBalanceStarter;
  private final Features features;
  private final Provider<Locale> localeProvider;
  private final Provider<CountryCode> countryCodeProvider;
  private final boolean isTextTileMode;
  private final BillHistoryRowFactory rowFactory;
  private final Formatter<Percentage> percentageFormatter;
  private final PrinterStations printerStations;
  private final Clock clock;
  private final LoyaltySettings loyaltySettings;
  private final PointsTermsFormatter pointsTermsFormatter;
  private final ExchangesHost exchangesHost;
  private final RolodexServiceHelper rolodex;

  @Inject BillHistoryPresenter(
      Res res,
      AccountStatusSettings settings,
      GiftCardCheckBalanceStarter giftCardCheckBalanceStarter,
      Features features,
      Provider<Locale> localeProvider,
      Provider<CountryCode> countryCodeProvider,
      TileAppearanceSettings tileAppearanceSettings,
      BillHistoryRowFactory rowFactory,
      @ForTaxPercentage Formatter<Percentage> percentageFormatter,
      PrinterStations printerStations,
      Clock clock,
      LoyaltySettings loyaltySettings,
      PointsTermsFormatter pointsTermsFormatter,
      ExchangesHost exchangesHost,
      RolodexServiceHelper rolodex) {
    this.res = res;
    this.settings = settings;
    this.giftCardCheckBalanceStarter = giftCardCheckBalanceStarter;
    this.features = features;
    this.localeProvider = localeProvider;
    this.countryCodeProvider = countryCodeProvider;
    // Read once at construction, so a later change to the tile setting is not seen by this
    // presenter instance.
    this.isTextTileMode = tileAppearanceSettings.isTextTileMode();
    this.rowFactory = rowFactory;
    this.percentageFormatter = percentageFormatter;
    this.printerStations = printerStations;
    this.clock = clock;
    this.loyaltySettings = loyaltySettings;
    this.pointsTermsFormatter = pointsTermsFormatter;
    this.exchangesHost = exchangesHost;
    this.rolodex = rolodex;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    BillHistoryView view = getView();

    // distinctUntilChanged skips an equal bill. showLoading covers the asynchronous contact
    // lookup. switchMapSingle discards a lookup still in flight when a newer bill arrives, so an
    // older bill's result never overwrites a newer one.
    if (features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
      Rx2Views.disposeOnDetach(view, () -> billHistory.distinctUntilChanged()
          .doOnNext(__ -> view.showLoading())
          .switchMapSingle(b -> BillHistoryPresenterHelperKt.addTendersCustomerInfo(b, rolodex))
          .subscribe(billHistoryWithTenderCustomerInfo -> {
            // Each update step clears its own part of the view before adding to it, so rendering a
            // new bill replaces the previous content rather than appending.
            BillHistory bill = billHistoryWithTenderCustomerInfo.billHistory;
            updateButtons(view, bill);
            updateRelatedBills(view, bill);
            updateTenders(view, bill, billHistoryWithTenderCustomerInfo.tendersWithCustomerInfo);
            updateTicketData(view, bill);
            updateItems(view, bill);
            updateLoyalty(view, bill);
            view.showContent();
          }));
    } else {
      // The legacy path renders synchronously on every emission, including an equal bill repeated,
      // and adds tenders without contact info.
      Rx2Views.disposeOnDetach(view, () -> billHistory.subscribe(bill -> {
                updateButtons(view, bill);
                updateRelatedBills(view, bill);
                updateDeprecatedTenders(view, bill);
                updateTicketData(view, bill);
                updateItems(view, bill);
                updateLoyalty(view, bill);
                view.showContent();
              }
          ));
    }

    // Failures from a balance check started by a gift card row's click listener surface in this
    // popup. The binding is undone in dropView.
    giftCardCheckBalanceStarter.takeView(view.failurePopup());
  }

  @Override public void dropView(BillHistoryView view) {
    // The popup is released from the starter before super.dropView detaches the view from this
    // presenter.
    giftCardCheckBalanceStarter.dropView(view.failurePopup());
    super.dropView(view);
  }

  /**
   * Safe to call before the view loads; the relay keeps the bill until a subscriber exists.
   */
  void show(BillHistory bill) {
    billHistory.accept(bill);
  }

  /**
   * Needs both the feature flag and a dining option on the first order. The result picks grouped
   * or flat item rendering, and it also suppresses the items title for unnamed tickets.
   */
  private boolean showDiningOptions(BillHistory bill) {
    return features.isEnabled(Features.Feature.DINING_OPTIONS)
        && bill.getFirstOrder().getDiningOption() != null;
  }

  private void updateButtons(BillHistoryView view, BillHistory bill) {
    // A voided bill hides every button, and none of the flags below are computed.
    if (bill.isVoided) {
      view.showButtons(false);
      return;
    }

    boolean refundButtonEnabled = !bill.pending && bill.hasReceipt() && !bill.isFullyRefunded();
    boolean receiptButtonEnabled = !bill.pending && bill.hasReceipt() && bill.hasNonLostTender();
    // Example: a fully refunded bill with a total of 500 and a non-lost tender labels the refund
    // button as refunded. A fully refunded zero-total bill keeps the exchange or refund label
    // instead. In both cases the refund button is disabled, because isFullyRefunded is true.
    boolean isFullyRefundedWithPayment = bill.isFullyRefunded()
        && bill.total.amount.longValue() > 0L
        && bill.hasNonLostTender();
    // Example: at 14:00 the cutoff is 13:00. A last tender at 13:30 allows ticket reprint, while
    // one at 12:59 hides the button even when ticket printers are enabled.
    boolean withinHour = Times.hoursFromNow(clock, -1).before(bill.mostRecentTenderTimestamp());
    boolean printTicketEnabled = withinHour && printerStations.hasEnabledStationsForAnyRoleIn(
        PrinterStation.Role.TICKETS);
    // The gift receipt only needs a settled bill with a receipt and an enabled receipt station;
    // unlike the receipt button, it does not check for a non-lost tender.
    boolean printGiftReceiptEnabled = !bill.pending && bill.hasReceipt()
        && printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.RECEIPTS);

    int refundRes = isFullyRefundedWithPayment ? R.string.receipt_detail_refunded
        : (exchangesHost.exchangesEnabled() ? R.string.return_or_exchange
            : R.string.refund_issue);

    // The country comes from the injected provider here, while updateItems reads it from user
    // settings.
    int reprintText =
        countryCodeProvider.get() == CountryCode.FR ? R.string.receipt_reissue : R.string.receipt_new;

    view.setRefundEnabled(refundButtonEnabled);
    view.setReceiptEnabled(receiptButtonEnabled);
    view.setReprintTicketButtonVisible(printTicketEnabled);
    view.setPrintGiftReceiptButtonVisible(printGiftReceiptEnabled);
    view.setRefundButtonText(refundRes);
    view.setReceiptButtonText(reprintText);
    view.showButtons(true);
  }

  private void updateRelatedBills(BillHistoryView view, BillHistory bill) {
    // Cleared even for voided bills, so sections from a previously shown bill never linger.
    view.clearRelatedBills();

    if (bill.isVoided) {
      view.showRefunds(false);
      return;
    }

    // The refunds area is shown only for a non-voided bill with multiple bills.
    if (!bill.hasMultipleBills()) {
      view.showRefunds(false);
      return;
    } else {
      view.showRefunds(true);
    }

    // A section is added for each related bill except the first.
    for (RelatedBillHistory relatedBill : bill.getRelatedBillsExceptFirst()) {
      view.addRelatedBillSection(bill, relatedBill, isTextTileMode);
    }
  }

  private void updateDeprecatedTenders(BillHistoryView view, BillHistory bill) {
    // Cleared before the voided check, so a voided bill ends with an empty tender list.
    view.clearTenders();

    if (bill.isVoided) {
      return;
    }

    List<TenderHistory> tenders = bill.getFirstBillTenders();

    // Iterates from the end, so the last tender in the list is added first. Contacts are always
    // null on this path.
    for (int i = tenders.size() - 1; i >= 0; i--) {
      TenderHistory tender = tenders.get(i);
      view.addTenderSection(bill, tender, null);
    }
  }

  private void updateTenders(BillHistoryView view, BillHistory bill,
      List<TenderWithCustomerInfo> tendersWithCustomerInfo) {
    view.clearTenders();

    if (bill.isVoided) {
      return;
    }

    // Tenders are added in the order the contact lookup returned them, each with its possibly null
    // contact.
    for (TenderWithCustomerInfo tenderWithInfo : tendersWithCustomerInfo) {
      view.addTenderSection(bill, tenderWithInfo.tender, tenderWithInfo.contact);
    }
  }

  private void updateTicketData(BillHistoryView view, BillHistory bill) {
    // Both are hidden first, so the early return leaves neither title nor note visible.
    view.hideItemsTitle();
    view.hideTicketNote();

    // No-sale bills get no title. Neither do unnamed tickets when dining options are shown, since
    // items are then split into dining option sections.
    if (bill.isNoSale() || (bill.getTicketName() == null && showDiningOptions(bill))) {
      return;
    }

    view.showItemsTitle(getItemsTitle(bill));
    if (!Strings.isBlank(bill.getTicketNote())) {
      view.showTicketNote(bill.getTicketNote());
    }
  }

  private String getItemsTitle(BillHistory bill) {
    // Example: "12" gives the numbered title with 12, and "007" gives 7. "Patio" throws
    // NumberFormatException and falls back to the named title. A blank or null name gives the
    // generic items-and-services heading.
    String ticketName = bill.getTicketName();
    if (!Strings.isBlank(ticketName)) {
      try {
        return res.phrase(R.string.open_tickets_title_with_number)
            .put("number", Integer.parseInt(ticketName))
            .format()
            .toString();
      } catch (NumberFormatException e) {
        return res.phrase(R.string.open_tickets_title).put("name", ticketName).format().toString();
      }
    }
    return res.getString(R.string.uppercase_items_and_services);
  }

  private void updateItems(BillHistoryView view, BillHistory bill) {
    // All three areas are cleared up front, so a no-sale or voided bill cannot keep a previous
    // bill's total or breakdown.
    view.clearItems();
    view.clearTotal();
    view.clearTaxBreakdown();

    if (bill.isNoSale()) {
      return;
    }

    TaxBreakdown tb = null;
    // The breakdown is built only for GB and FR accounts and stays null elsewhere. Null means no
    // per-item tax labels, individual tax rows and no breakdown table.
    if (settings.getUserSettings().getCountryCode() == CountryCode.GB
        || settings.getUserSettings().getCountryCode() == CountryCode.FR) {
      tb = TaxBreakdown.fromOrderSnapshot(bill.getFirstOrder(), bill.cart.line_items.fee);
    }

    Context context = view.getContext();

    if (showDiningOptions(bill)) {
      populateItemsWithDiningOptions(context, view, bill, tb);
    } else {
      populateItems(context, view, bill, tb);
    }

    // Voided bills still list their items but show no total or tax breakdown.
    if (bill.isVoided) {
      return;
    }

    addTotalSection(context, view, bill, tb);
    addTaxBreakdownSection(context, view, tb);
  }

  /**
   * Adds:
   * - Discounts
   * - Subtotal
   * - Surcharges
   * - Taxes/Inclusive taxes/Tax Multiple adjustments
   * - Total-phase surcharges
   * - Swedish rounding
   * - Tip
   * - Total
   */
  private void addTotalSection(
      Context context, BillHistoryView view, BillHistory bill, @Nullable TaxBreakdown tb) {

    BillHistoryTotalSection totalSection = view.addTotalSection();

    List<Surcharge> applicationModeSurcharges =
        surchargesWithPhase(bill, CalculationPhase.SURCHARGE_PHASE);

    List<Surcharge> totalApplicationModeSurcharges =
        surchargesWithPhase(bill, CalculationPhase.SURCHARGE_TOTAL_PHASE);

    // Adjustments are split by type so each group lands in its fixed position in the section,
    // whatever their order in the order.
    List<OrderAdjustment> orderAdjustments = bill.getFirstOrder().getOrderAdjustments();
    List<OrderAdjustment> discountAdjustments =
        adjustmentsWithType(orderAdjustments, SubtotalType.DISCOUNT);
    List<OrderAdjustment> inclusiveTaxAdjustments =
        adjustmentsWithType(orderAdjustments, SubtotalType.INCLUSIVE_TAX);
    List<OrderAdjustment> taxAdjustments = adjustmentsWithType(orderAdjustments, SubtotalType.TAX);
    List<OrderAdjustment> swedishRoundingAdjustments =
        adjustmentsWithType(orderAdjustments, SubtotalType.SWEDISH_ROUNDING);

    addAdjustmentRows(totalSection, discountAdjustments, context);

    totalSection.addView(rowFactory.createSubtotalRow(context, bill.getFirstOrderSubtotal()));

    addSurchargeRows(totalSection, applicationModeSurcharges, context);

    // In table mode one combined tax row replaces the individual tax and inclusive-tax rows, and
    // the per-rate detail appears in the breakdown section added after this one.
    if (tb != null && tb.taxBreakdownType == TaxBreakdown.TaxBreakdownType.TABLE) {
      totalSection.addView(rowFactory.createTaxMultipleAdjustmentRow(context));
    } else {
      addAdjustmentRows(totalSection, taxAdjustments, context);
      addAdjustmentRows(totalSection, inclusiveTaxAdjustments, context);
    }

    addSurchargeRows(totalSection, totalApplicationModeSurcharges, context);

    addAdjustmentRows(totalSection, swedishRoundingAdjustments, context);

    if (bill.hasNonZeroTip()) {
      // An auto-gratuity on the first order changes how the tip row is labelled.
      boolean isAutoGratuity = bill.getFirstOrder().getAutoGratuity() != null;
      totalSection.addView(rowFactory.createTipRow(context, bill.tip, isAutoGratuity));
    }

    // The total row shows the first order's amount due rather than bill.total.
    totalSection.addView(rowFactory.createTotalRow(context, bill.getFirstOrder().getAmountDue()));
  }

  private void addAdjustmentRows(
      BillHistoryTotalSection totalSection,
      List<OrderAdjustment> adjustments,
      Context context) {
    for (OrderAdjustment adjustment : adjustments) {
      // Swedish rounding gets its own row style. Of the lists passed here, only the rounding list
      // holds such adjustments.
      if (adjustment.subtotalType == SubtotalType.SWEDISH_ROUNDING) {
        totalSection.addView(
            rowFactory.createSwedishRoundingAdjustmentRow(context, adjustment));
      } else {
        totalSection.addView(rowFactory.createAdjustmentRow(context, adjustment));
      }
    }
  }

  private void addSurchargeRows(BillHistoryTotalSection totalSection, List<Surcharge> surcharges,
      Context context) {
    for (Surcharge surcharge : surcharges) {
      totalSection.addView(rowFactory.createSurchargeRow(context, surcharge));
    }
  }

  private List<Surcharge> surchargesWithPhase(BillHistory bill,
      CalculationPhase phase) {
    // Without this flag both surcharge phases come back empty, so no surcharge rows appear at all.
    return features.isEnabled(Features.Feature.CAN_SEE_AUTO_GRATUITY)
        ? Surcharge.withPhase(bill.getFirstOrder().getSurcharges(), phase)
        : Collections.emptyList();
  }

  private List<OrderAdjustment> adjustmentsWithType(List<OrderAdjustment> adjustments, SubtotalType type) {
    // Keeps the original relative order. Returns a new list, which is empty when nothing matches.
    List<OrderAdjustment> list = new ArrayList<>();
    for (OrderAdjustment adjustment : adjustments) {
      if (adjustment.subtotalType == type) {
        list.add(adjustment);
      }
    }
    return list;
  }

  private void addTaxBreakdownSection(Context context, BillHistoryView view,
      TaxBreakdown tb) {
    // Only table-type breakdowns produce a section. A null breakdown from a non-GB/FR account
    // returns here.
    if (tb == null
        || tb.taxBreakdownType != TaxBreakdown.TaxBreakdownType.TABLE) {
      return;
    }

    BillHistoryTaxBreakdownSection breakdownSection = view.addTaxBreakdownSection();

    // Rows follow the map's value order, one per tax.
    for (TaxBreakdown.IndividualTaxBreakdown ib 
        : tb.sortedTaxBreakdownAmountsByTaxId.values()) {
      CharSequence formattedTaxPercentage = percentageFormatter.format(ib.taxPercentage);
      // The title combines the tax label and its formatted rate into one string via the phrase
      // template.
      String breakdownTitle =
          res.phrase(R.string.tax_breakdown_table_vat_rate_name_and_percentage)
              .put("name", ib.label)
              .put("percentage", formattedTaxPercentage)
              .format()
              .toString();

      breakdownSection.addView(
          rowFactory.createTaxBreakdownRow(context, breakdownTitle, ib));
    }
  }

  private void populateItems(
      Context context,
      BillHistoryView view,
      BillHistory bill,
      @Nullable TaxBreakdown tb) {
    for (CartItem cartItem : bill.getFirstOrder().getItems()) {
      String labelsString = null;
      // In table mode each item carries its tax labels joined by spaces. Example: labels A and B
      // become "A B". Otherwise labelsString stays null.
      if (tb != null && tb.taxBreakdownType == TaxBreakdown.TaxBreakdownType.TABLE) {
        labelsString = Strings.join(
            tb.taxLabelsByCartItemId.get(cartItem.idPair.client_id).toArray(),
            " ");
      }

      // Gift cards get rows with a click listener that checks the card's balance. Other items get
      // itemization rows carrying the tax labels.
      List<BillHistoryEntryRow> rows = cartItem.isGiftCard() ? rowFactory.createGiftCardRows(
          context,
          cartItem,
          createGiftCardOnClickListener(cartItem),
          isTextTileMode)
          : rowFactory.createItemizationRows(context, cartItem, isTextTileMode, labelsString);

      for (BillHistoryEntryRow row : rows) {
        view.addItemization(row);
      }
    }
  }

  private void populateItemsWithDiningOptions(
      Context context,
      BillHistoryView view,
      BillHistory bill,
      @Nullable TaxBreakdown tb) {
    // Items are grouped by dining option using the current locale. The order's own dining option
    // is passed along with the items.
    List<ItemSorter.DiningOptionGroup<CartItem, DiningOption>> groups =
        ItemSorter.groupItemsByDiningOption(
            bill.getFirstOrder().getItems(),
            bill.getFirstOrder().getDiningOption(),
            localeProvider.get());
    for (ItemSorter.DiningOptionGroup<CartItem, DiningOption> group : groups) {
      // Each group gets its own section, and that group's rows go into it rather than into the
      // flat itemization list.
      BillHistoryItemsSection itemsSection = view.addItemsSection(group.getItems());

      for (CartItem cartItem : group.getItems()) {
        String labelsString = null;
        // Same per-item tax label rule as populateItems.
        if (tb != null && tb.taxBreakdownType == TaxBreakdown.TaxBreakdownType.TABLE) {
          labelsString = Strings.join(
              tb.taxLabelsByCartItemId.get(cartItem.idPair.client_id).toArray(),
              " ");
        }

        List<BillHistoryEntryRow> rows = cartItem.isGiftCard() ? rowFactory.createGiftCardRows(
            context,
            cartItem,
            createGiftCardOnClickListener(cartItem),
            isTextTileMode)
            : rowFactory.createItemizationRows(context, cartItem, isTextTileMode, labelsString);

        for (BillHistoryEntryRow row : rows) {
          itemsSection.addView(row);
        }
      }
    }
  }

  private void updateLoyalty(BillHistoryView view, BillHistory bill) {
    // Hidden when the bill has no loyalty details or the program is inactive.
    if (bill.getLoyaltyDetails() == null || !loyaltySettings.isLoyaltyProgramActive()) {
      view.hideLoyalty();
    } else {
      int starsEarned = bill.getLoyaltyDetails().stars_earned;
      Tender.LoyaltyDetails.AccountContact accountContact = bill.getLoyaltyDetails().account_contact;

      // A null contact passes null as the name, while a contact with a null display name passes an
      // empty string.
      view.showLoyaltySection(
          pointsTermsFormatter.points(starsEarned, getLoyaltyEarnedStringRes(starsEarned)),
          getLoyaltySubtitle(bill.getLoyaltyDetails()),
          accountContact != null ? Strings.nullToEmpty(accountContact.display_name) : null);
    }
  }

  @StringRes
  private int getLoyaltyEarnedStringRes(int starsEarned) {
    // Example: 0 picks the zero string, 1 the singular and 5 the plural.
    if (starsEarned == 0) {
      return R.string.bill_history_loyalty_earned_zero;
    } else if (starsEarned == 1) {
      return R.string.bill_history_loyalty_earned_singular;
    } else {
      return R.string.bill_history_loyalty_earned;
    }
  }

  private String getLoyaltySubtitle(Tender.LoyaltyDetails loyaltyDetails) {
    // A new enrollment takes precedence over any reason, even when a reason is set.
    if (loyaltyDetails.new_enrollment) {
      return res.getString(R.string.bill_history_loyalty_enrolled_in_loyalty);
    }
    if (loyaltyDetails.reason != null) {
      switch (loyaltyDetails.reason) {
        // These two reasons share one message, which is filled with the plural points term from
        // loyalty settings.
        case PURCHASE_DID_NOT_QUALIFY:
        case NO_QUALIFYING_ITEMS:
          return res
              .phrase(R.string.bill_history_loyalty_zero_earned_reason_purchase_did_not_qualify)
              .put("points_plural", loyaltySettings.pointsTerms().getPlural())
              .format()
              .toString();
        case BUYER_DECLINED:
          return res
              .getString(R.string.bill_history_loyalty_zero_earned_reason_buyer_declined);
        case SPEND_TOO_LOW:
          return res
              .getString(R.string.bill_history_loyalty_zero_earned_reason_spend_too_low);
        case SKIPPED_SCREEN:
          return res
              .getString(R.string.bill_history_loyalty_zero_earned_reason_skipped_screen);
        case RETURNED_FROM_LOYALTY_SCREEN:
          return res.getString(
              R.string.bill_history_loyalty_zero_earned_reason_returned_from_loyalty_screen);
        case RETURNED_FROM_RECEIPT_SCREEN:
          return res.getString(
              R.string.bill_history_loyalty_zero_earned_reason_returned_from_receipt_screen);
        case MISSING_LOYALTY_INFO:
          return res
              .getString(R.string.bill_history_loyalty_zero_earned_reason_missing_loyalty_info);
        case NOT_YET_SUBSCRIBED:
          return res
              .getString(R.string.bill_history_loyalty_zero_earned_reason_not_yet_subscribed);
        case CLIENT_DISABLED_LOYALTY:
          return res
              .getString(
                  R.string.bill_history_loyalty_zero_earned_reason_client_disabled_loyalty);
        case OFFLINE_MODE:
          return res
              .getString(R.string.bill_history_loyalty_zero_earned_reason_offline_mode);
        // Unlisted reasons, like a null reason below, yield a null subtitle.
        default:
          return null;
      }
    }
    return null;
  }

  private DebouncedOnClickListener createGiftCardOnClickListener(
      final CartItem item) {
    // Debounced against repeated taps. It passes the tapped view and this item's server token to
    // the balance starter, whose failures go to the popup bound in onLoad.
    return new DebouncedOnClickListener() {
      @Override
      public void doClick(View v) {
        giftCardCheckBalanceStarter.requestGiftCardBalance(v, item.getGiftCardServerToken());
      }
    };
  }
}
