package com.squareup.shared.catalog.connectv2.models;

/**
 * A model object, known by its key (type and id), that can be written out as bytes.
 */
public abstract class ModelObject<T extends ModelObjectType> {
    protected final ModelObjectKey<T> key;

    protected ModelObject(ModelObjectKey<T> key) {
        this.key = key;
    }

    public T getType() {
        return key.getType();
    }

    public abstract byte[] toByteArray();
}
