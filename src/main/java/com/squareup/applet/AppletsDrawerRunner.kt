/*
 * Two PublishRelays carry drawer toggle requests and reported drawer state changes to subscribers
 * of the publisher methods; a PublishRelay holds no value, so only subscribers present when
 * toggleDrawer or drawerStateChanged is called receive it.
 */
package com.squareup.applet

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.dagger.SingleInMainActivity
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Relays drawer toggle requests and drawer state changes.
 */
@SingleInMainActivity
open class AppletsDrawerRunner @Inject constructor() {

  private val toggleDrawerPublishRelay = PublishRelay.create<Unit>()
  private val drawerStatePublishRelay = PublishRelay.create<AppletsDrawerRunner.DrawerState>()

  open fun toggleDrawerPublisher(): Observable<Unit> = toggleDrawerPublishRelay

  open fun drawerStatePublisher(): Observable<DrawerState> = drawerStatePublishRelay

  fun toggleDrawer() = toggleDrawerPublishRelay.accept(Unit)

  fun drawerStateChanged(newState: DrawerState) = drawerStatePublishRelay.accept(newState)

  enum class DrawerState {
    OPEN,
    CLOSED
  }
}
