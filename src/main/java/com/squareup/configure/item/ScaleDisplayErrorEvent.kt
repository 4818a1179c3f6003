package com.squareup.configure.item

import com.squareup.analytics.RegisterViewName
import com.squareup.eventstream.v1.EventStream
import com.squareup.scales.ScaleTracker

/**
 * Logged as a VIEW event named SCALE_ERROR.
 */
class ScaleDisplayErrorEvent(hardwareScale: ScaleTracker.HardwareScale?) : ScaleLogEvent(
  EventStream.Name.VIEW,
  RegisterViewName.SCALE_ERROR.value,
  hardwareScale
)
