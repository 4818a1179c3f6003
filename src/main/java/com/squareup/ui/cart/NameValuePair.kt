/*
 * Holds one name/value line of a cart sub label. The secondary constructor wraps each non-null
 * text in a strikethrough span when the Appearance asks for it, and leaves null as null.
 */
package com.squareup.ui.cart

import android.text.style.StrikethroughSpan
import com.squareup.text.span

data class NameValuePair(val name: CharSequence?, val value: CharSequence?) {
  constructor(
    name: CharSequence?,
    value: CharSequence?,
    appearance: Appearance
  ) : this(maybeStrikethrough(name, appearance), maybeStrikethrough(value, appearance))

  private companion object {
    fun maybeStrikethrough(
      text: CharSequence?,
      appearance: Appearance
    ): CharSequence? =
      if (appearance.strikethrough) text?.let { it.span(StrikethroughSpan()) } else text
  }
}
