/*
 * Shows the checkout item library as a list: it runs catalog queries through Cogs.execute, gets
 * the resulting LibraryCursor back in a callback, and passes it with placeholders and item
 * suggestions to CheckoutLibraryListAdapter. Each search gets a query id built from the search
 * text or the current filter, so a search matching the running query or the loaded cursor is
 * skipped. Library state changes and catalog update events from the bus both start new searches.
 * View actions send taps and long presses to the entry handler or to library state. The presenter
 * holds the cursor and closes it on scope exit, and a callback closes any result that arrives
 * after cancellation or without a view.
 */
package com.squareup.librarylist;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterTapName;
import com.squareup.api.items.Item;
import com.squareup.badbus.BadBus;
import com.squareup.catalogapi.CatalogIntegrationController;
import com.squareup.cogs.CatalogUpdateEvent;
import com.squareup.cogs.Cogs;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.librarylist.log.CheckoutLibrarySearchEvent;
import com.squareup.prices.DiscountRulesLibraryCursor;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.quantity.PerUnitFormatter;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.shared.catalog.CatalogCallback;
import com.squareup.shared.catalog.CatalogResult;
import com.squareup.shared.catalog.models.CatalogObjectType;
import com.squareup.shared.catalog.synthetictables.CategoriesAndEmpty;
import com.squareup.shared.catalog.synthetictables.LibraryCursor;
import com.squareup.shared.catalog.synthetictables.LibraryEntry;
import com.squareup.shared.catalog.synthetictables.LibraryTableReader;
import com.squareup.shared.catalog.utils.DiscountBundle;
import com.squareup.shared.i18n.Localizer;
import com.squareup.text.DurationFormatter;
import com.squareup.text.Formatter;
import com.squareup.ui.photo.ItemPhoto;
import com.squareup.ui.settings.tiles.TileAppearanceSettings;
import com.squareup.util.Clock;
import com.squareup.util.Device;
import com.squareup.util.Percentage;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.RxJavaInteropExtensionsKt;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Provider;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

public class SimpleLibraryListPresenter extends ViewPresenter<LibraryListView> implements LibraryListPresenter {
    /**
     * Cursor count at or below which top-level item suggestions are added when there is no search
     * text; a library with 2 entries shows them, one with 3 does not.
     */
    private static final int ITEM_THRESHOLD_FOR_ITEM_SUGGESTIONS_VISIBILITY = 2;

    /**
     * Created in onEnterScope, so it exists before onLoad attaches it to the view; tests can
     * replace it through setListAdapter.
     */
    protected CheckoutLibraryListAdapter adapter;

    protected final BadBus bus;

    /**
     * Latest query result, set by setLibraryQueryResults or setCategoryQueryResults and closed in
     * onExitScope; it stays null until the first query returns, which hasCursor relies on.
     */
    protected LibraryCursor cursor;
    /**
     * Query id that produced the current cursor; newLibrarySearch compares against it to skip a
     * search that would load the same data again.
     */
    private String currentCursorQueryId;
    protected final LibraryListEntryHandler entryHandler;
    protected final LibraryListConfiguration configuration;
    /**
     * Non-null only while an item or text search query is outstanding; hasPendingQuery tests it,
     * and the callback sets it back to null when its result is handled.
     */
    private LibraryQueryCallback queryCallback;
    /**
     * Outstanding categories query, cleared by its callback once the result arrives.
     */
    private LibraryCategoriesQueryCallback categoryQueryCallback;

    protected final LibraryListStateManager libraryState;
    protected final LibraryListAssistant libraryListAssistant;

    private final ItemPhoto.Factory itemPhotos;
    private final Localizer catalogLocalizer;
    private final AccountStatusSettings settings;
    private final PerUnitFormatter priceFormatter;
    private final Formatter<Percentage> percentageFormatter;
    private final TimeZone timeZone;
    private final DurationFormatter durationFormatter;
    private final CurrencyCode currencyCode;
    private final TileAppearanceSettings tileAppearanceSettings;
    private final Flow flow;
    private final Res res;
    private final Provider<Cogs> cogsProvider;
    private final Analytics analytics;
    private final Device device;
    private final DiscountRulesLibraryCursor.Factory discountCursorFactory;
    private final DiscountBundle.Factory discountBundleFactory;
    private final Features features;
    private final CatalogIntegrationController catalogIntegrationController;

    // Null unless the current cursor came from the categories query.
    private Boolean isLibraryEmpty;

    /**
     * Stores the injected collaborators; only the clock is used right away, and only its time zone
     * is kept, for wrapping discount cursors when the pricing engine is on.
     */
    public SimpleLibraryListPresenter(
            Res res,
            Provider<Cogs> cogsProvider,
            ItemPhoto.Factory itemPhotos,
            PerUnitFormatter priceFormatter,
            Formatter<Percentage> percentageFormatter,
            DurationFormatter durationFormatter,
            CurrencyCode currencyCode,
            Features features,
            AccountStatusSettings settings,
            TileAppearanceSettings tileAppearanceSettings,
            LibraryListStateManager libraryState,
            Flow flow,
            Device device,
            DiscountRulesLibraryCursor.Factory discountCursorFactory,
            DiscountBundle.Factory discountBundleFactory,
            Clock clock,
            BadBus bus,
            LibraryListEntryHandler entryHandler,
            LibraryListConfiguration configuration,
            LibraryListAssistant libraryListAssistant,
            Localizer catalogLocalizer,
            Analytics analytics,
            CatalogIntegrationController catalogIntegrationController) {
        this.res = res;
        this.itemPhotos = itemPhotos;
        this.priceFormatter = priceFormatter;
        this.percentageFormatter = percentageFormatter;
        this.durationFormatter = durationFormatter;
        this.currencyCode = currencyCode;
        this.features = features;
        this.settings = settings;
        this.tileAppearanceSettings = tileAppearanceSettings;
        this.libraryState = libraryState;
        this.flow = flow;
        this.device = device;
        this.cogsProvider = cogsProvider;
        this.discountCursorFactory = discountCursorFactory;
        this.discountBundleFactory = discountBundleFactory;
        this.timeZone = clock.getTimeZone();
        this.bus = bus;
        this.entryHandler = entryHandler;
        this.configuration = configuration;
        this.libraryListAssistant = libraryListAssistant;
        this.catalogLocalizer = catalogLocalizer;
        this.analytics = analytics;
        this.catalogIntegrationController = catalogIntegrationController;
    }

    @Override
    protected void onEnterScope(MortarScope scope) {
        // Every emission from the library state holder, such as a filter or category change,
        // starts an unfiltered search; the subscription is disposed when the scope exits.
        MortarScopes.disposeOnExit(scope,
                RxJavaInteropExtensionsKt.toV2Observable(libraryState.holder())
                        .subscribe(__ -> newLibrarySearch("")));

        // Catalog updates can force a refresh; onCogsUpdate decides which event types count.
        MortarScopes.disposeOnExit(scope, bus.events(CatalogUpdateEvent.class)
                .subscribe(this::onCogsUpdate));
        // The adapter expects a predicate for disabled rows, so the negation of
        // isLibraryEntryEnabled is passed. Text tile mode is read once, when the scope is entered,
        // and not again while the scope lives.
        adapter = new CheckoutLibraryListAdapter(itemPhotos, priceFormatter, percentageFormatter,
                durationFormatter, currencyCode, tileAppearanceSettings.isTextTileMode(),
                entry -> !isLibraryEntryEnabled(entry), res, catalogIntegrationController);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        super.onLoad(bundle);

        // The adapter outlives the view inside the scope, so the same instance is reattached each
        // time a view loads.
        getView().setListAdapter(adapter);

        // The subscription is dropped when the view detaches; any action type other than the three
        // handled here throws.
        RxViews.unsubscribeOnDetach(getView(),
                () -> getView().getAction().subscribe(action -> {
                    if (action instanceof LibraryListView.Action.OpenItemsApplet) {
                        openItemsApplet();

                    } else if (action instanceof LibraryListView.Action.LibraryItemClicked) {
                        LibraryListView.Action.LibraryItemClicked libraryItemClicked =
                                (LibraryListView.Action.LibraryItemClicked) action;

                        libraryListItemClicked(
                                libraryItemClicked.getView(),
                                libraryItemClicked.getPosition());

                    } else if (action instanceof LibraryListView.Action.LibraryItemLongClicked) {
                        LibraryListView.Action.LibraryItemLongClicked itemLongClicked =
                                (LibraryListView.Action.LibraryItemLongClicked) action;

                        libraryListItemLongClicked(
                                itemLongClicked.getView(),
                                itemLongClicked.getPosition());

                    } else {
                        throw new IllegalArgumentException("Unknown state: " + action);
                    }
                }));

        if (bundle == null) {
            // First start, not coming back from rotate.
            newLibrarySearch("");

        } else if (hasCursor()) {
            // Reuse the cursor we already have.
            updateList();
            // showLibrary uses the adapter count to choose between the list, the no-results view
            // and the empty-library view.
            showLibrary();

        } else if (hasPendingQuery()) {
            // Still running, do nothing and wait for it to end.

        } else {
            // No cursor and no running query; start a new search.
            newLibrarySearch("");
        }
    }

    @Override
    protected void onExitScope() {
        // Marks a pending item query canceled before the cursor closes, so a late result is closed
        // by its callback instead of being shown.
        cancelQueryCallback();
        closeCursor();
    }

    /**
     * Starts a search unless the same query is already running or already loaded.
     */
    public void newLibrarySearch(String searchText) {
        // Null text fails here; an empty string means no text search, and the current filter is
        // used.
        Preconditions.nonNull(searchText, "searchText");

        // For example, text "tea" gives "SEARCH-tea", blank text with ALL_ITEMS gives "ALL_ITEMS",
        // and blank text in a single category gives "SINGLE_CATEGORY" plus that category id.
        String searchTextQueryId = buildQueryId(searchText);
        if (hasPendingQuery()
                && (searchTextQueryId.equals(queryCallback.queryId))) {
            // If we're already running this query, do nothing
            return;
        }
        if (hasCursor()
                && (searchTextQueryId.equals(currentCursorQueryId))) {
            // If we have a relevant cursor and the search phrases match, do nothing
            return;
        }

        // If we're searching or loading a new filter, clear the list
        if (hasView()) {
            getView().resetListPosition();
        }
        // Reached only when the id matches neither the running query nor the loaded cursor.
        searchLibrary(searchText);
    }

    /**
     * Builds the extra rows shown next to the cursor's entries and hands everything to the
     * adapter. After a categories result (isLibraryEmpty set), only category placeholders can
     * appear; otherwise placeholders depend on filter and search text, and suggestions on how few
     * entries the cursor holds.
     */
    public void updateList() {
        // Both start empty, so filters not handled below, or any search text, get no placeholders.
        List<LibraryListConfiguration.Placeholder> placeholders = Collections.emptyList();
        List<LibraryListConfiguration.ItemSuggestion> itemSuggestions = Collections.emptyList();

        // Null after setLibraryQueryResults and non-null after setCategoryQueryResults, which is
        // how the two result kinds are told apart here.
        if (isLibraryEmpty == null) {
            boolean hasSearchText = hasSearchText();
            if (libraryState.getLibraryFilter() == LibraryListState.Filter.ALL_ITEMS
                    && !hasSearchText) {
                // placeholders are not shown with search text, ItemSuggestions are
                placeholders = libraryState.buildAllItemsPlaceholders(
                        shouldHideGiftCardsAndRewards());
            } else if (libraryState.getLibraryFilter() == LibraryListState.Filter.ALL_GIFT_CARDS
                    && !hasSearchText) {
                cursor.close();
                placeholders = libraryState.buildGiftCardPlaceholder(
                        shouldHideGiftCardsAndRewards());
            }
            // getSafeCursorCount treats a null or closed cursor as 0 entries, so suggestions
            // appear in that case too.
            if (!hasSearchText && getSafeCursorCount() <= ITEM_THRESHOLD_FOR_ITEM_SUGGESTIONS_VISIBILITY) {
                // show ItemSuggestions when the library item count is small
                itemSuggestions = configuration.getTopLevelItemSuggestions();
            }
        } else {
            // True when the configuration always allows category placeholders; otherwise only when
            // the library has content and the device is not a landscape long tablet. Example: flag
            // off and library empty gives false, so no placeholders.
            boolean willShowPlaceholders =
                    configuration.getCanAlwaysShowCategoryPlaceholders()
                            || !(isLibraryEmpty || device.isLandscapeLongTablet());
            if (willShowPlaceholders) {
                placeholders = libraryState.buildCategoryPlaceholders();
            }
        }

        /*
         * Attach the adapter to the view in case it was detached
         * while a search was running.
         */
        if (hasView()) {
            getView().setListAdapter(adapter);
        }
        // The feature is read on every update, so a toggle takes effect on the next refresh.
        boolean shouldShowCreateNewItemRow =
                features.isEnabled(Features.Feature.ORDER_ENTRY_LIBRARY_CREATE_NEW_ITEM);
        adapter.update(cursor, placeholders, itemSuggestions, shouldShowCreateNewItemRow);
    }

    /**
     * @return true if the gift card and rewards placeholders should be hidden
     */
    private boolean shouldHideGiftCardsAndRewards() {
        // Hides them only when the flag is on and the cursor has no entries, counting a null or
        // closed cursor as empty.
        return features.isEnabled(Features.Feature.ORDER_ENTRY_LIBRARY_HIDE_GIFTCARDS_REWARDS_IF_NO_ITEMS)
                && getSafeCursorCount() == 0;
    }

    /**
     * Guards count reads so a cursor that is not loaded yet or already closed counts as 0 instead
     * of being queried.
     */
    private int getSafeCursorCount() {
        return (cursor == null || cursor.isClosed()) ? 0 : cursor.getCount();
    }

    /**
     * Called by LibraryQueryCallback with a finished cursor and its query id, and by tests; it
     * redraws the list and then picks which state view to show.
     */
    @VisibleForTesting public void setLibraryQueryResults(LibraryCursor cursor, String queryId) {
        this.cursor = cursor;
        // Cleared so updateList() builds the filter-specific placeholders.
        this.isLibraryEmpty = null;
        currentCursorQueryId = queryId;

        updateList();
        showLibrary();
    }

    /**
     * Counterpart for the categories query; keeping isLibraryEmpty non-null sends updateList down
     * the category-placeholder branch.
     */
    @VisibleForTesting
    public void setCategoryQueryResults(LibraryCursor cursor, String queryId,
            boolean isLibraryEmpty) {
        currentCursorQueryId = queryId;
        this.cursor = cursor;
        this.isLibraryEmpty = isLibraryEmpty;

        updateList();
        showLibrary();
    }

    @VisibleForTesting public void setListAdapter(final CheckoutLibraryListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Short press on a library row.
     */
    @VisibleForTesting
    public void libraryListItemClicked(View row, int position) {
        libraryListAssistant.logLibraryListItemClicked();

        // Taps on disabled rows are ignored, but the click has already been logged above.
        if (!adapter.isEnabled(position)) {
            return;
        }

        // Assumes every list row is a LibraryItemListNohoRow; any other row view would throw
        // ClassCastException on this cast.
        LibraryItemListNohoRow libraryRow = (LibraryItemListNohoRow) row;
        final LibraryEntry entry = adapter.getItem(position);
        // A null entry marks a row that comes from no cursor entry: the create-new button, an item
        // suggestion or a placeholder.
        if (entry == null) {
            onCreateNewOrSuggestionOrPlaceholderClicked(position);
        } else if (entry.getType() == CatalogObjectType.ITEM_CATEGORY) {
            // clicking a category drills down into the category
            libraryState.setModeToSingleCategory(entry);
        } else if (entry.getType() == CatalogObjectType.DISCOUNT) {
            entryHandler.discountClicked(libraryRow.getItemThumbnail(), entry, true);
            getView().hideKeyboard();
        } else if (entry.getType() == CatalogObjectType.ITEM) {
            // The item goes to the handler together with the cursor's search filter; entries of
            // any type other than category, discount or item match no branch and the tap does
            // nothing.
            entryHandler.itemClicked(libraryRow.getItemThumbnail(), entry, cursor.getSearchFilter());
            getView().hideKeyboard();
        }
    }

    /**
     * Checks run in order: create-new button, then suggestion; any other row is read from the
     * adapter as a placeholder.
     */
    private void onCreateNewOrSuggestionOrPlaceholderClicked(int position) {
        if (isCreateNewItemButton(position)) {
            entryHandler.createNewLibraryItemClicked();
            return;
        }

        if (isItemSuggestion(position)) {
            LibraryListConfiguration.ItemSuggestion itemSuggestion = adapter.getItemSuggestion(position);
            entryHandler.itemSuggestionClicked(itemSuggestion);
            return;
        }

        LibraryListConfiguration.Placeholder placeholder = adapter.getPlaceholder(position);
        // Custom amount goes to the entry handler; every other placeholder goes to library state
        // below.
        if (placeholder == LibraryListConfiguration.Placeholder.CUSTOM_AMOUNT) {
            entryHandler.customAmountClicked();
            return;
        }

        // Rewards taps are logged, then still passed to library state like any other placeholder.
        if (placeholder == LibraryListConfiguration.Placeholder.REWARDS_FLOW) {
            analytics.logTap(RegisterTapName.CHECKOUT_REDEEM_REWARDS);
        }

        libraryState.placeholderClicked(placeholder, flow);
    }

    private boolean isCreateNewItemButton(int position) {
        return adapter.isCreateNewItemButton(position);
    }

    private boolean isItemSuggestion(int position) {
        return adapter.isItemSuggestion(position);
    }

    /**
     * Long press on a library row.
     * Handled at the same level as a normal item tap for categories and discounts, but allowed here
     * for items only.
     */
    @VisibleForTesting
    public void libraryListItemLongClicked(View row, int position) {
        // Logged even when the configuration turns long clicks off.
        libraryListAssistant.logLibraryListItemLongClicked();

        // With long clicks off, a long press does nothing at all, not even the regular tap.
        if (!configuration.getCanLongClickOnItem()) {
            return;
        }

        LibraryEntry entry = adapter.getItem(position);
        // Falls through to regular tap if category or discount or gift card.
        if (entry == null
                || entry.getType() != CatalogObjectType.ITEM
                || entry.getItemType() == Item.Type.GIFT_CARD) {
            // Reuses the short-tap path, including its enabled check and its handling of null
            // entries.
            libraryListItemClicked(row, position);
        } else {
            LibraryItemListNohoRow libraryRow = (LibraryItemListNohoRow) row;
            entryHandler.itemLongClicked(libraryRow.getItemThumbnail(), entry, cursor.getSearchFilter());
            getView().hideKeyboard();
        }
    }

    private void openItemsApplet() {
        libraryListAssistant.openItemsApplet();
    }

    private boolean hasSearchText() {
        return libraryListAssistant.getHasSearchText();
    }

    /**
     * Always issues a query with no duplicate check; newLibrarySearch and forceRefreshLibrary
     * decide when to call it. Blank text with ALL_CATEGORIES runs the categories query; every
     * other case runs an item or name query.
     */
    private void searchLibrary(String searchText) {
        // Text made only of spaces is non-empty and gets logged, even though it is treated as
        // blank further down.
        if (!searchText.isEmpty()) {
            // Only log searches that are actually searching for text.
            analytics.logEvent(new CheckoutLibrarySearchEvent(searchText));
        }

        if (device.isLandscapeLongTablet() && hasView()) {
            // Detach the adapter while the search runs.
            getView().setListAdapter(null);
        }

        // Cancel any pending query callback
        // (they may not be cancelable, but set them canceled so we don't use the results)
        cancelQueryCallback();
        // Filter and category id are copied into final locals now, so the query lambda uses the
        // values from when the search started even if state changes before it runs.
        final LibraryListState.Filter libraryFilter = libraryState.getLibraryFilter();
        final String currentCategoryId = libraryState.getCurrentCategoryId();

        // Search and display new cursor whether we're searching by text or by filter.
        String queryId = buildQueryId(searchText);

        if (libraryFilter == LibraryListState.Filter.ALL_CATEGORIES && Strings.isBlank(searchText)) {
            // Search all categories if no text search.
            categoryQueryCallback = new LibraryCategoriesQueryCallback(queryId);
            // Cogs runs the lambda with its catalog and hands the return value to the callback
            // given as the second argument.
            cogsProvider.get().execute(cogs -> {
                LibraryTableReader libraryTableReader =
                        cogs.getSyntheticTableReader(LibraryTableReader.class);
                return libraryTableReader.readAllUsedCategoriesAndEmpty(
                        settings.supportedCatalogItemTypesExcluding());
            }, categoryQueryCallback);
        } else {
            // The constructor rejects the ALL_CATEGORIES id, which this branch never builds: blank
            // text with that filter took the branch above, and any text gives a "SEARCH-" id.
            queryCallback = new LibraryQueryCallback(queryId);
            cogsProvider.get().execute(cogs -> {
                LibraryTableReader libraryTableReader =
                        cogs.getSyntheticTableReader(LibraryTableReader.class);
                LibraryCursor libraryCursor;
                // The filter only matters for blank text; with text, names are searched across
                // items and discounts whatever the filter is.
                if (Strings.isBlank(searchText)) {
                    switch (libraryFilter) {
                        case ALL_CATEGORIES:
                            // Unreachable here, because that combination was routed to the
                            // categories query above.
                            throw new IllegalStateException("This case (ALL_CATEGORIES with "
                                    + "blank search text) has been handled above.");
                        case SINGLE_CATEGORY:
                            // Gift card item types are left out of category, item and name
                            // queries; only ALL_GIFT_CARDS reads them.
                            libraryCursor = libraryTableReader.findCatalogItemsForCategoryId(
                                    currentCategoryId,
                                    settings.supportedCatalogItemTypesExcluding(Item.Type.GIFT_CARD));
                            break;
                        case ALL_SERVICES:
                            libraryCursor = libraryTableReader.readAllServices();
                            break;
                        case ALL_ITEMS:
                            libraryCursor = libraryTableReader.readItemsWithTypes(
                                    settings.supportedCatalogItemTypesExcluding(Item.Type.GIFT_CARD));
                            break;
                        case ALL_GIFT_CARDS:
                            libraryCursor = libraryTableReader.readAllGiftCards();
                            break;
                        case ALL_DISCOUNTS:
                            libraryCursor = libraryTableReader.readAllDiscounts();
                            // With the pricing engine on, the plain discount cursor is wrapped by
                            // the factory, using the stored time zone, the discount bundle factory
                            // and the catalog localizer.
                            if (features.isEnabled(Features.Feature.USE_PRICING_ENGINE)) {
                                libraryCursor = discountCursorFactory.fromDiscountsCursor(
                                        cogs, libraryCursor, timeZone,
                                        discountBundleFactory, catalogLocalizer);
                            }
                            break;
                        default:
                            throw new IllegalStateException("Unknown mode: " + libraryFilter);
                    }
                } else {
                    // We have search text; search items and discounts by name.
                    libraryCursor =
                            libraryTableReader.wordPrefixSearchForItemsOrDiscountsByName(
                                    searchText,
                                    settings.supportedCatalogItemTypesExcluding(Item.Type.GIFT_CARD),
                            false);
                }
                return libraryCursor;
            }, queryCallback);
        }
    }

    /**
     * Refresh after catalog changes. A running query is left alone. With a cursor, the scroll
     * position is cached and the adapter's current filter is searched again through searchLibrary
     * directly, because newLibrarySearch would skip it: the id, such as "SEARCH-tea", matches the
     * loaded cursor.
     */
    protected void forceRefreshLibrary() {
        if (hasPendingQuery()) return; // Don't interfere with a running query

        if (hasCursor()) {
            cacheListPosition();
            searchLibrary(adapter.getCurrentFilter());
        } else {
            // Refresh the library contents
            newLibrarySearch("");
        }
    }

    protected boolean hasCursor() {
        return cursor != null;
    }

    /**
     * Tracks only item and text search queries; categories queries live in categoryQueryCallback.
     */
    private boolean hasPendingQuery() {
        return queryCallback != null;
    }

    /**
     * An empty adapter with search text shows no results, an empty adapter without text shows the
     * empty view for the filter, and anything else shows the list.
     */
    private void showLibrary() {
        if (adapter.getCount() == 0 && hasSearchText()) {
            getView().showNoResults();
            return;
        }

        if (adapter.getCount() == 0 && !hasSearchText()) {
            showEmptyLibrary();
            return;
        }

        getView().showLibrary();
    }

    /**
     * Empty view with the stack glyph, a header and a note; the edit-items button appears only if
     * the configuration allows it.
     */
    private void showNoContent(String header, String note) {
        boolean showEditItems = configuration.getCanShowEditItemsButton();
        getView().showEmptyLibraryView(GlyphTypeface.Glyph.CIRCLE_STACK, header, note,
                showEditItems);
    }

    /**
     * Called when the list is empty and we aren't searching by text.
     */
    private void showEmptyLibrary() {
        // Reached only when the adapter is empty and there is no search text.
        LibraryListState.Filter libraryFilter = libraryState.getLibraryFilter();
        String currentCategoryName = libraryState.getCurrentCategoryName();

        switch (libraryFilter) {
            case ALL_DISCOUNTS:
                getView().showEmptyLibraryView(GlyphTypeface.Glyph.CIRCLE_TAG,
                        res.getString(R.string.item_library_empty_discounts_note_title));
                break;
            case ALL_GIFT_CARDS:
                getView().showEmptyLibraryView(GlyphTypeface.Glyph.CIRCLE_GIFT_CARD,
                        res.getString(R.string.item_library_empty_gift_cards_note_title));
                break;
            case ALL_CATEGORIES:
                // Landscape long tablets get a short categories message; other devices get the
                // title and the note that points to the items applet.
                if (device.isLandscapeLongTablet()) {
                    getView().showEmptyLibraryView(GlyphTypeface.Glyph.CIRCLE_STACK,
                            res.getString(R.string.item_library_empty_categories));
                } else {
                    showNoContent(res.getString(R.string.item_library_empty_note_title),
                            res.getString(R.string.item_library_empty_note_message_items_applet));
                }
                break;
            case SINGLE_CATEGORY:
                // The category name is put into the "category_name" slot of the phrase before
                // formatting.
                getView().showEmptyLibraryView(GlyphTypeface.Glyph.CIRCLE_STACK,
                        res.phrase(R.string.item_library_empty_category_note_title)
                                .put("category_name", currentCategoryName)
                                .format()
                                .toString());
                break;
            case ALL_ITEMS:
                // Phones and landscape long tablets get the title and note with the edit-items
                // option; other devices get a title alone.
                if (device.isPhone() || device.isLandscapeLongTablet()) {
                    showNoContent(res.getString(R.string.item_library_empty_note_title),
                            res.getString(R.string.item_library_empty_note_message_items_applet));
                } else {
                    getView().showEmptyLibraryView(GlyphTypeface.Glyph.CIRCLE_STACK,
                            res.getString(R.string.item_library_empty_items_title));
                }
                break;
            case ALL_SERVICES:
                if (device.isPhone() || device.isLandscapeLongTablet()) {
                    showNoContent(res.getString(R.string.item_library_empty_note_services_title),
                            res.getString(
                                    R.string.item_library_empty_note_services_message_items_applet));
                } else {
                    getView().showEmptyLibraryView(GlyphTypeface.Glyph.CIRCLE_STACK,
                            res.getString(R.string.item_library_empty_services_title));
                }
                break;
            default:
                // A new filter value needs a case here as well as in searchLibrary and, if it
                // needs its own id, in buildQueryId.
                throw new IllegalArgumentException("Unknown library mode: " + libraryFilter);
        }
    }

    private boolean isLibraryEntryEnabled(@Nullable LibraryEntry entry) {
        // Rows without an entry (placeholders, suggestions, create-new button) stay enabled.
        if (entry == null) return true;

        // Categories are always enabled so drill-down works; every other entry is checked with the
        // entry handler by type and object id.
        if (entry.getType() == CatalogObjectType.ITEM_CATEGORY) {
            return true;
        }

        return entryHandler.isEntryEnabled(entry.getType(), entry.getObjectId());
    }

    /**
     * Ids cannot collide across kinds: enum names cannot contain "-", so no filter id starts with
     * "SEARCH-", and each filter has its own name.
     */
    private String buildQueryId(String searchText) {
        LibraryListState.Filter libraryFilter = libraryState.getLibraryFilter();
        String id;
        if (!Strings.isBlank(searchText)) {
            id = searchQueryId(searchText);
        } else {
            switch (libraryFilter) {
                case SINGLE_CATEGORY:
                    String currentCategoryId = libraryState.getCurrentCategoryId();
                    id = singleCategoryQueryId(currentCategoryId);
                    break;
                default:
                    id = filterQueryId(libraryFilter);
                    break;
            }
        }
        return id;
    }

    private String searchQueryId(String searchText) {
        return "SEARCH-" + searchText;
    }

    private String singleCategoryQueryId(String currentCategoryId) {
        // For example, category id "abc" gives "SINGLE_CATEGORYabc".
        return LibraryListState.Filter.SINGLE_CATEGORY.name() + currentCategoryId;
    }

    private String filterQueryId(LibraryListState.Filter libraryFilterMode) {
        return libraryFilterMode.name();
    }

    /**
     * Delivers the categories cursor together with the empty-library flag; cancel only sets a
     * flag, so the query keeps running, but its result is closed instead of shown.
     */
    public class LibraryCategoriesQueryCallback implements CatalogCallback<CategoriesAndEmpty> {
        private boolean canceled;
        private final String queryId;

        LibraryCategoriesQueryCallback(String queryId) {
            this.queryId = queryId;
        }

        @Override public void call(CatalogResult<CategoriesAndEmpty> categoriesAndEmptyResult) {
            CategoriesAndEmpty categoriesAndEmpty = categoriesAndEmptyResult.get();
            LibraryCursor cursor = categoriesAndEmpty.categoryCursor;

            // A canceled result, or one that arrives with no view, is closed at once so the cursor
            // is never left open.
            if (canceled || getView() == null) {
                cursor.close();
            } else {
                setCategoryQueryResults(cursor, queryId, categoriesAndEmpty.isLibraryEmpty);
            }
            // Cleared in both cases, once the result has been handled.
            categoryQueryCallback = null;
        }

        public void cancel() {
            canceled = true;
        }
    }

    /**
     * Delivers item and text search cursors; cancelQueryCallback sets its flag when a newer search
     * starts or the scope exits.
     */
    public class LibraryQueryCallback implements CatalogCallback<LibraryCursor> {
        private boolean canceled;
        private final String queryId;

        LibraryQueryCallback(String queryId) {
            // Categories ids must use LibraryCategoriesQueryCallback; the id "ALL_CATEGORIES"
            // throws here.
            if (queryId.equals(LibraryListState.Filter.ALL_CATEGORIES.name())) {
                throw new UnsupportedOperationException(
                        "Use " + LibraryCategoriesQueryCallback.class.getSimpleName() + " instead");
            }

            this.queryId = queryId;
        }

        @Override public void call(CatalogResult<LibraryCursor> libraryCursorResult) {
            LibraryCursor cursor = libraryCursorResult.get();
            if (canceled || getView() == null) {
                cursor.close();
            } else {
                setLibraryQueryResults(cursor, queryId);
            }
            queryCallback = null;
        }

        public void cancel() {
            canceled = true;
        }
    }

    /**
     * Marks the pending item query canceled and drops the reference; when its result arrives,
     * call() closes it.
     */
    private void cancelQueryCallback() {
        if (hasPendingQuery()) {
            queryCallback.cancel();
            queryCallback = null;
        }
    }

    /**
     * Skips a null or already closed cursor so close is not called twice.
     */
    private void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * With no view, there is no position to cache.
     */
    private void cacheListPosition() {
        if (getView() == null) return;
        getView().cacheListPosition();
    }

    /**
     * Library state always sees the event first; the list refreshes only when an item suggestion
     * is deleted or discounts, items, images, variations or categories change.
     */
    private void onCogsUpdate(CatalogUpdateEvent event) {
        libraryState.onCogsUpdate(event);
        if (event.isItemSuggestionDeleted() || event.hasOneOf(CatalogObjectType.DISCOUNT, CatalogObjectType.ITEM,
                CatalogObjectType.ITEM_IMAGE, CatalogObjectType.ITEM_VARIATION, CatalogObjectType.ITEM_CATEGORY)) {
            forceRefreshLibrary();
        }
    }
}
