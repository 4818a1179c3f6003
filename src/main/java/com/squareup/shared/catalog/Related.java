package com.squareup.shared.catalog;

/** A catalog object together with the object that relates it to the one queried. */
public final class Related<T, R> {
  public final T object;
  public final R relation;

  public Related(T object, R relation) {
    this.object = object;
    this.relation = relation;
  }
}
