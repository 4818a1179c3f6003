/*
 * Answers which pricing rules are active in a date range by querying the table that
 * PricingRuleLookupTable maintains, its single source table. onRegistered must supply the
 * DatabaseHelper before activeRuleIdsForRange is called, since the query opens a readable database
 * through it.
 */
package com.squareup.shared.catalog.synthetictables;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.HasQuery;
import com.squareup.shared.catalog.utils.PhraseLite;
import com.squareup.shared.sql.DatabaseHelper;
import com.squareup.shared.sql.SQLCursor;
import com.squareup.shared.sql.SQLDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@ObjectiveCName("CTGPricingRuleLookupTableReader")
public class PricingRuleLookupTableReader implements SyntheticTableReader {

  private final List<SyntheticTable> sourceTables;
  private DatabaseHelper helper;

  public PricingRuleLookupTableReader(PricingRuleLookupTable table) {
    sourceTables = Collections.<SyntheticTable>singletonList(table);
  }

  @Override public void onRegistered(DatabaseHelper helper) {
    this.helper = helper;
  }

  @Override public List<SyntheticTable> sourceTables() {
    return sourceTables;
  }

  /**
   * A rule matches when it starts at or before toDate and ends after fromDate, with NULL bounds
   * open, so any rule overlapping the range is returned; a rule ending exactly at fromDate is
   * excluded.
   */
  public List<String> activeRuleIdsForRange(TimeZone tz, Date fromDate, Date toDate) {
    SQLDatabase db = helper.getReadableDatabase();
    // Adding the zone offset turns the instant into local wall-clock time measured as if it were
    // UTC, matching the UTC dates stored in the table; with an offset of -5 h, 15:00 UTC becomes
    // 10:00.
    final long fromDateMs = fromDate.getTime() + tz.getOffset(fromDate.getTime());
    final long toDateMs = toDate.getTime() + tz.getOffset(toDate.getTime());
    // The first placeholder bounds starts_at and the second bounds ends_at, so the end date comes
    // first.
    final String[] args = {
        // a negative end comes from overflow and is treated as unbounded
        String.valueOf(toDateMs < 0 ? Long.MAX_VALUE : toDateMs),
        String.valueOf(fromDateMs)
    };
    SQLCursor cursor = db.rawQuery(Query.SEARCH_PRICING_RULES_BY_ACTIVE_DATES.getQuery(), args);
    try {
      List<String> result = new ArrayList<>(cursor.getCount());
      int colIndex = cursor.getColumnIndex(PricingRuleLookupTable.COLUMN_PRICING_RULE_ID);
      while (cursor.moveToNext()) {
        result.add(cursor.getString(colIndex));
      }
      return result;
    } finally {
      // The cursor is closed even if reading a row throws.
      cursor.close();
    }
  }

  public enum Query implements HasQuery {
    // NOTE that ordering in the result set is undefined
    SEARCH_PRICING_RULES_BY_ACTIVE_DATES(PhraseLite.from(
        "SELECT {pricing_rule_id} FROM {pricing_rule_lookup_table} WHERE "
            + "({starts_at} <= ? OR {starts_at} IS NULL) AND ({ends_at} > ? OR {ends_at} IS NULL)")
        .put("pricing_rule_id", PricingRuleLookupTable.COLUMN_PRICING_RULE_ID)
        .put("pricing_rule_lookup_table", PricingRuleLookupTable.NAME)
        .put("starts_at", PricingRuleLookupTable.COLUMN_STARTS_AT_MS)
        .put("ends_at", PricingRuleLookupTable.COLUMN_ENDS_AT_MS)
        .format().toString());

    private final String query;

    Query(String query) {
      this.query = query;
    }

    @Override public String getQuery() {
      return query;
    }
  }
}
