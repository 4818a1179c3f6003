/*
 * Wraps a catalog ObjectWrapper holding a ticket template, which has a name, an ordinal and a
 * reference to a ticket group. The factories differ in where the id comes from: a fresh wrapper
 * id, the id inside a given TicketTemplate message, or a given test id. The fresh-id and test-id
 * paths share doCreate, which copies the wrapper's id into the template so both agree. The
 * template declares one relation and one referent type, both to its ticket group, read through
 * getTicketGroupId.
 */
package com.squareup.shared.catalog.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.items.TicketTemplate;
import com.squareup.api.items.Type;
import com.squareup.api.sync.ObjectId;
import com.squareup.api.sync.ObjectWrapper;
import com.squareup.shared.catalog.Queries;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import shadow.com.squareup.wire.Wire;

@ObjectiveCName("CTGCatalogTicketTemplate")
public final class CatalogTicketTemplate extends CatalogObject<TicketTemplate> {

  public static CatalogTicketTemplate create(String name, int ordinal, ObjectId ticketGroupId) {
    return doCreate(CatalogObjectType.TICKET_TEMPLATE.createWrapper(), name, ordinal,
        ticketGroupId);
  }

  public static CatalogTicketTemplate create(TicketTemplate ticketTemplate) {
    // Reuses the message's own id for the wrapper instead of generating a new one.
    return new CatalogTicketTemplate(CatalogObjectType.TICKET_TEMPLATE.wrapObjectMessage(
            ticketTemplate.id, ticketTemplate));
  }

  public static CatalogTicketTemplate createForTest(String id, String name, int ordinal,
      String ticketGroupId) {
    // The ticket group wrapper is built here only to get an ObjectId for the given group id
    // string.
    return doCreate(CatalogObjectType.TICKET_TEMPLATE.createWrapper(id), name, ordinal,
        CatalogObjectType.TICKET_GROUP.createWrapper(ticketGroupId).object_id);
  }

  private static CatalogTicketTemplate doCreate(ObjectWrapper.Builder builder, String name,
      int ordinal, ObjectId ticketGroupId) {
    TicketTemplate ticketTemplate = new TicketTemplate.Builder()
        .id(builder.object_id.id)
        .name(name)
        .ordinal(ordinal)
        .ticket_group(ticketGroupId)
        .build();
    return new CatalogTicketTemplate(builder.ticket_template(ticketTemplate).build());
  }

  public CatalogTicketTemplate(ObjectWrapper backingObject) {
    super(backingObject);
  }

  @Override public String getSortText() {
    // Sorts by ordinal alone; the name takes no part.
    return Queries.fixedLengthOrdinal(this.getOrdinal());
  }

  public String getName() {
    return Wire.get(this.object().name, "");
  }

  public int getOrdinal() {
    return Wire.get(this.object().ordinal, TicketTemplate.DEFAULT_ORDINAL);
  }

  public String getTicketGroupId() {
    // Returns "" when the group reference or its id is missing, so getRelations may then list ""
    // as the group id.
    if (this.object().ticket_group == null
        || this.object().ticket_group.id == null) {
      return "";
    }
    return this.object().ticket_group.id;
  }

  @Override public Map<CatalogRelation, List<String>> getRelations() {
    return Collections.singletonMap(
        CatalogRelation.REF_TICKET_TEMPLATE_TICKET_GROUP,
        Collections.singletonList(getTicketGroupId()));
  }

  @Override public List<Type> getReferentTypes() {
    return Collections.singletonList(Type.TICKET_GROUP);
  }

  @Override public String toString() {
    return String.format("%s{id=%s, name=%s, ordinal=%d, ticket_group_id=%s}",
        getClass().getSimpleName(), getId(), getName(), getOrdinal(), getTicketGroupId());
  }
}
