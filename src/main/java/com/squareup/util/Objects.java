package com.squareup.util;

import java.lang.annotation.Annotation;
import java.util.Arrays;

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

  /** Whether a and b are equal, two nulls included. */
  /** Whether {@code object} is an instance of {@code type}; false for null. */
  public static boolean isInstance(Object object, Class<?> type) {
    return type.isInstance(object);
  }

  public static boolean equal(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  /** Whether a and b are equal, two nulls included. */
  public static boolean eq(Object a, Object b) {
    return equal(a, b);
  }

  /** A hash of the values together, null ones included. */
  public static int hashCode(Object... values) {
    return Arrays.hashCode(values);
  }

  /**
   * The object's class name without its package; an anonymous class keeps its enclosing class's
   * name and number, e.g. {@code Outer$1}.
   */
  public static String getHumanClassName(Object object) {
    Class<?> type = object.getClass();
    String simpleName = type.getSimpleName();
    if (!simpleName.isEmpty()) return simpleName;
    String name = type.getName();
    return name.substring(name.lastIndexOf('.') + 1);
  }

  /** An implementation of {@code type} whose every method throws UnsupportedOperationException. */
  public static <T> T allMethodsThrowUnsupportedOperation(Class<T> type, String message) {
    return UnsupportedProxiesKt.allMethodsThrowUnsupportedOperation(type, message);
  }

  private Objects() {
  }
}
