/*
 * Builds Itemization.Event records for what happens to a cart item, such as creation, delete,
 * void, comp, uncomp, discount add and remove, and split, and appends them to a CartItem. Each
 * public factory starts from eventBuilder, which sets the event type, the current ISO-8601 time
 * and a fresh random client id, and adds creator details only for a real employee. Each caller
 * then adds its own reason, timestamp or split details before building. itemWithEvent attaches a
 * built event to an item.
 */
package com.squareup.checkout.util;

import androidx.annotation.Nullable;

import com.squareup.checkout.CartItem;
import com.squareup.permissions.EmployeeInfo;
import com.squareup.protos.client.CreatorDetails;
import com.squareup.protos.client.Employee;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.util.Preconditions;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class ItemizationEvents {

  public static Itemization.Event creationEvent(@Nullable Employee creatorEmployee) {
    return eventBuilder(Itemization.Event.EventType.CREATION, creatorEmployee).build();
  }

  public static Itemization.Event creationEvent(@Nullable Employee creatorEmployee,
      Date createdAt) {
    // Setting created_at again replaces the current-time stamp that eventBuilder already put on
    // the builder, so the event carries the given date instead.
    return eventBuilder(Itemization.Event.EventType.CREATION, creatorEmployee)
        .created_at(ISO8601Dates.tryBuildISO8601Date(createdAt))
        .build();
  }

  public static Itemization.Event deleteEvent(@Nullable Employee employee) {
    return eventBuilder(Itemization.Event.EventType.DELETE, employee).build();
  }

  public static Itemization.Event voidEvent(@Nullable Employee employee,
      String voidReason) {
    // The void reason goes through Preconditions.nonNull with the label "void-reason", while the
    // discount factories below set their reason without any check.
    return eventBuilder(Itemization.Event.EventType.VOID, employee)
        .reason(Preconditions.nonNull(voidReason, "void-reason")).build();
  }

  public static Itemization.Event compEvent(@Nullable Employee employee, String compReason) {
    return eventBuilder(Itemization.Event.EventType.COMP, employee)
        .reason(Preconditions.nonNull(compReason, "comp-reason")).build();
  }

  public static Itemization.Event uncompEvent(@Nullable Employee employee) {
    return eventBuilder(Itemization.Event.EventType.UNCOMP, employee).build();
  }

  public static Itemization.Event discountAddEvent(
      @NotNull Employee creatorEmployee,
      String discountName) {
    // The discount name is stored in the generic reason field. Although creatorEmployee is marked
    // @NotNull, eventBuilder still accepts null or the empty placeholder and then just omits
    // creator details.
    return eventBuilder(Itemization.Event.EventType.DISCOUNT, creatorEmployee)
        .reason(discountName)
        .build();
  }

  public static Itemization.Event discountRemoveEvent(
      @NotNull Employee creatorEmployee,
      String discountName) {
    return eventBuilder(Itemization.Event.EventType.REMOVE_DISCOUNT, creatorEmployee)
        .reason(discountName).build();
  }

  public static Itemization.Event splitEvent(
      @Nullable Employee employee, CartItem first, CartItem second, String dividedTicket) {
    // The split details hold exactly two child itemizations, first then second. Each pairs that
    // item's own id pair with the same divided ticket id.
    return eventBuilder(Itemization.Event.EventType.SPLIT, employee)
        .split_event_details(
            new Itemization.Event.SplitEventDetails.Builder().child_itemization(
                Arrays.asList(
                    splitChildItemization(first.idPair, dividedTicket),
                    splitChildItemization(second.idPair, dividedTicket))).build())
        .build();
  }

  public static CartItem itemWithEvent(
      CartItem originalItem,
      Itemization.Event event) {
    // The event is added through the item's builder and a newly built CartItem is returned, so
    // callers must keep the returned item to see the event.
    return originalItem.buildUpon().addEvent(event).build();
  }

  private static Itemization.Event.Builder eventBuilder(Itemization.Event.EventType type,
      @Nullable Employee employee) {
    // Each call draws a new random UUID for the client id, so two events of the same type created
    // in the same instant still get distinct ids.
    Itemization.Event.Builder eventBuilder = new Itemization.Event.Builder()
        .event_type(type)
        .created_at(ISO8601Dates.now())
        .event_id_pair(new IdPair.Builder().client_id(UUID.randomUUID().toString()).build());

    // The placeholder is compared by reference, so only that exact EMPTY_EMPLOYEE_PROTO instance
    // is skipped. For null or that instance, the event has no creator_details at all.
    if (employee != null && employee != EmployeeInfo.EMPTY_EMPLOYEE_PROTO) {
      eventBuilder.creator_details(new CreatorDetails.Builder().employee(employee).build());
    }
    return eventBuilder;
  }

  private static Itemization.Event.SplitEventDetails.ChildItemization splitChildItemization(
      IdPair childId, String dividedTicketId) {
    // Only the client_id of the ticket id pair is set from dividedTicketId. The child's id pair is
    // used exactly as the caller's item holds it.
    return new Itemization.Event.SplitEventDetails.ChildItemization.Builder().ticket_id_pair(
        new IdPair.Builder().client_id(dividedTicketId).build())
        .child_itemization_id_pair(childId)
        .build();
  }
}
