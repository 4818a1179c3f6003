/*
 * Reports null values emitted through RxJava 1 Observables and Singles by installing start hooks
 * that wrap each subscriber in a checking proxy before subscription. Every null is still forwarded
 * downstream. When a null arrives, a NullNotAllowedException is built, and the report is skipped
 * if any frame of its stack trace belongs to an ignored class. If an assembly stack trace can be
 * found by reflection on the subscriber chain, it is attached to the error. The error is then
 * either passed to Exceptions.throwOrReport or printed, depending on the flag set by enable.
 */
package com.squareup.util.rx

import java.lang.reflect.Field
import rx.Observable
import rx.Single
import rx.SingleSubscriber
import rx.Subscriber
import rx.Subscription
import rx.exceptions.AssemblyStackTraceException
import rx.exceptions.Exceptions
import rx.functions.Func2
import rx.observers.SafeSubscriber
import rx.plugins.RxJavaHooks

/**
 * Hooks into Rx1's Observable and Single and reports null values emitted down the chain.
 * The nulls are still passed on. If [enable] is called with `crash = true` the report is
 * thrown or sent to the subscriber's error path, otherwise the stack trace is printed.
 *
 * Must be enabled explicitly using [RxNullValueHook.enable].
 */
object RxNullValueHook {

  /**
   * Set only by enable; disable leaves it unchanged.
   */
  private var crash = false

  // Nulls are not reported when one of these classes is on the stack.
  private val ignoredClasses = setOf(
      "com.squareup.queue.sqlite.PendingCapturesSqliteStore",
      "com.squareup.queue.sqlite.TasksSqliteStore",
      "com.squareup.queue.sqlite.StoredPaymentsSqliteStore",
      "com.squareup.development.DelayingFileThreadExecutor",
      "com.squareup.payment.pending.PendingPayments",
      "com.squareup.util.StoppableHandlerExecutor\$RemovingRunnableWrapper",
      "com.squareup.util.StoppableHandlerExecutor",
      "com.squareup.datafetch.AbstractLoader",
      "com.squareup.invoices.ui.InvoiceHistoryPresenter",
      "com.squareup.ui.crm.v2.AbstractViewCustomersListCoordinator")

  /**
   * Wraps the downstream subscriber in a SafeSubscriber proxy, so the upstream OnSubscribe sees
   * the proxy and every onNext value passes through the null check.
   */
  private val observableHook: Func2<Observable<*>, Observable.OnSubscribe<*>, Observable.OnSubscribe<*>> =
      Func2<Observable<*>, Observable.OnSubscribe<*>, Observable.OnSubscribe<*>> call@{ _, subscribe ->
        return@call Observable.OnSubscribe<Any?> call@{ subscriber ->
          val proxy = object : SafeSubscriber<Any?>(subscriber) {
            override fun onNext(t: Any?) {
              if (t == null) {
                val error = NullNotAllowedException()
                // The exception captures the current call stack when it is created, so this asks
                // whether the emitting code runs beneath one of the ignored classes.
                if (!ignoreException(error)) {
                  // The search starts from the real downstream subscriber, not the proxy, because
                  // only that chain can lead to an OnAssemblySubscriber.
                  getAssemblyStacktrace(subscriber)?.let {
                    AssemblyStackTraceException(it).attachTo(error)
                  }

                  if (crash) {
                    Exceptions.throwOrReport(error, this)
                  } else {
                    error.printStackTrace()
                  }
                }
              }
              // Runs whether or not a null was reported, so nulls still reach the subscriber.
              super.onNext(t)
            }
          }
          subscribe.call(proxy)
        }
      }

  /**
   * Unlike the Observable hook, this proxy is a plain SingleSubscriber with no link to the
   * downstream one, so both callbacks must forward by hand.
   */
  private val singleHook: Func2<Single<*>, Single.OnSubscribe<*>, Single.OnSubscribe<*>> =
      Func2<Single<*>, Single.OnSubscribe<*>, Single.OnSubscribe<*>> call@{ _, subscribe ->
        return@call Single.OnSubscribe<Any?> call@{ subscriber ->
          val proxy = object : SingleSubscriber<Any?>() {
            override fun onSuccess(value: Any?) {
              if (value == null) {
                val error = NullNotAllowedException()
                if (!ignoreException(error)) {
                  getAssemblyStacktrace(subscriber)?.let {
                    AssemblyStackTraceException(it).attachTo(error)
                  }

                  if (crash) {
                    Exceptions.throwOrReport(error, this)
                  } else {
                    error.printStackTrace()
                  }
                }
              }
              subscriber.onSuccess(value)
            }

            // Without this override, errors from the source would never reach the downstream
            // subscriber.
            override fun onError(error: Throwable?) {
              subscriber.onError(error)
            }
          }
          subscribe.call(proxy)
        }
      }

  /**
   * Retrieves the assembly stacktrace by walking the subscription chain to the
   * OnAssemblySubscriber and reading its `stacktrace` field.
   */
  internal fun getAssemblyStacktrace(subscription: Subscription): String? {
    // Returns null when no OnAssemblySubscriber is reachable, for example when assembly tracking
    // is off.
    val onAssemblySubscriber = findOnAssemblySubscriber(subscription) ?: return null
    val stacktraceField = onAssemblySubscriber::class.java.declaredFields
        .firstOrNull { it.name == "stacktrace" }
        ?: return null
    return getFieldValue(stacktraceField) { it.get(onAssemblySubscriber) } as? String
  }

  // Follows the first Subscription-typed field of each subscription, at most 100 levels deep.
  private tailrec fun findOnAssemblySubscriber(
    subscription: Subscription,
    depth: Int = 0
  ): Subscriber<*>? {
    if (depth > 100) return null

    // Matches on the class-name suffix, so any class whose name ends this way is accepted.
    if (subscription::class.java.name.endsWith("OnAssemblySubscriber")) {
      return subscription as Subscriber<*>
    }

    // declaredFields excludes inherited fields, and only the first Subscription-typed field is
    // followed.
    val innerSubscriptionField = subscription::class.java.declaredFields
        .firstOrNull { Subscription::class.java.isAssignableFrom(it.type) }

    val parentSubscription: Subscription? = if (innerSubscriptionField != null) {
      getFieldValue(innerSubscriptionField) { it.get(subscription) } as? Subscription
    } else {
      null
    }

    // The walk ends when there is no such field or its value is null or not a Subscription.
    return findOnAssemblySubscriber(parentSubscription ?: return null, depth + 1)
  }

  private inline fun <T> getFieldValue(
    field: Field,
    gatherInfo: (Field) -> T
  ): T {
    // The original flag is restored in the finally block, even if the read throws.
    val accessibility = field.isAccessible

    try {
      if (!accessibility) {
        field.isAccessible = true
      }
      return gatherInfo(field)
    } finally {
      field.isAccessible = accessibility
    }
  }

  internal fun ignoreException(exception: Exception): Boolean {
    // For example, a null emitted while TasksSqliteStore is on the stack returns true, and nothing
    // is reported.
    return exception.stackTrace.any { ignoredClasses.contains(it.className) }
  }

  @JvmOverloads
  @JvmStatic
  fun enable(crash: Boolean = false) {
    this.crash = crash
    // Replaces any start hooks that were set before.
    RxJavaHooks.setOnObservableStart(observableHook)
    RxJavaHooks.setOnSingleStart(singleHook)
  }

  @JvmStatic
  fun disable() {
    RxJavaHooks.setOnObservableStart(null)
    RxJavaHooks.setOnSingleStart(null)
  }

  internal class NullNotAllowedException : IllegalArgumentException(
      "It's not allowed to emit null values in Rx2, thus it isn't allowed in Rx1 either")
}
