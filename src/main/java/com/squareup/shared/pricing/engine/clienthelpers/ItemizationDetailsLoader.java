/*
 * Turns a bill cart's line items into ItemizationDetails for the pricing engine search, one for
 * each itemization not marked deleted, in cart order. load maps each line's backing type. For
 * item-variation lines it also pulls the item, variation and category IDs, and it throws
 * InvalidCartException when backing details are missing or the item IDs conflict. It then adds a
 * unit price (variation price plus modifier amounts), the creation time parsed with the caller's
 * date format, and the sets of auto-applied and blacklisted discount IDs.
 * getDateFormatWithDefaultLocale supplies a format that can be passed to load.
 */
package com.squareup.shared.pricing.engine.clienthelpers;

import androidx.annotation.Nullable;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.items.Item;
import com.squareup.api.sync.ObjectId;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.DiscountLineItem;
import com.squareup.protos.client.bills.DiscountLineItem.ApplicationMethod;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.client.bills.Itemization.Configuration;
import com.squareup.protos.client.bills.ModifierOptionLineItem;
import com.squareup.protos.common.Money;
import com.squareup.shared.pricing.engine.search.ItemizationDetails;
import com.squareup.shared.pricing.engine.search.ItemizationDetails.BackingType;
import com.squareup.shared.pricing.models.ClientServerIds;
import com.squareup.shared.pricing.models.MonetaryAmount;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import shadow.com.squareup.wire.Wire;

@ObjectiveCName("PEItemizationDetailsLoader")
public class ItemizationDetailsLoader {

  /**
   * Each call builds a new SimpleDateFormat, so callers don't share one; this matters because
   * SimpleDateFormat is not thread-safe. XXX accepts offsets such as +05:00 or Z.
   */
  public SimpleDateFormat getDateFormatWithDefaultLocale() {
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
  }

  /**
   * Returns an empty list when the cart has no line_items. Every non-deleted itemization's
   * created_at.date_string must parse with dateFormat, or an IllegalArgumentException wraps the
   * ParseException.
   */
  public List<ItemizationDetails> load(Cart cart, SimpleDateFormat dateFormat) {
    List<ItemizationDetails> itemizations = new ArrayList<>();
    if (cart.line_items == null) {
      return itemizations;
    }
    for (Itemization itemization : cart.line_items.itemization) {
      // Wire.get substitutes Itemization.DEFAULT_WRITE_ONLY_DELETED when the flag is null.
      if (Wire.get(itemization.write_only_deleted, Itemization.DEFAULT_WRITE_ONLY_DELETED)) {
        // Don't include deleted line items when building itemization details
        continue;
      }
      ItemizationDetails.Builder reqObjBuilder = new ItemizationDetails.Builder();
      Configuration configuration = itemization.configuration;

      // convertBackingType throws IllegalArgumentException for anything other than the three
      // mapped backing types.
      reqObjBuilder.backingType(convertBackingType(configuration.backing_type));

      // Only item-variation lines get item, variation, category and fractional values; custom
      // amounts and custom variations leave them unset on the builder.
      if (configuration.backing_type == Configuration.BackingType.ITEM_VARIATION) {
        // Every link in this chain is dereferenced below, so a null anywhere becomes an
        // InvalidCartException instead of a NullPointerException.
        if (itemization.write_only_backing_details == null ||
            configuration.selected_options == null ||
            configuration.selected_options.item_variation_details == null ||
            configuration.selected_options.item_variation_details.write_only_backing_details == null ||
            configuration.selected_options.item_variation_details.write_only_backing_details.item_variation == null) {
          throw new InvalidCartException(
              "Itemization backed by an Item Variation must have backing details supplied.");
        }

        reqObjBuilder.itemID(getItemIdOrThrow(itemization));
        reqObjBuilder.variationID(configuration.selected_options.item_variation_details.write_only_backing_details.item_variation.id);

        if (itemization.write_only_backing_details.category != null) {
          reqObjBuilder.categoryID(itemization.write_only_backing_details.category.id);
        }

        // A variation with a measurement unit marks the line fractional; without one, the flag is
        // false.
        reqObjBuilder.fractional(configuration.selected_options.item_variation_details.write_only_backing_details.measurement_unit != null);
      }

      // Can be null when the variation price or its currency code is missing.
      reqObjBuilder.unitPrice(getUnitPrice(itemization));
      reqObjBuilder.quantity(new BigDecimal(itemization.quantity));

      IdPair idpair = itemization.itemization_id_pair;

      if (idpair != null) {
        reqObjBuilder.clientServerIds(new ClientServerIds(idpair.client_id, idpair.server_id));
      }

      try {
        reqObjBuilder.addedAt(dateFormat.parse(itemization.created_at.date_string));
      } catch (ParseException e) {
        throw new IllegalArgumentException(String.format("cannot parse addedAt %s",
            itemization.created_at.date_string), e);
      }

      // Counts only discounts applied by a pricing rule. Null, deleted and unbacked entries are
      // skipped. When the discount list is absent, existingAutoDiscounts is never set on the
      // builder.
      if (configuration.selected_options != null && configuration.selected_options.discount != null) {
        Set<String> autoDiscounts = new HashSet<>();
        for (DiscountLineItem discount : configuration.selected_options.discount) {
          if (discount == null ||
              Wire.get(discount.write_only_deleted, Itemization.DEFAULT_WRITE_ONLY_DELETED) ||
              discount.write_only_backing_details == null) {
            continue;
          }
          String discountId = discount.write_only_backing_details.discount.id;
          if (discount.application_method == ApplicationMethod.PRICING_RULE) {
            autoDiscounts.add(discountId);
          }
        }
        reqObjBuilder.existingAutoDiscounts(autoDiscounts);
      }

      // Starts empty so the builder always gets a set. Copying the proto list into a HashSet
      // collapses duplicate IDs.
      Set<String> blacklistedDiscounts = new HashSet<>();

      if (itemization.feature_details != null &&
          itemization.feature_details.pricing_engine_state != null) {
        blacklistedDiscounts = new HashSet<>(
            itemization.feature_details.pricing_engine_state.blacklisted_discount_ids);
      }
      reqObjBuilder.blacklistedDiscounts(blacklistedDiscounts);

      itemizations.add(reqObjBuilder.build());
    }

    return itemizations;
  }

  /**
   * Relies on load's null checks on the variation chain. A top-level ID wins when the nested ID is
   * absent or equal to it. Top "A" with nested "B" throws a conflict, top null with nested "B"
   * returns "B", and both null throws.
   */
  private String getItemIdOrThrow(Itemization itemization) {
    Item topLevelItem = itemization.write_only_backing_details.item;
    ObjectId nestedItem = itemization.configuration.selected_options.item_variation_details.
        write_only_backing_details.item_variation.item;
    if (topLevelItem != null) {
      if (nestedItem == null || topLevelItem.id.equals(nestedItem.id)) {
        return topLevelItem.id;
      } else {
        throw new InvalidCartException(
            String.format("Conflict detected in top level item ID (%s) and configuration " +
                          "level item ID (%s)", topLevelItem.id, nestedItem.id));
      }
    }

    if (nestedItem != null) {
      return nestedItem.id;
    }

    throw new InvalidCartException("Itemization must have an associated item");
}

  /**
   * Adds every modifier option amount to the variation price; for example, a variation at 500 with
   * modifiers of 100 and 50 gives 650 in the variation's currency. Modifier currencies are not
   * checked. Returns null when the variation price or its currency code is absent, even if
   * modifiers are present.
   */
  @Nullable
  private MonetaryAmount getUnitPrice(Itemization itemization) {
    Long amount = 0l;
    if ((itemization.configuration != null && itemization.configuration.selected_options != null) &&
        itemization.configuration.selected_options.modifier_option != null) {
      // Collate all modifier Option selections for this line item to form the unit price
      for (ModifierOptionLineItem modItem : itemization.configuration.selected_options.modifier_option) {
        if ((modItem.amounts != null) && (modItem.amounts.modifier_option_money != null)) {
          amount += modItem.amounts.modifier_option_money.amount;
        }
      }
    }

    Money itemMoney = itemization.amounts.item_variation_price_money;
    return (itemMoney != null && itemMoney.currency_code != null)
        ? new MonetaryAmount(itemMoney.amount + amount,
        Currency.getInstance(itemMoney.currency_code.name()))
        : null;
  }

  /**
   * ITEM_VARIATION maps to ITEMS_SERVICE_ITEM_VARIATION; the other two map to same-named
   * constants.
   */
  private BackingType convertBackingType(Configuration.BackingType bt) {
    switch (bt) {
      case CUSTOM_AMOUNT:
        return BackingType.CUSTOM_AMOUNT;
      case ITEM_VARIATION:
        return BackingType.ITEMS_SERVICE_ITEM_VARIATION;
      case CUSTOM_ITEM_VARIATION:
        return BackingType.CUSTOM_ITEM_VARIATION;
      default:
        throw new IllegalArgumentException(String.format("Unknown backing type %s", bt));
    }
  }

  /**
   * Being a non-static inner class, it needs an enclosing loader instance to construct. Being
   * unchecked, it does not force load's callers to catch it.
   */
  public class InvalidCartException extends RuntimeException {
    public InvalidCartException(String s) {
      super(s);
    }
  }
}
