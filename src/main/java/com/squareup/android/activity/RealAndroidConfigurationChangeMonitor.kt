/*
 * Turns calls to fireOnConfigurationMaybeChanged into Unit emissions on
 * onConfigurationMaybeChanged, with one instance per app scope.
 */
package com.squareup.android.activity

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.util.AndroidConfigurationChangeMonitor
import io.reactivex.Observable
import javax.inject.Inject

@SingleIn(AppScope::class)
class RealAndroidConfigurationChangeMonitor @Inject constructor() :
  AndroidConfigurationChangeMonitor {
  private val _onConfigurationMaybeChanged: PublishRelay<Unit> = PublishRelay.create()
  override val onConfigurationMaybeChanged: Observable<Unit> = _onConfigurationMaybeChanged

  override fun fireOnConfigurationMaybeChanged() {
    // PublishRelay keeps no value, so subscribers added after this call never see it.
    _onConfigurationMaybeChanged.accept(Unit)
  }

}
