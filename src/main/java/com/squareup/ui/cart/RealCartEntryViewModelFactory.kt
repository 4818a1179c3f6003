/*
 * Turns cart items and summary amounts into CartEntryViewModel rows, styled by a Config chosen for
 * each view. Each public method picks a Config.Style and an Appearance, then goes through the
 * private name, quantity, amount and subLabel helpers. Those helpers apply strikethrough, resolve
 * color state lists through Res and format money with PerUnitFormatter. Item rows take their
 * Appearance from the CartItem.appearance extension, while summary rows use DEFAULT or WARNED. An
 * item's sub label is built either as one comma-joined static text or as a list of NameValuePair
 * lines, depending on the caller's wrap flag.
 */
package com.squareup.ui.cart

import android.app.Application
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.squareup.checkout.CartItem
import com.squareup.fonts.FontSpan
import com.squareup.marketfont.MarketFont
import com.squareup.money.MoneyMath
import com.squareup.protos.common.Money
import com.squareup.quantity.toQuantityEntrySuffix
import com.squareup.quantity.PerUnitFormatter
import com.squareup.sdk.reader.api.R
import com.squareup.text.DurationFormatter
import com.squareup.text.span
import com.squareup.tickets.voidcomp.VoidCompSettings
import com.squareup.util.ListPhrase
import com.squareup.util.Res
import java.math.BigDecimal
import javax.inject.Inject

/**
 * Picks one glyph style for an item row. The branches are checked top to bottom and the first
 * match wins: an item that is both voided and comped gets VOIDED, and one that is comped and
 * discounted gets COMPED. With allowGlyph false, every item gets DEFAULT.
 */
fun CartItem.appearance(allowGlyph: Boolean): Appearance =
  when {
    !allowGlyph -> Appearance.DEFAULT
    isVoided -> Appearance.VOIDED
    isComped -> Appearance.COMPED
    hasDiscountThatCanBeAppliedToOnlyOneItem() -> Appearance.REWARDED
    hasPerItemCapableDiscounts() -> Appearance.DISCOUNTED
    else -> Appearance.DEFAULT
  }

/**
 * A single spot for generating [CartEntryViewModel] instances.
 *
 * Instances need to be created with styling that's specific to each view in which
 * the view models will be displayed, and they need access to localized strings,
 * formatters, and other stateful helpers. Styling is specified by a [Config]
 * instance passed to the constructor, and the methods here will handle formatting
 * strings and applying appropriate styling to create view models from mostly
 * primitive inputs.
 */
class RealCartEntryViewModelFactory @Inject constructor(
  private val application: Application,
  private val perUnitFormatter: PerUnitFormatter,
  private val voidCompSettings: VoidCompSettings,
  private val res: Res,
  private val config: Config,
  private val durationFormatter: DurationFormatter
) : CartEntryViewModelFactory {
  /**
   * Colors and font weights for one view's rows. Each Style pairs a color resource id, later
   * resolved into a color state list, with a font weight, and subLabelFontSize applies to every
   * sub label built here.
   */
  data class Config(
    val subLabelFontSize: Float,
    val items: Style,
    val itemAmount: Style,
    val subtotal: Style,
    val taxes: Style,
    val discount: Style,
    val tip: Style,
    val autoGratuity: Style,
    val total: Style,
    val loyaltyTitle: Style
  ) {
    data class Style(@ColorRes val color: Int, val weight: MarketFont.Weight)
  }

  /**
   * Builds factories whose Config differs per view, while the other dependencies come from
   * injection. create passes them through unchanged together with the given Config.
   */
  class Factory @Inject constructor(
    private val application: Application,
    private val perUnitFormatter: PerUnitFormatter,
    private val voidCompSettings: VoidCompSettings,
    private val res: Res,
    private val durationFormatter: DurationFormatter
  ) {
    fun create(config: Config) =
      RealCartEntryViewModelFactory(
          application, perUnitFormatter, voidCompSettings, res, config, durationFormatter
      )
  }

  /**
   * Resolved once at construction and returned by color(appearance): this list for struck-through
   * quantities, the next one otherwise.
   */
  private val darkGrayDisabledMediumGray =
    res.getColorStateList(R.color.marin_text_selector_dark_gray_disabled_medium_gray)
  private val darkGrayDisabledLightGray =
    res.getColorStateList(R.color.marin_text_selector_dark_gray)
  /**
   * Fallback row name used when an item's name is null or blank.
   */
  private val defaultItemizationName = res.getString(R.string.default_itemization_name)
  /**
   * Separator pattern handed to ListPhrase when the comma-separated sub label joins its parts.
   */
  private val longNonfinalSeparator = res.phrase(R.string.list_pattern_long_nonfinal_separator)

  override fun orderItem(
    item: CartItem,
    allowGlyph: Boolean,
    cartDiningOption: String?,
    wrapModifierList: Boolean,
    enabled: Boolean,
    canSeeSeating: Boolean
  ): CartEntryViewModel {
    val name = item.itemName
    // A blank name such as "   " counts as missing, so the row shows the default itemization name
    // instead.
    val validName = if (name != null && !name.isBlank())
      item.itemName
    else
      defaultItemizationName
    val appearance = item.appearance(allowGlyph)
    val selectedVariation = item.selectedVariation
    // Unit-priced items hide the quantity column, because both sub label builders show the
    // quantity next to the unit price instead.
    val quantity = if (selectedVariation.isUnitPriced)
      hideQuantity()
    else
      quantity(item.quantity, appearance)
    // The name uses the items style and the amount uses the itemAmount style. The enabled flag is
    // passed to name, amount and sub label alike.
    return CartEntryViewModel(
        name = name(validName, enabled, config.items.weight, appearance, config.items.color),
        quantity = quantity,
        amount = amount(item.total(), enabled, config.itemAmount.weight, appearance,
            config.itemAmount.color),
        subLabel = subLabel(
            item, cartDiningOption,
            wrapAndCommaSeparate = wrapModifierList,
            subLabelEnabled = enabled,
            appearance = appearance, canSeeSeating = canSeeSeating
        )
    )
  }

  override fun emptyCustomAmount(
    item: CartItem,
    width: Int,
    enabled: Boolean
  ): CartEntryViewModel {
    val name = item.itemName
    val validName = if (name != null && !name.isBlank())
      item.itemName
    else
      defaultItemizationName
    // allowGlyph is false, so this row always gets DEFAULT: no glyph and no strikethrough.
    val appearance = item.appearance(false)
    // Name and amount are always built disabled, and the amount uses the items style rather than
    // itemAmount. Only the sub label follows enabled, and it never shows a dining option or
    // seating.
    return CartEntryViewModel(
        name = name(validName, enabled = false, config.items.weight, appearance,
            config.items.color),
        quantity = quantity(item.quantity, appearance),
        amount = amount(item.total(), enabled = false, config.items.weight, appearance,
            config.items.color),
        subLabel = subLabel(
            item, null, wrapAndCommaSeparate = false, subLabelEnabled = enabled,
            appearance = appearance, canSeeSeating = false
        )
    )
  }

  /**
   * Comp row: always enabled, with the discount style and a plain appearance.
   */
  override fun comp(price: Money): CartEntryViewModel {
    return CartEntryViewModel(
        name = name(
            res.getString(R.string.cart_comps), true, config.discount.weight,
            Appearance.DEFAULT, config.discount.color
        ),
        quantity = hideQuantity(),
        amount = amount(
            price, true, config.discount.weight, Appearance.DEFAULT, config.discount.color
        ),
        subLabel = noModifiers()
    )
  }

  override fun lineItem(
    name: CharSequence,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel {
    return CartEntryViewModel(
        name = name(name, enabled, config.items.weight, Appearance.DEFAULT, config.items.color),
        quantity = hideQuantity(),
        amount = amount(price, enabled, config.itemAmount.weight, Appearance.DEFAULT,
            config.itemAmount.color),
        subLabel = noModifiers()
    )
  }

  override fun subTotal(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel {
    return CartEntryViewModel(
        name = name(res.getString(labelId), enabled, config.subtotal.weight, Appearance.DEFAULT,
            config.subtotal.color),
        quantity = hideQuantity(),
        amount = amount(price, enabled, config.subtotal.weight, Appearance.DEFAULT,
            config.subtotal.color),
        subLabel = noModifiers()
    )
  }

  override fun total(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel {
    return CartEntryViewModel(
        name = name(res.getString(labelId), enabled, config.total.weight, Appearance.DEFAULT,
            config.total.color),
        quantity = hideQuantity(),
        amount = amount(price, enabled, config.total.weight, Appearance.DEFAULT,
            config.total.color),
        subLabel = noModifiers()
    )
  }

  override fun discount(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean,
    showWarning: Boolean
  ): CartEntryViewModel {
    return CartEntryViewModel(
        name = name(res.getString(labelId), enabled, config.discount.weight, Appearance.DEFAULT,
            config.discount.color),
        quantity = hideQuantity(),
        amount = amount(
            price, enabled, config.discount.weight,
            if (showWarning) Appearance.WARNED else Appearance.DEFAULT,
            config.discount.color
        ),
        subLabel = noModifiers()
    )
  }

  override fun taxes(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean,
    forceShowAmount: Boolean
  ): CartEntryViewModel {
    // Resolves the label string and delegates to the CharSequence overload.
    return taxes(res.getString(labelId), price, enabled, forceShowAmount)
  }

  override fun taxes(
    label: CharSequence,
    price: Money,
    enabled: Boolean,
    forceShowAmount: Boolean
  ): CartEntryViewModel {
    return CartEntryViewModel(
        name = name(
            label, enabled, config.taxes.weight, Appearance.DEFAULT, config.taxes.color
        ),
        quantity = hideQuantity(),
        amount = if (price.amount <= 0 && !forceShowAmount)
          null
        else
          amount(
              price, enabled, config.taxes.weight, Appearance.DEFAULT,
              config.taxes.color
          ),
        subLabel = noModifiers()
    )
  }

  override fun tip(
    @StringRes labelId: Int,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel {
    return CartEntryViewModel(
        name = name(
            res.getString(labelId), enabled, config.tip.weight, Appearance.DEFAULT, config.tip.color
        ),
        quantity = hideQuantity(),
        amount = amount(
            price, enabled, config.tip.weight, Appearance.DEFAULT, config.tip.color
        ),
        subLabel = noModifiers()
    )
  }

  override fun surcharge(
    label: String,
    price: Money
  ): CartEntryViewModel {
    // Surcharge rows reuse the autoGratuity style and are always enabled.
    return CartEntryViewModel(name = name(
            label, true, config.autoGratuity.weight, Appearance.DEFAULT,
            config.autoGratuity.color
        ),
        quantity = hideQuantity(),
        amount = amount(
            price, true, config.autoGratuity.weight, Appearance.DEFAULT,
            config.autoGratuity.color
        ),
        subLabel = noModifiers()
    )
  }

  override fun discountItem(
    label: CharSequence,
    price: Money,
    enabled: Boolean
  ): CartEntryViewModel {
    // Makes the shown amount non-positive: a price of 500 becomes -500, while 0 or -500 pass
    // through unchanged.
    val negativePrice = if (MoneyMath.isPositive(price)) MoneyMath.negate(price) else price
    return CartEntryViewModel(
        name = name(
            label, enabled, config.discount.weight, Appearance.DEFAULT, config.discount.color
        ),
        quantity = hideQuantity(),
        amount = amount(
            negativePrice, enabled, config.discount.weight, Appearance.DEFAULT,
            config.discount.color
        ),
        subLabel = noModifiers()
    )
  }

  /**
   * The title uses the loyaltyTitle style, but the pre-formatted value uses the total style. A
   * null subLabelId means no sub label.
   */
  override fun loyaltyPoints(
    @StringRes labelId: Int,
    @StringRes subLabelId: Int?,
    formattedValue: String
  ): CartEntryViewModel {
    return CartEntryViewModel(
        name = name(
            res.getString(labelId), true, config.loyaltyTitle.weight, Appearance.DEFAULT,
            config.loyaltyTitle.color
        ),
        quantity = hideQuantity(),
        amount = amount(
            formattedValue, true, config.total.weight, Appearance.DEFAULT,
            config.total.color
        ),
        subLabel = if (subLabelId == null) {
          noModifiers()
        } else {
          // When present, the sub label is always enabled and shows the resolved string as static
          // text.
          CartEntryViewModel.SubLabel(
              CartEntryViewModel.SubLabelValue.Static(res.getString(subLabelId)),
              config.subLabelFontSize, true
          )
        }
    )
  }

  /**
   * Coupon rows show no amount and always carry the given subtitle as an enabled static sub label.
   */
  override fun unappliedCoupon(
    @StringRes labelId: Int,
    subtitle: String
  ): CartEntryViewModel {
    return CartEntryViewModel(
        name = name(
            res.getString(labelId), true, config.loyaltyTitle.weight,
            Appearance.DEFAULT,
            config.loyaltyTitle.color
        ),
        quantity = hideQuantity(),
        amount = null,
        subLabel = CartEntryViewModel.SubLabel(
            CartEntryViewModel.SubLabelValue.Static(subtitle),
            config.subLabelFontSize, true
        )
    )
  }

  /**
   * Shared by every row builder. It applies strikethrough when the appearance asks for it and
   * resolves the color resource into a color state list on each call.
   */
  private fun name(
    name: CharSequence,
    enabled: Boolean,
    weight: MarketFont.Weight,
    appearance: Appearance,
    @ColorRes stateList: Int
  ): CartEntryViewModel.Name {
    val name = strikethroughIfNeeded(appearance, name)
    return CartEntryViewModel.Name(name, res.getColorStateList(stateList), weight, enabled)
  }

  /**
   * Returns a quantity only above one: 2 is shown, while 1, 0.5 or 0 give null, so single items
   * show no count.
   */
  private fun quantity(
    quantity: BigDecimal,
    appearance: Appearance
  ): CartEntryViewModel.Quantity? {
    return if (quantity > BigDecimal.ONE) {
      var quantityText = perUnitFormatter.quantity(quantity)
          .asSuffix()
          .format()
          .toString()
      // The trimmed text gets a foreground color from the items style, and the state-list color
      // from color(appearance) is passed alongside it.
      val text = quantityText.trim().span(
          ForegroundColorSpan(res.getColor(config.items.color))
      )
      if (appearance.strikethrough) {
        // The strikethrough covers the whole text, from 0 to its length.
        text.setSpan(StrikethroughSpan(), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
      }
      CartEntryViewModel.Quantity(text, color(appearance))
    } else {
      hideQuantity()
    }
  }

  /**
   * Formats the money with PerUnitFormatter and hands the text to the CharSequence overload, so
   * money amounts and pre-formatted amounts share one styling path.
   */
  private fun amount(
    price: Money,
    enabled: Boolean,
    weight: MarketFont.Weight,
    appearance: Appearance,
    @ColorRes colorState: Int
  ): CartEntryViewModel.Amount {
    return amount(perUnitFormatter.format(price), enabled, weight, appearance, colorState)
  }

  private fun amount(
    formattedValue: CharSequence,
    enabled: Boolean,
    weight: MarketFont.Weight,
    appearance: Appearance,
    @ColorRes colorState: Int
  ): CartEntryViewModel.Amount {
    val text = strikethroughIfNeeded(appearance, formattedValue)
    // The glyph and its color come from the appearance. When the appearance has no glyph color id,
    // marin_dark_gray is used.
    return CartEntryViewModel.Amount(
        text,
        res.getColorStateList(colorState),
        enabled,
        weight,
        appearance.glyph,
        res.getColorStateList(appearance.glyphColorStateListId ?: R.color.marin_dark_gray)
    )
  }

  /**
   * Wraps the whole label in a StrikethroughSpan only when the appearance is struck through;
   * otherwise the label is returned untouched.
   */
  private fun strikethroughIfNeeded(
    appearance: Appearance,
    label: CharSequence
  ) = if (appearance.strikethrough) {
    label.span(StrikethroughSpan())
  } else {
    label
  }

  /**
   * Builds the parts either as one comma-joined text or as name/value lines, depending on
   * wrapAndCommaSeparate. It then wraps them with the configured sub label font size and the
   * enabled flag.
   */
  private fun subLabel(
    item: CartItem,
    cartDiningOption: String?,
    wrapAndCommaSeparate: Boolean,
    subLabelEnabled: Boolean,
    appearance: Appearance,
    canSeeSeating: Boolean
  ): CartEntryViewModel.SubLabel? {
    // An item with nothing beyond its name to show gets no sub label.
    val variation = item.selectedVariation
    // The two condition groups together list the reasons to show a sub label. A service, a
    // unit-priced variation, a shown variation name, notes, modifiers, a void or comp, a dining
    // option or a destination each lets the item through.
    if (item.isService || variation.isUnitPriced || item.shouldShowVariationName()) {
      // keep going
    } else if (!item.notes.isNullOrBlank() ||
        item.hasSelectedModifiers() ||
        item.isVoided() ||
        item.isComped() ||
        item.shouldShowDiningOption(cartDiningOption) ||
        item.destination != null) {
      // keep going
    } else {
      return noModifiers()
    }

    // Both builders add parts in roughly the same order: destination, unit price and quantity,
    // variation and duration, modifiers, notes, dining option, then reasons. Only the line builder
    // adds a void reason.
    val subLabelValue = if (wrapAndCommaSeparate) {
      subLabelInCommaSeparatedList(item, cartDiningOption, canSeeSeating)
    } else {
      subLabelInNewlineSeparatedList(item, cartDiningOption, appearance, canSeeSeating)
    }

    return CartEntryViewModel.SubLabel(subLabelValue, config.subLabelFontSize, subLabelEnabled)
  }

  /**
   * Collects each part as text and joins them with ListPhrase using the long nonfinal separator.
   * The result is one static string with no modifier prices.
   */
  private fun subLabelInCommaSeparatedList(
    item: CartItem,
    cartDiningOption: String?,
    canSeeSeating: Boolean
  ): CartEntryViewModel.SubLabelValue.Static {
    val subLabelComponents = ArrayList<CharSequence>()
    // The destination is shown only when the viewer can see seating and its description is
    // non-null.
    if (canSeeSeating && item.destination != null) {
      item.destination?.description(res)?.let {
        subLabelComponents.add(it)
      }
    }
    val variation = item.selectedVariation
    if (variation.isUnitPriced) {
      // A unit-priced part puts the unit price, unit and quantity (at the variation's precision)
      // in parentheses, followed by the quantity entry suffix.
      val quantity = perUnitFormatter.money(item.unitPriceOrNull())
          .unit(variation.unitAbbreviation)
          .quantityAndPrecision(item.quantity, variation.quantityPrecision)
          .inParentheses()
          .format()
          .toString() + item.quantityEntryType.toQuantityEntrySuffix(res)

      subLabelComponents.add(quantity)
    }

    // Unit-priced services get no duration part.
    if (item.isService && !variation.isUnitPriced) {
      subLabelComponents.add(durationFormatter.format(item.duration))
    }

    if (item.shouldShowVariationName()) {
      subLabelComponents.add(variation.displayName)
    }

    // Modifiers are added category by category in map iteration order, names only.
    for (categories in item.selectedModifiers.values) {
      for (modifier in categories.values) {
        subLabelComponents.add(modifier.getDisplayName(res))
      }
    }

    // Notes are wrapped in a regular-weight FontSpan.
    if (!item.notes.isNullOrBlank()) {
      subLabelComponents.add(
          item.notes.span(
              FontSpan(application, MarketFont.Weight.resourceIdFor(MarketFont.Weight.REGULAR, 2))
          )
      )
    }

    if (item.shouldShowDiningOption(cartDiningOption)) {
      // This expects shouldShowDiningOption to imply a selected dining option; requireNotNull
      // throws IllegalArgumentException otherwise.
      subLabelComponents.add(requireNotNull(item.selectedDiningOption).name)
    }

    // Comp reasons appear only while comps are enabled in the void/comp settings.
    if (voidCompSettings.isCompEnabled && item.isComped) {
      subLabelComponents.add(compReasonPhrased(item))
    }

    return CartEntryViewModel.SubLabelValue.Static(
        ListPhrase.from(longNonfinalSeparator)
            .format(subLabelComponents)
    )
  }

  /**
   * Builds one NameValuePair per line. Pairs built with the appearance are struck through when the
   * appearance is, while pairs built with the primary constructor keep their text as given.
   */
  private fun subLabelInNewlineSeparatedList(
    item: CartItem,
    cartDiningOption: String?,
    appearance: Appearance,
    canSeeSeating: Boolean
  ): CartEntryViewModel.SubLabelValue.Ellipsized {
    val subLabelComponents =
      mutableListOf<NameValuePair>()
    if (canSeeSeating && item.destination != null) {
      item.destination?.description(res)?.let {
        subLabelComponents.add(NameValuePair(it, "", appearance))
      }
    }

    val variation = item.selectedVariation
    val abbreviation = variation.unitAbbreviation
    if (variation.isUnitPriced) {
      // Unit priced items don't use normal quantity rendering and instead separated the quantity from the
      // unit price here:
      val formattedUnitPrice =
        perUnitFormatter.money(item.unitPriceOrNull())
            .unit(abbreviation)
            .inParentheses()
            .format()
      // Formats the quantity with the unit as a suffix at the variation's precision, then appends
      // the quantity entry suffix. It becomes the value beside the parenthesized unit price.
      val formattedQuantity =
        perUnitFormatter.unit(abbreviation)
            .quantityAndPrecision(item.quantity, variation.quantityPrecision)
            .asSuffix()
            .format()
            .toString() +
            item.quantityEntryType.toQuantityEntrySuffix(res)
      subLabelComponents.add(NameValuePair(formattedUnitPrice, formattedQuantity, appearance))
    }

    // The first matching branch wins. A unit-priced service shows only the variation name, since
    // its quantity line is already above. Another service shows the name with a space and its
    // formatted duration in parentheses as the value. A non-service shows the name alone, and a
    // service with no shown variation name shows its duration alone.
    if (item.shouldShowVariationName() && item.isService && variation.isUnitPriced) {
      subLabelComponents.add(NameValuePair(variation.displayName, null, appearance))
    } else if (item.shouldShowVariationName() && item.isService) {
      val duration = " (" + durationFormatter.format(item.duration) + ")"
      subLabelComponents.add(NameValuePair(variation.displayName, duration, appearance))
    } else if (item.shouldShowVariationName() && !item.isService) {
      subLabelComponents.add(NameValuePair(variation.displayName, null))
    } else if (item.isService && !variation.isUnitPriced) {
      subLabelComponents.add(NameValuePair(durationFormatter.format(item.duration), null))
    }

    for (categories in item.selectedModifiers.values) {
      for (modifier in categories.values) {
        // Free modifiers get no price value. Others get a leading space, then the base price times
        // the modifier quantity in parentheses with the variation's unit abbreviation.
        val formattedPrice = if (modifier.isFreeModifier) {
          null
        } else {
          " " + perUnitFormatter.money(modifier.getBasePriceTimesModifierQuantityOrNull())
              .unit(abbreviation)
              .inParentheses()
              .format()
        }
        val nameValuePair = NameValuePair(modifier.getDisplayName(res), formattedPrice, appearance)
        subLabelComponents.add(nameValuePair)
      }
    }

    if (!item.notes.isNullOrBlank()) {
      val notesSpan =
        item.notes.span(
            FontSpan(application, MarketFont.Weight.resourceIdFor(MarketFont.Weight.REGULAR, 2))
        )
      // Notes use the primary constructor, so strikethrough is applied here by hand on top of the
      // font span.
      val spans = if (appearance.strikethrough) {
        notesSpan.span(StrikethroughSpan())
      } else {
        notesSpan
      }
      subLabelComponents.add(NameValuePair(spans, null))
    }

    if (item.shouldShowDiningOption(cartDiningOption)) {
      subLabelComponents.add(
          NameValuePair(requireNotNull(item.selectedDiningOption).name, "", appearance)
      )
    }

    // Void reasons are shown whenever the item is voided, while comp reasons also need comps
    // enabled in the settings. Both use the primary constructor.
    if (item.isVoided()) {
      subLabelComponents.add(NameValuePair(voidReasonPhrased(item), ""))
    }

    if (voidCompSettings.isCompEnabled && item.isComped()) {
      subLabelComponents.add(NameValuePair(compReasonPhrased(item), ""))
    }

    return CartEntryViewModel.SubLabelValue.Ellipsized(subLabelComponents)
  }

  /**
   * Both reason helpers fill the reason placeholder of a localized phrase with the item's comp or
   * void reason.
   */
  private fun compReasonPhrased(item: CartItem) =
    res.phrase(R.string.comped_with_reason)
        .put("reason", item.compReason)
        .format()

  private fun voidReasonPhrased(item: CartItem) =
    res.phrase(R.string.void_with_reason)
        .put("reason", item.voidReason)
        .format()

  private fun color(appearance: Appearance) =
    if (appearance.strikethrough) darkGrayDisabledMediumGray else darkGrayDisabledLightGray

  /**
   * Named null returns that make call sites read as hiding the quantity column or omitting the sub
   * label.
   */
  private fun hideQuantity(): CartEntryViewModel.Quantity? = null

  private fun noModifiers(): CartEntryViewModel.SubLabel? = null
}
