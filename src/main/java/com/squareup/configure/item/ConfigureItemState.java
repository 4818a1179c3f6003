/*
 * Holds the editable state of one item while it is being configured, and saves part of that state
 * across Android process death as a Mortar Bundler. Subclasses supply the item data through the
 * abstract accessors. This class manages a variable price, a selected variation and a set of
 * picked item option values. cacheCurrentVariationAndVariablePrice snapshots those three so that
 * revertToPreviousVariationAndVariablePrice can roll them back. onSave and onLoad write and read
 * the cached price, the last selected option and both option sets.
 */
package com.squareup.configure.item;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.api.items.Intermission;
import com.squareup.api.items.Item;
import com.squareup.checkout.DiningOption;
import com.squareup.checkout.Discount;
import com.squareup.checkout.OrderDestination;
import com.squareup.checkout.OrderModifier;
import com.squareup.checkout.OrderModifierList;
import com.squareup.checkout.OrderVariation;
import com.squareup.checkout.Tax;
import com.squareup.money.MoneyBuilder;
import com.squareup.protos.client.Employee;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.shared.catalog.connectv2.models.CatalogItemOption;
import com.squareup.shared.catalog.models.CatalogDiscount;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.threeten.bp.Duration;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

public abstract class ConfigureItemState implements Bundler {
  public abstract CommitResult commit();

  protected abstract CurrencyCode getCurrencyCode();

  public abstract Money getCurrentVariablePrice();

  public abstract void setCurrentVariablePrice(Money basePriceAmount);

  /**
   * Amount of the variable price at the last cache, or -1 when there was no current price. On
   * revert, -1 becomes a null price; any other value is rebuilt as Money in getCurrencyCode().
   */
  private long previousVariablePrice;
  private OrderVariation previousVariation;

  protected static final String PREVIOUS_VARIABLE_PRICE_KEY = "PREVIOUS_VARIABLE_PRICE_KEY";
  protected static final String HAS_LAST_SELECTED_OPTION = "HAS_LAST_SELECTED_OPTION";
  protected static final String LAST_SELECTED_OPTION = "LAST_SELECTED_OPTION";
  protected static final String SELECTED_OPTION_PREFIX = "SELECTED_OPTION_";
  protected static final String SELECTED_OPTION_SIZE = "SELECTED_OPTION_SIZE";
  protected static final String PREVIOUS_SELECTED_OPTION_PREFIX = "PREVIOUS_SELECTED_OPTION_";
  protected static final String PREVIOUS_SELECTED_OPTION_SIZE = "PREVIOUS_SELECTED_OPTION_SIZE";

  /**
   * Option values currently picked, kept in insertion order. getSelectedItemOptionValues hands
   * this set out live, and onLoad replaces it with a new instance.
   */
  private Set<String> selectedOptionValues = new LinkedHashSet<>();

  /**
   * Option values cached by {@link #cacheCurrentVariationAndVariablePrice()} and restored by
   * {@link #revertToPreviousVariationAndVariablePrice()}.
   */
  private Set<String> previousSelectedOptionValues = new LinkedHashSet<>();

  public abstract Duration getDuration();

  public abstract void setDuration(Duration duration);

  /**
   * Call this before an edit that may be cancelled; the matching revert restores only what was
   * captured here.
   */
  public void cacheCurrentVariationAndVariablePrice() {
    Money current = getCurrentVariablePrice();
    previousVariablePrice = (current == null) ? -1 : current.amount;
    previousVariation = getSelectedVariation();

    previousSelectedOptionValues.clear();
    previousSelectedOptionValues.addAll(selectedOptionValues);

    // Not tracking the last value, the currently being edited view
    if (lastSelectedOption != null && !lastSelectedOption.isEmpty()) {
      // For example, with selected {"Red", "Large"} and lastSelectedOption "Large", the cached set
      // becomes {"Red"}, so a revert also drops "Large".
      previousSelectedOptionValues.remove(lastSelectedOption);
    }
  }

  public OrderVariation getPreviousVariation() {
    return previousVariation;
  }

  /**
   * Restores the variation, price and option values from the last cache. If no cache has run, it
   * sets a null variation, a zero-amount price (previousVariablePrice still defaults to 0) and
   * empty options.
   */
  public void revertToPreviousVariationAndVariablePrice() {
    setSelectedVariation(previousVariation);

    if (previousVariablePrice == -1) {
      setCurrentVariablePrice(null);
    } else {
      setCurrentVariablePrice(MoneyBuilder.of(previousVariablePrice, getCurrencyCode()));
    }

    selectedOptionValues.clear();
    selectedOptionValues.addAll(previousSelectedOptionValues);
    // Cleared so that a later cache, made before the user picks again, keeps every restored value.
    this.lastSelectedOption = null;
  }

  public abstract String getUnitAbbreviation();

  public abstract boolean isService();

  public abstract Item.Type getItemType();

  public abstract String getName();

  public abstract boolean isGiftCard();

  public abstract void setName(String name);

  public abstract Money getOverridePrice();

  public abstract void setOverridePrice(Money overridePrice);

  public abstract boolean isUnitPriced();

  public abstract String getNote();

  public abstract void setNote(String note);

  public abstract BigDecimal getQuantity();

  public static final BigDecimal MAXIMUM_ITEM_QUANTITY = BigDecimal.valueOf(999_999);

  public abstract void setQuantity(BigDecimal quantity);

  public abstract int getQuantityPrecision();

  public abstract String getItemDescription();

  public abstract void setDiscountApplied(Discount discount, boolean apply);

  public abstract void setDiscountApplied(Discount discount, boolean apply,
      Employee employeeWithCompDiscountApplyPermission);

  public abstract void setTaxApplied(Tax tax, boolean apply);

  public abstract Map<String, Discount> getAppliedDiscounts();

  public abstract Map<String, Tax> getAppliedTaxes();

  public abstract SortedMap<Integer, OrderModifierList> getModifierLists();

  public abstract void clearQuantityPrecisionOverride();

  public abstract void setQuantityPrecisionOverride(int quantityPrecisionOverride);

  public abstract void delete();

  public abstract boolean isDeletable();

  public abstract void voidItem(String selectedReason, Employee employee);

  public abstract boolean isVoidable();

  public abstract boolean isCompable();

  public abstract void compItem(CatalogDiscount compReason, Employee employee);

  public abstract boolean isUncompable();

  public abstract void uncompItem();

  public abstract Itemization.QuantityEntryType getQuantityEntryType();

  public abstract void setQuantityEntryType(Itemization.QuantityEntryType quantityEntryType);

  public abstract Itemization.Configuration.BackingType getBackingType();

  public abstract boolean isConfigurationLockedFromScale();

  public abstract boolean isConfigurationLockedFromTicket();

  public abstract void cacheHasHiddenModifier(boolean hasHiddenModifier);

  public abstract OrderDestination orderDestination();

  public abstract DiningOption getSelectedDiningOption();

  public abstract void setSelectedDiningOption(DiningOption diningOption);

  public abstract List<Intermission> getIntermissions();

  public abstract void setIntermissions(List<Intermission> intermissions);

  @Nullable public abstract OrderVariation getSelectedVariation();

  public abstract void setSelectedVariation(@Nullable OrderVariation selectedVariation);

  public abstract List<OrderVariation> getVariations();

  public abstract SortedMap<Integer, SortedMap<Integer, OrderModifier>> getSelectedModifiers();

  public abstract Money getTotal();

  public abstract List<CatalogItemOption> getItemOptions();


  /**
   * Select an item option value.
   */
  public void selectItemOptionValue(String value) {
    selectedOptionValues.add(value);
  }

  /**
   * Deselect an item option value.
   */
  public void deselectItemOptionValue(String value) {
    selectedOptionValues.remove(value);
  }

  /**
   * Records the option value the user selected last; it is left out when the current
   * selection is cached.
   */
  public void itemOptionValueSelectedByUser(String selectedOptionValue) {
    lastSelectedOption = selectedOptionValue;
  }

  /**
   * Returns the live set, not a copy, so caller changes alter this state directly.
   */
  public Set<String> getSelectedItemOptionValues() {
    return selectedOptionValues;
  }

  @Override public void onEnterScope(MortarScope scope) {
    // do nothing.
  }

  @Override public void onExitScope() {
    // do nothing.
  }

  @Override public void onLoad(Bundle savedInstanceState) {
    // A null bundle means nothing was saved, so every field keeps its current value.
    if (savedInstanceState != null) {
      previousVariablePrice = savedInstanceState.getLong(PREVIOUS_VARIABLE_PRICE_KEY);

      // The flag tells whether a last selected option was saved.
      if (savedInstanceState.getBoolean(HAS_LAST_SELECTED_OPTION)) {
        lastSelectedOption = savedInstanceState.getString(LAST_SELECTED_OPTION);
      } else {
        lastSelectedOption = null;
      }

      // Assigns new set instances, so sets returned earlier by getSelectedItemOptionValues no
      // longer follow this state.
      selectedOptionValues = loadStringSetFromBundle(savedInstanceState, SELECTED_OPTION_SIZE,
          SELECTED_OPTION_PREFIX);
      previousSelectedOptionValues = loadStringSetFromBundle(savedInstanceState,
          PREVIOUS_SELECTED_OPTION_SIZE, PREVIOUS_SELECTED_OPTION_PREFIX);
    }
  }

  @Override public void onSave(Bundle outState) {
    outState.putLong(PREVIOUS_VARIABLE_PRICE_KEY, previousVariablePrice);

    // The flag records whether a last selected option is saved.
    boolean hasLastSelectedOption = lastSelectedOption != null;
    outState.putBoolean(HAS_LAST_SELECTED_OPTION, hasLastSelectedOption);
    if (hasLastSelectedOption) {
      outState.putString(LAST_SELECTED_OPTION, lastSelectedOption);
    }

    // Each set is stored as a count plus one entry per element, because these calls use only plain
    // int and String entries.
    saveStringSetToBundle(outState, SELECTED_OPTION_SIZE, selectedOptionValues,
        SELECTED_OPTION_PREFIX);
    saveStringSetToBundle(outState, PREVIOUS_SELECTED_OPTION_SIZE, previousSelectedOptionValues,
        PREVIOUS_SELECTED_OPTION_PREFIX);
  }

  /**
   * For {"Red", "Large"} with the SELECTED_OPTION_ prefix, this writes SELECTED_OPTION_SIZE=2,
   * SELECTED_OPTION_0=Red and SELECTED_OPTION_1=Large, in the set's iteration order.
   */
  private void saveStringSetToBundle(Bundle bundle, String sizeKey, Set<String> set,
      String prefix) {
    bundle.putInt(sizeKey, set.size());
    Iterator<String> setIterator = set.iterator();
    int counter = 0;
    while (setIterator.hasNext()) {
      bundle.putString(getSetElementKey(prefix, counter), setIterator.next());
      counter++;
    }
  }

  /**
   * Reads the count, then the keys prefix+0 through prefix+(count-1), into a LinkedHashSet so the
   * saved order comes back. Bundle.getInt returns 0 for a missing size key, which yields an empty
   * set.
   */
  private Set<String> loadStringSetFromBundle(Bundle savedInstanceState, String sizeKey,
      String prefix) {
    int size = savedInstanceState.getInt(sizeKey);
    Set<String> set = new LinkedHashSet<>();
    for (int i = 0; i < size; i++) {
      set.add(savedInstanceState.getString(getSetElementKey(prefix, i)));
    }
    return set;
  }

  private String getSetElementKey(String prefix, int counter) {
    return prefix + counter;
  }

  /**
   * Option value the user touched most recently, or null. The cache leaves it out, revert clears
   * it, and onSave stores it with a presence flag because it may be null.
   */
  private String lastSelectedOption;

  public enum CommitResult {
    SUCCESS, NO_SELECTED_VARIATION, EXCEEDS_GIFT_CARD_MAX
  }
}
