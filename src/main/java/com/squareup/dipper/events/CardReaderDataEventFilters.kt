package com.squareup.dipper.events

import rx.Observable

/**
 * Provides filtered subsets of the [CardReaderDataEvent]s.
 */
object CardReaderDataEventFilters {
  /**
   * @return [Observable] with only [AclEvent]s.
   */
  fun aclEventFilter(observable: Observable<CardReaderDataEvent>): Observable<AclEvent> {
    // ofType drops every non-AclEvent and casts the rest to AclEvent.
    return observable.ofType(AclEvent::class.java)
  }
}
