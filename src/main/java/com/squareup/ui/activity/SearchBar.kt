/*
 * Lets callers attach editor-action, focus, click and text-change listeners, read and set the hint
 * and text, and control focus, visibility and enabled state without touching the backing view.
 */
package com.squareup.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.squareup.debounce.DebouncedOnEditorActionListener

/**
 * Contract for a search bar, decoupled from the view that backs it.
 */
internal interface SearchBar {

  fun setOnEditorActionListener(listener: DebouncedOnEditorActionListener?)
  fun setOnFocusChangeListener(listener: View.OnFocusChangeListener)
  fun setOnClickListener(listener: View.OnClickListener)
  fun addTextChangedListener(listener: TextWatcher)

  fun setHint(hint: String)
  /**
   * Nullable, so callers must handle a missing Editable before reading the query.
   */
  val text: Editable?
  fun setText(text: CharSequence)
  fun isFocused(): Boolean
  fun requestFocus(): Boolean
  fun clearFocus()
  fun setVisibleOrGone(visible: Boolean)
  fun isEnabled(enabled: Boolean)
}
