package com.squareup.shared.catalog.connectv2.models;

import androidx.annotation.NonNull;

/**
 * Represents the generic type of model objects.
 */
public interface ModelObjectType<T extends ModelObjectType> extends Comparable<T> {

    /**
     * @return a stable number associated with this type
     */
    public long getStableIdentifier();

    /**
     * ModelObjectKey relies on this ordering to sort keys by type before id.
     */
    @Override
    int compareTo(@NonNull T t);
}
