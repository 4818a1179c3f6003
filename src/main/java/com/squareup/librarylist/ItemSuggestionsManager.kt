/*
 * Picks starter item suggestions by the merchant's category code and remembers which ones the
 * merchant has already acted on. getTopLevelItemSuggestions checks a feature flag, chooses the
 * retail or food list by MCC, then drops every suggestion whose name is in the saved-suggestions
 * preference. Saving and deleting a suggestion both add its name to that same preference, so
 * either action hides it from later lists. Deletion also posts a catalog update event on the bus.
 */
package com.squareup.librarylist

import com.f2prateek.rx.preferences2.Preference
import com.squareup.analytics.Analytics
import com.squareup.analytics.RegisterTapName
import com.squareup.analytics.RegisterViewName
import com.squareup.badbus.BadBus
import com.squareup.cogs.CatalogUpdateEvent
import com.squareup.librarylist.LibraryListConfiguration.ItemSuggestion
import com.squareup.settings.server.Features
import com.squareup.settings.server.UserSettingsProvider
import javax.inject.Inject

class ItemSuggestionsManager @Inject constructor(
  private val features: Features,
  private val userSettings: UserSettingsProvider,
  @SavedItemSuggestions private val savedItemSuggestionsPref: Preference<Set<String>>,
  private val analytics: Analytics,
  private val bus: BadBus,
) {
  /**
   * Returns a list of ItemSuggestions to be displayed at the top-level.
   *
   * If we're not meant to display suggestions for this merchant, an emptyList will be returned.
   *
   * If we have no more suggestions that we should show, an emptyList will be returned.
   */
  fun getTopLevelItemSuggestions(): List<ItemSuggestion> {
    // The feature flag is checked first, so with the flag off no MCC lookup or preference read
    // happens and the result is empty.
    val suggestions = if (!features.isEnabled(Features.Feature.ORDER_ENTRY_LIBRARY_ITEM_SUGGESTIONS)) {
      emptyList()
    } else if (RETAIL_MCCS.contains(userSettings.mcc)) {
      filterUnsavedSuggestions(getRetailSuggestions())
    } else if (FOOD_MCCS.contains(userSettings.mcc)) {
      filterUnsavedSuggestions(getFoodSuggestions())
    } else {
      emptyList()
    }

    // The view is logged only when something will be shown, e.g. not when the flag is off, the MCC
    // is in neither set, or all three names are saved.
    if (suggestions.isNotEmpty()) {
      analytics.logView(RegisterViewName.ORDER_ENTRY_ITEM_SUGGESTIONS)
    }

    return suggestions
  }

  fun markItemSuggestionAsSaved(suggestionName: String) {
    analytics.logTap(RegisterTapName.ORDER_ENTRY_ITEM_SUGGESTION_SAVE)
    putItemSuggestionInStore(suggestionName)
  }

  fun deleteItemSuggestion(suggestionName: String) {
    analytics.logTap(RegisterTapName.ORDER_ENTRY_ITEM_SUGGESTION_DELETE)
    putItemSuggestionInStore(suggestionName)

    // Only deletion posts this event, and it does so after the preference write, so anything
    // reacting to it reads the updated set.
    bus.post(CatalogUpdateEvent(true))
  }

  private fun putItemSuggestionInStore(suggestionName: String) {
    // Copies the stored set, adds to the copy and writes it back whole; a name already present
    // leaves the set unchanged.
    val suggestions = savedItemSuggestionsPref.get().toMutableSet()
    suggestions.add(suggestionName)
    savedItemSuggestionsPref.set(suggestions)
  }

  private fun filterUnsavedSuggestions(suggestions: List<ItemSuggestion>): List<ItemSuggestion> {
    val savedSuggestions = savedItemSuggestionsPref.get()

    // Keeps input order and matches by name only, e.g. with "Hat" saved the retail list becomes
    // Shipping then T-Shirt.
    return suggestions.mapNotNull { suggestion ->
      if (!savedSuggestions.contains(suggestion.name)) {
        suggestion
      } else {
        null
      }
    }
  }

  /**
   * Every suggestion is priced at zero in the merchant's own currency; the first argument is the
   * icon text.
   */
  private fun getRetailSuggestions() = listOf(
    ItemSuggestion("\ud83d\udce6", "Shipping", amount = 0L, currencyCode = userSettings.currencyCode),
    ItemSuggestion("\ud83d\udc52", "Hat", amount = 0L, currencyCode = userSettings.currencyCode),
    ItemSuggestion(
      "\ufe0f\ud83d\udc5a",
      "T-Shirt",
      amount = 0L,
      currencyCode = userSettings.currencyCode
    ),
  )

  private fun getFoodSuggestions() = listOf(
    ItemSuggestion("\ud83d\udca7", "Water", amount = 0L, currencyCode = userSettings.currencyCode),
    ItemSuggestion("\ud83c\udf54", "Sandwich", amount = 0L, currencyCode = userSettings.currencyCode),
    ItemSuggestion("\ufe0f\u2615", "Coffee", amount = 0L, currencyCode = userSettings.currencyCode),
  )

  /**
   * Membership in these sets alone decides which suggestion list, if any, a merchant gets.
   */
  private companion object {
    // Merchant category codes of retail businesses.
    val RETAIL_MCCS = setOf(
      5999,
      5691,
      5641,
      5611,
      5699,
      5399,
      5941,
      5310,
      5732,
      5131,
    )
    // Merchant category codes of food businesses.
    val FOOD_MCCS = setOf(
      5812,
      5411,
      5499,
      5814,
      5462,
    )
  }
}
