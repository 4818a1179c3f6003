/*
 * An Exception subclass that adds nothing beyond the message it passes up.
 */
package com.squareup.cardreader

class UnhandledPinPadEvent(message: String) : Exception(message)
