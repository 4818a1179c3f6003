package com.squareup.securetouch.accessibility

import android.media.AudioManager
import android.media.ToneGenerator
import com.squareup.securetouch.KeypadClearPressed
import com.squareup.securetouch.KeypadDeletePressed
import com.squareup.securetouch.KeypadDigitPressed
import com.squareup.securetouch.KeypadInvalidAction
import com.squareup.securetouch.SecureTouchFeatureEvent
import com.squareup.securetouch.SecureTouchUserDone
import javax.inject.Inject

/**
 * Plays a short tone for each key press the reader reports on the accessible keypad, so a buyer
 * who cannot see the keypad hears that a press counted. Events other than key presses are silent.
 */
class SecureTouchAccessibilityPinEntryAudioPlayer @Inject constructor() {
  private var toneGenerator: ToneGenerator? = null

  fun playForState(event: SecureTouchFeatureEvent) {
    val tone = when (event) {
      KeypadDigitPressed -> ToneGenerator.TONE_PROP_BEEP
      KeypadDeletePressed, KeypadClearPressed -> ToneGenerator.TONE_PROP_ACK
      is KeypadInvalidAction -> ToneGenerator.TONE_PROP_NACK
      SecureTouchUserDone -> ToneGenerator.TONE_PROP_BEEP2
      else -> return
    }
    val generator = toneGenerator
        ?: ToneGenerator(AudioManager.STREAM_ACCESSIBILITY, ToneGenerator.MAX_VOLUME)
            .also { toneGenerator = it }
    generator.startTone(tone, TONE_DURATION_MS)
  }

  fun destroy() {
    toneGenerator?.release()
    toneGenerator = null
  }

  private companion object {
    const val TONE_DURATION_MS = 150
  }
}
