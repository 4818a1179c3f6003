/*
 * Turns an invoice metrics response into the data for a simple profile section: an uppercase
 * title, a disabled header action, one text row per money metric and an optional call-to-action
 * label. toSummaryLines builds the rows, with getTitle naming each one, and showCta decides
 * whether the label appears. An unknown value type or metric type throws IllegalArgumentException,
 * so one unrecognized metric fails the whole render.
 */
package com.squareup.ui.crm.v2.profile;

import androidx.annotation.Nullable;

import com.squareup.protos.client.invoice.GetMetricsResponse;
import com.squareup.protos.client.invoice.MetricType;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.ui.crm.rows.ProfileLineRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Generates instances of {@link SimpleSectionView.ViewData} from
 * {@link GetMetricsResponse.Metric}.
 */
public class InvoicesSectionDataRenderer {
  private final Res res;
  private final Formatter<Money> moneyFormatter;

  @Inject public InvoicesSectionDataRenderer(Res res, Formatter<Money> moneyFormatter) {
    this.res = res;
    this.moneyFormatter = moneyFormatter;
  }

  public SimpleSectionView.ViewData generateViewData(GetMetricsResponse metricsResponse,
      boolean showValueAddedServices) {
    // Rows keep the order of the metrics in the response.
    List<ProfileLineRow.ViewData> summaryValues = toSummaryLines(metricsResponse.metric);

    // The row list is wrapped read-only; the last argument is the CTA label, or null when no CTA
    // should show.
    return new SimpleSectionView.ViewData(
        res.getString(R.string.crm_invoices_uppercase),
        null,
        ProfileSectionHeader.ActionButtonState.DISABLED,
        Collections.unmodifiableList(summaryValues),
        showCta(metricsResponse.metric, showValueAddedServices)
            ? res.getString(R.string.crm_invoice_details_all)
            : null
    );
  }

  private List<ProfileLineRow.ViewData> toSummaryLines(
      @Nullable List<GetMetricsResponse.Metric> metrics) {
    List<ProfileLineRow.ViewData> summaryLinesViewData = new ArrayList<>();
    for (GetMetricsResponse.Metric metric : metrics) {
      GetMetricsResponse.Metric.Value value = metric.value;
      // Only MONEY_VALUE is handled; any other value type throws.
      switch (value.value_type) {
        case MONEY_VALUE:
          Money money = value.money_value;
          String title = getTitle(metric.metric_type);
          // Each row pairs the metric's title with its formatted money as plain TEXT.
          summaryLinesViewData.add(
              new ProfileLineRow.ViewData(title, moneyFormatter.format(money)
                  .toString(), ProfileLineRow.ViewData.Type.TEXT));
          break;
        default:
          throw new IllegalArgumentException("Could not recognize invoice metric value type.");
      }
    }
    return summaryLinesViewData;
  }

  private boolean showCta(@Nullable List<GetMetricsResponse.Metric> metrics,
      boolean showValueAddedServices) {
    // No CTA without a metric list or when value-added services are off.
    if (metrics == null || !showValueAddedServices) {
      return false;
    }
    for (GetMetricsResponse.Metric metric : metrics) {
      // One positive amount is enough: outstanding 0 and paid 2500 returns true at the paid
      // metric. Each metric's money_value is read whatever its value type.
      if (metric.value.money_value.amount > 0) {
        return true;
      }
    }
    return false;
  }

  private String getTitle(MetricType type) {
    // Maps exactly four metric types to display strings; any other type throws.
    switch (type) {
      case OUTSTANDING_MONEY:
        return res.getString(R.string.outstanding);
      case PAID_MONEY:
        return res.getString(R.string.invoice_display_state_paid);
      case DRAFT_MONEY:
        return res.getString(R.string.invoice_display_state_draft);
      case UNPAID_MONEY:
        return res.getString(R.string.invoice_display_state_unpaid);
      default:
        throw new IllegalArgumentException("Could not recognize invoice metric type.");
    }
  }
}
