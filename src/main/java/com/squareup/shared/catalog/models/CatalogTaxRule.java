/*
 * Wraps a catalog ObjectWrapper holding a tax rule: a set of taxes, an optional set of items, an
 * enabling action, and a condition made of dining options and money limits. Getters read the rule
 * through object(). Money limits are stored as Dinero values, converted to Money with
 * Dineros.toMoney on read and from Money with Dineros.toDineroOrNull in the Builder. Each
 * condition setter in the Builder starts from the condition already set, so chained setters keep
 * each other's parts. createForTest builds a complete rule in one step from plain string ids.
 */
package com.squareup.shared.catalog.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.items.EnablingActionType;
import com.squareup.api.items.ItemSetConfiguration;
import com.squareup.api.items.ObjectFilter;
import com.squareup.api.items.ObjectPredicate;
import com.squareup.api.items.TaxRule;
import com.squareup.api.items.TaxSetConfiguration;
import com.squareup.api.sync.ObjectId;
import com.squareup.api.sync.ObjectWrapper;
import com.squareup.protos.common.Money;
import com.squareup.shared.catalog.utils.Dineros;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shadow.com.squareup.wire.Wire;

@ObjectiveCName("CTGCatalogTaxRule")
public final class CatalogTaxRule extends CatalogObject<TaxRule> {

  public static final class Builder {

    private final ObjectWrapper.Builder wrapper;
    /**
     * For a new rule, its id is copied from the wrapper's object id so both agree.
     */
    private final TaxRule.Builder taxRule;

    public Builder() {
      // The fresh wrapper id is copied into the rule; action type, configs and condition stay
      // unset.
      this.wrapper = CatalogObjectType.TAX_RULE.createWrapper();
      this.taxRule = new TaxRule.Builder()
          .id(this.wrapper.object_id.id);
    }

    public Builder(CatalogTaxRule existing) {
      // Starts from a copy of the existing rule's message, so existing itself is unchanged.
      this.wrapper = existing.getBackingObject().newBuilder();
      this.taxRule = this.wrapper.tax_rule.newBuilder();
    }

    @SuppressWarnings("WeakerAccess")
    public Builder setName(String name) {
      this.taxRule.name(name);
      return this;
    }

    @SuppressWarnings("WeakerAccess")
    public Builder setTaxIds(List<String> taxIds) {
      // Replaces the whole tax config with an INCLUDE filter that lists exactly these ids. An
      // empty list gives INCLUDE with no taxes, and a null list throws NullPointerException in
      // this loop.
      List<ObjectId> objectIds = new ArrayList<>();
      for (String taxId : taxIds) {
        objectIds.add(new ObjectId.Builder().id(taxId).build());
      }
      this.taxRule.tax_config(new TaxSetConfiguration.Builder()
          .filter(ObjectFilter.INCLUDE)
          .tax(objectIds)
          .build());
      return this;
    }

    @SuppressWarnings("WeakerAccess")
    public Builder setDiningOptionIds(List<String> diningOptionIds) {
      List<ObjectId> objectIds = new ArrayList<>();
      for (String diningOptionId : diningOptionIds) {
        objectIds.add(new ObjectId.Builder().id(diningOptionId).build());
      }
      // Keeps any money limits already in the condition and replaces only the dining option
      // predicate, whose type is IN.
      this.taxRule.condition(conditionBuilder()
          .dining_option_predicate(new ObjectPredicate.Builder()
              .type(ObjectPredicate.Type.IN)
              .object_id(objectIds)
              .build())
          .build());
      return this;
    }

    @SuppressWarnings("WeakerAccess")
    public Builder setMaxItemPrice(Money money) {
      // Only max_item_price changes, and the other condition fields carry over through
      // conditionBuilder; e.g. setMinItemPrice followed by setMaxItemPrice leaves both limits set.
      this.taxRule.condition(conditionBuilder()
          .max_item_price(Dineros.toDineroOrNull(money))
          .build());
      return this;
    }

    @SuppressWarnings("WeakerAccess")
    public Builder setMaxTotalAmount(Money money) {
      this.taxRule.condition(conditionBuilder()
          .max_total_amount(Dineros.toDineroOrNull(money))
          .build());
      return this;
    }

    @SuppressWarnings("WeakerAccess")
    public Builder setMinItemPrice(Money money) {
      this.taxRule.condition(conditionBuilder()
          .min_item_price(Dineros.toDineroOrNull(money))
          .build());
      return this;
    }

    private TaxRule.Condition.Builder conditionBuilder() {
      // Seeds a builder from the current condition, or an empty one when none is set yet; this
      // lets the condition setters build on each other instead of overwriting each other.
      return this.taxRule.condition != null
          ? this.taxRule.condition.newBuilder()
          : new TaxRule.Condition.Builder();
    }
  }

  public CatalogTaxRule(ObjectWrapper backingObject) {
    super(backingObject);
  }

  public static CatalogTaxRule createForTest(String id,
      String name,
      List<String> diningOptionIds,
      boolean allTaxes,
      List<String> taxConfig,
      boolean allItems,
      List<String> itemConfig,
      Boolean appliesToCustomAmounts) {
    // The given id is used for the wrapper and again for the rule below, so the two match.
    ObjectWrapper.Builder wrapperBuilder = CatalogObjectType.TAX_RULE.createWrapper(id);

    // All three lists must be non-null, because each is iterated even when its all-flag is set.
    List<ObjectId> objectIds = new ArrayList<>();
    for (String diningOptionId : diningOptionIds) {
      objectIds.add(new ObjectId.Builder().id(diningOptionId).build());
    }

    List<ObjectId> taxObjectIds = new ArrayList<>();
    for (String taxId : taxConfig) {
      taxObjectIds.add(new ObjectId.Builder().id(taxId).build());
    }

    List<ObjectId> itemObjectIds = new ArrayList<>();
    for (String itemId : itemConfig) {
      itemObjectIds.add(new ObjectId.Builder().id(itemId).build());
    }

    // Rules built here always have action DISABLE and an IN dining option predicate. With allTaxes
    // or allItems the filter is ALL and the matching id list is replaced by an empty one, so
    // taxConfig or itemConfig is ignored. A null appliesToCustomAmounts leaves that field unset.
    return new CatalogTaxRule(
        wrapperBuilder
            .tax_rule(
                new TaxRule.Builder()
                    .id(id)
                    .name(name)
                    .action_type(EnablingActionType.DISABLE)
                    .condition(
                        new TaxRule.Condition.Builder()
                            .dining_option_predicate(
                                new ObjectPredicate.Builder()
                                    .object_id(objectIds)
                                    .type(ObjectPredicate.Type.IN)
                                    .build())
                            .build())
                    .tax_config(new TaxSetConfiguration.Builder()
                        .filter(allTaxes ? ObjectFilter.ALL : ObjectFilter.INCLUDE)
                        .tax(allTaxes ? Collections.<ObjectId>emptyList() : taxObjectIds)
                        .build())
                    .item_config(
                        new ItemSetConfiguration.Builder()
                            .filter(allItems ? ObjectFilter.ALL : ObjectFilter.INCLUDE)
                            .item(allItems ? Collections.<ObjectId>emptyList() : itemObjectIds)
                            .applies_to_custom_amounts(appliesToCustomAmounts)
                            .build())
                    .build())
            .build());
  }

  @SuppressWarnings("WeakerAccess")
  public String getName() {
    return Wire.get(this.object().name, "");
  }

  @SuppressWarnings("WeakerAccess")
  public TaxRule.Condition getCondition() {
    // Returns null when the rule has no condition.
    return this.object().condition;
  }

  @SuppressWarnings("WeakerAccess")
  public List<String> getDiningOptionIds() {
    TaxRule.Condition taxCondition = getCondition();

    // Only an IN predicate yields dining options. A missing condition, a missing predicate, or a
    // predicate whose type is not IN gives an empty list, even if ids are stored.
    if (taxCondition == null
        || taxCondition.dining_option_predicate == null
        || taxCondition.dining_option_predicate.type != ObjectPredicate.Type.IN) {
      return Collections.emptyList();
    }

    // An unset object_id list is treated as empty.
    List<ObjectId> diningOptionIds = Wire.get(
        this.object().condition.dining_option_predicate.object_id, Collections.<ObjectId>emptyList()
    );

    // Copies just the id strings in predicate order, e.g. ObjectIds d1 and d2 give ["d1", "d2"].
    List<String> diningOptionIdStrings = new ArrayList<>(diningOptionIds.size());
    for (ObjectId id : diningOptionIds) {
      diningOptionIdStrings.add(id.id);
    }
    return diningOptionIdStrings;
  }

  @SuppressWarnings("WeakerAccess")
  public Money getMaxItemPrice() {
    // Returns null both when there is no condition and when this limit is unset, so callers cannot
    // tell those cases apart; the other two limit getters work the same way.
    TaxRule.Condition condition = getCondition();
    if (condition == null) {
      return null;
    }
    return condition.max_item_price != null
        ? Dineros.toMoney(condition.max_item_price)
        : null;
  }

  @SuppressWarnings("WeakerAccess")
  public Money getMaxTotalAmount() {
    TaxRule.Condition condition = getCondition();
    if (condition == null) {
      return null;
    }
    return condition.max_total_amount != null
        ? Dineros.toMoney(condition.max_total_amount)
        : null;
  }

  @SuppressWarnings("WeakerAccess")
  public Money getMinItemPrice() {
    TaxRule.Condition condition = getCondition();
    if (condition == null) {
      return null;
    }
    return condition.min_item_price != null
        ? Dineros.toMoney(condition.min_item_price)
        : null;
  }

  public EnablingActionType getEnablingActionType() {
    // An unset action type reads as TaxRule.DEFAULT_ACTION_TYPE.
    return Wire.get(this.object().action_type, TaxRule.DEFAULT_ACTION_TYPE);
  }

  public TaxSetConfiguration getTaxSetConfiguration() {
    // Returned as stored, so it may be null; getItemSetConfiguration does the same.
    return this.object().tax_config;
  }

  public ItemSetConfiguration getItemSetConfiguration() {
    return this.object().item_config;
  }
}
