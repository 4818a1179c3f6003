/*
 * Adapts an XableEditText with id search_field, found once in the given view group, to the
 * SearchBar interface. Construction makes the field visible and makes it select its text on focus.
 * Every other member forwards straight to the field.
 */
package com.squareup.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.squareup.debounce.DebouncedOnEditorActionListener
import com.squareup.sdk.reader.api.R
import com.squareup.ui.XableEditText
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone

/**
 * [SearchBar] backed by the search field found in the given view group.
 */
internal class DeprecatedSearchBar(viewGroup: ViewGroup) : SearchBar {
  /**
   * The lookup happens at construction, so the view group must already contain search_field.
   */
  private val searchBar = viewGroup.findById<XableEditText>(R.id.search_field)

  init {
    searchBar.apply {
      // Focusing the field selects its current text, so typing replaces the previous query.
      setSelectAllOnFocus(true)
      visibility = View.VISIBLE
    }
  }

  override fun setOnEditorActionListener(listener: DebouncedOnEditorActionListener?) =
    searchBar.setOnEditorActionListener(listener)
  override fun setOnFocusChangeListener(listener: View.OnFocusChangeListener) =
    searchBar.setOnFocusChangeListener(listener)
  override fun setOnClickListener(listener: View.OnClickListener) =
    searchBar.setOnClickListener(listener)
  override fun addTextChangedListener(listener: TextWatcher) =
    searchBar.addTextChangedListener(listener)
  override fun setHint(hint: String) = searchBar.setHint(hint)
  override val text: Editable? get() = searchBar.text
  override fun setText(text: CharSequence) = searchBar.setText(text)
  override fun isFocused() = searchBar.isFocused()
  override fun requestFocus() = searchBar.requestFocus()
  override fun clearFocus() = searchBar.clearFocus()
  override fun setVisibleOrGone(visible: Boolean) = searchBar.setVisibleOrGone(visible)
  /**
   * Sets the field's enabled state to the given value and returns nothing.
   */
  override fun isEnabled(enabled: Boolean) = searchBar.setEnabled(enabled)
}
