/*
 * A vertical LinearLayout that inflates a header and body layout and exposes its two text views
 * through headerText and bodyText. Both views start with texts read from XML attributes.
 */
package com.squareup.invoices.ui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.LinearLayout
import com.squareup.marketfont.MarketTextView
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById

class FloatingHeaderBodyRow(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
  private val header: MarketTextView
  private val body: MarketTextView

  init {
    orientation = VERTICAL
    inflate(context, R.layout.header_body_row_layout, this)

    header = findById(R.id.header)
    body = findById(R.id.body)
    // Lets clickable spans such as links in the body text respond to taps.
    body.movementMethod = LinkMovementMethod.getInstance()

    // Reads the starting texts from the FloatingHeaderBodyRow styleable, and recycle must come
    // after both reads.
    context.obtainStyledAttributes(attrs, R.styleable.FloatingHeaderBodyRow).apply {
      header.text = getString(R.styleable.FloatingHeaderBodyRow_headerText)
      body.text = getString(R.styleable.FloatingHeaderBodyRow_bodyText)
      recycle()
    }
  }

  var headerText: CharSequence?
    get() = header.text
    set(text) {
      header.text = text
    }

  var bodyText: CharSequence?
    get() = body.text
    set(text) {
      body.text = text
    }
}
