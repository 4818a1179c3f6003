/*
 * Holds the current customer search term in a relay that starts as an empty string. Both setters
 * push the new term, and searchTerm() replays the latest value to each new subscriber and drops
 * consecutive repeats.
 */
package com.squareup.ui.crm.cards.lookup;

import com.jakewharton.rxrelay.BehaviorRelay;

import javax.inject.Inject;

import rx.Observable;

import shadow.mortar.ViewPresenter;

@CustomerLookupView.SharedScope class CustomerLookupPresenter extends ViewPresenter<CustomerLookupView> {

  private final BehaviorRelay<String> searchTerm = BehaviorRelay.create("");

  @Inject CustomerLookupPresenter() {
  }

  void setSearchTerm(CustomerLookupView view, String searchTerm) {
    this.searchTerm.call(searchTerm);
  }

  Observable<String> searchTerm() {
    return searchTerm.distinctUntilChanged();
  }

  void onSearchTermChanged(String searchTerm) {
    this.searchTerm.call(searchTerm);
  }
}
