package com.squareup.cardreader.squid.common

/**
 * Thrown when the reader reports ready a second time: its SPE restarted, so the app must restart.
 */
object SpeRestartedException : RuntimeException("The reader's SPE restarted; the app must restart")
