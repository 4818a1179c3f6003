/*
 * Emits the system locale once on subscription and again on each locale-changed broadcast. It
 * reads from system resources rather than from the application context.
 */
package com.squareup.locale

import android.app.Application
import android.content.res.Resources
import android.os.Build
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.thread.Main
import com.squareup.util.rx2.registerForIntents
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.Locale
import javax.inject.Inject

@SingleIn(AppScope::class)
class RealLocaleChangedNotifier @Inject constructor(
  context: Application,
  @Main private val mainScheduler: Scheduler
) : LocaleChangedNotifier {
  /**
   * Broadcasts switch to the main scheduler before the locale is read; the first value is computed
   * on the subscribing thread.
   */
  override val locale: Observable<Locale> =
      context.registerForIntents("android.intent.action.LOCALE_CHANGED")
          .observeOn(mainScheduler)
          .map { systemLocale() }
          .startWith(Observable.fromCallable { systemLocale() })

  /**
   * From API N, the first entry of the locale list is the primary locale; earlier versions expose
   * a single locale.
   */
  private fun systemLocale(): Locale =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Resources.getSystem().configuration.locales[0]
      else Resources.getSystem().configuration.locale
}
