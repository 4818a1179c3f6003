package com.squareup.shared.catalog.connectv2.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.shared.catalog.utils.PreconditionUtils;

/**
 * Thin wrapper class around Protobuf-generated representation of a {@linkplain CatalogObject tax object}.
 */
@ObjectiveCName("CTGCatalogConnectV2Tax")
public final class CatalogConnectV2Tax extends CatalogConnectV2Object {

    /**
     * Internally, this wrapper class holds an instance of {@link CatalogObject Protobuf type}.
     *
     * @param backingObject The Protobuf object to wrap
     */
    public CatalogConnectV2Tax(CatalogObject backingObject) {
        super(backingObject);

        // super builds the key first. This check then rejects any object without tax_data, so code
        // using this wrapper can rely on it being set.
        PreconditionUtils.nonNull(backingObject.tax_data, "Tax data");
    }
}
