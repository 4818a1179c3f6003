/*
 * Wraps a catalog object that must carry category data: the constructor passes the object to the
 * shared base class, then requires its category_data field to be non-null.
 */
package com.squareup.shared.catalog.connectv2.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.shared.catalog.utils.PreconditionUtils;

@ObjectiveCName("CTGCatalogConnectV2Category")
public final class CatalogConnectV2Category extends CatalogConnectV2Object {
  public CatalogConnectV2Category(CatalogObject backingObject) {
    super(backingObject);

    PreconditionUtils.nonNull(backingObject.category_data, "Category data");
  }
}
