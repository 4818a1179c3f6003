/*
 * Builds a row of two NohoButtons side by side in a ConstraintLayout, taking each button's text
 * and type from XML attributes at construction. The constructor creates both buttons with
 * generated ids and adds them as children. It then links them in a horizontal chain with a gap
 * after the leading button. Callers reach the buttons only through the title properties, the type
 * setters, and per-button click listeners or debounced click streams. A click listener on the row
 * itself is rejected.
 */
package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.sdk.reader.api.R
import com.squareup.util.getEnum
import com.squareup.util.nullIfBlank
import com.squareup.util.rx2.debouncedOnClicked
import io.reactivex.Observable

public class NohoDoubleButtonRow : ConstraintLayout {
  /**
   * Reading gives null when the button text is blank. Writing trims surrounding whitespace, so
   * setting "  Pay " stores "Pay".
   */
  public var leadingTitle: CharSequence?
    get() = leadingButton.text.nullIfBlank()
    set(value) {
      leadingButton.text = value?.trim()
    }

  public var trailingTitle: CharSequence?
    get() = trailingButton.text.nullIfBlank()
    set(value) {
      trailingButton.text = value?.trim()
    }

  private val leadingButton: NohoButton
  private val trailingButton: NohoButton

  public constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

  public constructor(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int
  ) : super(context, attrs, defStyle) {

    // Values come from the XML attributes, falling back to the given default style.
    val typedArray =
      context.obtainStyledAttributes(attrs, R.styleable.NohoDoubleButtonRow, defStyle, 0)

    val leadingButtonTitle =
      typedArray.getString(R.styleable.NohoDoubleButtonRow_sqLeadingText)
    // A null result leaves the button's default look, since applyTo is skipped below.
    val leadingButtonType = typedArray.getEnum(
        R.styleable.NohoDoubleButtonRow_sqLeadingButtonType, NohoButtonType.values(), null
    )

    val trailingButtonTitle =
      typedArray.getString(R.styleable.NohoDoubleButtonRow_sqTrailingText)
    val trailingButtonType = typedArray.getEnum(
        R.styleable.NohoDoubleButtonRow_sqTrailingButtonType, NohoButtonType.values(), null
    )

    // Recycled once both titles and types are read, so the array must not be touched after this.
    typedArray.recycle()

    leadingButton = NohoButton(context, null).apply {
      layoutParams =
        LayoutParams(LayoutParams.MATCH_CONSTRAINT_SPREAD, LayoutParams.WRAP_CONTENT)
      // Generated ids let updateConstraints refer to each button.
      id = generateViewId()
      text = leadingButtonTitle?.trim()
      leadingButtonType?.applyTo(this)
    }
    addView(leadingButton)

    trailingButton = NohoButton(context, null).apply {
      layoutParams =
        LayoutParams(LayoutParams.MATCH_CONSTRAINT_SPREAD, LayoutParams.WRAP_CONTENT)
      id = generateViewId()
      text = trailingButtonTitle?.trim()
      trailingButtonType?.applyTo(this)
    }
    addView(trailingButton)

    // Must run after both addView calls, because the cloned set and the connections need both
    // children present.
    updateConstraints()
  }

  public fun setLeadingButtonType(type: NohoButtonType) {
    type.applyTo(leadingButton)
  }

  public fun setTrailingButtonType(type: NohoButtonType) {
    type.applyTo(trailingButton)
  }

  public fun getLeadingDebouncedOnClick(): Observable<Unit> =
    leadingButton.debouncedOnClicked

  public fun getTrailingDebouncedOnClick(): Observable<Unit> =
    trailingButton.debouncedOnClicked

  public fun setLeadingOnClickListener(l: DebouncedOnClickListener?): Unit =
    leadingButton.setOnClickListener(l)

  public fun setTrailingOnClickListener(l: DebouncedOnClickListener?): Unit =
    trailingButton.setOnClickListener(l)

  /**
   * Throws so that clicks can only be bound to one button or the other.
   */
  override fun setOnClickListener(l: View.OnClickListener?) {
    throw UnsupportedOperationException(
        "Use #setLeadingOnClickListener or #setTrailingOnClickListener instead!"
    )
  }

  /**
   * Linking the leading end to the trailing start, and the trailing start back to the leading end,
   * forms a two-way chain across the parent. With MATCH_CONSTRAINT_SPREAD widths, both buttons
   * share the remaining width. The end margin on the leading button supplies the gap between them.
   */
  private fun updateConstraints() {
    val constraintSet = ConstraintSet()
    // Cloning keeps the children's current constraints before the new connections are added.
    constraintSet.clone(this)

    constraintSet.connect(leadingButton.id, TOP, PARENT_ID, TOP)
    constraintSet.connect(leadingButton.id, BOTTOM, PARENT_ID, BOTTOM)

    constraintSet.connect(trailingButton.id, TOP, PARENT_ID, TOP)
    constraintSet.connect(trailingButton.id, BOTTOM, PARENT_ID, BOTTOM)

    constraintSet.connect(leadingButton.id, START, PARENT_ID, START)
    constraintSet.connect(leadingButton.id, END, trailingButton.id, START)

    constraintSet.connect(trailingButton.id, START, leadingButton.id, END)
    constraintSet.connect(trailingButton.id, END, PARENT_ID, END)

    constraintSet.setMargin(
        leadingButton.id,
        ConstraintSet.END,
        resources.getDimensionPixelSize(R.dimen.noho_row_gap_size)
    )

    constraintSet.applyTo(this)
  }
}
