/*
 * Adds and removes NMEA listeners on a LocationManager. From API 24 it uses OnNmeaMessageListener;
 * below that it reaches the deprecated GpsStatus.NmeaListener methods by reflection. Each caller
 * listener is wrapped in a platform listener that submits every message to one shared executor, so
 * callbacks do not run on the platform's calling thread. A file-wide map keyed by the caller's
 * listener keeps that wrapper, because removal needs the exact platform object that was
 * registered.
 */
package com.squareup.core.location.providers

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.location.GpsStatus
import android.location.LocationManager
import android.location.OnNmeaMessageListener
import android.os.Build
import com.squareup.thread.executor.Executors

private val nmeaThreadExecutor = Executors.newSingleThreadExecutor("NMEAListenerThread")

/** Delivers NMEA events on a separate thread. */
@Suppress("DEPRECATION")
fun LocationManager.addNmeaListener(listener: NMEAEventListener) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    addNmeaListener24(listener)
  } else {
    addNmeaListener21(listener)
  }
}

@Suppress("DEPRECATION")
private fun LocationManager.addNmeaListener21(listener: NMEAEventListener) {
  val gpsListener = object : GpsStatus.NmeaListener {
    override fun onNmeaReceived(timestamp: Long, message: String?) {
      nmeaThreadExecutor.submit {
        listener.onNmeaMessage(message, timestamp)
      }
    }
  }

  // If the caller's listener was already registered, put returns its old wrapper, which is
  // unregistered so only one wrapper per listener keeps delivering.
  listeners.put(listener, gpsListener)?.let { removeNmeaListener21(it) }

  // The pre-24 registration method is looked up reflectively and invoked on this manager with the
  // wrapper.
  LocationManager::class.java.getDeclaredMethod("addNmeaListener", GpsStatus.NmeaListener::class.java).apply {
    invoke(this@addNmeaListener21, gpsListener)
  }
}

@SuppressLint("MissingPermission")
@TargetApi(24)
private fun LocationManager.addNmeaListener24(listener: NMEAEventListener) {
  val gpsListener = object : OnNmeaMessageListener {
    override fun onNmeaMessage(message: String?, timestamp: Long) {
      nmeaThreadExecutor.submit {
        listener.onNmeaMessage(message, timestamp)
      }
    }
  }

  listeners.put(listener, gpsListener)?.let { removeNmeaListener24(it) }

  addNmeaListener(gpsListener)
}

@Suppress("DEPRECATION")
fun LocationManager.removeNmeaListener(listener: NMEAEventListener) {
  // Listeners never added, or already removed, find no map entry and nothing happens. The entry is
  // dropped before the platform removal runs.
  listeners.remove(listener)?.let { listenerObject ->
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      removeNmeaListener24(listenerObject)
    } else {
      removeNmeaListener21(listenerObject)
    }
  }
}

@Suppress("DEPRECATION")
private fun LocationManager.removeNmeaListener21(listener: Any) {
  LocationManager::class.java.getDeclaredMethod("removeNmeaListener", GpsStatus.NmeaListener::class.java).apply {
    invoke(this@removeNmeaListener21, listener)
  }
}

@TargetApi(24)
private fun LocationManager.removeNmeaListener24(listener: Any?) {
  // The cast holds because on API 24 and up the add path stored an OnNmeaMessageListener under
  // this key.
  removeNmeaListener(listener as OnNmeaMessageListener)
}

/**
 * Values are typed Any because the two API paths store different listener types.
 */
@Suppress("DEPRECATION")
private val listeners = mutableMapOf<NMEAEventListener, Any>()
