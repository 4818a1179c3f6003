/*
 * Declares a single check that tells whether a given container screen key is the order entry
 * screen.
 */
package com.squareup.register.tutorial

import com.squareup.container.ContainerTreeKey

/**
 * Identifies the tutorial home screen.
 */
@Deprecated(message = "Use the V2 tutorial framework to post events from your home screen.")
interface V1TutorialHomeIdentifier {
  fun isOrderEntryScreen(screen: ContainerTreeKey): Boolean
}
