package com.squareup.shared.catalog.models;

/** A reference from one kind of catalog object to another. */
public enum CatalogRelation {
  /** A ticket template to the ticket group it belongs to. */
  REF_TICKET_TEMPLATE_TICKET_GROUP
}
