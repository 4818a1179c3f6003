/*
 * Logs analytics about advanced modifier use in a cart. logModifiers runs four separate checks.
 * Pre-selected and hidden modifiers are counted straight from the cart items. Min/max limits and
 * the skip-modifier-screen flag need catalog lookups, so they run through cogs.execute: a query
 * step builds a per-item map from the local catalog, and a result step counts and logs it. Every
 * count weighs items by quantity, and each event is logged only when its count is above zero.
 */
package com.squareup.log.advancedmodifiers;

import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.Analytics;
import com.squareup.checkout.CartItem;
import com.squareup.cogs.Cogs;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemItemModifierListMembership;
import com.squareup.shared.catalog.models.ItemModifierOverride;
import com.squareup.util.BigDecimals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AdvancedModifierLogger {
  private final AccountStatusSettings settings;
  private final Cogs cogs;
  private final Analytics analytics;

  @Inject AdvancedModifierLogger(
      AccountStatusSettings settings,
      Cogs cogs,
      Analytics analytics) {
    this.settings = settings;
    this.cogs = cogs;
    this.analytics = analytics;
  }

  /**
   * Returns a new list of the items whose isInteresting is true, in cart order; the input list is
   * not changed.
   */
  public static List<CartItem> interestingItems(List<CartItem> cart) {
    List<CartItem> interestingItems = new ArrayList<>();
    for (CartItem item : cart) {
      if (item.isInteresting()) {
        interestingItems.add(item);
      }
    }
    return interestingItems;
  }

  @VisibleForTesting
  static boolean hasMinModifierRequirement(Map<String, ItemModifierOverride> allOverrides) {
    for (ItemModifierOverride override : allOverrides.values()) {
      if (override.minSelectedModifiers > 0) {
        return true;
      }
    }
    return false;
  }

  @VisibleForTesting
  static boolean hasMaxModifierLimit(Map<String, ItemModifierOverride> allOverrides) {
    for (ItemModifierOverride override : allOverrides.values()) {
      if (override.maxSelectedModifiers > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * A check that returns early because its setting is off does not stop the checks after it.
   */
  public void logModifiers(List<CartItem> cart) {
    logPreSelectedModifiers(cart);
    logMinMaxModifiers(cart);
    logSkipModifierDetailScreen(cart);
    logHideModifiersFromCustomer(cart);
  }

  @VisibleForTesting
  void logPreSelectedModifiers(List<CartItem> cart) {
    int numberOfPreSelectedItems = 0;
    int numberOfPreSelectedModifiers = 0;

    for (CartItem item : cart) {
      // The modifier count is scaled by quantity; for example, quantity 3 with 2 pre-selected
      // modifiers adds 3 items and 6 modifiers.
      int quantity = BigDecimals.asIntOr1(item.quantity);
      int numPreSelectedModifiers = item.preSelectedModifierCountForSelectedModifiers() * quantity;

      if (numPreSelectedModifiers > 0) {
        numberOfPreSelectedItems += quantity;
        numberOfPreSelectedModifiers += numPreSelectedModifiers;
      }
    }

    if (numberOfPreSelectedItems > 0) {
      analytics.logEvent(
          new PreSelectedModifierUsedEvent(numberOfPreSelectedItems,
              numberOfPreSelectedModifiers));
    }
  }

  @VisibleForTesting
  void logMinMaxModifiers(List<CartItem> cart) {
    // The first lambda queries the local catalog for the cart's overrides; the second receives
    // that result and counts it.
    cogs.execute(local -> allOverrides(local, cart),
        catalogResult -> doLogMinMaxModifiers(catalogResult.get()));
  }

  @VisibleForTesting
  void logSkipModifierDetailScreen(List<CartItem> cart) {
    // When the setting is off, this returns before any catalog query is made.
    if (!settings.isSkipModifierDetailScreenEnabled()) {
      return;
    }
    cogs.execute(local -> skipMap(local, cart),
        catalogResult -> doLogSkipModifierDetailScreen(catalogResult.get()));
  }

  @VisibleForTesting
  void logHideModifiersFromCustomer(List<CartItem> cart) {
    if (!settings.isHideModifiersOnReceiptsEnabled()) {
      return;
    }
    int itemsWithHiddenModifiers = 0;

    for (CartItem item : cart) {
      if (item.hasHiddenModifier()) {
        // Counts units, not lines: one line with quantity 4 adds 4.
        itemsWithHiddenModifiers += BigDecimals.asIntOr1(item.quantity);
      }
    }

    if (itemsWithHiddenModifiers > 0) {
      analytics.logEvent(new HideModifierFromCustomerEvent(itemsWithHiddenModifiers));
    }
  }

  @VisibleForTesting
  Map<CartItem, Map<String, ItemModifierOverride>> allOverrides(Catalog.Local local,
      List<CartItem> cart) {
    Map<CartItem, Map<String, ItemModifierOverride>> loadedOverrides = new LinkedHashMap<>();

    for (CartItem cartItem : cart) {
      // Items without a catalog id are left out of the map, so they never count toward min or max.
      // An item whose memberships are all disabled or not advanced still gets an empty map, which
      // counts toward neither.
      if (cartItem.itemId == null) {
        continue;
      }
      Map<String, ItemModifierOverride> overrides = new LinkedHashMap<>();

      for (CatalogItemItemModifierListMembership membership
          : local.findItemModifierMemberships(cartItem.itemId)) {
        if (membership.isEnabled() && membership.isAdvancedModifierEnabled()) {
          // Keyed by modifier list id, so a later membership for the same list replaces an earlier
          // one.
          overrides.put(membership.getModifierListId(), membership.getItemModifierOverride());
        }
      }
      loadedOverrides.put(cartItem, overrides);
    }
    return loadedOverrides;
  }

  @VisibleForTesting
  void doLogMinMaxModifiers(Map<CartItem, Map<String, ItemModifierOverride>> catalog) {
    // An item counts once per unit of quantity in each tally it qualifies for, and the same item
    // can count toward both.
    if (catalog != null) {
      int itemsWithMinModifier = 0;
      int itemsWithMaxModifier = 0;
      for (Map.Entry<CartItem, Map<String, ItemModifierOverride>> entry : catalog.entrySet()) {
        Map<String, ItemModifierOverride> map = entry.getValue();
        CartItem cartItem = entry.getKey();
        int quantity = BigDecimals.asIntOr1(cartItem.quantity);

        if (hasMinModifierRequirement(map)) {
          itemsWithMinModifier += quantity;
        }

        if (hasMaxModifierLimit(map)) {
          itemsWithMaxModifier += quantity;
        }
      }

      if (itemsWithMinModifier > 0 || itemsWithMaxModifier > 0) {
        analytics.logEvent(new MinMaxModifierUsedEvent(itemsWithMinModifier, itemsWithMaxModifier));
      }
    }
  }

  @VisibleForTesting
  Map<CartItem, Boolean> skipMap(Catalog.Local local, List<CartItem> cart) {
    Map<CartItem, Boolean> loadedSkipModifierScreens = new LinkedHashMap<>();

    for (CartItem cartItem : cart) {
      if (cartItem.itemId == null) {
        continue;
      }
      CatalogItem item = local.findByIdOrNull(CatalogItem.class, cartItem.itemId);
      // Items missing from the catalog map to false, so the value is never null when it is unboxed
      // in doLogSkipModifierDetailScreen.
      loadedSkipModifierScreens.put(cartItem, item != null && item.skipsModifierScreen());
    }

    return loadedSkipModifierScreens;
  }

  @VisibleForTesting
  void doLogSkipModifierDetailScreen(Map<CartItem, Boolean> loadedSkipModifierScreens) {
    if (loadedSkipModifierScreens != null) {
      int itemsWithSkipModifierScreen = 0;
      for (Map.Entry<CartItem, Boolean> entry : loadedSkipModifierScreens.entrySet()) {
        Boolean skipModifierScreen = entry.getValue();
        int quantity = BigDecimals.asIntOr1(entry.getKey().quantity);
        if (skipModifierScreen) {
          itemsWithSkipModifierScreen += quantity;
        }
      }

      if (itemsWithSkipModifierScreen > 0) {
        analytics.logEvent(new SkipItemModalEvent(itemsWithSkipModifierScreen));
      }
    }
  }
}
