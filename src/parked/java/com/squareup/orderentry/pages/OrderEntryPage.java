/*
 * Immutable holder for one order entry page: its key, an optional favorites page id, an optional
 * glyph, and providers for its name and content description. getName, getContentDescription and
 * toString each call a provider, so those texts are computed on demand rather than stored.
 */
package com.squareup.orderentry.pages;

import androidx.annotation.Nullable;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.util.Strings;

import javax.inject.Provider;

public class OrderEntryPage {
  @Nullable private final String favoritesPageId;
  private final OrderEntryPageKey key;

  private final Provider<CharSequence> contentDescription;
  @Nullable private final GlyphTypeface.Glyph glyph;
  private final Provider<String> name;

  public OrderEntryPage(Provider<CharSequence> contentDescription, @Nullable GlyphTypeface.Glyph glyph,
      Provider<String> name, @Nullable String favoritesPageId, OrderEntryPageKey key) {
    // This calls the name provider once during construction, so a page without a glyph must
    // already have a non-blank name at this point.
    if (glyph == null && Strings.isBlank(name.get())) {
      throw new IllegalArgumentException("Either glyph or name needs to be set.");
    }
    this.contentDescription = contentDescription;
    this.glyph = glyph;
    this.name = name;
    this.key = key;
    this.favoritesPageId = favoritesPageId;
  }

  public boolean hasGlyph() {
    return glyph != null;
  }

  public boolean hasFavoritesPageId() {
    // Blank ids count as absent here, although getFavoritesPageId still returns them as given.
    return !Strings.isBlank(favoritesPageId);
  }

  public boolean isVisibleInEditMode() {
    return key.isFavoritesGrid;
  }

  @Override
  public String toString() {
    return "OrderEntryPage{" +
        "name='" + name.get() + '\'' +
        ", key=" + key +
        '}';
  }

  @Nullable
  public String getFavoritesPageId() {
    return favoritesPageId;
  }

  public OrderEntryPageKey getKey() {
    return key;
  }

  public CharSequence getContentDescription() {
    return contentDescription.get();
  }

  public String getName() {
    return name.get();
  }

  @Nullable
  public GlyphTypeface.Glyph getGlyph() {
    return glyph;
  }
}
