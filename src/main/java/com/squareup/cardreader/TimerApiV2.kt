/*
 * Runs delayed native callbacks on a java.util.Timer and hands back an id that can stop each one.
 * A fired task calls back into native only if its id is still in timers and no reset has happened
 * since. Map changes and firings all hold the instance lock.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.SWIGTYPE_p_crs_timer_api_t
import com.squareup.cardreader.lcr.TimerNative.initialize_timer_api
import com.squareup.cardreader.lcr.TimerNative.on_timer_expired
import shadow.timber.log.Timber
import java.util.Timer
import java.util.TimerTask

class TimerApiV2 : TimerPointerProvider, CanReset, TimerApi {

  companion object {
    /**
     * All instances share this counter under the companion lock, so ids are unique across
     * instances: the first timer gets 1 and the next gets 2.
     */
    private var timerIdCounter: Long = 0
  }

  private val timer = Timer()
  private val timers = mutableMapOf<Long, ExpiredTimer>()
  private lateinit var timerApi: SWIGTYPE_p_crs_timer_api_t
  private var stopped = false

  override fun timerPointer(): SWIGTYPE_p_crs_timer_api_t {
    return timerApi
  }

  fun initialize() {
    Timber.d("initialize")
    stopped = false
    timerApi = initialize_timer_api(this)
  }

  @Synchronized override fun resetIfInitilized() {
    stopped = true
    // Scheduled tasks stay on the Timer. When they run, execute sees stopped set and the id gone,
    // so it does nothing. initialize clears stopped again.
    timers.clear()
  }

  @Synchronized override fun startTimer(delayInMillis: Int, methodPtr: Long, contextPtr: Long): Long {
    val timerId = synchronized(TimerApiV2.Companion) {
      timerIdCounter++
      timerIdCounter
    }
    val timer = ExpiredTimer(timerId, methodPtr, contextPtr)
    this.timer.schedule(timer, delayInMillis.toLong())
    timers[timer.timerId] = timer
    return timer.timerId
  }

  @Synchronized override fun stopTimer(stopTimerId: Long) {
    val timer = timers.remove(stopTimerId)
    if (timer != null) {
      timer.cancel()
      return
    } else {
      // Unknown ids raise IllegalStateException, including ids that already fired or were cleared
      // by a reset.
      throw IllegalStateException("No timer with id %d running!".format(stopTimerId))
    }
  }

  @Synchronized private fun execute(timer: ExpiredTimer) {
    if (!stopped && timers.containsKey(timer.timerId)) {
      on_timer_expired(timer.methodPtr, timer.contextPtr, timer.timerId)
      // The entry is removed only after the native callback returns, so a stopTimer for this id
      // during that callback still finds it.
      timers.remove(timer.timerId)
    }
  }

  inner class ExpiredTimer(
      val timerId: Long,
      val methodPtr: Long,
      val contextPtr: Long
  ) : TimerTask() {
    override fun run() {
      execute(this)
    }
  }
}
