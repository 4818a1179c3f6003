/*
 * Shows a short HUD toast whenever a hardware scale connects or disconnects, while its Mortar
 * scope is active. On entering scope it subscribes to the tracker's connected-scale map, keeps
 * only its keys, and diffs them against currentScaleKeys, which holds the keys from the previous
 * emission. showToast then runs the toast at once or posts it to the main thread after a fixed
 * delay, depending on the injected flag.
 */
package com.squareup.scales

import androidx.annotation.DrawableRes
import com.squareup.dagger.SingleInMainActivity
import com.squareup.hudtoaster.HudToaster
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.Features
import com.squareup.thread.executor.MainThread
import com.squareup.util.Res
import javax.inject.Inject
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Responsible for showing HUD toasts related to scales. For example, when a scale is connected
 * or disconnected.
 */
@SingleInMainActivity
class ScaleHudToaster @Inject constructor(
    private val scaleTracker: ScaleTracker,
    private val hudToaster: HudToaster,
    private val res: Res,
    private val features: Features,
    private val mainThread: MainThread,
    @ScaleToastDelay private val scaleToastDelay: Boolean
) : Scoped {
  private val SCALE_HUD_TOAST_DELAY_MS = 1000L

  private val currentScaleKeys = mutableSetOf<ScaleTracker.HardwareScale>()

  override fun onEnterScope(scope: MortarScope) {
    // With the feature off nothing subscribes, so no toasts ever appear.
    if (!features.isEnabled(Features.Feature.CAN_USE_SCALES)) {
      return
    }
    scaleTracker.connectedScales.map { it.keys }
        .subscribeWith(scope) { newScaleKeys ->
          if (currentScaleKeys.subtract(newScaleKeys).isNotEmpty()) {
            showScaleDisconnected()
          }
          if (newScaleKeys.subtract(currentScaleKeys).isNotEmpty()) {
            showScaleConnected()
          }
          // Replace the stored keys only after both diffs, so the next emission compares against
          // this one.
          currentScaleKeys.clear()
          currentScaleKeys.addAll(newScaleKeys)
        }
  }

  override fun onExitScope() {}

  private fun showScaleConnected() {
    showToast(R.drawable.icon_scale_connected, res.getString(R.string.scale_connected))
  }

  private fun showScaleDisconnected() {
    showToast(R.drawable.icon_scale_disconnected, res.getString(R.string.scale_disconnected))
  }

  private fun showToast(@DrawableRes drawableId: Int, title: CharSequence) {
    val toastRunnable =
        Runnable { hudToaster.toastShortHud(drawableId, title, null) }

    if (scaleToastDelay) {
      mainThread.executeDelayed(toastRunnable, SCALE_HUD_TOAST_DELAY_MS)
    } else {
      toastRunnable.run()
    }
  }
}
