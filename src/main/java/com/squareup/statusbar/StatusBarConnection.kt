package com.squareup.statusbar

import android.content.ServiceConnection
import android.os.Message
import io.reactivex.Observable

/**
 * Interface to the status bar service, to be used from the client.
 */
interface StatusBarConnection : ServiceConnection {
  /**
   * Observable for detecting when this bar connects and disconnects from the
   * service. Emits true when connected and false when disconnected.
   */
  fun onConnected(): Observable<Boolean>

  /**
   * Sends a [message] to the status bar service.
   *
   * @param key an identifier for the message
   */
  fun sendMessage(
    key: String,
    message: Message
  )

  /**
   * Request for binding/starting the service.
   */
  fun bindService(): Boolean

  /**
   * Request for unbinding the service.
   */
  fun unbindService()
}
