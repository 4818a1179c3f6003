/*
 * Holds the editable setup of one catalog item while it is configured for a sale, and turns it
 * into a CartItem through finish(). The constructor copies the item's fields, builds the default,
 * rule-based and applied tax maps from the enabled catalog taxes, pre-selects on-by-default
 * modifiers and wraps each catalog variation as an OrderVariation. Callers then choose a
 * variation, quantity, taxes, discounts and a dining option before building. Every finish() call
 * pushes the current state into one shared CartItem.Builder. That builder also gathers itemization
 * events, a name and an id pair, so these carry over to every later build. A variation must be
 * selected before finish(), which reads selectedVariation without a null check.
 */
package com.squareup.configure.item;

import androidx.annotation.Nullable;

import com.squareup.api.items.Item;
import com.squareup.api.items.MenuCategory;
import com.squareup.checkout.CartItem;
import com.squareup.checkout.DiningOption;
import com.squareup.checkout.Discount;
import com.squareup.checkout.Discounts;
import com.squareup.checkout.OrderModifier;
import com.squareup.checkout.OrderModifierList;
import com.squareup.checkout.OrderVariation;
import com.squareup.checkout.Tax;
import com.squareup.checkout.util.ItemizationEvents;
import com.squareup.money.MoneyBuilder;
import com.squareup.payment.OrderTaxRule;
import com.squareup.payment.OrderVariationNames;
import com.squareup.protos.client.Employee;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.quantity.UnitDisplayData;
import com.squareup.shared.catalog.connectv2.models.CatalogItemOption;
import com.squareup.shared.catalog.connectv2.models.CatalogMeasurementUnit;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemModifierList;
import com.squareup.shared.catalog.models.CatalogItemModifierOption;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.models.CatalogTax;
import com.squareup.shared.catalog.models.ItemModifierOverride;
import com.squareup.util.ConditionalTaxesHelper;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * WorkingItem is entered when a user selects an item from the
 * catalog.  It is built into a {@link CartItem}, but is not in the
 * cart until added.
 */
public class WorkingItem {

  /**
   * The catalog item ID, or null when the catalog item has an empty ID.
   */
  @Nullable public final String itemId;

  /**
   * Copied once from the catalog item. name, description and image seed the builder, isGiftCard
   * stops tax recomputation on a dining option change, and itemType decides whether appointment
   * details are attached in finish().
   */
  public final String name;
  public final String itemDescription;
  public final boolean isGiftCard;
  public final Item.Type itemType;
  @Nullable public final String imageUrl;

  /**
   * Currently selected variation. {@link OrderVariation#CUSTOM_ITEM_VARIATION}
   * for custom amount items.
   */
  public OrderVariation selectedVariation;

  /**
   * The override price of the item, passed to the {@link CartItem} built by {@link #finish()}.
   */
  public Money overridePrice;

  /**
   * The current price of a variable priced item, used as the variable price of the built
   * {@link CartItem} when the selected variation is variable priced.
   */
  public Money currentVariablePrice;

  /**
   * Keyed by discount id: the passed discounts minus those dropped by
   * Discounts.removeDiscountsThatCanBeAppliedToOnlyOneItem. Changed afterwards by
   * setDiscountApplied.
   */
  public final Map<String, Discount> appliedDiscounts;
  /**
   * Null until setSelectedDiningOption is called. Until then, tax rules are judged against
   * cartLevelDiningOption.
   */
  private DiningOption selectedDiningOption;

  public String note;

  /**
   * The quantity of items of this {@link #selectedVariation}. Reset to zero when a unit-priced
   * variation is selected.
   */
  public BigDecimal quantity = BigDecimal.ONE;

  /**
   * The method by which the {@link #quantity} was entered; by default MANUALLY_ENTERED.
   */
  public Itemization.QuantityEntryType quantityEntryType =
      Itemization.QuantityEntryType.MANUALLY_ENTERED;

  /** The current modifier lists and their corresponding mutable selections. */
  public final SortedMap<Integer, OrderModifierList> modifierLists;
  /**
   * Keyed by each list's clientOrdinal, then by modifier ordinal. It starts out holding only the
   * modifiers that are on by default.
   */
  public final SortedMap<Integer, SortedMap<Integer, OrderModifier>> selectedModifiers;

  /**
   * The item's own skip flag. skipsConfigureItemDetailScreen also weighs modifier and unit-price
   * needs.
   */
  public final boolean skipConfigureItemDetailScreenSetting;

  /**
   * Baseline for the first rule-based tax computation, and for spotting a change on the first
   * item-level dining option selection.
   */
  private final DiningOption cartLevelDiningOption;
  private final List<OrderTaxRule> taxRules;
  /**
   * Ids of taxes the user toggled through setTaxApplied. Passed to updateAppliedTaxes on every
   * recomputation.
   */
  private final Set<String> userEditedTaxIds;
  /**
   * Enabled catalog taxes keyed by tax id. Filled once in initializeTaxes.
   */
  private final Map<String, Tax> defaultTaxes;
  /**
   * Derived from defaultTaxes and taxRules for the current dining option. Reassigned whenever it
   * is recomputed.
   */
  private Map<String, Tax> ruleBasedTaxes;
  /**
   * Reassigned to whatever updateAppliedTaxes returns, so a map obtained earlier from
   * getAppliedTaxes may not reflect later recomputations.
   */
  private Map<String, Tax> appliedTaxes;
  /**
   * Set only in the constructor, when some list's default selections fall short of its minimum.
   */
  private boolean requiresModifierSelection = false;
  /**
   * True when a modifier selected by default is hidden from the customer. setHasHiddenModifier can
   * overwrite it.
   */
  private boolean hasHiddenModifier;
  private final Employee employee;

  /**
   * {@link #variations} is an ordered, unmodifiable list of {@link OrderVariation}.
   */
  public List<OrderVariation> variations;
  /**
   * Mutable copy of the constructor's list, passed to the builder on each finish().
   */
  public List<CatalogItemOption> itemOptions;

  /**
   * The merchant catalog object token of the catalog item.
   */
  @Nullable public final String merchantObjectCatalogToken;

  /**
   * Whether the catalog item is available for online purchase.
   */
  private final boolean isEcomAvailable;
  /**
   * One builder reused by every finish() call. Events, the item name and the id pair added to it
   * stay for all later builds.
   */
  private final CartItem.Builder orderItemBuilder;
  /**
   * Stays null until the first finish(), which marks that the creation event has been recorded.
   */
  private Date createdAt;

  public WorkingItem(CatalogItem item,
      String imageUrl,
      Itemization.BackingDetails backingDetails,
      MenuCategory menuCategory,
      List<CatalogTax> catalogTaxes,
      List<OrderTaxRule> taxRules,
      Map<String, Discount> appliedDiscounts,
      Map<String, Itemization.Event> itemizationHistory,
      List<CatalogItemVariation> variations,
      Map<CatalogItemModifierList, List<CatalogItemModifierOption>> itemModifierLists,
      Map<String, ItemModifierOverride> itemModifierOverrides,
      DiningOption cartLevelDiningOption,
      Res res,
      Employee employee,
      Map<String, CatalogMeasurementUnit> measurementUnits,
      List<CatalogItemOption> itemOptions) {
    // An empty id becomes null. initializeTaxes then treats the item as a custom amount because
    // itemId == null.
    this.itemId = item.getId().isEmpty() ? null : item.getId();
    this.name = item.getName();
    this.itemDescription = item.getDescription();
    this.isGiftCard = item.isGiftCard();
    this.itemType = item.getItemType();
    this.imageUrl = imageUrl;
    this.employee = employee;
    this.skipConfigureItemDetailScreenSetting = item.skipsModifierScreen();
    this.cartLevelDiningOption = cartLevelDiningOption;

    this.taxRules = taxRules;
    this.userEditedTaxIds = new LinkedHashSet<>();
    this.defaultTaxes = new LinkedHashMap<>();
    this.ruleBasedTaxes = new LinkedHashMap<>();
    this.appliedTaxes = new LinkedHashMap<>();
    // Runs only after the tax maps, taxRules and cartLevelDiningOption are assigned, since
    // initializeTaxes reads all of them.
    initializeTaxes(catalogTaxes);

    this.appliedDiscounts = new LinkedHashMap<>(appliedDiscounts);
    Discounts.removeDiscountsThatCanBeAppliedToOnlyOneItem(this.appliedDiscounts);
    this.modifierLists = OrderModifierList.modifierListsFrom(itemModifierLists, itemModifierOverrides);
    this.selectedModifiers = new TreeMap<>();
    // Example: a list with a minimum of 2 and one default-on modifier keeps 1 selection; 1 < 2
    // sets requiresModifierSelection.
    for (OrderModifierList list : this.modifierLists.values()) {
      SortedMap<Integer, OrderModifier> selectedModifiers = new TreeMap<>();
      for (Integer modifierOrdinal : list.modifiers.keySet()) {
        OrderModifier orderModifier = list.modifiers.get(modifierOrdinal);
        if (orderModifier != null && orderModifier.getOnByDefault()) {
          selectedModifiers.put(modifierOrdinal, orderModifier);
          if (orderModifier.getHideFromCustomer()) {
            hasHiddenModifier = true;
          }
        }
      }
      if (selectedModifiers.size() < list.getMinSelectedModifiers()) {
        requiresModifierSelection = true;
      }
      this.selectedModifiers.put(list.clientOrdinal, selectedModifiers);
    }

    // Each variation's measurement unit is looked up by token. An unknown or blank token passes a
    // null unit to OrderVariation.of and UnitDisplayData.
    List<OrderVariation> orderVariations = new ArrayList<>();
    for (CatalogItemVariation catalogVariation : variations) {
      CatalogMeasurementUnit catalogMeasurementUnit = getCatalogMeasurementUnit(catalogVariation, measurementUnits);
      OrderVariation orderVariation = OrderVariation.of(catalogVariation,
          catalogMeasurementUnit,
          UnitDisplayData.fromCatalogMeasurementUnit(res, catalogMeasurementUnit),
          OrderVariationNames.displayNameFromCatalogVariation(res, catalogVariation));
      orderVariations.add(orderVariation);
    }
    // Fixed order; selectVariation and skipsConfigureItemDetailScreen index into it by position.
    this.variations = Collections.unmodifiableList(orderVariations);

    this.itemOptions = new ArrayList<>();
    this.itemOptions.addAll(itemOptions);

    this.isEcomAvailable = new CatalogItem.Builder(item).isEcomAvailable();
    this.merchantObjectCatalogToken = item.getMerchantCatalogObjectToken();

    // Seeds the builder with the identity and display fields. finish() supplies the rest of the
    // state on each call.
    orderItemBuilder = new CartItem.Builder()
        .of(item.getColor(), item.getAbbreviationOrAbbreviatedName(), itemId,
            this.name, this.itemDescription, this.imageUrl)
        .backingDetails(backingDetails)
        .category(menuCategory);

    // Only carry over history events for the discounts that were passed in.
    if (itemizationHistory != null) {
      for (Map.Entry<String, Itemization.Event> event : itemizationHistory.entrySet()) {
        if (appliedDiscounts.containsKey(event.getKey()) && event.getValue() != null) {
          this.orderItemBuilder.addEvent(event.getValue());
        }
      }
    }
  }

  public WorkingItem(CatalogItem item,
      String imageUrl,
      Itemization.BackingDetails backingDetails,
      MenuCategory menuCategory,
      List<CatalogTax> catalogTaxes,
      List<OrderTaxRule> taxRules,
      Map<String, Discount> discounts,
      List<CatalogItemVariation> variations,
      Map<CatalogItemModifierList, List<CatalogItemModifierOption>> itemModifierLists,
      Map<String, ItemModifierOverride> itemModifierOverrides,
      DiningOption cartLevelDiningOption,
      Res res,
      Employee employee,
      Map<String, CatalogMeasurementUnit> measurementUnits,
      List<CatalogItemOption> itemOptions
  ) {
    // Passes no itemization history, so the builder starts with no carried-over events.
    this(item, imageUrl, backingDetails, menuCategory, catalogTaxes, taxRules, discounts, null,
        variations, itemModifierLists, itemModifierOverrides, cartLevelDiningOption, res, employee,
        measurementUnits, itemOptions);
  }

  public BigDecimal getQuantity() {
    return quantity;
  }

  public void setQuantity(BigDecimal quantity) {
    this.quantity = quantity;
  }

  public Itemization.QuantityEntryType getQuantityEntryType() {
    return quantityEntryType;
  }

  public void setQuantityEntryType(Itemization.QuantityEntryType type) {
    this.quantityEntryType = type;
  }

  /**
   * Picks index 0. With no variations, List.get throws IndexOutOfBoundsException.
   */
  public void selectOnlyVariation() {
    selectVariation(0);
  }

  public void selectVariation(int position) {
    this.selectedVariation = variations.get(position);
    // Mutates the shared OrderVariation in the list, resetting any earlier unit override to its
    // catalog unit.
    this.selectedVariation.setQuantityUnitOverride(selectedVariation.getQuantityUnit());

    // Unit-priced items start with a zero quantity.
    if (selectedVariation.isUnitPriced()) {
      // Other variations keep the current quantity. For example, 3 becomes 0 when a unit-priced
      // variation is chosen and stays 0 after switching back.
      quantity = BigDecimal.ZERO;
    }
  }

  /**
   * Given a {@link CurrencyCode}, set the current amount to zero w/ that currency unit.
   */
  public void setZeroCurrentAmount(CurrencyCode currencyUnit) {
    // Once set, total() no longer returns null for a variable-priced variation that has no entered
    // price.
    currentVariablePrice = MoneyBuilder.of(0L, currencyUnit);
  }

  public boolean hasTaxRules() {
    return !taxRules.isEmpty();
  }

  public CartItem finishWithOnlyFixedPrice() {
    // Overwrites any earlier variation choice and may zero the quantity as selectVariation does.
    selectOnlyVariation();
    return finish();
  }

  /**
   * Creates a CartItem from the configuration of this item.
   */
  public CartItem finish() {
    // One timestamp, taken on the first call, is shared by createdAt and the single creation event
    // so the two always match.
    if (createdAt == null) {
      createdAt = new Date();
      orderItemBuilder.addEvent(ItemizationEvents.creationEvent(employee, createdAt));
    }
    // Every call re-sends the full current state to the same builder, so the last values set win.
    orderItemBuilder.variations(variations)
        .selectedVariation(selectedVariation)
        .overridePrice(overridePrice)

        .selectedDiningOption(selectedDiningOption)
        .defaultTaxes(defaultTaxes)
        .ruleBasedTaxes(ruleBasedTaxes)
        .appliedTaxes(appliedTaxes)
        .userEditedTaxIds(userEditedTaxIds)
        .appliedDiscounts(appliedDiscounts)
        .notes(note)
        .quantity(quantity)
        .quantityEntryType(quantityEntryType)
        .createdAt(createdAt)
        .modifierLists(modifierLists)
        .selectedModifiers(selectedModifiers)
        .skipModifierDetailScreen(skipConfigureItemDetailScreenSetting)
        .hasHiddenModifier(hasHiddenModifier)
        .itemOptions(itemOptions)
        .isEcomAvailable(isEcomAvailable)
        .merchantCatalogObjectToken(merchantObjectCatalogToken);

    if (isCustomAmountItem()) {
      orderItemBuilder.backingType(Itemization.Configuration.BackingType.CUSTOM_AMOUNT);
    }

    // Throws NullPointerException when no variation is selected. The variable price passed here
    // may still be null.
    if (selectedVariation.isVariablePriced()) {
      orderItemBuilder.variablePrice(currentVariablePrice);
    }

    // Durations are sent in milliseconds, taken from the selected variation, with the ordinal
    // fixed at 0.
    if (itemType == Item.Type.APPOINTMENTS_SERVICE) {
      Itemization.FeatureDetails featureDetails = new Itemization.FeatureDetails.Builder()
          .appointments_service_details(
              new Itemization.FeatureDetails.AppointmentsServiceDetails.Builder()
                  .service_id(itemId)
                  .service_duration(selectedVariation.getDuration().toMillis())
                  .pricing_type(selectedVariation.getItemVariation().pricing_type)
                  .transition_time_duration(selectedVariation.getTransitionTime().toMillis())
                  .intermissions(selectedVariation.getIntermissions())
                  .ordinal(0)
                  .build())
          .build();
      orderItemBuilder.featureDetails(featureDetails);
    }

    return orderItemBuilder.build();
  }

  /**
   * @return the total price of the CartItem built from this configuration, or null if no
   * variation is selected or a variable price has not been entered yet.
   */
  public Money total() {
    if (selectedVariation == null) {

      // this happens if we call total() before the user has selected a variation.  The caller
      // should handle this and not assume non-null
      return null;

    } else if (selectedVariation.isVariablePriced() && currentVariablePrice == null) {

      // the user has not entered the variable price
      return null;

    } else {
      // Builds a whole cart item just to price it. The first such call also records createdAt and
      // the creation event on the shared builder.
      return finish().total();

    }
  }

  Map<String, Tax> getRuleBasedTaxes() {
    return ruleBasedTaxes;
  }

  public Set<String> getUserEditedTaxIds() {
    return userEditedTaxIds;
  }

  public Map<String, Tax> getAppliedTaxes() {
    return appliedTaxes;
  }

  public DiningOption getSelectedDiningOption() {
    return selectedDiningOption;
  }

  /**
   * The tax id is recorded as user-edited whether it is added or removed, and that set feeds later
   * recomputation in setSelectedDiningOption.
   */
  public void setTaxApplied(Tax tax, boolean selected) {
    if (selected) {
      appliedTaxes.put(tax.id, tax);
    } else {
      appliedTaxes.remove(tax.id);
    }

    userEditedTaxIds.add(tax.id);
  }

  /**
   * Passes no employee, so no add or remove event is recorded.
   */
  public void setDiscountApplied(Discount discount, boolean selected) {
    setDiscountApplied(discount, selected, null);
  }

  /**
   * Events are added only when an employee is given. The discount map changes either way.
   */
  public void setDiscountApplied(Discount discount, boolean selected, Employee employee) {
    if (selected) {
      appliedDiscounts.put(discount.id, discount);
      if (employee != null) {
        orderItemBuilder.addEvent(ItemizationEvents.discountAddEvent(employee, discount.id()));
      }
    } else {
      appliedDiscounts.remove(discount.id);
      if (employee != null) {
        orderItemBuilder.addEvent(ItemizationEvents.discountRemoveEvent(employee, discount.id()));
      }
    }
  }

  public void setSelectedDiningOption(DiningOption diningOption) {
    // A null option fails this precondition before any state changes.
    Preconditions.nonNull(diningOption, "selected item-level dining option");

    // On the first selection, choosing the cart-level option counts as no change, so the taxes
    // already computed for that option in the constructor are kept.
    boolean diningOptionChanged = selectedDiningOption == null
        ? !diningOption.equals(cartLevelDiningOption)
        : !diningOption.equals(selectedDiningOption);
    selectedDiningOption = diningOption;

    // Skipped for gift cards and when there are no tax rules. Custom status here comes from the
    // selected variation, not from the null id used at construction.
    if (!taxRules.isEmpty() && diningOptionChanged && !isGiftCard) {
      this.ruleBasedTaxes = ConditionalTaxesHelper.updateRuleBasedTaxes(itemId, isCustomAmountItem(),
          defaultTaxes, taxRules, diningOption);
      this.appliedTaxes =
          ConditionalTaxesHelper.updateAppliedTaxes(ruleBasedTaxes, appliedTaxes, userEditedTaxIds);
    }
  }

  public boolean skipsConfigureItemDetailScreen() {
    // All three conditions must hold. The unit-price check always uses the first variation,
    // whatever is selected, and throws if the list is empty.
    return skipConfigureItemDetailScreenSetting
        && !requiresModifierSelection
        && !variations.get(0).isUnitPriced();
  }

  public boolean getRequiresModifierSelection() {
    return requiresModifierSelection;
  }

  public void setHasHiddenModifier(boolean hasHiddenModifier) {
    this.hasHiddenModifier = hasHiddenModifier;
  }

  public boolean isCustomAmountItem() {
    // Compares identity with the shared constant, not equality.
    return (selectedVariation != null)
        && (selectedVariation == OrderVariation.CUSTOM_ITEM_VARIATION);
  }

  /**
   * Only enabled catalog taxes become defaults. Applied taxes are then derived while
   * userEditedTaxIds is still empty.
   */
  private void initializeTaxes(List<CatalogTax> taxList) {
    for (CatalogTax catalogTax : taxList) {
      if (catalogTax.isEnabled()) {
        Tax tax = Tax.Builder.from(catalogTax).build();
        defaultTaxes.put(tax.id, tax);
      }
    }

    // At construction, a null itemId (an empty catalog id) is what marks a custom amount item.
    this.ruleBasedTaxes =  ConditionalTaxesHelper.updateRuleBasedTaxes(itemId, itemId == null,
        defaultTaxes, taxRules, cartLevelDiningOption);
    this.appliedTaxes =
        ConditionalTaxesHelper.updateAppliedTaxes(ruleBasedTaxes, appliedTaxes, userEditedTaxIds);
  }

  @Nullable private static CatalogMeasurementUnit getCatalogMeasurementUnit(
      CatalogItemVariation catalogVariation,
      Map<String, CatalogMeasurementUnit> availableCatalogMeasurementUnits
  ) {
    String catalogToken = catalogVariation.getCatalogMeasurementUnitToken();
    // Returns null for a blank token or a token missing from the map, rather than failing.
    return !Strings.isBlank(catalogToken)
        && availableCatalogMeasurementUnits.containsKey(catalogToken)
        ? availableCatalogMeasurementUnits.get(catalogToken)
        : null;
  }

  /** @see #finish() */
  public WorkingItem setOrderItemName(String orderItemName) {
    // Stored on the shared builder, so the name holds for every later finish().
    orderItemBuilder.itemName(orderItemName);
    return this;
  }

  public WorkingItem setGiftCardDetails(
      Itemization.Configuration.SelectedOptions.ItemVariationDetails.GiftCardDetails giftCardDetails) {
    // Mutates the selected OrderVariation and throws NullPointerException if none is selected.
    selectedVariation.setGiftCardDetails(giftCardDetails);
    return this;
  }

  /** @see #finish() */
  public void setIdPair(IdPair idPair) {
    // Stored on the shared builder and used by every later finish().
    orderItemBuilder.idPair(idPair);
  }

  /** @see #finish() */
  public IdPair ensureIdPair() {
    // Delegates to the builder, so the id pair it returns stays on the builder and is carried by
    // later finish() calls.
    return orderItemBuilder.ensureIdPair();
  }
}
