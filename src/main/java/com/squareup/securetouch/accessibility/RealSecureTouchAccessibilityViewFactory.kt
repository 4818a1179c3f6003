package com.squareup.securetouch.accessibility

import com.squareup.accessibility.pin.AccessiblePinTutorialViewFactory
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.CompoundWorkflowViewFactory

/**
 * View factory combining the accessible pin entry, the pin tutorial and the
 * [GlassDialogScreen] dialog.
 */
internal class RealSecureTouchAccessibilityViewFactory @Inject constructor(
  accessibilityPinEntryViewFactory: SecureTouchAccessibilityPinEntryViewFactory,
  accessiblePinTutorialViewFactory: AccessiblePinTutorialViewFactory
) : CompoundWorkflowViewFactory(
    accessibilityPinEntryViewFactory,
    accessiblePinTutorialViewFactory,
    object : AbstractWorkflowViewFactory(
        AbstractWorkflowViewFactory.bindDialog(GlassDialogScreen::class) { GlassDialogScreen.Factory }
    )
    {}
)
