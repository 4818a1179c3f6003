package com.squareup.payment.pending

/**
 * Different types of things for us to do each run
 */
internal enum class RequestType {
  /**
   * The three values are the choices a single run can make.
   */
  NONE,
  LOAD_NEXT,
  RESTART
}
