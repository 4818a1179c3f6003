/*
 * Maps pager positions to order entry pages under two numberings, panels and tabs. Panels are the
 * favorites pages followed by the library and the keypad, with tablets putting the library first
 * and phones putting the keypad first. Tabs match panels except on landscape long tablets, where
 * they run favorites, then wide pages, then the keypad last. panelIndex and panelAtIndex convert
 * between keys and panel positions through enum ordinals, and the nested Factory builds an
 * instance from a page cache.
 */
package com.squareup.orderentry.pages;

import com.squareup.catalogapi.CatalogIntegrationController;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.librarylist.LibraryListState;
import com.squareup.sdk.reader.api.R;
import com.squareup.shared.catalog.models.CatalogPage;
import com.squareup.util.Device;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class OrderEntryPageList {
  private final Device device;
  private final List<OrderEntryPage> favoritesPages;
  private final List<OrderEntryPage> widePages;
  private final OrderEntryPage keypadPage;
  private final OrderEntryPage libraryPage;

  private OrderEntryPageList(Device device, List<OrderEntryPage> favoritesPages,
      List<OrderEntryPage> widePages, OrderEntryPage keypadPage, OrderEntryPage libraryPage) {
    this.device = device;
    // The lists are copied before being wrapped, so later changes to the lists passed in do not
    // reach this instance.
    this.favoritesPages = Collections.unmodifiableList(new ArrayList<>(favoritesPages));
    this.widePages = Collections.unmodifiableList(new ArrayList<>(widePages));
    this.keypadPage = keypadPage;
    this.libraryPage = libraryPage;
  }

  public OrderEntryPage getPanel(int position) {
    // Example on a tablet with three favorites: position 3 is the library, 4 is the keypad, and 0
    // to 2 are the favorites; any other position fails in List.get.
    if (position == keypadPanelIndex()) {
      return keypadPage;
    } else if (position == libraryPanelIndex()) {
      return libraryPage;
    } else {
      return favoritesPages.get(position);
    }
  }

  public OrderEntryPage getTab(int position) {
    if (simpleIndexing()) {
      return getPanel(position);
    }

    // Example with three favorites and four wide pages: there are 8 tabs, the keypad is tab 7,
    // tabs 0 to 2 are the favorites, and tabs 3 to 6 are wide pages 0 to 3.
    if (position == keypadTabIndex()) {
      return keypadPage;
    }

    // Unlike the panels, the keypad tab comes last, after the favorites and the wide pages.
    if (position < favoritesPages.size()) {
      return favoritesPages.get(position);
    }

    return widePages.get(position - favoritesPages.size());
  }

  /*
   * Returns -2 when no favorites page has the given id.
   */
  public int favoritesPageIdIndex(String favoritesPageId) {
    for (int i = 0; i < favoritesPages.size(); i++) {
      // equals is called on the argument, so the argument must not be null; pages without an id
      // never match.
      if (favoritesPageId.equals(favoritesPages.get(i).getFavoritesPageId())) {
        return i;
      }
    }
    return -2;
  }

  public int panelCount() {
    // The favorites pages, the keypad, and the library.
    return favoritesPages.size() + 2;
  }

  public int tabCount() {
    if (simpleIndexing()) {
      return panelCount();
    } else {
      // The favorites pages, then the wide pages, then the keypad.
      return favoritesPages.size() + widePages.size() + 1;
    }
  }

  public int libraryPanelIndex() {
    // With three favorites, the library is panel 3 on tablets and panel 4 on phones;
    // keypadPanelIndex gives the other slot.
    return favoritesPages.size() + (device.isTablet() ? 0 : 1);
  }

  public int keypadPanelIndex() {
    return favoritesPages.size() + (device.isTablet() ? 1 : 0);
  }

  public int keypadTabIndex() {
    if (simpleIndexing()) {
      return keypadPanelIndex();
    }

    return tabCount() - 1;
  }

  public int panelIndex(OrderEntryPageKey pageKey) {
    // Phones only have the keypad and the library.
    if (device.isPhone()) {
      // Returns 0 for KEYPAD and 1 for every other key, without consulting favoritesPages.
      return pageKey == OrderEntryPageKey.KEYPAD ? 0 : 1;
    } else if (pageKey.isFavoritesGrid) {
      // FAV1 to FAV7 have ordinals 0 to 6, so a favorites key's ordinal is its panel position.
      return pageKey.ordinal();
    } else {
      // Pages in the library map to the library panel.
      OrderEntryPageKey key = pageKey.isInLibrary ? OrderEntryPageKey.LIBRARY : pageKey;
      // KEYPAD is the only key that is neither a favorites grid nor in the library. With three
      // favorites on a tablet, LIBRARY gives 3 + 0 = 3 and KEYPAD gives 3 + 1 = 4, which matches
      // libraryPanelIndex and keypadPanelIndex.
      return favoritesPages.size() + (key.ordinal() - OrderEntryPageKey.LIBRARY.ordinal());
    }
  }

  /**
   * For certain pages, changes the tab to the actual one to map to, based on library filter.
   */
  public OrderEntryPageKey tabForPage(OrderEntryPageKey orderEntryPageKey,
      LibraryListState.Filter libraryFilter) {
    // On landscape long tablets the library is replaced by the tab for the current filter; a
    // filter that libraryFilterToTab does not handle throws AssertionError.
    if (orderEntryPageKey == OrderEntryPageKey.LIBRARY && device.isLandscapeLongTablet()) {
      return OrderEntryPageKey.libraryFilterToTab(libraryFilter);
    }

    return orderEntryPageKey;
  }

  public OrderEntryPageKey panelAtIndex(int panelIndex) {
    if (device.isPhone()) {
      return panelIndex == 0 ? OrderEntryPageKey.KEYPAD : OrderEntryPageKey.LIBRARY;
    } else {
      if (panelIndex < favoritesPages.size()) {
        return OrderEntryPageKey.ALL.get(panelIndex);
      } else {
        // This is the inverse of panelIndex: with three favorites on a tablet, index 4 gives
        // wideIndex 1 and ordinal 7 + 1 = 8, which is KEYPAD.
        int wideIndex = panelIndex - favoritesPages.size();
        return OrderEntryPageKey.ALL.get(OrderEntryPageKey.LIBRARY.ordinal() + wideIndex);
      }
    }
  }

  private boolean simpleIndexing() {
    // Only landscape long tablets index tabs differently from panels.
    return !device.isLandscapeLongTablet();
  }

  /**
   * Builds an {@link OrderEntryPageList} from a {@link OrderEntryPages.PageListCache}.
   */
  static class Factory {
    private final Device device;
    private final Res res;
    private final CatalogIntegrationController catalogIntegrationController;

    @Inject
    Factory(Device device, Res res, CatalogIntegrationController catalogIntegrationController) {
      this.device = device;
      this.res = res;
      this.catalogIntegrationController = catalogIntegrationController;
    }

    public OrderEntryPageList create(OrderEntryPages.PageListCache cache) {
      List<OrderEntryPage> favoritesPages = new ArrayList<>();
      // Cache page i gets ALL.get(i), so only the first seven pages get favorites keys; an eighth
      // page would get LIBRARY and make createFavoritesPage throw.
      for (int i = 0; i < cache.favsPages.size(); i++) {
        CatalogPage page = cache.favsPages.get(i);
        String pageName = page.getName();
        favoritesPages.add(createFavoritesPage(
            OrderEntryPageKey.ALL.get(i),
            res, page.getId(), pageName));
      }

      List<OrderEntryPage> widePages = new ArrayList<>();
      for (OrderEntryPageKey widePage : cache.widePages) {
        widePages.add(createOtherPage(widePage, res, catalogIntegrationController));
      }

      return new OrderEntryPageList(
          device,
          favoritesPages,
          widePages,
          createOtherPage(OrderEntryPageKey.KEYPAD, res, catalogIntegrationController),
          createOtherPage(OrderEntryPageKey.LIBRARY, res, catalogIntegrationController));
    }

    /** Builds a page suitable for use as a favorites grid. */
    OrderEntryPage createFavoritesPage(OrderEntryPageKey key, Res res, String id, String name) {
      if (!key.isFavoritesGrid) {
        throw new UnsupportedOperationException(key.name() + " is not a favorites page");
      }

      Provider<String> namer;
      // A blank name falls back to a numbered label plus the key's glyph, so FAV3 becomes page 3
      // shown with its glyph; a name that is given suppresses the glyph.
      if (!Strings.isBlank(name)) {
        namer = () -> name;
      } else {
        // Number the pages by default.
        namer = () -> res.phrase(R.string.navigation_open_tab_page)
            .put("page_number", key.ordinal() + 1)
            .format()
            .toString();
      }

      // The description is built from namer, so it follows whichever name is in use and is
      // formatted again on each call.
      Provider<CharSequence> describer = () ->
          res.phrase(R.string.navigation_open_tab_hint)
              .put("tab_description", namer.get())
              .format();

      GlyphTypeface.Glyph glyph = Strings.isBlank(name) ? key.glyph : null;
      return new OrderEntryPage(describer, glyph, namer, id, key);
    }

    /**
     * Builds a page suitable for all other paged views.
     */
    OrderEntryPage createOtherPage(OrderEntryPageKey key, Res res,
        CatalogIntegrationController catalog) {
      if (key.isFavoritesGrid) {
        throw new UnsupportedOperationException(key.name() + " is a favorites page");
      }

      // The label is resolved on each call, so it reflects the catalog flag at that moment; for
      // keys without a glyph, the OrderEntryPage constructor calls this provider once to check
      // that the name is not blank.
      Provider<String> namer = () -> res.getString(key.getNameId(catalog));

      Provider<CharSequence> describer = () ->
          res.phrase(R.string.navigation_open_tab_hint)
            .put("tab_description", namer.get())
            .format();

      return new OrderEntryPage(describer, key.glyph, namer, null, key);
    }
  }
}
