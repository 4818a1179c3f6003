package com.squareup.shared.catalog.models;

import com.squareup.api.items.Type;
import com.squareup.api.sync.ObjectWrapper;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import shadow.com.squareup.wire.Message;

/**
 * A catalog object: an {@link ObjectWrapper} that carries one message of type {@code T}. Equal
 * wrappers make equal objects.
 */
public abstract class CatalogObject<T extends Message<T, ?>> {
  private final ObjectWrapper backingObject;
  private final CatalogObjectType type;

  protected CatalogObject(ObjectWrapper backingObject) {
    this.backingObject = backingObject;
    this.type = CatalogObjectType.Adapter.typeFromObject(getClass());
  }

  public ObjectWrapper getBackingObject() {
    return backingObject;
  }

  public CatalogObjectType getType() {
    return type;
  }

  /** The message this wrapper carries. */
  @SuppressWarnings("unchecked")
  public T object() {
    return (T) type.messageOf(backingObject);
  }

  /** The wrapper's id, or the empty string when it has none. */
  public String getId() {
    return backingObject.object_id == null || backingObject.object_id.id == null
        ? ""
        : backingObject.object_id.id;
  }

  /** The merchant catalog token of the object; null for kinds that carry none. */
  public String getMerchantCatalogObjectToken() {
    return null;
  }

  /** The key objects of one kind sort by; the id unless the kind has its own. */
  public String getSortText() {
    return getId();
  }

  /** The ids of other objects this one refers to, by relation. None unless the kind has some. */
  public Map<CatalogRelation, List<String>> getRelations() {
    return Collections.emptyMap();
  }

  /** The types of the objects this one refers to. */
  public List<Type> getReferentTypes() {
    return Collections.emptyList();
  }

  /** The encoded wrapper, as {@link CatalogObjectType.Adapter#objectFromByteArray} reads it. */
  public byte[] toByteArray() {
    return backingObject.encode();
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    return backingObject.equals(((CatalogObject<?>) o).backingObject);
  }

  @Override public int hashCode() {
    return backingObject.hashCode();
  }
}
