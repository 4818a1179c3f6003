/*
 * Records timestamped events for one tap-to-pay sequence and, on completion, turns them into
 * summed durations that it logs to analytics. start() arms recording when the feature flag is on
 * and lazily creates a Handler. tapped(), event(), params() and complete() read the clock on the
 * calling thread, then post their state changes to that handler, so those changes apply in posting
 * order. A non-null event list marks an active sequence, and complete() clears it. complete()
 * pairs stored start events with later end events in one pass to total server, BLE write, GATT,
 * notify and payment-feature time.
 */
package com.squareup.tmn

import android.net.ConnectivityManager
import android.os.Handler
import com.squareup.analytics.Analytics
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature
import com.squareup.tmn.Phase.AFTER_TAP
import com.squareup.tmn.Phase.BEFORE_TAP
import com.squareup.tmn.What.BLE_BACKEND_BYTES_FROM_LCR
import com.squareup.tmn.What.BLE_BACKEND_BYTES_READ_ACK_VECTOR
import com.squareup.tmn.What.BLE_BACKEND_BYTES_TO_LCR
import com.squareup.tmn.What.BLE_BACKEND_VECTOR_TO_LCR
import com.squareup.tmn.What.GATT_CALLBACK_ON_CHARACTERISTIC_CHANGED
import com.squareup.tmn.What.GATT_CALLBACK_ON_CHARACTERISTIC_READ
import com.squareup.tmn.What.GATT_READ_CHARACTERISTIC
import com.squareup.tmn.What.GATT_WRITE_CHARACTERISTIC
import com.squareup.tmn.What.PAYMENT_FEATURE_ON_TMN_AUTH_REQUEST
import com.squareup.tmn.What.PAYMENT_FEATURE_ON_TMN_DATA_TO_TMN
import com.squareup.tmn.What.PAYMENT_FEATURE_ON_TMN_TRANSACTION_COMPLETE
import com.squareup.tmn.What.PAYMENT_FEATURE_ON_TMN_WRITE_NOTIFY
import com.squareup.tmn.What.PAYMENT_FEATURE_TMN_ACK_WRITE_NOTIFY
import com.squareup.tmn.What.PAYMENT_FEATURE_TMN_BYTES_TO_READER
import com.squareup.tmn.What.PAYMENT_FEATURE_TMN_START
import com.squareup.tmn.What.PAYMENT_FEATURE_TMN_START_MIRYO
import com.squareup.tmn.What.WORKFLOW_ON_SERVER_FAILED
import com.squareup.tmn.What.WORKFLOW_ON_SERVER_SUCCESS
import com.squareup.tmn.What.WORKFLOW_SEND_TO_SERVER
import com.squareup.tmn.What.WORKFLOW_STARTING_PAYMENT_ON_READER
import com.squareup.util.Clock
import com.squareup.util.DateTimeFactory
import com.squareup.util.provideNetworkConnectivity
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider
import shadow.timber.log.Timber

/**
 * One instance for the app scope, so only one sequence is tracked at a time; a new start() while
 * one is active replaces it.
 */
@SingleIn(AppScope::class)
class TmnTimings @Inject constructor(
  private val features: Features,
  private val clock: Clock,
  private val analytics: Analytics,
  private val handlerFactory: HandlerFactory,
  private val connectivityProvider: Provider<ConnectivityManager>
) {

  /**
   * Used only to set the timestamp on the verbose per-event analytics logs.
   */
  private val dateTimeFactory = DateTimeFactory()

  private var startTimeNanos: Long = 0
  /**
   * Base of the total tap-to-complete time; stays at the last tap's value, or 0 before any tap.
   */
  private var tapTimeNanos: Long = 0
  /**
   * Reported in both final analytics events; null until a tap is recorded.
   */
  private var tapConnectivity: String? = null
  /**
   * Read once per start(), so a flag change takes effect on the next sequence.
   */
  private var verbose = false

  /**
   * Stamped onto each event when its post runs; only tapped() switches it to AFTER_TAP and only
   * start() resets it.
   */
  private var currentPhase = BEFORE_TAP
  /**
   * Null means no active sequence, and every entry point except start() and params() returns early
   * on it.
   */
  private var events: MutableList<Event>? = null

  // Created on the first start(); until then nothing gets posted.
  private var handler: Handler? = null


  // Handler methods:

  /** Starting a new sequence. */
  fun start() {
    // With the flag off, clearing the list makes later calls no-ops, and no handler is created.
    if (!features.isEnabled(Feature.TMN_RECORD_TIMINGS)) {
      events = null
      return
    }
    // Read before posting so queueing delay on the handler doesn't shift the timestamp.
    val startTimeNanos = clock.elapsedRealtimeNanos
    if (handler == null) {
      handler = handlerFactory.create()
    }
    // The reset runs inside the post so it lands after any complete() still queued, which would
    // otherwise null the new list.
    handler?.post {
      // An uncompleted previous sequence is dropped here and its events are never logged.
      if (events != null) {
        Timber.w("events != null when starting!") // It will keep going by overwriting.
      }
      verbose = features.isEnabled(Feature.TMN_VERBOSE_TIMINGS)
      currentPhase = BEFORE_TAP
      events = mutableListOf()
      this@TmnTimings.startTimeNanos = startTimeNanos
    }
  }

  /**
   * Both stay 0 if params() is never called, and are reported as-is.
   */
  private var connectionIntervalMillis = 0
  private var mtu = 0
  /**
   * Not guarded by the event list, so values carry over into later sequences; before the first
   * start() the handler is null and the call is dropped.
   */
  fun params(connectionIntervalMillis: Int, mtu: Int) {
    handler?.post {
      this@TmnTimings.connectionIntervalMillis = connectionIntervalMillis
      this@TmnTimings.mtu = mtu
    }
  }

  /** Record the moment of tapping. */
  fun tapped() {
    events ?: return
    val tapTimeNanos = clock.elapsedRealtimeNanos
    // Look up the active connection at tap time, not at completion time.
    val connectivity = connectivityProvider.get().provideNetworkConnectivity()
    handler?.post {
      // Events whose posts run after this one are tagged AFTER_TAP; those queued earlier keep
      // BEFORE_TAP.
      currentPhase = AFTER_TAP
      this@TmnTimings.tapTimeNanos = tapTimeNanos
      this@TmnTimings.tapConnectivity = connectivity
    }
  }

  /** Associating an arbitrary timestamp with a known event. */
  fun event(what: What) {
    // This can be called after a complete, so we typically don't want the event if its not welcome.
    events ?: return
    // The timestamp comes from the caller's thread, but the phase is read only when the post runs.
    val event = clock.elapsedRealtimeNanos
    handler?.post {
      val phase = currentPhase
      val thisEvent = Event(what, phase, event)
      if (verbose) Timber.d("  Tmn Event: $thisEvent")
      // Safe call because a complete() posted earlier may already have nulled the list; the event
      // is then dropped.
      events?.add(thisEvent)
    }
  }

  /** Signaling we're done with the sequence. Log the timings and clear. */
  fun complete(transactionId: String) {
    // Events posted before this call still land in this same list, because their posts run before
    // this one.
    val localEvents = events ?: return
    val completeNanos = clock.elapsedRealtimeNanos
    handler?.post {
      // Cleared first, so event posts queued after completion find null and are dropped.
      events = null

      Timber.d("complete:")

      // Iterate through the events and pull out the data we want to log.
      var sendToServerEvent: Event? = null
      var tmnNotifyStartRequestEvent: Event? = null // Used for notify events.
      var tmnBytesFromLcrEvent: Event? = null
      var lastGattEvent: Event? = null
      var bleBackendVectorEvent: Event? = null // Used for duration events.
      // Each duration subtracts a stored start event's time from a later end event's time; whether
      // the start is then cleared decides if it can match more than one end.
      var bleBackendVectorDurationNanos = 0L // Total.
      var afterTapBleBackendVectorDurationNanos = 0L // After tap.
      var serverDurationNanos = 0L
      var afterTapServerDurationNanos = 0L
      var gattDurationNanos = 0L
      var gattNotifyDurationNanos = 0L
      var gattMaxNotifyDurationNanos = 0L
      var serverCount = 0
      var afterTapServerCount = 0
      var paymentFeatureStartEvent: Event? = null
      var paymentFeatureDurationNanos = 0L
      for (e in localEvents) {
        when (e.what) {
          // Backend -> Frontend.
          BLE_BACKEND_VECTOR_TO_LCR,
          BLE_BACKEND_BYTES_TO_LCR -> {
            // The span runs from the first GATT write to the next vector sent to LCR; e.g. a write
            // at 10 ms and a vector at 35 ms add 25 ms. The after-tap total counts it only if the
            // write was after the tap.
            if (e.what == BLE_BACKEND_VECTOR_TO_LCR && bleBackendVectorEvent != null) {
              val diff = e.startedAtNanos - bleBackendVectorEvent!!.startedAtNanos
              val phase = bleBackendVectorEvent!!.phase
              bleBackendVectorEvent = null
              bleBackendVectorDurationNanos += diff
              if (phase == AFTER_TAP) {
                afterTapBleBackendVectorDurationNanos += diff
              }
            }
            // lastGattEvent is never cleared, so repeated sends to LCR each add time from the same
            // callback.
            if (lastGattEvent?.phase == AFTER_TAP) {
              gattDurationNanos += e.startedAtNanos - lastGattEvent!!.startedAtNanos
            }
          }

          GATT_CALLBACK_ON_CHARACTERISTIC_READ,
          GATT_CALLBACK_ON_CHARACTERISTIC_CHANGED -> {
            if (e.what == GATT_CALLBACK_ON_CHARACTERISTIC_CHANGED) {
              // The first change after bytes come from LCR becomes the start. Later ones add their
              // distance from it: changes at 100, 130 and 170 ms add 30 + 70 and set the max to
              // 70.
              if (tmnNotifyStartRequestEvent == null) {
                // Later ones will be used to compute the incoming notify timing.
                tmnNotifyStartRequestEvent = e
                lastGattEvent = e
              } else {
                if (tmnNotifyStartRequestEvent!!.phase == AFTER_TAP) {
                  val diff = e.startedAtNanos - tmnNotifyStartRequestEvent!!.startedAtNanos
                  gattNotifyDurationNanos += diff
                  if (diff > gattMaxNotifyDurationNanos) { // Also, keep track of the max one.
                    gattMaxNotifyDurationNanos = diff
                  }
                }
                lastGattEvent = e
              }
            } else {
              // A read callback only becomes the reference for the next send to LCR.
              lastGattEvent = e
            }
          }

          // Frontend -> Backend.
          BLE_BACKEND_BYTES_FROM_LCR,
          BLE_BACKEND_BYTES_READ_ACK_VECTOR -> {
            // "Start" the next timer.
            if (e.what == BLE_BACKEND_BYTES_FROM_LCR) {
              // Both event kinds restart the LCR-to-GATT timer, but only bytes from LCR reset the
              // notify start.
              tmnBytesFromLcrEvent = e
              tmnNotifyStartRequestEvent = null // This finishes the onCharacteristicChanged timer.
            } else {
              tmnBytesFromLcrEvent = e
            }
          }
          GATT_WRITE_CHARACTERISTIC,
          GATT_READ_CHARACTERISTIC -> {
            if (e.what == GATT_WRITE_CHARACTERISTIC && bleBackendVectorEvent == null) {
              // Only record the first one.
              bleBackendVectorEvent = e
            }
            // Adds time from the last bytes or ack from LCR to this GATT call, only when that
            // start was after the tap; the start isn't cleared.
            if (tmnBytesFromLcrEvent?.phase == AFTER_TAP) {
              gattDurationNanos += e.startedAtNanos - tmnBytesFromLcrEvent!!.startedAtNanos
            }
          }

          // Workflow tracking.
          WORKFLOW_SEND_TO_SERVER -> {
            // The latest send replaces any earlier one and isn't cleared by a response, so extra
            // responses are measured from the same send.
            sendToServerEvent = e
          }
          WORKFLOW_ON_SERVER_SUCCESS,
          WORKFLOW_ON_SERVER_FAILED -> {
            if (sendToServerEvent == null) {
              // This only happens if we don't get the WORKFLOW_SEND_TO_SERVER.
            } else {
              val diff = e.startedAtNanos - sendToServerEvent.startedAtNanos
              val phase = sendToServerEvent.phase
              // Every response with a known send counts, whether it succeeded or failed.
              serverCount++
              serverDurationNanos += diff
              if (phase == AFTER_TAP) {
                afterTapServerCount++
                afterTapServerDurationNanos += diff
              }
            }
          }
          // Recorded, but not used in any computed duration.
          WORKFLOW_STARTING_PAYMENT_ON_READER -> {

          }
          // Capture the start of a payment request vs when the response sent.
          PAYMENT_FEATURE_TMN_BYTES_TO_READER,
          PAYMENT_FEATURE_TMN_ACK_WRITE_NOTIFY,
          PAYMENT_FEATURE_TMN_START,
          PAYMENT_FEATURE_TMN_START_MIRYO -> {
            // The latest request start replaces the previous one.
            paymentFeatureStartEvent = e
          }
          PAYMENT_FEATURE_ON_TMN_AUTH_REQUEST,
          PAYMENT_FEATURE_ON_TMN_DATA_TO_TMN,
          PAYMENT_FEATURE_ON_TMN_WRITE_NOTIFY,
          PAYMENT_FEATURE_ON_TMN_TRANSACTION_COMPLETE -> {
            // Each response adds its time since the last start, only when that start was after the
            // tap.
            if (paymentFeatureStartEvent?.phase == AFTER_TAP) {
              paymentFeatureDurationNanos +=
                (e.startedAtNanos - paymentFeatureStartEvent!!.startedAtNanos)
            }
          }
          else -> {
          }
        }
      }

      // If we want to dump the data to ensure the computation went well.
      if (verbose) {
        // Verbose mode logs every raw event; the event's nanosecond clock value, truncated to
        // millis, becomes its timestamp.
        for (e in localEvents) {
          val event = TmnIndividualEvent(
            e.what,
            e.phase,
            transactionId,
            TimeUnit.NANOSECONDS.toMillis(e.startedAtNanos),
            e.startedAtNanos
          )
          event.overrideTimestamp = dateTimeFactory.forMillis(event.timestampMillis)
          analytics.logEvent(event)
        }
      }

      // E.g. tap at 2,000 ms and completion at 3,800 ms give 1,800 ms.
      val totalTimingNanos = completeNanos - tapTimeNanos
      // Arguments are positional; each nanosecond total is truncated to whole millis, and the
      // fifth is total minus after-tap server time, e.g. 1,800 − 600 = 1,200 ms.
      val event = TmnTimingsEvent(
        TimeUnit.NANOSECONDS.toMillis(serverDurationNanos),
        serverCount,
        TimeUnit.NANOSECONDS.toMillis(bleBackendVectorDurationNanos),
        TimeUnit.NANOSECONDS.toMillis(totalTimingNanos),
        TimeUnit.NANOSECONDS.toMillis(totalTimingNanos - afterTapServerDurationNanos),
        TimeUnit.NANOSECONDS.toMillis(afterTapServerDurationNanos),
        afterTapServerCount,
        TimeUnit.NANOSECONDS.toMillis(afterTapBleBackendVectorDurationNanos),
        connectionIntervalMillis,
        mtu,
        TimeUnit.NANOSECONDS.toMillis(gattDurationNanos),
        TimeUnit.NANOSECONDS.toMillis(paymentFeatureDurationNanos),
        transactionId,
        TimeUnit.NANOSECONDS.toMillis(gattNotifyDurationNanos),
        TimeUnit.NANOSECONDS.toMillis(gattMaxNotifyDurationNanos),
        tapConnectivity
      )
      Timber.d("Logging TMN timings to ES: $event")
      analytics.logEvent(event)

      // Built from the first event's fields, so both logged events carry the same numbers.
      val es2 = Es2TmnTimingsEvent(
        event.connectionIntervalMilliseconds,
        event.MTU,

        event.tapToBeepPosBleStackTimeMilliseconds,
        event.tapToBeepBLEReadMaxMilliseconds,
        event.tapToBeepBLEReadTimeMilliseconds,
        event.tapToBeepBLEWriteMilliseconds,
        event.tapToBeepInferredClientMilliseconds,
        event.tapToBeepLcrTimeMilliseconds,
        event.tapToBeepMilliseconds,
        event.tapToBeepServerMilliseconds,
        event.tapToBeepServerRequestCount,
        event.totalBLEWriteTimeMilliseconds,
        event.totalServerMilliseconds,
        event.totalServerRequestCount,
        event.transactionId,
        tapConnectivity,
      )
      analytics.logEvent(es2)
    }
  }

}
