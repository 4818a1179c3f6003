/*
 * A row with a title and a value text view, inflated from a layout, whose initial texts come from
 * styled attributes. Both getters return null for blank text. Setting the value also moves the
 * title: it is centered vertically when there is no value and bottom-aligned when there is one.
 */
package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.sdk.reader.api.R
import com.squareup.util.nullIfBlank
import com.squareup.util.setTextAndVisibility

@Deprecated(
    message= "Use unified [NohoRow] instead",
    replaceWith = ReplaceWith(imports = [], expression = "NohoRow")
)
class NohoTitleValueRow @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet,
  defStyle: Int = R.attr.nohoTitleValueRowStyle
) : ConstraintLayout(context, attrs, defStyle) {

  private val titleView: TextView
  private val valueView: TextView

  var title: CharSequence?
    get() = titleView.text.nullIfBlank()
    set(title) {
      // Surrounding whitespace is trimmed, and null stays null.
      titleView.text = title?.trim()
    }

  var value: CharSequence?
    get() = valueView.text.nullIfBlank()
    set(value) {
      valueView.setTextAndVisibility(value)
      // This must run after the text is set, because the gravity depends on the value getter.
      updateTitleGravity()
    }

  init {
    View.inflate(context, R.layout.noho_title_value_row, this)

    // The !! throws if the inflated layout lacks these ids.
    titleView = findViewById<TextView>(R.id.noho_title_value_row_title)!!
    valueView = findViewById<TextView>(R.id.noho_title_value_row_value)!!

    context.obtainStyledAttributes(
      attrs,
      R.styleable.NohoTitleValueRow,
      defStyle, 0).run {

      // These go through the property setters, so the value's gravity update runs here too.
      title = getString(R.styleable.NohoTitleValueRow_android_text)
      value = getString(R.styleable.NohoTitleValueRow_sqValueText)

      // The TypedArray must be recycled after both strings are read.
      recycle()
    }

    minHeight = resources.getDimensionPixelSize(R.dimen.noho_row_height)
  }

  private fun updateTitleGravity() {
    titleView.gravity = if (value == null) {
      Gravity.CENTER_VERTICAL
    } else {
      Gravity.BOTTOM
    }
  }
}
