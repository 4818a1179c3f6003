/*
 * Keeps the order-entry page list and the selected page for a logged-in session, and publishes
 * both through BehaviorSubjects so each new subscriber gets the latest value. loadAndPost reads
 * the catalog pages, sorts them by page index, prunes or pads them in deleteEmptyPages, caps them
 * at MAX_FAVS, and hands the resulting PageListCache to doPageCacheUpdate or onPagesUpdated, which
 * publish a rebuilt page list. The selected page key is written to a local setting on every change
 * and read back at construction. As a Mortar Bundler, it saves the cache into the bundle and
 * restores it on load while no pages have been loaded yet.
 */
package com.squareup.orderentry.pages;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.BundleKey;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterViewName;
import com.squareup.api.items.Page;
import com.squareup.cogs.Cogs;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.librarylist.LibraryListStateManager;
import com.squareup.orderentry.CheckoutLibraryList;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.permissions.EmployeeManagementModeDecider;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.permissions.Permission;
import com.squareup.settings.EnumLocalSetting;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.LoggedInSettings;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.CatalogCallback;
import com.squareup.shared.catalog.CatalogResult;
import com.squareup.shared.catalog.models.CatalogObjectType;
import com.squareup.shared.catalog.models.CatalogPage;
import com.squareup.shared.catalog.models.PageTiles;
import com.squareup.shared.catalog.utils.UUID;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.Device;
import com.squareup.util.Objects;
import com.squareup.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/** Manages a list of pages (with their corresponding {@link CatalogPage} ids), and a cursor. */
@SingleIn(LoggedInScope.class)
public class OrderEntryPages implements Bundler {
  // Maximum number of favorites pages that are kept.
  public static final int MAX_FAVS = 7;

  /**
   * Preference key under which the injected constructor persists the selected page key.
   */
  private static final String LAST_HOME_PAGE = "last-home-page";

  private static final CatalogPageComparator CATALOG_PAGE_COMPARATOR =
      new CatalogPageComparator();
  /**
   * Catalog types whose updates matter to the page list; interestingCatalogTypes returns this set
   * on every device except long tablets.
   */
  private static final CatalogObjectType[] INTERESTING_TYPES =
      {CatalogObjectType.PAGE, CatalogObjectType.ITEM_PAGE_MEMBERSHIP};
  /**
   * Set used on long tablets, built in the static block below by appending DISCOUNT, ITEM and
   * ITEM_CATEGORY to the two base types.
   */
  private static final CatalogObjectType[] INTERESTING_TYPES_LONG;

  static {
    CatalogObjectType[] extraInteresting = {
        CatalogObjectType.DISCOUNT,
        CatalogObjectType.ITEM,
        CatalogObjectType.ITEM_CATEGORY
    };
    List<CatalogObjectType> types = new ArrayList<>(Arrays.asList(INTERESTING_TYPES));
    types.addAll(Arrays.asList(extraInteresting));
    INTERESTING_TYPES_LONG = types.toArray(new CatalogObjectType[types.size()]);
  }

  private final Device device;
  private final Provider<Cogs> cogsProvider;
  private final BehaviorSubject<OrderEntryPageList> pageList;
  private final OrderEntryPageList.Factory pageListFactory;
  private final BundleKey<PageListCache> pageListCacheKey;
  private final BehaviorSubject<OrderEntryPageKey> currentPage;
  private final LibraryListStateManager libraryState;
  private final AccountStatusSettings settings;
  private final EmployeeManagement employeeManagement;
  private final PasscodeEmployeeManagement passcodeEmployeeManagement;
  private final EmployeeManagementModeDecider employeeManagementModeDecider;
  private final Analytics analytics;
  private final ShouldPreLoadOrderEntryPages shouldPreLoadOrderEntryPages;
  /**
   * Last cache posted to pageList. It starts empty so onLoad and loadAndPost can tell that nothing
   * has loaded yet, and only doPageCacheUpdate replaces it.
   */
  private PageListCache pageListCache;

  @Inject OrderEntryPages(AccountStatusSettings settings, Provider<Cogs> cogsProvider,
      Device device, @CheckoutLibraryList LibraryListStateManager libraryState,
      OrderEntryPageList.Factory pageListFactory,
      BundleKey<PageListCache> pageListCacheKey,
      @LoggedInSettings SharedPreferences prefs,
      EmployeeManagement employeeManagement,
      PasscodeEmployeeManagement passcodeEmployeeManagement,
      EmployeeManagementModeDecider employeeManagementModeDecider,
      Analytics analytics,
      ShouldPreLoadOrderEntryPages shouldPreLoadOrderEntryPages) {
    // Wraps the logged-in preferences in an enum setting keyed by LAST_HOME_PAGE so the selected
    // page is kept across sessions; tests pass their own setting through the other constructor.
    this(settings, cogsProvider,
        device,
        new EnumLocalSetting<>(prefs, LAST_HOME_PAGE, OrderEntryPageKey.class),
        libraryState, pageListFactory, pageListCacheKey, employeeManagement,
        passcodeEmployeeManagement, employeeManagementModeDecider, analytics,
        shouldPreLoadOrderEntryPages);
  }

  @VisibleForTesting OrderEntryPages(AccountStatusSettings settings, Provider<Cogs> cogsProvider,
      Device device, LocalSetting<OrderEntryPageKey> currentPageSetting,
      LibraryListStateManager libraryState, OrderEntryPageList.Factory pageListFactory,
      BundleKey<PageListCache> pageListCacheKey,
      EmployeeManagement employeeManagement,
      PasscodeEmployeeManagement passcodeEmployeeManagement,
      EmployeeManagementModeDecider employeeManagementModeDecider, Analytics analytics,
      ShouldPreLoadOrderEntryPages shouldPreLoadOrderEntryPages) {
    this.pageListCache = PageListCache.empty(device);
    this.cogsProvider = cogsProvider;
    this.device = device;
    this.libraryState = libraryState;
    this.pageListFactory = pageListFactory;
    // Seeds the subject with a list built from the empty cache, so subscribers receive a value
    // before any catalog read finishes.
    this.pageList = BehaviorSubject.create(pageListFactory.create(pageListCache));
    this.pageListCacheKey = pageListCacheKey;
    this.settings = settings;
    this.employeeManagement = employeeManagement;
    this.passcodeEmployeeManagement = passcodeEmployeeManagement;
    this.employeeManagementModeDecider = employeeManagementModeDecider;
    this.analytics = analytics;
    this.shouldPreLoadOrderEntryPages = shouldPreLoadOrderEntryPages;

    // With no stored page, a default chosen from the account settings and whether the device is a
    // tablet is stored first, so the plain get() below reads a stored value.
    if (currentPageSetting.get(null) == null) {
      currentPageSetting.set(OrderEntryPageKey.defaultIndex(settings, device.isTablet()));
    }
    this.currentPage = BehaviorSubject.create(currentPageSetting.get());
    // Writes every later page change back to the setting, along with the value the subject replays
    // on subscribe.
    this.currentPage.subscribe(currentPageSetting::set);
  }

  @Override public String getMortarBundleKey() {
    return getClass().getName();
  }

  @Override public void onLoad(Bundle savedInstanceState) {
    // Restores the saved cache only when nothing has loaded yet, so newer catalog data is not
    // replaced by older bundle state. Going through onPagesUpdated also re-selects a sensible
    // current page.
    if (savedInstanceState != null && pageListCache.isEmpty()) {
      PageListCache cache = pageListCacheKey.get(savedInstanceState);
      if (cache != null) {
        onPagesUpdated(cache);
      }
    }
  }

  @Override public void onSave(Bundle outState) {
    // Saves whatever cache is current, including the empty one.
    pageListCacheKey.put(outState, pageListCache);
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onExitScope() {
  }

  public Observable<OrderEntryPageList> observe() {
    return pageList;
  }

  public Observable<OrderEntryPageKey> observeCurrentPage() {
    return currentPage;
  }

  public OrderEntryPageKey getCurrentPage() {
    return currentPage.getValue();
  }

  public void setCurrentPage(OrderEntryPageKey indexKey) {
    // Library sub-tabs first push their filter to the library state and are then published as
    // LIBRARY. A view is logged to analytics only for the keypad and the library.
    AndroidMainThreadEnforcer.checkMainThread();
    if (indexKey.isInLibrary) {
      if (indexKey != OrderEntryPageKey.LIBRARY) {
        libraryState.setLibraryFilter(OrderEntryPageKey.tabToLibraryFilter(indexKey));
        indexKey = OrderEntryPageKey.LIBRARY;
      }
    }
    currentPage.onNext(indexKey);

    switch (indexKey) {
      case KEYPAD:
        analytics.logView(RegisterViewName.CHECKOUT_KEYPAD_VIEW);
        break;
      case LIBRARY:
        analytics.logView(RegisterViewName.CHECKOUT_LIBRARY_VIEW);
        break;
    }
  }

  public void loadAndPost(final @Nullable Runnable callback, final boolean editFavoritesMode) {
    // Phones, and setups where pre-loading is off, get the callback at once with no catalog read
    // and no change to the page list.
    if (device.isPhone() || !shouldPreLoadOrderEntryPages.value()) {
      if (callback != null) callback.run();
      return;
    }

    // The lambda runs against the local catalog, and its return value is delivered to the
    // CatalogCallback below through result.get().
    cogsProvider.get().execute(local -> {
      List<OrderEntryPageKey> widePages = new ArrayList<>();

      // Only long tablets get wide pages; other tablets get an empty wide list. The gift card page
      // is added only when the gift card settings allow it.
      if (device.isLongTablet()) {
        widePages.add(OrderEntryPageKey.ALL_ITEMS);
        widePages.add(OrderEntryPageKey.CATEGORIES);
        widePages.add(OrderEntryPageKey.DISCOUNTS);
        if (settings.getGiftCardSettings().canUseGiftCards()) {
          widePages.add(OrderEntryPageKey.GIFT_CARDS);
        }
      }

      // Pages must be sorted by index first, because deleteEmptyPages renumbers them in the order
      // it sees them.
      List<CatalogPage> sortedIndexedPages =
          deleteEmptyPages(local, sortPages(local.readAllPages()), editFavoritesMode);

      int favPagesSize = sortedIndexedPages.size();
      // For example, nine surviving pages are cut to the first seven; this step does not delete
      // the other two from the catalog. subList is copied because it is only a view of the larger
      // list.
      if (favPagesSize > OrderEntryPages.MAX_FAVS) {
        sortedIndexedPages = new ArrayList<>(sortedIndexedPages.subList(0,
            OrderEntryPages.MAX_FAVS));
      }

      return new PageListCache(sortedIndexedPages, widePages);
    }, new CatalogCallback<PageListCache>() {
      @Override public void call(CatalogResult<PageListCache> result) {
        final PageListCache pageListCache = result.get();
        // An empty current cache has no favorite selection to carry over, so the new cache is
        // posted directly, without the equality check.
        if (OrderEntryPages.this.pageListCache.isEmpty()) {
          doPageCacheUpdate(pageListCache);
        } else {
          // onPagesUpdated is better cause it tries to keep the current page selection sane.
          onPagesUpdated(pageListCache);
        }
        // The callback runs only after the new page list has been posted.
        if (callback != null) callback.run();
      }

      @Override public String toString() {
        return super.toString() + " => " + callback;
      }
    });
  }

  /**
   * Used by OrderEntryPagesRootScoped to decide whether a catalog update should trigger a reload.
   */
  CatalogObjectType[] interestingCatalogTypes() {
    if (device.isLongTablet()) {
      return OrderEntryPages.INTERESTING_TYPES_LONG;
    } else {
      return OrderEntryPages.INTERESTING_TYPES;
    }
  }

  /**
   * 1. Deletes any empty pages, unless in edit favorites mode.
   * 2. Re-indexes the remaining pages as necessary.
   * 3. Keeps or adds a page as the leftmost page if no remaining pages are found.
   * 4. In edit favorites mode, if the list of pages sent in is all non-empty and will fit on a
   * single screen, (<= {@link OrderEntryPages#MAX_FAVS}) then add one empty page at the end.
   * 5. Saves with {@link Catalog.Local#write(java.util.List, java.util.List)} all the changes in one
   * batch.
   *
   * Uses {@link #passcodeEmployeeManagement} and {@link #employeeManagement} to decide whether
   * the user is valid to perform deletes.
   *
   * @param local the database to query into and write out to when saving changes
   * @param sortedIndexedPages the pages as they appear sorted by index
   * @return the list of CatalogPages after filtering and re-indexing the pages that remain
   */
  private List<CatalogPage> deleteEmptyPages(Catalog.Local local, List<CatalogPage> sortedIndexedPages, boolean editFavoritesMode) {
    // resultingPages is returned. pagesToWrite collects new or re-indexed pages, and pagesToDelete
    // collects empty pages dropped outside edit mode.
    List<CatalogPage> resultingPages = new ArrayList<>();
    List<CatalogPage> pagesToWrite = new ArrayList<>();
    List<CatalogPage> pagesToDelete = new ArrayList<>();

    int pageIndex = 0;
    boolean addEmptyPageAtEnd = false;
    for (CatalogPage indexedPage : sortedIndexedPages) {
      CatalogPage resultingPage = indexedPage;
      PageTiles pageTiles = local.findPageTiles(indexedPage.getId());
      // Outside edit mode an empty page is queued for deletion and takes no index, so the pages
      // after it shift down. Example: with indexes 0, 1 and 2 and page 1 empty, old page 2 is
      // copied with index 1 and queued for writing.
      if (pageTiles.tiles.size() == 0 && !editFavoritesMode) {
        pagesToDelete.add(indexedPage);
      } else {
        if (indexedPage.getPageIndex() != pageIndex) {
          resultingPage = indexedPage.copyWithIndex(pageIndex);
          pagesToWrite.add(resultingPage);
        }

        resultingPages.add(resultingPage);
        // In edit mode nothing is dropped, so pageIndex reaches size - 1 only on the last page. If
        // that page has tiles and there are at most MAX_FAVS pages, an empty page is appended
        // later. Example: three pages with a non-empty last one give a fourth, empty page with
        // index 3.
        if (editFavoritesMode
            && pageIndex == sortedIndexedPages.size() - 1
            && pageTiles.tiles.size() > 0
            && sortedIndexedPages.size() <= OrderEntryPages.MAX_FAVS) {
          addEmptyPageAtEnd = true;
        }
        pageIndex++;
      }
    }

    // Deletes, writes and new pages need passcode employee management to be on, or the EDIT_ITEMS
    // permission.
    boolean isValidUser = passcodeEmployeeManagement.isEnabled() ||
        employeeManagement.hasPermission(Permission.EDIT_ITEMS);

    // Here the result still leaves out empty pages and can be empty. Its re-indexed copies are not
    // persisted.
    if (!isValidUser) {
      // Users who can't edit items get the filtered pages without any writes.
      return resultingPages;
    }

    // When every page was empty, the first one (lowest index) is kept rather than deleted, and
    // moved to index 0, so the catalog keeps at least one page.
    if (resultingPages.size() == 0) {
      if (pagesToDelete.size() > 0) {
        // Always keep a page around if everything would be deleted.
        CatalogPage resultingPage = pagesToDelete.remove(0);
        if (resultingPage.getPageIndex() != 0) {
          resultingPage = resultingPage.copyWithIndex(0);
          pagesToWrite.add(resultingPage);
        }
        resultingPages.add(resultingPage);
      } else {
        // no pages at all, add an empty page.
        String newPageToken = UUID.generateId();
        Page message = new Page.Builder()
            .page_index(0)
            .id(newPageToken)
            .build();
        CatalogPage newPage = (CatalogPage) CatalogObjectType.PAGE.newObjectFromMessage(
            newPageToken, message);
        pagesToWrite.add(newPage);
        resultingPages.add(newPage);
      }
    } else if (addEmptyPageAtEnd) {
      String newPageToken = UUID.generateId();
      // The new page's index equals the number of kept pages, which places it right after them.
      int newIndex = resultingPages.size();
      Page message = new Page.Builder()
          .page_index(newIndex)
          .id(newPageToken)
          .build();
      CatalogPage newPage = (CatalogPage) CatalogObjectType.PAGE.newObjectFromMessage(
          newPageToken, message);
      pagesToWrite.add(newPage);
      resultingPages.add(newPage);
    }

    // Writes and deletes go to the catalog in one batch, and only when the local catalog allows
    // writing. The list is returned either way.
    if (local.canWrite()) {
      local.write(pagesToWrite, pagesToDelete);
    }

    return resultingPages;
  }

  private List<CatalogPage> sortPages(List<CatalogPage> allPages) {
    // Sorts a copy, so the caller's list is left unchanged.
    List<CatalogPage> sortedIndexedPages = new ArrayList<>(allPages);
    Collections.sort(sortedIndexedPages, CATALOG_PAGE_COMPARATOR);
    return sortedIndexedPages;
  }

  private void doPageCacheUpdate(PageListCache newPageCache) {
    // Phones never replace the cache or publish a list, so they keep the initial empty cache.
    if (device.isPhone()) {
      return;
    }
    pageListCache = newPageCache;
    OrderEntryPageList newPageList = pageListFactory.create(this.pageListCache);
    pageList.onNext(newPageList);
  }

  private void onPagesUpdated(PageListCache newPageCache) {
    // PageListCache.equals compares both lists, so a reload that changes nothing publishes nothing
    // and keeps the selection as it is.
    if (newPageCache.equals(pageListCache)) {
      // if nothing has changed, then don't do anything.
      return;
    }

    //   * If our current tab is the library or the keypad, keep it.
    //   * If the favorites changed/reordered, go to the same favorite
    //     who moved, or to the first favorite if it was deleted.

    OrderEntryPageKey current = currentPage.getValue();
    // Library and keypad selections are re-published unchanged after the new list is posted.
    if (current == OrderEntryPageKey.LIBRARY ||
        current == OrderEntryPageKey.KEYPAD) {
      // Nothing on the library or the checkout pad to change, we're ok.
      doPageCacheUpdate(newPageCache);
      setCurrentPage(current);
      return;
    }

    OrderEntryPageKey newKey = OrderEntryPageKey.FAV1;
    // The current key's ordinal is used as its position in the old favorites list. Example: if the
    // page at old position 2 is now at position 0, newKey becomes ALL.get(0). A page that was
    // deleted, or a key whose ordinal is not below the old favorites count, falls back to FAV1.
    if (current.ordinal() < pageListCache.favsPages.size()) {
      // Look for the current favorite page in the new list; fall back to the first page.
      CatalogPage page = pageListCache.favsPages.get(current.ordinal());
      for (int i = 0, size = newPageCache.favsPages.size(); i < size; i++) {
        if (newPageCache.favsPages.get(i).getId().equals(page.getId())) {
          // The page moved to a new position, go there!
          newKey = OrderEntryPageKey.ALL.get(i);
          break;
        }
      }
    }
    // The cache is swapped before the page is set, so the new list is already posted when
    // current-page subscribers are notified.
    doPageCacheUpdate(newPageCache);
    setCurrentPage(newKey);
  }

  /**
   * Snapshot of the favorite pages and the wide page keys. It copies its inputs into unmodifiable
   * lists and compares by value, so unchanged reloads are ignored, and it is stored in the Mortar
   * bundle through the injected key.
   */
  public static class PageListCache {
    static PageListCache empty(Device device) {
      List<OrderEntryPageKey> widePages;
      if (device.isLongTablet()) {
        // Long tablets carry ALL_ITEMS even before anything has loaded.
        widePages = Collections.singletonList(OrderEntryPageKey.ALL_ITEMS);
      } else {
        widePages = Collections.emptyList();
      }
      return new PageListCache(Collections.<CatalogPage>emptyList(), widePages);
    }

    final List<CatalogPage> favsPages;
    final List<OrderEntryPageKey> widePages;

    PageListCache(List<CatalogPage> favsPages, List<OrderEntryPageKey> widePages) {
      Preconditions.nonNull(favsPages, "favsPages");
      Preconditions.nonNull(widePages, "widePages");
      this.favsPages = Collections.unmodifiableList(new ArrayList<>(favsPages));
      this.widePages = Collections.unmodifiableList(new ArrayList<>(widePages));
    }

    /**
     * Counts only favorites, so a cache that holds just wide pages is still empty to onLoad and
     * loadAndPost.
     */
    boolean isEmpty() {
      return favsPages.isEmpty();
    }

    @SuppressWarnings({ "EqualsWhichDoesntCheckParameterClass", "SimplifiableIfStatement" })
    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      PageListCache that = (PageListCache) o;
      return favsPages.equals(that.favsPages)
          && widePages.equals(that.widePages);
    }

    @Override public int hashCode() {
      return Objects.hashCode(favsPages, widePages);
    }
  }

  private static class CatalogPageComparator implements Comparator<CatalogPage> {
    @Override public int compare(CatalogPage p1, CatalogPage p2) {
      // Orders pages by ascending page index.
      return p1.getPageIndex() - p2.getPageIndex();
    }
  }
}
