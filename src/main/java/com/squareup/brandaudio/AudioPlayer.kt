/*
 * Declares a playback interface whose methods match MediaPlayer's, except that the completion
 * listener takes a Kotlin function; prepare and setDataSource may throw IOException.
 */
package com.squareup.brandaudio

import java.io.FileDescriptor
import java.io.IOException

interface AudioPlayer {
  fun isPlaying(): Boolean
  @Throws(IOException::class)
  fun prepare()
  fun setOnCompletionListener(completionListener: () -> Unit)
  fun clearOnCompletionListener()
  fun reset()
  fun setAudioStreamType(streamType: Int)
  @Throws(IOException::class)
  fun setDataSource(fd: FileDescriptor, offset: Long, length: Long)
  fun start()
  fun setLooping(setLooping: Boolean)
  fun release()
}
