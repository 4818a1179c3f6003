/*
 * Plays brand audio clips from the app's assets. Every public call is queued on a serial audio
 * executor, so the player is only touched there. initialize must be queued first: it creates the
 * player on the alarm stream and can turn up the audio settings first. The path last prepared is
 * remembered, so replaying that path skips preparation. Looping works by reposting a start
 * runnable, with a delay, after each completion.
 */
package com.squareup.brandaudio

import android.app.Application
import android.media.AudioManager
import com.squareup.logging.RemoteLog
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.thread.executor.SerialExecutor
import com.squareup.util.AudioThread
import java.io.IOException
import javax.inject.Inject

class RealBrandAudioPlayer @Inject constructor(
  private val context: Application,
  @AudioThread private val audioExecutor: SerialExecutor,
  @AudioThread private val threadEnforcer: ThreadEnforcer,
  private val brandAudioSettingsController: BrandAudioSettingsController,
  private val mediaPlayerFactory: MediaPlayerFactory
) : BrandAudioPlayer {

  /**
   * Created only in initialize. stopAudio, prepareAudio and playback fail if they run before it,
   * while shutDown checks isInitialized first.
   */
  private lateinit var player: AudioPlayer

  /**
   * The file path last prepared by [prepareAudio]. Null if no audio has been prepared, or it was
   * reset via [stopAudio] or [shutDown].
   */
  private var preparedAudioPath: String? = null

  /**
   * A single instance, so cancel can remove a restart that is already queued. The completion
   * listener posts it with a delay.
   */
  private val loopRunnable = Runnable { player.start() }

  override fun initialize(turnUpAudioSettings: Boolean) {
    audioExecutor.execute {
      if (turnUpAudioSettings) {
        brandAudioSettingsController.turnUpAudioSettings()
      }
      player = mediaPlayerFactory.create()
          .apply {
            setAudioStreamType(AudioManager.STREAM_ALARM)
          }
    }
  }

  override fun playBrandAudioMessage(
    brandAudioFilePath: String,
    shouldLoop: Boolean
  ) {
    audioExecutor.execute { playAudio(brandAudioFilePath, shouldLoop) }
  }

  override fun stopAudio() {
    audioExecutor.execute {
      preparedAudioPath = null
      player.reset()
      // Drops a queued loop restart, so a stopped clip doesn't start again a second later.
      audioExecutor.cancel(loopRunnable)
    }
  }

  override fun shutDown() {
    audioExecutor.execute {
      brandAudioSettingsController.restoreDefaultAudioSettings()
      // shutDown may run without initialize ever having run. Default settings are restored either
      // way, but release only happens when a player exists.
      if (::player.isInitialized) {
        preparedAudioPath = null
        audioExecutor.cancel(loopRunnable)
        player.release()
      }
    }
  }

  override fun prepareAudio(filePath: String) {
    audioExecutor.execute {
      try {
        prepareOnAudioThread(filePath)
      } catch (e: IOException) {
        RemoteLog.w(e, "Failed to prepare brand audio for $filePath")
      }
    }
  }

  private fun prepareOnAudioThread(filePath: String) {
    // Returns the player to idle so that a new data source can be set on it.
    player.reset()
    context.assets.openFd(filePath).use {
      player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
      player.prepare()
    }
    preparedAudioPath = filePath
  }

  private fun playAudio(filePath: String, shouldLoop: Boolean) {
    threadEnforcer.confine()
    try {
      val player = this.player
      // For example, playing the same asset twice prepares it once, but switching to another path
      // prepares again.
      if (filePath != preparedAudioPath) {
        prepareOnAudioThread(filePath)
      }
      setBrandLooping(shouldLoop)
      player.start()
    } catch (e: IOException) {
      RemoteLog.w(e, "Failed to play brand audio for $filePath")
    }
  }

  private fun setBrandLooping(shouldLoop: Boolean) {
    // Turning looping off also cancels a restart already queued by an earlier looping play.
    if (!shouldLoop) {
      player.clearOnCompletionListener()
      audioExecutor.cancel(loopRunnable)
    } else {
      player.setOnCompletionListener {
        audioExecutor.executeDelayed(loopRunnable, BRAND_LOOPING_DELAY_MS)
      }
    }
  }

  companion object {
    /**
     * How long to wait after brand audio completes before playing it again, if looping
     */
    private const val BRAND_LOOPING_DELAY_MS = 1000L
  }
}
