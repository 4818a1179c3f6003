package com.squareup.shared.catalog.connectv2.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.shared.catalog.utils.PreconditionUtils;

/**
 * Thin wrapper class around Protobuf-generated representation of a {@linkplain CatalogObject modifier list}.
 */
@ObjectiveCName("CTGCatalogConnectV2ModifierList")
public final class CatalogConnectV2ModifierList extends CatalogConnectV2Object {

    /**
     * Internally, this wrapper class holds an instance of {@link CatalogObject Protobuf type}.
     *
     * @param backingObject The Protobuf object to wrap
     */
    public CatalogConnectV2ModifierList(CatalogObject backingObject) {
        super(backingObject);

        // super builds the key from type and id first. This check then rejects any object without
        // modifier_list_data, so code using this wrapper can rely on it.
        PreconditionUtils.nonNull(backingObject.modifier_list_data, "Modifier list data");
    }
}
