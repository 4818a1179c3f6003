package com.squareup.librarylist

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData.LiteralThumbnailData
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData.ResourceThumbnailData
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData.TextThumbnailData
import com.squareup.register.widgets.ItemPlaceholderDrawable
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.models.CatalogObjectType.DISCOUNT
import com.squareup.shared.catalog.models.CatalogObjectType.ITEM
import com.squareup.shared.catalog.models.CatalogObjectType.ITEM_CATEGORY
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import com.squareup.ui.photo.ItemPhoto
import io.reactivex.Observable
import shadow.com.squareup.picasso.Picasso.LoadedFrom
import shadow.com.squareup.picasso.Picasso.LoadedFrom.MEMORY
import shadow.com.squareup.picasso.Target

/**
 * Load thumbnails for a library entry.
 *
 * Accepts thumbnails as a drawable, a String, a drawable resource, or a library entry. Library
 * entries are shown as a placeholder tile for their type, and an item can also have a custom
 * image associated with it, which will appear as its thumbnail once loaded.
 *
 * We pass thumbnails by returning an observable so that thumbnails can switch from reporting a
 * default thumbnail to the photo-generated thumbnail after the image is loaded asynchronously.
 *
 * @property context Context, used to build the placeholder drawables.
 */
class ThumbnailLoader(val context: Context) {
  /** Rx used to emit thumbnails whenever the thumbnail should change */
  private val thumbnailRelay: BehaviorRelay<ThumbnailData> = BehaviorRelay.create()
  /**
   * The photo request for the current entry. It is kept so the next load can cancel it before an
   * old bitmap lands in the relay.
   */
  private var itemPhoto: ItemPhoto? = null
  private val resources = context.resources
  /**
   * The same size is used for item placeholders and the photo request, so a loaded photo matches
   * the placeholder it replaces.
   */
  private val thumbSize = resources.getDimensionPixelSize(R.dimen.marin_min_height)

  /**
   * The resulting data for the thumbnail.
   */
  sealed class ThumbnailData {
    /** If we load a thumbnail with a String, we display the text */
    data class TextThumbnailData(val text: String) : ThumbnailData()

    /** Loading the thumbnail with a resource displays the drawable resource */
    data class ResourceThumbnailData(@DrawableRes val drawableRes: Int) : ThumbnailData()

    /** Loading thumbnails with drawable will display the drawable. */
    data class LiteralThumbnailData(
      val drawable: Drawable,
      val shouldShowFadingAnimation: Boolean
    ) : ThumbnailData()
  }

  /** Observable of the thumbnail data to load into the thumbnail view */
  fun thumbnailData(): Observable<ThumbnailData> = thumbnailRelay

  /** Use this to load the thumbnail string, ie "A". */
  fun loadThumbnail(text: String) = thumbnailRelay.accept(TextThumbnailData(text))

  /** Use this to pass a given drawable as a thumbnail. */
  fun loadThumbnail(drawable: Drawable) =
      thumbnailRelay.accept(LiteralThumbnailData(drawable, false))

  /** Use this to load a drawable resource into the thumbnail */
  fun loadThumbnail(@DrawableRes drawableRes: Int) =
      thumbnailRelay.accept(ResourceThumbnailData(drawableRes))

  /** Use this to open a request for the appropriate photo or default image. */
  fun loadThumbnail(
    entry: LibraryEntry,
    itemPhotoFactory: ItemPhoto.Factory
  ) {
    // Make sure we cancel any earlier picasso request.
    maybeCancelImageLoading()

    // Always load the default first
    val defaultPlaceholder = when (entry.type) {
      // Gift cards get their own placeholder, built from color alone.
      ITEM ->
        if (entry.isGiftCard) {
          ItemPlaceholderDrawable.forGiftCard(
              entry.color,
              resources
          )
        } else {
          ItemPlaceholderDrawable.forItem(
              entry.abbreviation,
              entry.color,
              thumbSize,
              context
          )
        }
      // Category tiles use the overload that takes no thumbSize.
      ITEM_CATEGORY ->
        ItemPlaceholderDrawable.forItem(entry.abbreviation, entry.color, context)
      DISCOUNT -> ItemPlaceholderDrawable.forDiscount(context)
      else -> throw IllegalArgumentException("Unrecognized entry type: ${entry.type}")
    }

    // Always pass our default drawable. This may get overridden once the item photo loads.
    thumbnailRelay.accept(LiteralThumbnailData(defaultPlaceholder, false))

    // Only non-gift-card items request a photo. Gift cards, categories and discounts keep their
    // placeholder.
    if (entry.type == ITEM && !entry.isGiftCard) {
      itemPhoto = itemPhotoFactory.get(entry).also {
        // The placeholder has already been emitted. If a photo loads later, it replaces the
        // placeholder as the relay's latest value. If the load fails, the placeholder stays.
        it.into(thumbSize, imageLoadingTarget)
      }
    }
  }

  /** Picasso target we're using to load pictures. */
  private val imageLoadingTarget = object : Target {
    // Fade in only when the bitmap did not come from the memory cache. A memory hit shows at once,
    // without animation.
    override fun onBitmapLoaded(
      bitmap: Bitmap,
      from: LoadedFrom
    ) {
      thumbnailRelay.accept(
          LiteralThumbnailData(
              BitmapDrawable(resources, bitmap),
              shouldShowFadingAnimation = from != MEMORY
          )
      )
    }

    // If the picture isn't already loaded, onPrepareLoad is called before onBitmapLoaded
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
    }

    // NoOp. It's okay to just continue to display the fallback image.
    override fun onBitmapFailed(errorDrawable: Drawable?) {
    }
  }

  /** Cancels the Picasso request for the item photo. */
  private fun maybeCancelImageLoading() {
    itemPhoto?.let {
      // Cancelling with the same target object stops the earlier entry's photo from replacing the
      // new placeholder. Clearing the field makes a second cancel a no-op.
      it.cancel(imageLoadingTarget)
      itemPhoto = null
    }
  }
}
