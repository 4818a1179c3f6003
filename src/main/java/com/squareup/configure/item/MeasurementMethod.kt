package com.squareup.configure.item

/**
 * Defines the manner in which the weight or quantity was measured.
 *
 * @property value Short name of the method.
 */
enum class MeasurementMethod(val value: String) {
  /**
   * The value string, not the enum name, is the short name.
   */
  SCALE("scale"),
  MANUAL("manual")
}
