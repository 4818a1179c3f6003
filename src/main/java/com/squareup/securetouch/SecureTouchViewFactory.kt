/*
 * Maps Secure Touch screen keys to their views: the keypad and mode-selection screens each inflate
 * a layout and get a coordinator from the matching injected factory, while the accessible-keypad
 * prompt is shown as a dialog. These bindings are joined with the injected accessibility view
 * factory into one compound factory.
 */
package com.squareup.securetouch

import com.squareup.sdk.reader.api.R
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.CompoundWorkflowViewFactory
import javax.inject.Inject

class SecureTouchViewFactory @Inject constructor(
  secureTouchKeypadFactory: SecureTouchCoordinator.Factory,
  enableAccessibleKeypadDialogFactory: EnableAccessibleKeypadDialogFactory.Factory,
  secureTouchModeSelectionCoordinatorFactory: SecureTouchModeSelectionCoordinator.Factory,
  secureTouchAccessibilityViewFactory: CompoundWorkflowViewFactory
) : CompoundWorkflowViewFactory(
    secureTouchAccessibilityViewFactory,
    object : AbstractWorkflowViewFactory(
        AbstractWorkflowViewFactory.bindLayout(
            key = SecureTouchScreen.KEY,
            layoutId = R.layout.keypad_view_container
        ) {
          secureTouchKeypadFactory.create(it)
        },

        AbstractWorkflowViewFactory.bindLayout(
            key = SecureTouchModeSelectionScreen.KEY,
            layoutId = R.layout.keypad_mode_selection
        ) {
          secureTouchModeSelectionCoordinatorFactory.create(it)
        },

        AbstractWorkflowViewFactory.bindDialog(
            EnableAccessibleKeypadDialogScreen.KEY
        ) {
          // Unlike the two screens above, this key is bound as a dialog, so no layout id is given
          // for it.
          enableAccessibleKeypadDialogFactory.create(it)
        }
    ) {}
)
