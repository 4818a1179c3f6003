package com.squareup.noho

import android.text.Editable
import android.text.TextWatcher

/**
 * A simplified [TextWatcher] that only calls [handler] after the text has changed.
 * Register with [android.widget.EditText.addTextChangedListener].
 */
class SimpleTextWatcher(
    val handler: (CharSequence?) -> Unit
) : TextWatcher {
  override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
  }

  /**
   * Only the after-change callback matters; the handler gets the edited text, which may be null.
   */
  override fun afterTextChanged(text: Editable?) {
    handler(text)
  }
}
