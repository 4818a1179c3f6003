/*
 * Implements AudioPlayer by subclassing MediaPlayer, and each override calls the MediaPlayer
 * method of the same name, so every call behaves as MediaPlayer defines it.
 */
package com.squareup.brandaudio

import android.media.MediaPlayer
import java.io.FileDescriptor
import java.io.IOException

class RealAudioPlayer : MediaPlayer(), AudioPlayer {
  override fun isPlaying() = super.isPlaying()
  @Throws(IOException::class)
  override fun prepare() = super.prepare()
  override fun release() = super.release()
  override fun reset() = super.reset()
  override fun setAudioStreamType(streamType: Int) = super.setAudioStreamType(streamType)
  @Throws(IOException::class)
  override fun setDataSource(
    fd: FileDescriptor,
    offset: Long,
    length: Long
  ) = super.setDataSource(fd, offset, length)
  override fun start() = super.start()
  override fun setLooping(setLooping: Boolean) = super.setLooping(setLooping)

  /**
   * Wraps the function in a MediaPlayer.OnCompletionListener that ignores its player argument, and
   * a later call replaces any earlier listener.
   */
  override fun setOnCompletionListener(
    completionListener: () -> Unit
  ) = super.setOnCompletionListener(MediaPlayer.OnCompletionListener { completionListener() })

  /**
   * Passing null removes the listener, so nothing runs on completion.
   */
  override fun clearOnCompletionListener() = super.setOnCompletionListener(null)
}
