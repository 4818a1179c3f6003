package com.squareup.util

import android.text.InputFilter
import android.widget.TextView

/** Keeps this field's text to at most [maxLength] characters, beside the filters it has. */
fun TextView.setMaxLength(maxLength: Int) {
  filters = filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() +
      InputFilter.LengthFilter(maxLength)
}
