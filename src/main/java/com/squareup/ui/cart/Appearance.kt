package com.squareup.ui.cart

import com.squareup.glyph.GlyphTypeface.Glyph
import com.squareup.sdk.reader.api.R

/**
 * Specifies an optional glyph, and a few appearance options for how an item is displayed.
 */
enum class Appearance(
  @JvmField val strikethrough: Boolean,
  @JvmField val glyph: Glyph?,
  @JvmField val glyphColorStateListId: Int?
) {
  DEFAULT(false, null, null),
  DISCOUNTED(
    false,
    Glyph.TAG_TINY,
    R.color.marin_text_selector_medium_gray_disabled_light_gray
  ),
  REWARDED(false, Glyph.TAG_TINY, R.color.edit_item_yellow),
  COMPED(
    false,
    Glyph.TAG_TINY,
    R.color.marin_text_selector_medium_gray_disabled_light_gray
  ),
  /**
   * The only appearance drawn with strikethrough. Like DEFAULT it has no glyph, so its glyph color
   * is null too.
   */
  VOIDED(true, null, null),
  /**
   * WARNED uses a different glyph from the tag-style states.
   */
  WARNED(false, Glyph.X2_INFO, R.color.marin_red)
}
