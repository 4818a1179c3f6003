/*
 * Loads a contact's events page by page for the shared loader base class. A nonblank contact token
 * set on the main thread becomes the input. Each fetch requests one page of events using the page
 * size and key from the paging parameters. A successful reply yields its events plus the next
 * paging key read from the response's list options. A failed call becomes an error response, and
 * refresh throws until a token is set.
 */
package com.squareup.crm

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.datafetch.AbstractLoader.PagingParams
import com.squareup.datafetch.AbstractLoader.Response
import com.squareup.datafetch.LoaderError.ThrowableError
import com.squareup.protos.client.rolodex.Event
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

@RolodexEventLoader.SharedScope
class RealRolodexEventLoader @Inject constructor(
  connectivityMonitor: ConnectivityMonitor,
  @Main mainScheduler: Scheduler,
  @Main private val threadEnforcer: ThreadEnforcer,
  private val rolodex: RolodexServiceHelper
) : RolodexEventLoader(connectivityMonitor, mainScheduler, threadEnforcer) {
  /**
   * Holds the latest token; its value stays null until setContactToken first accepts one, which
   * refresh checks.
   */
  internal val contactToken = BehaviorRelay.create<String>()

  override fun setContactToken(token: String) {
    // Unlike a require, this check throws IllegalStateException for a blank token.
    check(token.isNotBlank()) { "contactToken cannot be blank." }
    threadEnforcer.confine()
    contactToken.accept(token)
  }

  /**
   * Repeated identical tokens are collapsed, so only a changed token emits new input.
   */
  override fun input(): Observable<String> = contactToken.distinctUntilChanged()

  override fun fetch(
    input: String,
    pagingParams: PagingParams,
    onSubscribe: Consumer<Disposable>
  ): Single<Response<String, Event>> {
    // Any ShowFailure is reduced to an error with a fixed "Request failed." message, dropping the
    // failure's own details.
    return rolodex.listEventsForContact(
      input,
      pagingParams.pageSize,
      pagingParams.pagingKey
    )
      .doOnSubscribe(onSubscribe)
      .map { response ->
        when (response) {
          is HandleSuccess ->
            Response.Success(
              input,
              pagingParams,
              response.response.event,
              response.response.list_option.paging_key
            )
          is ShowFailure ->
            Response.Error(
              input,
              pagingParams,
              ThrowableError(Throwable("Request failed."))
            )
        }
      }
  }

  override fun refresh() {
    // Calling refresh before any token is set fails here rather than loading with no input.
    check(!contactToken.value.isNullOrBlank()) { "contactToken must be set." }
    super.refresh()
  }
}
