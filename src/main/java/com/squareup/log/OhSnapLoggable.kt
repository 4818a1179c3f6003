package com.squareup.log

/**
 * For Java classes, you can also extend `JavaOhSnapLoggable`
 * to get the default Java implementation.
 */
interface OhSnapLoggable {

  /**
   * Defaults to the runtime class's simple name, so subclasses report their own.
   */
  val ohSnapMessage: String
    get() = this.javaClass.simpleName

  open class JavaOhSnapLoggable : OhSnapLoggable
}
