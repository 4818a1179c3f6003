package com.squareup.push

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Service for registration and management of push tokens and messages as well as access to the
 * [PushGateway] associated with this push service.
 */
interface PushService {
  /**
   * Enables push messages and emits the resulting registrations.
   */
  fun enable(): Observable<PushServiceRegistration>

  /**
   * Disables push messages. Completes when the operation is done.
   */
  fun disable(): Completable

  /** Observes push messages that are received for this service. */
  fun observeMessages(): Observable<PushServiceMessage>

  /** Access the [PushGateway] associated with this push service. */
  fun getPushGateway(): PushGateway
}
