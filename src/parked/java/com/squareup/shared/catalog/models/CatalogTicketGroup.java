/*
 * Wraps a catalog ObjectWrapper holding a ticket group, which has a name, a naming method and an
 * ordinal. One create makes a fresh wrapper id and copies it into the new group; the other wraps
 * an existing TicketGroup message under its own id. Getters fill unset fields with defaults, and
 * the sort text orders groups by ordinal and then by name.
 */
package com.squareup.shared.catalog.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.items.ItemModifierList;
import com.squareup.api.items.TicketGroup;
import com.squareup.api.sync.ObjectWrapper;
import com.squareup.shared.catalog.Queries;

import shadow.com.squareup.wire.Wire;

@ObjectiveCName("CTGCatalogTicketGroup")
public final class CatalogTicketGroup extends CatalogObject<TicketGroup> {

  public static CatalogTicketGroup create(String name, TicketGroup.NamingMethod namingMethod,
      int ordinal) {
    ObjectWrapper.Builder builder = CatalogObjectType.TICKET_GROUP.createWrapper();
    // The new wrapper's id is copied into the message so both refer to the same object.
    TicketGroup ticketGroup = new TicketGroup.Builder()
        .id(builder.object_id.id)
        .name(name)
        .naming_method(namingMethod)
        .ordinal(ordinal)
        .build();
    return new CatalogTicketGroup(builder.ticket_group(ticketGroup).build());
  }

  public static CatalogTicketGroup create(TicketGroup ticketGroup) {
    return new CatalogTicketGroup(
        CatalogObjectType.TICKET_GROUP.wrapObjectMessage(ticketGroup.id, ticketGroup));
  }

  public CatalogTicketGroup(ObjectWrapper backingObject) {
    super(backingObject);
  }

  @Override public String getSortText() {
    // Ordinal text comes first and the name follows with no separator, so groups with equal
    // ordinals are ordered by name.
    return Queries.fixedLengthOrdinal(getOrdinal()) + getName();
  }

  public String getName() {
    return Wire.get(this.object().name, "");
  }

  public TicketGroup.NamingMethod getNamingMethod() {
    return Wire.get(this.object().naming_method, TicketGroup.DEFAULT_NAMING_METHOD);
  }

  public int getOrdinal() {
    return Wire.get(this.object().ordinal, ItemModifierList.DEFAULT_ORDINAL);
  }

  @Override public String toString() {
    return String.format("%s{id=%s, name=%s, naming_method=%s, ordinal=%d}",
        getClass().getSimpleName(), getId(), getName(), getNamingMethod().toString(), getOrdinal());
  }
}
