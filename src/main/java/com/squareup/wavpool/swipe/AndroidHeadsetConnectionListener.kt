/*
 * Turns headset-plug and audio-becoming-noisy broadcasts into one shared stream of
 * HeadsetConnectionState values. A single lazily built Observable backs every
 * onHeadsetStateChanged call. Each intent is logged through log, then mapped to a connected flag
 * and a mock-mode flag.
 */
package com.squareup.wavpool.swipe

import android.app.Application
import android.content.Intent
import android.content.Intent.ACTION_HEADSET_PLUG
import android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY
import com.squareup.util.rx2.registerForIntents
import io.reactivex.Observable
import javax.inject.Inject
import shadow.timber.log.Timber

class AndroidHeadsetConnectionListener @Inject constructor(
  private val application: Application
) : HeadsetConnectionListener {
  /**
   * startWith seeds a disconnected state. replay(1).autoConnect shares one upstream among all
   * subscribers: it connects on the first subscription and gives each later subscriber the latest
   * state.
   */
  private val onHeadsetStateChangedSource: Observable<HeadsetConnectionState> by lazy {
    application.registerForIntents(
        ACTION_HEADSET_PLUG, ACTION_AUDIO_BECOMING_NOISY)
        .map { intent: Intent ->
          val state = intent.getIntExtra("state", 0)
          val microphone = intent.getIntExtra("microphone", 0)
          log(intent.action, state, microphone)
          val connected = state != 0

          // Only a connected headset can report a microphone.
          val needsMockMode = connected && microphone != 0
          // For example, state=1 with microphone=1 gives (true, true), state=1 with microphone=0
          // gives (true, false), and state=0 gives (false, false) whatever the microphone value.
          HeadsetConnectionState(connected, needsMockMode)
        }
        .startWith(HeadsetConnectionState(false, false))
        .replay(1)
        .autoConnect()
  }

  override fun onHeadsetStateChanged(): Observable<HeadsetConnectionState> = onHeadsetStateChangedSource

  internal fun log(
    action: String?,
    state: Int,
    microphone: Int
  ) {
    Timber.d("HeadsetReceiver action=$action, state=$state, microphone=$microphone")
  }
}
