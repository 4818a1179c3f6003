/*
 * Publishes each onActivityResult call as an IntentResult to subscribers of results(). The
 * PublishRelay keeps no history, so only observers subscribed at the time of the call receive it.
 * One instance is shared per app scope.
 */
package com.squareup.ui

import android.content.Intent
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Provides access to handling activity result calls
 */
@SingleIn(AppScope::class)
class ActivityResultHandler @Inject constructor() {
  private val results = PublishRelay.create<IntentResult>()

  fun results(): Observable<IntentResult> = results

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    results.accept(IntentResult(requestCode, resultCode, data))
  }

  data class IntentResult(val requestCode: Int, val resultCode: Int, val data: Intent?)
}
