package com.squareup.accessibility.pin

import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

/** Factory for creating the views of the accessible PIN tutorial. */
abstract class AccessiblePinTutorialViewFactory(
  vararg _bindings: Binding<*, *>
) : AbstractWorkflowViewFactory(*_bindings)
