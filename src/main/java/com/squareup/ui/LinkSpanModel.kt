/*
 * Stores only two string resource ids and builds the LinkSpan spannable from them when evaluate
 * receives a Context, so the model stays parcelable.
 */
package com.squareup.ui

import android.content.Context
import android.text.Spannable
import androidx.annotation.StringRes
import com.squareup.resources.TextModel
import kotlinx.android.parcel.Parcelize

/**
 * A parcelable [TextModel] that evaluates to a [LinkSpan] spannable.
 */
@Parcelize data class LinkSpanModel(
  @StringRes val clickableText: Int,
  @StringRes val url: Int
) : TextModel<Spannable> {
  override fun evaluate(context: Context): Spannable {
    return LinkSpan.Builder(context)
        .clickableText(clickableText)
        .url(url)
        .asSpannable()
  }
}
