package com.squareup.resources

import android.content.Context
import androidx.annotation.StringRes
import kotlinx.android.parcel.Parcelize

/**
 * Always evaluate the [id] resource to a string.
 *
 * @param id the string resource to extract the text from.
 */
@Parcelize
data class ResourceString(@StringRes val id: Int) : TextModel<String> {
  /**
   * Resource styling is dropped; ResourceCharSequence keeps the spans.
   */
  override fun evaluate(context: Context): String = context.getString(id)
}
