/*
 * Holds the checkout library list's browsing state in a BehaviorRelay seeded from
 * stateSaver.load(). Every change goes through updateHolder, which persists the state and then
 * emits it to observers of holder(). The filter setter and setModeToSingleCategory log a
 * FilterEvent, and only setModeToSingleCategory enters SINGLE_CATEGORY. onCogsUpdate falls back to
 * the device's default state when the browsed category may have vanished. The placeholder builders
 * divide rewards and gift card tiles between the top level and the all-items list, depending on
 * whether the device is a narrow tablet. placeholderClicked turns a tapped tile into either a
 * filter change or a Flow screen.
 */
package com.squareup.librarylist

import com.jakewharton.rxrelay.BehaviorRelay
import com.squareup.analytics.Analytics
import com.squareup.cogs.CatalogUpdateEvent
import com.squareup.giftcardactivation.GiftCardActivationFlow
import com.squareup.librarylist.LibraryListConfiguration.Placeholder
import com.squareup.librarylist.LibraryListState.Filter
import com.squareup.librarylist.LibraryListState.Filter.ALL_CATEGORIES
import com.squareup.librarylist.LibraryListState.Filter.ALL_DISCOUNTS
import com.squareup.librarylist.LibraryListState.Filter.ALL_ITEMS
import com.squareup.librarylist.LibraryListState.Filter.ALL_SERVICES
import com.squareup.librarylist.LibraryListState.Filter.SINGLE_CATEGORY
import com.squareup.redeemrewardsapi.RedeemRewardsFlow
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.LIBRARY_LIST_SHOW_SERVICES
import com.squareup.shared.catalog.models.CatalogObjectType
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer
import com.squareup.util.Device
import rx.Observable
import shadow.flow.Flow

class RealLibraryListStateManager(
  private val features: Features,
  private val analytics: Analytics,
  private val device: Device,
  private val settings: AccountStatusSettings,
  private val redeemRewardsFlow: RedeemRewardsFlow,
  private val giftCardActivationFlow: GiftCardActivationFlow,
  private val libraryListConfiguration: LibraryListConfiguration,
  private val stateSaver: LibraryListStateSaver
) : LibraryListStateManager {
  private val holder: BehaviorRelay<CheckoutLibraryListState> =
      BehaviorRelay.create(stateSaver.load())

  override var libraryFilter: Filter
    /**
     * Use [holder] instead where possible.
     */
    @Deprecated(message = "Use {@link #holder()} instead. ")
    get() = holder.value.filter
    set(filter) {
      // A single-category state needs the category's id, name, abbreviation and color, which only
      // setModeToSingleCategory gets from a LibraryEntry.
      if (filter == SINGLE_CATEGORY) {
        throw IllegalArgumentException("Call setModeToSingleCategory() instead.")
      }
      updateHolder(CheckoutLibraryListState(filter))
      analytics.logEvent(FilterEvent(filter))
    }

  @Deprecated(message = "Use [#topLevel] instead.")
  override val isTopLevel: Boolean
    get() {
      val libraryFilter = libraryFilter
      // On a long-landscape tablet every filter except SINGLE_CATEGORY counts as top level;
      // elsewhere only ALL_CATEGORIES does. So ALL_ITEMS on a phone is not top level.
      return if (device.isLandscapeLongTablet) libraryFilter != SINGLE_CATEGORY else
        libraryFilter == ALL_CATEGORIES
    }

  override val currentCategoryId: String?
    /**
     * See [getLibraryFilter]
     */
    @Deprecated(message = "Use {@link #holder()} instead.")
    get() = holder.value.currentCategoryId

  override val currentCategoryName: String?
    /**
     * See [getLibraryFilter]
     */
    @Deprecated(message = "Use {@link #holder()} instead.")
    get() = holder.value.currentCategoryName

  /**
   * True for a tablet that is not in long landscape; it decides where the rewards and gift card
   * tiles appear.
   */
  private val isNarrowTablet: Boolean
    get() = device.isTablet && !device.isLandscapeLongTablet

  override fun goBack(): Boolean {
    // Returns true after resetting to ALL_CATEGORIES, or false when already at the top level so
    // the caller can handle back itself.
    if (!isTopLevel) {
      libraryFilter = ALL_CATEGORIES
      return true
    }

    return false
  }

  override fun holder(): Observable<CheckoutLibraryListState> {
    return holder
  }

  override fun onCogsUpdate(event: CatalogUpdateEvent) {
    // Fails unless called on the main thread, where the relay's state is read and replaced.
    AndroidMainThreadEnforcer.checkMainThread()
    val currentHolder = holder.value
    // Only single-category browsing depends on a catalog object still existing, so every other
    // filter ignores updates.
    if (currentHolder.filter != SINGLE_CATEGORY) return
    // We are browsing a category and something has changed.
    // So maybe this category has been deleted
    // And a reset is required
    if (event.hasMultipleUpdateBatches()) {
      // Several update batches are not inspected one by one; the state is reset to the default
      // unconditionally.
      updateHolder(CheckoutLibraryListState.getDefaultHolder(device))
    } else if (event.hasOneOf(CatalogObjectType.ITEM_CATEGORY)) {
      // Only the deletion of the category being browsed triggers a reset. The loop stops at the
      // first match so the reset happens once.
      for (deleted in event.deleted) {
        if (deleted.type === CatalogObjectType.ITEM_CATEGORY) {
          if (deleted.id == currentHolder.currentCategoryId) {
            updateHolder(CheckoutLibraryListState.getDefaultHolder(device))
            break
          }
        }
      }
    }
  }

  override fun setModeToSingleCategory(entry: LibraryEntry) {
    updateHolder(
        CheckoutLibraryListState(SINGLE_CATEGORY, entry.objectId, entry.name, entry.abbreviation,
            entry.color
        )
    )
    analytics.logEvent(FilterEvent(SINGLE_CATEGORY, entry.name))
  }

  /**
   * The output order is fixed as rewards, gift cards, items, services, custom amount, discounts.
   * Each entry must be in the configuration, and some also need an account setting or feature
   * flag.
   */
  override fun buildCategoryPlaceholders(): List<Placeholder> {
    val placeholders = libraryListConfiguration.topLevelPlaceholders
    val topLevelPlaceholders = mutableListOf<Placeholder>()

    // Only show Rewards/GiftCard Placeholders on tablet (without long landscape)
    if (isNarrowTablet) {
      if (placeholders.contains(Placeholder.REWARDS_FLOW) && settings.canUseRewards()) {
        topLevelPlaceholders.add(Placeholder.REWARDS_FLOW)
      }

      if (placeholders.contains(Placeholder.ALL_GIFT_CARDS) &&
          settings.giftCardSettings.canUseGiftCards()
      ) {
        topLevelPlaceholders.add(Placeholder.ALL_GIFT_CARDS)
      }
    }

    if (placeholders.contains(Placeholder.ALL_ITEMS)) {
      topLevelPlaceholders.add(Placeholder.ALL_ITEMS)
    }

    if (placeholders.contains(Placeholder.ALL_SERVICES) &&
        features.isEnabled(LIBRARY_LIST_SHOW_SERVICES)
    ) {
      topLevelPlaceholders.add(Placeholder.ALL_SERVICES)
    }

    if (placeholders.contains(Placeholder.CUSTOM_AMOUNT)) {
      topLevelPlaceholders.add(Placeholder.CUSTOM_AMOUNT)
    }

    if (placeholders.contains(Placeholder.ALL_DISCOUNTS)) {
      topLevelPlaceholders.add(Placeholder.ALL_DISCOUNTS)
    }

    return topLevelPlaceholders
  }

  /**
   * This complements buildCategoryPlaceholders. Here rewards and gift cards appear only when the
   * device is not a narrow tablet and the caller is not hiding them.
   */
  override fun buildAllItemsPlaceholders(shouldHideRewardsAndGiftCards: Boolean): List<Placeholder> {
    val allItemsPlaceholders = mutableListOf<Placeholder>()
    // Rewards/GiftCard Placeholders go here unless on a tablet without long landscape
    if (!isNarrowTablet) {
      if (libraryListConfiguration.topLevelPlaceholders.contains(Placeholder.REWARDS_FLOW) &&
          settings.canUseRewards() &&
          !shouldHideRewardsAndGiftCards
      ) {
        allItemsPlaceholders.add(Placeholder.REWARDS_FLOW)
      }

      if (libraryListConfiguration.topLevelPlaceholders.contains(Placeholder.ALL_GIFT_CARDS) &&
          settings.giftCardSettings.canUseGiftCards() &&
          !shouldHideRewardsAndGiftCards
      ) {
        allItemsPlaceholders.add(Placeholder.ALL_GIFT_CARDS)
      }
    }

    return allItemsPlaceholders
  }

  override fun buildGiftCardPlaceholder(shouldHideRewardsAndGiftCards: Boolean): List<Placeholder> {
    // Unlike the other builders, this checks neither the configuration nor the gift card settings.
    if (!shouldHideRewardsAndGiftCards) {
      return listOf(Placeholder.ALL_GIFT_CARDS)
    }
    return emptyList()
  }

  override fun placeholderClicked(
    placeholder: Placeholder,
    flow: Flow
  ) {
    // Items, services and discounts change the filter. Gift cards and rewards navigate through
    // flow instead. CUSTOM_AMOUNT must be intercepted before this call, otherwise it throws.
    when (placeholder) {
      Placeholder.ALL_ITEMS -> libraryFilter = ALL_ITEMS
      Placeholder.ALL_SERVICES -> libraryFilter = ALL_SERVICES
      Placeholder.ALL_DISCOUNTS -> libraryFilter = ALL_DISCOUNTS
      Placeholder.ALL_GIFT_CARDS -> flow.set(giftCardActivationFlow.activationScreen())
      Placeholder.REWARDS_FLOW -> flow.set(redeemRewardsFlow.firstScreen)
      Placeholder.CUSTOM_AMOUNT ->
        throw IllegalStateException("Caller must handle CUSTOM_AMOUNT!")
    }
  }

  private fun updateHolder(value: CheckoutLibraryListState) {
    // Saving before emitting means a subscriber reacting to the new value never sees it ahead of
    // the persisted copy.
    stateSaver.save(value)
    holder.call(value)
  }
}
