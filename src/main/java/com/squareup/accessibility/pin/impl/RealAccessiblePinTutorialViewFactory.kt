/*
 * Maps each of the three accessible PIN tutorial screen keys to how it is shown and passes the
 * three bindings to the base factory. The done screen and the step screen each get a layout
 * inflated from resources and a coordinator from an injected factory. The done screen also carries
 * a hint that places it in the right spot. The quit dialog screen is built by an injected dialog
 * factory instead of a layout.
 */
package com.squareup.accessibility.pin.impl

import com.squareup.accessibility.pin.AccessiblePinTutorialViewFactory
import com.squareup.container.spot.Spots
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey
import javax.inject.Inject

/**
 * Construction only forwards bindings, so adding a tutorial screen means adding another bindLayout
 * or bindDialog argument here.
 */
class RealAccessiblePinTutorialViewFactory @Inject constructor(
  accessiblePinTutorialDoneCoordinatorFactory: AccessiblePinTutorialDoneCoordinator.Factory,
  accessiblePinTutorialStepCoordinatorFactory: AccessiblePinTutorialStepCoordinator.Factory,
  accessiblePinTutorialDialogFactory: AccessiblePinTutorialDialogFactory.Factory
) : AccessiblePinTutorialViewFactory(
  AbstractWorkflowViewFactory.bindLayout(
    AccessiblePinTutorialDoneScreen::class.asLegacyScreenKey(),
    R.layout.accessible_pin_tutorial_done_layout,
    ScreenHint(spot = Spots.RIGHT),
    coordinatorForScreens = accessiblePinTutorialDoneCoordinatorFactory::create
  ),
  AbstractWorkflowViewFactory.bindLayout(
    AccessiblePinTutorialStepScreen::class.asLegacyScreenKey(),
    R.layout.accessible_pin_tutorial_step_layout,
    coordinatorForScreens = accessiblePinTutorialStepCoordinatorFactory::create
  ),
  AbstractWorkflowViewFactory.bindDialog(
    AccessiblePinTutorialDialogScreen::class.asLegacyScreenKey(),
    accessiblePinTutorialDialogFactory::create
  )
)
