/*
 * Implements the SearchBar contract by passing every call to a NohoEditRow looked up inside the
 * given view group. Construction decorates that row: it adds a tinted magnifying-glass icon at its
 * start side and a clear button wired to the supplied callback. It then turns on
 * select-all-on-focus and makes the row visible.
 */
package com.squareup.ui.activity

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.squareup.debounce.DebouncedOnEditorActionListener
import com.squareup.noho.ClearPlugin
import com.squareup.noho.IconPlugin
import com.squareup.noho.NohoEditRow
import com.squareup.noho.getCustomDrawable
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone

internal class TransactionsHistorySearchBar(
  viewGroup: ViewGroup,
  private val onClearButtonClicked: () -> Unit
) : SearchBar {

  /**
   * Resolved once at construction, so the view group must already contain the row with this id.
   */
  private val searchBar: NohoEditRow =
      viewGroup.findById(R.id.transactions_history_search_bar)

  init {
    searchBar.addPlugin(SearchPlugin(searchBar.context))
    // The clear button uses the search icon's tint color, is tied to the focused and has-text
    // states, and runs onClearButtonClicked when tapped.
    searchBar.addPlugin(
        ClearPlugin(
            context = searchBar.context,
            tintColor = searchBar.context.resources.getColor(R.color.transactions_history_search_bar_icon),
            visibility = setOf(ClearPlugin.Visibility.FOCUSED, ClearPlugin.Visibility.WITH_TEXT),
            onClear = onClearButtonClicked
        )
    )
    // Focusing the field selects any existing query, so typing replaces it rather than appending
    // to it.
    searchBar.setSelectAllOnFocus(true)
    searchBar.visibility = View.VISIBLE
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
  override fun isFocused(): Boolean = searchBar.isFocused
  override fun requestFocus(): Boolean = searchBar.requestFocus()
  override fun clearFocus() = searchBar.clearFocus()
  override fun setVisibleOrGone(visible: Boolean) = searchBar.setVisibleOrGone(visible)
  /**
   * Despite its name, this sets the row's enabled state rather than querying it.
   */
  override fun isEnabled(enabled: Boolean) = searchBar.setEnabled(enabled)

  private class SearchPlugin(context: Context) : IconPlugin(
      side = NohoEditRow.Side.START,
      drawable = context.getCustomDrawable(R.drawable.magnifying_glass).apply {
        this.setTint(
            context.resources.getColor(R.color.transactions_history_search_bar_icon)
        )
        // SRC_ATOP paints the tint only over the drawable's opaque pixels, so the glass keeps its
        // shape.
        this.setTintMode(PorterDuff.Mode.SRC_ATOP)
      },
      marginBefore = context.resources.getDimensionPixelOffset(
          R.dimen.transactions_history_before_search_bar_icon_margin
      )
  )
}
