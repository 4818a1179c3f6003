package com.squareup.resources

import android.content.Context
import androidx.annotation.StringRes
import kotlinx.android.parcel.Parcelize

/**
 * Convenience for a text that can be extracted from the human friendly text from resources.
 *
 * @param id the text resource to extract the text from.
 */
@Parcelize
data class ResourceCharSequence(@StringRes val id: Int) : TextModel<CharSequence> {
  /**
   * getText keeps styling spans from the resource, unlike getString, which returns plain text.
   */
  override fun evaluate(context: Context): CharSequence = context.resources.getText(id)
}
