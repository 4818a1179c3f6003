package com.squareup.checkout;

import androidx.annotation.Nullable;

import com.squareup.api.items.Fee;
import com.squareup.api.items.MenuCategory;
import com.squareup.calc.AdjustedItem;
import com.squareup.calc.Adjuster;
import com.squareup.calc.constants.RoundingType;
import com.squareup.calc.order.Item;
import com.squareup.calc.util.CalculationHelper;
import com.squareup.checkout.util.ISO8601Dates;
import com.squareup.money.MoneyBuilder;
import com.squareup.protos.client.IdPair;
import com.squareup.itemsorter.SortableItem;
import com.squareup.payment.OrderVariationNames;
import com.squareup.protos.client.bills.DiscountLineItem;
import com.squareup.protos.client.bills.FeeLineItem;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.client.bills.Itemization.Configuration.SelectedOptions;
import com.squareup.protos.client.bills.Itemization.Configuration.SelectedOptions.ItemVariationDetails;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.shared.catalog.connectv2.models.CatalogItemOption;
import com.squareup.protos.client.bills.ModifierOptionLineItem;
import com.squareup.util.Res;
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
import java.util.UUID;

/**
 * One item in the cart: its itemization id pair, the variation sold and its price, quantity and
 * modifiers, the discounts and taxes applied to it, its category and the history of events
 * (creation, comps, voids, splits, discounts) recorded on it. Immutable; changes go through
 * {@link #buildUpon()}.
 *
 * <p>Its {@link #total()} is the pricing library's ({@link Adjuster}), in calculation phase order: the base amount (unit price
 * times quantity, plus the modifiers), less the discounts (amount phase, then percentage phase,
 * high priority first within a phase), plus the additive taxes on what the discounts leave
 * (a discount that does not change the tax basis is added back for them). Inclusive taxes are
 * already part of the price (the adjuster still reports what each holds). Fractions of a minor
 * unit round half up.
 */
public final class CartItem implements Item, SortableItem<CartItem, DiningOption> {

  public final IdPair idPair;
  public final List<Itemization.Event> events;
  public final OrderVariation selectedVariation;
  public final List<OrderVariation> variations;
  private final String categoryId;
  /**
   * For an item rebuilt from a bill's itemization: the amount (in the smallest unit of its
   * currency) each applied discount and tax applied to it on that bill, by adjustment id; null
   * otherwise.
   */
  public final Map<String, Long> itemizedAdjustmentAmountsFromTransactionsHistoryById;

  public final String color;
  public final String abbreviation;
  public final String itemId;
  public final String itemName;
  public final String itemDescription;
  public final String imageUrl;
  public final Itemization.BackingDetails backingDetails;
  public final Itemization.Configuration.BackingType backingType;
  public final Itemization.FeatureDetails featureDetails;

  public final Money overridePrice;
  public final Money variablePrice;
  public final BigDecimal quantity;
  public final Itemization.QuantityEntryType quantityEntryType;
  public final String notes;
  public final Date createdAt;

  public final DiningOption selectedDiningOption;
  public final Map<String, Tax> defaultTaxes;
  public final Map<String, Tax> ruleBasedTaxes;
  public final Map<String, Tax> appliedTaxes;
  public final Set<String> userEditedTaxIds;
  public final Map<String, Discount> appliedDiscounts;

  public final SortedMap<Integer, OrderModifierList> modifierLists;
  public final SortedMap<Integer, SortedMap<Integer, OrderModifier>> selectedModifiers;
  public final boolean skipModifierDetailScreen;
  public final boolean hasHiddenModifier;
  public final List<CatalogItemOption> itemOptions;
  public final boolean isEcomAvailable;
  public final String merchantCatalogObjectToken;
  /** True when the item's configuration (variation, modifiers) may no longer be changed. */
  public final boolean lockConfiguration;
  /** Where the item goes at the table (shared, or some seats); null when it has none. */
  public final OrderDestination destination;
  private final boolean voided;

  /** The item of a bill's returned itemization, as the bill history shows it. */
  public static CartItem fromRefundedItemization(
      com.squareup.protos.client.bills.Cart.ReturnLineItems.ReturnItemization returned, Res res,
      List<com.squareup.protos.client.bills.Cart.FeatureDetails.Seating.Seat> seats) {
    Itemization.FeatureDetails details = returned.itemization.feature_details;
    return new Builder()
        .fromItemizationHistory(returned.itemization, res, OrderVariationNames.INSTANCE)
        .featureDetails(details)
        .destination(details == null ? null : OrderDestination.fromFeatureDetails(details, seats))
        .build();
  }

  /** Whether the item sold or loaded a gift card. */
  public boolean isGiftCard() {
    return selectedVariation != null && selectedVariation.getGiftCardDetails() != null;
  }

  /** The server's token of the item's gift card; null when it is none or the server gave none. */
  public String getGiftCardServerToken() {
    return isGiftCard() ? selectedVariation.getGiftCardDetails().gift_card_server_token : null;
  }

  @Override public DiningOption getSelectedDiningOption() {
    return selectedDiningOption;
  }

  /** This item with {@code diningOption} chosen for it. */
  @Override public CartItem setSelectedDiningOption(DiningOption diningOption) {
    return buildUpon().selectedDiningOption(diningOption).build();
  }

  private CartItem(Builder builder) {
    this.idPair = builder.idPair;
    this.events = Collections.unmodifiableList(new ArrayList<>(builder.events));
    this.selectedVariation = builder.selectedVariation;
    this.variations = Collections.unmodifiableList(new ArrayList<>(builder.variations));
    this.categoryId = builder.categoryId;
    this.color = builder.color;
    this.abbreviation = builder.abbreviation;
    this.itemId = builder.itemId;
    this.itemName = builder.itemName;
    this.itemDescription = builder.itemDescription;
    this.imageUrl = builder.imageUrl;
    this.backingDetails = builder.backingDetails;
    this.backingType = builder.backingType;
    this.featureDetails = builder.featureDetails;
    this.overridePrice = builder.overridePrice;
    this.variablePrice = builder.variablePrice;
    this.quantity = builder.quantity;
    this.quantityEntryType = builder.quantityEntryType;
    this.notes = builder.notes;
    this.createdAt = builder.createdAt;
    this.selectedDiningOption = builder.selectedDiningOption;
    this.defaultTaxes = copy(builder.defaultTaxes);
    this.ruleBasedTaxes = copy(builder.ruleBasedTaxes);
    this.appliedTaxes = copy(builder.appliedTaxes);
    this.userEditedTaxIds =
        Collections.unmodifiableSet(new LinkedHashSet<>(builder.userEditedTaxIds));
    this.appliedDiscounts = copy(builder.appliedDiscounts);
    this.modifierLists = Collections.unmodifiableSortedMap(new TreeMap<>(builder.modifierLists));
    SortedMap<Integer, SortedMap<Integer, OrderModifier>> selected = new TreeMap<>();
    for (Map.Entry<Integer, SortedMap<Integer, OrderModifier>> entry
        : builder.selectedModifiers.entrySet()) {
      selected.put(entry.getKey(),
          Collections.unmodifiableSortedMap(new TreeMap<>(entry.getValue())));
    }
    this.selectedModifiers = Collections.unmodifiableSortedMap(selected);
    this.skipModifierDetailScreen = builder.skipModifierDetailScreen;
    this.hasHiddenModifier = builder.hasHiddenModifier;
    this.itemOptions = Collections.unmodifiableList(new ArrayList<>(builder.itemOptions));
    this.isEcomAvailable = builder.isEcomAvailable;
    this.merchantCatalogObjectToken = builder.merchantCatalogObjectToken;
    this.lockConfiguration = builder.lockConfiguration;
    this.destination = builder.destination;
    this.voided = builder.voided;
    this.itemizedAdjustmentAmountsFromTransactionsHistoryById =
        builder.itemizedAdjustmentAmountsFromTransactionsHistoryById == null ? null
            : Collections.unmodifiableMap(
                new LinkedHashMap<>(builder.itemizedAdjustmentAmountsFromTransactionsHistoryById));
  }

  private static <V> Map<String, V> copy(Map<String, V> map) {
    return Collections.unmodifiableMap(new LinkedHashMap<>(map));
  }

  /** The id of the item's catalog category; null when it has none. */
  public String categoryId() {
    return categoryId;
  }

  /** True when the item is a custom amount item (the keypad's), not one of the catalog's. */
  public boolean isCustomItem() {
    return selectedVariation == OrderVariation.CUSTOM_ITEM_VARIATION;
  }

  /** True when an enabled additive tax applies to the item. */
  public boolean hasAppliedAdditiveTaxes() {
    for (Tax tax : appliedTaxes.values()) {
      if (tax.enabled && tax.inclusionType == Fee.InclusionType.ADDITIVE) return true;
    }
    return false;
  }

  /** True when at least one discount applies to the item. */
  public boolean hasAppliedDiscounts() {
    return !appliedDiscounts.isEmpty();
  }

  /** True when the item has no catalog category. */
  public boolean isUncategorized() {
    return categoryId == null || categoryId.isEmpty();
  }

  /** True when at least one enabled tax applies to the item. */
  public boolean isTaxed() {
    for (Tax tax : appliedTaxes.values()) {
      if (tax.enabled) return true;
    }
    return false;
  }

  /** The price of one unit, or null when none is known (see {@link #unitPrice}). */
  public @Nullable Money unitPriceOrNull() {
    return unitPrice();
  }

  /**
   * Where the item goes (a seat or the table): as read with the cart's seats, else from its
   * seating details (then seat destinations carry no seat); null without them.
   */
  public @Nullable OrderDestination getDestination() {
    if (destination != null) return destination;
    return featureDetails == null
        ? null
        : OrderDestination.fromFeatureDetails(featureDetails, Collections.emptyList());
  }

  /** True when the latest comp or uncomp event on this item is a comp. */
  public boolean isComped() {
    for (int i = events.size() - 1; i >= 0; i--) {
      Itemization.Event.EventType type = events.get(i).event_type;
      if (type == Itemization.Event.EventType.COMP) return true;
      if (type == Itemization.Event.EventType.UNCOMP) return false;
    }
    return false;
  }

  /** True when the item was read as voided, or a void event was recorded on it. */
  public boolean isVoided() {
    if (voided) return true;
    for (Itemization.Event event : events) {
      if (event.event_type == Itemization.Event.EventType.VOID) return true;
    }
    return false;
  }

  public Map<String, Discount> appliedDiscounts() {
    return appliedDiscounts;
  }

  @Override public Map<String, Tax> appliedTaxes() {
    return appliedTaxes;
  }

  public boolean hasDiningOption() {
    return selectedDiningOption != null;
  }

  /** True when the item shows its own dining option: it has one, other than the cart's. */
  public boolean shouldShowDiningOption(@Nullable String cartDiningOption) {
    return selectedDiningOption != null
        && !selectedDiningOption.getName().equals(cartDiningOption);
  }

  /** True when the item is an appointments service (it has a duration). */
  public boolean isService() {
    return backingDetails != null && backingDetails.item != null
        && backingDetails.item.type == com.squareup.api.items.Item.Type.APPOINTMENTS_SERVICE;
  }

  /** How long the service of the selected variation takes. */
  public org.threeten.bp.Duration getDuration() {
    return selectedVariation.getDuration();
  }

  public boolean hasSelectedModifiers() {
    for (SortedMap<Integer, OrderModifier> modifiers : selectedModifiers.values()) {
      if (!modifiers.isEmpty()) return true;
    }
    return false;
  }

  /** The reason of the latest comp event; null when the item was never comped. */
  public @Nullable String getCompReason() {
    return latestEventReason(Itemization.Event.EventType.COMP);
  }

  /** The reason of the latest void event; null when the item was never voided. */
  public @Nullable String getVoidReason() {
    return latestEventReason(Itemization.Event.EventType.VOID);
  }

  private @Nullable String latestEventReason(Itemization.Event.EventType type) {
    for (int i = events.size() - 1; i >= 0; i--) {
      if (events.get(i).event_type == type) return events.get(i).reason;
    }
    return null;
  }

  /** True when a discount scoped to some items or categories (not to all) applies to this item. */
  public boolean hasDiscountThatCanBeAppliedToOnlyOneItem() {
    for (Discount discount : appliedDiscounts.values()) {
      if (discount.canOnlyBeAppliedToOneItem()) return true;
    }
    return false;
  }

  /** True when a discount that can be applied item by item applies to this item. */
  public boolean hasPerItemCapableDiscounts() {
    for (Discount discount : appliedDiscounts.values()) {
      if (discount.canBeAppliedPerItem()) return true;
    }
    return false;
  }

  /** This item as the calculator prices it: its base, what each adjustment applied, its total. */
  public AdjustedItem adjustedItem() {
    return new Adjuster(Collections.singletonList(this), Collections.<Surcharge>emptyList(),
        RoundingType.HALF_UP).getAdjustedItemFor(this);
  }

  /** The applied discounts as line items, each with the amount it took off {@code adjusted}. */
  public List<DiscountLineItem> getDiscountLineItems(AdjustedItem adjusted,
      boolean discountApplicationIdEnabled) {
    List<DiscountLineItem> lineItems = new ArrayList<>();
    for (Discount discount : appliedDiscounts.values()) {
      lineItems.add(discount.buildDiscountLineItem(
          MoneyBuilder.of(adjusted.getAppliedAmount(discount.id), currencyCode()),
          discountApplicationIdEnabled));
    }
    return lineItems;
  }

  /**
   * The applied taxes as fee line items: what each added to {@code adjusted}, applied to the
   * amount the discounts leave, and the item's total.
   */
  public List<FeeLineItem> getFeeLineItems(AdjustedItem adjusted) {
    long discounted = adjusted.getBaseAmount();
    for (Discount discount : appliedDiscounts.values()) {
      discounted -= adjusted.getAppliedAmount(discount.id);
    }
    CurrencyCode currency = currencyCode();
    List<FeeLineItem> lineItems = new ArrayList<>();
    for (Tax tax : appliedTaxes.values()) {
      lineItems.add(tax.buildFeeLineItem(MoneyBuilder.of(adjusted.getAppliedAmount(tax.id), currency),
          MoneyBuilder.of(discounted, currency),
          MoneyBuilder.of(adjusted.getTotalAmount(), currency)));
    }
    return lineItems;
  }

  /**
   * This item as an itemization priced as {@code adjusted}: its id pair, quantity, when it was
   * added, price and total, the catalog item and variation, the discounts, taxes and dining
   * option, and its events.
   */
  public Itemization getItemizationProto(AdjustedItem adjusted,
      boolean discountApplicationIdEnabled) {
    Itemization.BackingDetails.Builder backing = backingDetails == null
        ? new Itemization.BackingDetails.Builder() : backingDetails.newBuilder();
    if (backing.item == null) {
      backing.item(new com.squareup.api.items.Item.Builder()
          .id(itemId)
          .name(itemName)
          .description(itemDescription)
          .color(color)
          .abbreviation(abbreviation)
          .build());
    }
    ItemVariationDetails variationDetails = new ItemVariationDetails.Builder()
        .write_only_backing_details(new ItemVariationDetails.BackingDetails.Builder()
            .item_variation(selectedVariation.getItemVariation())
            .measurement_unit(selectedVariation.getQuantityUnit())
            .build())
        .read_only_display_details(selectedVariation.getDisplayDetails())
        .build();
    return new Itemization.Builder()
        .itemization_id_pair(idPair)
        .quantity(quantity.toPlainString())
        .created_at(ISO8601Dates.tryBuildISO8601Date(createdAt))
        .quantity_entry_type(quantityEntryType)
        .amounts(new Itemization.Amounts.Builder()
            .item_variation_price_money(unitPrice())
            .total_money(MoneyBuilder.of(adjusted.getTotalAmount(), currencyCode()))
            .build())
        .feature_details(featureDetails)
        .configuration(new Itemization.Configuration.Builder()
            .backing_type(backingType)
            .selected_options(new SelectedOptions.Builder()
                .item_variation_details(variationDetails)
                .discount(getDiscountLineItems(adjusted, discountApplicationIdEnabled))
                .fee(getFeeLineItems(adjusted))
                .dining_option(selectedDiningOption == null ? null
                    : selectedDiningOption.buildDiningOptionLineItem())
                .build())
            .build())
        .write_only_backing_details(backing.build())
        .event(events)
        .build();
  }

  /**
   * The price of one unit: the seller's override, else the price typed in for a variable priced
   * variation, else the variation's price; null when none is known.
   */
  public Money unitPrice() {
    if (overridePrice != null) return overridePrice;
    if (selectedVariation.isVariablePriced()) return variablePrice;
    return selectedVariation.getPrice();
  }

  @Override public long price() {
    Money unitPrice = unitPrice();
    return unitPrice == null || unitPrice.amount == null ? 0L : unitPrice.amount;
  }

  @Override public BigDecimal quantity() {
    return quantity;
  }

  @Override public Map<String, OrderModifier> appliedModifiers() {
    return ModifiersKt.asAppliedModifiers(selectedModifiers);
  }

  /** One unit with its modifiers: the unit price plus each modifier times its own quantity. */
  public Money unitPriceWithModifiers() {
    return MoneyBuilder.of(
        CalculationHelper.itemBaseAmount(price(), BigDecimal.ONE, appliedModifiers()),
        currencyCode());
  }

  /** Whether the variation's name tells anything: false only when the item has one variation. */
  public boolean shouldShowVariationName() {
    return variations.size() != 1;
  }

  public boolean isLessExpensiveThan(CartItem other) {
    return unitPriceWithModifiers().amount < other.unitPriceWithModifiers().amount;
  }

  public boolean isAsExpensiveAs(CartItem other) {
    return unitPriceWithModifiers().amount.equals(other.unitPriceWithModifiers().amount);
  }

  /** Unit price times quantity plus the modifiers, before discounts and taxes. */
  public long baseAmount() {
    return CalculationHelper.itemBaseAmount(this);
  }

  /** What the discounts applied to this item take off its base amount. */
  public Money discountAmount() {
    return MoneyBuilder.of(priceItem().discounts, currencyCode());
  }

  /** The additive taxes on this item. */
  public Money additiveTaxAmount() {
    return MoneyBuilder.of(priceItem().additiveTaxes, currencyCode());
  }

  /** The price of this item with its discounts and additive taxes. */
  public Money total() {
    Priced priced = priceItem();
    return MoneyBuilder.of(priced.discounted + priced.additiveTaxes, currencyCode());
  }

  /**
   * Whether the item is worth showing: anything but a custom amount (no catalog item) still at
   * zero, as the keypad leaves it before anything is typed.
   */
  public boolean isInteresting() {
    return itemId != null || price() != 0L;
  }

  /** The enabled inclusive taxes already in this item's price after its discounts. */
  public Money inclusiveTaxAmount() {
    return MoneyBuilder.of(priceItem().inclusiveTaxes, currencyCode());
  }

  /** The currency of the item's price; throws when the item has no price at all. */
  private CurrencyCode currencyCode() {
    Money unitPrice = unitPrice();
    if (unitPrice == null) {
      throw new IllegalStateException("Item " + itemName + " has no price");
    }
    return unitPrice.currency_code;
  }

  private static final class Priced {
    final Map<String, Long> applied = new LinkedHashMap<>();
    long discounts;
    long discounted;
    long additiveTaxes;
    long inclusiveTaxes;
    /** What each discount took off and each additive tax added, in the order applied. */
    final Map<Adjustment, Long> adjustmentAmounts = new LinkedHashMap<>();
  }

  /**
   * What each enabled discount took off this item and each enabled additive tax added to it, in
   * the order applied; empty for a comped or voided item's discounts.
   */
  public Map<Adjustment, Long> appliedAdjustmentAmounts() {
    return Collections.unmodifiableMap(priceItem().adjustmentAmounts);
  }

  /** The calculator's pricing of this item, read back onto its own discounts and taxes. */
  private Priced priceItem() {
    AdjustedItem adjusted = adjustedItem();
    Priced priced = new Priced();
    priced.applied.putAll(adjusted.getAppliedAmounts());
    for (Map.Entry<String, Long> entry : adjusted.getAppliedAmounts().entrySet()) {
      Discount discount = appliedDiscounts.get(entry.getKey());
      Tax tax = appliedTaxes.get(entry.getKey());
      if (discount != null) {
        priced.adjustmentAmounts.put(discount, entry.getValue());
      } else if (tax != null && tax.inclusionType == Fee.InclusionType.INCLUSIVE) {
        priced.inclusiveTaxes += entry.getValue();
      } else if (tax != null) {
        priced.adjustmentAmounts.put(tax, entry.getValue());
        priced.additiveTaxes += entry.getValue();
      }
    }
    priced.discounted = adjusted.getTotalAmount() - priced.additiveTaxes;
    priced.discounts = adjusted.getBaseAmount() - priced.discounted;
    return priced;
  }

  /** A builder holding this item's values, to make a changed copy. */
  public Builder buildUpon() {
    return new Builder(this);
  }

  public static final class Builder {
    private IdPair idPair;
    private final List<Itemization.Event> events = new ArrayList<>();
    private OrderVariation selectedVariation = OrderVariation.CUSTOM_ITEM_VARIATION;
    private List<OrderVariation> variations = Collections.emptyList();
    private String categoryId;
    private String color;
    private String abbreviation;
    private String itemId;
    private String itemName;
    private String itemDescription;
    private String imageUrl;
    private Itemization.BackingDetails backingDetails;
    private Itemization.Configuration.BackingType backingType;
    private Itemization.FeatureDetails featureDetails;
    private Money overridePrice;
    private Money variablePrice;
    private BigDecimal quantity = BigDecimal.ONE;
    private Itemization.QuantityEntryType quantityEntryType =
        Itemization.QuantityEntryType.MANUALLY_ENTERED;
    private String notes;
    private Date createdAt;
    private DiningOption selectedDiningOption;
    private Map<String, Tax> defaultTaxes = new LinkedHashMap<>();
    private Map<String, Tax> ruleBasedTaxes = new LinkedHashMap<>();
    private Map<String, Tax> appliedTaxes = new LinkedHashMap<>();
    private Set<String> userEditedTaxIds = new LinkedHashSet<>();
    private Map<String, Discount> appliedDiscounts = new LinkedHashMap<>();
    private SortedMap<Integer, OrderModifierList> modifierLists = new TreeMap<>();
    private SortedMap<Integer, SortedMap<Integer, OrderModifier>> selectedModifiers =
        new TreeMap<>();
    private boolean skipModifierDetailScreen;
    private boolean hasHiddenModifier;
    private List<CatalogItemOption> itemOptions = Collections.emptyList();
    private boolean isEcomAvailable;
    private String merchantCatalogObjectToken;
    private Map<String, Long> itemizedAdjustmentAmountsFromTransactionsHistoryById;
    private boolean lockConfiguration;
    private OrderDestination destination;
    private boolean voided;

    /** A new item (a custom amount until a variation is selected), with a new random client id. */
    public Builder() {
      this.idPair = newIdPair();
    }

    private Builder(CartItem item) {
      this.idPair = item.idPair;
      this.events.addAll(item.events);
      this.selectedVariation = item.selectedVariation;
      this.variations = item.variations;
      this.categoryId = item.categoryId;
      this.color = item.color;
      this.abbreviation = item.abbreviation;
      this.itemId = item.itemId;
      this.itemName = item.itemName;
      this.itemDescription = item.itemDescription;
      this.imageUrl = item.imageUrl;
      this.backingDetails = item.backingDetails;
      this.backingType = item.backingType;
      this.featureDetails = item.featureDetails;
      this.overridePrice = item.overridePrice;
      this.variablePrice = item.variablePrice;
      this.quantity = item.quantity;
      this.quantityEntryType = item.quantityEntryType;
      this.notes = item.notes;
      this.createdAt = item.createdAt;
      this.selectedDiningOption = item.selectedDiningOption;
      this.defaultTaxes = new LinkedHashMap<>(item.defaultTaxes);
      this.ruleBasedTaxes = new LinkedHashMap<>(item.ruleBasedTaxes);
      this.appliedTaxes = new LinkedHashMap<>(item.appliedTaxes);
      this.userEditedTaxIds = new LinkedHashSet<>(item.userEditedTaxIds);
      this.appliedDiscounts = new LinkedHashMap<>(item.appliedDiscounts);
      this.modifierLists = new TreeMap<>(item.modifierLists);
      this.selectedModifiers = new TreeMap<>(item.selectedModifiers);
      this.skipModifierDetailScreen = item.skipModifierDetailScreen;
      this.hasHiddenModifier = item.hasHiddenModifier;
      this.itemOptions = item.itemOptions;
      this.isEcomAvailable = item.isEcomAvailable;
      this.merchantCatalogObjectToken = item.merchantCatalogObjectToken;
      this.itemizedAdjustmentAmountsFromTransactionsHistoryById =
          item.itemizedAdjustmentAmountsFromTransactionsHistoryById;
      this.lockConfiguration = item.lockConfiguration;
      this.destination = item.destination;
      this.voided = item.voided;
    }

    /**
     * Fills this builder from an itemization of a stored cart: its id pair, events, quantity,
     * catalog item, variation (named by {@code namer}; a variable price is the itemization's
     * price), feature details and dining option, and the discounts and taxes of its line items
     * that are not deleted; a tax found in {@code availableTaxes} by id is taken from there.
     */
    public Builder fromCartItemization(Itemization itemization, Map<String, Tax> availableTaxes,
        Res res, OrderVariationNamer namer, boolean discountApplicationIdEnabled) {
      idPair(itemization.itemization_id_pair);
      events.clear();
      events.addAll(itemization.event);
      if (itemization.quantity != null) quantity(new BigDecimal(itemization.quantity));
      if (itemization.quantity_entry_type != null) quantityEntryType(itemization.quantity_entry_type);
      backingDetails(itemization.write_only_backing_details);
      featureDetails(itemization.feature_details);
      com.squareup.api.items.Item item = itemization.write_only_backing_details == null ? null
          : itemization.write_only_backing_details.item;
      if (item != null) {
        of(item.color, item.abbreviation, item.id, item.name, item.description, null);
      }
      appliedDiscounts.clear();
      appliedTaxes.clear();
      if (itemization.configuration == null) return this;
      backingType(itemization.configuration.backing_type);
      SelectedOptions options = itemization.configuration.selected_options;
      if (options == null) return this;
      if (options.item_variation_details != null) {
        selectedVariation(OrderVariation.of(options.item_variation_details,
            namer.displayName(res, options.item_variation_details), null));
        if (selectedVariation.isVariablePriced() && itemization.amounts != null) {
          variablePrice(itemization.amounts.item_variation_price_money);
        }
      }
      for (DiscountLineItem lineItem : options.discount) {
        if (Boolean.TRUE.equals(lineItem.write_only_deleted)) continue;
        Discount discount = new Discount.Builder(lineItem, selectedVariation.getIdOrNull(),
            discountApplicationIdEnabled).build();
        appliedDiscounts.put(discount.id, discount);
      }
      for (FeeLineItem lineItem : options.fee) {
        if (Boolean.TRUE.equals(lineItem.write_only_deleted)) continue;
        Tax tax = Tax.Builder.from(lineItem).build();
        Tax available = availableTaxes.get(tax.id);
        appliedTaxes.put(tax.id, available != null ? available : tax);
      }
      if (options.dining_option != null) {
        selectedDiningOption(DiningOption.of(options.dining_option));
      }
      return this;
    }

    public Builder lockConfiguration(boolean lockConfiguration) {
      this.lockConfiguration = lockConfiguration;
      return this;
    }

    public Builder destination(OrderDestination destination) {
      this.destination = destination;
      return this;
    }

    public Builder isVoided(boolean voided) {
      this.voided = voided;
      return this;
    }

    /**
     * Fills this builder from an itemization being returned: its id pair, events and selected
     * variation (named by {@code namer}), and the discounts and taxes of its line items that are
     * not deleted, each with the amount it applied to the itemization on the bill.
     */
    /**
     * Fills this builder from an itemization of a bill in history: its id pair, item name,
     * quantity and how it was entered, events, selected variation (named by {@code namer}) and
     * selected modifiers, in the order the bill lists them.
     */
    public Builder fromItemizationHistory(Itemization itemization, Res res,
        OrderVariationNamer namer) {
      idPair(itemization.itemization_id_pair);
      if (itemization.read_only_display_details != null
          && itemization.read_only_display_details.item != null) {
        itemName(itemization.read_only_display_details.item.name);
      }
      if (itemization.quantity != null) {
        quantity(new BigDecimal(itemization.quantity));
      }
      quantityEntryType(itemization.quantity_entry_type);
      events.clear();
      events.addAll(itemization.event);

      Itemization.Configuration.SelectedOptions options =
          itemization.configuration == null ? null : itemization.configuration.selected_options;
      if (options == null) {
        return this;
      }
      if (options.item_variation_details != null) {
        selectedVariation(OrderVariation.of(options.item_variation_details,
            namer.displayName(res, options.item_variation_details), null));
      }
      SortedMap<Integer, OrderModifier> modifiers = new TreeMap<>();
      for (ModifierOptionLineItem lineItem : options.modifier_option) {
        modifiers.put(modifiers.size(), OrderModifier.fromItemizationHistory(lineItem));
      }
      SortedMap<Integer, SortedMap<Integer, OrderModifier>> selected = new TreeMap<>();
      if (!modifiers.isEmpty()) {
        selected.put(0, modifiers);
      }
      return selectedModifiers(selected);
    }

    public Builder fromItemizationForReturn(Itemization itemization, Res res,
        OrderVariationNamer namer, boolean discountApplicationIdEnabled) {
      idPair(itemization.itemization_id_pair);
      events.clear();
      events.addAll(itemization.event);
      appliedDiscounts.clear();
      appliedTaxes.clear();
      itemizedAdjustmentAmountsFromTransactionsHistoryById = new LinkedHashMap<>();

      Itemization.Configuration.SelectedOptions options =
          itemization.configuration == null ? null : itemization.configuration.selected_options;
      if (options == null) {
        return this;
      }
      if (options.item_variation_details != null) {
        selectedVariation(OrderVariation.of(options.item_variation_details,
            namer.displayName(res, options.item_variation_details), null));
      }
      for (DiscountLineItem lineItem : options.discount) {
        if (Boolean.TRUE.equals(lineItem.write_only_deleted)) continue;
        Discount discount = new Discount.Builder(lineItem, selectedVariation.getIdOrNull(),
            discountApplicationIdEnabled).build();
        appliedDiscounts.put(discount.id, discount);
        itemizedAdjustmentAmountsFromTransactionsHistoryById.put(discount.id,
            lineItem.amounts.applied_money.amount);
      }
      for (FeeLineItem lineItem : options.fee) {
        if (Boolean.TRUE.equals(lineItem.write_only_deleted)) continue;
        Tax tax = Tax.Builder.from(lineItem).build();
        appliedTaxes.put(tax.id, tax);
        itemizedAdjustmentAmountsFromTransactionsHistoryById.put(tax.id,
            lineItem.amounts.applied_money.amount);
      }
      return this;
    }

    private static IdPair newIdPair() {
      return new IdPair.Builder().client_id(UUID.randomUUID().toString()).build();
    }

    /** The catalog item the cart item is made from: its tile, id, name, description and image. */
    public Builder of(String color, String abbreviation, String itemId, String itemName,
        String itemDescription, String imageUrl) {
      this.color = color;
      this.abbreviation = abbreviation;
      this.itemId = itemId;
      this.itemName = itemName;
      this.itemDescription = itemDescription;
      this.imageUrl = imageUrl;
      return this;
    }

    public Builder selectedVariation(OrderVariation selectedVariation) {
      this.selectedVariation = selectedVariation;
      return this;
    }

    public Builder variations(List<OrderVariation> variations) {
      this.variations = variations;
      return this;
    }

    public Builder categoryId(String categoryId) {
      this.categoryId = categoryId;
      return this;
    }

    /** The item's catalog category; null for none. */
    public Builder category(MenuCategory category) {
      this.categoryId = category == null ? null : category.id;
      return this;
    }

    public Builder idPair(IdPair idPair) {
      this.idPair = idPair;
      return this;
    }

    /** The id pair the item will have, made now if it has none. */
    public IdPair ensureIdPair() {
      if (idPair == null) idPair = newIdPair();
      return idPair;
    }

    public Builder itemName(String itemName) {
      this.itemName = itemName;
      return this;
    }

    public Builder backingDetails(Itemization.BackingDetails backingDetails) {
      this.backingDetails = backingDetails;
      return this;
    }

    public Builder backingType(Itemization.Configuration.BackingType backingType) {
      this.backingType = backingType;
      return this;
    }

    public Builder featureDetails(Itemization.FeatureDetails featureDetails) {
      this.featureDetails = featureDetails;
      return this;
    }

    public Builder overridePrice(Money overridePrice) {
      this.overridePrice = overridePrice;
      return this;
    }

    public Builder variablePrice(Money variablePrice) {
      this.variablePrice = variablePrice;
      return this;
    }

    public Builder quantity(BigDecimal quantity) {
      this.quantity = quantity;
      return this;
    }

    public Builder quantityEntryType(Itemization.QuantityEntryType quantityEntryType) {
      this.quantityEntryType = quantityEntryType;
      return this;
    }

    public Builder notes(String notes) {
      this.notes = notes;
      return this;
    }

    public Builder createdAt(Date createdAt) {
      this.createdAt = createdAt;
      return this;
    }

    public Builder selectedDiningOption(DiningOption selectedDiningOption) {
      this.selectedDiningOption = selectedDiningOption;
      return this;
    }

    public Builder defaultTaxes(Map<String, Tax> defaultTaxes) {
      this.defaultTaxes = new LinkedHashMap<>(defaultTaxes);
      return this;
    }

    public Builder ruleBasedTaxes(Map<String, Tax> ruleBasedTaxes) {
      this.ruleBasedTaxes = new LinkedHashMap<>(ruleBasedTaxes);
      return this;
    }

    public Builder appliedTaxes(Map<String, Tax> appliedTaxes) {
      this.appliedTaxes = new LinkedHashMap<>(appliedTaxes);
      return this;
    }

    public Builder userEditedTaxIds(Set<String> userEditedTaxIds) {
      this.userEditedTaxIds = new LinkedHashSet<>(userEditedTaxIds);
      return this;
    }

    public Builder appliedDiscounts(Map<String, Discount> appliedDiscounts) {
      this.appliedDiscounts = new LinkedHashMap<>(appliedDiscounts);
      return this;
    }

    public Builder addAppliedDiscount(Discount discount) {
      this.appliedDiscounts.put(discount.id, discount);
      return this;
    }

    public Builder removeAppliedDiscount(String discountId) {
      this.appliedDiscounts.remove(discountId);
      return this;
    }

    /** Drops the events that recorded adding the discount {@code discountId} to this item. */
    public Builder removeDiscountAddEvents(String discountId) {
      List<Itemization.Event> kept = new ArrayList<>();
      for (Itemization.Event event : events) {
        boolean addOfDiscount = event.event_type == Itemization.Event.EventType.DISCOUNT
            && discountId.equals(event.reason);
        if (!addOfDiscount) kept.add(event);
      }
      events.clear();
      events.addAll(kept);
      return this;
    }

    public Builder modifierLists(SortedMap<Integer, OrderModifierList> modifierLists) {
      this.modifierLists = new TreeMap<>(modifierLists);
      return this;
    }

    public Builder selectedModifiers(
        SortedMap<Integer, SortedMap<Integer, OrderModifier>> selectedModifiers) {
      this.selectedModifiers = new TreeMap<>(selectedModifiers);
      return this;
    }

    public Builder skipModifierDetailScreen(boolean skipModifierDetailScreen) {
      this.skipModifierDetailScreen = skipModifierDetailScreen;
      return this;
    }

    public Builder hasHiddenModifier(boolean hasHiddenModifier) {
      this.hasHiddenModifier = hasHiddenModifier;
      return this;
    }

    public Builder itemOptions(List<CatalogItemOption> itemOptions) {
      this.itemOptions = itemOptions;
      return this;
    }

    public Builder isEcomAvailable(boolean isEcomAvailable) {
      this.isEcomAvailable = isEcomAvailable;
      return this;
    }

    public Builder merchantCatalogObjectToken(String merchantCatalogObjectToken) {
      this.merchantCatalogObjectToken = merchantCatalogObjectToken;
      return this;
    }

    /** Appends {@code event} after the events already recorded. */
    public Builder addEvent(Itemization.Event event) {
      this.events.add(event);
      return this;
    }

    public CartItem build() {
      return new CartItem(this);
    }
  }
}
