package com.squareup.util;

import kotlin.Pair;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func2;

/** Tuple helpers for RxJava 1 streams. */
public final class RxTuples {
  private RxTuples() {
  }

  /** Combines two values into a Pair, for combineLatest and zip. */
  public static <A, B> Func2<A, B, Pair<A, B>> toPair() {
    return Pair::new;
  }

  /** Lets a two-argument action subscribe to a stream of Pair. */
  public static <A, B> Action1<Pair<A, B>> expandPair(Action2<A, B> action) {
    return pair -> action.call(pair.getFirst(), pair.getSecond());
  }
}
