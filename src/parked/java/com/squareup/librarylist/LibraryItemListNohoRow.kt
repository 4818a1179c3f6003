/*
 * Renders one item-library row. Each bind method turns a catalog entry, placeholder, action or
 * suggestion into an ItemRowState and pushes it into a BehaviorRelay. While the row is attached,
 * subscriptions apply each state to the inner NohoRow's label, description, value and accessory,
 * and ask ThumbnailLoader for an icon. The loadIconIntoRow extension turns the ThumbnailData the
 * loader emits into a NohoRow icon. For text tiles a colored strip is painted as a border and the
 * inner row is pushed right to make room. onFinishInflate must run before any state is applied,
 * since updateView uses its lateinit views.
 */
package com.squareup.librarylist

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData.LiteralThumbnailData
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData.ResourceThumbnailData
import com.squareup.librarylist.ThumbnailLoader.ThumbnailData.TextThumbnailData
import com.squareup.marin.widgets.BorderPainter
import com.squareup.marin.widgets.BorderedLinearLayout
import com.squareup.marin.widgets.ChevronVisibility
import com.squareup.noho.AccessoryType
import com.squareup.noho.FadingDrawable
import com.squareup.noho.NohoRow
import com.squareup.noho.NohoRow.Icon
import com.squareup.noho.NohoRow.Icon.PictureIcon
import com.squareup.noho.iconToDrawable
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.quantity.PerUnitFormatter
import com.squareup.register.widgets.ItemPlaceholderDrawable
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.models.CatalogObjectType
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import com.squareup.text.DurationFormatter
import com.squareup.text.Formatter
import com.squareup.ui.photo.ItemPhoto
import com.squareup.util.Colors
import com.squareup.util.Percentage
import com.squareup.util.Res
import com.squareup.util.Strings
import com.squareup.util.Views
import com.squareup.util.rx2.disposeOnDetach
import io.reactivex.disposables.Disposable

/**
 * Updates stylings and drawable for different types of thumbnails on a NohoRow
 */
fun NohoRow.loadIconIntoRow(thumbnailData: ThumbnailData, transitionTime: Int) {
  // Each thumbnail kind maps to its own NohoRow icon type; the text branch leaves iconStyleId as
  // it was, while the other two set it.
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
      // With fading, the icon wraps the drawable returned by iconToDrawable(this), which must be
      // non-null, and fades to the new drawable over transitionTime milliseconds.
      icon = if (thumbnailData.shouldShowFadingAnimation) {
        PictureIcon {
          FadingDrawable(iconToDrawable(this)!!).apply {
            fadeTo(thumbnailData.drawable, transitionTime)
          }
        }
      } else {
        PictureIcon { thumbnailData.drawable }
      }
      iconStyleId = com.squareup.sdk.reader.api.R.style.Widget_Noho_Row_Icon
    }
  }
}

/**
 * Displays items for library list.
 */
class LibraryItemListNohoRow(
  context: Context,
  attrs: AttributeSet
) : BorderedLinearLayout(context, attrs) {

  /**
   * Holds the latest bound state. Starting with DefaultItemRowState means value is never null,
   * which dispatchDraw's !! relies on.
   */
  private val itemRowStateRelay =
    BehaviorRelay.createDefault<ItemRowState>(ItemRowState.DefaultItemRowState)

  /**
   * The subtype decides which thumbnail source updateView requests; the text and action subtypes
   * fix chevron, note or amount to constants.
   */
  private sealed class ItemRowState {
    abstract val itemName: String
    abstract val optionNote: String
    abstract val amount: String
    abstract val isChevronVisible: Boolean
    abstract val isTextTile: Boolean

    // Empty state present before any bind; updateView requests no thumbnail for it.
    object DefaultItemRowState : ItemRowState() {
      override val itemName = ""
      override val optionNote = ""
      override val amount = ""
      override val isChevronVisible = false
      override val isTextTile = false
    }

    // Used by the catalog, category and discount binds; its entry also supplies the text-tile
    // strip color.
    data class ItemPhotoItem(
      override val itemName: String,
      override val optionNote: String,
      override val amount: String,
      override val isChevronVisible: Boolean,
      override val isTextTile: Boolean,
      val entry: LibraryEntry,
      val itemPhotos: ItemPhoto.Factory
    ) : ItemRowState()

    data class DrawableItem(
      override val itemName: String,
      override val optionNote: String,
      override val amount: String,
      override val isChevronVisible: Boolean,
      override val isTextTile: Boolean,
      val drawable: Drawable
    ) : ItemRowState()

    data class TextIconItem(
      override val itemName: String,
      override val optionNote: String,
      override val amount: String,
      override val isTextTile: Boolean,
      val iconText: String
    ) : ItemRowState() {
      /**
       * Suggestions never show a disclosure chevron.
       */
      override val isChevronVisible = false
    }

    // Action rows carry only a name and an icon resource; updateView gives their label the action
    // color.
    data class DrawableActionItem(
      override val itemName: String,
      override val isTextTile: Boolean,
      @DrawableRes val drawableRes: Int
    ) : ItemRowState() {
      override val optionNote = ""
      override val amount = ""
      override val isChevronVisible = false
    }
  }

  private val amountTextHelper: AmountTextHelper
  private val durationTextHelper: DurationTextHelper
  internal val thumbnailLoader: ThumbnailLoader
  /**
   * The platform's short animation duration in milliseconds, used as the thumbnail fade time.
   */
  internal val transitionTime: Int
  private val textTileColorStrip: TextTileColorStrip

  init {
    amountTextHelper = AmountTextHelper(context)
    durationTextHelper = DurationTextHelper()
    thumbnailLoader = ThumbnailLoader(context)
    transitionTime = resources.getInteger(android.R.integer.config_shortAnimTime)
    textTileColorStrip = TextTileColorStrip()

    setBorderWidth(resources.getDimensionPixelSize(R.dimen.marin_divider_width_1px))
    setBordersToMultiply()
    addBorder(8)
  }

  @VisibleForTesting
  lateinit var itemListNohoRow: NohoRow
  private lateinit var labelView: TextView

  override fun onFinishInflate() {
    super.onFinishInflate()
    // updateView and setEnabled both use these views, so neither may run before inflation
    // finishes.
    itemListNohoRow = Views.findById<NohoRow>(this, R.id.item_list_noho_row)
    labelView = Views.findById<View>(this, R.id.label) as TextView
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Subscriptions last until detach; the relay replays its latest state, so a row bound before
    // attachment still shows that state once attached.
    disposeOnDetach {
      // Every ThumbnailData the loader emits is applied to the inner row's icon.
      thumbnailLoader.thumbnailData().subscribe { itemListNohoRow.loadIconIntoRow(it, transitionTime) }
    }
    disposeOnDetach { itemRowStateRelay.subscribe(::updateView) }
    disposeOnDetach {
      onAttachedToWindowDisposable(this)
    }
    disposeOnDetach {
      onAttachedToWindowDisposable(this)
    }
  }

  private fun onAttachedToWindowDisposable(
    libraryItemListNohoRow: LibraryItemListNohoRow
  ): Disposable = libraryItemListNohoRow.itemRowStateRelay.subscribe { updateView(it) }

  override fun dispatchDraw(canvas: Canvas) {
    // The strip is painted before the children so the row content draws over it.
    if (itemRowStateRelay.value!!.isTextTile) {
      textTileColorStrip.drawBorders(canvas)
    }
    super.dispatchDraw(canvas)
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    // Keeps the inner row's enabled state in step with this layout.
    itemListNohoRow.isEnabled = enabled
  }

  /**
   * Any chevron visibility other than GONE shows the disclosure accessory; the subtitle goes into
   * the value slot, with null becoming empty.
   */
  fun bindPlaceholderItem(
    drawable: Drawable,
    textResId: Int,
    subtitle: String?,
    chevronVisibility: ChevronVisibility,
    isTextTile: Boolean
  ) {
    itemRowStateRelay.accept(
        ItemRowState.DrawableItem(
            itemName = resources.getString(textResId),
            optionNote = "",
            amount = Strings.valueOrEmpty(subtitle),
            isChevronVisible = chevronVisibility != ChevronVisibility.GONE,
            isTextTile = isTextTile,
            drawable = drawable
        )
    )
    // Placeholder, action and suggestion binds re-enable the row; catalog, category and discount
    // binds leave the enabled state as it is.
    isEnabled = true
  }

  fun bindActionItem(
    @DrawableRes drawableRes: Int,
    textResId: Int,
    isTextTile: Boolean
  ) {
    itemRowStateRelay.accept(
        ItemRowState.DrawableActionItem(
            resources.getString(textResId),
            isTextTile,
            drawableRes
        )
    )
    isEnabled = true
  }

  fun bindItemSuggestion(
    iconText: String,
    itemName: String,
    amount: Long,
    currencyCode: CurrencyCode,
    isTextTile: Boolean,
    priceFormatter: PerUnitFormatter
  ) {
    // The price is formatted by the per-unit formatter into the value slot, and the note is always
    // the fixed "suggested" string.
    val money = Money.Builder()
        .amount(amount)
        .currency_code(currencyCode)
        .build()
    itemRowStateRelay.accept(
        ItemRowState.TextIconItem(
            itemName = itemName,
            optionNote = resources.getString(R.string.item_library_note_suggested),
            amount = priceFormatter.format(money).toString(),
            isTextTile = isTextTile,
            iconText = iconText
        )
    )
    isEnabled = true
  }

  fun bindCategoryItem(
    entry: LibraryEntry,
    itemPhotos: ItemPhoto.Factory,
    categoriesHaveChevrons: Boolean,
    isTextTile: Boolean,
    itemCountInCategory: String
  ) {
    // The chevron shows only when the caller asks for it and the entry is a category; the value
    // slot shows the caller's item count text.
    itemRowStateRelay.accept(
        ItemRowState.ItemPhotoItem(
            itemName = entry.name,
            optionNote = "",
            amount = itemCountInCategory,
            isChevronVisible = categoriesHaveChevrons && entry.type == CatalogObjectType.ITEM_CATEGORY,
            isTextTile = isTextTile,
            entry = entry,
            itemPhotos = itemPhotos
        )
    )
  }

  fun bindDiscountItem(
    entry: LibraryEntry,
    itemPhotos: ItemPhoto.Factory,
    priceFormatter: PerUnitFormatter,
    percentageFormatter: Formatter<Percentage>,
    currencyCode: CurrencyCode,
    isTextTile: Boolean,
    discountNote: String,
    res: Res
  ) {
    // Discounts never show a chevron; the caller's note goes into the description, and
    // AmountTextHelper builds the value text from the given formatters.
    itemRowStateRelay.accept(
        ItemRowState.ItemPhotoItem(
            itemName = entry.name,
            optionNote = discountNote,
            amount = amountTextHelper.getAmountText(
                entry,
                priceFormatter, percentageFormatter, currencyCode, res
            ).toString(),
            isChevronVisible = false,
            isTextTile = isTextTile,
            entry = entry,
            itemPhotos = itemPhotos
        )
    )
  }

  fun bindCatalogItem(
    entry: LibraryEntry,
    itemPhotos: ItemPhoto.Factory,
    priceFormatter: PerUnitFormatter,
    percentageFormatter: Formatter<Percentage>? = null,
    durationFormatter: DurationFormatter? = null,
    currencyCode: CurrencyCode,
    categoriesHaveChevrons: Boolean? = null,
    isTextTile: Boolean,
    res: Res
  ) {
    // The note is the duration text, empty for non-services. For a category entry
    // categoriesHaveChevrons must be non-null or the !! throws; other entries ignore it.
    // durationFormatter is needed for a single-variation service without a unit.
    itemRowStateRelay.accept(
        ItemRowState.ItemPhotoItem(
            itemName = entry.name,
            optionNote = durationTextHelper.getDurationText(entry, durationFormatter, res).toString(),
            amount = amountTextHelper.getAmountText(
                entry,
                priceFormatter, percentageFormatter, currencyCode, res
            ).toString(),
            isChevronVisible = if (entry.type == CatalogObjectType.ITEM_CATEGORY) categoriesHaveChevrons!! else false,
            isTextTile = isTextTile,
            entry = entry,
            itemPhotos = itemPhotos
        )
    )
  }

  /**
   * Falls back to a new, detached ImageView when the inner row has no view with the icon id, so
   * callers always get a non-null view.
   */
  val itemThumbnail: ImageView
    get() = itemListNohoRow.findViewById<ImageView>(
        R.id.icon
    ) ?: ImageView(context)

  /**
   * Runs for every relay emission, including the default state replayed on attach.
   */
  private fun updateView(itemRowState: ItemRowState) {
    itemListNohoRow.label = itemRowState.itemName
    itemListNohoRow.description = itemRowState.optionNote
    itemListNohoRow.value = itemRowState.amount
    itemListNohoRow.accessory =
      if (itemRowState.isChevronVisible) AccessoryType.DISCLOSURE else AccessoryType.NONE
    // loadThumbnail's return value is not used here; the icon is set from the loader's
    // thumbnailData stream.
    when (itemRowState) {
      is ItemRowState.ItemPhotoItem ->
        thumbnailLoader.loadThumbnail(itemRowState.entry, itemRowState.itemPhotos)
      is ItemRowState.DrawableItem -> thumbnailLoader.loadThumbnail(itemRowState.drawable)
      is ItemRowState.TextIconItem -> thumbnailLoader.loadThumbnail(itemRowState.iconText)
      is ItemRowState.DrawableActionItem -> thumbnailLoader.loadThumbnail(itemRowState.drawableRes)
      ItemRowState.DefaultItemRowState -> Unit
    }
    val defaultItemColor = ItemPlaceholderDrawable.defaultItemColor(resources)
    // Only text tiles set the strip color. Item-photo states parse the entry's hex color with the
    // default item color as the fallback; every other state uses the default directly.
    if (itemRowState.isTextTile) {
      textTileColorStrip.setColor(
          if (itemRowState is ItemRowState.ItemPhotoItem)
            Colors.parseHex(itemRowState.entry.color, defaultItemColor)
          else
            defaultItemColor
      )
    }

    // A Two lined text Noho Row
    // Ensures long data is ellipsized correctly
    setMaxLinesAndEllipse(labelView)
    // The description view is limited to one line only when the description is non-empty.
    val subTitle = itemListNohoRow.description
    if (subTitle != null && subTitle.isNotEmpty()) {
      setMaxLinesAndEllipse(Views.findById<View>(this, R.id.description) as TextView)
    }

    // Both branches set the label color explicitly, so a recycled row does not keep the action
    // color.
    if (itemRowState is ItemRowState.DrawableActionItem) {
      setActionTextColor(labelView)
    } else {
      setNormalTextColor(labelView)
    }
  }

  private fun setMaxLinesAndEllipse(textView: TextView) {
    textView.maxLines = 1
    textView.ellipsize = TextUtils.TruncateAt.END
  }

  private fun setActionTextColor(textView: TextView) {
    textView.setTextColor(
        ContextCompat.getColor(textView.context, R.color.library_item_color_action)
    )
  }

  private fun setNormalTextColor(textView: TextView) {
    textView.setTextColor(
        ContextCompat.getColor(textView.context, R.color.library_item_text_color_normal)
    )
  }

  /**
   * Paints one colored border through BorderPainter and reserves its width plus the thumbnail gap
   * as the inner row's left margin.
   */
  private inner class TextTileColorStrip {
    private val colorStrip: BorderPainter
    private val marginWithColorStrip: Int

    init {
      colorStrip = BorderPainter(this@LibraryItemListNohoRow, R.dimen.marin_text_tile_color_block_width)
      colorStrip.addBorder(1)
      // The margin is the gap plus the strip width, e.g. a 4px strip and a 16px gap give a 20px
      // left margin.
      marginWithColorStrip = (resources.getDimensionPixelSize(R.dimen.marin_gap_thumbnail_content) +
          resources.getDimensionPixelSize(R.dimen.marin_text_tile_color_block_width))
    }

    fun setColor(colorHex: Int) {
      colorStrip.setColor(colorHex)
      // Push the icon to make space for the color strip
      val params = itemListNohoRow.layoutParams as LinearLayout.LayoutParams
      // The layout params are reassigned only when the margin differs, which avoids a fresh layout
      // request on every bind.
      if (params.leftMargin != marginWithColorStrip) {
        params.leftMargin = marginWithColorStrip
        itemListNohoRow.layoutParams = params
      }
    }

    fun drawBorders(canvas: Canvas) {
      // Called from dispatchDraw only for text tiles, so the strip is painted with whatever color
      // setColor last stored.
      colorStrip.drawBorders(canvas)
    }
  }
}
