package com.squareup.shared.catalog.connectv2.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.util.List;

import shadow.com.squareup.wire.Wire;

/**
 * Thin wrapper class around Protobuf-generated representation of a {@linkplain CatalogObject model object}.
 */
@ObjectiveCName("CTGCatalogConnectV2Object")
public abstract class CatalogConnectV2Object
        extends ModelObject<CatalogConnectV2ObjectType> {

    protected final CatalogObject backingObject;

    /**
     * Internally, this wrapper class holds an instance of {@link CatalogObject Protobuf type}.
     *
     * @param backingObject The Protobuf object to wrap
     */
    protected CatalogConnectV2Object(CatalogObject backingObject) {
        // The key pairs the registry type looked up from the raw proto type value with the object
        // id.
        super(new ModelObjectKey<>(CatalogModelObjectRegistry.INSTANCE.typeFromRaw(backingObject.type.getValue()), backingObject.id));
        this.backingObject = PreconditionUtils.nonNull(backingObject, "backing object");
    }

    public CatalogObject getBackingObject() {
        return backingObject;
    }

    /**
     * @return The version of this model object
     */
    public long getVersion() {
        // An unset version reads as CatalogObject.DEFAULT_VERSION, not null.
        return Wire.get(backingObject.version, CatalogObject.DEFAULT_VERSION);
    }

    @Override
    public byte[] toByteArray() {
        return backingObject.encode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match. Two wrappers are equal only if their classes match and their whole
        // backing protos are equal, including version and location lists.
        if (o == null || getClass() != o.getClass()) return false;

        CatalogConnectV2Object that = (CatalogConnectV2Object) o;
        return getBackingObject().equals(that.getBackingObject());
    }

    /**
     * Checks whether the object is available at the given location. Note: this checks for
     * locations which are in present_at_location_ids or absent_at_location_ids
     *
     * @param locationId ID of the location to check for
     * @return boolean indicating whether the location is available
     */
    public boolean isAvailableAtLocation(String locationId) {
        // When present at all locations, the absent list excludes. Otherwise the present list
        // includes. Example: all=true, absent=[L2] gives true for L1 and false for L2; all=false,
        // present=[L1] gives true only for L1.
        if (presentAtAllLocations()) {
            return !locationsAbsentAt().contains(locationId);
        } else {
            return locationsAvailableAt().contains(locationId);
        }
    }

    /**
     * @return true if the object is available at every location
     */
    public boolean presentAtAllLocations() {
        // An unset flag reads as the proto default rather than null.
        return Wire.get(
                backingObject.present_at_all_locations,
                CatalogObject.DEFAULT_PRESENT_AT_ALL_LOCATIONS
        );
    }

    /**
     * @return list of the id's where the object is available
     */
    public List<String> locationsAvailableAt() {
        return backingObject.present_at_location_ids;
    }

    /**
     * @return list of the id's where the object is not available
     */
    public List<String> locationsAbsentAt() {
        return backingObject.absent_at_location_ids;
    }
}
