package com.squareup.librarylist

import com.jakewharton.rxrelay.BehaviorRelay
import com.jakewharton.rxrelay.PublishRelay
import com.squareup.analytics.Analytics
import com.squareup.analytics.RegisterTapName
import com.squareup.analytics.event.v1.TapEvent
import com.squareup.cogs.CatalogUpdateEvent
import com.squareup.librarylist.LibraryListConfiguration.Placeholder
import com.squareup.librarylist.LibraryListState.Filter
import com.squareup.shared.catalog.models.CatalogObjectType
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import com.squareup.util.Device
import com.squareup.util.RxTuples
import rx.Observable
import rx.Scheduler
import rx.subscriptions.SerialSubscription
import shadow.mortar.MortarScope
import timber.log.Timber

class RealLibraryListManager(
  private val analytics: Analytics,
  private val device: Device,
  private val configuration: LibraryListConfiguration,
  private val libraryListSearcher: LibraryListSearcher,
  private val mainScheduler: Scheduler
) : LibraryListManager {

  /** Actions pushed by [goBack], [catalogUpdate], [viewFilter] and the other public methods. **/
  private val back = PublishRelay.create<Action.Back>()
  private val catalogUpdate = PublishRelay.create<Action.CatalogUpdate>()
  private val viewPlaceholder = PublishRelay.create<Action.ViewPlaceholder>()
  private val viewFilter = PublishRelay.create<Action.ViewFilter>()
  private val viewCategory = PublishRelay.create<Action.ViewCategory>()
  private val search = PublishRelay.create<Action.Search>()

  // Emptiness of the library as last reported by a top-level result; filter and search
  // results reuse it.
  private var isLibraryEmpty = true

  /**
   * Holds the merged action subscription made in onEnterScope. Actions pushed before then, or
   * after onExitScope, reach no subscriber and are lost, since PublishRelay does not replay.
   */
  private val subscription = SerialSubscription()

  private val currentState: BehaviorRelay<LibraryListState> = BehaviorRelay.create()

  /**
   * Identical consecutive states cause no new query. For example, goBack at top level re-emits the
   * same state and is swallowed here. switchMap drops an earlier query when a newer state arrives,
   * so only results for the latest state are emitted.
   */
  override val results: Observable<LibraryListResults> = currentState
      .distinctUntilChanged()
      .doOnNext { Timber.d("currentState: $it") }
      .switchMap {
        // The search text decides the query. Any non-blank text uses searchByName, whatever the
        // filter or top-level flag.
        val searchText = it.searchQuery.searchText
        val topLevelPlaceholders = configuration.topLevelPlaceholders

        // Special case: We're at the top level AND not currently in search.
        if (it.isTopLevel && searchText.isBlank()) {
          libraryListSearcher.topLevelSearch(it, topLevelPlaceholders).toObservable()
        } else if (searchText.isBlank()) {
          libraryListSearcher.readFromFilter(it, topLevelPlaceholders).toObservable()
        } else {
          libraryListSearcher.searchByName(it, topLevelPlaceholders).toObservable()
        }
      }
      .doOnNext { Timber.d("CatalogQueryResult: $it") }
      .map {
        return@map when (it) {
          is CatalogQueryResult.TopLevelResult -> {
            // Side effect inside map. Filter and search results report whichever value the last
            // top-level result stored. Before any top-level result arrives, they report true.
            isLibraryEmpty = it.isLibraryEmpty
            LibraryListResults(
                currentState = it.state,
                cursor = it.categoriesAndEmpty.categoryCursor,
                // With a single placeholder there is nothing to choose, so no header placeholders are shown.
                placeholders = if (configuration.topLevelPlaceholders.size == 1) listOf() else
                  configuration.topLevelPlaceholders,
                isLibraryEmpty = it.isLibraryEmpty
            )
          }
          is CatalogQueryResult.FilterResult -> {
            LibraryListResults(
                currentState = it.state,
                cursor = it.libraryCursor,
                placeholders = listOf(),
                isLibraryEmpty = isLibraryEmpty
            )
          }
          is CatalogQueryResult.SearchByNameResult -> {
            LibraryListResults(
                currentState = it.state,
                cursor = it.libraryCursor,
                placeholders = listOf(),
                isLibraryEmpty = isLibraryEmpty
            )
          }
        }
      }
      .doOnNext { Timber.d("LibraryListResults: $it") }

  private sealed class Action {
    object Back : Action()
    data class CatalogUpdate(val event: CatalogUpdateEvent) : Action()
    data class ViewPlaceholder(val placeholder: LibraryListConfiguration.Placeholder) : Action()
    data class ViewFilter(val filter: Filter) : Action()
    data class ViewCategory(val libraryEntry: LibraryEntry) : Action()
    data class Search(val searchText: String) : Action()
  }

  override fun onEnterScope(scope: MortarScope) {
    // Seeded before any subscription, because withLatestFrom drops every action until currentState
    // has emitted once. The first state is always a top-level state.
    currentState.call(topLevelFilter())

    /** When we start the list, the current state will match what we display. **/
    val updateCurrentState = listOf(
        back.withLatestFrom(currentState) { _, state -> state }
            .map { if (!it.isTopLevel) topLevelFilter() else it },

        /**
         * When a catalog update comes in, refresh the list by emitting a new state.
         * If the user is looking at a deleted category, pop back to top level.
         */
        catalogUpdate.map { it.event }
            .withLatestFrom(currentState, RxTuples.toPair())
            .map { (event, state) ->
              return@map when {
                // If no change to single category filter, nothing to do.
                state.filter != Filter.SINGLE_CATEGORY -> null
                // If there are multiple commits, bail to top level and stop considering.
                event.hasMultipleUpdateBatches() -> topLevelFilter()
                // If there are deleted categories and one of them is the one we were looking at...
                event.hasOneOf(CatalogObjectType.ITEM_CATEGORY) && event.deleted.any { deleted ->
                  deleted.type == CatalogObjectType.ITEM_CATEGORY && deleted.id == state.currentCategoryId
                } -> topLevelFilter()
                // If no good reason to bail to top level, the user won't care that something changed that
                // wasn't what they're looking at.
                else -> null
              }
            }
            .filter { it != null }
            .map { it!! }
            .subscribeOn(mainScheduler),

        /** Handle a place in-app linking to the list with a set filter. **/
        viewPlaceholder.withLatestFrom(currentState, RxTuples.toPair())
            .map { (action, state) ->
              val selectedFilter = when (action.placeholder) {
                Placeholder.ALL_ITEMS -> Filter.ALL_ITEMS
                Placeholder.ALL_SERVICES -> Filter.ALL_SERVICES
                Placeholder.ALL_DISCOUNTS -> Filter.ALL_DISCOUNTS
                Placeholder.ALL_GIFT_CARDS -> Filter.ALL_GIFT_CARDS
                // Throwing here errors the merged action stream. After that, later actions stop
                // updating the state, so callers must route these two placeholders elsewhere.
                Placeholder.REWARDS_FLOW -> throw IllegalStateException("Caller must handle REWARDS FLOW!")
                Placeholder.CUSTOM_AMOUNT -> throw IllegalStateException("Caller must handle CUSTOM_AMOUNT!")
              }
              // copy keeps the current search text and category fields. With non-blank search
              // text, the new filter is queried through searchByName rather than readFromFilter.
              state.copy(
                  filter = selectedFilter,
                  isTopLevel = false
              )
            },

        /** Changing filters, adjusting query. Causes list to refresh. **/
        viewFilter.withLatestFrom(currentState, RxTuples.toPair())
            .map { (selectedFilter, state) ->
              state.copy(
                  filter = selectedFilter.filter,
                  isTopLevel = false
              )
            }
            .doOnNext {
              // Logged for every selection, even when the filter is unchanged and
              // distinctUntilChanged later suppresses the query.
              analytics.logEvent(FilterEvent(filter = it.filter))
            },
        /** Changing single category filter, adjusting query. Causes list to refresh. **/
        viewCategory.withLatestFrom(currentState, RxTuples.toPair())
            .map { (selectedCategory, state) ->
              state.copy(
                  filter = Filter.SINGLE_CATEGORY,
                  currentCategoryId = selectedCategory.libraryEntry.objectId,
                  currentCategoryName = selectedCategory.libraryEntry.name,
                  currentCategoryAbbreviation = selectedCategory.libraryEntry.abbreviation,
                  currentCategoryColor = selectedCategory.libraryEntry.color,
                  isTopLevel = false
              )
            }
            .doOnNext {
              // Log the tap event
              analytics.logEvent(FilterEvent(filter = Filter.SINGLE_CATEGORY, category_name = it.currentCategoryName))
            },
        search.map { it.searchText }
            .withLatestFrom(currentState, RxTuples.toPair())
            .filter { (newSearchText, state) -> newSearchText != state.searchQuery.searchText }
            .map { (newSearchText, state) ->
              state.copy(
                  searchQuery = LibraryListState.SearchQuery(
                      newSearchText,
                      buildQueryId(state, newSearchText)
                  ),
                  isTopLevel = false
              )
            }
    )

    // Pull values as soon as they're pushed
    subscription.set(Observable.merge(updateCurrentState)
        .subscribe { value ->
          currentState.call(value)
        })
  }

  override fun onExitScope() {
    // An unsubscribed SerialSubscription immediately unsubscribes anything set afterwards.
    // Entering scope again on this instance would therefore not process actions.
    subscription.unsubscribe()
  }

  class FilterEvent @JvmOverloads constructor(
    filter: Filter,
    val category_name: String? = null
  ) : TapEvent(RegisterTapName.ITEM_LIBRARY_FILTER) {
    /**
     * The enum name string is stored, so the event carries the filter's name rather than the enum
     * value.
     */
    val filter = filter.name
  }

  override fun goBack() {
    back.call(Action.Back)
  }

  override fun catalogUpdate(event: CatalogUpdateEvent) {
    catalogUpdate.call(Action.CatalogUpdate(event))
  }

  override fun viewFilter(filter: Filter) {
    viewFilter.call(Action.ViewFilter(filter))
  }

  override fun viewPlaceholder(placeholder: Placeholder) {
    viewPlaceholder.call(Action.ViewPlaceholder(placeholder))
  }

  override fun viewCategory(category: LibraryEntry) {
    viewCategory.call(Action.ViewCategory(category))
  }

  override fun search(searchText: String) {
    search.call(Action.Search(searchText))
  }

  /**
   * Builds a fresh state, so search text and category fields fall back to the LibraryListState
   * defaults rather than carrying over.
   */
  private fun topLevelFilter(): LibraryListState {
    return LibraryListState(
        filter = getTopLevelFilter(),
        isTopLevel = true
    )
  }

  private fun getTopLevelFilter(): Filter {
    // A single placeholder maps straight to its filter, and no header placeholders are shown for
    // it. Two or more fall back to the device-based default.
    return if (configuration.topLevelPlaceholders.size == 1) {
      when (configuration.topLevelPlaceholders.first()) {
        Placeholder.ALL_ITEMS -> Filter.ALL_ITEMS
        Placeholder.ALL_SERVICES -> Filter.ALL_SERVICES
        Placeholder.ALL_DISCOUNTS -> Filter.ALL_DISCOUNTS
        Placeholder.ALL_GIFT_CARDS -> Filter.ALL_GIFT_CARDS
        // Reached from onEnterScope and goBack. A configuration whose only placeholder is
        // REWARDS_FLOW or CUSTOM_AMOUNT fails as soon as the scope is entered.
        Placeholder.REWARDS_FLOW, Placeholder.CUSTOM_AMOUNT -> throw IllegalArgumentException("Can't convert ${configuration.topLevelPlaceholders
            .first()} to a Filter")
      }
    } else {
      if (device.isTablet()) {
        // Tablets start on the category list, phones on all items.
        Filter.ALL_CATEGORIES
      } else {
        Filter.ALL_ITEMS
      }
    }
  }

}
