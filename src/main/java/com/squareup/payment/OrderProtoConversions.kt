/*
 * Builds `Order` objects from bill `Cart` protos taken from open tickets, invoices, estimates or
 * bare carts. Every path turns the cart's `LineItems` into `CartItem`s through `toCartItems`. It
 * then merges the taxes the items apply with any supplied taxes, and derives coupon and cart-scope
 * discounts plus their discount events from the items. Feature details such as buyer info,
 * instruments, seating, coursing and the discount blacklist are copied onto an `Order.Builder`.
 * Invoices and estimates share one helper that also sets the order's customer from the payer
 * contact.
 */
@file:JvmName("OrderProtoConversions")

package com.squareup.payment

import androidx.annotation.VisibleForTesting
import com.squareup.api.items.Item
import com.squareup.calc.constants.RoundingType
import com.squareup.checkout.CartItem
import com.squareup.checkout.DiningOption
import com.squareup.checkout.Discount
import com.squareup.checkout.OrderDestination
import com.squareup.checkout.Surcharge
import com.squareup.checkout.Tax
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.bills.Cart.FeatureDetails.Seating.Seat
import com.squareup.protos.client.bills.Cart.LineItems
import com.squareup.protos.client.bills.Itemization
import com.squareup.protos.client.bills.Itemization.Configuration
import com.squareup.protos.client.estimate.Estimate
import com.squareup.protos.client.invoice.Invoice
import com.squareup.protos.client.invoice.InvoiceContact
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.client.rolodex.CustomerProfile
import com.squareup.protos.common.CurrencyCode
import com.squareup.tickets.OpenTicket
import com.squareup.util.Res
import java.util.Comparator
import kotlin.jvm.JvmOverloads

// Make an Order for an open ticket, based on an existing Order.
fun forTicketFromOrder(
  order: Order,
  ticket: OpenTicket,
  res: Res,
  readVoidedItems: Boolean
): Order {
  // Only settings are taken from the existing order: user, currency, rounding, taxes, tax rules
  // and the discount flag. Items come from the ticket's cart. A null default dining option means
  // only the ticket's line items can set one.
  return forTicketFromCartProto(
      ticket,
      order.userId,
      order.cart.currencyCode,
      order.roundingType,
      order.availableTaxes,
      order.availableTaxRules,
      null,
      res,
      readVoidedItems,
      order.discountApplicationIdEnabled
  )
}

// Make an Order from the cart stored on an open ticket.
@VisibleForTesting fun forTicketFromCartProto(
  ticket: OpenTicket,
  userId: String,
  currency: CurrencyCode,
  roundingType: RoundingType,
  cartAvailableTaxes: Map<String, Tax>,
  cartAvailableTaxRules: List<OrderTaxRule>,
  defaultDiningOption: DiningOption?,
  res: Res,
  readVoidedItems: Boolean,
  discountApplicationIdEnabled: Boolean
): Order {
  val cart = ticket.cart
  val lineItems = cart.line_items
  val featureDetails = cart.feature_details

  // A missing `line_items` becomes an empty `LineItems`, so the item, surcharge and dining-option
  // steps below see empty values instead of null.
  val itemizationProtos =
    lineItems ?: LineItems.Builder().build()

  // Prefer the default dining option on the LineItems if it's set.
  // If it isn't, fall back to the value provided via the defaultDiningOption param.
  val diningOption = itemizationProtos.default_dining_option?.let(DiningOption::of) ?: defaultDiningOption

  // Seats are read once from the cart-level feature details and handed to every itemization so
  // each can resolve its own destination.
  val seats = featureDetails?.let { OrderDestination.seatsFromFeatureDetails(it) }
      ?: emptyList()

  val roundingTypeForCartItems = roundingType
  // Ticket items start with configuration locked (`true`); `toCartItems` may unlock them, and the
  // default sort comparator applies.
  val cartItems = itemizationProtos.toCartItems(
      res,
      readVoidedItems,
      cartAvailableTaxes,
      true,
      seats,
      discountApplicationIdEnabled
  )
  val cartItemTaxes = getTaxesFromCartItems(cartItems)
  // Because `putAll` runs after collecting item taxes, a supplied tax replaces an item-applied tax
  // with the same id. For example, if an item applies "t1" and `cartAvailableTaxes` also holds
  // "t1", the supplied `Tax` is kept.
  cartItemTaxes.putAll(cartAvailableTaxes)
  val surcharges = Surcharge.fromProto(itemizationProtos.surcharge)

  val buyerInfo = featureDetails?.buyer_info
  val customerInstrument = featureDetails?.available_instrument_details
  val seating = featureDetails?.seating
  val coursingOptions = featureDetails?.coursing_options

  // appointments_details is not carried over from the ticket.

  val featureDetailsPricingEngineState = featureDetails?.pricing_engine_state
  // With no pricing engine state the blacklist is empty.
  val blacklistedDiscounts = featureDetailsPricingEngineState?.blacklisted_discount_ids
    ?: mutableListOf()

  // Computed once so the discount map and the event map built from it agree.
  val effectiveCouponsAndCartScopeDiscounts =
        deriveAddedCouponsAndCartScopeDiscounts(cartItems)

  return Order.Builder.forPayment(userId, currency, roundingTypeForCartItems)
      .ticketIdPair(ticket.idPair)
      .items(cartItems)
      .availableTaxes(cartItemTaxes)
      .availableTaxRules(cartAvailableTaxRules)
      .addedCouponsAndCartScopeDiscountsById(effectiveCouponsAndCartScopeDiscounts)
      .addedCouponsAndCartScopeDiscountEventsById(deriveAddedCouponsAndCartScopeDiscountEvents(cartItems, effectiveCouponsAndCartScopeDiscounts))
      .blacklistedDiscounts(blacklistedDiscounts.toSet())
      .surcharges(surcharges)
      .openTicketName(ticket.name)
      .openTicketNote(ticket.note)
      .predefinedTicket(ticket.predefinedTicket)
      .productsOpenTicketOpenedOn(ticket.productsOpenedOn)
      .employeeToken(ticket.employeeToken)
      .employeeFirstName(ticket.employeeFirstName)
      .employeeLastName(ticket.employeeLastName)
      .customerSummary(buyerInfo)
      .customerInstruments(customerInstrument)
      .diningOption(diningOption)
      .seating(seating)
      .coursing(coursingOptions)
      .discountApplicationIdEnabled(discountApplicationIdEnabled)
      .build()
}

/**
 * Delegates with the invoice's cart and payer.
 */
fun makeOrderFromInvoiceProto(
  invoice: Invoice,
  roundingType: RoundingType,
  lockConfiguration: Boolean,
  res: Res,
  discountApplicationIdEnabled: Boolean
): Order {
  return makeOrderFromCartAndInvoiceContact(
      invoice.cart, invoice.payer, roundingType, lockConfiguration, res, discountApplicationIdEnabled
  )
}

/**
 * Same path as invoices, using the estimate's cart and payer.
 */
fun makeOrderFromEstimateProto(
  estimate: Estimate,
  roundingType: RoundingType,
  lockConfiguration: Boolean,
  res: Res,
  discountApplicationIdEnabled: Boolean
): Order {
  return makeOrderFromCartAndInvoiceContact(
      estimate.cart, estimate.payer, roundingType, lockConfiguration, res, discountApplicationIdEnabled
  )
}

private fun makeOrderFromCartAndInvoiceContact(
  cart: Cart,
  payer: InvoiceContact?,
  roundingType: RoundingType,
  lockConfiguration: Boolean,
  res: Res,
  discountApplicationIdEnabled: Boolean
): Order {
  // Voided items are not read, `userId` is null so a plain builder is used, and no extra taxes are
  // merged.
  val order =
    makeOrderFromCartProto(cart, roundingType, res, false, lockConfiguration, null, mutableMapOf(), discountApplicationIdEnabled)
  // `&&` binds tighter than `||`, so the customer is cleared when there is no payer or the payer
  // has no email, name and contact token at all. Address, company and phone alone do not create a
  // customer.
  if (payer == null || payer.buyer_email == null && payer.buyer_name == null && payer.contact_token == null) {
    order.setCustomer(null, null, null)
  } else {
    order.setCustomer(
        Contact.Builder()
            .display_name(payer.buyer_name)
            .contact_token(payer.contact_token)
            .profile(
                CustomerProfile.Builder()
                    .email_address(payer.buyer_email)
                    .address(payer.buyer_billing_address)
                    .company_name(payer.buyer_company_name)
                    .phone_number(payer.buyer_phone_number)
                    .build()
            )
            .build(), null, null
    )
  }
  return order
}

@JvmOverloads fun makeOrderFromCartProto(
  cart: Cart,
  roundingType: RoundingType,
  res: Res,
  readVoidedItems: Boolean,
  lockConfiguration: Boolean,
  userId: String?,
  allAvailableTaxes: Map<String, Tax>,
  discountApplicationIdEnabled: Boolean,
  cartItemSortComparator: Comparator<CartItem>? = DefaultCartSort.Comparator
): Order {
  // Currency is read from the cart total's money.
  val currencyCode = cart.amounts.total_money.currency_code
  val itemizationProtos = cart.line_items ?: LineItems.Builder().build()
  val seats = cart.feature_details?.let(OrderDestination::seatsFromFeatureDetails) ?: emptyList()
  val cartItems = itemizationProtos.toCartItems(
      res,
      readVoidedItems,
      mapOf(),
      lockConfiguration,
      seats,
      discountApplicationIdEnabled,
      cartItemSortComparator
  )
  val cartItemTaxes = getTaxesFromCartItems(cartItems)
  // Supplied taxes override item-applied taxes that share an id.
  cartItemTaxes.putAll(allAvailableTaxes)
  val surcharges = Surcharge.fromProto(itemizationProtos.surcharge)
  val featureDetails = cart.feature_details
  val buyerInfo = featureDetails?.buyer_info
  val customerInstrument = featureDetails?.available_instrument_details
  val seating = featureDetails?.seating
  val coursingOptions = featureDetails?.coursing_options
  val appointmentDetails = featureDetails?.appointments_details

  val blacklistedDiscounts = featureDetails?.pricing_engine_state?.blacklisted_discount_ids ?: mutableListOf()

  // Without a `userId` the builder gets only currency and rounding; with one, `forPayment` is
  // used.
  val builder =
    when (userId) {
      null -> Order.Builder()
            .currencyCode(currencyCode)
            .roundingType(roundingType)
      else -> Order.Builder.forPayment(userId, currencyCode, roundingType)
    }
  // Unlike the ticket path, dining option, ticket fields and tax rules are not set here, but
  // appointment details are.
  val order = builder.items(cartItems)
      .availableTaxes(cartItemTaxes)
      .addedCouponsAndCartScopeDiscountsById(deriveAddedCouponsAndCartScopeDiscounts(cartItems))
      .addedCouponsAndCartScopeDiscountEventsById(deriveAddedCouponsAndCartScopeDiscountEvents(cartItems, deriveAddedCouponsAndCartScopeDiscounts(cartItems)))
      .surcharges(surcharges)
      .customerSummary(buyerInfo)
      .customerInstruments(customerInstrument)
      .seating(seating)
      .coursing(coursingOptions)
      .appointmentDetails(appointmentDetails)
      .discountApplicationIdEnabled(discountApplicationIdEnabled)
      .blacklistedDiscounts(blacklistedDiscounts.toSet())
      .build()

  return order
}

/**
 * Converts active itemizations, and optionally voided ones, to `CartItem`s, then sorts them unless
 * the comparator is null.
 */
private fun LineItems.toCartItems(
  res: Res,
  readVoidedItems: Boolean,
  cartAvailableTaxes: Map<String, Tax>,
  defaultLockConfiguration: Boolean,
  seats: List<Seat>,
  discountApplicationIdEnabled: Boolean,
  cartItemSortComparator: Comparator<CartItem>? = DefaultCartSort.Comparator
): List<CartItem> {
  // `lockConfiguration` is shared across the loop. Once a custom-variation item that is not a gift
  // card is seen, it stays false for that item, all later items and every voided item. With the
  // default true and items [A regular, B custom, C regular], A stays locked while B and C are
  // unlocked.
  var lockConfiguration = defaultLockConfiguration
  val itemizationProtos = itemization
  val cartItems = mutableListOf<CartItem>()
  if (itemizationProtos !=null) {
    for (itemizationProto in itemizationProtos) {
      // Itemizations flagged `write_only_deleted` are dropped.
      if (itemizationProto?.write_only_deleted == true) continue

      if (itemizationProto.configuration.backing_type
          === Configuration.BackingType.CUSTOM_ITEM_VARIATION
          && itemizationProto.write_only_backing_details.item.type !== Item.Type.GIFT_CARD) {
        lockConfiguration = false
      }

      cartItems +=
        CartItem.Builder().fromCartItemization(
            itemizationProto, cartAvailableTaxes, res, OrderVariationNames, discountApplicationIdEnabled
        ).lockConfiguration(lockConfiguration)
            .destination(itemizationProto.feature_details?.let { OrderDestination.fromFeatureDetails(
                it, seats
            ) })
            .build()
    }
  }
  // Voided items are appended after active ones, marked voided and given no destination. The later
  // sort may interleave them with active items.
  if (readVoidedItems && void_itemization != null) {
    cartItems.addAll(void_itemization.map {
      CartItem.Builder().fromCartItemization(
          it, cartAvailableTaxes, res, OrderVariationNames, discountApplicationIdEnabled
      )
          .lockConfiguration(lockConfiguration)
          .isVoided(true)
          .build()
    })
  }
  // A null comparator keeps proto order, active items first.
  if (cartItemSortComparator != null) {
    cartItems.sortWith(cartItemSortComparator)
  }
  return cartItems
}

@VisibleForTesting
fun getTaxesFromCartItems(loadedItems: List<CartItem>): MutableMap<String, Tax> {
  // A linked map keeps the order ids were first seen. A later item with the same tax id replaces
  // the value but not its position.
  val result = linkedMapOf<String, Tax>()
  for (item in loadedItems) {
    result.putAll(item.appliedTaxes)
  }
  return result
}

/**
 * We derive coupon cart scope discounts only from the cartItem applied discounts
 */
@VisibleForTesting
fun deriveAddedCouponsAndCartScopeDiscounts(loadedItems: List<CartItem>): Map<String, Discount> {
  val allDiscounts = mutableMapOf<String, Discount>()
  // When several items apply the same discount id, the last item's `Discount` is kept.
  loadedItems.forEach { allDiscounts.putAll(it.appliedDiscounts) }
  // Keeps a discount if its scope is `CART` or it is a coupon.
  return allDiscounts.filter { it.value.scope == Discount.Scope.CART || it.value.isCoupon }
}

@VisibleForTesting
fun deriveAddedCouponsAndCartScopeDiscountEvents(
    loadedItems: List<CartItem>,
    derivedAddedCouponsAndCartScopeDiscounts: Map<String, Discount>
): Map<String, Itemization.Event> {
  // Keeps `DISCOUNT` events whose reason is one of the derived discount ids. `associateBy` keeps
  // the last such event per id, in item order.
  val eventsByDiscountId =
      loadedItems.flatMap { it.events }
          .filter { it.event_type == Itemization.Event.EventType.DISCOUNT }
          .filter { it.reason in derivedAddedCouponsAndCartScopeDiscounts.keys }
          .associateBy { it.reason }

  return eventsByDiscountId
}
