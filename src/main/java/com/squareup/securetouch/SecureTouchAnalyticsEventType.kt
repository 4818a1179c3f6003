/*
 * Classifies logged events; toString yields the label written as the record's event type.
 */
package com.squareup.securetouch

/**
 * Type of event being logged.
 */
enum class SecureTouchAnalyticsEventType(private val eventName: String) {
  ACTION("Action"),
  READER("Reader"),
  SQUID("Squid"),
  APP("App");

  override fun toString(): String {
    return eventName
  }
}
