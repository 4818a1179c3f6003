/*
 * Groups the recorder and event listener that one injected Squarewave library exposes together.
 */
package com.squareup.squarewave.library

import com.squareup.squarewave.EventDataListener
import com.squareup.wavpool.swipe.Recorder
import javax.inject.Inject

data class SquarewaveLibrary @Inject constructor(
    val recorder: Recorder,
    val eventDataListener: EventDataListener
)
