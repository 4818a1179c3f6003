/*
 * Maintains a derived SQLite table holding, for each pricing rule id, the start and end of its
 * active dates in epoch milliseconds, either of which may be NULL. Updates and deletes of pricing
 * rules or time periods flow into one private applyUpdates, which finds each affected rule,
 * gathers its remaining time periods, computes its dates with InflatedPricingRule in UTC and
 * writes the row with INSERT OR REPLACE. Deleted rules lose their row by id. The starts_at and
 * ends_at indexes serve range lookups over the active dates.
 */
package com.squareup.shared.catalog.synthetictables;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.DeletedCatalogObjects;
import com.squareup.shared.catalog.HasQuery;
import com.squareup.shared.catalog.SqliteCatalogStore;
import com.squareup.shared.catalog.UpdatedCatalogObjects;
import com.squareup.shared.catalog.models.CatalogPricingRule;
import com.squareup.shared.catalog.models.CatalogRelation;
import com.squareup.shared.catalog.models.CatalogTimePeriod;
import com.squareup.shared.catalog.utils.InflatedPricingRule;
import com.squareup.shared.catalog.utils.PhraseLite;
import com.squareup.shared.sql.SQLDatabase;
import com.squareup.shared.sql.SQLStatementBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

@ObjectiveCName("CTGPricingRuleLookupTable")
public class PricingRuleLookupTable implements SyntheticTable {

  static final String NAME = "pricing_rule_lookup";

  static final String COLUMN_PRICING_RULE_ID = "pricing_rule_id";
  static final String COLUMN_STARTS_AT_MS = "starts_at";
  static final String COLUMN_ENDS_AT_MS = "ends_at";

  /**
   * SQL statements built once with PhraseLite, filling the placeholders with the table and column
   * constants above so each statement uses the same names.
   */
  public enum Query implements HasQuery {
    CREATE(PhraseLite.from(
        "CREATE TABLE {table} ("
            + "{pricing_rule_id} TEXT NOT NULL, "
            + "{starts_at} INTEGER, "
            + "{ends_at} INTEGER, "
            + "PRIMARY KEY ({pricing_rule_id})"
            + ")")
        .put("table", NAME)
        .put("pricing_rule_id", COLUMN_PRICING_RULE_ID)
        .put("starts_at", COLUMN_STARTS_AT_MS)
        .put("ends_at", COLUMN_ENDS_AT_MS)
        .format()
        .toString()),

    CREATE_STARTS_AT_INDEX(PhraseLite.from(
        "CREATE INDEX {idx} ON {table} ({starts_at})")
        .put("idx", "index_" + NAME + "_on_" + COLUMN_STARTS_AT_MS)
        .put("table", NAME)
        .put("starts_at", COLUMN_STARTS_AT_MS)
        .format()
        .toString()),

    CREATE_ENDS_AT_INDEX(PhraseLite.from(
        "CREATE INDEX {idx} ON {table} ({ends_at})")
        .put("idx", "index_" + NAME + "_on_" + COLUMN_ENDS_AT_MS)
        .put("table", NAME)
        .put("ends_at", COLUMN_ENDS_AT_MS)
        .format()
        .toString()),

    /**
     * Because pricing_rule_id is the primary key, this replaces any existing row for the rule, so
     * recomputing a rule never leaves a duplicate.
     */
    INSERT_OR_REPLACE(PhraseLite.from(
        "INSERT OR REPLACE INTO {table} "
            + "({pricing_rule_id}, {starts_at}, {ends_at}) "
            + "VALUES (?, ?, ?)")
        .put("table", NAME)
        .put("pricing_rule_id", COLUMN_PRICING_RULE_ID)
        .put("starts_at", COLUMN_STARTS_AT_MS)
        .put("ends_at", COLUMN_ENDS_AT_MS)
        .format()
        .toString()),

    DELETE_BY_PRICING_RULE_ID(PhraseLite.from(
        "DELETE FROM {table} WHERE {pricing_rule_id} = ?")
        .put("table", NAME)
        .put("pricing_rule_id", COLUMN_PRICING_RULE_ID)
        .format()
        .toString());

    private final String query;

    Query(String query) {
      this.query = query;
    }

    @Override
    public String getQuery() {
      return query;
    }
  }

  @Override
  public void create(SQLDatabase database) {
    // The table must exist before the two index statements that follow, so this order is required.
    database.execSQL(Query.CREATE.getQuery());
    database.execSQL(Query.CREATE_STARTS_AT_INDEX.getQuery());
    database.execSQL(Query.CREATE_ENDS_AT_INDEX.getQuery());
  }

  @Override
  public void applyUpdates(
      SQLDatabase database,
      UpdatedCatalogObjects updates,
      boolean deleteOtherCatalogObjects,
      boolean movingTimePeriods) {
    // The two boolean flags are not used; updated rules and time periods are recomputed with no
    // deleted time periods.
    applyUpdates(
        database,
        new HashSet<>(updates.updatedPricingRulesById.values()),
        updates.updatedTimePeriodsById,
        Collections.<String>emptySet());
  }

  @Override
  public void applyDeletes(SQLDatabase database, DeletedCatalogObjects deletes) {
    // Removes the row of each deleted rule; an id with no row deletes nothing.
    for (String pricingRuleId : deletes.deletedPricingRuleIds) {
      SQLStatementBuilder
          .forStatement(database, Query.DELETE_BY_PRICING_RULE_ID.getQuery())
          .bindString(pricingRuleId)
          .execute();
    }

    // Rules that refer to deleted time periods need their active dates recomputed.
    if (!deletes.deletedTimePeriodIds.isEmpty()) {
      // Passes no rules and no updated periods, so only the rules found through the deleted period
      // ids are recomputed, each with those periods left out.
      applyUpdates(
          database,
          Collections.<CatalogPricingRule>emptySet(),
          Collections.<String, CatalogTimePeriod>emptyMap(),
          deletes.deletedTimePeriodIds);
    }
  }

  /**
   * Recomputes the active dates of the given pricing rules and of every rule that refers to one of
   * the updated or deleted time periods, inflating each rule with its remaining time periods, and
   * replaces its row in the lookup table.
   */
  private void applyUpdates(
      SQLDatabase database,
      Set<CatalogPricingRule> updatedPricingRules,
      Map<String, CatalogTimePeriod> updatedTimePeriodsById,
      Set<String> deletedTimePeriodIds) {

    // Updated and deleted period ids together drive the referrer search, since a rule needs new
    // dates when any of its periods changes or goes away.
    List<String> updatedTimePeriodIds = new ArrayList<>(updatedTimePeriodsById.keySet());
    Set<CatalogPricingRule> pricingRulesToUpdate = new HashSet<>(updatedPricingRules);
    updatedTimePeriodIds.addAll(deletedTimePeriodIds);
    pricingRulesToUpdate.addAll(
        SqliteCatalogStore.findReferrers(
            database, CatalogRelation.REF_RULE_TIME_PERIOD, updatedTimePeriodIds));

    Set<String> relatedTimePeriodIds = new HashSet<>();
    for (CatalogPricingRule rule : pricingRulesToUpdate) {
      relatedTimePeriodIds.addAll(rule.getValidity());
    }
    // Deleted periods are dropped before the read so they play no part in any rule's dates.
    relatedTimePeriodIds.removeAll(deletedTimePeriodIds);

    Map<String, CatalogTimePeriod> relatedTimePeriodsById =
        SqliteCatalogStore.readByIds(
            database, CatalogTimePeriod.class, relatedTimePeriodIds);

    for (CatalogPricingRule pricingRule : pricingRulesToUpdate) {
      List<String> ruleTimePeriodIds = pricingRule.getValidity();
      List<CatalogTimePeriod> ruleTimePeriods = new ArrayList<>(ruleTimePeriodIds.size());

      for (String ruleTimePeriodId : ruleTimePeriodIds) {
        if (deletedTimePeriodIds.contains(ruleTimePeriodId)) {
          continue;
        }

        // A period from the current update takes precedence over the copy read from the store; an
        // id found in neither is skipped, so the rule is inflated with only the periods that were
        // found.
        CatalogTimePeriod timePeriod = updatedTimePeriodsById.get(ruleTimePeriodId);
        if (timePeriod == null) {
          timePeriod = relatedTimePeriodsById.get(ruleTimePeriodId);
        }

        if (timePeriod != null) {
          ruleTimePeriods.add(timePeriod);
        }
      }

      // Dates are computed in UTC so the stored values carry no zone; PricingRuleLookupTableReader
      // shifts its query bounds by the caller's zone offset to match.
      InflatedPricingRule inflatedPricingRule =
          new InflatedPricingRule(pricingRule, ruleTimePeriods, null, null, null, null, null, null,
              UTC);
      Date startsAt = inflatedPricingRule.startsAt();
      Date endsAt = inflatedPricingRule.endsAt();
      // A missing start or end is stored as NULL, which the reader's query treats as unbounded on
      // that side.
      Long startsAtMsSinceEpoch = startsAt != null ? startsAt.getTime() : null;
      Long endsAtMsSinceEpoch = endsAt != null ? endsAt.getTime() : null;
      SQLStatementBuilder
          .forStatement(database, Query.INSERT_OR_REPLACE.getQuery())
          .bindString(pricingRule.getId())
          .bindLong(startsAtMsSinceEpoch)
          .bindLong(endsAtMsSinceEpoch)
          .execute();
    }
  }

  @Override
  public String tableName() {
    return NAME;
  }

  private static final long VERSION = 1;

  private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  @Override
  public long tableVersion() {
    return VERSION;
  }
}
