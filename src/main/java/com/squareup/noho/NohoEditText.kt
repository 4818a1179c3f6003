package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import com.squareup.util.showSoftKeyboard
import com.squareup.widgets.SelectableEditText

/** Noho style text field: a [SelectableEditText] in the Market font. */
open class NohoEditText @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = android.R.attr.editTextStyle
) : SelectableEditText(context, attrs, defStyleAttr) {
  /** Takes the focus and shows the soft keyboard. */
  fun focusAndShowKeyboard() {
    requestFocus()
    showSoftKeyboard()
  }
}
