package com.squareup.librarylist

import androidx.core.content.ContextCompat
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData.LiteralThumbnailData
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData.ResourceThumbnailData
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData.TextThumbnailData
import com.squareup.noho.FadingDrawable
import com.squareup.noho.NohoRow
import com.squareup.noho.NohoRow.Icon
import com.squareup.noho.NohoRow.Icon.PictureIcon
import com.squareup.noho.iconToDrawable

/**
 * Updates stylings and drawable for different types of thumbnails on a NohoRow
 */
fun NohoRow.loadIconIntoRow(thumbnailData: ThumbnailData, transitionTime: Int) {
  // Only the resource and literal branches set iconStyleId; a text icon keeps whatever style the
  // row already had.
  when (thumbnailData) {
    is TextThumbnailData -> {
      icon =
        Icon.TextIcon(
          thumbnailData.text,
          ContextCompat.getColor(context, com.squareup.sdk.reader.api.R.color.library_item_background_color_action)
        )
    }
    is ResourceThumbnailData -> {
      icon =
        Icon.BoxedIcon(
          thumbnailData.drawableRes,
          ContextCompat.getColor(context, com.squareup.sdk.reader.api.R.color.library_item_background_color_action)
        )
      iconStyleId = com.squareup.sdk.reader.api.R.style.LibraryItemListNohoRow_IconAction
    }
    is LiteralThumbnailData -> {
      icon = if (thumbnailData.shouldShowFadingAnimation) {
        PictureIcon {
          // Fades from the drawable that iconToDrawable returns to the loaded one over
          // transitionTime; a null result throws here.
          FadingDrawable(iconToDrawable(this)!!).apply {
            fadeTo(thumbnailData.drawable, transitionTime)
          }
        }
      } else {
        // Without the animation, the loaded drawable replaces the icon at once.
        PictureIcon { thumbnailData.drawable }
      }
      iconStyleId = com.squareup.sdk.reader.api.R.style.Widget_Noho_Row_Icon
    }
  }
}
