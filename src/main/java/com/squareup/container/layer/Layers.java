package com.squareup.container.layer;

import java.lang.annotation.Annotation;

/** Helpers for the {@link Layer} annotations of screen keys. */
public final class Layers {
  private Layers() {
  }

  /** True if the class of {@code key} carries an annotation that is itself marked {@link Layer}. */
  public static boolean hasLayerAnnotation(Object key) {
    for (Annotation annotation : key.getClass().getAnnotations()) {
      if (annotation.annotationType().isAnnotationPresent(Layer.class)) return true;
    }
    return false;
  }
}
