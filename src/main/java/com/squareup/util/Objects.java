package com.squareup.util;

import java.lang.annotation.Annotation;

/** Checks on objects. */
public final class Objects {
  /** True when the object's class carries the annotation. */
  public static boolean isAnnotated(Object object, Class<? extends Annotation> annotationClass) {
    return object.getClass().isAnnotationPresent(annotationClass);
  }

  /** True when the object's class carries any of the annotations. */
  @SafeVarargs
  public static boolean isAnnotatedWithAny(Object object,
      Class<? extends Annotation>... annotationClasses) {
    for (Class<? extends Annotation> annotationClass : annotationClasses) {
      if (isAnnotated(object, annotationClass)) return true;
    }
    return false;
  }

  private Objects() {
  }
}
