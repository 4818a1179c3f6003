package com.squareup.noho

import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById

/** Switches a [NohoRow] label to single-line text, with an optional [TextUtils.TruncateAt]. */
fun NohoRow.singleLineLabel(
  truncateAt: TextUtils.TruncateAt? = null
) = findById<TextView>(R.id.label).run {
  maxLines = 1
  // A null truncateAt leaves the label's current ellipsize unchanged.
  if (truncateAt != null) {
    ellipsize = truncateAt
  }
}

fun TextView.setVerticalGravity(
  /** One of [Gravity.TOP], [Gravity.BOTTOM] or [Gravity.CENTER_VERTICAL] */
  verticalGravity: Int
) {
  // Clears only the vertical bits and keeps the horizontal ones, so TOP or START with BOTTOM
  // passed becomes BOTTOM or START.
  gravity = gravity and Gravity.VERTICAL_GRAVITY_MASK.inv() or (verticalGravity and Gravity.VERTICAL_GRAVITY_MASK)
}
