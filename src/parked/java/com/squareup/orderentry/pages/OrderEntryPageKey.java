/*
 * Keys for the order entry pages. Seven favorites grid keys carry only a glyph. After them come
 * the library, the keypad and four library filter tabs, each with a name resource, a library flag
 * and an optional glyph. ALL lists the keys in declaration order, so an index into ALL equals the
 * key's ordinal, and page list code relies on this to turn panel positions into keys. The static
 * helpers convert between library filters and filter tabs, and choose the starting page.
 */
package com.squareup.orderentry.pages;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.catalogapi.CatalogIntegrationController;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.librarylist.LibraryListState;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keys identifying all possible order entry panels.
 *
 * Seven of these correspond to the favorite pages, starting at {@link #FAV1}.
 *
 * The other keys identify the library, the keypad and the wide library panels.
 */
public enum OrderEntryPageKey {
  // These are the only values that have 'isFavoritesGrid' set true.

  FAV1(GlyphTypeface.Glyph.NAVIGATION_1), FAV2(GlyphTypeface.Glyph.NAVIGATION_2), FAV3(GlyphTypeface.Glyph.NAVIGATION_3),
  FAV4(GlyphTypeface.Glyph.NAVIGATION_4), FAV5(GlyphTypeface.Glyph.NAVIGATION_5), FAV6(GlyphTypeface.Glyph.NAVIGATION_6),
  FAV7(GlyphTypeface.Glyph.NAVIGATION_7),
  /**
   * LIBRARY must come directly after FAV7 and before the keys shown beside it, because panel
   * positions after the favorites are computed as offsets from LIBRARY's ordinal: LIBRARY is 7,
   * KEYPAD is 8 and ALL_ITEMS is 9.
   */
  LIBRARY(R.string.navigation_open_tab_library, true, GlyphTypeface.Glyph.NAVIGATION_LIBRARY),
  KEYPAD(R.string.navigation_open_tab_keypad, false, GlyphTypeface.Glyph.NAVIGATION_KEYPAD),
  ALL_ITEMS(R.string.navigation_open_tab_all_items, true, null),
  CATEGORIES(R.string.navigation_open_tab_categories, true, null),
  DISCOUNTS(R.string.navigation_open_tab_discounts, true, null),
  GIFT_CARDS(R.string.navigation_open_tab_gift_cards, true, null);

  private static final boolean IN_LIBRARY = true;

  public static final List<OrderEntryPageKey> ALL = Collections.unmodifiableList(Arrays.asList(
      values()));

  private final @StringRes int nameId;
  public final boolean isInLibrary;
  public final boolean isFavoritesGrid;
  @Nullable public final GlyphTypeface.Glyph glyph;

  /** Creates a favorites grid key, which has no name of its own. */
  OrderEntryPageKey(@NonNull GlyphTypeface.Glyph glyph) {
    this.isInLibrary = false;
    this.isFavoritesGrid = true;
    // -1 marks the absence of a name, and getNameId returns it unchanged for these keys.
    this.nameId = -1;
    this.glyph = glyph;
  }

  OrderEntryPageKey(@StringRes int nameId, boolean isInLibrary, @Nullable GlyphTypeface.Glyph glyph) {
    this.nameId = nameId;
    this.isInLibrary = isInLibrary;
    this.isFavoritesGrid = false;
    this.glyph = glyph;
  }

  public int getNameId(CatalogIntegrationController catalog) {
    // Only the all-items key is swapped, to the items-and-services label, and only while the
    // catalog controller reports the partially rolled out feature; the check runs on every call.
    return (this.nameId == R.string.navigation_open_tab_all_items
        && catalog.shouldShowPartiallyRolledOutFeature())
        ? R.string.navigation_open_tab_all_items_and_services
        : this.nameId;
  }

  static OrderEntryPageKey libraryFilterToTab(LibraryListState.Filter filter) {
    switch (filter) {
      // Both category filters map to the same tab, so converting back with tabToLibraryFilter
      // gives ALL_CATEGORIES and never SINGLE_CATEGORY.
      case ALL_CATEGORIES:
      case SINGLE_CATEGORY:
        return CATEGORIES;
      case ALL_ITEMS:
        return ALL_ITEMS;
      case ALL_DISCOUNTS:
        return DISCOUNTS;
      case ALL_GIFT_CARDS:
        return GIFT_CARDS;
      default:
        throw new AssertionError("Unexpected library filter " + filter);
    }
  }

  static LibraryListState.Filter tabToLibraryFilter(OrderEntryPageKey tab) {
    // Only the four filter tabs convert; the favorites keys, LIBRARY and KEYPAD reach the
    // AssertionError.
    switch (tab) {
      case ALL_ITEMS:
        return LibraryListState.Filter.ALL_ITEMS;
      case CATEGORIES:
        return LibraryListState.Filter.ALL_CATEGORIES;
      case DISCOUNTS:
        return LibraryListState.Filter.ALL_DISCOUNTS;
      case GIFT_CARDS:
        return LibraryListState.Filter.ALL_GIFT_CARDS;
      default:
        throw new AssertionError("Unexpected tab " + tab);
    }
  }

  /**
   * Picks the default page, either the library or the keypad.
   *
   * @param preferLibrary true to start in the library.
   */
  static OrderEntryPageKey defaultIndex(AccountStatusSettings accountStatusSettings,
      boolean preferLibrary) {
    // Any one of these three conditions is enough to start on LIBRARY.
    boolean showLibraryFirst = preferLibrary
        || accountStatusSettings.shouldShowLibraryFirstPhone()
        || accountStatusSettings.hasPosBestAvailableProductIntent();

    return showLibraryFirst ? LIBRARY : KEYPAD;
  }
}
