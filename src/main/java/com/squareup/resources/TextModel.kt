package com.squareup.resources

import android.content.Context
import android.os.Parcelable

/**
 * Data model definition of a text that needs to be evaluated at some context.
 */
interface TextModel<out T : CharSequence> : Parcelable {
  fun evaluate(context: Context): T

  companion object {
    /**
     * Shared instance that evaluates to an empty String under every context.
     */
    val empty = FixedText("")
  }
}
