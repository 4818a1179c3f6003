/*
 * A Spinner subclass that tracks whether its popup is open and builds its adapter from a list plus
 * per-row view factories. A click marks it open and the next window-focus regain marks it closed;
 * each change refreshes the drawable state so the open state can be styled. A Config starts from
 * the two layout ids read from style attributes, and each config() call applies the caller's
 * settings and then swaps in a fresh adapter.
 */
package com.squareup.noho

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.SpinnerAdapter
import androidx.annotation.AttrRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatSpinner
import com.squareup.sdk.reader.api.R

/**
 * A Noho-styled Spinner.
 */
class NohoDropdown @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = R.attr.sqDropdownStyle
) : AppCompatSpinner(context, attrs, defStyleAttr) {
  /**
   * Set true by performClick and false once the window regains focus after such a click;
   * onCreateDrawableState reads it.
   */
  var isOpen = false
      private set

  /**
   * Guards the reset so that a focus regain counts as a dismissal only after a click has opened
   * the popup.
   */
  private var openInitiated = false
  /**
   * Zero when the style gives no layout; the default view factories in Config inflate these ids.
   */
  @LayoutRes private var selectedViewLayoutId: Int = 0
  @LayoutRes private var menuViewLayoutId: Int = 0

  init {
    // Attributes resolve from the XML first, then the theme attribute, then the
    // Widget_Noho_Dropdown default style; recycle sits in finally so the TypedArray is released
    // even if a lookup throws.
    context.obtainStyledAttributes(
        attrs, R.styleable.NohoDropdown, defStyleAttr, R.style.Widget_Noho_Dropdown
    ).apply {
      try {
        selectedViewLayoutId = getResourceId(R.styleable.NohoDropdown_sqSelectedViewLayoutId, 0)
        menuViewLayoutId = getResourceId(R.styleable.NohoDropdown_sqMenuViewLayoutId, 0)
      } finally {
        recycle()
      }
    }
  }

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // One extra slot is reserved so merging STATES_OPEN fits into the array returned by super.
    val drawableState = super.onCreateDrawableState(extraSpace + 1)
    return if (isOpen) {
      View.mergeDrawableStates(drawableState, STATES_OPEN)
    } else drawableState
  }

  override fun performClick(): Boolean {
    // This doesn't actually open the menu, it just attaches the popup window.
    openInitiated = true
    isOpen = true
    // Refreshing before super.performClick lets the open state take effect as the popup is shown.
    refreshDrawableState()

    return super.performClick()
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    // Looks like the popup is being dismissed.
    if (openInitiated && hasFocus) {
      // The popup holds window focus while it is shown, so the host window getting focus back
      // after a click is taken as the popup closing.
      openInitiated = false
      isOpen = false
      refreshDrawableState()
    }
  }

  /** Configures this dropdown with the [data] calling [String.valueOf] on each element */
  fun <T> config(data: List<T>) {
    val config = createConfig<T>()
    config.data = data

    // Assigning adapter replaces any earlier one; the adapter ignores observers, so changing the
    // data needs another config call.
    adapter = config.createAdapter()
  }

  /**
   * Configures this dropdown via the DSL builder provided by [Config].
   */
  fun <T> config(block: Config<T>.() -> Unit) {
    val config = createConfig<T>()
    // The block must assign data, which is lateinit, or createAdapter throws.
    block(config)

    adapter = config.createAdapter()
  }

  @PublishedApi internal fun <T> createConfig() = Config<T>(
      selectedViewLayoutId, menuViewLayoutId
  )

  /**
   * Each instance starts with factories that inflate the style's layouts and put the item's
   * toString into the label; the selectedView and dropdownViews overloads replace them, and the
   * last call wins.
   */
  inner class Config<T> internal constructor(
    @LayoutRes val selectedViewLayoutId: Int,
    @LayoutRes val menuViewLayoutId: Int
  ) {
    lateinit var data: List<T>

    private var _selectedViewsBlock: (Int, T, Context) -> View = createLayoutAndConfigureBlock(
        selectedViewLayoutId
    )
    private var _dropdownViewsBlock: (Int, T, Context) -> View = createLayoutAndConfigureBlock(
        menuViewLayoutId
    )

    fun selectedView(block: (Int, T, Context) -> View) {
      _selectedViewsBlock = block
    }

    fun dropdownViews(block: (Int, T, Context) -> View) {
      _dropdownViewsBlock = block
    }

    // The extra callback runs after the label text is set, so it can override that text.
    fun selectedView(
      @LayoutRes layoutId: Int = selectedViewLayoutId,
      block: (Int, T, selectedItemView: View, label: View) -> Unit = { _, _, _, _ -> }
    ) {
      selectedView(createLayoutAndConfigureBlock(layoutId, block))
    }

    fun dropdownViews(
      @LayoutRes layoutId: Int = menuViewLayoutId,
      block: (Int, T, dropdownItemView: View, label: View) -> Unit = { _, _, _, _ -> }
    ) {
      dropdownViews(createLayoutAndConfigureBlock(layoutId, block))
    }

    @PublishedApi internal fun createLayoutAndConfigureBlock(
      @LayoutRes layoutId: Int,
      block: (Int, T, View, View) -> Unit = { _, _, _, _ -> }
    ): (Int, T, Context) -> View {
      // Inflates a fresh view on every call, with no parent. The layout must contain a NohoLabel
      // with id label, or the non-null assertion or the cast fails.
      return { pos, data, parent ->
        val view = View.inflate(parent, layoutId, null)
        val label = view.findViewById<NohoLabel>(R.id.label)!!
        label.text = data.toString()
        block(pos, data, view, label)
        view
      }
    }

    @PublishedApi internal fun createAdapter(): SpinnerAdapter {
      return AndroidSpinnerAdapter(data, _selectedViewsBlock, _dropdownViewsBlock)
    }
  }

  private inner class AndroidSpinnerAdapter<T>(
    val data: List<T>,
    val createSelectedViewBlock: (Int, T, Context) -> View,
    val createDropdownViewBlock: (Int, T, Context) -> View
  ) : SpinnerAdapter {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
      // convertView is ignored, so every row view is inflated anew.
      return createDropdownViewBlock(position, data[position], parent.context)
    }

    override fun isEmpty() = data.isEmpty()
    override fun hasStableIds() = true
    override fun getCount() = data.size
    override fun getItem(position: Int) = data[position]
    /**
     * Ids are the positions themselves; for example, the item at index 3 has id 3.
     */
    override fun getItemId(position: Int) = position.toLong()
    override fun getItemViewType(position: Int) = 0
    override fun getViewTypeCount() = 1
    /**
     * Observers are dropped, so the Spinner is never told about changes to data.
     */
    override fun registerDataSetObserver(observer: DataSetObserver?) = Unit
    override fun unregisterDataSetObserver(observer: DataSetObserver?) = Unit
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      return createSelectedViewBlock(position, data[position], parent.context)
    }
  }
}
