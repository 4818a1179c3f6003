package com.squareup.util;

/**
 * Compares two objects field by field: the first comparison that is not equal decides the result.
 */
public final class ComparisonChain {
  private static final ComparisonChain ACTIVE = new ComparisonChain(0);

  private final int result;

  private ComparisonChain(int result) {
    this.result = result;
  }

  public static ComparisonChain start() {
    return ACTIVE;
  }

  public ComparisonChain compare(int left, int right) {
    return result != 0 ? this : of(Integer.compare(left, right));
  }

  public <T extends Comparable<? super T>> ComparisonChain compare(T left, T right) {
    return result != 0 ? this : of(left.compareTo(right));
  }

  /** Compares two values that may be null; a null one comes before any other. */
  public <T extends Comparable<? super T>> ComparisonChain compareWithNull(T left, T right) {
    if (result != 0) return this;
    if (left == null || right == null) {
      return of(left == null ? (right == null ? 0 : -1) : 1);
    }
    return of(left.compareTo(right));
  }

  public int result() {
    return result;
  }

  private static ComparisonChain of(int comparison) {
    return comparison == 0 ? ACTIVE : new ComparisonChain(comparison < 0 ? -1 : 1);
  }
}
