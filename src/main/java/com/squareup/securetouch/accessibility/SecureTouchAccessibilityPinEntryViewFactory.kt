/*
 * Binds AccessibleKeypadScreen.KEY to the screen_container layout, with coordinators created by
 * the injected AccessibleKeypadCoordinator.Factory's create method.
 */
package com.squareup.securetouch.accessibility

import com.squareup.sdk.reader.api.R
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

class SecureTouchAccessibilityPinEntryViewFactory @Inject constructor(
  accessibleKeypadFactory: AccessibleKeypadCoordinator.Factory
) : AbstractWorkflowViewFactory(
  bindLayout(key = AccessibleKeypadScreen.KEY, layoutId = R.layout.screen_container,
      coordinatorForScreens = accessibleKeypadFactory::create)
)
