/*
 * A vertical header that shows up to three header and value pairs: a primary pair, plus secondary
 * and tertiary pairs that share a second row. Callers set texts and then reveal the optional parts
 * with the set...Visible methods. reset clears every text and hides the optional containers so the
 * view can be filled again.
 */
package com.squareup.invoices.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById

internal class InvoiceDetailHeader(
  context: Context,
  attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

  private val primaryContainer: ViewGroup
  private val primaryHeader: TextView
  private val primaryValue: TextView

  private val secondaryContainer: ViewGroup
  private val secondaryHeader: TextView
  private val secondaryValue: TextView

  private val tertiaryContainer: ViewGroup
  private val tertiaryHeader: TextView
  private val tertiaryValue: TextView

  private val secondRowContainer: ViewGroup
  private val divider: View

  init {
    inflate(context, R.layout.invoice_header_contents, this)
    orientation = VERTICAL
    primaryContainer = findById(R.id.primary_container)
    primaryHeader = findById(R.id.primary_header)
    primaryValue = findById(R.id.primary_value)

    secondaryContainer = findById(R.id.secondary_container)
    secondaryHeader = findById(R.id.secondary_header)
    secondaryValue = findById(R.id.secondary_value)

    tertiaryContainer = findById(R.id.tertiary_container)
    tertiaryHeader = findById(R.id.tertiary_header)
    tertiaryValue = findById(R.id.tertiary_value)

    secondRowContainer = findById(R.id.second_row_container)
    divider = findById(R.id.divider)
  }

  fun setPrimaryValue(text: CharSequence) {
    primaryValue.text = text
  }

  fun setPrimaryHeaderText(text: CharSequence) {
    primaryHeader.text = text
  }

  /**
   * @param color used to color the primary value.
   */
  fun setPrimaryValueColor(@ColorInt color: Int) {
    primaryValue.setTextColor(color)
  }

  fun setSecondaryValue(text: CharSequence) {
    secondaryValue.text = text
  }

  fun setSecondaryHeaderText(text: CharSequence) {
    secondaryHeader.text = text
  }

  /**
   * Showing either the secondary or the tertiary pair also shows the shared second row, and reset
   * hides that row again.
   */
  fun setSecondaryVisible() {
    secondRowContainer.visibility = View.VISIBLE
    secondaryContainer.visibility = View.VISIBLE
  }

  fun setTertiaryValue(text: CharSequence) {
    tertiaryValue.text = text
  }

  fun setTertiaryHeaderText(text: CharSequence) {
    tertiaryHeader.text = text
  }

  /**
   * The second row becomes visible even when only the tertiary pair is shown.
   */
  fun setTertiaryVisible() {
    secondRowContainer.visibility = View.VISIBLE
    tertiaryContainer.visibility = View.VISIBLE
  }

  /**
   * reset never hides the divider, so once shown it stays visible when the view is reused.
   */
  fun setDividerVisible() {
    divider.visibility = View.VISIBLE
  }

  /**
   * reset does not restore the primary value color, so callers that recolor it must set it again
   * after resetting.
   */
  fun reset() {
    primaryValue.text = ""
    primaryHeader.text = ""
    secondaryHeader.text = ""
    secondaryValue.text = ""
    secondaryContainer.visibility = View.GONE
    tertiaryHeader.text = ""
    tertiaryValue.text = ""
    tertiaryContainer.visibility = View.GONE
    secondRowContainer.visibility = View.GONE
  }
}
