/*
 * Turns AccessibilityManager state changes into an Rx stream. Each subscription registers its own
 * listener that forwards the enabled flag, and removes that listener when the subscription is
 * disposed.
 */
package com.squareup.accessibility

import android.view.accessibility.AccessibilityManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class TalkBackStateSubscriber(private val settings: AccessibilitySettings) : ObservableOnSubscribe<Boolean> {
  override fun subscribe(emitter: ObservableEmitter<Boolean>) {
    // Emits only when the state changes. Nothing is emitted at subscribe time.
    val listener = AccessibilityManager.AccessibilityStateChangeListener { enabled -> emitter.onNext(enabled) }
    settings.accessibilityManager.addAccessibilityStateChangeListener(listener)
    emitter.setCancellable { settings.accessibilityManager.removeAccessibilityStateChangeListener(listener) }
  }
}
