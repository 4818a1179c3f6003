/*
 * Turns a bill from history into a receipt payload for reprinting. The tender rows and the total
 * come from either the one given tender or every tender of the bill, and the item rows come from
 * the non-deleted itemizations of the bill's cart, if it has one. The header uses the bill's time
 * and, when the bill has a creator name, shows that name in place of an employee. Codes, EMV,
 * discounts and footer are left empty, and the receipt is always marked as itemized.
 */
package com.squareup.print.payload;

import androidx.annotation.Nullable;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.money.ForTaxPercentage;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.PrintablePayload;
import com.squareup.print.ReceiptFormatter;
import com.squareup.print.receiptinfoprovider.ReceiptInfoProvider;
import com.squareup.print.sections.CodesSection;
import com.squareup.print.sections.EmvSection;
import com.squareup.print.sections.FooterSection;
import com.squareup.print.sections.HeaderSection;
import com.squareup.print.sections.ItemsAndDiscountsSection;
import com.squareup.print.sections.TenderSection;
import com.squareup.print.sections.TotalSection;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.common.Money;
import com.squareup.money.MoneyMath;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.ForPercentage;
import com.squareup.text.Formatter;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.util.Percentage;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds the receipt of a past bill, as reprinted from the bill history: its items (from the
 * bill's cart), and the given tender, or all of the bill's tenders when none is given.
 */
@SingleIn(LoggedInScope.class)
public class HistoricalReceiptPayloadFactory extends ReceiptPayloadFactory {

  @Inject
  public HistoricalReceiptPayloadFactory(
      Res res,
      AccountStatusSettings accountStatusSettings,
      Features features,
      Provider<Locale> localeProvider,
      EmployeeManagement employeeManagement,
      VoidCompSettings voidCompSettings,
      @ForPercentage Formatter<Percentage> percentageFormatter,
      @ForTaxPercentage Formatter<Percentage> taxPercentageFormatter,
      PhoneNumberHelper phoneNumberHelper,
      Formatter<Money> moneyFormatter,
      ReceiptInfoProvider receiptInfoProvider) {
    super(accountStatusSettings, features, null, null, employeeManagement, voidCompSettings,
        percentageFormatter, taxPercentageFormatter, res, phoneNumberHelper, localeProvider,
        moneyFormatter, receiptInfoProvider);
  }

  public PrintablePayload createPayload(LocaleOverrideFactory localeOverride, BillHistory bill,
      @Nullable TenderHistory tender, ReceiptPayload.RenderType renderType) {
    ReceiptFormatter formatter = formatterFor(localeOverride);
    Res localeRes = localeOverride.getRes();

    // A given tender restricts the receipt to that tender alone; passing null reprints every
    // tender on the bill.
    List<TenderHistory> tenders =
        tender != null ? Collections.singletonList(tender) : bill.tenders;
    List<LabelAmountPair> tenderRows = new ArrayList<>();
    Money total = null;
    for (TenderHistory each : tenders) {
      tenderRows.add(new LabelAmountPair(each.getDescription(localeRes).toString(),
          formatter.money(each.amount)));
      // The first tender seeds the total and later ones are added to it; for example, tenders of
      // 5.00 and 3.50 give two rows and a total of 8.50. If the list is empty, the total stays
      // null.
      total = total == null ? each.amount : MoneyMath.sum(total, each.amount);
    }

    List<LabelAmountPair> items = new ArrayList<>();
    if (bill.cart != null && bill.cart.line_items != null) {
      for (Itemization itemization : bill.cart.line_items.itemization) {
        // Itemizations marked deleted are left out; a null flag counts as not deleted.
        if (Boolean.TRUE.equals(itemization.write_only_deleted)) continue;
        // The display name is read through two nullable levels; if either is missing, the row
        // shows the quantity with an empty name.
        String name = itemization.read_only_display_details != null
            && itemization.read_only_display_details.item != null
            ? itemization.read_only_display_details.item.name : null;
        Money amount = itemization.amounts == null ? null : itemization.amounts.total_money;
        // Rows read as quantity, " x ", then name, e.g. "2 x Latte"; a missing amount prints as an
        // empty string rather than a formatted zero.
        items.add(new LabelAmountPair(itemization.quantity + " x " + (name == null ? "" : name),
            amount == null ? "" : formatter.money(amount)));
      }
    }

    ReceiptPayload.Builder builder = new ReceiptPayload.Builder();
    HeaderSection header = HeaderSection.createSection(settings, formatter, bill.time, null,
        renderType, false, false, features);
    // HeaderSection is rebuilt from the created header's own parts, so only the last field changes
    // to the creator's name.
    builder.setHeader(bill.creatorName == null ? header
        : new HeaderSection(header.getBusinessName(), header.getTitle(), header.getDate(),
            header.getTime(), bill.creatorName));
    // The sections a live payment fills from its order are given empty values here, since the bill
    // history is not used for them.
    builder.setCodes(new CodesSection(null, null, null, null));
    builder.setEmv(new EmvSection(null, null, null));
    builder.setItemsAndDiscounts(new ItemsAndDiscountsSection(items, Collections.emptyList()));
    builder.setTotal(new TotalSection(formatter.total(total)));
    builder.setTender(new TenderSection(tenderRows, null));
    builder.setFooter(new FooterSection(Collections.emptyList()));
    builder.setRenderType(renderType);
    builder.setReceiptType(ReceiptPayload.ReceiptType.ITEMIZED_RECEIPT);
    return builder.build();
  }
}
