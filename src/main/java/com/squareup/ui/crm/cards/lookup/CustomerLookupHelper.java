package com.squareup.ui.crm.cards.lookup;

import com.squareup.crm.RolodexContactLoader;

import kotlin.Unit;

import rx.Observable;

/** Wires a customer lookup box to a contact loader's search term. */
public final class CustomerLookupHelper {
  private CustomerLookupHelper() {
  }

  /**
   * The terms to search for: each term as it is typed, searched after the loader's wait, and the
   * current term again, searched at once, when the search button is pressed.
   */
  public static Observable<RolodexContactLoader.SearchTerm> contactLoaderSearchTerm(
      Observable<String> searchTerm, Observable<Unit> onSearchClicked) {
    return Observable.merge(
        searchTerm.map(term -> new RolodexContactLoader.SearchTerm(term, true)),
        onSearchClicked.withLatestFrom(searchTerm,
            (clicked, term) -> new RolodexContactLoader.SearchTerm(term, false)));
  }
}
