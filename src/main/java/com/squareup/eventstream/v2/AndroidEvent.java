/*
 * Groups one instance of each catalog class, created with the object. The fields are final, so the
 * catalogs are updated in place through their setters rather than replaced.
 */
package com.squareup.eventstream.v2;

import com.squareup.eventstream.v2.catalog.AndroidDeviceCatalog;
import com.squareup.eventstream.v2.catalog.ConnectionCatalog;
import com.squareup.eventstream.v2.catalog.CoordinateCatalog;
import com.squareup.eventstream.v2.catalog.DeviceCatalog;
import com.squareup.eventstream.v2.catalog.LocaleCatalog;
import com.squareup.eventstream.v2.catalog.MobileAppCatalog;
import com.squareup.eventstream.v2.catalog.OsCatalog;
import com.squareup.eventstream.v2.catalog.SessionCatalog;
import com.squareup.eventstream.v2.catalog.SimCatalog;
import com.squareup.eventstream.v2.catalog.UCatalog;

/**
 * The device state that Es2EventFactory keeps up to date and serializes into every ES2 event's
 * json data, one catalog per group of properties.
 */
final class AndroidEvent {
  /**
   * When this object is serialized for an ES2 event, the fields of every catalog here are copied
   * to the top level of the event's JSON. A field name shared by two catalogs, or by a catalog and
   * the event, would therefore have one value replace the other.
   */
  final AndroidDeviceCatalog androidDeviceCatalog = new AndroidDeviceCatalog();
  final ConnectionCatalog connectionCatalog = new ConnectionCatalog();
  final CoordinateCatalog coordinateCatalog = new CoordinateCatalog();
  final DeviceCatalog deviceCatalog = new DeviceCatalog();
  final LocaleCatalog localeCatalog = new LocaleCatalog();
  final MobileAppCatalog mobileAppCatalog = new MobileAppCatalog();
  final OsCatalog osCatalog = new OsCatalog();
  final SessionCatalog sessionCatalog = new SessionCatalog();
  final SimCatalog simCatalog = new SimCatalog();
  final UCatalog uCatalog = new UCatalog();
}
