/*
 * Holds a headset's connection flags; a reader counts as connected only when both are true.
 */
package com.squareup.wavpool.swipe

import kotlin.jvm.JvmField

data class HeadsetConnectionState(
  @JvmField val connected: Boolean,
  @JvmField val hasMicInput: Boolean
) : HeadsetConnection {
  override val isReaderConnected: Boolean get() = connected && hasMicInput
}
