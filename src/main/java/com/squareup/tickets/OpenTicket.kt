/*
 * Wraps a ticket proto in a mutable model whose setters rebuild the nested builder chain (ticket,
 * cart, feature details, open ticket) and reassign the ticketProto held by the TicketWrapper base,
 * because the protos are immutable. Construction always runs ensureFeatureDetailsExistsAndMigrate,
 * so the getters can read cart.feature_details.open_ticket directly. additiveMergeCartToTicket
 * folds an incoming Order into an Order rebuilt from this ticket, merging discounts, dining
 * option, items, customer, seats, surcharges and courses, then passes the result to
 * updateAndSetWriteOnlyDeletes. That method rewrites the line items so that removed itemizations,
 * fees and discounts stay in the proto flagged write_only_deleted and voided items sit in
 * void_itemization. Companion factories and Bundle helpers create or restore instances.
 */
package com.squareup.tickets

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.squareup.api.items.TicketGroup
import com.squareup.api.items.TicketTemplate
import com.squareup.calc.AdjustedItem
import com.squareup.checkout.CartItem
import com.squareup.checkout.DiningOption
import com.squareup.checkout.Discount
import com.squareup.payment.Order
import com.squareup.payment.forTicketFromOrder
import com.squareup.permissions.EmployeeInfo
import com.squareup.protos.client.CreatorDetails
import com.squareup.protos.client.Employee
import com.squareup.protos.client.ISO8601Date
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.ApplicationScope.CART_LEVEL
import com.squareup.protos.client.bills.ApplicationScope.CART_LEVEL_FIXED
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.bills.Cart.Amounts
import com.squareup.protos.client.bills.Cart.FeatureDetails
import com.squareup.protos.client.bills.Cart.FeatureDetails.CoverCountEvent
import com.squareup.protos.client.bills.Cart.FeatureDetails.CoursingOptions.Course
import com.squareup.protos.client.bills.Cart.FeatureDetails.OpenTicket.OpenTicketProductAssociation
import com.squareup.protos.client.bills.Cart.FeatureDetails.OpenTicket.PredefinedTicket
import com.squareup.protos.client.bills.Cart.FeatureDetails.Seating
import com.squareup.protos.client.bills.Cart.FeatureDetails.SourceTicketInformation
import com.squareup.protos.client.bills.Cart.LineItems
import com.squareup.protos.client.bills.DiscountLineItem
import com.squareup.protos.client.bills.FeeLineItem
import com.squareup.protos.client.bills.Itemization
import com.squareup.protos.client.tickets.Ticket
import com.squareup.protos.client.tickets.VectorClock
import com.squareup.protos.common.Money
import com.squareup.util.Res
import com.squareup.util.nullIfBlank
import com.squareup.util.Times
import java.util.Date
import java.util.UUID

/**
 * Open Tickets model over [com.squareup.protos.client.tickets.Ticket].
 *
 * The ticket's cart contains both preliminary cart state (e.g. amounts, applied taxes)
 * and history of the cart thus far (e.g. itemization events).
 */
class OpenTicket private constructor(
  ticketProto: Ticket
) : TicketWrapper(ticketProto) {

  /**
   * Runs for every instance, including those from createTicket and loadFromBundle, so feature
   * details and open-ticket details exist and top-level name and note are migrated before any
   * member reads them.
   */
  init {
    ensureFeatureDetailsExistsAndMigrate()
  }

  /**
   * Returns null when the open-ticket details hold no predefined ticket.
   */
  @set:VisibleForTesting
  var predefinedTicket: PredefinedTicket?
    get() = ticketProto.cart.feature_details.open_ticket.predefined_ticket
    set(value) {
      // Starts from the current open-ticket details, so only predefined_ticket changes; the result
      // is then spliced back through cart and feature details.
      val ticket = ticketProto.cart.feature_details.open_ticket.newBuilder()
          .predefined_ticket(value)
          .build()
      ticketProto = ticketProto.newBuilder()
          .cart(
              ticketProto.cart.newBuilder()
                  .feature_details(
                      ticketProto.cart.feature_details.newBuilder()
                          .open_ticket(ticket)
                          .build()
                  )
                  .build()
          )
          .build()
    }

  /**
   * Null when there is no predefined ticket or it has no group.
   */
  val group: TicketGroup?
    get() = predefinedTicket?.ticket_group

  val groupId: String?
    get() = group?.id

  /**
   * Reads the same predefined_ticket field as the predefinedTicket getter.
   */
  val template: TicketTemplate?
    get() = ticketProto.cart.feature_details.open_ticket.predefined_ticket?.ticket_template

  val templateId: String?
    get() = template?.id

  val templateName: String?
    get() = template?.name

  val cart: Cart
    get() = ticketProto.cart

  val productsOpenedOn: List<OpenTicketProductAssociation>
    get() = ticketProto.cart.feature_details.open_ticket.products_opened_on

  /**
   * Null when the open ticket has no ticket_owner or the owner has no employee.
   */
  val employee: Employee?
    get() = ticketProto.cart.feature_details.open_ticket.ticket_owner?.employee

  /**
   * Blank tokens are reported as null, so callers only ever see a non-blank token or null.
   */
  val employeeToken: String?
    get() = employee?.employee_token?.nullIfBlank()

  val employeeFirstName: String?
    get() = employee?.first_name?.nullIfBlank()

  val employeeLastName: String?
    get() = employee?.last_name?.nullIfBlank()

  /**
   * Null when there is no owning employee; otherwise the short name is formed from the stored
   * first and last names, either of which may be null.
   */
  fun getEmployeeTableName(res: Res): String? {
    return employee?.let {
      com.squareup.permissions.Employee.getShortName(res, it.first_name, it.last_name)
    }
  }

  val enabledSeatCount: Int
    get() {
      // Counts only enabled seats; seats merged in from other tickets are added disabled by
      // copyAndDisable, so they do not raise this count. Missing seating gives 0.
      return ticketProto.cart.feature_details?.seating?.seat?.filter { it.enabled }?.size ?: 0
    }

  val itemsCount: Int
    get() {
      // Includes itemizations flagged write_only_deleted, because updateAndSetWriteOnlyDeletes
      // keeps soft-deleted itemizations in this same list.
      return cart.line_items?.itemization?.size ?: 0
    }

  val voidedItemsCount: Int
    get() {
      // Voided items are stored in a separate list and are not part of itemsCount.
      return cart.line_items?.void_itemization?.size ?: 0
    }

  /**
   * True only when both group and template are set; setTicketGroupAndTemplate(group, null) still
   * creates a predefined ticket, yet this stays false.
   */
  val isPredefinedTicket: Boolean
    get() = predefinedTicket?.ticket_group != null && predefinedTicket?.ticket_template != null

  /**
   * Replaces the whole ticket_owner with a new CreatorDetails holding only the employee, unlike
   * setEmployeeInfo, which builds on the existing owner; also stamps client_updated_at.
   */
  fun setEmployee(
    employee: Employee,
    currentTime: Date
  ) {
    val modTicket = ticketProto.newBuilder()
        .client_updated_at(ISO8601Date(Times.asIso8601(currentTime)))
        .cart(
            ticketProto.cart.newBuilder()
                .feature_details(
                    ticketProto.cart.feature_details.newBuilder()
                        .open_ticket(
                            ticketProto.cart.feature_details.open_ticket.newBuilder()
                                .ticket_owner(
                                    CreatorDetails.Builder()
                                        .employee(employee)
                                        .build()
                                )
                                .build()
                        )
                        .build()
                )
                .build()
        )
        .build()
    ticketProto = modTicket
  }

  /**
   * Replaces buyer_info in the feature details and stamps client_updated_at with currentTime.
   */
  fun setBuyerInfo(
    buyerInfo: FeatureDetails.BuyerInfo,
    currentTime: Date
  ) {
    ticketProto = ticketProto.newBuilder()
        .client_updated_at(ISO8601Date(Times.asIso8601(currentTime)))
        .cart(
            ticketProto.cart.newBuilder()
                .feature_details(
                    ticketProto.cart.feature_details.newBuilder()
                        .buyer_info(buyerInfo)
                        .build()
                )
                .build()
        )
        .build()
  }

  /**
   * Existing discounts, items, seats, surcharges and courses are kept, and incoming ones are added
   * alongside; the dining option is only filled when missing, and the customer may be replaced.
   * All merging happens on an Order rebuilt from this ticket, which is written back to the proto
   * at the end.
   */
  fun additiveMergeCartToTicket(
    incomingOrder: Order,
    res: Res,
    preserveExistingCustomer: Boolean,
    isVoidEnabled: Boolean,
    discountApplicationIdEnabled: Boolean,
    currentEmployee: Employee?
  ) {
    // existingOrder, not incomingOrder, accumulates the merge and is the state later written into
    // ticketProto.
    val existingOrder: Order = forTicketFromOrder(incomingOrder, this, res, isVoidEnabled)

    // Runs before the incoming items are copied below, so any item popped here is left out of the
    // merge.
    incomingOrder.popUninterestingItem()

    val existingDiscounts = existingOrder.addedCouponsAndCartScopeDiscounts.values
    val incomingDiscounts = incomingOrder.addedCouponsAndCartScopeDiscounts.values
    // Discounts are matched by id. Example: existing {A, B}, incoming {B, C}: the overlap is B,
    // existingOrder receives C, and incomingOrder receives A.
    val incomingDiscountsByIdPair = incomingDiscounts.associateBy { it.id() }
    val existingOverlapping = existingDiscounts.filter { incomingDiscountsByIdPair.containsKey(it.id()) }
    val existingDistinct = existingDiscounts - existingOverlapping
    for (discount in incomingDiscounts - existingOverlapping) {
      existingOrder.addDiscount(discount)
    }
    // Existing-only discounts are also copied into incomingOrder, so both orders carry the
    // combined discount set before incoming items are pushed.
    for (discount in existingDistinct) {
      incomingOrder.addDiscount(discount)
    }

    val existingDiningOption = existingOrder.diningOption
    val incomingDiningOption = incomingOrder.diningOption
    // The existing dining option wins; the incoming one is used only when the ticket had none.
    if (existingDiningOption == null && incomingDiningOption != null) {
      existingOrder.diningOption = incomingDiningOption
    }

    // Used for overriding cart item dining option if a dining option was specified.
    for (incomingItem in incomingOrder.items) {
      // For items the incoming option is preferred even when the ticket keeps its own. Example:
      // ticket has dine in, incoming has to go: the order stays dine in, but incoming items
      // lacking an option are pinned to to go at CART_LEVEL_FIXED.
      val diningOption: DiningOption? = incomingDiningOption ?: existingDiningOption
      if (incomingItem.hasDiningOption() || diningOption == null) {
        existingOrder.pushItem(incomingItem)
      } else {
        val cartItem = incomingItem.buildUpon()
            .selectedDiningOption(diningOption.copy(CART_LEVEL_FIXED))
            .build()
        existingOrder.pushItem(cartItem)
      }
    }

    // The customer is replaced only when the incoming order has one and the caller did not ask to
    // keep the existing one.
    if (incomingOrder.hasCustomer() && !preserveExistingCustomer) {
      existingOrder.setCustomer(
          incomingOrder.customerContact,
          incomingOrder.customerSummary,
          incomingOrder.customerInstrumentDetails
      )
    }

    // These run after the items are pushed, and updateAndSetWriteOnlyDeletes must come last, since
    // only it writes existingOrder back into ticketProto.
    mergeSeating(existingOrder, incomingOrder, currentEmployee)
    mergeSurcharges(existingOrder, incomingOrder)
    mergeCourses(existingOrder, incomingOrder)

    updateAndSetWriteOnlyDeletes(existingOrder, discountApplicationIdEnabled)
  }

  /**
   * Seats are matched by client id. Example: existing cover count 2 and incoming 3 record a MERGE
   * event of 5; if only the incoming side has a count of 4, the result is 4.
   */
  private fun mergeSeating(
    existingOrder: Order,
    incomingOrder: Order,
    currentEmployee: Employee?
  ) {
    val existingSeatingHandler = existingOrder.seatingHandler
    val incomingSeatingHandler = incomingOrder.seatingHandler

    val existingSeatIds = existingSeatingHandler.enabledSeats
        .map { it.seat_id_pair.client_id }

    // Taken once so the MERGE cover-count event carries a single timestamp.
    val addSeatTimestamp = Date()

    // Only enabled incoming seats are considered; incoming seats already disabled are not carried
    // over.
    incomingSeatingHandler.enabledSeats
        .filter { !existingSeatIds.contains(it.seat_id_pair.client_id) }
        .map { copyAndDisable(it, incomingOrder) }
        .forEach { existingSeatingHandler.addSeat(it) }

    val existingCoverCount = existingSeatingHandler.latestCoverCountEvent
    val incomingCoverCount = incomingSeatingHandler.latestCoverCountEvent

    // Sets the cover count to the sum of both tickets if either has a cover count event.
    if (existingCoverCount != null || incomingCoverCount != null) {
      val finalCoverCount = (existingCoverCount?.count ?: 0) + (incomingCoverCount?.count ?: 0)
      existingSeatingHandler.setSeatCount(
          finalCoverCount,
          CoverCountEvent.EventType.MERGE,
          currentEmployee,
          addSeatTimestamp
      )
    }
  }

  /**
   * Existing source fields are kept, so a seat merged through several tickets keeps its first
   * origin; only missing fields are filled from originalOrder's ticket id and name.
   */
  private fun copyAndDisable(
    seat: Seating.Seat,
    originalOrder: Order
  ): Seating.Seat {
    return seat.newBuilder()
        .enabled(false)
        .source_open_ticket_client_id(seat.source_open_ticket_client_id ?: originalOrder.ticketId)
        .source_open_ticket_name(seat.source_open_ticket_name ?: originalOrder.openTicketName)
        .source_ticket_information(
            seat.source_ticket_information ?: SourceTicketInformation(
                originalOrder.ticketId,
                originalOrder.openTicketName
            )
        )
        .build()
  }

  /**
   * Surcharges are matched by id; an incoming surcharge with an id already on the ticket is
   * dropped and the existing one kept.
   */
  private fun mergeSurcharges(
    existingOrder: Order,
    incomingOrder: Order
  ) {
    val existingSurchargeIds = existingOrder.surcharges.map { it.id() }.toSet()
    incomingOrder.surcharges
        .filter { !existingSurchargeIds.contains(it.id()) }
        .forEach { existingOrder.addSurcharge(it) }
  }

  /**
   * Courses are matched by client id; unlike seats they are added as they are, only gaining source
   * information.
   */
  private fun mergeCourses(existingOrder: Order, incomingOrder: Order) {
    val existingCourseIds = existingOrder.coursingHandler.courses
        .map { it.course_id_pair.client_id }

    incomingOrder.coursingHandler.courses
        .filter { !existingCourseIds.contains(it.course_id_pair.client_id) }
        .map { copy(it, incomingOrder) }
        .forEach { existingOrder.coursingHandler.addCourse(it) }
  }

  /**
   * Source information is filled only when the course does not already carry it.
   */
  private fun copy(
    course: Course,
    originalOrder: Order
  ): Course {
    return course.newBuilder()
        .source_ticket_information(
            course.source_ticket_information ?: SourceTicketInformation(
                originalOrder.ticketId,
                originalOrder.openTicketName
            )
        )
        .build()
  }

  /**
   * Rebuilds the ticket's line items from [currentState], marking deleted items through
   * the "write_only_deleted" property on [Itemization].
   */
  fun updateAndSetWriteOnlyDeletes(currentState: Order, discountApplicationIdEnabled: Boolean) {
    // The order's dining option at CART_LEVEL becomes the cart's default; null when the order has
    // none.
    val diningOptionLineItem = currentState.diningOption?.copy(CART_LEVEL)?.buildDiningOptionLineItem()
    // Splits the stored itemizations by client id into live ones and ones already soft-deleted.
    val initialOrderItemizations = mutableMapOf<String, Itemization>()
    val initialOrderSoftDeletedItemizations = mutableMapOf<String, Itemization>()
    ticketProto.cart.line_items?.itemization?.forEach {
      if (it.write_only_deleted == true) {
        initialOrderSoftDeletedItemizations[it.itemization_id_pair.client_id] = it
      } else {
        initialOrderItemizations[it.itemization_id_pair.client_id] = it
      }
    }

    // Seeded from the stored voids so earlier voids survive; items whose id is already here are
    // skipped below and keep their stored itemization.
    val voided =
      ticketProto.cart.line_items?.void_itemization?.associateBy { it.itemization_id_pair.client_id }?.toMutableMap()
        ?: mutableMapOf()

    // apply deletions in [Order]
    currentState.getDeletedItems().filter {
      // Items already soft-deleted in the proto are skipped, so their stored itemization is not
      // rebuilt.
      !initialOrderSoftDeletedItemizations.containsKey(it.idPair.client_id)
    }.forEach {
      // Rebuilt from the stored live itemization when one matches, then flagged deleted, which
      // moves it into the soft-deleted map.
      val itemization = buildNewOrUpdatedItemization(
          item = it,
          initialItemizations = initialOrderItemizations,
          currentState = currentState,
          initialCartItem = it,
          discountApplicationIdEnabled = discountApplicationIdEnabled
      )
      initialOrderSoftDeletedItemizations[it.idPair.client_id] = buildDeletedItemization(itemization)
    }

    // The list starts with every soft-deleted itemization, so deletions are always written back;
    // live items are appended after them.
    val added = initialOrderSoftDeletedItemizations.values.toMutableList()
    currentState.items.filter {
      !voided.containsKey(it.idPair.client_id)
    }.forEach { cartItem ->
      val itemDiningOption: CartItem = if (!cartItem.lockConfiguration) {
        // Items with lockConfiguration keep their own settings; others receive the order's dining
        // option if they lack one.
        cartItem.itemWithDiningOption(currentState)
      } else {
        cartItem
      }
      // item carries the dining option, while initialCartItem is the unmodified item used to look
      // up the adjusted amounts when a new itemization is built.
      val itemization = buildNewOrUpdatedItemization(
          item = itemDiningOption,
          initialItemizations = initialOrderItemizations,
          currentState = currentState,
          initialCartItem = cartItem,
          discountApplicationIdEnabled = discountApplicationIdEnabled
      )
      // Newly voided items go only to void_itemization, never to the itemization list.
      if (itemDiningOption.isVoided()) {
        voided[itemDiningOption.idPair.client_id] = itemization
      } else {
        added.add(itemization)
      }
    }

    val amountDue = currentState.amountDue
    // The owner is rewritten only when the order's employee token differs from the ticket's; equal
    // tokens, including both null, leave the owner untouched.
    val employeeInfo = if (currentState.employeeToken == employeeToken) {
      null
    } else {
      EmployeeInfo.Builder()
          .employeeToken(currentState.employeeToken)
          .firstName(currentState.employeeFirstName)
          .lastName(currentState.employeeLastName)
          .build()
    }
    employeeInfo?.let { setEmployeeInfo(it) }

    // The line items are rebuilt wholesale from the lists above rather than edited in place.
    val builder = LineItems.Builder()
        .default_dining_option(diningOptionLineItem)
        .itemization(added)
        .void_itemization(voided.values.toList())
    builder.surcharge(currentState.buildTopLevelSurchargeLineItems())

    // Both total_money and cart.amounts are derived from the same amountDue.
    val modTicket = ticketProto.newBuilder()
        .total_money(amountDue)
        .cart(
            ticketProto.cart.newBuilder()
                .feature_details(currentState.getFeatureDetails(ticketProto.cart.feature_details))
                .amounts(currentState.getAmounts(amountDue, null))
                .line_items(builder.build())
                .build()
        )
        .build()
    ticketProto = modTicket
    // The feature details were just taken from currentState, so this restores the open-ticket
    // invariants before name, note and predefined ticket are written from currentState.
    ensureFeatureDetailsExistsAndMigrate()
    setNameAndNote(currentState.openTicketName, currentState.openTicketNote)
    predefinedTicket = currentState.predefinedTicket

    assertValidTicket()
  }

  /**
   * ensureFeatureDetailsExistsAndMigrate runs first so open-ticket details exist before name,
   * note, group and template are written; a predefined ticket is set even when group and template
   * are both null.
   */
  fun updateFeatureDetails(
    ticketName: String?,
    ticketNote: String?,
    ticketGroup: TicketGroup?,
    ticketTemplate: TicketTemplate?
  ) {
    ensureFeatureDetailsExistsAndMigrate()
    setNameAndNote(ticketName, ticketNote)
    setTicketGroupAndTemplate(ticketGroup, ticketTemplate)
    assertValidTicket()
  }

  fun setClientClockVersion(clientClockSnapshotVersion: Long) {
    // Adds the client clock entry first so setClientClock has one to set the version on.
    ticketProto = VectorClocks.addClientClockIfMissing(ticketProto)
    setClientClock(clientClockSnapshotVersion)
  }

  /**
   * Keeps the other close_event fields, creating a close event when none exists.
   */
  fun setTerminalIdPair(terminalIdPair: IdPair?) {
    val modTicket = ticketProto.newBuilder()
        .close_event(
            (ticketProto.close_event?.newBuilder() ?: Ticket.CloseEvent.Builder())
                .terminal_event_id_pair(terminalIdPair)
                .build()
        )
        .build()
    ticketProto = modTicket
  }

  fun setCloseReason(
    closeReason: Ticket.CloseEvent.CloseReason,
    iso8601Date: Date
  ) {
    // Builds on any existing close event, so a terminal id pair set earlier with setTerminalIdPair
    // is kept, and vice versa.
    val modTicket = ticketProto.newBuilder()
        .close_event(
            (ticketProto.close_event?.newBuilder() ?: Ticket.CloseEvent.Builder())
                .closed_at(ISO8601Date(Times.asIso8601(iso8601Date)))
                .close_reason(closeReason)
                .build()
        )
        .build()
    ticketProto = modTicket
  }

  fun getAmount(): Money? {
    return ticketProto.total_money
  }

  /**
   * Equality is by proto value: two wrappers over equal protos are equal, matching hashCode below.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is OpenTicket) {
      return false
    }

    return other.ticketProto == ticketProto
  }

  override fun hashCode(): Int {
    return ticketProto.hashCode()
  }

  /**
   * Writes into the open-ticket details, not the top-level name and note; null clears either
   * field.
   */
  @VisibleForTesting
  fun setNameAndNote(
    name: String?,
    note: String?
  ) {
    val modTicket = ticketProto.newBuilder()
        .cart(
            ticketProto.cart.newBuilder()
                .feature_details(
                    ticketProto.cart.feature_details.newBuilder()
                        .open_ticket(
                            ticketProto.cart.feature_details.open_ticket.newBuilder()
                                .name(name)
                                .note(note)
                                .build()
                        )
                        .build()
                )
                .build()
        ).build()
    ticketProto = modTicket
  }

  /**
   * Replaces the whole predefined ticket, so passing null for one argument clears that part.
   */
  @VisibleForTesting
  fun setTicketGroupAndTemplate(
    group: TicketGroup?,
    template: TicketTemplate?
  ) {
    predefinedTicket = PredefinedTicket.Builder()
        .ticket_group(group)
        .ticket_template(template)
        .build()
  }

  /**
   * Builds on the existing owner and employee, so fields other than token and names are kept,
   * unlike setEmployee; client_updated_at is not touched.
   */
  @VisibleForTesting
  fun setEmployeeInfo(employeeInfo: EmployeeInfo) {
    val openTicketBuilder = ticketProto.cart.feature_details.open_ticket.newBuilder()
    // The builder is built once only to read the current owner, which may be absent.
    val ownerBuilder = openTicketBuilder.build().ticket_owner?.newBuilder()
        ?: CreatorDetails.Builder()
    val employeeBuilder = ownerBuilder.build().employee?.newBuilder()
        ?: Employee.Builder()
    val ticket = openTicketBuilder
        .ticket_owner(
            ownerBuilder
                .employee(
                    employeeBuilder
                        .employee_token(employeeInfo.employeeToken)
                        .first_name(employeeInfo.firstName)
                        .last_name(employeeInfo.lastName)
                        .build()
                )
                .build()
        )
        .build()

    val modTicket = ticketProto.newBuilder()
        .cart(
            ticketProto.cart.newBuilder()
                .feature_details(
                    ticketProto.cart.feature_details.newBuilder()
                        .open_ticket(ticket)
                        .build()
                )
                .build()
        )
        .build()
    ticketProto = modTicket
  }

  /**
   * The item's own dining option wins; otherwise the order's is pinned at CART_LEVEL_FIXED, the
   * same rule the merge loop applies.
   */
  private fun CartItem.itemWithDiningOption(currentOrder: Order): CartItem {
    return if (hasDiningOption() || currentOrder.diningOption == null) {
      this
    } else {
      buildUpon().selectedDiningOption(currentOrder.diningOption.copy(CART_LEVEL_FIXED)).build()
    }
  }

  /**
   * Looks up the stored itemization by the item's client id: a match is updated in place,
   * otherwise a new proto is built from the order's adjusted amounts for initialCartItem.
   */
  private fun buildNewOrUpdatedItemization(
    item: CartItem,
    initialItemizations: Map<String, Itemization>,
    currentState: Order,
    initialCartItem: CartItem,
    discountApplicationIdEnabled: Boolean
  ): Itemization {
    return initialItemizations[item.idPair.client_id]?.let { itemization ->
      updateExistingItemization(itemization, currentState, item, discountApplicationIdEnabled)
    } ?: item.getItemizationProto(
        currentState.getAdjustedItemFor(initialCartItem),
        discountApplicationIdEnabled
    )
  }

  /**
   * Stored discount line items no longer applied become deleted stubs, followed by the full
   * current list. Example: stored D1, D2 and applied D2, D3 give [deleted D1, D2, D3].
   */
  private fun updateItemizationDiscounts(
    item: CartItem,
    existingLineItems: List<DiscountLineItem>,
    adjustedItem: AdjustedItem,
    discountApplicationIdEnabled: Boolean
  ): List<DiscountLineItem> {
    val initialAppliedLineItems = item.appliedDiscounts.values.associateBy { it.idPair?.client_id }
    val currentDiscountLineItemsById = existingLineItems.associateBy { it.discount_line_item_id_pair.client_id }
    val toDelete = currentDiscountLineItemsById.filter { !initialAppliedLineItems.containsKey(it.key) }
        .mapValues { buildDeletedDiscountLineItem(it.value.discount_line_item_id_pair) }.values
    val fullDiscountLineItems = item.getDiscountLineItems(adjustedItem, discountApplicationIdEnabled)
    return toDelete + fullDiscountLineItems
  }

  /**
   * Same rule as for discounts, applied to fees against the item's applied taxes.
   */
  private fun updateItemizationFees(
    item: CartItem,
    existingLineItems: List<FeeLineItem>,
    adjustedItem: AdjustedItem
  ): List<FeeLineItem> {
    val initialAppliedLineItems = item.appliedTaxes.values.map { it.idPair?.client_id }.toSet()
    val currentFeeLineItemsById = existingLineItems.associateBy { it.fee_line_item_id_pair.client_id }
    val toDelete = currentFeeLineItemsById.filter { !initialAppliedLineItems.contains(it.key) }
        .mapValues { buildDeletedFeeLineItem(it.value.fee_line_item_id_pair) }.values
    val fullFeeLineItems = item.getFeeLineItems(adjustedItem)
    return toDelete + fullFeeLineItems
  }

  private fun buildDeletedItemization(itemization: Itemization): Itemization {
    return itemization.newBuilder()
        .write_only_deleted(true)
        .build()
  }

  /**
   * The deleted stub carries only the flag and the id pair, enough to identify the removed line
   * item.
   */
  private fun buildDeletedFeeLineItem(idPair: IdPair): FeeLineItem {
    return FeeLineItem.Builder()
        .write_only_deleted(true)
        .fee_line_item_id_pair(idPair)
        .build()
  }

  private fun buildDeletedDiscountLineItem(
    idPair: IdPair
  ): DiscountLineItem {
    return DiscountLineItem.Builder()
        .write_only_deleted(true)
        .discount_line_item_id_pair(idPair)
        .build()
  }

  /**
   * Either keeps the stored itemization unchanged or rebuilds its amounts, events and selected
   * options from the item, keeping the rest of the stored itemization.
   */
  private fun updateExistingItemization(
    existingItemization: Itemization,
    currentState: Order,
    item: CartItem,
    discountApplicationIdEnabled: Boolean
  ): Itemization {
    if (existingItemization.configuration.selected_options == null &&
      existingItemization.event.size == item.events.size) {
      // No selected options and the same number of events: the existing itemization is kept,
      // provided its events match the item's.
      if (existingItemization.event != item.events) {
        // Same event count with different contents is treated as an illegal edit of recorded
        // history.
        throw IllegalStateException(
            "Existing itemization event should not be modified"
        )
      }
      return existingItemization
    }
    // Reached when the stored itemization has selected options or the event count changed; amounts
    // are recomputed from the order's adjusted item.
    val restoredAdjustedItem = currentState.getAdjustedItemFor(item)
    val newItemization = item.getItemizationProto(restoredAdjustedItem, discountApplicationIdEnabled)

    // Fees and discounts no longer applied to the item are kept as deleted line items.
    val restoredSelectedOptions = existingItemization.configuration.selected_options?.run {
      // Merges into the stored selected options, taking the dining option from the new proto; with
      // no stored options the new proto's options are used as they are.
      existingItemization.configuration.selected_options.newBuilder()
          .fee(updateItemizationFees(item, this.fee ?: listOf(), restoredAdjustedItem))
          .discount(
              updateItemizationDiscounts(
                  item,
                  this.discount ?: listOf(),
                  restoredAdjustedItem,
                  discountApplicationIdEnabled
              )
          )
          .dining_option(newItemization.configuration?.selected_options?.dining_option)
          .build()
    } ?: newItemization.configuration?.selected_options

    return updateExistingItemization(
        itemization = existingItemization,
        currentAmounts = newItemization.amounts,
        selectedOptions = restoredSelectedOptions,
        events = item.events
    )
  }

  /**
   * Replaces only amounts, events and selected options; the id pair and other configuration fields
   * are kept.
   */
  private fun updateExistingItemization(
    itemization: Itemization,
    currentAmounts: Itemization.Amounts,
    selectedOptions: Itemization.Configuration.SelectedOptions?,
    events: List<Itemization.Event>
  ): Itemization {
    return itemization.newBuilder()
        .amounts(currentAmounts)
        .event(events)
        .configuration(
            itemization.configuration.newBuilder()
                .selected_options(selectedOptions)
                .build()
        )
        .build()
  }

  fun saveToBundle(
    key: String,
    bundle: Bundle
  ) {
    // Stores the serialized proto under key; loadFromBundle reverses this.
    bundle.putByteArray(key, TicketWrapper.byteArrayFromProto(ticketProto))
  }

  /**
   * cart.amounts is replaced by a new Amounts holding only total_money, so other amount fields
   * present before are not carried over.
   */
  fun setTotal(amountDue: Money) {
    ticketProto = ticketProto.newBuilder()
        .total_money(amountDue)
        .cart(
            ticketProto.cart.newBuilder()
                .amounts(
                    Amounts.Builder()
                        .total_money(amountDue)
                        .build()
                )
                .build()
        )
        .build()
  }

  /**
   * Writes created_at into the open-ticket details; the factories call it after the init block has
   * created those details.
   */
  private fun setCreatedAt(createdAt: Date) {
    val ticket = (ticketProto.cart.feature_details ?: FeatureDetails.Builder()
        .open_ticket(
            Cart.FeatureDetails.OpenTicket.Builder()
                .build()
        )
        .build()
        ).open_ticket.newBuilder()
        .created_at(ISO8601Date(Times.asIso8601(createdAt)))
        .build()
    ticketProto = ticketProto.newBuilder()
        .cart(
            ticketProto.cart.newBuilder()
                .feature_details(
                    ticketProto.cart.feature_details.newBuilder()
                        .open_ticket(ticket)
                        .build()
                )
                .build()
        )
        .build()
  }

  /**
   * Creates the feature details and open ticket objects if they don't already exist, and
   * migrates the ticket's top-level name and note into the open ticket details.
   */
  private fun ensureFeatureDetailsExistsAndMigrate() {
    // Ensure FeatureDetails object exists on ticket
    var featureDetails = ticketProto.cart.feature_details
    // Missing feature details and open-ticket details are created empty so later reads can
    // dereference them.
    if (featureDetails == null) {
      featureDetails = FeatureDetails.Builder()
          .build()
    }
    if (featureDetails.open_ticket == null) {
      featureDetails = featureDetails.newBuilder()
          .open_ticket(Cart.FeatureDetails.OpenTicket.Builder().build())
          .build()
    }

    // Update new fields if needed
    var openTicket = featureDetails.open_ticket
    val oldName = openTicket.name
    val oldNote = openTicket.note
    val topLevelName = ticketProto.name
    val topLevelNote = ticketProto.note

    // Top-level values move only when the open-ticket value is blank and the top-level one is not,
    // and the top-level field is then cleared. Example: open name blank and top-level name set
    // gives that name in the open ticket and a null top-level name; when both are set nothing
    // moves.
    if (oldName.isNullOrBlank()) {
      if (!topLevelName.isNullOrBlank()) {
        openTicket = openTicket.newBuilder().name(topLevelName).build()
        ticketProto = ticketProto.newBuilder().name(null).build()
      }
    }
    if (oldNote.isNullOrBlank()) {
      if (!topLevelNote.isNullOrBlank()) {
        openTicket = openTicket.newBuilder().note(topLevelNote).build()
        ticketProto = ticketProto.newBuilder().note(null).build()
      }
    }

    // Copies the ticket's id pair into the open-ticket details when they have none.
    if (openTicket.ticket_id_pair == null) {
      openTicket = openTicket.newBuilder().ticket_id_pair(ticketProto.ticket_id_pair).build()
    }

    // Also adds a client clock if missing, so every instance carries one after construction.
    ticketProto = VectorClocks.addClientClockIfMissing(ticketProto)
        .newBuilder()
        .cart(
            ticketProto.cart.newBuilder()
                .feature_details(
                    featureDetails.newBuilder()
                        .open_ticket(openTicket)
                        .build()
                )
                .build()
        )
        .build()
  }

  companion object {
    /**
     * New tickets get an empty itemization list rather than no line items.
     */
    private val EMPTY_ITEMIZATIONS_LINE_ITEMS =
        Cart.LineItems.Builder()
            .itemization(listOf())
            .build()

    @JvmStatic
    fun createTicket(ticketProto: Ticket): OpenTicket {
      return OpenTicket(ticketProto)
    }

    @JvmStatic
    fun createTicket(
      name: String?,
      note: String?,
      ticketGroup: TicketGroup?,
      ticketTemplate: TicketTemplate?,
      employeeInfo: EmployeeInfo,
      currentTime: Date
    ): OpenTicket {
      // New tickets get a random client id with no server id and a vector clock holding one client
      // clock.
      val ticket = Ticket.Builder()
          .client_updated_at(ISO8601Date(Times.asIso8601(currentTime)))
          .ticket_id_pair(IdPair(null, UUID.randomUUID().toString()))
          .vector_clock(
              VectorClock(
                  listOf(VectorClocks.buildClientClock())
              )
          )
          .cart(
            Cart.Builder()
                .line_items(EMPTY_ITEMIZATIONS_LINE_ITEMS)
            .build()
          ).build()

      // Runs after init, so the open-ticket details these setters modify already exist.
      return OpenTicket(ticket).apply {
        setNameAndNote(name, note)
        setTicketGroupAndTemplate(ticketGroup, ticketTemplate)
        setEmployeeInfo(employeeInfo)
        setCreatedAt(currentTime)
      }
    }

    @JvmStatic
    fun createTicket(
      currentTime: Date,
      cart: Cart
    ): OpenTicket {
      // Reuses the client id from the cart's open-ticket details when present, otherwise generates
      // one.
      val clientId = cart.feature_details?.open_ticket?.ticket_id_pair?.client_id
          ?: UUID.randomUUID().toString()
      val amounts = cart.amounts
      val money = amounts?.total_money

      return OpenTicket(
          Ticket.Builder()
              .client_updated_at(ISO8601Date(Times.asIso8601(currentTime)))
              .ticket_id_pair(IdPair(null, clientId))
              .vector_clock(
                  VectorClock(
                      listOf(VectorClocks.buildClientClock())
                  )
              )
              .cart(cart)
              .total_money(money)
              .build()
      ).apply {
        // created_at already carried by the cart is kept; only a missing one is set to
        // currentTime.
        if (cart.feature_details?.open_ticket?.created_at == null) {
          setCreatedAt(currentTime)
        }
      }
    }

    @JvmStatic
    fun loadFromBundle(
      key: String,
      bundle: Bundle
    ): OpenTicket? {
      // Returns null when the key is absent, rather than failing.
      return if (bundle.containsKey(key)) {
        OpenTicket(TicketWrapper.protoFromByteArray(bundle.getByteArray(key)))
      } else {
        null
      }
    }
  }
}
