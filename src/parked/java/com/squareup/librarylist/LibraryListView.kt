/*
 * A list screen that shows one of three mutually exclusive child views: the library list, a
 * no-search-results view, or an empty-state glyph message. It reports item clicks, item long
 * clicks and the empty-state button press as Action events on one Observable. Injection happens at
 * construction, child views are bound in onFinishInflate (so the show methods need inflation
 * first), and the presenter is attached and detached with the window. The scroll position is
 * cached in listPosition, reapplied by showLibrary, and carried across instance-state saves in a
 * Bundle.
 */
package com.squareup.librarylist

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import com.squareup.dagger.Components
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.debounce.Debouncers
import com.squareup.glyph.GlyphTypeface
import com.squareup.marin.widgets.MarinGlyphMessage
import com.squareup.sdk.reader.api.R
import com.squareup.util.Views
import javax.inject.Inject
import rx.Observable
import rx.subjects.PublishSubject
import shadow.com.squareup.mortar.BundleSavedState

open class LibraryListView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
  interface Component {
    fun inject(view: LibraryListView)
  }

  @Inject lateinit var presenter: LibraryListPresenter

  protected lateinit var libraryList: ListView
  private lateinit var noSearchResults: View
  private lateinit var emptyNoteGlyphMessage: MarinGlyphMessage

  /**
   * A PublishSubject delivers only events emitted after a subscriber subscribes; exposing it as a
   * plain Observable keeps outside code from emitting.
   */
  private val actionSubject = PublishSubject.create<Action>()
  open val action: Observable<Action> = actionSubject

  private var listPosition = ListPosition.TOP

  /**
   * Injecting here ensures presenter is set before onAttachedToWindow calls takeView.
   */
  init {
    Components.component(context, Component::class.java).inject(this)
  }

  // fields for caching list view's scroll position
  private class ListPosition(val index: Int, val offset: Int) {
    companion object {
      val TOP = ListPosition(0, 0)
    }
  }

  private val currentListPosition: ListPosition
    get() {
      // Example: with row 12 first visible and scrolled 30px above the list's top, this yields
      // ListPosition(12, -30); an empty list has no child 0, so offset becomes 0.
      val index = libraryList.firstVisiblePosition
      val v = libraryList.getChildAt(0)
      val offset = if (v == null) 0 else v.top
      return ListPosition(index, offset)
    }

  override fun onFinishInflate() {
    super.onFinishInflate()
    libraryList = Views.findById(this, R.id.library_list_view) as ListView
    noSearchResults = Views.findById(this, R.id.no_search_results)
    emptyNoteGlyphMessage =
        Views.findById(this, R.id.library_empty_note_glyph_message) as MarinGlyphMessage

    libraryList.onItemClickListener =
        Debouncers.debounceItemClick(object : AdapterView.OnItemClickListener {
          override fun onItemClick(
            parent: AdapterView<*>?,
            v: View,
            position: Int,
            id: Long
          ) {
            actionSubject.onNext(Action.LibraryItemClicked(v, position))
          }
        })
    // Returning true marks the long click consumed, so the item click listener does not also fire
    // for the same press.
    libraryList.setOnItemLongClickListener { _, v, position, _ ->
      actionSubject.onNext(Action.LibraryItemLongClicked(v, position))
      true
    }

    emptyNoteGlyphMessage.setButtonText(R.string.library_go_to_items_applet)
    emptyNoteGlyphMessage.setButtonOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(v: View) {
        actionSubject.onNext(Action.OpenItemsApplet)
      }
    })
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    presenter.takeView(this)
  }

  override fun onDetachedFromWindow() {
    presenter.dropView(this)
    super.onDetachedFromWindow()
  }

  open fun setListAdapter(adapter: ListAdapter?) {
    // Skipping an identical adapter avoids resetting the list's contents and scroll.
    if (libraryList.adapter != adapter) {
      libraryList.adapter = adapter
    }
  }

  open fun showLibrary() {
    noSearchResults.visibility = View.GONE
    emptyNoteGlyphMessage.visibility = View.GONE
    libraryList.visibility = View.VISIBLE
    // Reapplies the cached position each time, so after resetListPosition the list opens at the
    // top.
    libraryList.setSelectionFromTop(listPosition.index, listPosition.offset)
    if (libraryList.hasFocus()) {
      libraryList.clearFocus()
    }
  }

  open fun showNoResults() {
    noSearchResults.visibility = View.VISIBLE
    emptyNoteGlyphMessage.visibility = View.GONE
    libraryList.visibility = View.GONE
  }

  @JvmOverloads
  open fun showEmptyLibraryView(
    glyph: GlyphTypeface.Glyph,
    title: String,
    message: String? = null,
    showEditItemsButton: Boolean = false
  ) {
    // Button and message are hidden first so values from an earlier call don't linger when message
    // is null or showEditItemsButton is false.
    emptyNoteGlyphMessage.hideButton()
    emptyNoteGlyphMessage.hideMessage()
    emptyNoteGlyphMessage.setGlyph(glyph)
    emptyNoteGlyphMessage.setTitle(title)
    if (message != null) {
      emptyNoteGlyphMessage.setMessage(message)
    }
    if (showEditItemsButton) {
      emptyNoteGlyphMessage.showButton()
    }
    noSearchResults.visibility = View.GONE
    emptyNoteGlyphMessage.visibility = View.VISIBLE
    libraryList.visibility = View.GONE
  }

  fun hideKeyboard() {
    Views.hideSoftKeyboard(this)
  }

  open fun resetListPosition() {
    listPosition = ListPosition.TOP
  }

  open fun cacheListPosition() {
    // Snapshots the live scroll so a later showLibrary or state save returns here.
    listPosition = currentListPosition
  }

  override fun onSaveInstanceState(): Parcelable? {
    val state = Bundle()
    // Saves the cached position, not the live scroll, so it is only as recent as the last
    // cacheListPosition or reset.
    state.putInt(KEY_LIST_POSITION, listPosition.index)
    state.putInt(KEY_LIST_OFFSET, listPosition.offset)
    val superState = super.onSaveInstanceState()
    return BundleSavedState(superState, state)
  }

  override fun onRestoreInstanceState(parcel: Parcelable) {
    // Any other state type is passed straight to the superclass unchanged.
    if (parcel !is BundleSavedState) {
      super.onRestoreInstanceState(parcel)
      return
    }

    val state = parcel
    // getInt returns 0 for a missing key, which falls back to the top.
    val position = state.bundle!!.getInt(KEY_LIST_POSITION)
    val offset = state.bundle!!.getInt(KEY_LIST_OFFSET)
    listPosition = ListPosition(position, offset)
    // Hands the superclass the inner state it produced in onSaveInstanceState, not the wrapper.
    super.onRestoreInstanceState(state.superState)
  }

  companion object {
    private const val KEY_LIST_POSITION = "position"
    private const val KEY_LIST_OFFSET = "offset"
  }

  sealed class Action {
    data class LibraryItemClicked(
      val view: View,
      val position: Int
    ) : Action()

    data class LibraryItemLongClicked(
      val view: View,
      val position: Int
    ) : Action()

    object OpenItemsApplet : Action()

  }
}
