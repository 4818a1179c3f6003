/*
 * Adapts multi-argument RxJava 2 and Kotlin functions so they take a single Pair, Triplet or
 * Quartet, and builds combiners that pack arguments into those tuples. The expand functions spread
 * a tuple's fields, in order, into the wrapped function's arguments. The to* factories return
 * combiners, and their FromSingle and FromPair variants add one value to an existing tuple, either
 * first or last. Every member is @JvmStatic, so Java callers reach it as a static method.
 */
package com.squareup.util

import com.squareup.util.tuple.Quartet
import com.squareup.util.tuple.Triplet

import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4

import kotlin.Pair
import kotlin.jvm.JvmStatic

/**
 * A grab bag of useful functions for working with tuples in RxJava 2.
 * Also contains methods that make it easier to work with nested tuples.
 */
@Suppress("unused")
object Rx2Tuples {

  @JvmStatic
  fun <A, B> BiConsumer<A, B>.expandPair(): Consumer<Pair<A, B>> {
    return Consumer<Pair<A, B>> { pair -> accept(pair.first, pair.second) }
  }

  /**
   * A Function3 returning Unit serves as a three-argument consumer, and the Consumer discards its
   * result.
   */
  @JvmStatic
  fun <A, B, C> Function3<A, B, C, Unit>.expandTriplet(): Consumer<Triplet<A, B, C>> {
    return Consumer<Triplet<A, B, C>> { triplet ->
      apply(triplet.first, triplet.second, triplet.third)
    }
  }

  @JvmStatic
  fun <A, B, C, D> Function4<A, B, C, D, Unit>.expandQuartet(): Consumer<Quartet<A, B, C, D>> {
    return Consumer<Quartet<A, B, C, D>> { quartet ->
      apply(quartet.first, quartet.second, quartet.third, quartet.fourth)
    }
  }

  /**
   * The receiver here is a Kotlin function type, not an RxJava interface, so it is called with
   * invoke rather than apply.
   */
  @JvmStatic
  fun <A, B, R> ((A, B) -> R).expandPairForFunc(): Function<Pair<A, B>, R> {
    return Function<Pair<A, B>, R> { pair -> invoke(pair.first, pair.second) }
  }

  @JvmStatic
  fun <A, B, C, R> Function3<A, B, C, R>.expandTripletForFunc(): Function<Triplet<A, B, C>, R> {
    return Function<Triplet<A, B, C>, R> {
      apply(it.first, it.second, it.third)
    }
  }

  @JvmStatic
  fun <A, B, C, D, R> Function4<A, B, C, D, R>.expandQuartetForFunc(): Function<Quartet<A, B, C, D>, R> {
    return Function<Quartet<A, B, C, D>, R> {t ->
      apply(t.first, t.second, t.third, t.fourth)
    }
  }

  @JvmStatic
  fun <A : Any, B : Any> toPair(): BiFunction<A, B, Pair<A, B>> {
    return BiFunction<A, B, Pair<A, B>> { a, b -> Pair(a, b) }
  }

  @JvmStatic
  fun <A : Any, B : Any, C : Any> toTriplet(): Function3<A, B, C, Triplet<A, B, C>> {
    return Function3<A, B, C, Triplet<A, B, C>> { a, b, c -> Triplet<A, B, C>(a, b, c) }
  }

  /**
   * The new value is prepended: for c=1 and ab=(2,3), the result is Triplet(1,2,3), with type
   * order C, A, B.
   */
  @JvmStatic
  fun <A, B, C : Any> toTripletFromSingle(): BiFunction<C, Pair<A, B>, Triplet<C, A, B>> {
    return BiFunction<C, Pair<A, B>, Triplet<C, A, B>> { c, ab -> Triplet<C, A, B>(c, ab.first, ab.second) }
  }

  /**
   * The new value is appended: for ab=(2,3) and c=1, the result is Triplet(2,3,1).
   */
  @JvmStatic
  fun <A, B, C : Any> toTripletFromPair(): BiFunction<Pair<A, B>, C, Triplet<A, B, C>> {
    return BiFunction<Pair<A, B>, C, Triplet<A, B, C>> { ab, c -> Triplet<A, B, C>(ab.first, ab.second, c) }
  }

  @JvmStatic
  fun <A : Any, B : Any, C : Any, D : Any> toQuartet(): Function4<A, B, C, D, Quartet<A, B, C, D>> {
    return Function4<A, B, C, D, Quartet<A, B, C, D>> { a, b, c, d -> Quartet<A, B, C, D>(a, b, c, d) }
  }

  /**
   * d is prepended: for d=0 and abc=(1,2,3), the result is Quartet(0,1,2,3).
   */
  @JvmStatic
  fun <A, B, C, D : Any> toQuartetFromSingle(): BiFunction<D, Triplet<A, B, C>, Quartet<D, A, B, C>> {
    return BiFunction<D, Triplet<A, B, C>, Quartet<D, A, B, C>> { d, abc -> Quartet<D, A, B, C>(d, abc.first, abc.second, abc.third) }
  }

  /**
   * The single captured second value is paired with every item the Function receives.
   */
  @JvmStatic
  fun <F : Any, S : Any> pairWithSecond(second: S): Function<F, Pair<F, S>> {
    return Function<F, Pair<F, S>> { Pair(it, second) }
  }

  /**
   * Only the second element goes through the receiver: with a length function, (1,"ab") becomes
   * (1,2).
   */
  @JvmStatic
  fun <F, S, S2 : Any> Function<S, S2>.mapSecond(): Function<Pair<F, S>, Pair<F, S2>> {
    return Function<Pair<F, S>, Pair<F, S2>> { Pair(it.first, apply(it.second)) }
  }
}
