/*
 * A checkable ConstraintLayout row that shows a label and, beside it, either a value text or a
 * colour swatch, never both. The value and colour setters clear each other and call updateViews,
 * which adds or removes the extra child views. When the set of children changes, updateViews
 * raises a flag, and the next onMeasure rebuilds the ConstraintSet before the normal measure runs.
 * The checked state lives in checkedState and reaches the drawable state through
 * onCreateDrawableState. The children copy that state from this parent.
 */
package com.squareup.noho

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import com.squareup.sdk.reader.api.R
import kotlin.jvm.JvmOverloads
import kotlin.properties.Delegates

class NohoSelectable @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = R.attr.sqSelectableStyle
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

  var label: String
    get() = labelView.text.toString()
    set(value) { labelView.text = value }

  /**
   * Assigning the current value does nothing. A new value first sets color to 0, so a swatch and a
   * value text never appear together.
   */
  var value: String? = null
    set(value) {
      if (value != field) {
        this.color = 0
        field = value
        updateViews()
        // The text is set after updateViews, so a view created in that call gets it. An empty or
        // null value leaves valueView null, and this is skipped.
        valueView?.text = value
      }
    }

  /**
   * A colour of 0 means no swatch, so a fully transparent 0x00000000 cannot be shown. Any other
   * colour sets value to null.
   */
  @ColorInt var color: Int = 0
    set(@ColorInt value) {
      if (value != field) {
        this.value = null
        field = value
        updateViews()
        colorView?.setBackgroundColor(value)
      }
    }

  /**
   * The observable delegate runs on every assignment, even when the value is unchanged.
   * setAppearanceId ignores 0.
   */
  var labelAppearanceId: Int by Delegates.observable(0) { _, _, value ->
    labelView.setAppearanceId(value)
  }
  /**
   * The value view may not exist yet. The style is applied here when it does, and in updateViews
   * when the view is created later.
   */
  var valueAppearanceId: Int by Delegates.observable(0) { _, _, _ ->
    valueView?.setAppearanceId(valueAppearanceId)
  }

  internal val labelView = NohoLabel(context)
  internal var valueView: NohoLabel? = null
  private var colorView: ImageView? = null
  private var checkedState = false

  private val textPadding =
      context.resources.getDimensionPixelOffset(R.dimen.noho_gap_16)

  init {
    val array = context.obtainStyledAttributes(
        attrs, R.styleable.NohoSelectable, defStyleAttr, R.style.Widget_Noho_Selectable)
    try {
      minHeight = array.getDimensionPixelSize(R.styleable.NohoSelectable_android_minHeight, 0)
      label = array.getString(R.styleable.NohoSelectable_sqLabel) ?: ""
      // The value is read before the colour. If the XML sets both, the non-zero colour read next
      // clears the value, so the colour wins.
      value = array.getString(R.styleable.NohoSelectable_sqValue)
      color = array.getColor(R.styleable.NohoSelectable_sqColor, 0)
      labelAppearanceId = array.getResourceId(R.styleable.NohoSelectable_sqLabelAppearance, 0)
      // A value view created by the value line above already exists, so this observer styles it.
      valueAppearanceId = array.getResourceId(R.styleable.NohoSelectable_sqValueAppearance, 0)
      isChecked = array.getBoolean(R.styleable.NohoSelectable_android_checked, false)
      isEnabled = array.getBoolean(R.styleable.NohoSelectable_android_enabled, true)
    } finally {
      array.recycle()
    }

    labelView.setAppearanceId(labelAppearanceId)
    labelView.id = R.id.selectable_label
    labelView.gravity = Gravity.CENTER_VERTICAL or Gravity.START
    labelView.ellipsize = TextUtils.TruncateAt.END
    // The label copies this layout's drawable state, such as checked or pressed, so
    // state-dependent appearances follow the row.
    labelView.isDuplicateParentStateEnabled = true
    addView(labelView)
  }

  override fun isChecked(): Boolean {
    return checkedState
  }

  override fun toggle() {
    checkedState = !checkedState
    refreshDrawableState()
  }

  override fun setChecked(checked: Boolean) {
    checkedState = checked
    refreshDrawableState()
  }

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // One extra slot is reserved for state_checked, which mergeDrawableStates writes into the
    // returned array.
    val drawableState = super.onCreateDrawableState(extraSpace + 1)
    if (checkedState) {
      View.mergeDrawableStates(drawableState, SELECTABLE_CHECKED_STATES)
    }
    return drawableState
  }

  /**
   * This starts as true, so the first measure always builds the constraints.
   */
  private var updateConstraints = true

  private fun updateViews() {
    val hasValue = valueView != null
    // A null or empty value counts as no value, so the value view is removed.
    val shouldHaveValue = !value.isNullOrEmpty()
    if (!hasValue && shouldHaveValue) {
      valueView = NohoLabel(context).apply {
        id = R.id.selectable_value
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
        isDuplicateParentStateEnabled = true
        setAppearanceId(valueAppearanceId)
      }
      addView(valueView)
    } else if (hasValue && !shouldHaveValue) {
      removeView(valueView)
      valueView = null
    }
    val hasColor = colorView != null
    val shouldHaveColor = color != 0
    if (!hasColor && shouldHaveColor) {
      colorView = ImageView(context).apply {
        id = R.id.selectable_color
      }
      addView(colorView)
    } else if (hasColor && !shouldHaveColor) {
      removeView(colorView)
      colorView = null
    }
    // The constraints are rebuilt only when a child view was added or removed. For example, a
    // value that changes from null to "12" creates valueView and sets the flag.
    if (hasValue != shouldHaveValue || hasColor != shouldHaveColor) {
      updateConstraints = true
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The flag is cleared before the rebuild, and the constraints are applied before
    // super.onMeasure, so this same pass uses them.
    if (updateConstraints) {
      updateConstraints = false
      updateConstraints()
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  private fun updateConstraints() {
    val constraintSet = ConstraintSet()
    var toStartOf = PARENT_ID
    // The label ends at the parent's end unless a value or color view sits beside it.
    var toSide = END

    // The lambda returns Unit, which is not null, so the colour branch runs only when there is no
    // value view.
    valueView?.let {
      constraintSet.constrainHeight(R.id.selectable_value, MATCH_CONSTRAINT)
      constraintSet.constrainWidth(R.id.selectable_value, WRAP_CONTENT)

      constraintSet.connect(R.id.selectable_value, TOP, PARENT_ID, TOP)
      constraintSet.connect(R.id.selectable_value, BOTTOM, PARENT_ID, BOTTOM)
      constraintSet.connect(R.id.selectable_value, END, PARENT_ID, END, textPadding)

      toStartOf = R.id.selectable_value
      toSide = START
    } ?: colorView?.let {
      constraintSet.constrainHeight(R.id.selectable_color, MATCH_CONSTRAINT)
      constraintSet.constrainWidth(R.id.selectable_color, MATCH_CONSTRAINT)
      // The height matches the parent, and the 1:1 ratio makes the swatch a square of that size.
      constraintSet.setDimensionRatio(R.id.selectable_color, "1:1")

      constraintSet.connect(R.id.selectable_color, TOP, PARENT_ID, TOP)
      constraintSet.connect(R.id.selectable_color, BOTTOM, PARENT_ID, BOTTOM)
      constraintSet.connect(R.id.selectable_color, END, PARENT_ID, END)

      toStartOf = R.id.selectable_color
      toSide = START
    }

    constraintSet.constrainHeight(R.id.selectable_label, MATCH_CONSTRAINT)
    constraintSet.constrainWidth(R.id.selectable_label, MATCH_CONSTRAINT)

    constraintSet.connect(R.id.selectable_label, TOP, PARENT_ID, TOP)
    constraintSet.connect(R.id.selectable_label, START, PARENT_ID, START, textPadding)
    constraintSet.connect(R.id.selectable_label, BOTTOM, PARENT_ID, BOTTOM)
    // The label fills the space up to the value or swatch start, or up to the parent's end when
    // neither exists.
    constraintSet.connect(R.id.selectable_label, END, toStartOf, toSide, textPadding)

    constraintSet.applyTo(this)
  }
}
