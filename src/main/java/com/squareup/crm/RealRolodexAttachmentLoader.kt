/*
 * Loads a contact's attachments for the shared loader base class. A contact token is set on the
 * main thread and becomes the loader's input. Each fetch asks the rolodex service for that contact
 * and maps the reply to a success carrying its attachment list, or to a generic error. refresh
 * refuses to run until a nonblank token has been set.
 */
package com.squareup.crm

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.datafetch.AbstractLoader.PagingParams
import com.squareup.datafetch.AbstractLoader.Response
import com.squareup.datafetch.LoaderError.ThrowableError
import com.squareup.protos.client.rolodex.Attachment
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

@RolodexAttachmentLoader.SharedScope
class RealRolodexAttachmentLoader @Inject constructor(
  connectivityMonitor: ConnectivityMonitor,
  @param:Main mainScheduler: Scheduler,
  @param:Main private val threadEnforcer: ThreadEnforcer,
  private val rolodex: RolodexServiceHelper
) : RolodexAttachmentLoader(connectivityMonitor, mainScheduler, threadEnforcer) {
  private val contactToken = BehaviorRelay.create<String>()

  override fun setContactToken(token: String) {
    // A blank token throws IllegalArgumentException here, before the thread check.
    require(token.isNotBlank()) { "contactToken cannot be blank" }
    // Token changes must come from the thread this enforcer guards, the main thread by its
    // injection qualifier.
    threadEnforcer.confine()
    contactToken.accept(token)
  }

  /**
   * Setting the same token twice emits it only once.
   */
  override fun input(): Observable<String> = contactToken.distinctUntilChanged()

  public override fun fetch(
    input: String,
    pagingParams: PagingParams,
    onSubscribe: Consumer<Disposable>
  ): Single<Response<String, Attachment>> {
    // The onSubscribe consumer receives the request's disposable at subscription. A ShowFailure
    // carries no detail onward; it becomes an error with a fixed message. A success passes an
    // empty string as the paging key.
    return rolodex.getContact(input, true)
      .doOnSubscribe(onSubscribe)
      .map { response ->
        when (response) {
          is HandleSuccess ->
            Response.Success(
              input,
              pagingParams,
              response.response.contact.attachments,
              ""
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
    // The relay's value is null until the first token is accepted, so refresh before
    // setContactToken throws IllegalStateException.
    check(!contactToken.value.isNullOrBlank()) { "contactToken must be set." }
    super.refresh()
  }
}
