/*
 * Qualifier annotation; its nested Unauthenticated qualifier may mark only methods, parameters and
 * fields.
 */
package com.squareup.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
public @interface Json {
  @Target({
      ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD
  })
  @Qualifier
  @interface Unauthenticated {
  }
}
