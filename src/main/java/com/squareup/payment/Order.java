package com.squareup.payment;

import com.squareup.calc.AdjustedItem;
import com.squareup.calc.Adjuster;
import com.squareup.calc.constants.RoundingType;
import com.squareup.checkout.Cart;
import com.squareup.checkout.Adjustment;
import com.squareup.checkout.CartItem;
import com.squareup.checkout.DiningOption;
import com.squareup.checkout.Discount;
import com.squareup.checkout.ReturnCart;
import com.squareup.checkout.Surcharge;
import com.squareup.checkout.Tax;
import com.squareup.checkout.util.ItemizationEvents;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyMath;
import com.squareup.payment.crm.HoldsCustomer;
import com.squareup.protos.client.Employee;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.ApplicationScope;
import com.squareup.protos.client.bills.Cart.Amounts;
import com.squareup.protos.client.bills.Cart.FeatureDetails;
import com.squareup.protos.client.bills.Cart.FeatureDetails.BuyerInfo;
import com.squareup.protos.client.bills.Cart.FeatureDetails.InstrumentDetails;
import com.squareup.protos.client.bills.Cart.FeatureDetails.OpenTicket.OpenTicketProductAssociation;
import com.squareup.protos.client.bills.Cart.FeatureDetails.OpenTicket.PredefinedTicket;
import com.squareup.protos.client.bills.Cart.LineItems;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.client.bills.RoundingAdjustmentLineItem;
import com.squareup.protos.client.bills.SurchargeLineItem;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.util.Preconditions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The cart of a sale: its items, each with its own discounts and taxes, in one currency. What the
 * buyer owes is the sum of the items' totals and the surcharges. It also carries what a stored cart
 * (an open ticket, an invoice) keeps beside its items: the taxes and tax rules the items may take,
 * the cart-scope discounts and coupons with the events that added them, the surcharges, the open
 * ticket's id, name, note and owner, the customer, the dining option, seats and courses.
 */
public class Order implements HoldsCustomer {
  private final CurrencyCode currencyCode;
  private final Cart.Builder cartBuilder = new Cart.Builder();
  private final List<CartItem> deletedItems = new ArrayList<>();
  private String userId;
  private RoundingType roundingType = RoundingType.HALF_UP;
  private IdPair ticketIdPair;
  private Map<String, Tax> availableTaxes = new LinkedHashMap<>();
  private List<OrderTaxRule> availableTaxRules = new ArrayList<>();
  private final Map<String, Discount> addedCouponsAndCartScopeDiscounts = new LinkedHashMap<>();
  private final Map<String, Itemization.Event> addedCouponsAndCartScopeDiscountEvents =
      new LinkedHashMap<>();
  private Set<String> blacklistedDiscounts = new LinkedHashSet<>();
  private final Map<String, Surcharge> surcharges = new LinkedHashMap<>();
  private String openTicketName;
  private String openTicketNote;
  private PredefinedTicket predefinedTicket;
  private List<OpenTicketProductAssociation> productsOpenTicketOpenedOn = new ArrayList<>();
  private String employeeToken;
  private String employeeFirstName;
  private String employeeLastName;
  private Contact customerContact;
  private BuyerInfo customerSummary;
  private List<InstrumentDetails> customerInstrumentDetails;
  private final PublishSubject<Unit> customerChanged = PublishSubject.create();
  private DiningOption diningOption;
  private OrderSeatingHandler seatingHandler = new OrderSeatingHandler(null);
  private OrderCoursingHandler coursingHandler = new OrderCoursingHandler(null);
  private FeatureDetails.AppointmentsDetails appointmentDetails;
  private FeatureDetails.Invoice invoiceDetails;
  private boolean discountApplicationIdEnabled;
  private final Date timestamp;
  private final String clientId;
  private Date timestampForReprint;

  public Order(CurrencyCode currencyCode) {
    this.currencyCode = currencyCode;
    cartBuilder.currencyCode(currencyCode);
    this.timestamp = new Date();
    this.clientId = UUID.randomUUID().toString();
  }

  /** A copy of {@code source} as it stands now: its items and all it carries beside them. */
  protected Order(Order source) {
    this.currencyCode = source.currencyCode;
    this.clientId = source.clientId;
    cartBuilder.currencyCode(currencyCode);
    for (CartItem item : source.getItems()) {
      cartBuilder.addItem(item);
    }
    this.deletedItems.addAll(source.deletedItems);
    this.userId = source.userId;
    this.roundingType = source.roundingType;
    this.ticketIdPair = source.ticketIdPair;
    this.availableTaxes = new LinkedHashMap<>(source.availableTaxes);
    this.availableTaxRules = new ArrayList<>(source.availableTaxRules);
    this.addedCouponsAndCartScopeDiscounts.putAll(source.addedCouponsAndCartScopeDiscounts);
    this.addedCouponsAndCartScopeDiscountEvents.putAll(
        source.addedCouponsAndCartScopeDiscountEvents);
    this.blacklistedDiscounts = new LinkedHashSet<>(source.blacklistedDiscounts);
    this.surcharges.putAll(source.surcharges);
    this.openTicketName = source.openTicketName;
    this.openTicketNote = source.openTicketNote;
    this.predefinedTicket = source.predefinedTicket;
    this.productsOpenTicketOpenedOn = new ArrayList<>(source.productsOpenTicketOpenedOn);
    this.employeeToken = source.employeeToken;
    this.employeeFirstName = source.employeeFirstName;
    this.employeeLastName = source.employeeLastName;
    this.customerContact = source.customerContact;
    this.customerSummary = source.customerSummary;
    this.customerInstrumentDetails = source.customerInstrumentDetails;
    this.diningOption = source.diningOption;
    this.seatingHandler = new OrderSeatingHandler(source.seatingHandler.getSeating());
    this.coursingHandler = new OrderCoursingHandler(source.coursingHandler.getCoursing());
    this.appointmentDetails = source.appointmentDetails;
    this.invoiceDetails = source.invoiceDetails;
    this.discountApplicationIdEnabled = source.discountApplicationIdEnabled;
    this.timestamp = source.timestamp;
    this.timestampForReprint = source.timestampForReprint;
  }

  /** A frozen copy of this order, as the printouts take it. */
  public OrderSnapshot snapshot() {
    return new OrderSnapshot(this);
  }

  /** When this order was started. */
  public Date timestampAsDate() {
    return timestamp;
  }

  /** The time a reprint of the order's tickets shows; set before each reprint. */
  public Date requireTimestampForReprint() {
    return Preconditions.nonNull(timestampForReprint, "timestampForReprint");
  }

  public void setTimestampForReprint(Date timestampForReprint) {
    this.timestampForReprint = timestampForReprint;
  }

  /** The items not voided whose configuration is not locked (not yet saved to a ticket). */
  public List<CartItem> getNotVoidedUnlockedItems() {
    List<CartItem> items = new ArrayList<>();
    for (CartItem item : getItems()) {
      if (!item.isVoided() && !item.lockConfiguration) items.add(item);
    }
    return items;
  }

  /** The items not voided whose configuration is locked (read back from a ticket). */
  public List<CartItem> getNotVoidedLockedItems() {
    List<CartItem> items = new ArrayList<>();
    for (CartItem item : getItems()) {
      if (!item.isVoided() && item.lockConfiguration) items.add(item);
    }
    return items;
  }

  /** The order's name (its open ticket's); null when it is on no ticket. */
  public String getDisplayName() {
    return openTicketName;
  }

  /**
   * The identifier the order is logged by: the server's when it has one, else the client id the
   * order was made with (its copies keep it).
   */
  public String orderIdentifier() {
    String serverId = orderIdentifierOrNull();
    return serverId != null ? serverId : clientId;
  }

  /** The server's identifier of the order: null, as this cart is not saved as an order. */
  public String orderIdentifierOrNull() {
    return null;
  }

  public CurrencyCode getCurrencyCode() {
    return currencyCode;
  }

  /** The cart as it stands now. */
  public Cart getCart() {
    return cartBuilder.build();
  }

  public List<CartItem> getItems() {
    return cartBuilder.getCurrentItems();
  }

  /** Adds {@code item} after the items already in the cart. */
  public void pushItem(CartItem item) {
    cartBuilder.addItem(item);
  }

  /**
   * Removes the last item when it is uninteresting: a custom amount (no catalog item) still at
   * zero, as the keypad leaves it before anything is typed. Returns it, or null.
   */
  public CartItem popUninterestingItem() {
    List<CartItem> items = getItems();
    if (items.isEmpty()) return null;
    CartItem last = items.get(items.size() - 1);
    if (last.isInteresting()) return null;
    return cartBuilder.removeItem(items.size() - 1);
  }

  /** True when the order is the cart of an invoice (it carries the invoice's details). */
  public boolean hasInvoice() {
    return invoiceDetails != null;
  }

  /** Items deleted from the cart, which a stored cart keeps as deleted. */
  public List<CartItem> getDeletedItems() {
    return Collections.unmodifiableList(deletedItems);
  }

  /** The items' totals (discounts taken off, additive taxes added) and the surcharges. */
  public Money getAmountDue() {
    return MoneyBuilder.of(adjuster().getTotal(), currencyCode);
  }

  /**
   * {@code item} as the calculator prices it in this cart; an item the cart does not hold (a
   * deleted one, a changed copy) is priced on its own.
   */
  public AdjustedItem getAdjustedItemFor(CartItem item) {
    return adjustedItemFor(adjuster(), item);
  }

  private static AdjustedItem adjustedItemFor(Adjuster adjuster, CartItem item) {
    AdjustedItem adjusted = adjuster.getAdjustedItemFor(item);
    return adjusted != null ? adjusted : item.adjustedItem();
  }

  /** The calculator's pricing of this cart: its items and surcharges, by the rounding type. */
  private Adjuster adjuster() {
    return new Adjuster(getItems(), getSurcharges(), roundingType);
  }

  /**
   * Splits {@code quantity} off the item at {@code index}: that item becomes two items (the one of
   * {@code quantity} at {@code index}, the rest right after it), each with a new id pair, the
   * original's history and a split event naming both, recorded for {@code employee} (may be null).
   */
  public void splitItem(int index, Employee employee, BigDecimal quantity) {
    CartItem original = getItems().get(index);
    BigDecimal rest = original.quantity.subtract(quantity);
    Preconditions.checkState(rest.signum() > 0, "Cannot split %s off a quantity of %s", quantity,
        original.quantity);
    CartItem first = original.buildUpon().idPair(newIdPair()).quantity(quantity).build();
    CartItem second = original.buildUpon().idPair(newIdPair()).quantity(rest).build();
    Itemization.Event split = ItemizationEvents.splitEvent(employee, first, second, null);
    cartBuilder.setItem(index, ItemizationEvents.itemWithEvent(first, split));
    cartBuilder.addItem(index + 1, ItemizationEvents.itemWithEvent(second, split));
  }

  public String getUserId() {
    return userId;
  }

  public RoundingType getRoundingType() {
    return roundingType;
  }

  /** The client id of the open ticket this order is stored on; null when it is on none. */
  public String getTicketId() {
    return ticketIdPair == null ? null : ticketIdPair.client_id;
  }

  public Map<String, Tax> getAvailableTaxes() {
    return availableTaxes;
  }

  public List<OrderTaxRule> getAvailableTaxRules() {
    return availableTaxRules;
  }

  public Map<String, Discount> getAddedCouponsAndCartScopeDiscounts() {
    return Collections.unmodifiableMap(addedCouponsAndCartScopeDiscounts);
  }

  /** Adds a cart-scope discount or coupon to the order and to each of its items. */
  public void addDiscount(Discount discount) {
    addedCouponsAndCartScopeDiscounts.put(discount.id, discount);
    List<CartItem> items = getItems();
    for (int i = 0; i < items.size(); i++) {
      if (!items.get(i).appliedDiscounts.containsKey(discount.id)) {
        cartBuilder.setItem(i, items.get(i).buildUpon().addAppliedDiscount(discount).build());
      }
    }
  }

  /** The order's auto gratuity (the first, when several), or null. */
  public Surcharge.AutoGratuity getAutoGratuity() {
    return Surcharge.getAutoGratuity(getSurcharges());
  }

  public List<Surcharge> getSurcharges() {
    return new ArrayList<>(surcharges.values());
  }

  public void addSurcharge(Surcharge surcharge) {
    surcharges.put(surcharge.id(), surcharge);
  }

  /** The surcharges as line items, each with its amount and the taxes on it. */
  public List<SurchargeLineItem> buildTopLevelSurchargeLineItems() {
    List<SurchargeLineItem> lineItems = new ArrayList<>();
    Adjuster adjuster = adjuster();
    for (Surcharge surcharge : surcharges.values()) {
      Map<String, Money> taxes = new LinkedHashMap<>();
      for (Map.Entry<String, Long> tax : adjuster.getSurchargeTaxAmounts(surcharge.id()).entrySet()) {
        taxes.put(tax.getKey(), MoneyBuilder.of(tax.getValue(), currencyCode));
      }
      lineItems.add(surcharge.toSurchargeLineItem(
          MoneyBuilder.of(adjuster.getSurchargeAmount(surcharge.id()), currencyCode), taxes));
    }
    return lineItems;
  }

  /**
   * {@code total} and {@code tip} with what the calculator says the discounts took off, the taxes
   * collected (additive and inclusive, the surcharges' too) and the surcharges.
   */
  public Amounts getAmounts(Money total, Money tip) {
    Adjuster adjuster = adjuster();
    long discounts = adjuster.getTotalCollectedForAllDiscounts();
    long taxes = adjuster.getTotalCollectedForAllTaxes();
    long surchargeTotal = adjuster.getTotalCollectedForAllSurcharges();
    return new Amounts.Builder()
        .total_money(total)
        .tip_money(tip)
        .discount_money(MoneyBuilder.of(discounts, currencyCode))
        .tax_money(MoneyBuilder.of(taxes, currencyCode))
        .surcharge_money(MoneyBuilder.of(surchargeTotal, currencyCode))
        .build();
  }

  /**
   * The order as a bill's cart: its items as itemizations (voided ones among the void
   * itemizations when {@code includeVoidedItems}), its surcharges, the rounding adjustment when
   * one is given, the amounts of {@code total} and {@code tip}, and the feature details (the open
   * ticket's only when the sale {@code hasTicket}).
   */
  public com.squareup.protos.client.bills.Cart getCartProto(Money total, Money tip,
      Money roundingAdjustment, boolean hasTicket, boolean includeVoidedItems) {
    List<Itemization> itemizations = new ArrayList<>();
    List<Itemization> voidItemizations = new ArrayList<>();
    Adjuster adjuster = adjuster();
    for (CartItem item : getItems()) {
      Itemization itemization = item.getItemizationProto(adjustedItemFor(adjuster, item),
          getDiscountApplicationIdEnabled());
      if (!item.isVoided()) {
        itemizations.add(itemization);
      } else if (includeVoidedItems) {
        voidItemizations.add(itemization);
      }
    }
    com.squareup.protos.client.bills.Cart.LineItems.Builder lineItems =
        new com.squareup.protos.client.bills.Cart.LineItems.Builder()
            .itemization(itemizations)
            .void_itemization(voidItemizations)
            .surcharge(buildTopLevelSurchargeLineItems());
    if (roundingAdjustment != null) {
      lineItems.rounding_adjustment(new RoundingAdjustmentLineItem.Builder()
          .amounts(new RoundingAdjustmentLineItem.Amounts.Builder()
              .applied_money(roundingAdjustment)
              .build())
          .rounding_adjustment_line_item_id_pair(
              new IdPair(null, UUID.randomUUID().toString()))
          .build());
    }
    FeatureDetails featureDetails = getFeatureDetails(null);
    if (!hasTicket) featureDetails = featureDetails.newBuilder().open_ticket(null).build();
    return new com.squareup.protos.client.bills.Cart.Builder()
        .line_items(lineItems.build())
        .amounts(getAmounts(total, tip))
        .feature_details(featureDetails)
        .build();
  }

  /** The order as an exchange's cart: what the buyer takes in place of the return, at its amount due. */
  public com.squareup.protos.client.bills.Cart getCartProtoForExchange() {
    return getCartProto(getAmountDue(), null, null, false, false);
  }

  /**
   * {@code featureDetails} (may be null) with this order's open ticket details, customer, seats,
   * courses, appointment and the discounts the pricing engine must not apply again.
   */
  public FeatureDetails getFeatureDetails(FeatureDetails featureDetails) {
    FeatureDetails.Builder builder = featureDetails == null
        ? new FeatureDetails.Builder() : featureDetails.newBuilder();
    FeatureDetails.OpenTicket.Builder openTicket =
        featureDetails == null || featureDetails.open_ticket == null
            ? new FeatureDetails.OpenTicket.Builder() : featureDetails.open_ticket.newBuilder();
    if (ticketIdPair != null) openTicket.ticket_id_pair(ticketIdPair);
    openTicket.name(openTicketName)
        .note(openTicketNote)
        .predefined_ticket(predefinedTicket)
        .products_opened_on(productsOpenTicketOpenedOn);
    return builder.open_ticket(openTicket.build())
        .buyer_info(customerSummary)
        .available_instrument_details(customerInstrumentDetails == null
            ? Collections.<InstrumentDetails>emptyList() : customerInstrumentDetails)
        .seating(seatingHandler.getSeating())
        .coursing_options(coursingHandler.getCoursing())
        .appointments_details(appointmentDetails)
        .pricing_engine_state(blacklistedDiscounts.isEmpty() ? null
            : new FeatureDetails.PricingEngineState.Builder()
                .blacklisted_discount_ids(new ArrayList<>(blacklistedDiscounts))
                .build())
        .build();
  }

  public String getOpenTicketName() {
    return openTicketName;
  }

  public String getOpenTicketNote() {
    return openTicketNote;
  }

  public PredefinedTicket getPredefinedTicket() {
    return predefinedTicket;
  }

  public String getEmployeeToken() {
    return employeeToken;
  }

  public String getEmployeeFirstName() {
    return employeeFirstName;
  }

  public String getEmployeeLastName() {
    return employeeLastName;
  }

  @Override public boolean hasCustomer() {
    return customerContact != null || customerSummary != null;
  }

  @Override public Contact getCustomerContact() {
    return customerContact;
  }

  @Override public BuyerInfo getCustomerSummary() {
    return customerSummary;
  }

  @Override public List<InstrumentDetails> getCustomerInstrumentDetails() {
    return customerInstrumentDetails;
  }

  /** The customer of the sale, what is known of them, and their cards on file; all may be null. */
  @Override public void setCustomer(Contact contact, BuyerInfo summary,
      List<InstrumentDetails> instrumentDetails) {
    this.customerContact = contact;
    this.customerSummary = summary;
    this.customerInstrumentDetails = instrumentDetails;
    customerChanged.onNext(Unit.INSTANCE);
  }

  /** The customer's token: the contact's, else the buyer summary's customer id; null with none. */
  @Override public String getCustomerId() {
    if (customerContact != null) return customerContact.contact_token;
    return customerSummary == null ? null : customerSummary.customer_id;
  }

  @Override public Observable<Unit> onCustomerChanged() {
    return customerChanged;
  }

  public DiningOption getDiningOption() {
    return diningOption;
  }

  public void setDiningOption(DiningOption diningOption) {
    this.diningOption = diningOption;
  }

  public OrderSeatingHandler getSeatingHandler() {
    return seatingHandler;
  }

  public OrderCoursingHandler getCoursingHandler() {
    return coursingHandler;
  }

  public boolean getDiscountApplicationIdEnabled() {
    return discountApplicationIdEnabled;
  }

  private static IdPair newIdPair() {
    return new IdPair.Builder().client_id(UUID.randomUUID().toString()).build();
  }

  /**
   * The discounts and additive taxes of the items that are not voided, each once with what it
   * applied over all of them: discounts as negative amounts (what they took off), taxes as
   * positive ones.
   */
  public List<OrderAdjustment> getOrderAdjustments() {
    Map<String, Adjustment> adjustments = new LinkedHashMap<>();
    Map<String, Long> amounts = new LinkedHashMap<>();
    for (CartItem item : getItems()) {
      if (item.isVoided()) continue;
      for (Map.Entry<Adjustment, Long> entry : item.appliedAdjustmentAmounts().entrySet()) {
        Adjustment adjustment = entry.getKey();
        long amount = adjustment instanceof Discount ? -entry.getValue() : entry.getValue();
        adjustments.put(adjustment.id, adjustment);
        Long sum = amounts.get(adjustment.id);
        amounts.put(adjustment.id, sum == null ? amount : sum + amount);
      }
    }
    List<OrderAdjustment> result = new ArrayList<>();
    for (Map.Entry<String, Adjustment> entry : adjustments.entrySet()) {
      Money applied = MoneyBuilder.of(amounts.get(entry.getKey()), currencyCode);
      Adjustment adjustment = entry.getValue();
      result.add(adjustment instanceof Discount
          ? OrderAdjustment.fromDiscount((Discount) adjustment, applied)
          : OrderAdjustment.fromTax((Tax) adjustment, applied));
    }
    return result;
  }

  /** The items that are not voided, as the itemizations a bill request carries. */
  public List<Itemization> getItemizationsForRequest() {
    List<Itemization> itemizations = new ArrayList<>();
    Adjuster adjuster = adjuster();
    for (CartItem item : getItems()) {
      if (item.isVoided()) continue;
      itemizations.add(
          item.getItemizationProto(adjustedItemFor(adjuster, item), discountApplicationIdEnabled));
    }
    return itemizations;
  }

  /** The adjustments a bill request carries: those of {@link #getOrderAdjustments}. */
  public List<OrderAdjustment> getAdjustmentsForRequest() {
    return getOrderAdjustments();
  }

  /**
   * The order as the cart of a bill that charges {@code total} with {@code tip}: its itemizations,
   * surcharges and dining option, its amounts and feature details, and the cash rounding that
   * {@code roundingDifference} adds (none when it is zero).
   */
  public com.squareup.protos.client.bills.Cart getCartProtoForBill(Money total, Money tip,
      Money roundingDifference) {
    LineItems.Builder lineItems = new LineItems.Builder()
        .itemization(getItemizationsForRequest())
        .surcharge(buildTopLevelSurchargeLineItems());
    if (diningOption != null) {
      lineItems.default_dining_option(
          diningOption.copy(ApplicationScope.CART_LEVEL).buildDiningOptionLineItem());
    }
    if (roundingDifference != null && roundingDifference.amount != 0L) {
      lineItems.rounding_adjustment(new RoundingAdjustmentLineItem.Builder()
          .rounding_adjustment_line_item_id_pair(newIdPair())
          .amounts(new RoundingAdjustmentLineItem.Amounts.Builder()
              .applied_money(roundingDifference)
              .build())
          .build());
    }
    return new com.squareup.protos.client.bills.Cart.Builder()
        .line_items(lineItems.build())
        .amounts(getAmounts(total, tip))
        .feature_details(getFeatureDetails(null))
        .build();
  }

  /** What {@code surcharge} adds before taxes: its fixed amount, else its rate of the items. */
  public Money getSurchargeBaseAmount(Surcharge surcharge) {
    return MoneyBuilder.of(adjuster().getSurchargeAmount(surcharge.id()), currencyCode);
  }

  /** The items given back in this sale; null, as this cart carries no returns. */
  public ReturnCart getReturnCart() {
    return null;
  }

  public boolean hasReturn() {
    return getReturnCart() != null;
  }

  /** The items that are not voided, in cart order. */
  public List<CartItem> getNotVoidedItems() {
    List<CartItem> items = new ArrayList<>();
    for (CartItem item : getItems()) {
      if (!item.isVoided()) items.add(item);
    }
    return items;
  }

  /**
   * The discounts (comps among them) applied to the items not voided, each once by id, in the
   * order the cart shows them: item by item, then as applied to the item.
   */
  public Map<String, Discount> getAllAppliedDiscountsInDisplayOrder() {
    Map<String, Discount> discounts = new LinkedHashMap<>();
    for (CartItem item : getNotVoidedItems()) {
      for (Discount discount : item.appliedDiscounts.values()) {
        if (!discounts.containsKey(discount.id)) discounts.put(discount.id, discount);
      }
    }
    return discounts;
  }

  /** What the comps took off the items not voided: a comped item's whole base amount. */
  public Money getAllComps() {
    long comps = 0L;
    for (CartItem item : getNotVoidedItems()) {
      for (long amount : discountAmountsById(item, true).values()) comps += amount;
    }
    return MoneyBuilder.of(comps, currencyCode);
  }

  /** What the comp of {@code discountId} took off the items not voided. */
  public Money getCompAmountFromDiscount(String discountId) {
    long comps = 0L;
    for (CartItem item : getNotVoidedItems()) {
      Long amount = discountAmountsById(item, true).get(discountId);
      if (amount != null) comps += amount;
    }
    return MoneyBuilder.of(comps, currencyCode);
  }

  /** What the discounts other than comps took off the items not voided, as a negative amount. */
  public Money getNegativeAllNonCompDiscounts() {
    long discounts = 0L;
    for (CartItem item : getNotVoidedItems()) {
      for (long amount : discountAmountsById(item, false).values()) discounts += amount;
    }
    return MoneyBuilder.of(-discounts, currencyCode);
  }

  /** What all discounts and comps took off the items not voided, as a negative amount. */
  public Money getNegativeAllDiscounts() {
    long discounts = 0L;
    for (CartItem item : getNotVoidedItems()) discounts += item.discountAmount().amount;
    return MoneyBuilder.of(-discounts, currencyCode);
  }

  /**
   * What each discount took off {@code item}, by id: its comps ({@code comps}) or its other
   * discounts. A comped item takes no other discount; its first comp takes its whole discount.
   */
  private static Map<String, Long> discountAmountsById(CartItem item, boolean comps) {
    Map<String, Long> amounts = new LinkedHashMap<>();
    if (item.isComped()) {
      if (!comps) return amounts;
      for (Discount discount : item.appliedDiscounts.values()) {
        if (discount.isComp()) {
          amounts.put(discount.id, item.discountAmount().amount);
          return amounts;
        }
      }
      amounts.put("", item.discountAmount().amount);
      return amounts;
    }
    for (Map.Entry<Adjustment, Long> entry : item.appliedAdjustmentAmounts().entrySet()) {
      if (entry.getKey() instanceof Discount && ((Discount) entry.getKey()).isComp() == comps) {
        amounts.put(entry.getKey().id, entry.getValue());
      }
    }
    return amounts;
  }

  /**
   * The additive taxes of the items not voided and of the surcharges, each once with what it added
   * over all of them, in the order applied.
   */
  public List<OrderAdjustment> getAdditiveTaxOrderAdjustments() {
    Map<String, Tax> taxes = new LinkedHashMap<>();
    Map<String, Long> amounts = new LinkedHashMap<>();
    for (OrderAdjustment adjustment : getOrderAdjustments()) {
      if (!(adjustment.adjustment instanceof Tax)) continue;
      taxes.put(adjustment.adjustment.id, (Tax) adjustment.adjustment);
      amounts.put(adjustment.adjustment.id, adjustment.appliedMoney.amount);
    }
    Adjuster adjuster = adjuster();
    for (Surcharge surcharge : surcharges.values()) {
      Map<String, Long> surchargeTaxes = adjuster.getSurchargeTaxAmounts(surcharge.id());
      for (Object adjustment : surcharge.appliedTaxes().values()) {
        Tax tax = (Tax) adjustment;
        if (!surchargeTaxes.containsKey(tax.id)) continue;
        if (!taxes.containsKey(tax.id)) taxes.put(tax.id, tax);
        Long sum = amounts.get(tax.id);
        amounts.put(tax.id, (sum == null ? 0L : sum) + surchargeTaxes.get(tax.id));
      }
    }
    List<OrderAdjustment> result = new ArrayList<>();
    for (Tax tax : taxes.values()) {
      result.add(OrderAdjustment.fromTax(tax, MoneyBuilder.of(amounts.get(tax.id), currencyCode)));
    }
    return result;
  }

  /** The additive taxes the buyer pays on top of the prices (items not voided and surcharges). */
  public Money getAdditionalTaxes() {
    return MoneyBuilder.of(getAdditionalTaxesAmount(), currencyCode);
  }

  public long getAdditionalTaxesAmount() {
    long taxes = 0L;
    for (OrderAdjustment tax : getAdditiveTaxOrderAdjustments()) taxes += tax.appliedMoney.amount;
    return taxes;
  }

  /** The additional taxes and the inclusive taxes already in the prices of the items not voided. */
  public Money getAllTaxes() {
    long taxes = getAdditionalTaxesAmount();
    for (CartItem item : getNotVoidedItems()) taxes += item.inclusiveTaxAmount().amount;
    return MoneyBuilder.of(taxes, currencyCode);
  }

  /** Makes an order from what a stored cart holds; the currency must be set. */
  public static final class Builder {
    private String userId;
    private CurrencyCode currencyCode;
    private RoundingType roundingType = RoundingType.HALF_UP;
    private IdPair ticketIdPair;
    private List<CartItem> items = Collections.emptyList();
    private Map<String, Tax> availableTaxes = Collections.emptyMap();
    private List<OrderTaxRule> availableTaxRules = Collections.emptyList();
    private Map<String, Discount> addedCouponsAndCartScopeDiscounts = Collections.emptyMap();
    private Map<String, Itemization.Event> addedCouponsAndCartScopeDiscountEvents =
        Collections.emptyMap();
    private Set<String> blacklistedDiscounts = Collections.emptySet();
    private Map<String, Surcharge> surcharges = Collections.emptyMap();
    private String openTicketName;
    private String openTicketNote;
    private PredefinedTicket predefinedTicket;
    private List<OpenTicketProductAssociation> productsOpenTicketOpenedOn =
        Collections.emptyList();
    private String employeeToken;
    private String employeeFirstName;
    private String employeeLastName;
    private BuyerInfo customerSummary;
    private List<InstrumentDetails> customerInstruments;
    private DiningOption diningOption;
    private FeatureDetails.Seating seating;
    private FeatureDetails.CoursingOptions coursing;
    private FeatureDetails.AppointmentsDetails appointmentDetails;
    private boolean discountApplicationIdEnabled;

    /** An order to be paid by the user of {@code userId}. */
    public static Builder forPayment(String userId, CurrencyCode currencyCode,
        RoundingType roundingType) {
      Builder builder = new Builder();
      builder.userId = Preconditions.nonNull(userId, "userId");
      return builder.currencyCode(currencyCode).roundingType(roundingType);
    }

    public Builder currencyCode(CurrencyCode currencyCode) {
      this.currencyCode = currencyCode;
      return this;
    }

    public Builder roundingType(RoundingType roundingType) {
      this.roundingType = roundingType;
      return this;
    }

    public Builder ticketIdPair(IdPair ticketIdPair) {
      this.ticketIdPair = ticketIdPair;
      return this;
    }

    public Builder items(List<CartItem> items) {
      this.items = items;
      return this;
    }

    public Builder availableTaxes(Map<String, Tax> availableTaxes) {
      this.availableTaxes = availableTaxes;
      return this;
    }

    public Builder availableTaxRules(List<OrderTaxRule> availableTaxRules) {
      this.availableTaxRules = availableTaxRules;
      return this;
    }

    public Builder addedCouponsAndCartScopeDiscountsById(Map<String, Discount> discounts) {
      this.addedCouponsAndCartScopeDiscounts = discounts;
      return this;
    }

    public Builder addedCouponsAndCartScopeDiscountEventsById(
        Map<String, Itemization.Event> events) {
      this.addedCouponsAndCartScopeDiscountEvents = events;
      return this;
    }

    public Builder blacklistedDiscounts(Set<String> blacklistedDiscounts) {
      this.blacklistedDiscounts = blacklistedDiscounts;
      return this;
    }

    public Builder surcharges(Map<String, Surcharge> surcharges) {
      this.surcharges = surcharges;
      return this;
    }

    public Builder openTicketName(String openTicketName) {
      this.openTicketName = openTicketName;
      return this;
    }

    public Builder openTicketNote(String openTicketNote) {
      this.openTicketNote = openTicketNote;
      return this;
    }

    public Builder predefinedTicket(PredefinedTicket predefinedTicket) {
      this.predefinedTicket = predefinedTicket;
      return this;
    }

    public Builder productsOpenTicketOpenedOn(List<OpenTicketProductAssociation> products) {
      this.productsOpenTicketOpenedOn = products;
      return this;
    }

    public Builder employeeToken(String employeeToken) {
      this.employeeToken = employeeToken;
      return this;
    }

    public Builder employeeFirstName(String employeeFirstName) {
      this.employeeFirstName = employeeFirstName;
      return this;
    }

    public Builder employeeLastName(String employeeLastName) {
      this.employeeLastName = employeeLastName;
      return this;
    }

    public Builder customerSummary(BuyerInfo customerSummary) {
      this.customerSummary = customerSummary;
      return this;
    }

    public Builder customerInstruments(List<InstrumentDetails> customerInstruments) {
      this.customerInstruments = customerInstruments;
      return this;
    }

    public Builder diningOption(DiningOption diningOption) {
      this.diningOption = diningOption;
      return this;
    }

    public Builder seating(FeatureDetails.Seating seating) {
      this.seating = seating;
      return this;
    }

    public Builder coursing(FeatureDetails.CoursingOptions coursing) {
      this.coursing = coursing;
      return this;
    }

    public Builder appointmentDetails(FeatureDetails.AppointmentsDetails appointmentDetails) {
      this.appointmentDetails = appointmentDetails;
      return this;
    }

    public Builder discountApplicationIdEnabled(boolean discountApplicationIdEnabled) {
      this.discountApplicationIdEnabled = discountApplicationIdEnabled;
      return this;
    }

    public Order build() {
      Order order = new Order(Preconditions.nonNull(currencyCode, "currencyCode"));
      order.userId = userId;
      order.roundingType = roundingType;
      order.ticketIdPair = ticketIdPair;
      for (CartItem item : items) order.pushItem(item);
      order.availableTaxes = new LinkedHashMap<>(availableTaxes);
      order.availableTaxRules = new ArrayList<>(availableTaxRules);
      order.addedCouponsAndCartScopeDiscounts.putAll(addedCouponsAndCartScopeDiscounts);
      order.addedCouponsAndCartScopeDiscountEvents.putAll(addedCouponsAndCartScopeDiscountEvents);
      order.blacklistedDiscounts = new LinkedHashSet<>(blacklistedDiscounts);
      order.surcharges.putAll(surcharges);
      order.openTicketName = openTicketName;
      order.openTicketNote = openTicketNote;
      order.predefinedTicket = predefinedTicket;
      order.productsOpenTicketOpenedOn = new ArrayList<>(productsOpenTicketOpenedOn);
      order.employeeToken = employeeToken;
      order.employeeFirstName = employeeFirstName;
      order.employeeLastName = employeeLastName;
      order.customerSummary = customerSummary;
      order.customerInstrumentDetails = customerInstruments;
      order.diningOption = diningOption;
      order.seatingHandler = new OrderSeatingHandler(seating);
      order.coursingHandler = new OrderCoursingHandler(coursing);
      order.appointmentDetails = appointmentDetails;
      order.discountApplicationIdEnabled = discountApplicationIdEnabled;
      return order;
    }
  }
}
