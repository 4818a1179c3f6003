package com.squareup.separatedprintouts.api

import com.squareup.ui.main.RegisterTreeKey

/**
 * This is the entry point to launch the separated printouts workflow.
 */
interface SeparatedPrintoutsLauncher {
  /**
   * Launches the separated printouts workflow with [input] via a bootstrap screen for [key].
   */
  fun launchViaBootstrapScreen(
    key: RegisterTreeKey,
    input: SeparatedPrintoutsInput
  )
}
