/*
 * Helpers for layered screens, which are maps from a layer to a legacy screen: wrapping one screen
 * as main-and-modal, comparing layerings by screen keys, picking the top screen, and marking a
 * layering transient by wrapping it.
 */
package shadow.com.squareup.workflow

import shadow.com.squareup.workflow.legacy.Screen

/**
 * Returns a version of this [ScreenState] whose screen is
 * wrapped by [MainAndModal.onlyScreen].
 */
internal fun ScreenState<out Screen<*, *>>.toMainAndModal(): ScreenState<LayeredScreen<MainAndModal>> =
  ScreenState(
    MainAndModal.onlyScreen(screen),
    snapshot
  )

/**
 * Compares ordered lists of (layer, screen key) pairs, so layerings match when they have the same
 * layers in the same iteration order with equal keys, even if screen data differs.
 */
internal fun <L> LayeredScreen<out L>.matches(
  other: LayeredScreen<out L>
): Boolean = map { (k, v) ->
  k to v.key
} == other.map { (k, v) ->
  k to v.key
}

internal typealias LayeredScreen<L> = Map<L, Screen<*, *>>

/**
 * Returns the top screen on this [LayeredScreen].
 */
internal fun LayeredScreen<MainAndModal>.top(): Screen<*, *> =
  this[MainAndModal.MODAL] ?: get(MainAndModal.MAIN) ?: throw IllegalArgumentException()

internal fun <L> Map<L, Screen<*, *>>.withPersistence(persistent: Boolean): LayeredScreen<L> {
  // Only non-persistent maps are wrapped, so isPersistent can tell them apart by type alone.
  return if (persistent) this else TransientLayeredScreen(this)
}

internal fun Map<*, Screen<*, *>>.isPersistent(): Boolean = this !is TransientLayeredScreen<*>
