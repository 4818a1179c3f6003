package com.squareup.util;

import androidx.annotation.Nullable;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.protos.common.CurrencyCode;

import shadow.com.squareup.Card;

/**
 * Glyphs for payment instruments. The icon font has no per-brand card glyphs: a gift card shows
 * the gift card glyph, every other card (or none) the unbranded card.
 */
public final class ProtoGlyphs {
  private ProtoGlyphs() {
  }

  /** The glyph of a card of {@code brand}, shown in a {@code currencyCode} account. */
  public static GlyphTypeface.Glyph card(@Nullable Card.Brand brand, CurrencyCode currencyCode) {
    if (brand == Card.Brand.SQUARE_GIFT_CARD_V2) {
      return GlyphTypeface.Glyph.GIFT_CARD_SMALL;
    }
    return GlyphTypeface.Glyph.UNBRANDED_CARD;
  }

  /** The glyph of cash paid in {@code currencyCode}. */
  public static GlyphTypeface.Glyph cash(CurrencyCode currencyCode) {
    return GlyphTypeface.Glyph.CASH;
  }

  /** A card in a circle, as empty lists show it; the tree draws it as the unbranded card. */
  public static GlyphTypeface.Glyph circleCard(CurrencyCode currencyCode) {
    return GlyphTypeface.Glyph.UNBRANDED_CARD;
  }

  /** The glyph of a card whose brand is not known yet. */
  public static GlyphTypeface.Glyph unbrandedCard(CurrencyCode currencyCode) {
    return GlyphTypeface.Glyph.UNBRANDED_CARD;
  }
}
