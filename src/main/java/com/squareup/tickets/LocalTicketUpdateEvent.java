/*
 * Records one change to a locally stored open ticket as an event type plus the ticket before and
 * after, and answers questions about what that change did. The static factories are the only way
 * to build an event; each checks its required tickets with Preconditions.nonNull and fills the
 * previous and current slots in a fixed pattern. The is...ByUpdate predicates test the event type
 * first and rely on that pattern to know which slots are non-null. equals and hashCode compare all
 * three fields and treat null slots as equal.
 */
package com.squareup.tickets;

import androidx.annotation.Nullable;

import com.squareup.api.items.TicketGroup;
import com.squareup.protos.client.bills.Cart;
import com.squareup.util.Preconditions;

/**
 * Changes made to the local state of a {@link OpenTicket}.
 */
public class LocalTicketUpdateEvent {
  public enum EventType {
    CREATED, UPDATED, DELETED, UNLOCKED
  }

  /**
   * CREATED fills only currentTicket, DELETED only previousTicket, UPDATED both, and UNLOCKED
   * previousTicket plus an optional currentTicket.
   */
  private final EventType eventType;
  @Nullable private final OpenTicket previousTicket;
  @Nullable private final OpenTicket currentTicket;

  public static LocalTicketUpdateEvent forCreate(OpenTicket created) {
    Preconditions.nonNull(created, "Created ticket not present but required by CREATED event.");
    return new LocalTicketUpdateEvent(EventType.CREATED, null, created);
  }

  public static LocalTicketUpdateEvent forUpdate(OpenTicket previous,
      OpenTicket updated) {
    Preconditions.nonNull(previous, "Local ticket not present but required by UPDATED event.");
    Preconditions.nonNull(updated, "Updated ticket not present but required by UPDATED event.");
    return new LocalTicketUpdateEvent(EventType.UPDATED, previous, updated);
  }

  public static LocalTicketUpdateEvent forDelete(OpenTicket deleted) {
    Preconditions.nonNull(deleted, "Local ticket not present but required by DELETED event.");
    return new LocalTicketUpdateEvent(EventType.DELETED, deleted, null);
  }

  /**
   * The updated ticket is not checked, so currentTicket may be null for UNLOCKED events.
   */
  public static LocalTicketUpdateEvent forUnlock(OpenTicket unlocked,
      @Nullable OpenTicket updated) {
    Preconditions.nonNull(unlocked, "Local ticket not present but required by UNLOCKED event.");
    return new LocalTicketUpdateEvent(EventType.UNLOCKED, unlocked, updated);
  }

  private LocalTicketUpdateEvent(EventType eventType,
      @Nullable OpenTicket previousTicket,
      @Nullable OpenTicket currentTicket) {
    this.eventType = eventType;
    this.previousTicket = previousTicket;
    this.currentTicket = currentTicket;
  }

  public boolean isOpenedByUpdate() {
    // A CREATED event always carries a current ticket, so this dereference runs only after the
    // type check; a ticket created already closed yields false.
    return (eventType == EventType.CREATED && !currentTicket.isClosed());
  }

  public boolean isClosedByUpdate() {
    return (eventType == EventType.UPDATED && !previousTicket.isClosed() && currentTicket.isClosed());
  }

  public boolean isConvertedToCustomTicketByUpdate() {
    // Example: previous open and predefined, current open and not predefined gives true; if either
    // ticket is closed, the result is false.
    return (eventType == EventType.UPDATED && !previousTicket.isClosed() && wasPredefinedTicket()
        && !currentTicket.isClosed() && !isPredefinedTicket());
  }

  public boolean isGroupChangedByUpdate() {
    // The UPDATED test comes first so that short-circuiting ensures both tickets are non-null
    // before isClosed is called on them.
    if (eventType != EventType.UPDATED || previousTicket.isClosed() || currentTicket.isClosed()) {
      return false;
    }

    String previousGroupId = null;
    Cart.FeatureDetails.OpenTicket.PredefinedTicket previousPredefinedTicket =
        previousTicket.getPredefinedTicket();
    TicketGroup previousGroup = previousPredefinedTicket != null
        ? previousPredefinedTicket.ticket_group
        : null;
    if (previousGroup != null) {
      previousGroupId = previousGroup.id;
    }

    String currentGroupId = null;
    Cart.FeatureDetails.OpenTicket.PredefinedTicket currentPredefinedTicket =
        currentTicket.getPredefinedTicket();
    TicketGroup currentGroup = currentPredefinedTicket != null
        ? currentPredefinedTicket.ticket_group
        : null;
    if (currentGroup != null) {
      currentGroupId = currentGroup.id;
    }

    // Missing group ids count as equal: previous "A" and current none gives true, both none gives
    // false, and none then "B" gives true.
    if (previousGroupId != null) {
      return !previousGroupId.equals(currentGroupId);
    } else {
      return currentGroupId != null;
    }
  }

  public boolean isDeletedByUpdate() {
    return (eventType == EventType.DELETED);
  }

  public boolean isUnlockedByUpdate() {
    return (eventType == EventType.UNLOCKED);
  }

  public boolean isPredefinedTicket() {
    // Returns false when the slot is empty, for example on a DELETED event, instead of
    // dereferencing null.
    return currentTicket == null ? false : currentTicket.isPredefinedTicket();
  }

  public boolean wasPredefinedTicket() {
    return previousTicket == null ? false : previousTicket.isPredefinedTicket();
  }

  @Nullable public String getPreviousGroupId() {
    return previousTicket != null ? previousTicket.getGroupId() : null;
  }

  @Nullable public String getCurrentGroupId() {
    return currentTicket != null ? currentTicket.getGroupId() : null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LocalTicketUpdateEvent that = (LocalTicketUpdateEvent) o;

    if (eventType != that.eventType) return false;
    if (previousTicket != null ? !previousTicket.equals(that.previousTicket)
        : that.previousTicket != null) return false;
    return !(currentTicket != null ? !currentTicket.equals(that.currentTicket)
        : that.currentTicket != null);

  }

  @Override
  public int hashCode() {
    int result = eventType.hashCode();
    // Combines the fields with the usual 31 multiplier and uses 0 for a null ticket, which matches
    // the null-aware comparisons in equals.
    result = 31 * result + (previousTicket != null ? previousTicket.hashCode() : 0);
    result = 31 * result + (currentTicket != null ? currentTicket.hashCode() : 0);
    return result;
  }
}
