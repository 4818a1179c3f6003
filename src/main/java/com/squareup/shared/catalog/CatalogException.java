/*
 * Unchecked exception for catalog failures, built either from a message or by wrapping a cause.
 */
package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;

@ObjectiveCName("CTGCatalogException")
public class CatalogException extends RuntimeException {

  public CatalogException(String message) {
    super(message);
  }

  public CatalogException(Throwable t) {
    super(t);
  }
}
