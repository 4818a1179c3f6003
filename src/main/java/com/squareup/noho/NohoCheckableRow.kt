package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.sdk.reader.api.R
import com.squareup.util.VectorFriendly
import kotlin.properties.Delegates

/**
 * A [NohoRow] where the right aligned element is a radio button, checkbox, or a toggle, depending
 * on [type].
 *
 * Clicking anywhere in the row will trigger a check and uncheck (provided that the [type]
 * allows the button to be deselected).
 */
class NohoCheckableRow @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = R.attr.sqRowStyle
) : NohoRow(VectorFriendly.ensureContext(context), attrs, defStyleAttr),
    ListenableCheckable<NohoCheckableRow> {

  private var _checked: Boolean = false
  override var onCheckedChange: ((NohoCheckableRow, Boolean) -> Unit)? = null

  private lateinit var setChildCheckedState: (Boolean) -> Unit

  /**
   * Inserts an [NohoRow.Arrangeable] responsible for holding the view that serves as the checkable
   * component. The held view can change based on the row's [type].
   */
  private val checkableArrageable = CheckableArrangeable(context).apply {
    // Inserted at index 1, so the provider list must already hold at least one entry.
    rightArrangeableProviders.add(1, this)
  }

  internal var view: View? = null
  var isCheckableEnabled: Boolean by Delegates.observable(true) { _, _, enabled ->
    view?.isEnabled = enabled
  }

  override fun isChecked(): Boolean = _checked

  override fun toggle() {
    // An unchecked row always checks; a checked row unchecks only if its type can deselect.
    if (!isChecked or type.canDeselect) setChecked(!isChecked)
  }

  override fun setChecked(checked: Boolean) {
    // Unchanged values are ignored, so the child callback and listener run only on real changes.
    // This also keeps the lateinit setter from being touched before updateView sets it.
    if (_checked != checked) {
      _checked = checked

      setChildCheckedState(_checked)
      refreshDrawableState()
      onCheckedChange?.invoke(this, isChecked)
    }
  }

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // Reserves one slot for the checked state.
    val states = super.onCreateDrawableState(extraSpace + 1)
    if (isChecked) mergeDrawableStates(states, CHECKED_STATE_SET)
    return states
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    isCheckableEnabled = enabled
  }

  /**
   * Set the type of input this row represents.
   */
  var type: CheckType = CheckType.RADIO
    set(value) {
      // A null view forces the first assignment to build the child, even when it equals the RADIO
      // default.
      if (value != field || view == null) {
        field = value
        updateView()
      }
    }

  /**
   * Creates the View used in this row based on the [CheckType].
   */
  fun updateView() {
    view?.let { removeView(it) }
    val pair = type.createView(context) { setChecked(it) }
    val child = pair.first
    child.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    // The child is not focusable, so focus and clicks go to the row.
    child.isFocusable = false
    setChecked(_checked)
    // The child takes the arrangeable's id so the row lays it out in that slot.
    child.id = checkableArrageable.id
    // The row owns the checked state, so the child does not save or restore its own.
    child.isSaveEnabled = false
    child.isEnabled = isCheckableEnabled
    addView(child)
    view = child
    setChildCheckedState = pair.second
    // Brings a newly created child in line with the current state.
    setChildCheckedState(isChecked)
  }

  /**
   * Toggles the check of this row using a debounced listener.
   */
  init {
    setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        (view as NohoCheckableRow).toggle()
      }
    })

    val a = context.obtainStyledAttributes(attrs, R.styleable.NohoCheckableRow, defStyleAttr,
        R.style.Widget_Noho_CheckableRow)
    try {
      val index = a.getInteger(R.styleable.NohoCheckableRow_sqCheckType, 0)
      // sqCheckType is an index that must be within CHECK_TYPES_FROM_XML.
      type = CHECK_TYPES_FROM_XML[index]
    } finally {
      a.recycle()
    }
  }
}

internal val CHECK_TYPES_FROM_XML = arrayOf(CheckType.RADIO, CheckType.CHECK, CheckType.SWITCH)

/**
 * Drawable state set holding only state_checked, for marking a view checked.
 */
val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
