package com.squareup.log.tickets;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.RegisterTapName;
import com.squareup.analytics.event.v1.ActionEvent;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyMath;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;
import com.squareup.util.Clock;

import java.util.List;

import javax.inject.Inject;

/**
 * Logs various analytics events for Open Tickets related flows.
 *
 * Makes use of state to help track how long some of these flows take.
 */
@SingleIn(LoggedInScope.class)
public class OpenTicketsLogger {

  /**
   * -1 marks a timer or count that is not running; every timing field starts at -1 and is reset to
   * it after logging, so a stop with no start logs nothing.
   */
  private static final int UNSET_INT = -1;
  private static final String UNSET_STRING = null;

  private final Analytics analytics;
  private final Clock clock;
  private final Formatter<Money> moneyFormatter;
  private final CurrencyCode currencyCode;

  private long ticketInCartUiStartedAtMs = UNSET_INT;

  // State for measuring the time from a ticket list response to showing the ticket list
  private int numberOfTicketsInResponse = UNSET_INT;
  private long listResponseToTicketListStartedAtMs = UNSET_INT;

  // State for measuring the time from selecting a ticket to showing it in the Cart
  private String ticketClientId = UNSET_STRING;
  private long ticketSelectedToCartUiStartedAtMs = UNSET_INT;

  @Inject public OpenTicketsLogger(Analytics analytics, Clock clock, Formatter<Money> moneyFormatter,
      CurrencyCode currencyCode) {
    this.analytics = analytics;
    this.clock = clock;
    this.moneyFormatter = moneyFormatter;
    this.currencyCode = currencyCode;
  }

  public void logTicketAction(ActionEvent analyticsEvent) {
    analytics.logEvent(analyticsEvent);
  }

  public void logTicketAction(RegisterActionName name) {
    analytics.logAction(name);
  }

  public void logTap(RegisterTapName name) {
    analytics.logTap(name);
  }

  /**
   * Each constant's stringValue() is the exact text logged by logExitEditTicket, so renaming a
   * constant is harmless but changing a string changes the reported value.
   */
  public enum ExitEditTicketResult {
    NAME {
      @Override String stringValue() {
        return "Name_Changed";
      }
    },
    NOTE {
      @Override String stringValue() {
        return "Note_Changed";
      }
    },
    BOTH {
      @Override String stringValue() {
        return "Both_Changed";
      }
    },
    CANCEL {
      @Override String stringValue() {
        return "Canceled";
      }
    },;

    abstract String stringValue();
  }

  /**
   * @param data the result, logged as "Name_Changed", "Note_Changed", "Both_Changed", or "Canceled"
   */
  public void logExitEditTicket(ExitEditTicketResult data) {
    ActionEvent event = new ExitEditTicket(data.stringValue());
    logTicketAction(event);
  }

  /**
   * Logs the merge ticket action, both the state before and the state after the merge.
   *
   * @param ticketCount The number of tickets to be merged
   * @param itemCount The number of items to be merged
   * @param ticketValues {@link List} of {@link Money} total per each ticket to be merged
   * @param ticketClientId The client id of the ticket we are merging tickets into.
   * @param mergedTicketCount The number of tickets after the merge
   * @param destinationTicketValue {@link Money} total of items in the
   * ticket we are merging into.
   * @param mergedItemCount the number of items after the merge.
   * @param mergedTicketValue {@link Money} total of items after the merge.
   */
  public void logMergeTickets(
      int ticketCount,
      int itemCount,
      List<Money> ticketValues,
      String ticketClientId,
      int mergedTicketCount,
      @Nullable Money destinationTicketValue,
      int mergedItemCount,
      @Nullable Money mergedTicketValue) {
    // The sum starts at zero in the logger's currency, so an empty ticketValues list logs a zero
    // source total; e.g. tickets of 500 and 250 sum to 750.
    Money totalSourceTicketAmount = MoneyBuilder.of(0L, currencyCode);

    for (Money money : ticketValues) {
      totalSourceTicketAmount = MoneyMath.sum(totalSourceTicketAmount, money);
    }
    // Null destination or merged values are logged as zero in the logger's currency instead of
    // being handed to the formatter.
    if (destinationTicketValue == null) {
      destinationTicketValue = MoneyBuilder.of(0L, currencyCode);
    }
    if (mergedTicketValue == null) {
      mergedTicketValue = MoneyBuilder.of(0L, currencyCode);
    }

    // Two separate events are logged, the before state first and then the after state, both tagged
    // with the same ticketClientId.
    ActionEvent event = new MergeTicketBefore(
        ticketCount,
        itemCount,
        mergedTicketCount,
        ticketClientId,
        moneyFormatter.format(totalSourceTicketAmount).toString(),
        moneyFormatter.format(destinationTicketValue).toString());
    logTicketAction(event);

    event = new MergeTicketAfter(
        mergedItemCount,
        ticketClientId,
        moneyFormatter.format(mergedTicketValue).toString());
    logTicketAction(event);
  }

  /**
   * Called when the user cancels the merge ticket action
   *
   * @param ticketCount The number of tickets that was to be merged
   * @param itemCount The number of items that was to be merged
   * @param mergedTicketCount The num tickets they decided to merge tickets into
   * @param ticketClientId The ticketClientId they decided to merge tickets into
   */
  public void logMergeTicketsCanceled(
      int ticketCount,
      int itemCount,
      int mergedTicketCount,
      String ticketClientId) {
    MergeTicketCanceled event =
        new MergeTicketCanceled(
            ticketCount,
            itemCount,
            mergedTicketCount,
            ticketClientId);
    analytics.logEvent(event);
  }

  public void startTicketInCartUi() {
    ticketInCartUiStartedAtMs = clock.getUptimeMillis();
  }

  public void stopTicketInCartUi() {
    // Stop with no matching start is a no-op, so a second stop in a row logs nothing.
    if (ticketInCartUiStartedAtMs == UNSET_INT) {
      return;
    }

    int durationMs = getDurationMs(ticketInCartUiStartedAtMs);
    TicketInCartUi event = new TicketInCartUi(durationMs);
    analytics.logEvent(event);

    // reset so that we can capture it next time
    ticketInCartUiStartedAtMs = UNSET_INT;
  }

  /**
   * A second start before stop overwrites the id and start time, so only the latest selection is
   * measured.
   */
  public void startTicketSelectedToCartUi(String ticketClientId) {
    this.ticketClientId = ticketClientId;
    ticketSelectedToCartUiStartedAtMs = clock.getUptimeMillis();
  }

  public void stopTicketSelectedToCartUi() {
    // UNSET_STRING is null, so the == check means a start given a null id is never logged.
    if (ticketSelectedToCartUiStartedAtMs == UNSET_INT || ticketClientId == UNSET_STRING) {
      return;
    }

    int durationMs = getDurationMs(ticketSelectedToCartUiStartedAtMs);
    TicketSelectedToCartUi event = new TicketSelectedToCartUi(durationMs, ticketClientId);
    analytics.logEvent(event);

    // reset so that we can capture it next time
    ticketClientId = UNSET_STRING;
    ticketSelectedToCartUiStartedAtMs = UNSET_INT;
  }

  public void startListResponseToTicketList(int numberOfTicketsInListResponse) {
    numberOfTicketsInResponse = numberOfTicketsInListResponse;
    listResponseToTicketListStartedAtMs = clock.getUptimeMillis();
  }

  public void stopListResponseToTicketList() {
    // A start given a ticket count of -1 looks unset, and the stop logs nothing.
    if (listResponseToTicketListStartedAtMs == UNSET_INT || numberOfTicketsInResponse
        == UNSET_INT) {
      return;
    }

    int durationMs = getDurationMs(listResponseToTicketListStartedAtMs);
    ListResponseToTicketList event = new ListResponseToTicketList(durationMs, numberOfTicketsInResponse);
    analytics.logEvent(event);

    // reset so that the next event can be captured
    numberOfTicketsInResponse = UNSET_INT;
    listResponseToTicketListStartedAtMs = UNSET_INT;
  }

  /**
   * The elapsed uptime is cast to int, so a span over Integer.MAX_VALUE ms (about 24.8 days)
   * wraps.
   */
  private int getDurationMs(long uptimeMs) {
    return (int) (clock.getUptimeMillis() - uptimeMs);
  }
}
