/*
 * Turns a contact's buyer summary into a read-only profile section of titled text rows.
 * generateViewData always returns a section with the summary title, no action button and an
 * unmodifiable row list. toSummaryLines builds up to four rows, always in the same order: customer
 * since, last visited, visit frequency and average spend. It adds each row only when its source
 * field is usable, and newLine resolves each row's title string. A missing summary yields the
 * section with no rows rather than no section.
 */
package com.squareup.ui.crm.v2.profile;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.protos.client.rolodex.BuyerSummary;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.text.LongForm;
import com.squareup.ui.crm.rows.ProfileLineRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Clock;
import com.squareup.util.ProtoTimes;
import com.squareup.util.Res;
import com.squareup.util.ShortTimes;
import com.squareup.util.Strings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class BuyerSummaryDataRenderer {

  private final Res res;
  private final Clock clock;
  private final Locale locale;
  private final Formatter<Money> moneyFormatter;
  private final DateFormat dateFormatter;

  @Inject public BuyerSummaryDataRenderer(Res res, Clock clock, Locale locale,
      Formatter<Money> moneyFormatter, @LongForm DateFormat dateFormatter) {
    this.res = res;
    this.clock = clock;
    this.locale = locale;
    this.moneyFormatter = moneyFormatter;
    this.dateFormatter = dateFormatter;
  }

  public SimpleSectionView.ViewData generateViewData(Contact contact) {
    List<ProfileLineRow.ViewData> list = toSummaryLines(contact.buyer_summary);
    return new SimpleSectionView.ViewData(
        res.getString(R.string.crm_buyer_summary_title),
        null,
        ProfileSectionHeader.ActionButtonState.GONE,
        Collections.unmodifiableList(list),
        null
    );
  }

  /**
   * Returns the empty list when the summary is null, so callers never receive null; each later
   * block adds its row only if its own field is present, so any subset of rows can appear.
   */
  private List<ProfileLineRow.ViewData> toSummaryLines(@Nullable BuyerSummary buyerSummary) {
    List<ProfileLineRow.ViewData> summaryLines = new ArrayList<>();
    if (buyerSummary == null) {
      return summaryLines;
    }
    if (buyerSummary.first_visit != null) {
      // First visit is shown as an absolute date in the injected long-form format, while last
      // visit below is shown relative to now.
      String customerSince =
          dateFormatter.format(ProtoTimes.asDate(buyerSummary.first_visit, locale));
      summaryLines.add(newLine(R.string.crm_activity_summary_customer_since, customerSince));
    }
    if (buyerSummary.last_visit != null) {
      Date lastVisitDate = ProtoTimes.asDate(buyerSummary.last_visit, locale);

      // Measures the time from the last visit to the clock's current time, with days as the
      // largest unit used.
      String lastVisitedSince = ShortTimes.shortTimeSince(res, clock.getCurrentTimeMillis(),
          lastVisitDate.getTime(), true, ShortTimes.MaxUnit.DAY, true);
      summaryLines.add(
          newLine(R.string.crm_activity_summary_last_visited, lastVisitedSince));
    }
    // A blank or whitespace-only description is skipped just like a missing one.
    if (!Strings.isBlank(buyerSummary.transaction_frequency_description)) {
      summaryLines.add(
          newLine(R.string.crm_activity_summary_visit_frequency,
              buyerSummary.transaction_frequency_description));
    }
    // Both operands are required, and a zero count is excluded so the average below never divides
    // by zero.
    if (buyerSummary.total_spent != null
        && buyerSummary.transaction_count != null
        && buyerSummary.transaction_count != 0) {
      // The average is the total amount divided by the transaction count, kept in the total's
      // currency; for example, a total of 1000 over 4 transactions gives 250.
      Money averageSpend = new Money.Builder()
          .amount(buyerSummary.total_spent.amount / buyerSummary.transaction_count)
          .currency_code(buyerSummary.total_spent.currency_code)
          .build();
      summaryLines.add(
          newLine(R.string.crm_activity_summary_title_avg_spend,
              moneyFormatter.format(averageSpend).toString()));
    }
    return summaryLines;
  }

  private ProfileLineRow.ViewData newLine(@StringRes int title, String value) {
    return new ProfileLineRow.ViewData(
        res.getString(title), value, ProfileLineRow.ViewData.Type.TEXT);
  }
}
