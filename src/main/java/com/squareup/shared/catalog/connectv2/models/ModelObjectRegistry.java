package com.squareup.shared.catalog.connectv2.models;

import java.io.IOException;

/**
 * Maps model objects to their types and decodes them from bytes.
 */
public interface ModelObjectRegistry<M extends ModelObject<T>, T extends ModelObjectType> {
    <O extends M> O parse(byte[] bytes) throws IOException;

    <O extends M> ModelObjectType typeFromModelClass(Class<O> modelClass);

    T typeFromRaw(long rawType);
}
