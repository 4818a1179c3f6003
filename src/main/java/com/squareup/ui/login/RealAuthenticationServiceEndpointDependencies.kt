/*
 * Bundles the authentication and password services, a resource accessor and a main-thread
 * scheduler into one interface. Implementation receives each of them through its injected
 * constructor and exposes them unchanged.
 */
package com.squareup.ui.login

import com.squareup.server.account.AuthenticationService
import com.squareup.server.account.PasswordService
import com.squareup.thread.Main
import com.squareup.util.Res
import io.reactivex.Scheduler
import javax.inject.Inject

/**
 * Services and helpers needed by the authentication endpoints.
 */
interface RealAuthenticationServiceEndpointDependencies {
  val authenticationService: AuthenticationService
  val passwordService: PasswordService
  val res: Res
  val mainScheduler: Scheduler

  class Implementation @Inject constructor(
    override val authenticationService: AuthenticationService,
    override val passwordService: PasswordService,
    @Main override val mainScheduler: Scheduler,
    override val res: Res
  ) : RealAuthenticationServiceEndpointDependencies
}
