/*
 * Holds one search at a time (a text query, a card, or a raw instrument search) and turns it into
 * the request queries the base loader sends, plus a label for display. Each setter calls reset
 * first, so only one kind of query is set at a time and the base class is reset too. A card query
 * is converted to an instrument search up front; the card itself is kept only to build the display
 * text. Paging is switched off, so results come in one batch.
 */
package com.squareup.activity;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.dagger.SingleIn;
import com.squareup.papersignature.TenderStatusCache;
import com.squareup.protos.client.bills.GetBillFamiliesRequest;
import com.squareup.protos.client.bills.GetBillsRequest;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.bills.BillListServiceHelper;
import com.squareup.settings.server.Features;
import com.squareup.text.CardBrandResources;
import com.squareup.thread.Main;
import com.squareup.thread.Rpc;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.ui.activity.ActivityAppletScope;
import com.squareup.user.UserToken;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import io.reactivex.Scheduler;

import java.util.Locale;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/**
 * Loads search results for a text, card or instrument query. Search results are not paged.
 */
@SingleIn(ActivityAppletScope.class)
public class SearchResultsLoader extends AbstractTransactionsHistoryLoader {

  /**
   * Analytics event and parameter names logged when a card query's display text is built.
   */
  static final String EVENT_HISTORY_SEARCH = "History search";
  static final String PARAM_SEARCH_TYPE = "search type";

  public static final int SEARCH_LIMIT = 15;

  private final ActivitySearchInstrumentConverter cardConverter;
  private final Analytics analytics;

  private Card cardQuery;
  private String textQuery;
  private GetBillsRequest.InstrumentSearch instrumentSearch;

  @Inject SearchResultsLoader(Res res, BillListServiceHelper billListServiceHelper,
      BillsList billsList, Analytics analytics, @Rpc Scheduler rpcScheduler,
      @Main Scheduler mainScheduler, @UserToken String userToken,
      TenderStatusCache unsettledCardCache, Features features, VoidCompSettings voidCompSettings,
      ActivitySearchInstrumentConverter cardConverter) {
    super(res, billListServiceHelper, billsList, rpcScheduler, mainScheduler, userToken,
        unsettledCardCache, voidCompSettings, features);

    this.analytics = analytics;
    this.cardConverter = cardConverter;
  }

  public void setQuery(String query) {
    reset();
    textQuery = query;
  }

  public void setQuery(Card query) {
    reset();
    this.cardQuery = query;
    // The instrument search, not the card, is what getQuery and getBillListQuery send; the card
    // remains only for display.
    this.instrumentSearch = cardConverter.instrumentSearchForCard(query);
  }

  public void setQueryInstrumentSearch(GetBillsRequest.InstrumentSearch instrument) {
    reset();
    instrumentSearch = instrument;
  }

  @Override protected void reset() {
    super.reset();
    instrumentSearch = null;
    cardQuery = null;
    textQuery = null;
  }

  public boolean hasTextQuery() {
    return textQuery != null;
  }

  /**
   * Returns a string representation of the query. It may be the original string, or a specially
   * formatted card search.
   */
  public String getQueryForDisplay() {
    // Any non-null text query wins here even if blank, so an empty string is displayed as itself.
    if (hasTextQuery()) {
      return textQuery;
    }
    if (cardQuery == null && instrumentSearch == null) {
      return null;
    }
    // An instrument search set directly has no card to describe, so a generic card label is shown.
    if (cardQuery == null && instrumentSearch != null) {
      return res.getString(R.string.card);
    }

    // Reached only with a card query; the analytics event is logged on every call, not once per
    // search.
    analytics.log(EVENT_HISTORY_SEARCH, //
        PARAM_SEARCH_TYPE, cardQuery.getInputType().name().toLowerCase(Locale.US));

    // When the card has no unmasked digits the label falls back to the brand's buyer phrase;
    // otherwise the digits are put into the card_info phrase.
    if (Strings.isBlank(cardQuery.getUnmaskedDigits())) {
      CardBrandResources cardBrand = CardBrandResources.forBrand(cardQuery.getBrand());
      return res.getString(cardBrand.buyerCardPhrase);
    }
    return res.phrase(R.string.card_info) //
        .put("unmasked_digits", cardQuery.getUnmaskedDigits()) //
        .format()
        .toString();
  }

  @Override public @Nullable GetBillFamiliesRequest.Query getQuery() {
    // Uses isBlank, unlike hasTextQuery, so a blank text query falls through to the instrument
    // search, and with none set the query is null.
    if (!Strings.isBlank(textQuery)) {
      return new GetBillFamiliesRequest.Query.Builder().query_string(textQuery).build();
    } else if (instrumentSearch == null) {
      return null;
    } else {
      // The GetBills instrument search is copied field by field, entry method and payment
      // instrument, into the bill-families request type.
      return new GetBillFamiliesRequest.Query.Builder() //
          .instrument_search(new GetBillFamiliesRequest.InstrumentSearch.Builder()
              .entry_method(instrumentSearch.entry_method)
              .payment_instrument(instrumentSearch.payment_instrument)
              .build()) //
          .build();
    }
  }

  @Override protected GetBillsRequest.QueryParams getBillListQuery() {
    // Same choice as getQuery, but the instrument search is passed through unchanged.
    if (!Strings.isBlank(textQuery)) {
      return new GetBillsRequest.QueryParams.Builder().query_string(textQuery).build();
    } else if (instrumentSearch == null) {
      return null;
    } else {
      return new GetBillsRequest.QueryParams.Builder().instrument_search(instrumentSearch).build();
    }
  }

  @Override protected int getSearchLimit() {
    // Asks for 16 results, one more than SEARCH_LIMIT.
    return SEARCH_LIMIT + 1;
  }

  @Override public boolean hasMore() {
    // Search results don't do paging
    return false;
  }
}
