/*
 * Pairs a model object type with an id so keys can be stored in hash-based and sorted collections.
 * Equality and ordering both compare the type first, through its compareTo, and then the id.
 * Hashing uses the id alone.
 */
package com.squareup.shared.catalog.connectv2.models;

import androidx.annotation.NonNull;

/**
 * Generic object key to put in collections based on type and id.
 */
public final class ModelObjectKey<T extends ModelObjectType> implements Comparable<ModelObjectKey<T>> {
    private final T type;
    private final String id;

    public static <T extends ModelObjectType> ModelObjectKey<T> create(T type, String id) {
        return new ModelObjectKey<T>(type, id);
    }

    public ModelObjectKey(T type, String id) {
        this.type = type;
        this.id = id;
    }

    @NonNull
    public T getType() {
        return type;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModelObjectKey)) {
            return false;
        }
        ModelObjectKey objectKey = (ModelObjectKey) obj;
        // Two keys match only when their types compare as 0 and their ids are equal strings. For
        // example, (ITEM, "a") equals another (ITEM, "a") but not (TAX, "a").
        return getType().compareTo((T) objectKey.getType()) == 0 && getId().equals(objectKey.getId());
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, since type equality is decided by compareTo.
        return getId().hashCode();
    }

    @Override
    public int compareTo(@NonNull ModelObjectKey<T> tModelObjectKey) {
        // Keys sort by type first and by id only within one type. The identity shortcut skips the
        // type comparison but still falls through to the id comparison, which then yields 0.
        int diff = this == tModelObjectKey ? 0 : this.getType().compareTo(tModelObjectKey.getType());
        if (diff != 0) {
            return diff;
        }

        return this.getId().compareTo(tModelObjectKey.getId());
    }
}
