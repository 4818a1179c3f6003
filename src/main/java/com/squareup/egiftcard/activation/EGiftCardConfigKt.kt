/*
 * Builds an EGiftCardConfig from a server configuration response by resolving enabled theme tokens
 * to full theme objects. It also decides whether eGift cards should be shown and creates a blank
 * bitmap at card size.
 */
package com.squareup.egiftcard.activation

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.squareup.protos.client.giftcards.EGiftOrderConfiguration
import com.squareup.protos.client.giftcards.EGiftTheme
import com.squareup.protos.client.giftcards.GetEGiftOrderConfigurationResponse
import com.squareup.protos.common.Money

const val EGIFTCARD_IMAGE_HEIGHT = 400
const val EGIFTCARD_IMAGE_WIDTH = 640

internal fun generateEGiftCardConfig(response: GetEGiftOrderConfigurationResponse): EGiftCardConfig {
  val hostUnitToken: String = response.order_configuration.host_unit_token
  val enabledThemeListToken: List<String> = response.order_configuration.enabled_theme_tokens
  val allEGiftCardThemes: List<EGiftTheme> = response.all_egift_themes
  val enabledThemes =
    generateEGiftCardEnabledThemes(enabledThemeListToken, allEGiftCardThemes)
  val denominationAmounts: List<Money> = response.order_configuration.denomination_amounts
  val minLoadAmount: Money = response.order_configuration.min_load_amount
  val maxLoadAmount: Money = response.order_configuration.max_load_amount
  return EGiftCardConfig(
      hostUnitToken,
      enabledThemes,
      denominationAmounts,
      minLoadAmount,
      maxLoadAmount
  )
}

/**
 * Maps each token, in order, to the first theme whose read_only_token matches. A token with no
 * matching theme makes first throw NoSuchElementException, and a repeated token gives a repeated
 * theme.
 */
internal fun generateEGiftCardEnabledThemes(
  enabled_theme_tokens: List<String>,
  all_egift_themes: List<EGiftTheme>
): List<EGiftTheme> = enabled_theme_tokens.map { themeToken ->
  all_egift_themes.first { it.read_only_token == themeToken }
}

internal fun GetEGiftOrderConfigurationResponse.isEGiftCardVisible() = order_configuration.isEGiftCardVisible()

/**
 * Visible only if the configuration exists, disabled_in_store is not true (null counts as
 * enabled), there is at least one enabled theme token, and there are exactly four denomination
 * amounts. For example, three amounts or a null list gives false, because null != 4.
 */
internal fun EGiftOrderConfiguration?.isEGiftCardVisible() = when {
  this == null -> false
  this.disabled_in_store == true -> false
  this.enabled_theme_tokens.isNullOrEmpty() -> false
  this.denomination_amounts?.size != 4 -> false
  else -> true
}

/** A blank card-sized bitmap; the default color -1 is opaque white. */
fun createEGiftCardPlaceholder(
  resource: Resources,
  color: Int = -1
): BitmapDrawable {
  // Placeholder size is 640 by 400 pixels with 32-bit ARGB.
  val bitmap = Bitmap.createBitmap(EGIFTCARD_IMAGE_WIDTH, EGIFTCARD_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888)
  bitmap.eraseColor(color)
  return BitmapDrawable(resource, bitmap)
}
